package com.welrivel.nana.domain.module;

import com.welrivel.nana.domain.PersistentObject;
import com.welrivel.nana.domain.organization.Participant;
import com.welrivel.nana.domain.workflow_definition.enumTypes.ParticipantType;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

/**
 * One grant of a program to an owner. accessType is a bit mask of the four *_TYPE flags. The owner
 * is described by ownerOID, ownerType and ownerObject, which are set independently.
 */
public class ProgramAccessRight extends PersistentObject {
    private static final NaNaLog log = NaNaLogFactory.getLog(ProgramAccessRight.class);
    
    /**
     * 功能清單權限種類 可讀取
     */
    public static final int READ_TYPE = 1;
    
    /**
     * 功能清單權限種類 可新增
     */
    public static final int ADD_TYPE = 2;
    
    /**
     * 功能清單權限種類 可修改
     */
    public static final int EDIT_TYPE = 4;
    
    /**
     * 功能清單權限種類 可刪除
     */
    public static final int DELETE_TYPE = 8;
    
    /**
     * 功能清單權限種類 預設
     */
    public static final int DEFAULT_TYPE = 0x0f;
    
    /**
     * 是否可讀取,and運算可取回值大於0
     * @param pAccessType int
     * @return boolean
     */
    public static boolean isReadable(int pAccessType) {
        // Each flag is a single bit, so this test is equivalent to a nonzero AND. Example:
        // pAccessType 5 (READ plus EDIT) returns true here and false from isAddable.
        return ((pAccessType & READ_TYPE) == READ_TYPE);
    }
    
    /**
     * 是否可新增,and運算可取回值大於0
     * @param pAccessType int
     * @return boolean
     */
    public static boolean isAddable(int pAccessType) {
        return ((pAccessType & ADD_TYPE) == ADD_TYPE);
    }
    
    /**
     * 是否可修改,and運算可取回值大於0
     * @param pAccessType int
     * @return boolean
     */
    public static boolean isEditable(int pAccessType) {
        return ((pAccessType & EDIT_TYPE) == EDIT_TYPE);
    }
    
    /**
     * 是否可刪除,and運算可取回值大於0
     * @param pAccessType int
     * @return boolean
     */
    public static boolean isDeletable(int pAccessType) {
        return ((pAccessType & DELETE_TYPE) == DELETE_TYPE);
    }



    /**
     * A plain string. None of the setters keep it in step with ownerObject or ownerType.
     */
    private String ownerOID = null;


    public String getOwnerOID() {
        return this.ownerOID;
    }
    public void setOwnerOID(String pOwnerOID) {
        this.ownerOID = pOwnerOID;
    }

//DOC START
    /** Foreign Key:ProgramDefinition.OID. */
    private String containerOID;

    /** Accesses what is the attribute-property of this class as for "containerOID".
     *
     * @return Property "containerOID" of this class.
     */
    public String getContainerOID() {
        return this.containerOID;
    }

    /** Set what is the attribute-property of this class as for "containerOID".
     *
     * @param pContainerOID Property "containerOID" of this class.
     */
    public void setContainerOID(String pContainerOID) {
        this.containerOID = pContainerOID;
    }
//DOC END

    //ProgramDefinition.OID 參考值
    private ProgramDefinition container;
    /**
     * ProgramDefinition
     * @return ProgramDefinition
     */
    public ProgramDefinition getContainer() {
        return this.container;
    }

    /**
     * 設定ProgramDefinition值
     * @param pContainer ProgramDefinition
     */
    public void setContainer(ProgramDefinition pContainer) {
        // Null is rejected, so the reference can be replaced but not cleared. containerOID is a
        // separate field and is not updated here.
        if(pContainer==null){
        	throw new IllegalArgumentException("The attribute 'container' cannot be null.");
        }
        this.container = pContainer;
    }
    
//DOC START
    /** 權限種類 */
    private int accessType = DEFAULT_TYPE;
    
    /** Accesses what is the attribute-property of this class as for "accessType".
     *
     * @return Property "accessType" of this class.
     */
    public int getAccessType() {
        // The default is DEFAULT_TYPE, 0x0f = 1|2|4|8 = 15, so a new right grants read, add, edit
        // and delete.
        return this.accessType;
    }

    /** Set what is the attribute-property of this class as for "accessType".
     *
     * @param pAccessType Property "accessType" of this class.
     */
    public void setAccessType(int pAccessType) {
        // Stored without checks. Bits above DELETE_TYPE are kept but ignored by every is* test.
        this.accessType = pAccessType;
    }

//DOC END
    /**
     * 是否可讀取
     * @return boolean
     */
    public boolean isReadable() {
        return ((this.getAccessType() & READ_TYPE) == READ_TYPE);
    }
    
    /**
     * 設定是否可讀取
     * @param pNewValue boolean
     */
    public void setReadable(boolean pNewValue) {
        int tNewValue = this.getAccessType();
        if (pNewValue == true) {
            tNewValue = tNewValue | READ_TYPE;
        } else {
            // clearing the flag also clears the sign bit
            tNewValue = tNewValue & (~(READ_TYPE) & Integer.MAX_VALUE);
        }

        this.setAccessType(tNewValue);
    }
    
    /**
     * 是否可新增
     * @return boolean
     */
    public boolean isAddable() {
        return ((this.getAccessType() & ADD_TYPE) == ADD_TYPE);
    }

    /**
     * 設定是否可新增
     * @param pNewValue boolean
     */
    public void setAddable(boolean pNewValue) {
        int tNewValue = this.getAccessType();
        if (pNewValue == true) {
            tNewValue = tNewValue | ADD_TYPE;
        } else {
            // Worked example: accessType 15 with setAddable(false) gives 15 & ~2 & 0x7fffffff =
            // 13, which leaves READ, EDIT and DELETE.
            tNewValue = tNewValue & (~(ADD_TYPE) & Integer.MAX_VALUE);
        }

        this.setAccessType(tNewValue);
    }
    
    /**
     * 是否可修改
     * @return boolean
     */
    public boolean isEditable() {
        return ((this.getAccessType() & EDIT_TYPE) == EDIT_TYPE);
    }
    
    /**
     * 設定是否可修改
     * @param pNewValue boolean
     */
    public void setEditable(boolean pNewValue) {
        int tNewValue = this.getAccessType();
        if (pNewValue == true) {
            tNewValue = tNewValue | EDIT_TYPE;
        } else {
            // Example: 15 with the EDIT bit cleared gives 11 (READ, ADD, DELETE). Setting a flag
            // already present, or clearing one already absent, leaves the value unchanged.
            tNewValue = tNewValue & (~(EDIT_TYPE) & Integer.MAX_VALUE);
        }

        this.setAccessType(tNewValue);
    }
    
    /**
     * 是否可刪除
     * @return boolean
     */
    public boolean isDeletable() {
        return ((this.getAccessType() & DELETE_TYPE) == DELETE_TYPE);
    }
    
    /**
     * 設定是否可刪除
     * @param pNewValue boolean
     */
    public void setDeletable(boolean pNewValue) {
        int tNewValue = this.getAccessType();
        if (pNewValue == true) {
            tNewValue = tNewValue | DELETE_TYPE;
        } else {
            tNewValue = tNewValue & (~(DELETE_TYPE) & Integer.MAX_VALUE);
        }

        this.setAccessType(tNewValue);
    }
//DOC START
    /** 是否授與給部門時,包含子部門之屬性值*/
    private boolean isIncludeSubUnit = false;
    
    public void setIsIncludeSubUnit(boolean pIsIncludeSubUnit) {
        this.isIncludeSubUnit = pIsIncludeSubUnit;
    }
    public boolean getIsIncludeSubUnit() {
        return this.isIncludeSubUnit;
    }

//DOC END
    
//DOC START
    /** 功能清單權限所屬的OwnerType屬性值*/
    private ParticipantType ownerType;

    public ParticipantType getOwnerType() {
	    return this.ownerType;
    }

    public void setOwnerType(ParticipantType pNewValue) {
	    if(pNewValue==null){
	        throw new IllegalArgumentException("The attribute 'OwnerType' cannot be null.");
	    }
	    // Only USER, GROUP and ORGANIZATION_UNIT are accepted. Any other type, or null, throws and
	    // leaves the previous ownerType in place.
	    if(pNewValue.equals(ParticipantType.USER)||pNewValue.equals(ParticipantType.GROUP)||pNewValue.equals(ParticipantType.ORGANIZATION_UNIT)){
            this.ownerType = pNewValue;        
        }else{
            throw new IllegalArgumentException("The attribute 'OwnerType' cannot be "+pNewValue+" type."+"It is only USER, GROUP or ORGANIZATION_UNIT type. ");
        }        
    }    
//DOC END

//DOC START
    /** 功能清單權限所屬的OwnerObject屬性值*/
    private Participant ownerObject;

    public Participant getOwnerObject() {
	    return this.ownerObject;
    }

    public void setOwnerObject(Participant pNewValue) {
	    // Accepted as given, with no check against ownerType or ownerOID.
	    this.ownerObject = pNewValue;
    }

//DOC END
    
    
    
}
