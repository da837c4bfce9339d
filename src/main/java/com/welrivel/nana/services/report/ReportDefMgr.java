/*
 * Manages report configurations of two kinds. Uploaded compiled report files are kept as
 * ReportUploadDefinition records plus files under nana.home/report. ReportDefinition records link
 * a process package's main process definition and a form definition to one uploaded report, and
 * isPrintforReportDefinition fills that report into a PDF. Persistence goes through a lazily
 * created PersistentObjectHelper, and after a persistence failure the helper and log are dropped
 * so the next call builds fresh ones. markRollBack also marks the container transaction
 * rollback-only, so setSessionContext must be called before any path that reaches it.
 */
package com.welrivel.nana.services.report;

import com.welrivel.nana.domain.form.FormDefinition;
import com.welrivel.nana.domain.report.ReportDefinition;
import com.welrivel.nana.domain.report.ReportUploadDefinition;
import com.welrivel.nana.domain.workflow_definition.FormType;
import com.welrivel.nana.domain.workflow_definition.FormalParameter;
import com.welrivel.nana.domain.workflow_definition.IDataType;
import com.welrivel.nana.domain.workflow_definition.ProcessDefinition;
import com.welrivel.nana.domain.workflow_definition.ProcessPackage;
import com.welrivel.nana.domain.workflow_definition.RelevantDataDefinition;
import com.welrivel.nana.persistence.JDBCReadingHelper;
import com.welrivel.nana.persistence.LockType;
import com.welrivel.nana.persistence.ObjectNotFoundException;
import com.welrivel.nana.persistence.PersistenceException;
import com.welrivel.nana.persistence.PersistentObjectHelper;
import com.welrivel.nana.services.dao.DAOFactory;
import com.welrivel.nana.services.dao.IFormDefinitionDAO;
import com.welrivel.nana.services.engine.PrsPKGMgr;
import com.welrivel.nana.services.exception.CannotCreateException;
import com.welrivel.nana.services.exception.DAOException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.util.SystemException;
import com.welrivel.nana.util.configuration.NaNaPropertiesTable;
import com.welrivel.nana.util.configuration.NaNaPropertiesType;
import com.welrivel.nana.util.configuration.PropertyKey;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ejb.SessionContext;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperRunManager;

/**
 * 報表設定元件.
 */
public class ReportDefMgr {
    /**
     * Built in the instance initializer. setLog(null) discards it and getLog() rebuilds it on
     * demand, but several methods read this field directly instead of going through getLog().
     */
    private NaNaLog log;
    
    /**
     * Null until first use by getObjectHelper(). It is reset to null by releaseResource(), by
     * markRollBack() and after persistence errors, so the following call works with a new helper.
     */
    private PersistentObjectHelper objectHelper;
    /**
     * Created on demand by getPrsPKGDAO() and used to look up process packages by OID.
     */
    private PrsPKGMgr prsPKGMgr;
    /**
     * Obtained once from the OJB DAO factory on first call to getFormDefDAO() and then reused.
     */
    private IFormDefinitionDAO formDefDAO;
    /**
     * Set by the EJB container through setSessionContext. markRollBack() dereferences it, so it
     * must be non-null before any failing call that rolls back.
     */
    private SessionContext ctx;
    
    {
        log = NaNaLogFactory.getLog(ReportDefMgr.class);
    }
    
    /**
     * Private, so instances come only from newInstance().
     */
    private ReportDefMgr() {
    }
    
    public static ReportDefMgr newInstance() {
        return new ReportDefMgr();
    }

    private PersistentObjectHelper getObjectHelper() {
        if(objectHelper == null) {
            objectHelper = new PersistentObjectHelper();
        }
        return objectHelper;
    }

    private void setObjectHelper(PersistentObjectHelper pNewValue) {
        objectHelper = pNewValue;
    }
    
    /**
     * Clearing the helper makes the next getObjectHelper() call build a new one.
     */
    private void releaseResource() {
        setObjectHelper(null);
    }

    /**
     * 判斷檔案是否位於報表目錄之下
     * @param pFileName - 檔名
     * @return true:位於報表目錄之下
     */
    private static boolean isInReportDir(String pFileName) {
        if (pFileName == null) {
            return false;
        }
        try {
            // Both paths are canonicalized so ".." segments and links resolve before comparing.
            // The added separator keeps a sibling such as nana.home/reportX from matching, and the
            // base directory itself does not pass. Example: with nana.home=/opt/nana,
            // /opt/nana/report/../conf/a.jasper becomes /opt/nana/conf/a.jasper and returns false.
            // An unset nana.home makes the base the relative path "null/report".
            String tBase = new File(System.getProperty("nana.home") + "/" +
                                    "report").getCanonicalPath();
            String tFile = new File(pFileName).getCanonicalPath();
            return tFile.startsWith(tBase + File.separator);
        } catch (IOException e) {
            // A path that cannot be resolved is treated as outside the report directory.
            return false;
        }
    }
    
    /**
     * createReportConfig places the id and name between double quotes inside its OQL text, and a
     * quote in either would end that literal early.
     */
    private static boolean hasQuote(String pValue) {
        return pValue != null && pValue.indexOf('"') >= 0;
    }
    
    private NaNaLog getLog() {
        // Rebuilds the logger, using the runtime class, after setLog(null) has cleared it.
        if(log == null) {
            log = NaNaLogFactory.getLog(getClass());
        }
        return log;
    }

    private void setLog(NaNaLog pNewValue) {
        log = pNewValue;
    }

    private PrsPKGMgr getPrsPKGDAO() {
        if (prsPKGMgr == null) {
            prsPKGMgr = PrsPKGMgr.newInstance();
        }
        return prsPKGMgr;
    }
    
    private IFormDefinitionDAO getFormDefDAO() {
        if (formDefDAO == null) {
            formDefDAO = DAOFactory.getDAOFactory(DAOFactory.OJB_FACTORY)
                .getFormDefinitionDAO();
        }
        return formDefDAO;
    }

    public void setSessionContext(SessionContext sessionContext) {
        ctx = sessionContext;
    }

    /**
     * 真正遭遇到exception時,才應該呼叫此method
     */
    private void markRollBack() {
        // Rolls back the current container transaction, so a record created earlier in the same
        // call, as in createReportConfig before its file write, is not committed. The helper and
        // log are then dropped.
        ctx.setRollbackOnly();
        
        setObjectHelper(null);
        setLog(null);
    }
    
    /**
     * 上傳報表設定
     * @param pReportUploadDef - ReportUploadDefinition
     * @param pUploadFileName - 上傳報表檔名
     * @param pByteArray - 上傳報表內容byte[]
     * @throws ServiceException
     * @throws CannotCreateException
     */
    public void createReportConfig(
            ReportUploadDefinition pReportUploadDef,
            String                 pUploadFileName,
            byte[]                 pByteArray
        ) throws ServiceException, CannotCreateException {
        
        if(getLog().isDebugEnabled()) {
            getLog().debug("Start to create ReportUploadDefinition:" + pReportUploadDef);
        }
        
        // Both the id and the name take part in the duplicate check below.
        String tReportUploadDefId = pReportUploadDef.getReportID();
        String tReportUploadDefName = pReportUploadDef.getReportName();
        
        if (hasQuote(tReportUploadDefId) || hasQuote(tReportUploadDefName)) {
            throw new CannotCreateException(
                "ReportUploadDefinition id or name contains an invalid character.");
        }
        
        ReportUploadDefinition tReportUploadDef = null;
        // Matches an existing upload with the same id or the same name. Example: if (R1, Sales)
        // exists, a new (R2, Sales) is refused, and the message names R1, the id of the record
        // found.
        String tOQL = "select o from " + ReportUploadDefinition.class.getName() +
        " where reportID = \"" + tReportUploadDefId + "\"" +
        " or reportName = \"" + tReportUploadDefName + "\"";
        // ObjectNotFoundException means there is no clash and leaves the result null. Other
        // persistence errors drop the log and helper without rollback, since nothing has been
        // written yet.
        try {
            tReportUploadDef = (ReportUploadDefinition) 
                               getObjectHelper().findSingleton(
                                                 tOQL,
                                                 LockType.NOLOCK);
        }
        catch(ObjectNotFoundException e) {
                //ignore
        }
        catch (PersistenceException e) {
            getLog().error("Can not findSingletion by OQL: " + tOQL);
            setLog(null);
            setObjectHelper(null);
            throw new ServiceException("PersistentObjectHelper", "findSingleton()", e);
        }
        
        if (tReportUploadDef != null) {
            getLog().debug("ReportUploadDefinition id is duplicate:" 
                    + tReportUploadDef.getReportID());

            throw new CannotCreateException(
                "ReportUploadDefinition id is duplicate:"
                        + tReportUploadDef.getReportID());
        }
        
        // Checked after the duplicate test but before any write. A null path, or one outside
        // nana.home/report, is refused without touching the database or the disk.
        if (!isInReportDir(pUploadFileName)) {
            throw new CannotCreateException(
                "Upload file is not in the report directory:" + pUploadFileName);
        }
        
        BufferedOutputStream tBos = null;
               
        // The record is created before the file is written. A file failure calls markRollBack so
        // the container discards that create, while a failure of the create itself only drops the
        // helper and log.
        try {  
        	
        	//存入資料表
            getObjectHelper().create( pReportUploadDef );
            
            //建立檔案 (the report directory too, on a fresh nana.home)
            new File(pUploadFileName).getParentFile().mkdirs();
            // The parent directories are created just before this line without checking the
            // result. If they still cannot be made, or the path is a directory, FileOutputStream
            // throws FileNotFoundException. An existing file at this path is overwritten.
            tBos = new BufferedOutputStream(
                    new FileOutputStream( pUploadFileName ));
            
            // A null byte array fails here with a NullPointerException, which none of the catch
            // clauses below handles.
            tBos.write(pByteArray);
            tBos.flush();
        }
        catch (PersistenceException e) {
            getLog().error("Create ReportUploadDefinition error.");
            setLog(null);
            setObjectHelper(null);
            throw new ServiceException("PersistentObjectHelper", "create()", e);
        }catch (FileNotFoundException e) { 
            System.err.println("Can't find file,or it is a directory!"); 
            e.printStackTrace(); 
            markRollBack();
            throw new ServiceException("Can't find file,or it is a directory!", e);
        }catch (IOException e) { 
            System.err.println("Error occurred!"); 
            e.printStackTrace(); 
            markRollBack();
            throw new ServiceException("Error occurred!", e);
        }finally{  
             // The data was already flushed inside the try, so a failure while closing is only
             // printed and not rethrown.
             try {  
                  if (tBos != null){  
                         tBos.close();  
                  }  
             } catch (Exception e) {  
                  System.err.println("Can't close the stream!");  
                  e.printStackTrace();  
             }  
        }  
    	// Reached only when both the record and the file were written.
    	if(log.isDebugEnabled()) {
            log.debug("Create ReportUploadDefinition:" + pReportUploadDef + "complete.");
        }
    }

    /**
     * 取得所有報表
     * @return Collection of ReportUploadDefinition
     * @throws ServiceException
     */
    public Collection getAllReportConfig() 
        throws ServiceException {
        
        // No where clause, so this selects every upload record.
        String tOQL = "select o from " +
        ReportUploadDefinition.class.getName();
    
        try {
            // The found records are added to a new ArrayList, so an empty result gives an empty
            // list.
            Collection tReportCfgDTO = new ArrayList();
        
            Collection tResult = getObjectHelper().findCollection(tOQL); 
        
            Iterator it = tResult.iterator();
        
            while (it.hasNext()) {
                ReportUploadDefinition tReportCfg = 
                    (ReportUploadDefinition) it.next();
            
                tReportCfgDTO.add(tReportCfg);
            }
        
            return tReportCfgDTO;
        }
        catch (PersistenceException e) {
            String tMsg = "Can not get all " +
                ReportUploadDefinition.class.getName() + ".";

            if(log.isErrorEnabled()) {
                log.error(tMsg, e);
            }

            throw new ServiceException(tMsg, e);
        }
    }
    
    /**
     * findByPrimaryKey
     * @param pReportConfigOID - OID
     * @return ReportUploadDefinition
     * @throws NotFoundException
     * @throws ServiceException
     */
    public ReportUploadDefinition getReportConfigByOID(String pReportConfigOID)
            throws NotFoundException, ServiceException {
    	ReportUploadDefinition tReportUploadDefinition = null;
    	
		try {
			// NOLOCK lookup by OID. A missing OID becomes NotFoundException, and other persistence
			// errors drop the log and helper before being wrapped. isPrintforReportDefinition also
			// uses this method.
			tReportUploadDefinition = (ReportUploadDefinition) getObjectHelper()
					.findByPrimaryKey(ReportUploadDefinition.class,
							          pReportConfigOID, LockType.NOLOCK);
			return tReportUploadDefinition;
		} catch (ObjectNotFoundException e) {
			throw new NotFoundException(
					"ReportUploadDefinition cannot be found. OID = "
							+ pReportConfigOID);

		} catch (PersistenceException e) {
			setLog(null);
			setObjectHelper(null);
			throw new ServiceException("PersistentObjectHelper",
					"findByPrimaryKey()", e);
		}
    }

    /**
     * 取得該流程包所帶有的FormDefinition List。
     * @param pPKGOID - ProcessPackage OID
     * @return List of FormDefinition
     * @throws NotFoundException
     * @throws ServiceException
     */
    public List getFormDefByProPkgOID(String pPKGOID) 
        throws NotFoundException, ServiceException {
        ProcessPackage tProcessPackage = null;
        // Holds FormDefinition objects in first-seen order, not OIDs.
        List tFormOIDList = new ArrayList(); 
        ProcessDefinition tProcessDef = null;
        
        try {
            // The domain NotFoundException for an unknown package is turned into the service
            // NotFoundException.
            tProcessPackage = getPrsPKGDAO().findProcessPackage(pPKGOID);
            tProcessDef = tProcessPackage.fetchMainProcessDef();
        } catch (com.welrivel.nana.domain.NotFoundException e) {
            throw new NotFoundException(e.getMessage(), e);
        }
        
        try {
            FormType tFormType = null;
            
            // 取流程表單
            Iterator tIterParameters = tProcessDef.iteratorFormalParameters();
            while (tIterParameters.hasNext()) {
                FormalParameter tFormalParameter = (FormalParameter) tIterParameters.next();
                IDataType tIDataType = tFormalParameter.getDataType();
                if (tIDataType instanceof FormType) {
                    tFormType = (FormType) tIDataType;
                    String tFormDefinitionId = tFormType.getFormDefinitionId();
                    FormDefinition tFormDefinition = getFormDefDAO().fetchTheLastVersionFormDefById(tFormDefinitionId);
                    if (!tFormOIDList.contains(tFormDefinition)) {
                        tFormOIDList.add(tFormDefinition);
                    }
                }
            }
            
            // 取流程相關資料定義表單
            Iterator tIterRelevantDataDefs = tProcessDef.iteratorRelevantDataDefinitions();
            while (tIterRelevantDataDefs.hasNext()) {
                RelevantDataDefinition tRelevantDataDef = (RelevantDataDefinition) tIterRelevantDataDefs.next();
                IDataType tIDataType = tRelevantDataDef.getDataType();
                if (tIDataType instanceof FormType) {
                    tFormType = (FormType) tIDataType;
                    String tFormDefinitionId = tFormType.getFormDefinitionId();
                    FormDefinition tFormDefinition = getFormDefDAO().fetchTheLastVersionFormDefById(tFormDefinitionId);
                    if (!tFormOIDList.contains(tFormDefinition)) {
                        tFormOIDList.add(tFormDefinition);
                    }
                }
            }            
        }
        catch(DAOException e) {
            throw new ServiceException(e.getMessage(), e);
        }
        
        return tFormOIDList;
    }

    /**
     * 設定關聯
     * @param pReportDefinition - ReportDefinition
     * @throws NotFoundException
     * @throws ServiceException
     * @throws CannotCreateException
     */
    public void createReportDefinition(
            ReportDefinition pReportDefinition) 
        throws NotFoundException, ServiceException, CannotCreateException {
        String tProcessPackageOID = null;
        ProcessPackage tProcessPkg = null;
        ProcessDefinition tProcessDef = null;
        String tProcessDefinitionId = null;
        String tFormDefinitionOID = null;
        
        if(log.isDebugEnabled()) {
            log.debug("Start to create ReportDefinition:" + pReportDefinition);
        }

        // 依據ProcessPackage 取得 ProcessDefinitionId
        
        tProcessPackageOID = pReportDefinition.getProcessPackageOID();
        
        try {
        	tProcessPkg = getPrsPKGDAO().findProcessPackage(tProcessPackageOID);
            tProcessDef = tProcessPkg.fetchMainProcessDef();
        } catch (com.welrivel.nana.domain.NotFoundException e) {
            throw new NotFoundException(e.getMessage(), e);
        }      
        
        tProcessDefinitionId = tProcessDef.getId();
        tFormDefinitionOID = pReportDefinition.getFormDefinitionOID();
        
        ReportDefinition tReportDefinition = null;
        // The uniqueness key is the pair (processDefinitionId, formDefinitionOID), passed as bound
        // parameters $1 and $2. Example: if (P1, F3) is already mapped, a new mapping for that
        // pair is refused even when it points at a different upload.
        String tOQL = "select o from " + ReportDefinition.class.getName() +
        " where processDefinitionId = $1"
        + " and formDefinitionOID = $2";
        
        try {
            tReportDefinition = (ReportDefinition) 
                               getObjectHelper().findSingleton(
                                                 tOQL,
                                                 LockType.NOLOCK,
                                                 tProcessDefinitionId,
                                                 tFormDefinitionOID);
        }
        catch(ObjectNotFoundException e) {
                //ignore
        }
        catch (PersistenceException e) {
            getLog().error("Can not findSingletion by OQL: " + tOQL);
            setLog(null);
            setObjectHelper(null);
            throw new ServiceException("PersistentObjectHelper", "findSingleton()", e);
        }
        
        if (tReportDefinition != null) {
            getLog().debug("ReportDefinition id is duplicate:" 
                    + tReportDefinition.getOID());

            throw new CannotCreateException(
                "ReportDefinition id is duplicate:"
                        + tReportDefinition.getOID());
        }
        
        try {  
            // Set only after the duplicate check has passed. A create failure drops the helper and
            // log without marking a rollback.
            pReportDefinition.setProcessDefinitionId(tProcessDefinitionId);
        	
            getObjectHelper().create( pReportDefinition );
            
        }
        catch (PersistenceException e) {
            getLog().error("Create ReportUploadDefinition error.");
            setLog(null);
            setObjectHelper(null);
            throw new ServiceException("PersistentObjectHelper", "create()", e);
        }
    
    	if(log.isDebugEnabled()) {
            log.debug("Create ReportUploadDefinition:" + pReportDefinition 
                      + "complete.");
        }
    }

    /**
     * @param pReportDefinitionOIDs - Set of String
     * @return Map  key = String, OID value = Boolean, true:刪除成功, false:刪除失敗
     */
    public Map deleteReportDefinitions(Set pReportDefinitionOIDs) {
        // A null or empty set is refused with IllegalArgumentException before anything is deleted.
        if(pReportDefinitionOIDs == null || pReportDefinitionOIDs.size() == 0) {
            throw new IllegalArgumentException(
                "The attribute 'pReportDefinitionOIDs' cannot be null or empty.");
        }
        
        Map tRtn = new HashMap();
        
        Iterator tIterReportDefinitionOIDs = pReportDefinitionOIDs.iterator();
        
        String tReportDefinitionOID = null;
        // Each OID is deleted on its own, and any exception is recorded as FALSE while the loop
        // continues. Example: {A, B} with B missing gives {A=TRUE, B=FALSE}. A persistence error
        // calls markRollBack, which marks the current transaction rollback-only, so entries
        // already reported TRUE in the same call are then not committed either.
        while(tIterReportDefinitionOIDs.hasNext()) {
            tReportDefinitionOID = (String) tIterReportDefinitionOIDs.next();
        	
            try {
                // 刪除該Report Definition
            	deleteReportDefinition(tReportDefinitionOID);
                
                tRtn.put(tReportDefinitionOID, Boolean.TRUE);
            }
            catch(Exception e) {
                tRtn.put(tReportDefinitionOID, Boolean.FALSE);
            }

        }
        return tRtn;
    }
    
    /**
     * 刪除關聯
     * @param pReportDefOID - ReportDefinition OID
     * @throws ServiceException
     */
    public void deleteReportDefinition(String pReportDefOID) 
        throws ServiceException {
        if(log.isDebugEnabled()) {
            log.debug("Start to delete ReportDefinition:" + pReportDefOID);
        }
        ReportDefinition tReportDefinition = null;
        try {
        	// A missing OID is logged and wrapped without marking a rollback. Other persistence
        	// errors call markRollBack before wrapping.
        	tReportDefinition = (ReportDefinition) getObjectHelper()
                .findByPrimaryKey(
                         ReportDefinition.class, 
                         pReportDefOID, 
                         LockType.NOLOCK);
        } catch (ObjectNotFoundException e) {
            getLog().error(
                    "ProcessInstance cannot be found. OID = '" + pReportDefOID
                            + "'.", e);
            throw new ServiceException(
                    "ProcessInstance cannot be found. OID = '" + pReportDefOID
                            + "'.", e);

        } catch (PersistenceException e) {
            getLog().error(e);
            markRollBack();

            throw new ServiceException(
                    PersistentObjectHelper.class.getName(), "findByPrimaryKey()",
                    e);
        }

        // Delegates to the private overload, which performs the actual remove.
        deleteReportDefinition(tReportDefinition);
    }

    /**
     * Call remove, Mark as private method.
     * @param pReportDefinition - ReportDefinition
     * @throws ServiceException
     */
    private void deleteReportDefinition(ReportDefinition pReportDefinition)
            throws ServiceException {
        if (pReportDefinition == null) {
            throw new IllegalArgumentException(
                    "The attribute 'pReportDefinition' cannot be null.");
        }
        
        try {
            // Removes by class and OID. A failure marks the transaction rollback-only before it is
            // rethrown.
            getObjectHelper().remove(ReportDefinition.class, pReportDefinition.getOID());
            
            if (getLog().isInfoEnabled()) {
                getLog().info("Delete ReportDefinition successed, OID:" 
                        + pReportDefinition.getOID());
            }
        }
        catch (PersistenceException e) {
            getLog().error(e);
            markRollBack();
            
            throw new ServiceException(PersistentObjectHelper.class.getName(),
                                       "remove()",
                                       e);
        }
    }

    /**
     * 判斷該ProcessDefinition FormDefinition是否有列印報表功能
     * @param pProcessDefId - ProcessDefinitionId
     * @param pFormDefOID - FormDefinitionOID
     * @return ReportDefinitionName
     * @throws NotFoundException
     * @throws ServiceException
     */
    public String isPrintforReportDefinition(
            String pProcessDefId,
            String pFormDefOID
        ) throws NotFoundException, ServiceException {
        String tReportDefName = null;
        ReportDefinition tReportDefinition = null;
        Connection conn = null;
        
        // Uses the same pair lookup as createReportDefinition. When no mapping exists, the
        // ObjectNotFoundException path returns null, so a null result means no report is set for
        // this process and form.
        String tOQL = "select o from " + ReportDefinition.class.getName() +
        " where processDefinitionId = $1" + 
        " and formDefinitionOID = $2";
        
        try {
        	tReportDefinition = (ReportDefinition) 
            getObjectHelper().findSingleton(
            tOQL,
            LockType.NOLOCK,
            pProcessDefId,
            pFormDefOID);
        }
        catch (ObjectNotFoundException e) {
        	// 無資料,return
        	return null;
        }
        catch (PersistenceException e) {
            getLog().error("Can not findSingletion by OQL: " + tOQL);
            setLog(null);
            setObjectHelper(null);
            throw new ServiceException("PersistentObjectHelper", "findSingleton()", e);
        }

        // The report file path is nana.home/report/<reportName in lower case>.jasper. The database
        // connection comes from the JNDI name held in the EJB DATA_SOURCE property. Example:
        // reportName "Sales" resolves to .../report/sales.jasper, and the method returns "Sales"
        // in its original case.
        if (tReportDefinition != null) {
            // 呼叫報表
            // 依據ReportUploadDefinitionOID , 取得ReportUploadDefinition
            // 依據ReportUploadDefinition.reportName , 取得報表檔名
            try {
            	ReportUploadDefinition tReportUploadDefinition = null;
                
                tReportUploadDefinition = 
                    this.getReportConfigByOID(tReportDefinition.getReportUpDefOID());
                
                tReportDefName = tReportUploadDefinition.getReportName();
                
                String tDefUploadDir = System.getProperty("nana.home") + "/" +
                                       "report" + "/";
                
                String tReportCfgPath = tDefUploadDir + 
                                        tReportDefName.toLowerCase() + 
                                        ".jasper";
                DataSource tDataSource = null;
                String dbJndiName = null;
                
                NaNaPropertiesTable propTable = NaNaPropertiesTable.getInstance();
                dbJndiName = propTable.getPropertyValue(
                		NaNaPropertiesType.EJB,
                        PropertyKey.DATA_SOURCE);
                InitialContext tIc = new InitialContext();
                tDataSource = (DataSource) tIc.lookup(dbJndiName);
                conn = tDataSource.getConnection();
                
                // Empty map, so the report is filled with no parameters.
                Map params = new HashMap();
                
                File reportFile =new File(tReportCfgPath); 
                // JasperRunManager writes the PDF beside the compiled report, with the same base
                // name and a .pdf extension. The caller gets only the report name, not the PDF
                // path.
                JasperRunManager.runReportToPdfFile(reportFile.getPath(), params, conn); 
            }
            catch(com.welrivel.nana.services.exception.NotFoundException e) {
            	throw new NotFoundException(
            			"ReportDefinition is exist ," +
            			"but ReportUploadDefinition cannot be found. OID = "
                        + tReportDefinition.getReportUpDefOID());
            } catch (SystemException e) {
                throw new ServiceException(e.getMessage());
            } catch (NamingException e) {
                throw new ServiceException(e.getMessage());
            } catch (SQLException e) {
                throw new ServiceException(e.getMessage());
            } catch (JRException e) {
                throw new ServiceException("Report to pdf file fail");
            } finally {
                // If the failure came before getConnection, conn is still null. The exception from
                // close is caught here and only printed, so the original exception still
                // propagates.
                try {
                    conn.close();
                } catch(Exception ex) {
                	System.out.println(ex.getMessage());
                }
            } //end try...catch...finally
        } // end if ReportDefinition
        return tReportDefName;
    }
    
    /**
     * 取得尚未訂定流程表單關係的報表設定
     * @return List of  ReportUploadDefinition
     * @throws ServiceException
     */
    public List getReportConfigList() throws ServiceException {
        if(log.isDebugEnabled()) {
            log.debug("Start to get ReportConfigList");
        }
        
        ArrayList tRtn = new ArrayList();
        
        JDBCReadingHelper tJdbcHelper = new JDBCReadingHelper();
        
        // Plain SQL run through JDBC, with table names taken from the simple class names. NOT
        // EXISTS keeps only uploads that no ReportDefinition references through reportUpDefOID.
        // Example: uploads U1 and U2 with one definition pointing at U1 return only U2.
        String tOQL = 
            "select * from " + ReportUploadDefinition.class.getSimpleName() + 
            " where NOT EXISTS(select * from " + ReportDefinition.class.getSimpleName() + 
            " where " + ReportDefinition.class.getSimpleName() + ".reportUpDefOID = " + 
            ReportUploadDefinition.class.getSimpleName() + ".OID)";
        
        PreparedStatement tQueryReportConfigListPStmt = null;
        try {
            tQueryReportConfigListPStmt = tJdbcHelper.createPrepareStatement(tOQL);
        }
        catch (PersistenceException e) {
        	throw new ServiceException(
                "Error occurred while invoking JDBCReadingHelper.createPrepareStatement().",
                e);
        }
        
        ResultSet tReportConfigListRS = null;
        try {
            tReportConfigListRS = tQueryReportConfigListPStmt.executeQuery();
            
            while (tReportConfigListRS.next()) {
            	// New objects are filled from four columns only, and any other fields keep their
            	// defaults.
            	ReportUploadDefinition tReportUploadDefinition = 
                    new ReportUploadDefinition();
            
            	tReportUploadDefinition.setOID(
                     tReportConfigListRS.getString("OID"));
            	tReportUploadDefinition.setReportID(
                     tReportConfigListRS.getString("reportID"));
            	tReportUploadDefinition.setReportName(
                     tReportConfigListRS.getString("reportName"));
            	tReportUploadDefinition.setReportDescription(
                     tReportConfigListRS.getString("reportDescription"));
          
                tRtn.add(tReportUploadDefinition);
            }
        } catch (SQLException e) {
            throw new ServiceException(
                "Error occurred while invoking PreparedStatement.executeQuery(), SQL = "
                        + tOQL, e);
        } finally {
            // Runs after both a successful query and an SQL failure.
            tJdbcHelper.releaseResource();
        }
        
        if(log.isDebugEnabled()) {
            log.debug("Query ReportUploadDefinition:" + tRtn + "complete.");
        }

        return tRtn;
    }
    
    /**
     * 刪除報表設定
     * @param pReportUploaderDefOID - ReportUploadDefinition O ID
     * @throws ServiceException
     */
    public void deleteReportConfig(String pReportUploaderDefOID) 
        throws ServiceException {
        ReportUploadDefinition tReportUploadDef = null;
        
        try {
            // An unknown OID is ignored, and the method then returns without doing anything.
            tReportUploadDef = 
                (ReportUploadDefinition) getObjectHelper().findByPrimaryKey(
                                ReportUploadDefinition.class, 
                                pReportUploaderDefOID, 
                                LockType.NOLOCK);
        }
        catch(ObjectNotFoundException e) {
                //ignore
        }
        catch (PersistenceException e) {
            setLog(null);
            setObjectHelper(null);
            throw new ServiceException("PersistentObjectHelper", "findSingleton()", e);
        }
        
        if(tReportUploadDef != null) {
            // The file path is rebuilt from reportName rather than stored anywhere. A file
            // uploaded under a different name is therefore not found here.
            String tReportCfgName = tReportUploadDef.getReportName();
            
            String tDefUploadDir = System.getProperty("nana.home") + "/" +
                                "report" + "/";
        
            String tUploadFileName = tDefUploadDir + 
                                     tReportCfgName.toLowerCase() + 
                                     ".jasper";
        
            try {  
                // The record is removed first. The file is deleted only when its path resolves
                // inside the report directory, and the result of delete() is ignored, so a missing
                // file causes no error. ReportDefinitions that point at this upload are left as
                // they are.
                getObjectHelper().remove(ReportUploadDefinition.class, 
                      pReportUploaderDefOID);
            
                if (isInReportDir(tUploadFileName)) {
                    File tFile = new File(tUploadFileName);
                    tFile.delete();
                }
            }
            catch (PersistenceException e) {
                getLog().error("delete ReportUploadDefinition error.");
                setLog(null);
                setObjectHelper(null);
                throw new ServiceException("PersistentObjectHelper", "remove()", e);
            }
        }
        
    }
}
