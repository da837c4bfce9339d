/*
 * Base for plug-in identities. It keeps the enabled flag (true by default) and the id and
 * description (empty strings by default) that IPlugIn exposes. Subclasses can copy these fields
 * into a fresh instance when cloning.
 */
package com.welrivel.nana.domain.plugin;

/**
 * Abstract implementation of IPlugIn.
 */
public abstract class AbsPlugIn implements IPlugIn {

    
    private boolean enabled = true;
    private String id = "";
    private String description = "";
    /**
     * Platform line separator, protected so subclasses can build multi-line detail text.
     */
    protected String lineSep = System.getProperty("line.separator");
    /**
     * Default constructor.
     */
    public AbsPlugIn() {
    }

    public String getDescription() {
        return this.description;
    }

    public String getId() {
        return this.id;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean pEnabled) {
        this.enabled = pEnabled;
    }

    public void setId(String pId) {
        this.id = pId;
    }

    public void setDescription(String pDescription) {
        this.description = pDescription;
    }


    /**
     * Copies the three base fields onto pPlugIn; a null target is ignored without error.
     */
    protected void cloneAbsMembers(AbsPlugIn pPlugIn)
    {
        if(pPlugIn!=null)
        {
            pPlugIn.setDescription(this.description);
            pPlugIn.setEnabled(this.enabled);
            pPlugIn.setId(this.id);            
        }
    }
}
