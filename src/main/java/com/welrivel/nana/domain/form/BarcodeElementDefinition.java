package com.welrivel.nana.domain.form;

/**
 * This type is added to support Barcode Form Element.
 */
public class BarcodeElementDefinition extends ElementDefinition {
	private static final long serialVersionUID = 1L;
private BarcodeControlType controlType;
private String textValue;

public BarcodeElementDefinition() {}

public BarcodeControlType getControlType() {
  return controlType;
}

public void setControlType(BarcodeControlType pNewValue) {
  controlType = pNewValue;
}
/** textValue is for user to hardfill the barcode 
 *  in the form of final setting.
 */
public String getTextValue() {
	return textValue;
}

/** textValue is for user to hardfill the barcode 
 *  in the form of final setting.
 */
public void setTextValue(String textValue) {
	this.textValue = textValue;
}

/* (non-Javadoc)
 * @see com.welrivel.nana.domain.form.ElementDefinition#getElementType()
 */
public int getElementType() {
	return ELEMENT_TYPE_BARCODE;
}

/* (non-Javadoc)
 * @see com.welrivel.nana.domain.form.ElementDefinition#getDefaultZh()
 */
public String getDefaultZh() {
	// Returns null when the key was never set or was removed by a blank value.
	return (String) getMultiZhMap().get("DEFAULT_ZH_KEY");
}

/* (non-Javadoc)
 * @see com.welrivel.nana.domain.form.ElementDefinition#setDefaultZh(java.lang.String)
 */
public void setDefaultZh(String pStr) {
	// Blank or whitespace-only text removes the key instead of storing it; other text is stored
	// untrimmed.
	if (pStr != null && pStr.trim().length() > 0) {
		getMultiZhMap().put("DEFAULT_ZH_KEY",  pStr);
	} else {
		getMultiZhMap().remove("DEFAULT_ZH_KEY");
	}
}

}
