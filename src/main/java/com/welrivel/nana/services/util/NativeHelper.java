/*
 * Offers operating-system helpers through a lazily created shared instance. It classifies the
 * running OS from the os.name property and runs a command line to capture its text output; exeCMD
 * uses isWindows only to pick its line separator.
 */
package com.welrivel.nana.services.util;

import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * class for handing 'native' issue.
 */
public class NativeHelper {
  private final static NaNaLog log = NaNaLogFactory.getLog(NativeHelper.class);
  public static final String OS_WINDOWS = "win";
  public static final String OS_LINUX = "linux";
  public static final String OS_OTHER = "other";

  private static NativeHelper instance = null;

  public static NativeHelper getInstance() {
    if (instance == null) {
      instance = new NativeHelper();
    }
    return instance;
  }

  /**
   * This is a case-insensitive substring test: "Windows 10" gives "win" and "Linux" gives "linux".
   * Anything else gives "other", including when the property read throws and the value stays
   * empty.
   */
  public String getOS() {
    String tOsInfo = "";
    try {
      tOsInfo = System.getProperty("os.name");
      if (log.isDebugEnabled())
        log.debug("This machine's OS is '" + tOsInfo + "'");
    } catch (Exception e) {
      if (log.isDebugEnabled())
        log.debug("Can't fetch this machine's OS info. Using 'Linux' as default OS.");
    }
    String tOS = OS_OTHER;
    if (tOsInfo.toLowerCase().contains("win")) {
      tOS = OS_WINDOWS;
    } else if (tOsInfo.toLowerCase().contains("linux")) {
      tOS = OS_LINUX;
    }
    return tOS;
  }

  /**
   * Detect if current platform is Windows.
   */
  public boolean isWindows() {
    String tOs = getOS();
    if (OS_WINDOWS.equals(tOs)) {
      return true;
    }
    return false;
  }

  /**
   * Runtime.exec splits the line on whitespace and runs it without a shell, so pipes and
   * redirection are not interpreted. Failures never throw: an IOException or interrupt returns the
   * exception text, then ":" and its message, which callers cannot tell from output by type.
   */
  public String exeCMD(String pCMDLine) {
    String tResult = "";
    Runtime runtime = Runtime.getRuntime();
    Process process = null;
    String line = null;
    InputStream is = null;
    InputStreamReader isr = null;
    BufferedReader br = null;
    String newLine = isWindows() ? "\r\n" : "\n";
    try {
      process = runtime.exec(pCMDLine);
      // stderr is drained meanwhile, so a command that writes much to it does not block on a full pipe.
      final InputStream tErrIs = process.getErrorStream();
      final ByteArrayOutputStream tErr = new ByteArrayOutputStream();
      Thread tErrReader = new Thread(() -> {
        byte[] tBuf = new byte[4096];
        int tLen;
        try {
          while ((tLen = tErrIs.read(tBuf)) != -1) {
            tErr.write(tBuf, 0, tLen);
          }
        } catch (IOException e) {
          log.debug("Fail to read the error output of:" + pCMDLine, e);
        }
      });
      tErrReader.start();
      is = process.getInputStream();
      isr = new InputStreamReader(is);
      br = new BufferedReader(isr);
      // Read until the process closes its output.
      while ((line = br.readLine()) != null) {
        // Each line is preceded by the separator, so output lines "a" and "b" on Windows give
        // "\r\na\r\nb": a leading separator and none at the end.
        tResult += newLine + line;
      }
      is.close();
      isr.close();
      br.close();
      // stderr is used only when stdout produced nothing but whitespace.
      if (tResult.trim().length() <= 0) {
        // The join waits for stderr to reach end of stream, so tErr holds all of it before being
        // read. When stdout had content, the reader thread is left to finish on its own.
        tErrReader.join();
        is = new ByteArrayInputStream(tErr.toByteArray());
        isr = new InputStreamReader(is);
        br = new BufferedReader(isr);
        while ((line = br.readLine()) != null) {
          tResult += newLine + line;
        }
        is.close();
        isr.close();
        br.close();
        log.debug("Exe Command might be failed:" + pCMDLine + newLine + tResult);
      }
      // This waits for exit but ignores the exit code; only the captured text is returned.
      process.waitFor();
      process.destroy();
      return tResult;
    } catch (IOException e) {
      log.error("Exe Command failed:" + pCMDLine, e);
      return e.toString() + ":" + e.getMessage();
    } catch (InterruptedException e) {
      log.error("Exe Command failed:" + pCMDLine, e);
      return e.toString() + ":" + e.getMessage();
    }
  }

}
