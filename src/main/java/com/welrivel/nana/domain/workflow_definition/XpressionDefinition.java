/*
 * Holds the text of a business expression together with the OID of its container. Only the content
 * is validated.
 */
package com.welrivel.nana.domain.workflow_definition;

import com.welrivel.nana.domain.PersistentObject;

/**
 * 业务表达式的定义<br>
 *
 */
public class XpressionDefinition extends PersistentObject {
	//表达式的内容
	private String content;

	public String getContent() {
		return this.content;
	}

	public void setContent(String pNewValue) {
		// This rejects only null and the exact empty string, so whitespace-only content is
		// accepted.
		if (pNewValue == null || "".equals(pNewValue)){
			throw new IllegalArgumentException("The attribute 'content' cannot be null or empty.");
		}
		this.content = pNewValue;
	}
	
	private String containerOID;

	public String getContainerOID() {
		return containerOID;
	}

	public void setContainerOID(String pNewValue) {
		containerOID = pNewValue;
	}
	
}
