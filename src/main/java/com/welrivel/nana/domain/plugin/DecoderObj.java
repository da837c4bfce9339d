/*
 * Describes a configured decoder: the inherited id, class name and description plus an optional
 * checker key, tied to the IDecoder interface and marked as client-side.
 */
package com.welrivel.nana.domain.plugin;

public class DecoderObj extends AbsObj {

    private static final long serialVersionUID =  1L;
    private String checkerKey;

    public DecoderObj() {
        super();
    }

    public DecoderObj(String pId, String pClazzName, String pDescription) {
        super(pId, pClazzName, pDescription);
    }

    public Class getImplClazz() {
        return com.welrivel.nana.domain.plugin.IDecoder.class;
    };

    public boolean isClientSide() {
        return true;
    }

    /**
     * Builds the copy through the no-arg constructor, fills the inherited fields with cloneMembers
     * and then the checker key; super.clone is not used.
     */
    public Object clone()
    {
        DecoderObj tObj = new DecoderObj();
        this.cloneMembers(tObj);
        tObj.setCheckerKey(this.checkerKey);
        return tObj;
    }

    public String getCheckerKey() {
        return this.checkerKey;
    }

    public void setCheckerKey(String pCheckerKey) {
        this.checkerKey = pCheckerKey;
    }

    /**
     * The checker part is appended only when the key is non-null and not blank.
     */
    public String toString() {
        String tResult = super.toString();
        if (this.checkerKey != null && this.checkerKey.trim().length() > 0) {
            tResult += " checker:" + this.checkerKey;
        }
        return tResult;
    }
}
