/*
 * Tests that the EasyFlow model is written to and read back from the configuration file named by
 * OJBEasyFlowDao.getFullFileName. Before each test the file's bytes are kept, or null when it does
 * not exist. After each test the bytes are written back, or the file is deleted, and reloadModel
 * makes the manager read the restored file. The tests cover a stored value, a value with a line
 * break, and a truncated file that reload must refuse.
 */
package com.welrivel.nana.services.sysintegration.easyflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.welrivel.nana.domain.sysintegration.easyflow.model.EasyFlowModel;
import com.welrivel.nana.services.sysintegration.SysIntFixture;
import com.welrivel.nana.services.sysintegration.easyflow.dao.OJBEasyFlowDao;
import com.welrivel.nana.util.EJBHomeFactory;

import java.io.File;
import java.nio.file.Files;
import java.rmi.RemoteException;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The EasyFlow model, kept in $nana.home/conf/easyflow_cfg.xml (put back after each test). */
public class EasyFlowManagerTest {

	/**
	 * Path of the configuration file, taken fresh before each test.
	 */
	private File file;

	/**
	 * The file's content before the test, or null when there was no file.
	 */
	private byte[] original;

	private EasyFlowManager manager;

	@BeforeClass
	public static void start() throws Exception {
		SysIntFixture.start();
	}

	@Before
	public void keepTheFile() throws Exception {
		file = new File(OJBEasyFlowDao.getFullFileName());
		// Null marks that the file was absent, so putTheFileBack deletes whatever a test wrote
		// instead of restoring it.
		original = file.exists() ? Files.readAllBytes(file.toPath()) : null;
		manager = ((EasyFlowManagerHome) EJBHomeFactory.getInstance().lookUpHome(EasyFlowManagerHome.class,
				"EasyFlowManager")).create();
	}

	@After
	public void putTheFileBack() throws Exception {
		if (original != null) {
			Files.write(file.toPath(), original);
		} else {
			file.delete();
		}
		// Reloading after the file is put back drops whatever model a test left in the manager.
		manager.reloadModel();
	}

	@Test
	public void aStoredConfigValueIsReadBackAfterReload() throws Exception {
		EasyFlowModel tModel = manager.getModel();
		tModel.putConfigValue("EfT-KEY", "EfT-VALUE");
		manager.updateModel(tModel);
		// The value is read after reloadModel rather than from the model just stored, so it has to
		// pass through the file.
		assertEquals("EfT-VALUE", manager.reloadModel().getConfigByKey("EfT-KEY"));
	}

	@Test
	public void aValueOfTwoLinesIsReadBackWithItsLineBreak() throws Exception {
		EasyFlowModel tModel = manager.getModel();
		tModel.putConfigValue("EfT-NOTE", "first line\nsecond line");
		manager.updateModel(tModel);
		assertEquals("first line\nsecond line", manager.reloadModel().getConfigByKey("EfT-NOTE"));
	}

	@Test
	public void aCutOffConfigFileIsNotTakenForAnEmptyModel() throws Exception {
		// The XML stops after an opening root element and an empty MODEL_CONFIG, with no closing
		// root tag.
		Files.write(file.toPath(), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<EASYFLOW_CONFIG><MODEL_CONFIG/>".getBytes("UTF-8"));
		try {
			manager.reloadModel();
			fail("a cut-off easyflow_cfg.xml was read as a model");
		} catch (RemoteException e) {
			// the reload is refused; the model read before stays
		}
	}
}
