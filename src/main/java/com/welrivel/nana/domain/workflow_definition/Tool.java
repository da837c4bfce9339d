package com.welrivel.nana.domain.workflow_definition;

import com.welrivel.nana.domain.NotFoundException;
import com.welrivel.nana.domain.PersistentObject;
import com.welrivel.nana.domain.workflow_definition.enumTypes.ToolType;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * ApplicationActivity.
 */
public class Tool extends PersistentObject implements IImplementationType, IActualParameterContainer, Comparator {
	/**
	 * Log library.
	 */
	private static final transient NaNaLog log = NaNaLogFactory.getLog(Tool.class);
	

	/**
	 * Actual parameter.
	 */
	private Collection actualParameters;

	/**
	 * Application's identifier. A foreign key to {@link com.welrivel.nana.domain.workflow_definition.ApplicationDefinition}. Not null.
	 */
	private String applicationDefinitionId;

	/**
     * The ContainerOID of this ActivityApplication.
	 */
	private String containerOID;

	/**
	 * description of this ActivityApplication
	 */
	private String description;

	/**
	 * A foreign key -> Application Mode
	 * 
	 * If the value of this attribute is null, it means the applicationMode was not set to this Tool.
	 */
	private String applicationModeOID;

	/**
	 * The mode object and applicationModeOID are separate attributes. Setting one never updates
	 * the other.
	 */
	private IApplicationMode applicationMode;
	
	/**
	 * Tools start at index 1 and compare orders them by this value. Tools whose index is never set
	 * all tie at 1.
	 */
	private int index = 1;
	/**
	 * Tool type.
	 */
	private ToolType type;

	/**
	 * handle definitions for execution exception.
	 */
	private Collection execExceptionHandleDefs;

	/**
	 * id is checked as non-empty by its setter; name is stored without any check.
	 */
	private String id; 
	private String name;

	public int getIndex() {
		return this.index;
	}
	@Override
	public void setIndex( int pNewValue ) {
		this.index = pNewValue;
	}


	/**
	 * Duplicates are found with contains, using ActualParameter's equals.
	 */
	public void addActualParameter( ActualParameter pMember ) {
		if (pMember == null) {
            throw new IllegalArgumentException("The argument 'pMember' cannot be null.");
        } else {
            if (this.getActualParameters().contains(pMember)) {
                String tKeyValue = pMember.getOID();
                Tool.log.debug("The argument 'pMember' is duplicate. The key value of 'pMember' is " + tKeyValue);
            } else {
                this.getActualParameters().add(pMember);
                // Only a newly added parameter gets this Tool's OID as its container OID. A
                // duplicate keeps the container OID it already has.
                pMember.setContainerOID(this.getOID());
            }
        }
    }

    public void removeActualParameter(ActualParameter pMember) {
        if (pMember == null) {
            throw new IllegalArgumentException("The argument 'pMember' cannot be null");
        }
        // The removed parameter's container OID is not cleared.
        boolean tResult = this.getActualParameters().remove(pMember);
        if (!tResult) {
            String tKeyValue = pMember.getOID();
            Tool.log.debug("The argument 'pMember' does not exist. The key of the 'pMember' is " + tKeyValue);
        }
    }

    public Collection getActualParameters() {
        if (this.actualParameters == null) {
            // The collection must be a List for findActualParameter to work. Both the ArrayList
            // for DTOs and the list class loaded by name keep insertion order.
            if (super.isDto()) {
                this.actualParameters = new ArrayList();
            } else {
                try {
                    this.actualParameters = (Collection) Class.forName("com.welrivel.nana.persistence.collections.ManageableList").newInstance();
                } catch (Exception e) {
                    throw new RuntimeException("Fail to initialize collection-attribute.", e);
                }
            }

        }
        return this.actualParameters;
    }

    /**
     * A collection set here that is not a List makes findActualParameter throw NotFoundException
     * for every index.
     */
    public void setActualParameters(Collection pNewValue) {
        this.actualParameters = pNewValue;
    }


	/**
	 * @return Returns the applicationDefinitionId.
	 */
	public String getApplicationDefinitionId() {
		return this.applicationDefinitionId;
	}

	/**
	 * ApplicationDefinition's identifier.
	 * 
	 * @param pNewValue
	 *        new value the attribute will be.
	 */
	public void setApplicationDefinitionId(String pNewValue) {
		// Only null and the exact empty string are rejected; a blank id is stored.
		if ( pNewValue == null || "".equals(pNewValue) ) {
			throw new IllegalArgumentException("The attribute 'applicationDefinitionId' cannot be null or empty string.");
		} else {
			this.applicationDefinitionId = pNewValue;
		}
	}


	/**
	 * @return Returns the description.
	 */
	public String getDescription() {
		return this.description;
	}

	/**
	 * Simple attribute 'description'.
	 * 
	 * @param pNewValue
	 *        new value the attribute will be.
	 */
	public void setDescription(String pNewValue) {
		this.description = pNewValue;
	}

	/**
	 * this method provides a collection which can contain many exception handle definitions.
	 * 
	 * @return the collection which has many exception handle definitions
	 **/
	public Collection getExecExceptionHandleDefs() {
		// This uses the same lazy rule as actual parameters: an ArrayList for DTOs, otherwise the
		// list class loaded by name.
		if ( this.execExceptionHandleDefs == null ) {
			if ( super.isDto() ) {
				this.execExceptionHandleDefs = new ArrayList();
			} else {
				try {
					this.execExceptionHandleDefs = (Collection)Class.forName("com.welrivel.nana.persistence.collections.ManageableList").newInstance();
				} catch (Exception e) {
					throw new RuntimeException("Fail to initialize collection-attribute.", e);
				}
			}
			
		}
		return this.execExceptionHandleDefs;
	}

	/**
	 * 
	 * @param pNewValue the collection of exception handle definitions of this Tool
	 **/
	public void setExecExceptionHandleDefs(Collection pNewValue) {
		this.execExceptionHandleDefs = pNewValue;
	}


	
	/**
     * Add a AutoAgentExceptionHandleDef into this ActivityApplication.<br>
     * 
     * 
     * The argument 'pMember' cannot be null.<br>
     * 
     * A definition already contained is not added again; it is only logged.
     * 
     * @param pMember the AutoAgentExceptionHandleDef need to be added into this ActivityApplication.
     * 
     */
	public void addExecExceptionHandleDef(AutoAgentExceptionHandleDef pMember) {
		if ( pMember == null ) {
			throw new IllegalArgumentException("The argument 'pMember' cannot be null.");
		} else {
			if ( this.getExecExceptionHandleDefs().contains(pMember) ) {
				String tKeyValue = pMember.getOID();
				Tool.log.debug("The argument 'pMember' is duplicate. The key value of 'pMember' is " + tKeyValue);
			} else {
				// Unlike actual parameters, an added handle definition is not given this Tool's
				// OID as its container.
				this.getExecExceptionHandleDefs().add(pMember);
			}
		}
	}

    /**
     * Remove a AutoAgentExceptionHandleDef from this ActivityApplication.<br>
     * 
     * 
     * The argument 'pMember' cannot be null.<br>
     * If the argument does not exist, the method cannot take any effect.
     * 
     * @param pMember the AutoAgentExceptionHandleDef will be removed
     */
	public void removeExecExceptionHandleDef(AutoAgentExceptionHandleDef pMember) {
		if ( pMember == null ) {
			throw new IllegalArgumentException("The argument 'pMember' cannot be null");
		}
		boolean tResult = this.getExecExceptionHandleDefs().remove(pMember);
		if ( !tResult ) {
			String tKeyValue = pMember.getOID();
			Tool.log.debug("The argument 'pMember' does not exist. The key of the 'pMember' is " + tKeyValue);
		}
	}

	/**
	 * @return Returns the applicationMode.
	 */
	public IApplicationMode getApplicationMode() {
		return this.applicationMode;
	}

	/**
	 * Simple attribute 'applicationMode'.
	 * 
	 * @param pNewValue
	 *        new value the attribute will be.
	 */
	public void setApplicationMode(IApplicationMode pNewValue) {
		this.applicationMode = pNewValue;
	}

	/**
	 * @return Returns the type.
	 */
	public ToolType getType() {
		return this.type;
	}

	/**
	 * Init. attribute 'type'.
	 * 
	 * @param pNewValue
	 *        new value the attribute will be.
	 */
	public void setType(ToolType pNewValue) {
		if ( pNewValue == null ) {
			throw new IllegalArgumentException("The attribute 'type' cannot be null.");
		} else {
			this.type = pNewValue;
		}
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
	@Override
	public void setContainerOID(String pNewValue) {
		this.containerOID = pNewValue;
	}

	/**
	 * @return Returns the applicationModeOID.
	 */
	public String getApplicationModeOID() {
		return this.applicationModeOID;
	}

	/**
	 * Simple attribute 'applicationModeOID'.
	 * 
	 * You can set any new value to this attribute, because it is a simple attribute.
	 * 
	 * @param pNewValue
	 *        new value the attribute will be.
	 */
	public void setApplicationModeOID(String pNewValue) {
		this.applicationModeOID = pNewValue;
	}

	
	/**
	 * @return Returns the id.
	 */
	public String getId() {
		return this.id;
	}

	/**
	 * Init. attribute 'id'.<br>
	 * application id -> user defined content.<br>
	 * cannot be empty or null.
	 * 
	 * @param pNewValue
	 *        new value the attribute will be.
	 */
	public void setId(String pNewValue) {
		// Only null and the exact empty string are rejected; a blank id is stored.
		if ( pNewValue == null || "".equals(pNewValue) ) {
			throw new IllegalArgumentException("The attribute 'Tool.id' cannot be null or empty string.");
		} else {
			this.id = pNewValue;
		}
	}

	/**
	 * name of this Tool.
	 * 
	 * @return the name of tool
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * @param pNewValue the name of this Tool
	 */
	public void setName( String pNewValue ) {
		this.name = pNewValue;
	}

	/**
	 * Finds ActualParameter by its 1-based index.
	 * 
	 * @param pIndex
	 *        the index of actualParameter.
	 * @return ActualParameter.
	 * @throws NotFoundException
	 *         if the actualParameter cannot be found.
	 */
	public ActualParameter findActualParameter(int pIndex) throws NotFoundException {
		ActualParameter tActualParameter = null;
		// The index is 1-based. With three parameters, pIndex 1 reads element 0 and pIndex 3 reads
		// element 2. pIndex 4 throws NotFoundException, as does any index when the collection is
		// not a List.
		if ( pIndex >= 1 && ( pIndex - 1 < this.getActualParameters().size() ) && this.getActualParameters() instanceof List ) {
			tActualParameter = (ActualParameter)((List)this.getActualParameters()).get(pIndex - 1);
		} else {
			throw new NotFoundException("Index out of range or unknow instance , index is: " + pIndex + ", " + "range is: " + this.getActualParameters().size() + " , collection instance is " + this.getActualParameters().getClass().getName() + ". Tool OID = " + this.getOID());
		}
		return tActualParameter;
	}

	public Iterator iteratorActualParameters() {
		return this.getActualParameters().iterator();
	}

	/**
	 * Orders Tools by ascending index.
	 */
	@Override
	public int compare(Object o1, Object o2) {
		// Both arguments must be Tools; any other type throws ClassCastException. The result comes
		// from comparisons rather than subtraction, so indexes at the extremes, such as
		// Integer.MIN_VALUE against Integer.MAX_VALUE, cannot overflow.
		Tool tTool1=(Tool)o1;
		Tool tTool2=(Tool)o2;
		if (tTool1.getIndex()>tTool2.getIndex()){
			return 1;
		}
		else if(tTool1.getIndex()==tTool2.getIndex()){
			// Equal indexes compare as 0, so a sorted set built with this comparator keeps only
			// one Tool per index.
			return 0;
		}
		else{
			return -1;
		}
	}

}
