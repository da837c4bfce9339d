package com.welrivel.nana.domain.personalDataProtection;

import com.welrivel.nana.domain.PersistentObject;

/**
 * Persistent link between one form column and the PerDataPro masking rule applied to it. A column
 * inside a grid names its grid in gridId; any other column leaves gridId empty.
 */
public class FormColumnMask extends PersistentObject {
	private String formId;
	private String gridId;
	private String columnId;
	private String perDataProId;

	public FormColumnMask() {
	}

	public String getFormId() {
		return formId;
	}

	public void setFormId(String formId) {
		this.formId = formId;
	}

	public String getGridId() {
		return gridId;
	}

	public void setGridId(String gridId) {
		this.gridId = gridId;
	}

	public String getColumnId() {
		return columnId;
	}

	public void setColumnId(String columnId) {
		this.columnId = columnId;
	}

	/**
	 * The id (not the OID) of the PerDataPro rule, as findPerDataProByID takes it.
	 */
	public String getPerDataProId() {
		return perDataProId;
	}

	public void setPerDataProId(String perDataProId) {
		this.perDataProId = perDataProId;
	}
}
