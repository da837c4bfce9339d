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

import org.junit.BeforeClass;
import org.junit.Test;

/** The EasyFlow model, kept in $nana.home/conf/easyflow_cfg.xml (put back after the test). */
public class EasyFlowManagerTest {

	@BeforeClass
	public static void start() throws Exception {
		SysIntFixture.start();
	}

	@Test
	public void aStoredConfigValueIsReadBackAfterReload() throws Exception {
		File tFile = new File(OJBEasyFlowDao.getFullFileName());
		byte[] tOriginal = tFile.exists() ? Files.readAllBytes(tFile.toPath()) : null;
		EasyFlowManager tManager = ((EasyFlowManagerHome) EJBHomeFactory.getInstance().lookUpHome(EasyFlowManagerHome.class,
				"EasyFlowManager")).create();
		try {
			EasyFlowModel tModel = tManager.getModel();
			tModel.putConfigValue("EfT-KEY", "EfT-VALUE");
			tManager.updateModel(tModel);
			assertEquals("EfT-VALUE", tManager.reloadModel().getConfigByKey("EfT-KEY"));
		} finally {
			if (tOriginal != null) {
				Files.write(tFile.toPath(), tOriginal);
			} else {
				tFile.delete();
			}
			tManager.reloadModel();
		}
	}

	@Test
	public void aValueOfTwoLinesIsReadBackWithItsLineBreak() throws Exception {
		File tFile = new File(OJBEasyFlowDao.getFullFileName());
		byte[] tOriginal = tFile.exists() ? Files.readAllBytes(tFile.toPath()) : null;
		EasyFlowManager tManager = ((EasyFlowManagerHome) EJBHomeFactory.getInstance().lookUpHome(EasyFlowManagerHome.class,
				"EasyFlowManager")).create();
		try {
			EasyFlowModel tModel = tManager.getModel();
			tModel.putConfigValue("EfT-NOTE", "first line\nsecond line");
			tManager.updateModel(tModel);
			assertEquals("first line\nsecond line", tManager.reloadModel().getConfigByKey("EfT-NOTE"));
		} finally {
			if (tOriginal != null) {
				Files.write(tFile.toPath(), tOriginal);
			} else {
				tFile.delete();
			}
			tManager.reloadModel();
		}
	}

	@Test
	public void aCutOffConfigFileIsNotTakenForAnEmptyModel() throws Exception {
		File tFile = new File(OJBEasyFlowDao.getFullFileName());
		byte[] tOriginal = tFile.exists() ? Files.readAllBytes(tFile.toPath()) : null;
		EasyFlowManager tManager = ((EasyFlowManagerHome) EJBHomeFactory.getInstance().lookUpHome(EasyFlowManagerHome.class,
				"EasyFlowManager")).create();
		try {
			Files.write(tFile.toPath(), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<EASYFLOW_CONFIG><MODEL_CONFIG/>".getBytes("UTF-8"));
			tManager.reloadModel();
			fail("a cut-off easyflow_cfg.xml was read as a model");
		} catch (RemoteException e) {
			// the reload is refused; the model read before stays
		} finally {
			if (tOriginal != null) {
				Files.write(tFile.toPath(), tOriginal);
			} else {
				tFile.delete();
			}
			tManager.reloadModel();
		}
	}
}
