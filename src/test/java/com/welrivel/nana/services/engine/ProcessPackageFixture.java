package com.welrivel.nana.services.engine;

import com.welrivel.nana.domain.form.FormDefinition;
import com.welrivel.nana.domain.workflow_definition.ActivityDefinition;
import com.welrivel.nana.domain.workflow_definition.FormType;
import com.welrivel.nana.domain.workflow_definition.Implementation;
import com.welrivel.nana.domain.workflow_definition.No;
import com.welrivel.nana.domain.workflow_definition.ParticipantDefinition;
import com.welrivel.nana.domain.workflow_definition.ProcessDefinition;
import com.welrivel.nana.domain.workflow_definition.ProcessDefinitionHeader;
import com.welrivel.nana.domain.workflow_definition.ProcessPackage;
import com.welrivel.nana.domain.workflow_definition.ProcessPackageHeader;
import com.welrivel.nana.domain.workflow_definition.RedefinableHeader;
import com.welrivel.nana.domain.workflow_definition.RelevantDataDefinition;
import com.welrivel.nana.domain.workflow_definition.TransitionDefinition;
import com.welrivel.nana.domain.workflow_definition.enumTypes.BooleanType;
import com.welrivel.nana.domain.workflow_definition.enumTypes.ParticipantType;
import com.welrivel.nana.domain.workflow_definition.enumTypes.PublicationStatusType;
import com.welrivel.nana.services.NaNaServer;
import com.welrivel.nana.services.form.FormDefinitionManager;
import com.welrivel.nana.services.form.FormDefinitionManagerHome;
import com.welrivel.nana.util.EJBHomeFactory;

import java.sql.Timestamp;

/**
 * Reusable test fixture: a small process package of one process definition (id = package id) with
 * one form and two activities in a row.
 * <ul>
 * <li>form: a released form definition with id <code>packageId + "Form"</code>, used as relevant
 * data <code>"Form"</code> of the process definition;</li>
 * <li>activity <code>"ACT1"</code> (no implementation), performed by participant
 * <code>"Requester"</code> (PROCESS_REQUESTER);</li>
 * <li>activity <code>"ACT2"</code>, performed by participant <code>"Performer"</code>: HUMAN with
 * the given organization and employee id, or PROCESS_REQUESTER when no employee is given;</li>
 * <li>transition <code>"TRA1"</code> from ACT1 to ACT2.</li>
 * </ul>
 * {@link #createReleased} stores and releases it through the ProcessPackageManager bean.
 */
public final class ProcessPackageFixture {

	/** The designer OID the fixture acts as. */
	public static final String DESIGNER = "000000000000000ProcDefFxDesigner";

	private ProcessPackageFixture() {
	}

	public static ProcessPackageManager packages() throws Exception {
		NaNaServer.start();
		return ((ProcessPackageManagerHome) EJBHomeFactory.getInstance().lookUpHome(ProcessPackageManagerHome.class,
				"ProcessPackageManager")).create();
	}

	/**
	 * Creates the released form <code>pPackageId + "Form"</code> unless it exists.
	 */
	public static String createForm(String pPackageId) throws Exception {
		NaNaServer.start();
		FormDefinitionManager tForms = ((FormDefinitionManagerHome) EJBHomeFactory.getInstance().lookUpHome(
				FormDefinitionManagerHome.class, "FormDefinitionManager")).create();
		String tFormId = pPackageId + "Form";
		try {
			return tForms.fetchTheLastVersionFormDefOIDById(tFormId);
		} catch (com.welrivel.nana.services.exception.NotFoundException e) {
			FormDefinition tForm = new FormDefinition();
			tForm.setId(tFormId);
			tForm.setName(tFormId);
			tForm.setAuthorName("admin");
			tForm.setValidFrom(new Timestamp(System.currentTimeMillis() - 3600000L));
			tForms.create(tForm);
			return tForms.fetchTheLastVersionFormDefOIDById(tFormId);
		}
	}

	/**
	 * The package, not stored.
	 * 
	 * @param pOrganizationId organization of the ACT2 performer, or null
	 * @param pEmployeeId employee id of the ACT2 performer, or null for the requester
	 */
	public static ProcessPackage newPackage(String pPackageId, String pOrganizationId, String pEmployeeId) {
		ProcessPackage tPackage = new ProcessPackage();
		tPackage.setId(pPackageId);
		tPackage.setName(pPackageId + " name");
		ProcessPackageHeader tPackageHeader = new ProcessPackageHeader();
		tPackageHeader.setXpdlVersion("1.0");
		tPackageHeader.setVendor("fixture");
		tPackageHeader.setCreatedTime(new Timestamp(System.currentTimeMillis()));
		tPackage.setHeader(tPackageHeader);
		tPackage.setRedefinableHeader(newRedefinableHeader());

		ProcessDefinition tProcess = new ProcessDefinition();
		tProcess.setId(pPackageId);
		tProcess.setName(pPackageId + " process");
		ProcessDefinitionHeader tHeader = new ProcessDefinitionHeader();
		tHeader.setCreatedTime(new Timestamp(System.currentTimeMillis()));
		tHeader.setValidFrom(new Timestamp(System.currentTimeMillis() - 3600000L));
		tProcess.setHeader(tHeader);
		tProcess.setRedefinableHeader(newRedefinableHeader());

		tProcess.addParticipantDefinition(newParticipant("Requester", ParticipantType.PROCESS_REQUESTER, null, null));
		tProcess.addParticipantDefinition(pEmployeeId == null ? newParticipant("Performer",
				ParticipantType.PROCESS_REQUESTER, null, null) : newParticipant("Performer", ParticipantType.USER,
				pOrganizationId, pEmployeeId));

		RelevantDataDefinition tData = new RelevantDataDefinition();
		tData.setId("Form");
		tData.setName("Form");
		tData.setIsArray(BooleanType.FALSE);
		FormType tFormType = new FormType();
		tFormType.setFormDefinitionId(pPackageId + "Form");
		tData.setDataType(tFormType);
		tProcess.addRelevantDataDefinition(tData);

		ActivityDefinition tFirst = newActivity("ACT1", "Requester");
		ActivityDefinition tSecond = newActivity("ACT2", "Performer");
		tProcess.addActivityDefinition(tFirst);
		tProcess.addActivityDefinition(tSecond);
		TransitionDefinition tTransition = new TransitionDefinition();
		tTransition.setId("TRA1");
		tTransition.setFromActivityDefinitionId("ACT1");
		tTransition.setToActivityDefinitionId("ACT2");
		tProcess.addTransitionDefinition(tTransition);

		tPackage.addProcessDefinition(tProcess);
		return tPackage;
	}

	/**
	 * Creates form and package and releases the package; returns the package OID.
	 */
	public static String createReleased(String pPackageId, String pOrganizationId, String pEmployeeId)
			throws Exception {
		createForm(pPackageId);
		ProcessPackageManager tPackages = packages();
		tPackages.create(newPackage(pPackageId, pOrganizationId, pEmployeeId), null);
		String tOID = tPackages.findProcessPackageById(pPackageId).getOID();
		tPackages.release(tOID, null);
		return tOID;
	}

	private static RedefinableHeader newRedefinableHeader() {
		RedefinableHeader tHeader = new RedefinableHeader();
		tHeader.setAuthorName("fixture");
		tHeader.setPublicationStatus(PublicationStatusType.UNDER_REVISION);
		return tHeader;
	}

	private static ParticipantDefinition newParticipant(String pId, ParticipantType pType, String pOrganizationId,
			String pEmployeeId) {
		ParticipantDefinition tParticipant = new ParticipantDefinition();
		tParticipant.setId(pId);
		tParticipant.setName(pId);
		tParticipant.setType(pType);
		tParticipant.setOrganizationId(pOrganizationId);
		tParticipant.setEmployeeId(pEmployeeId);
		return tParticipant;
	}

	private static ActivityDefinition newActivity(String pId, String pPerformerId) {
		ActivityDefinition tActivity = new ActivityDefinition();
		tActivity.setId(pId);
		tActivity.setName(pId);
		Implementation tImplementation = new Implementation();
		tImplementation.addImplementationType(new No());
		tActivity.setActivityType(tImplementation);
		tActivity.setPerformerIds(pPerformerId);
		return tActivity;
	}
}
