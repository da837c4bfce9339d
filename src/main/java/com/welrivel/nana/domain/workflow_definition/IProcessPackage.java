package com.welrivel.nana.domain.workflow_definition;

import com.welrivel.nana.domain.NotFoundException;
import com.welrivel.nana.domain.workflow_definition.enumTypes.UserInputSubjectType;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

/**
 * Contract for a process package. findParticipantDefinitions returns a Set for an id, while the
 * single-member find methods return one object or declare NotFoundException.
 */
public interface IProcessPackage {

	/**
	 * These two values are the documented results of getFormInstanceType; any other int is outside
	 * that set.
	 */
	public static final int FORM_INSTANCE_TYPE_XML = 0;
	public static final int FORM_INSTANCE_TYPE_DMM = 1;

	/** Find participant definitions<br>
	 * @param pId
	 * @return {@link Set}
	 */
	public Set findParticipantDefinitions(String pId);

	/**
	 * Declares NotFoundException for an unmatched id, like the other single-member finders.
	 */
	public RelevantDataDefinition findRelevantDataDefinition(String pId) throws NotFoundException;

	/** Get form instance type<br>
	 * <ul>
	 * <li><code>IProcessPackage.FORM_INSTANCE_TYPE_XML</code></li>
	 * <li><code>IProcessPackage.FORM_INSTANCE_TYPE_DMM</code></li>
	 * </ul>
	 * @return {@link int}
	 */
	public int getFormInstanceType();


	/** getSubjectTemplet.
	 * @return java.lang.String
	 */
	public String getSubjectTemplet();


	/** Get user input subject<br>
	 * @return {@link UserInputSubjectType}
	 */
	public UserInputSubjectType getUserInputSubject();


	/** isRequesterPerformFirstAct.
	 * @return boolean
	 */
	public boolean isRequesterPerformFirstAct();
	/**
	 * Writes the flag that isRequesterPerformFirstAct reads.
	 */
	public void setFirstActIsReqstPerform(boolean pNewValue);


	/** addApplicationDefinition.
	 * @param ApplicationDefinition
	 */
	public void addApplicationDefinition(ApplicationDefinition pMember);


	/** addExternalPackage.
	 * @param ExternalPackage
	 */
	public void addExternalPackage(ExternalPackage pMember);


	/** addParticipantDefinition.
	 * @param ParticipantDefinition
	 */
	public void addParticipantDefinition(ParticipantDefinition pMember);


	/** addProcessDefinition.
	 * @param IProcessDefinition
	 */
	public void addProcessDefinition(IProcessDefinition pMember);


	/** addRelevantDataDefinition.
	 * @param RelevantDataDefinition
	 */
	public void addRelevantDataDefinition(RelevantDataDefinition pMember);


	/** addTypeDefinition.
	 * @param TypeDefinition
	 */
	public void addTypeDefinition(TypeDefinition pMember);


	/** findApplicationDefinition.
	 * @return {@link ApplicationDefinition}
	 * @exception com.welrivel.nana.domain.NotFoundException
	 */
	public ApplicationDefinition findApplicationDefinition(String pId) throws NotFoundException;


	/** findParticipantDefinition.
	 * @return {@link ParticipantDefinition}
	 * @exception com.welrivel.nana.domain.NotFoundException
	 */
	public ParticipantDefinition findParticipantDefinition(String pId) throws NotFoundException;


	/** findProcessDefinition.
	 * @return {@link ProcessDefinition}
	 * @exception com.welrivel.nana.domain.NotFoundException
	 */
	public ProcessDefinition findProcessDefinition(String pId) throws NotFoundException;


	/** findTypeDefinition.
	 * @return {@link TypeDefinition}
	 * @exception com.welrivel.nana.domain.NotFoundException
	 */
	public TypeDefinition findTypeDefinition(String pId) throws NotFoundException;


	/** getApplicationDefinitions.
	 * @return {@link java.util.Collection}
	 */
	public Collection getApplicationDefinitions();


	/** getConformanceClass
	 * @return {@link ConformanceClass}
	 */
	public ConformanceClass getConformanceClass();


	/** getContainer.
	 * @return {@link ProcessPackageCmItem}
	 */
	public ProcessPackageCmItem getContainer();
	/**
	 * The container is reachable both as an object and by OID, and the two have separate setters.
	 */
	public String getContainerOID();
	public void setContainerOID(String pNewValue);


	/** getExternalPackages.
	 * @return {@link java.util.Collection}
	 */
	public Collection getExternalPackages();


	/** getHeader
	 * @return {@link ProcessPackageHeader}
	 */
	public ProcessPackageHeader getHeader();


	/** getId.
	 * @return {@link java.lang.String}
	 */
	public String getId();


	/** getMainProcessDefinitionId.
	 * @return {@link java.lang.String}
	 */
	public String getMainProcessDefinitionId();


	/** getName.
	 * @return {@link java.lang.String}
	 */
	public String getName();


	/** getOID
	 * @return java.lang.String
	 */
	public String getOID();


	/** getPackageInvokeAuthority
	 * @return {@link PackageInvokeAuthority}
	 */
	public PackageInvokeAuthority getPackageInvokeAuthority();


	/** getParticipantDefinitions
	 * @return {@link java.util.Collection}
	 */
	public Collection getParticipantDefinitions();


	/** getProcessDefinitions.
	 * @return {@link java.util.Collection}
	 */
	public Collection getProcessDefinitions();


	/* 重新定義表頭*/
	public RedefinableHeader getRedefinableHeader();


	/** getRelevantDataDefinitions
	 * @return {@link java.util.Collection}
	 */
	public Collection getRelevantDataDefinitions();


	/** getScriptDefinition
	 * @return {@link ScriptDefinition}
	 */
	public ScriptDefinition getScriptDefinition();


	/** getTypeDefinitions
	 * @return {@link java.util.Collection}
	 */
	public Collection getTypeDefinitions();


	/** iteratorProcessDefinitions.
	 * @return {@link Iterator}
	 */
	public Iterator iteratorProcessDefinitions();


	/** iteratorRelevantDataDefinitions.
	 * @return {@link Iterator}
	 */
	public Iterator iteratorRelevantDataDefinitions();


    /** removeApplicationDefinition
	 * @param ApplicationDefinition
	 */
	public void removeApplicationDefinition(ApplicationDefinition pMember);


	/** removeExternalPackage.
	 * @param ExternalPackage
	 */
	public void removeExternalPackage(ExternalPackage pMember);


	/** removeParticipantDefinition.
	 * @param ParticipantDefinition
	 */
	public void removeParticipantDefinition(ParticipantDefinition pMember);


	/** removeProcessDefinition.
	 * @param IProcessDefinition
	 */
	public void removeProcessDefinition(IProcessDefinition pMember);


	/** removeRelevantDataDefinition.
	 * @param RelevantDataDefinition
	 */
	public void removeRelevantDataDefinition(RelevantDataDefinition pMember);


	/** removeTypeDefinition.
	 * @param TypeDefinition
	 */
	public void removeTypeDefinition(TypeDefinition pMember);


	/**
	 * Whole-collection setters follow; single members go through the add and remove methods above.
	 */
	public void setApplicationDefinitions(Collection pNewValue);


	public void setConformanceClass(ConformanceClass pNewValue);


	public void setContainer(ProcessPackageCmItem pNewValue);


	public void setExternalPackages(Collection pNewValue);


	public void setHeader(ProcessPackageHeader header);
	public void setId(String pNewValue);


	/**
	 * Holds only the id of the main process definition; findProcessDefinition turns an id into the
	 * object.
	 */
	public void setMainProcessDefinitionId(String pNewValue);
	public void setName(String pNewValue);


	public void setPackageInvokeAuthority(PackageInvokeAuthority pNewValue);


	public void setParticipantDefinitions(Collection pNewValue);


	public void setProcessDefinitions(Collection pNewValue);
	/**
	 * The redefinable header has only an object getter and setter here, with no OID accessor as
	 * IProcessDefinition has.
	 */
	public void setRedefinableHeader(RedefinableHeader pNewValue);


	public void setRelevantDataDefinitions(Collection pNewValue);


	public void setScriptDefinition(ScriptDefinition pNewValue);


	public void setTypeDefinitions(Collection pNewValue);
}
