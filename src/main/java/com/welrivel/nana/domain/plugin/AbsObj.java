package com.welrivel.nana.domain.plugin;

/**
 * Base for plug-in configuration objects: an id, the implementation class name and a description.
 * Subclasses supply clone() and use cloneMembers to copy these three fields.
 */
public abstract class AbsObj implements java.io.Serializable, java.lang.Cloneable {

    private String id;
    private String clazzName;
    private String description;

    protected AbsObj() {
    }

    protected AbsObj(String pId, String pClazzName, String pDescription) {
        this.id = pId;
        this.clazzName = pClazzName;
        this.description = pDescription;
    }

    /**
     * Subclass should implement this method, indicating which impltemented
     * interface should be used when declare an instance of subclass of this
     * object.
     * 
     * @return interface class.
     */
    public abstract Class getImplClazz();

    /**
     * Subclass should implement this method, indicating whether this object
     * is used on the client side.
     * 
     * @return true if this object is used on the client side.
     */
    public abstract boolean isClientSide();

    /**
     * Return id of this object.
     * 
     * @return id of this object.
     */
    public String getId() {
        return this.id;
    }

    /**
     * Set id of this object.
     * 
     * @param pId id of this object.
     */
    public void setId(String pId) {
        this.id = pId;
    }

    /**
     * Return class name of implementation.
     * 
     * @return class name of implementation.
     */
    public String getClazzName() {
        return this.clazzName;
    }

    public void setClazzName(String pClazzName) {
        this.clazzName = pClazzName;
    }

    /**
     * Return description of this object.
     * 
     * @return description of this object.
     */
    public String getDescription() {
        return this.description;
    }

    public void setDescription(String pDescription) {
        this.description = pDescription;
    }

    /**
     * Return basic info of this object.
     * 
     * @return basic info of this object.
     */
    public String toString() {
        // Format is SimpleName:id[clazz:name, description:text], e.g. "HandlerObj:h1[clazz:a.B,
        // description:x]". Null fields print as "null".
        StringBuilder tBuilder = new StringBuilder(this.getClass().getSimpleName());
        tBuilder.append(":").append(this.id);
        tBuilder.append("[clazz:").append(this.clazzName).append(", description:").
                append(this.description).append("]");
        return tBuilder.toString();
    }

    /**
     * Copies id, class name and description onto the given object; a null target is ignored. The
     * fields are Strings, so sharing references is enough.
     */
    protected void cloneMembers(AbsObj pObj)
    {
        if(pObj!=null)
        {
            pObj.setClazzName(this.clazzName);
            pObj.setDescription(this.description);
            pObj.setId(this.id);
        }
    }

}
