/*
 * Talks to a guard service over a plain TCP socket, and also offers two stateless helpers: a
 * character XOR transform and a virtual-machine check built on WMI queries. getHardwareKey writes
 * the key, reads the reply, and closes the reader and socket in its finally block.
 */
package com.welrivel.nana.services.util;

import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;

/**
 *
 * getHardwareKey access to Local Guard's API
 *
 */
public class GuardServiceUtil
{

    private static NaNaLog log = NaNaLogFactory.getLog(GuardServiceUtil.class);
    public GuardServiceUtil()
    {
    }

    public String
    getHardwareKey(String pGuardIp, String pGuardPort, String pGuardServerKey) throws
            UnknownHostException, IOException
    {
        Socket socket = null;
        InputStreamReader in = null;
        try
        {
            // A non-numeric port throws NumberFormatException to the caller; each read waits at
            // most 60 seconds.
            socket = new Socket(pGuardIp, Integer.parseInt(pGuardPort));
            socket.setSoTimeout(60000);
            DataOutputStream out = new DataOutputStream(socket.
                    getOutputStream());
            out.write(pGuardServerKey.getBytes());
            String codetemp = "";
            in = new InputStreamReader(socket.getInputStream());
            // One character is always read, then reading goes on only while more is ready without
            // blocking, so the reply ends at the first pause in incoming data rather than at end
            // of stream.
            do
            {
                int ch = in.read();
                codetemp += (char) ch;
            }
            while (in.ready());
            return codetemp;
        }
        catch (SocketException ex)
        {
            log.error("GuardManager Server response timeout !!");
            return null;
        }
        finally
        {
            if (in != null)
            {
                in.close();
            }
            if (socket != null)
            {
                socket.close();
            }
        }

    }

    /**
     * XORing with every key char in turn equals one XOR with all key chars combined: key "ab"
     * gives 0x61^0x62=0x03, so "A" (0x41) becomes "B" (0x42). An empty key returns the data
     * unchanged.
     */
    public String XorFunction(String pkkey, String FData)
    {
        String returnd = "";
        char[] keyChars = pkkey.toCharArray();
        char[] dataChars = FData.toCharArray();
        for (int i = 0; i < dataChars.length; i++)
        {
            for (int j = 0; j < keyChars.length; j++)
            {
                dataChars[i] = (char) (dataChars[i] ^ keyChars[j]);
            }
            returnd += dataChars[i];
        }
        return returnd;
    }
    
    /**
     * Detect if current platform is a virtual machine.
     */
    public boolean isVM() {
        try {
            VMServiceUtil tVMServiceUtil = new VMServiceUtil();
            String tModel = tVMServiceUtil.getWMIValue("Select Model from Win32_ComputerSystem", "Model");
            String tManufact = tVMServiceUtil.getWMIValue("Select Manufacturer from Win32_ComputerSystem", "Manufacturer");
            String tName = tVMServiceUtil.getWMIValue("Select Name from Win32_Processor", "Name");
            // These are case-insensitive substring tests; a null WMI value throws
            // NullPointerException, which the catch turns into false like any other failure.
            if (tModel.toLowerCase().contains("virtual") || tManufact.toLowerCase().contains("xen") || tName.toLowerCase().contains("xen")) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            log.error("isVM() error : "+e);
            return false;
        }
        
    }
}
