package com.welrivel.nana.domain.module;

import com.welrivel.nana.domain.IRsrcBundleContainer;
import com.welrivel.nana.domain.PersistentObject;
import com.welrivel.nana.domain.XMLRsrcBundleContainerImpl;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

/**
 * Persistent link between a cuzProgramId and a processId, plus an in-memory CuzProgramDefinition
 * reference and an isDelete flag. The id strings and the referenced object are held separately,
 * and setting one never updates the other.
 */
public class CuzProgramRefProcess extends PersistentObject {
    // ===== Constant =====
    /** Logs for this class. */
    private static final NaNaLog log = NaNaLogFactory.getLog(CuzProgramRefProcess.class);

    /** The resource bundle key of name. */
    public static final String IRSRC_KEY_NAME = "name";

    /** The value of id property.
     *
     */
    private String id = null;
//DOC START
    /** Accesses what is the attribute-property of this class as for "id".
     *
     * @return Property "id" of this class.
     */
    public String getId() {
        return this.id;
    }

    /** Set what is the attribute-property of this class as for "id".
     *
     * @param pId Property "id" of this class.
     */
    public void setId(String pId) {
        this.id = pId;
    }

//DOC END




    // ===== Attribute =====
    /** bundle container. */
    private IRsrcBundleContainer bundleContainer = null;

//DOC START
    /** Get the bundleContainer property. If null, initialize bundleContainer.
     *
     * @return BundleContainer property.
     */
    public IRsrcBundleContainer getBundleContainer() {
        // The container is created on first access and bound to the runtime class, so a subclass
        // reads its own resources. Passing null to the setter makes the next call build a fresh
        // one.
        if (this.bundleContainer == null) {
            this.bundleContainer = new XMLRsrcBundleContainerImpl(this.getClass());
        }
        return this.bundleContainer;
    }

    /** Set the bundleContainer property.
     *
     * @param pBundleContainer BundleContainer property.
     */
    public void setBundleContainer(IRsrcBundleContainer pBundleContainer) {
        this.bundleContainer = pBundleContainer;
    }

//DOC END

//DOC START
    /** Value of "cuzProgramId" property. */
    private String cuzProgramId =null;

    /** Accesses what is the attribute-property of this class as for "cuzProgramId".
     *
     * @return Property "cuzProgramId" of this class.
     */
    public String getCuzProgramId() {
        return this.cuzProgramId;
    }

    /** Set what is the attribute-property of this class as for "cuzProgramId".
     *
     * @param cuzProgramId Property "cuzProgramId" of this class.
     */
    public void setCuzProgramId(String cuzProgramId) {
        this.cuzProgramId = cuzProgramId;
    }

    /** Value of "processId" property. */
    private String processId =null;

    /** Accesses what is the attribute-property of this class as for "processId".
     *
     * @return Property "processId" of this class.
     */
    public String getProcessId() {
        return this.processId;
    }

    /** Set what is the attribute-property of this class as for "processId".
     *
     * @param processId Property "processId" of this class.
     */
    public void setProcessId(String processId) {
        this.processId = processId;
    }

//DOC END

//DOC START
    /** Referenced cuzProgramDefinition. */
    private CuzProgramDefinition cuzProgramDefinition=null;

    /** Accesses an instance of cuzProgramDefinition.
     *
     * @return an instance of class "CuzProgramDefinition".
     */
    public CuzProgramDefinition getCuzProgramDefinition() {
        return this.cuzProgramDefinition;
    }

    /** Set an instance of cuzProgramDefinition. When indicated value of argument is "null",
     * throws "IllegalArgumentException".
     *
     * @param pCuzProgramDefinition an instance of class "CuzProgramDefinition".
     */
    public void setCuzProgramDefinition(CuzProgramDefinition pCuzProgramDefinition) {
        // Null is rejected, so the reference can be replaced but never cleared through this
        // setter. cuzProgramId is not updated to match.
        if (pCuzProgramDefinition==null) {
            throw new IllegalArgumentException("The attribute 'pCuzProgramDefinition' cannot be null.");
        }
        this.cuzProgramDefinition = pCuzProgramDefinition;
    }
//DOC END

    private boolean isDelete = false;

//DOC START
    public void setIsDelete(boolean pIsDelete) {
        // This only stores the flag on this object. Nothing in this class removes or hides the
        // record.
        this.isDelete = pIsDelete;
    }

    public boolean getIsDelete() {
        return this.isDelete;
    }

//DOC END


}
