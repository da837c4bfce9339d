/*
 * Keeps the EasyFlow model as an XML file at nana.home/conf/easyflow_cfg.xml. getModel reads the
 * whole file in the configured charset, parses it, checks the EASYFLOW_CONFIG root and lets the
 * model build its properties from the MODEL_CONFIG and SERVERS_CONFIG sections. When the file is
 * absent, it writes a default model back through updateModel. The path and charset are static, so
 * every instance shares them.
 */
package com.welrivel.nana.services.sysintegration.easyflow.dao;

import com.welrivel.nana.domain.sysintegration.easyflow.model.EasyFlowModel;
import com.welrivel.nana.services.exception.DAOException;
import com.welrivel.nana.services.exception.NotFoundException;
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

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;

public class OJBEasyFlowDao implements IEasyFlowDao {
	
	public static final String PROPERTY_PATH_KEY_VALUE = "nana.home";
	
	public static final String SUBDIR = "conf";
	
	public static final String EASYFLOW_PROPERTY_FILE_NAME = "easyflow_cfg.xml";
	private static NaNaLog log = NaNaLogFactory.getLog(OJBEasyFlowDao.class);
	
	/**
	 * Cached path, which stays null while nana.home is unset, so each getFullFileName call tries
	 * again.
	 */
	private static String fullFileName = null;
	/**
	 * Charset name used when reading and writing; it is static, so setEncode affects all instances.
	 */
	private static String Encode="UTF8";
	
	/**
	 * 查询默认EasyFlowModel，先从XMl读入，再将其返写入Model之中<br>
	 * @throws DAOException
	 * @return EasyFlowModel
	 */	
	public EasyFlowModel getModel() throws DAOException {
		// Created before the try so that the catch blocks that swallow errors can still return
		// this partly filled or default model.
		EasyFlowModel tModel = new EasyFlowModel();
		try {
			log.info("Begin to get EasyFlow Model...");
			String tmpString="";
			String tCFGCXT="";
			// With nana.home unset the path is null, new File throws NullPointerException, and the
			// last catch logs a warning and returns the empty model.
			File tCfgFile= new File(getFullFileName());
			if(tCfgFile.exists()){//若config文件存在，读作xml串填入
				log.info("Begin to load EasyFlow property from "+getFullFileName());
				FileInputStream cfgIStream=new FileInputStream(tCfgFile);
				try {
					BufferedReader in = new BufferedReader(new InputStreamReader(cfgIStream,getEncode()));
					// Lines are joined with a line break, so tokens split across lines stay
					// separated in the XML text.
					while ((tmpString = in.readLine())!=null) {
						tCFGCXT+=tmpString+"\n";
					}
					in.close();
				} finally {
					cfgIStream.close();
				}
				try {
					log.info("Begin to build EasyFlow Model from xml string..");
					if(log.isDebugEnabled())
						log.debug("EasyFlow Model xml string:"+tCFGCXT);
					Document tDoc;
					tDoc = Dom4jUtil.buildXmlDoc(tCFGCXT);
					Element tRoot= tDoc.getRootElement();
					// Thrown inside the outer try; the outer catch passes it on to the caller.
					if(!tRoot.getName().equals("EASYFLOW_CONFIG")){//XML 类别出错
						log.error("Context in file is not vaild for Trinity Configuration.");
						throw new DAOException("Context in file is not vaild for Trinity Configuration.");
					}
					// A missing section throws NotFoundException, which the outer catch logs as a
					// warning before returning the model as built so far.
					tModel.setModelCfgElement(getEleByTagName(tRoot,"MODEL_CONFIG"));
					tModel.setServerElement(getEleByTagName(tRoot,"SERVERS_CONFIG"));
					tModel.generatePropertyFromPersistenceFields();//依载入情况重新生成默认数据
					// The element references are dropped once the model has derived its properties
					// from them.
					tModel.setModelCfgElement(null);
					tModel.setServerElement(null);
					log.info("Get Trinity Model successed.");
				} catch (DocumentException e) {
					log.error("Can not convert easyflow_cfg.xml to dom4j document.",e);
					throw new DAOException("Can not convert easyflow_cfg.xml to dom4j document.", e);
				}
			}else{//config文件不存在,生成默认配置文件。
				tModel.getServers().getDefaultServer();//确保默认Server存在主属性
				// The default model is saved at once so that the next call finds a file, and a
				// write failure lands in a catch that warns and still returns the model.
				this.updateModel(tModel);
			}
			return  tModel;
		} catch (FileNotFoundException e) {
			if(log.isWarnEnabled())
				log.warn("Can not find file:easyflow_cfg.xml in NaNa Home.",e);
			return  tModel;
		} catch (UnsupportedEncodingException e) {
			throw new DAOException("Can not read file:easyflow_cfg.xml in NaNa Home.", e);
		} catch (IOException e) {
			throw new DAOException("Can not read file:easyflow_cfg.xml in NaNa Home.", e);
		} catch (NotFoundException e) {
			if(log.isWarnEnabled())
				log.warn("Can not get Element in easyflow_cfg.xml" , e);
			return  tModel;
		} catch (DAOException e) {
			// Rethrown so that the root-name and parse errors above are not swallowed by the
			// general catch below.
			throw e;
		} catch (Exception e) {
			if(log.isWarnEnabled())
				log.warn("Can not generate default config file as:"+getFullFileName(), e);
			return  tModel;
		}
	}

	/**
	 * Looks up a direct child by name and turns its absence into NotFoundException rather than
	 * returning null.
	 */
	private Element getEleByTagName(Element pParent, String pTagName) throws NotFoundException {
		Element tEle=pParent.element(pTagName);
		if(tEle==null){
			throw new NotFoundException("Can not found elements named:"+pTagName);
		}
		return tEle;
	}
	
	
	/**
	 *  Store Model
	 * @param pModelDTO EasyFlowModel
	 * @throws Exception
	 */
	public synchronized void updateModel(EasyFlowModel pModelDTO) throws Exception {
		// A null model is a no-op, and nothing is written.
		if(pModelDTO==null)
			return;
		log.info("Begin to update Trinity Model...");
		String tXml = pModelDTO.getPersistenceXml();
		// false truncates the file; the text is encoded with getEncode(), the charset used when
		// reading.
		FileOutputStream tOStream = new FileOutputStream(getFullFileName(),false);
		try {
			Writer tWriter = new OutputStreamWriter(tOStream, getEncode());
			tWriter.write(tXml.toCharArray());
			tWriter.close();
		} finally {
			tOStream.close();
		}
		log.info("Update Trinity Model successed.");
	}
	
	public static String getFullFileName(){
		if(fullFileName==null)
			iniFullFileName();
		return fullFileName;
	}
	
	private static String iniFullFileName(){
		String tNaNaHome = System.getProperty(PROPERTY_PATH_KEY_VALUE);
		if(tNaNaHome!=null){
			// Example: nana.home=/opt/nana gives /opt/nana/conf/easyflow_cfg.xml.
			fullFileName = System.getProperty("nana.home")+"/"+SUBDIR+"/"+EASYFLOW_PROPERTY_FILE_NAME;
		}else{
			log.error("When your application is Jboss, concatenate \"-Dnana.home = %NANA_HOME%\" \n" +
					"to \"set JAVA_OPTS=%JAVA_OPTS% -Dprogram.name=%PROGNAME% \" in run.bat file of Jboss.\n" +
					"Don't forget set a env that its name is NANA_HOME and value is location of NaNa dir.");
		}
		return fullFileName;
	}

	public static String getEncode() {
		return Encode;
	}

	/**
	 * Takes effect on the next read or write, and a charset name the JVM does not support makes
	 * getModel fail with DAOException and updateModel throw UnsupportedEncodingException.
	 */
	public static void setEncode(String encode) {
		Encode = encode;
	}

	
  
}
