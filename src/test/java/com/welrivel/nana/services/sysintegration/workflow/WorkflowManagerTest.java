package com.welrivel.nana.services.sysintegration.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welrivel.nana.domain.sysintegration.workflow.WFRequestRecordModel;
import com.welrivel.nana.services.sysintegration.SysIntFixture;
import com.welrivel.nana.util.EJBHomeFactory;

import org.junit.BeforeClass;
import org.junit.Test;

/** The records of Workflow ERP's requests. */
public class WorkflowManagerTest {

	@BeforeClass
	public static void start() throws Exception {
		SysIntFixture.start();
	}

	@Test
	public void aRecordIsFoundByItsSourceFormKeyAndByCompanyAndApplication() throws Exception {
		WorkflowManager tManager = ((WorkflowManagerHome) EJBHomeFactory.getInstance().lookUpHome(WorkflowManagerHome.class,
				"WorkflowManager")).create();
		WFRequestRecordModel tRecord = new WFRequestRecordModel();
		tRecord.setSourceFormKey("WfmT-KEY-1");
		tRecord.setOrganizationId("WfmT-CO");
		tRecord.setFormId("WfmT-APP");
		tRecord.setEfLogonID("WfmT-U1");
		assertTrue(tManager.createWorkFlowRequestRecord(tRecord));
		assertEquals("WfmT-U1", tManager.findWFRequestRecordBySourceFormKey("WfmT-KEY-1").getEfLogonID());
		assertEquals("WfmT-KEY-1",
				tManager.findWFRequestRecordWithSourceFormKeyByCompany("WfmT-KEY-1", "WfmT-CO", "WfmT-APP").getSourceFormKey());
		assertNull(tManager.findWFRequestRecordWithSourceFormKeyByCompany("WfmT-KEY-1", "WfmT-APP", "WfmT-CO"));
	}
}
