/*
 * Loads and saves the Trinity configuration as an XML file at nana.home/conf/Trinity.property, and
 * keeps the ApplicationDefinition objects it references in step with the persistence store.
 * getModel parses the file into a TrinityModel and replaces each application entry with the
 * definition read back by OID; when the file is absent, it writes a default file through
 * updateModel. updateModel first creates or merges each application in the model, then removes the
 * listed OIDs, and only then rewrites the file, so OIDs set on new definitions are in place before
 * the XML is produced. The file path and the character encoding are static and shared by all
 * instances.
 */
package com.welrivel.nana.services.sysintegration.trinity.dao;

import com.welrivel.nana.domain.sysintegration.trinity.model.TrinityModel;
import com.welrivel.nana.domain.workflow_definition.ApplicationDefinition;
import com.welrivel.nana.persistence.DirtyObjectException;
import com.welrivel.nana.persistence.LockType;
import com.welrivel.nana.persistence.ObjectNotFoundException;
import com.welrivel.nana.persistence.PersistenceException;
import com.welrivel.nana.persistence.PersistentObjectHelper;
import com.welrivel.nana.services.exception.DAOException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.util.Dom4jUtil;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;

public class OJBTrinityDao implements ITrinityDao{
	public static final String PROPERTY_PATH_KEY_VALUE = "nana.home";

	public static final String SUBDIR = "conf";

	public static final String TRINITY_PROPERTY_FILE_NAME = "Trinity.property";

	private static NaNaLog log = NaNaLogFactory.getLog(OJBTrinityDao.class);

	/**
	 * Resolved lazily by getFullFileName from the nana.home system property; it stays null, and
	 * resolution is retried on each call, while that property is unset.
	 */
	private static String fullFileName = null;

	/**
	 * Charset name used for both reading and writing the file; setEncode changes it for every
	 * instance at once.
	 */
	private static String Encode = "UTF8";

	private PersistentObjectHelper objectHelper;

	/**
	 * 初始化后从XML文件获得Model
	 * 
	 * @see com.welrivel.nana.services.sysintegration.trinity.dao.ITrinityDao#getModel()
	 */
	public synchronized TrinityModel getModel() throws DAOException {
		TrinityModel tModel = new TrinityModel();
		try {
			log.info("Begin to get Trinirty Model...");
			String tmpString = "";
			String tCFGCXT = "";
			File tCfgFile = new File(getFullFileName());
			if (tCfgFile.exists()) {

				log.info("Begin to load Trinirty property from "
						+ getFullFileName());
				FileInputStream cfgIStream = new FileInputStream(tCfgFile);
				try {
					BufferedReader in = new BufferedReader(new InputStreamReader(
							cfgIStream, getEncode()));
					// Lines are rejoined with a newline after each one, so the parsed text ends
					// with a newline even if the file did not.
					while ((tmpString = in.readLine()) != null) {
						tCFGCXT += tmpString + "\n";
					}
					in.close();
				} finally {
					cfgIStream.close();
				}
				try {
					log
							.info("Begin to build Trinirty Model from xml string..");
					if (log.isDebugEnabled()) {
						log.debug("Trinirty Model xml string:" + tCFGCXT);
					}
					Document tDoc = Dom4jUtil.buildXmlDoc(tCFGCXT);
					// 对结构进行验证
					Element tRoot = tDoc.getRootElement();

					// The root must be TRINITY_CONFIG and must contain APP_CONFIG,
					// PROCESS_MAPPING_CONFIG, MODEL_CONFIG and SERVERS_CONFIG. A missing child
					// raises NotFoundException, which the outer handler only logs, so the partly
					// filled model is returned instead of an error.
					if (!tRoot.getName().equals("TRINITY_CONFIG")) {
						log
								.error("Context in file is not vaild for Trinity Configuration.");
						throw new DAOException(
								"Context in file is not vaild for Trinity Configuration.");
					}
					tModel.setAppElement(getEleByTagName(tRoot, "APP_CONFIG"));
					tModel.setMappingElement(getEleByTagName(tRoot,
							"PROCESS_MAPPING_CONFIG"));
					tModel.setModelCfgElement(getEleByTagName(tRoot,
							"MODEL_CONFIG"));
					tModel
							.setServerElement(getEleByTagName(tRoot,
									"SERVERS_CONFIG"));

					// Properties are derived while the four elements are attached; the element
					// references are cleared afterwards, so the returned model holds no parsed
					// elements.
					tModel.generatePropertyFromPersistenceFields();

					tModel.setAppElement(null);
					tModel.setMappingElement(null);
					tModel.setModelCfgElement(null);
					tModel.setServerElement(null);

					// An app entry may hold either an ApplicationDefinition or an OID string.
					// Either way, the definition is re-read from the store by OID and stored back
					// under the same key through addAppDef.
					Iterator it = tModel.getAppMap().keySet().iterator();
					while(it.hasNext()){
						Object tKey = it.next();
						Object tValue = tModel.getAppMap().get(tKey);
						ApplicationDefinition tDef = null;
						if(tValue instanceof ApplicationDefinition){
							tDef = getAppDefByOID(((ApplicationDefinition)tValue).getOID());
						}else{
							tDef = getAppDefByOID(tValue.toString());
						}
						tModel.addAppDef(tKey.toString(),tDef);
					}					
					
					log.info("Get Trinity Model successed.");
				} catch (DocumentException e) {
					log
							.error(
									"Can not convert Trinity.property to dom4j document.",
									e);
					throw e;
				}
			} else {
				// 生成一个新的配置文件Trinity.property
				tModel.getServers().getDefaultServer();
				// With no file present, getDefaultServer is called on the model's servers first;
				// the model is then written out as a new configuration file with nothing to
				// remove.
				updateModel(tModel, null);
			}

		} catch (FileNotFoundException e) {
			// A missing file only logs a warning and returns the empty model. Encoding, I/O and
			// XML errors become DAOException, while any other exception, including one from
			// writing the default file, is logged and the model is returned as it stands.
			if (log.isWarnEnabled()) {
				log.warn("Can not find file:" + TRINITY_PROPERTY_FILE_NAME
						+ " in NaNa Home.", e);
			}
		} catch (UnsupportedEncodingException e) {
			throw new DAOException("Can not read file:"
					+ TRINITY_PROPERTY_FILE_NAME + " in NaNa Home.", e);
		} catch (IOException e) {
			throw new DAOException("Can not read file:"
					+ TRINITY_PROPERTY_FILE_NAME + " in NaNa Home.", e);
		} catch (NotFoundException e) {
			if (log.isWarnEnabled()) {
				log.warn("Can not get Element in " + TRINITY_PROPERTY_FILE_NAME
						, e);
			}
		} catch (DocumentException e) {
			throw new DAOException("Can not convert "
					+ TRINITY_PROPERTY_FILE_NAME + " to dom4j document.", e);
		} catch (DAOException e) {
			throw e;
		} catch (Exception e) {
			if (log.isWarnEnabled()) {
				log.warn("Can not generate default config file as:"
						+ getFullFileName(), e);
			}
		}
		return tModel;
	}

	private Element getEleByTagName(Element pParent, String pTagName)
			throws NotFoundException {
		// dom4j's element returns the first direct child with that name or null, and null is
		// turned into NotFoundException here.
		Element tEle = pParent.element(pTagName);
		if (tEle == null)
			throw new NotFoundException("Can not found elements named:"
					+ pTagName);
		return tEle;
	}

	/**
	 * 更新ApplicationDefinition并将XML信息写入XML文件中
	 * 
	 * @see com.welrivel.nana.services.sysintegration.trinity.dao.ITrinityDao#updateModel(com.welrivel.nana.domain.sysintegration.trinity.model.TrinityModel, java.util.List)
	 */
	public synchronized void updateModel(TrinityModel pModelDTO,
			List pRemoveAppList) throws Exception {
		// 更新TrinityModel中的ApplicationDefinition和XML
		if (pModelDTO != null) {
			log.info("Begin to update Trinity Model...");
			log.info("update ApplicationDefiniton in Trinity Model...");
			// Only ApplicationDefinition values are saved; when a definition had no OID, the OID
			// returned by updateApp is written onto it.
			Iterator it = pModelDTO.getAppMap().values().iterator();
			while (it.hasNext()) {
				Object tObj = it.next();
				if (tObj instanceof ApplicationDefinition) {
					String tOID = updateApp((ApplicationDefinition) tObj);
					if(((ApplicationDefinition) tObj).getOID() == null){
						((ApplicationDefinition) tObj).setOID(tOID);
					}
				}
			}
			log.info("update ApplicationDefiniton in Trinity Model complete.");

			log.info("remove ApplicationDefiniton...");
			// Removal entries are OIDs. Non-String entries are skipped, and a null or empty list
			// removes nothing.
			if (pRemoveAppList != null && pRemoveAppList.size() > 0) {
				it = pRemoveAppList.iterator();
				while (it.hasNext()) {
					Object tObj = it.next();
					if (tObj instanceof String) {
						removeApp(tObj.toString());
					}
				}
			}
			log.info("remove ApplicationDefiniton complete.");

			// 更新Trinity.Property
			String tXml = pModelDTO.getPersistenceXml();
			// Opening with append set to false truncates the existing file, so the whole file is
			// replaced by the model's persistence XML written in the current encoding.
			FileOutputStream tOStream = new FileOutputStream(getFullFileName(), false);
			try {
				Writer tWriter = new OutputStreamWriter(tOStream, getEncode());
				tWriter.write(tXml.toCharArray());
				tWriter.close();
			} finally {
				tOStream.close();
			}
			log.info("Update Trinity Model successed.");
		}
	}

	/* (non-Javadoc)
	 * @see com.welrivel.nana.services.sysintegration.trinity.dao.ITrinityDao#getAppDefByOID(java.lang.String)
	 */
	public ApplicationDefinition getAppDefByOID(String pOID) throws DAOException {
		// A null or empty OID is rejected with IllegalArgumentException before any query runs.
		if(pOID != null && !"".equals(pOID)){
			
			ApplicationDefinition tDef = null;
			try{
				String tOQL =
                    "select o from com.welrivel.nana.domain.workflow_definition.ApplicationDefinition "+
                    " where ( OID = $1)" ;
				
				tDef = (ApplicationDefinition)getObjectHelper().findSingleton(tOQL, LockType.NOLOCK, pOID);
			}catch (PersistenceException e) {
                e.printStackTrace();
                // Discarding the helper makes getObjectHelper build a new one for the next lookup
                // after a persistence failure. A missing object becomes DAOException, and any
                // other failure becomes ServiceException.
                setObjectHelper(null);
                throw new ServiceException("PersistentObjectHelper",
                        "findByPrimaryKey()", e);
            } catch (ObjectNotFoundException e) {
				e.printStackTrace();
				throw new DAOException("Can not found Object from ApplicationDefinition OID:"+pOID,e);
			} catch (Exception e) {
                e.printStackTrace();
                throw new ServiceException("PersistentObjectHelper",
                        "findByPrimaryKey()", e);
            }
			return tDef;
		}else{
			throw new IllegalArgumentException("The arguement 'pOID' can not be null neither empty!");
		}
	}
	
	/**
     *  将要删除的应用删除
     * @param pOID
     * @throws PersistenceException
     */
    private synchronized void removeApp(String pOID)
            throws PersistenceException {
        // A null OID is skipped without touching the store.
        if (pOID != null) {
			getObjectHelper().remove(ApplicationDefinition.class, pOID);
        }
    }

	private synchronized String updateApp(ApplicationDefinition pAppDto)
			throws PersistenceException, ObjectNotFoundException,
			DirtyObjectException {
		// An OID that is absent, or whose trimmed length is not 32, marks the definition as new.
		// It is created only if no stored definition has the same id; otherwise ServiceException
		// is raised. The returned OID is whatever the DTO holds after create.
		if (pAppDto.getOID() == null || pAppDto.getOID().trim().length() != 32) {
			String tOQL = "select o from com.welrivel.nana.domain.workflow_definition.ApplicationDefinition "
					+ " where ( id = $1 )";
			Collection tCol = getObjectHelper().findCollection(tOQL, pAppDto.getId());
			if (tCol == null || tCol.size() <= 0) {
				getObjectHelper().create(pAppDto);
				tCol = getObjectHelper().findCollection(tOQL, pAppDto.getId());
				log.debug("A new ApplicationDefinition:" + pAppDto.getId()
						+ "OID ='" + pAppDto.getOID()
						+ " has been created.");
			} else {
				throw new ServiceException("There is the same id existed!");
			}
			return pAppDto.getOID();
		} else {
			// An OID of 32 characters is treated as existing: the stored definition is loaded
			// under a write lock and passed with the DTO to mergeObject, and the stored
			// definition's OID is returned.
			String tOQL = "select o from com.welrivel.nana.domain.workflow_definition.ApplicationDefinition"
					+ " where ( OID = $1 )";
			ApplicationDefinition tDomainApp = (ApplicationDefinition) getObjectHelper().findSingleton(
					tOQL, 
					LockType.WRITE, pAppDto.getOID());
			getObjectHelper().mergeObject(pAppDto,tDomainApp);
			return tDomainApp.getOID();
		}
	}

	private static String iniFullFileName() {
		String tNaNaHome = System.getProperty(PROPERTY_PATH_KEY_VALUE);
		// Without nana.home the path cannot be built, so only an error with setup instructions is
		// logged and null is returned.
		if (tNaNaHome != null) {
			fullFileName = System.getProperty(PROPERTY_PATH_KEY_VALUE) + '/'
					+ SUBDIR + '/' + TRINITY_PROPERTY_FILE_NAME;
		} else {
			log
					.error("When your application is Jboss, concatenate \"-Dnana.home = %NANA_HOME%\" "
							+ "\nto \"set JAVA_OPTS=%JAVA_OPTS% -Dprogram.name=%PROGNAME% \" in run.bat file of Jboss.\n"
							+ "Don't forget set a env that its name is NANA_HOME and value is location of NaNa dir.");
		}
		return fullFileName;
	}

	public static String getFullFileName() {
		if (fullFileName == null) {
			iniFullFileName();
		}
		return fullFileName;
	}

	public static String getEncode() {
		return Encode;
	}

	public static void setEncode(String encode) {
		Encode = encode;
	}

	/**
	 * Created on first use and reused by all queries of this instance until getAppDefByOID
	 * discards it after a persistence failure.
	 */
	private PersistentObjectHelper getObjectHelper() {
		if (objectHelper == null) {
			objectHelper = new PersistentObjectHelper();
		}
		return objectHelper;
	}

	/**
	 * @param pObjectHelper
	 *            The objectHelper to set.
	 */
	private void setObjectHelper(PersistentObjectHelper pObjectHelper) {
		this.objectHelper = pObjectHelper;
	}

}
