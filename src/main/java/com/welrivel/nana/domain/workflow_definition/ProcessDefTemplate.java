/*
 * ProcessDefinition subclass that adds its own container OID field.
 */
package com.welrivel.nana.domain.workflow_definition;

/** 流程定義模板 (ProcessDefTemplate)
 * <BR>實例化containerOID值的設定.
 *
 */
public class ProcessDefTemplate extends ProcessDefinition {
	private static final com.welrivel.nana.util.logging.NaNaLog log =
		com.welrivel.nana.util.logging.NaNaLogFactory.getLog(ProcessDefTemplate.class);

	/**
	 * Starts null and stays null until setContainerOID is called, because no constructor sets it.
	 */
	private String containerOID;


	/** getContainerOID
	 * @return java.lang.String
	 */
	public String getContainerOID() {
		return containerOID;
	}


	/** setContainerOID
	 * @param pNewValue
	 */
	public void setContainerOID(String pNewValue) {
		// Only null is rejected here; any non-null string is stored as given.
		if (pNewValue == null) {
			throw new IllegalArgumentException("Length of attribute containerOID must be 32");
		}
		containerOID = pNewValue;
	}
}
