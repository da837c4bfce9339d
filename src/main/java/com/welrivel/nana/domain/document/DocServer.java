/*
 * Describes a server that documents are placed on: address, root directory, server type and
 * free-form settings. Settings live in two separate forms, the serverProperties string and the
 * propSet Properties object, and nothing here converts one into the other. The class is also its
 * own Comparator, which getPropToString uses to sort property keys before printing them.
 */
package com.welrivel.nana.domain.document;

import com.welrivel.nana.domain.PersistentObject;
import com.welrivel.nana.domain.workflow_definition.enumTypes.ApplicationServerType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Properties;
import java.util.Set;

public class DocServer extends PersistentObject implements Comparator<Object> {

	/**
	 * Attribute declare.
	 */
	private String id;
	private String docServerAddress;
	private Collection documents;
	private String rootDir;
	/**
	 * New instances start as JBOSS until setServerType changes it.
	 */
	private ApplicationServerType serverType = ApplicationServerType.JBOSS;
	private String serverProperties;
	private Properties propSet;
	private String containerOID;

	public String getServerProperties() {
		return serverProperties;
	}

	public void setServerProperties(String pServerProperties) {
		this.serverProperties = pServerProperties;
	}

	/**
	 * Creates an empty Properties on the first call and keeps it, so callers can add entries
	 * directly to the returned object.
	 */
	public Properties getPropSet() {
		if (propSet == null) {
			propSet = new Properties();
		}
		return propSet;
	}

	public void setPropSet(Properties pPropSet) {
		this.propSet = pPropSet;
	}

	/**
	 * Property accessors for DocServers
	 */
	public String getDocServerAddress() {
		return this.docServerAddress;
	}

	public void setDocServerAddress(String pNewValue) {
		this.docServerAddress = pNewValue;
	}

	public String getId() {
		return this.id;
	}

	public void setId(String pNewValue) {
		this.id = pNewValue;
	}

	public String getRootDir() {
		return this.rootDir;
	}

	public void setRootDir(String pNewValue) {
		this.rootDir = pNewValue;
	}

	/**
	 * Association accessors for Documents to DocServer.
	 */

	public Collection getDocuments() {
		// Not built on demand; stays null until set.
		return this.documents;
	}

	public void setDocuments(Collection pNewValue) {
		this.documents = pNewValue;
	}

	/**
	 * Properties accessor of serverType.
	 */

	public ApplicationServerType getServerType() {
		return this.serverType;
	}

	public void setServerType(ApplicationServerType pNewValue) {
		this.serverType = pNewValue;
	}

	public String getContainerOID() {
		return containerOID;
	}

	public void setContainerOID(String pNewValue) {
		this.containerOID = pNewValue;
	}

	/**
	 * Orders by toString text. A null sorts after any non-null value, and two nulls compare equal.
	 */
	public int compare(Object pO1, Object pO2) {
		if (pO1 != null && pO2 != null) {
			return pO1.toString().compareTo(pO2.toString());
		} else if (pO1 != null) {
			return -1;
		} else if (pO2 != null) {
			return 1;
		}
		return 0;
	}

	/**
	 * Keys are sorted by their text, then written as key:value with ", " between entries, or CR LF
	 * when pIsNewLine is true. For example, {port=8080, host=a} yields "host:a, port:8080". Empty
	 * Properties yield an empty string.
	 */
	public String getPropToString(boolean pIsNewLine) {
		StringBuffer tBuf = new StringBuffer();
		Properties tProp = getPropSet();
		Set<Object> tKeySet = tProp.keySet();
		ArrayList<Object> tObjList = new ArrayList<Object>();
		tObjList.addAll(tKeySet);
		Collections.sort(tObjList, this);
		for (int i = 0; i < tObjList.size(); i++) {
			Object tKey = tObjList.get(i);
			if (i > 0) {
				if (pIsNewLine) {
					tBuf.append("\r\n");
				} else {
					tBuf.append(", ");
				}
			}
			tBuf.append(tKey).append(":").append(tProp.get(tKey));
		}
		return tBuf.toString();
	}
}
