package com.welrivel.nana.domain.license;

import com.welrivel.nana.domain.PersistentObject;

/**
 * Where the guard service runs: the address and port GuardServiceUtil.getHardwareKey connects to.
 * One row is kept; OJBGuardServiseServerDAO reads and updates it.
 */
public class GuardServiseServer extends PersistentObject {
	private String serverAddress;

	private String serverPort;

	public GuardServiseServer() {
	}

	public String getServerAddress() {
		return serverAddress;
	}

	public void setServerAddress(String serverAddress) {
		this.serverAddress = serverAddress;
	}

	public String getServerPort() {
		return serverPort;
	}

	public void setServerPort(String serverPort) {
		this.serverPort = serverPort;
	}
}
