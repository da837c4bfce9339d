/*
 * Input field definition: control type, a required flag, three validation flags and a
 * participant-define setting, with the element type derived from the control type. Default text is
 * kept in the inherited multi-language map under the key "DEFAULT_ZH_KEY"; blank text removes that
 * entry instead of storing it.
 */
package com.welrivel.nana.domain.form;

/**
 * 輸入所需的相關欄位
 */
public class InputElementDefinition extends TextElementDefinition implements
        IListItemElement {

    private static final long serialVersionUID = 1L;
    /**
     * New instances start with participantDefine set to NORMAL through this constant.
     */
    public static final ParticipantDefineType DEFAULT_PARTICIPANT_DEFINE_TYPE = ParticipantDefineType.NORMAL;
    private InputControlType controlType;
    private boolean isRequired;
    private boolean isValidateDataType;
    private boolean isValidateDataLength;
    private boolean isValidateDataRequire;
    private ParticipantDefineType participantDefine = DEFAULT_PARTICIPANT_DEFINE_TYPE;

    public InputControlType getControlType() {
        return controlType;
    }

    public boolean getIsRequired() {
        return isRequired;
    }

    public boolean getIsValidateDataLength() {
        return isValidateDataLength;
    }

    public boolean getIsValidateDataRequire() {
        return isValidateDataRequire;
    }

    public boolean getIsValidateDataType() {
        return isValidateDataType;
    }

    public ParticipantDefineType getParticipantDefine() {
        return participantDefine;
    }

    public void setControlType(InputControlType pNewValue) {
        controlType = pNewValue;
    }

    public void setIsRequired(boolean pNewValue) {
        isRequired = pNewValue;
    }

    public void setIsValidateDataLength(boolean pNewValue) {
        isValidateDataLength = pNewValue;
    }

    public void setIsValidateDataRequire(boolean pNewValue) {
        isValidateDataRequire = pNewValue;
    }

    public void setIsValidateDataType(boolean pNewValue) {
        isValidateDataType = pNewValue;
    }

    public void setParticipantDefine(ParticipantDefineType pNewValue) {
        participantDefine = pNewValue;
    }

    public int getElementType() {
        // The -1 never survives, because the final else covers every remaining case.
        int tElementType = -1;
        InputControlType tControlType = getControlType();
        if (InputControlType.INPUT.equals(tControlType)) {
            tElementType = ELEMENT_TYPE_TEXTBOX;
        } else if (InputControlType.INPUT_SECRET.equals(tControlType)) {
            tElementType = ELEMENT_TYPE_PASSWORD;
        } else if (InputControlType.INPUT_TEXTAREA.equals(tControlType)) {
            tElementType = ELEMENT_TYPE_TEXTAREA;
        } else {
            // Anything not matching the first three, including INPUT_HIDDEN, an unregistered type
            // or a null control type, maps to hidden field; equals against null is false because
            // instanceof fails.
            tElementType = ELEMENT_TYPE_HIDDEN_FIELD;
        }
        return tElementType;
    }

    public String getDefaultZh() {
        return (String) getMultiZhMap().get("DEFAULT_ZH_KEY");
    }

    public void setDefaultZh(String pStr) {
        // Example: "  " trims to length 0, so the key is removed and getDefaultZh then returns
        // null; "Name" is stored as given, untrimmed.
        if (pStr != null && pStr.trim().length() > 0) {
            getMultiZhMap().put("DEFAULT_ZH_KEY", pStr);
        } else {
            getMultiZhMap().remove("DEFAULT_ZH_KEY");
        }
    }

}
