package com.welrivel.nana.services.util;

import com.welrivel.nana.services.dao.PlatformUtils;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Reads Windows Management Instrumentation (WMI) values, through PowerShell's Get-CimInstance,
 * for GuardServiceUtil.isVM. WMI exists on Windows only.
 */
public class VMServiceUtil {

    private static NaNaLog log = NaNaLogFactory.getLog(VMServiceUtil.class);

    public VMServiceUtil() {
    }

    /**
     * Runs a WQL query and returns one property of the first object found.
     *
     * @param pWql the WQL query, e.g. "Select Model from Win32_ComputerSystem"
     * @param pProperty the property to read, e.g. "Model"
     * @return the value, "" when the query finds nothing
     * @throws IOException if PowerShell cannot be run or fails
     * @throws IllegalStateException if the platform is not Windows
     */
    public String getWMIValue(String pWql, String pProperty) throws IOException {
        if (!PlatformUtils.isWindows()) {
            throw new IllegalStateException("WMI is only available on Windows.");
        }
        // Single quotes are doubled so each argument stays one PowerShell string literal.
        String tCommand = "Get-CimInstance -Query '" + pWql.replace("'", "''")
                + "' | Select-Object -First 1 -ExpandProperty '" + pProperty.replace("'", "''") + "'";
        Process tProcess = new ProcessBuilder("powershell", "-NoProfile", "-NonInteractive",
                "-Command", tCommand).redirectErrorStream(true).start();
        StringBuilder tOutput = new StringBuilder();
        BufferedReader tReader = new BufferedReader(new InputStreamReader(tProcess.getInputStream()));
        try {
            String tLine;
            while ((tLine = tReader.readLine()) != null) {
                tOutput.append(tLine).append(' ');
            }
            if (tProcess.waitFor() != 0) {
                throw new IOException("WMI query failed: " + pWql + ": " + tOutput.toString().trim());
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("WMI query interrupted: " + pWql);
        } finally {
            tReader.close();
        }
        String tValue = tOutput.toString().trim();
        log.debug("WMI " + pWql + " -> " + pProperty + " = " + tValue);
        return tValue;
    }
}
