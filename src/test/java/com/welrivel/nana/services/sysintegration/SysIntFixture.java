package com.welrivel.nana.services.sysintegration;

import com.welrivel.nana.services.NaNaServer;
import com.welrivel.nana.util.configuration.NaNaPropertiesTable;
import com.welrivel.nana.util.configuration.NaNaPropertiesType;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Scanner;

import sysintserver.IntegratedSystemsServer;

/**
 * The container, the stand-in of the integrated systems (one for all tests, on a free port) and a
 * test copy of the integration settings: switches and addresses are changed in the loaded
 * NaNaIntSys.properties only and put back by {@link #restoreSettings()}.
 */
public final class SysIntFixture {

	private static IntegratedSystemsServer systems;

	private static final Map<String, String> saved = new HashMap<String, String>();

	private SysIntFixture() {
	}

	/** Starts the container and the stand-in, with the addresses of the settings pointing at it. */
	public static synchronized IntegratedSystemsServer start() throws Exception {
		NaNaServer.start();
		if (systems == null) {
			systems = IntegratedSystemsServer.start(0);
			Properties tProps = settings();
			for (Iterator tIter = tProps.keySet().iterator(); tIter.hasNext();) {
				String tKey = (String) tIter.next();
				tProps.setProperty(tKey, tProps.getProperty(tKey).replace(":18090/", ":" + systems.getPort() + "/"));
			}
			tProps.setProperty("PortalServerPort", String.valueOf(systems.getPort()));
		}
		return systems;
	}

	/** Sets a setting for this test (undone by restoreSettings). */
	public static void set(String pKey, String pValue) throws Exception {
		Properties tProps = settings();
		if (!saved.containsKey(pKey)) {
			saved.put(pKey, tProps.getProperty(pKey));
		}
		tProps.setProperty(pKey, pValue);
	}

	/** Switches integrations on (keys of NaNaIntSys.properties, e.g. Tiptop, Cross). */
	public static void switchOn(String... pKeys) throws Exception {
		for (String tKey : pKeys) {
			set(tKey, "true");
		}
	}

	public static void restoreSettings() throws Exception {
		Properties tProps = settings();
		for (Map.Entry<String, String> tEntry : saved.entrySet()) {
			if (tEntry.getValue() == null) {
				tProps.remove(tEntry.getKey());
			} else {
				tProps.setProperty(tEntry.getKey(), tEntry.getValue());
			}
		}
		saved.clear();
	}

	/** The text at an address of the stand-in (e.g. a WSDL). */
	public static String fetch(String pAddress) throws Exception {
		InputStream tIn = new URL(pAddress).openStream();
		try {
			return new Scanner(tIn, "UTF-8").useDelimiter("\\A").next();
		} finally {
			tIn.close();
		}
	}

	private static Properties settings() throws Exception {
		return NaNaPropertiesTable.getInstance().getProperties(NaNaPropertiesType.INT_SYS);
	}
}
