package com.welrivel.nana.domain.workflow_definition;

/**
 * Type definition with an optional content data type and an optional tool.
 */
public class TypeDefinition extends MajorElement {
	/**
	 * content of this TypeDefinition.
	 */
	private IDataType content;

	/**
	 * Content's OID.<br>
	 * 
	 * This attribute is a Simple attribute. You can set any value to this attribute.
	 */
	private String contentOID;

	/**
	 * OID of the container of this TypeDefinition.
	 */
	private String containerOID;
	/*
	 * description of type definition.
	 */
	private String description;

	/*
	 * tool's key.( tool_id ).
	 */
	private String toolOID;


	/*
	 * the tool which references to this TypeDef
	 */
	private Tool tool;
	/**
	 * @return Returns the content.
	 */
	public IDataType getContent() {
		return this.content;
	}

	/**
	 * Init. attribute 'content'.
	 * 
	 * @param pNewValue
	 *        The new value the 'content' attribute will be.
	 */
	public void setContent(IDataType pNewValue) {
		// The content object and contentOID are separate attributes. Setting one does not update
		// the other.
		this.content = pNewValue;
	}

	/**
	 * @return Returns the contentOID.
	 */
	public String getContentOID() {
		return this.contentOID;
	}

	/**
	 * Simple attribute 'contentOID'.<br>
	 * 
	 * @param pNewValue
	 *        new value the attribute will be.
	 */
	public void setContentOID(String pNewValue) {
		this.contentOID = pNewValue;
	}

	/**
	 * @return Returns the containerOID.
	 */
	public String getContainerOID() {
		return this.containerOID;
	}

	/**
	 * Simple attribute 'containerOID'.
	 * 
	 * @param pNewValue
	 *        new value the attribute will be.
	 */
	public void setContainerOID(String pNewValue) {
		this.containerOID = pNewValue;
	}

	/**
	 * @return Returns the description.
	 */
	public String getDescription() {
		return this.description;
	}

	/**
	 * Init. attribute 'description'.
	 * 
	 * @param pNewValue
	 *        new value the attribute will be.
	 */
	public void setDescription(String pNewValue) {
		this.description = pNewValue;
	}

	/**
	 * @return Returns the toolOID.
	 */
	public String getToolOID() {
		return this.toolOID;
	}

	/**
	 * Init. attribute 'toolOID'.
	 * 
	 * @param pNewValue
	 *        new value the attribute will be.
	 */
	public void setToolOID(String pNewValue) {
		// Setting toolOID does not load or replace the tool object, and setTool does not change
		// toolOID.
		this.toolOID = pNewValue;
	}

	/**
	 * Return the Tool which referenced by this TypeDefinition.
	 * 
	 * @return the tool, or null if not set.
	 */
	public Tool getTool() {
		// There is no lazy lookup here. The tool stays null until setTool is called.
		return this.tool;
	}

	
	/**
	 * Init. attribute 'tool'.
	 * 
	 * @param pNewValue
	 *        new value the attribute will be.
	 */
	public void setTool(Tool pNewValue) {
		this.tool = pNewValue;
	}
}
