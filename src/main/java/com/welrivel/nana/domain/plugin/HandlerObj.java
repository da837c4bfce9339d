package com.welrivel.nana.domain.plugin;

/**
 * Configuration for an IHandler implementation, optionally naming a decoder. Unlike DecoderObj, it
 * reports isClientSide false.
 */
public class HandlerObj extends AbsObj {

    private static final long serialVersionUID = 1L;

    private String decoderId;

    /**
     * Default constructor.
     */
    public HandlerObj() {
        super();
    }

    /**
     * Constructor.
     * @param pId Id
     * @param pClazzName clazz Name
     * @param pDescription description
     */
    public HandlerObj(String pId, String pClazzName, String pDescription) {
        super(pId, pClazzName, pDescription);
    }

    /**
     * Get implements class.
     * @return class
     */
    public Class getImplClazz() {
        return com.welrivel.nana.domain.plugin.IHandler.class;
    }


    /**
     * get decoder id.
     * @return decoderId
     */
    public String getDecoderId() {
        return this.decoderId;
    }

    /**
     * set decoderId.
     * @param pDecoderId decoder Id.
     */
    public void setDecoderId(String pDecoderId) {
        this.decoderId = pDecoderId;
    }

    /**
     * toString.
     * @return toString
     */
    public String toString() {
        String tResult = super.toString();
        // The decoder id is appended only when non-blank, e.g. "... decoder:d1".
        if (this.decoderId != null && this.decoderId.trim().length() > 0) {
            tResult += " decoder:" + this.decoderId;
        }
        return tResult;
    }

    /**
     * clone.
     * @return HandlerObj.
     */
    public Object clone() {
        // Copies the base fields and the decoder id into a new instance.
        HandlerObj tObj = new HandlerObj();
        this.cloneMembers(tObj);
        tObj.setDecoderId(this.decoderId);
        return tObj;
    }

    @Override
    public boolean isClientSide() {
        return false;
    }
}
