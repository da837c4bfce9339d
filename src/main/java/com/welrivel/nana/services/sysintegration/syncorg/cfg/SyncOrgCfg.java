/*
 * Holds the process-wide organisation sync configuration: global properties loaded through
 * AppProperties, plus a map from step id to StepCfgs read from SyncStep_config.xml. getInstance
 * lazily builds one shared object. Its constructor first parses the step file, then loads the
 * global properties and builds an OrgXMLGenerator from their getTxType value. Callers query
 * per-step switches through isEnable, isAddData and related methods, which fall back to fixed
 * defaults for steps missing from the map. Edited settings go back in through applyConfig and
 * applyStepCfg, and are exported with applyCurrentCfgToProp and applyCurrentStepToDOM.
 */
package com.welrivel.nana.services.sysintegration.syncorg.cfg;

import com.welrivel.nana.services.sysintegration.syncorg.util.OrgXMLGenerator;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.io.IOUtils;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.dom4j.tree.DefaultDocument;
import org.dom4j.tree.DefaultElement;
import org.xml.sax.SAXException;

public class SyncOrgCfg
{
    private static NaNaLog log = NaNaLogFactory.getLog(SyncOrgCfg.class);
    
    public final static String CFG_VERSION = "1.2.6";
    public final static String VERSION = "version";
    public final static String REMOVE_ACTION = "remove";
    public final static String MODIFY_ACTION = "modify";
    public final static String ADD_ACTION = "add";
    public final static String ROOT_FRAGMENT = "type";
    public final static String STEP_CFGS = "StepCfgs";
        
    /**
     * getGlobalCfg reads SyncTable.properties first and falls back to SyncOrg.properties,
     * converting its content into the former.
     */
    public static final String DB_PROPERTIES_FILE_121x = "SyncOrg.properties";
    public static final String DB_PROPERTIES_FILE_XML_122x = "SyncTable.properties";
    public static final String STEP_CONFIG_FILE = "SyncStep_config.xml";
    public static final String TABLE_NAMES = "TableNames.txt";
    
    // eMail address separator
    public final static String MAIL_ADDR_SEEPARATOR = ",";

    public final static String PATTERN_TOKEN = "TOKEN";
    
    public final static String PATTERN_FROM_DB = "FROM_DB";
    public final static String PATTERN_TO_DB = "TO_DB";
    public final static String PATTERN_SYNC_SUMMARY = "SYNC_SUMMARY";
    public final static String PATTERN_2PHASE_SUMMARY = "2PHASE_SUMMARY";
    public final static String PATTERN_BR = "BR_BR";

    // 单件对象
    private static SyncOrgCfg instance;
    /**
     * Character set used to decode the step XML file; it is static, so setEncode affects every
     * instance.
     */
    private static String encode = "UTF-8";
    
    private AppProperties globalCfg = null;

    private Map<String, StepCfgs> stepCfg = null;

    private OrgXMLGenerator xmlGeneratir = null;

    public static SyncOrgCfg getInstance() throws IOException
    {
        // Builds on the first call only; after removeInstance the next call builds a fresh object
        // and rereads both files.
        if (instance == null)
        {
            instance = new SyncOrgCfg();
        }
        return instance;
    }
    
    public static void removeInstance()
    {
        instance = null;
    }

    public void reloadCfg() throws IOException, DocumentException
    {
        // Clearing globalCfg forces getGlobalCfg to reread the properties file. The step map is
        // not cleared, so iniStepsCfg overwrites ids found in the file and keeps entries for ids
        // the file no longer lists.
        setGlobalCfg(null);
        this.getGlobalCfg();//Load Global Cfg
        iniStepsCfg();//Reload Step Cfg
    }
    
    public URL getPropURL()
    {
        // Resolved through the current thread's context class loader; getResource returns null
        // when the file is not on the class path.
        return Thread.currentThread().getContextClassLoader().getResource(
            SyncOrgCfg.DB_PROPERTIES_FILE_XML_122x);
    }
    
    public URL getStepXMLURL()
    {
        return Thread.currentThread().getContextClassLoader().getResource(
            SyncOrgCfg.STEP_CONFIG_FILE);
    }
    
    /*
     * 构造函数
     */
    public SyncOrgCfg() throws IOException
    {
        try
        {
            // Steps are parsed before the global properties are loaded. A DocumentException from
            // the step file is rethrown unchecked, while a missing file surfaces as an
            // IOException.
            iniStepsCfg();
            setXmlGeneratir(OrgXMLGenerator.newInstance(this.getGlobalCfg()
                    .getTxType()));
        }
        catch (DocumentException e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * 将当前配置信息放入一个Properties中,以便于传递
     * 
     * @return 当前Properties中存储的参数
     */
    public Properties applyCurrentCfgToProp()
    {
        return getGlobalCfg().applyCurrentCfgToProp();
    }
    
    public Document applyCurrentStepToDOM()
    {
        Document tDoc = new DefaultDocument();
        
        // Only steps present in the map are written, in STEP_IDS iteration order, so the output
        // holds only elements that iniStepsCfg accepts.
        Element tRoot = new DefaultElement(STEP_CFGS);
        tRoot.addAttribute(VERSION, SyncOrgCfg.CFG_VERSION);
        
        for(String tStepID : StepCfgs.STEP_IDS)
        {
            StepCfgs tCfg = getStepCfg().get(tStepID);
            if(tCfg != null)
            {
                Element tEle = tCfg.asElement();
                tRoot.add(tEle);
            }
        }
        
        tDoc.setRootElement(tRoot);
        
        return tDoc;
    }

    /**
     * 将传入的Properties格式的数据应用到GlobalCfg对象中
     * 
     * @param pPorperties
     *            应用到GlobalCfg对象中的Properties格式数据
     */
    public void applyConfig(Properties pPorperties)
    {
        // A null argument is ignored rather than clearing the global settings.
        if (pPorperties != null)
        {
            getGlobalCfg().applyProperties(pPorperties);
        }
    }

    /**
     * 该方法初始化了StepCfgMap.
     * 
     * SyncStep_config.xml是默认的Step执行与否的配置文件
     * 
     * @throws DocumentException 
     * @throws IOException 
     */
    public void iniStepsCfg() throws IOException, DocumentException
    {
        // Without the nana.home system property the path stays "", so FileInputStream fails and
        // the method throws FileNotFoundException after printing setup hints.
        String tFullPropertyFileName = "";
		if (System.getProperty("nana.home") != null) {
			System.out.println("SyncStep_config.xml path: "+System.getProperty("nana.home") + "/"
					+ "conf/syncorg" + "/"
					+ SyncOrgCfg.STEP_CONFIG_FILE);
			tFullPropertyFileName = System.getProperty("nana.home") + "/"
					+ "conf/syncorg" + "/"
					+ SyncOrgCfg.STEP_CONFIG_FILE;
			
		} else {
			// 如果在Jboss上运行，请使用如下指令
			System.out.println("When your application is Jboss, concatenate \"-Dnana.home = %NANA_HOME%\" \n" +
					"to \"set JAVA_OPTS=%JAVA_OPTS% -Dprogram.name=%PROGNAME% \" in run.bat file of Jboss.\n" +
					"Don't forget set a env that its name is NANA_HOME and value is location of NaNa dir.");
		}
		InputStream tStream ;

		try {
			tStream = new FileInputStream(tFullPropertyFileName);
		} catch (Exception e) {
			throw new FileNotFoundException("Can not find file:"
					+ SyncOrgCfg.STEP_CONFIG_FILE + " in NaNa/conf/syncorg.");
		}

		// ==============================================
		log.info("Begin to build Step Config from xml string..");

		String tXmlDocContent;
		try {
			// Reads the whole file into a string using getEncode(); the finally block closes the
			// stream even when decoding fails.
			tXmlDocContent = IOUtils.toString(tStream, getEncode());
		} finally {
			tStream.close();
		}
		// 解析时不加载外部实体
		SAXReader tReader = new SAXReader();
		try {
			// Turns off external entity and external DTD loading. If the parser rejects a feature,
			// a warning is logged and parsing goes ahead.
			tReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			tReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			tReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException e) {
			log.warn("Can not disable external entities of xml parser.", e);
		}
		Document tDoc = tReader.read(new StringReader(tXmlDocContent));
		Element tRoot = tDoc.getRootElement();

		log.info("\nStepConfig content is:\n" + tDoc.asXML());
		// Any root element other than StepCfgs throws before the map is touched.
		if (!STEP_CFGS.equals(tRoot.getName())) {
			throw new IllegalArgumentException(
					"Root Element Tag must be:StepCfgs");
		}

		// Only direct Step children are read. Each becomes a StepCfgs, which throws for an
		// unsupported id, and a later step with the same id replaces an earlier one. Steps added
		// before such an exception stay in the map.
		List<?> tStepCfgList = tRoot.elements(StepCfgs.STEP);
		for (int i = 0; i < tStepCfgList.size(); i++) {
			Element tStepEle = (Element) tStepCfgList.get(i);
			StepCfgs tCfg = new StepCfgs(tStepEle);
			addStepCfg(tCfg);
		}
    }

    public void applyStepCfg(Map<?, ?> pStepDataMap)
    {
        // Copies only entries whose key is a supported step id and whose value is a StepCfgs. Each
        // entry is stored under the map key even if the value's own id differs.
        if (pStepDataMap != null && pStepDataMap.size() > 0)
        {
            for(String tKey : StepCfgs.STEP_IDS)
            {
                if(pStepDataMap.containsKey(tKey))
                {
                    Object tObj = pStepDataMap.get(tKey);
                    if(tObj instanceof StepCfgs)
                        getStepCfg().put(tKey, (StepCfgs)tObj);
                }
            }
        }
    }

    /**
     * 根据步名称获取当前步的不同步的字段
     * 
     * @param pStepID
     *            当前请求的同步步
     * @return 当前同步步中不同步的字段数据Set
     */
    public Set<String> getNoSyncFieldByStep(String pStepID)
    {
        // A known step returns its live set, so changes to it change the config; an unknown step
        // gets a new empty set on each call.
        if (getStepCfg().containsKey(pStepID))
        {
            return getStepCfg().get(pStepID).getFieldsNoSync();
        }
        else
        {
            /*
             * 不返回null,而是一个empty set
             */
            return new HashSet<String>();
        }
    }
    
    /**
     * Defaults for steps not in the map: isEnable and isRemoveData return false, while isAddData
     * and isUpdateData return true.
     */
    public boolean isEnable(String pID)
    {
        if(getStepCfg().containsKey(pID))
            return getStepCfg().get(pID).isEnable();
        return false;
    }
    
    /*
     * 传入一个StepID,返回当前StepID的参数
     * 配置文件中没有该Step的配置项时返回true
     */
    public boolean isAddData(String pID)
    {
        if(getStepCfg().containsKey(pID))
            return getStepCfg().get(pID).isAddData();
        return true;
    }
    
    public boolean isUpdateData(String pID)
    {
        if(getStepCfg().containsKey(pID))
            return getStepCfg().get(pID).isUpdateData();
        return true;
    }
    
    public boolean isRemoveData(String pID)
    {
        if(getStepCfg().containsKey(pID))
            return getStepCfg().get(pID).isRemoveData();
        return false;
    }

    /**
     * 传入值若包含在不需同步的字段中,则返回true,否则返回false
     * 
     * @param pStepId
     *            当前同步步
     * @param pField
     *            待同步目标字段
     * @return 如果步存在,字段不在不同步字段集合中,则返回false,否则返回true
     */
    public boolean isFieldNoNeedSync(String pStepId, String pField)
    {
        // An unconfigured step returns true, so every one of its fields counts as not to be
        // synced. For a configured step, only the listed names return true.
        StepCfgs tCfgs = getStepCfg().get(pStepId);
        if (tCfgs != null)
        {
            return tCfgs.getFieldsNoSync().contains(pField);
        }
        return true;
    }

    public void addStepCfg(StepCfgs pCfg)
    {
        // A null config or a null id is skipped; an existing entry with the same id is replaced.
        if(pCfg != null && pCfg.getId() != null)
            getStepCfg().put(pCfg.getId(), pCfg);
    }
    
    public void removeStepCfg(String pId)
    {
        getStepCfg().remove(pId);
    }

    public Map<String, StepCfgs> getStepCfg()
    {
        // Created lazily, so this never returns null, even after setStepCfg(null).
        if (stepCfg == null)
        {
            stepCfg = new HashMap<String, StepCfgs>();
        }
        return stepCfg;
    }

    public void setStepCfg(Map<String, StepCfgs> pStepCfg)
    {
        stepCfg = pStepCfg;
    }

    /**
     * @return 全局参数对象
     */
    public AppProperties getGlobalCfg()
    {
        // Loads the new file first. On IOException it loads the old file, then writes its
        // properties as XML to SyncTable.properties in the same directory, with a timestamped
        // comment, so the next load finds the new format. If loading the old file or writing the
        // new one fails, a RuntimeException is thrown.
        if (globalCfg == null)
        {
            try
            {
                globalCfg = new AppProperties(SyncOrgCfg.DB_PROPERTIES_FILE_XML_122x);
            }
            catch (IOException e)
            {
                log.warn("Can not load new version cfg file:SyncTable.properties, we try the old one.", e);
                // 读取旧版文件，生成新版文件
                try
                {
                    globalCfg = new AppProperties(SyncOrgCfg.DB_PROPERTIES_FILE_121x);

                    // step 1
                    URL tOldURL = Thread.currentThread().getContextClassLoader()
                            .getResource(SyncOrgCfg.DB_PROPERTIES_FILE_121x);
                    // The parent directory of the old file's class-path URL decides where the new
                    // file goes, e.g. .../conf/SyncOrg.properties leads to
                    // .../conf/SyncTable.properties.
                    String tFilePath = tOldURL.getFile();
                    File tFile = new File(tFilePath);
                    String tParentPath = tFile.getParent();
                    String tNewPath = tParentPath + "/" + SyncOrgCfg.DB_PROPERTIES_FILE_XML_122x;
                    File tNew = new File(tNewPath);
                    if (!tNew.exists())
                    {
                        tNew.createNewFile();
                    }
                    // step 2
                    Properties tProp = globalCfg.applyCurrentCfgToProp();
                    FileOutputStream tStream = new FileOutputStream(tNew);
                    Calendar tCal = Calendar.getInstance();
                    SimpleDateFormat tFormat = new SimpleDateFormat("yyyyMMdd-HH:mm:ss");
                    tProp.storeToXML(tStream, 
                            "Created by SyncTable Util at " + tFormat.format(tCal.getTime()));
                    tStream.flush();
                    tStream.close();
                }
                catch (IOException e1)
                {// 读取就版本也失败,抛出异常,让用户检查
                    String tMsg = "Can not load old version cfg file:" + SyncOrgCfg.DB_PROPERTIES_FILE_121x + ", too.";
                    log.warn(tMsg, e1);
                    throw new RuntimeException(tMsg, e1);
                }

            }
        }
        return globalCfg;
    }

    /**
     * @param pGlobalCfg
     *            全局参数对象设置
     */
    public void setGlobalCfg(AppProperties pGlobalCfg)
    {
        globalCfg = pGlobalCfg;
    }

    /**
     * 当前的同步实例
     * 
     * @return 同步实例
     */
    public OrgXMLGenerator getXmlGenerator()
    {
        // Set by the constructor; reloadCfg does not replace it.
        return xmlGeneratir;
    }

    /**
     * 设置当前同步实例
     * 
     * @param pXmlGeneratir
     *            当前同步实例化Generator
     */
    public void setXmlGeneratir(OrgXMLGenerator pXmlGeneratir)
    {
        xmlGeneratir = pXmlGeneratir;
    }

    public static String getEncode()
    {
        return encode;
    }

    public static void setEncode(String pEncode)
    {
        encode = pEncode;
    }
}
