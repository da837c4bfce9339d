/*
 * Tests that keep organization records in sync through TrinityManagerLocal and send XML requests
 * through the TrinityGateWay bean, against services started by SysIntFixture. Records are created
 * from DTOs, read back through the org manager's DTOs, and updated. The tests also cover refusals,
 * either as an EJBException whose cause holds the message or as a test failure when the call
 * passes. The test that edits the stored model keeps a byte copy of the model file and writes it
 * back, then reloads, so later tests see the original model. restore resets fixture settings after
 * every test.
 */
package com.welrivel.nana.services.sysintegration.trinity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.welrivel.nana.data_transfer.triNa.CompanyDto;
import com.welrivel.nana.data_transfer.triNa.DepartmentDto;
import com.welrivel.nana.data_transfer.triNa.FunctionDefDto;
import com.welrivel.nana.data_transfer.triNa.TitleDefDto;
import com.welrivel.nana.data_transfer.triNa.UserDto;
import com.welrivel.nana.domain.sysintegration.trinity.model.TrinityMappingEntity;
import com.welrivel.nana.domain.sysintegration.trinity.model.TrinityModel;
import com.welrivel.nana.domain.sysintegration.trinity.model.TrinityProcessMapping;
import com.welrivel.nana.domain.sysintegration.trinity.model.TrinityXmlTag;
import com.welrivel.nana.domain.workflow_definition.app.WebServicesApplication;
import com.welrivel.nana.services.ServiceLocator;
import com.welrivel.nana.services.sysintegration.SysIntFixture;
import com.welrivel.nana.services.sysintegration.trinity.dao.OJBTrinityDao;
import com.welrivel.nana.util.EJBHomeFactory;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import javax.ejb.EJBException;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Trinity's organization kept in NaNa through TrinityManager (companies, departments, job titles
 * and functions, users), and Trinity's requests through its gateway.
 */
public class TrinityManagerTest {

	@BeforeClass
	public static void start() throws Exception {
		// The returned server is not kept: these tests need only the running services.
		SysIntFixture.start();
	}

	@After
	public void restore() throws Exception {
		SysIntFixture.restoreSettings();
	}

	/**
	 * Fetches the local manager from ServiceLocator on each call. No manager is held between
	 * tests.
	 */
	private static TrinityManagerLocal manager() {
		return ServiceLocator.getInstance().getTrinityManagerLocal();
	}

	/**
	 * Creation order matters because later DTOs name earlier codes: the company first, then
	 * TriT-D1 before its child TriT-D2. After the reads, only the company and the user are renamed
	 * and read back.
	 */
	@Test
	public void trinitysOrganizationIsCreatedAndUpdatedInNaNa() throws Exception {
		CompanyDto tCompany = new CompanyDto();
		tCompany.setCompanyCode("TriT-CO");
		tCompany.setName("Trinity company");
		manager().createCompany(tCompany);
		DepartmentDto tDept = new DepartmentDto();
		tDept.setDeptCode("TriT-D1");
		tDept.setCompanyCode("TriT-CO");
		tDept.setName("Head office");
		manager().createDepartment(tDept);
		DepartmentDto tSub = new DepartmentDto();
		tSub.setDeptCode("TriT-D2");
		tSub.setCompanyCode("TriT-CO");
		tSub.setParentDept("TriT-D1");
		tSub.setName("Sales");
		manager().createDepartment(tSub);
		TitleDefDto tTitle = new TitleDefDto();
		tTitle.setTitleId("TriT-Manager");
		tTitle.setCompanyCode("TriT-CO");
		manager().createJobTitle(tTitle);
		FunctionDefDto tFunction = new FunctionDefDto();
		tFunction.setTitleId("TriT-Engineer");
		tFunction.setCompanyCode("TriT-CO");
		manager().createJobFunction(tFunction);
		UserDto tUser = new UserDto();
		tUser.setUserCode("TriT-U1");
		tUser.setName("Trinity user");
		tUser.setPassword("TriT-pw");
		manager().createUser(tUser);

		// The department is found by its code and company code, and queryDepartment turns that DTO
		// back into a DepartmentDto. The parent and company codes prove both were stored.
		DepartmentDto tRead = manager().queryDepartment(
				ServiceLocator.getInstance().getOrgManagerLocal().getOrgUnitDTO("TriT-D2", "TriT-CO", null));
		assertEquals("TriT-D1", tRead.getParentDept());
		assertEquals("TriT-CO", tRead.getCompanyCode());
		assertEquals("TriT-CO", ((TitleDefDto) manager().queryJobTitles("TriT-CO").get(0)).getCompanyCode());
		assertEquals("TriT-Engineer", ((FunctionDefDto) manager().queryJobFunctions("TriT-Engineer").get(0)).getTitleId());

		tCompany.setName("Trinity company renamed");
		manager().updateCompany(tCompany);
		assertEquals("Trinity company renamed", manager().queryCompany(
				ServiceLocator.getInstance().getOrgManagerLocal().getOrgDTOById("TriT-CO")).getName());
		tUser.setName("Trinity user renamed");
		manager().updateUser(tUser);
		assertEquals("Trinity user renamed", manager().queryUser(
				ServiceLocator.getInstance().getOrgManagerLocal().getUserDTOById("TriT-U1")).getName());
	}

	/**
	 * The manager's message about the missing company code is on the cause, and the EJBException
	 * only wraps it.
	 */
	@Test
	public void aDepartmentOfAnUnknownCompanyIsRefused() throws Exception {
		DepartmentDto tDept = new DepartmentDto();
		tDept.setDeptCode("TriT-D9");
		tDept.setCompanyCode("TriT-nocompany");
		try {
			manager().createDepartment(tDept);
			fail("a department without its company was created");
		} catch (EJBException e) {
			assertTrue(String.valueOf(e.getCause()), String.valueOf(e.getCause()).contains("TriT-nocompany does not exist"));
		}
	}

	/**
	 * The id contains double quotes, and the second application uses a new key with the same id,
	 * so the second updateModel must fail with a cause about storing the model. The file's bytes
	 * are kept first and written back in finally, then reloaded, so the model is restored whether
	 * the test passes or fails.
	 */
	@Test
	public void aSecondApplicationWithTheSameQuotedIdIsRefused() throws Exception {
		Path tFile = Paths.get(OJBTrinityDao.getFullFileName());
		byte[] tKept = Files.readAllBytes(tFile);
		try {
			TrinityModel tModel = (TrinityModel) manager().reloadModel();
			WebServicesApplication tApp = new WebServicesApplication();
			tApp.setId("TriT \"Quoted\"");
			tModel.addAppDef("TriT-Quoted", tApp);
			manager().updateModel(tModel);
			// Reloaded between the saves, so the second update starts from the stored model that
			// already holds the first application.
			tModel = (TrinityModel) manager().reloadModel();
			tApp = new WebServicesApplication();
			tApp.setId("TriT \"Quoted\"");
			tModel.addAppDef("TriT-QuotedAgain", tApp);
			manager().updateModel(tModel);
			fail("a second application with the same id was saved");
		} catch (EJBException e) {
			assertTrue(String.valueOf(e.getCause()), String.valueOf(e.getCause()).contains("Can not store the Trinity model"));
		} finally {
			Files.write(tFile, tKept);
			manager().reloadModel();
		}
	}

	@Test
	public void aMappingEntityOfTheModelIsFoundByItsKeys() throws Exception {
		TrinityModel tModel = (TrinityModel) manager().reloadModel();
		TrinityMappingEntity tEntity = new TrinityMappingEntity("TriT-Mapping");
		tEntity.setKeyAtt(TrinityXmlTag.ORGANIZATION_ID, "TriT-CO");
		tEntity.setKeyAtt(TrinityXmlTag.DEPARTMENT_ID, "TriT-D1");
		tModel.addMappingEntity(tEntity);
		Map tKeys = new HashMap();
		tKeys.put(TrinityXmlTag.ORGANIZATION_ID, "TriT-CO");
		tKeys.put(TrinityXmlTag.DEPARTMENT_ID, "TriT-D1");
		assertSame(tEntity, ((TrinityProcessMapping) tModel.getProcessMapping()).getEntityByKeys(tKeys));
		manager().reloadModel();
	}

	@Test
	public void aRequestThroughTheGatewayCreatesTheCompanyInNaNa() throws Exception {
		TrinityGateWay tGateWay = ((TrinityGateWayHome) EJBHomeFactory.getInstance().lookUpHome(TrinityGateWayHome.class,
				"TrinityGateWay")).create();
		// Turned on before the requests are sent. restore resets it after the test.
		SysIntFixture.switchOn("Trinity");
		String tReply = tGateWay.trinityGateWay("<Request><RequestMethod>createCompany</RequestMethod><RequestContent>"
				+ "<CompanyDto><companyCode>TriT-GW</companyCode><name>Gateway company</name></CompanyDto></RequestContent></Request>");
		assertTrue(tReply, tReply.contains("<ReturnStatus>Y</ReturnStatus>"));
		assertEquals("Gateway company", ServiceLocator.getInstance().getOrgManagerLocal().getOrgDTOById("TriT-GW").getName());
		// The query names the company by its id, which is the code given at creation, and the
		// reply must carry its name.
		tReply = tGateWay.trinityGateWay("<Request><RequestMethod>queryCompany</RequestMethod><RequestContent>"
				+ "<CompanyDto><id>TriT-GW</id></CompanyDto></RequestContent></Request>");
		assertTrue(tReply, tReply.contains("Gateway company"));
	}
}
