/*
 * Holds the settings for calling a web service operation: the WSDL location, port name and
 * operation name, plus an optional parsed javax.wsdl Definition. All fields start as null and are
 * set independently, with no validation.
 */
package com.welrivel.nana.domain.workflow_definition.app;

import com.welrivel.nana.domain.workflow_definition.ApplicationDefinition;

import javax.wsdl.Definition;

/**
 * WebServices应用定义类<br>
 * 在消息流中的做操作调用WebService，指定WebSerice的相关信息
 */

public class WebServicesApplication extends ApplicationDefinition {
	private String operationName = null;

	public String getOperationName() {
		return operationName;
	}

	public void setOperationName(String pNewValue) {
		this.operationName = pNewValue;
	}
	/**
	 * This is kept as a raw string that nothing here parses. It is not linked to wsdlDefinition,
	 * so setting one leaves the other unchanged.
	 */
	private String wsdlURL = null;

	public String getWsdlURL() {
		return wsdlURL;
	}

	public void setWsdlURL(String pNewValue) {
		this.wsdlURL = pNewValue;
	}
	private String portName = null;

	public String getPortName() {
		return portName;
	}

	public void setPortName(String pNewValue) {
		this.portName = pNewValue;
	}
	private Definition wsdlDefinition = null;

	/**
	 * @return Returns the wsdlDefinition.
	 */
	public Definition getWsdlDefinition() {
		return this.wsdlDefinition;
	}
	/**
	 * @param pNewValue The wsdlDefinition to set.
	 */
	public void setWsdlDefinition(Definition pNewValue) {
		this.wsdlDefinition = pNewValue;
	}

}
