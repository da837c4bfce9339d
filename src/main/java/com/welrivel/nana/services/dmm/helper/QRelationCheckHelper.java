package com.welrivel.nana.services.dmm.helper;

import com.welrivel.nana.domain.dmm.AbsBizModel;
import com.welrivel.nana.domain.dmm.access_control.AbsCmItem;
import com.welrivel.nana.domain.dmm.access_control.AbsEntity;
import com.welrivel.nana.domain.dmm.access_control.CustomQuery;
import com.welrivel.nana.domain.dmm.data_source.IQDataSource;
import com.welrivel.nana.domain.dmm.dataobject.FormDataObject;
import com.welrivel.nana.domain.dmm.dataobject.QDataGraph;
import com.welrivel.nana.domain.dmm.helper.OrmTypeHelper;
import com.welrivel.nana.domain.dmm.report.ObjectCheckReport;
import com.welrivel.nana.domain.dmm.report.ReferencedRecord;
import com.welrivel.nana.domain.module.AuthorityGroup;
import com.welrivel.nana.domain.module.AuthorityRightType;
import com.welrivel.nana.services.dao.dmm.ICustomQueryDao;
import com.welrivel.nana.services.dao.dmm.IFormDataObjectPureDao;
import com.welrivel.nana.services.dao.dmm.IQCmItemDao;
import com.welrivel.nana.services.dao.dmm.IQInstanceDao;
import com.welrivel.nana.services.dao.dmm.IRuntimePlatformDao;
import com.welrivel.nana.services.dao.dmm.QDaoException;
import com.welrivel.nana.services.dao.dmm.QDaoProvider;
import com.welrivel.nana.services.dao.dmm.enumTypes.DaoExceptionCode;
import com.welrivel.nana.services.dmm.bizlogic.DModelSingltonMap;
import com.welrivel.nana.services.dmm.exception.QBizLogicException;
import com.welrivel.nana.services.dmm.exception.QServiceException;
import com.welrivel.nana.services.module.AuthoritySingletonCache;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This class is Helper for checking the whether the specified runtime objects are 
 * referenced by any other runtime objects.
 */
public class QRelationCheckHelper {
  /**
   * One shared instance, created on the first call to getInstance and reused afterwards. The
   * helper keeps no state of its own; every check fetches its DAO from QDaoProvider at call time.
   * Across all checks, a null argument yields NOTHING_TO_CHECK_REPORT, while a completed check
   * with no hits yields EVERYTHING_IS_OK_REPORT, so callers can tell the two apart.
   */
  private static QRelationCheckHelper instance = null;
  
  /**
   * Get an instance.
   * @return An instance of QRelationCheckHelper.
   */
  public static QRelationCheckHelper getInstance(){
    if(instance == null) instance = new QRelationCheckHelper();
    return instance;
  }
  
  /**
   * Find runtime objects in the system which reference the specified model, then return an 
   * instance of {@link ObjectCheckReport}.
   * @param pBizModel AbsBizModel to check
   * @return ObjectCheckReport listing the referencing objects.
   * @throws QBizLogicException 
   */
  public ObjectCheckReport isReferenced(final AbsBizModel pBizModel) throws QBizLogicException{
    // The object overloads, except the FormDataObject one, only unwrap the OID and delegate. A
    // non-null object whose OID is null therefore still ends in NOTHING_TO_CHECK_REPORT through
    // the OID method.
    if(pBizModel == null){
      if(log.isDebugEnabled()) log.debug("AbsBizModel to check is null, nothing to do~");
      return ObjectCheckReport.NOTHING_TO_CHECK_REPORT;
    }
    return isModelReferenced(pBizModel.getOID());
  }
  
  
  /**
   * Find runtime objects in the system which reference the specified AbsCmItem, then return an 
   * instance of {@link ObjectCheckReport}.
   * @param pAbsCmItem AbsCmItem to check
   * @return ObjectCheckReport listing the referencing objects.
   * @throws QBizLogicException 
   */
  public ObjectCheckReport isReferenced(final AbsCmItem pAbsCmItem) throws QBizLogicException{
    if(pAbsCmItem == null){
      if(log.isDebugEnabled()) log.debug("AbsCmItem to check is null, nothing to do~");
      return ObjectCheckReport.NOTHING_TO_CHECK_REPORT;
    }
    return isCmItemReferenced(pAbsCmItem.getOID());
  }
  
  
  /**
   * Find runtime objects in the system which reference the specified entity, then return an 
   * instance of {@link ObjectCheckReport}.
   * @param pEntity AbsEntity to check
   * @return ObjectCheckReport listing the referencing objects.
   * @throws QBizLogicException 
   */
  public ObjectCheckReport isReferenced(final AbsEntity pEntity) throws QBizLogicException{
    if(pEntity == null){
      if(log.isDebugEnabled()) log.debug("AbsEntity to check is null, nothing to do~");
      return ObjectCheckReport.NOTHING_TO_CHECK_REPORT;
    }
    return isEntityReferenced(pEntity.getOID());
  }
  
  
  /**
   * Find authority groups which reference the specified query, then return an 
   * instance of {@link ObjectCheckReport}.
   * @param pQueryOID OID of CustomQuery
   * @return ObjectCheckReport listing the referencing objects.
   * @throws QBizLogicException 
   */
  public ObjectCheckReport isCustomQueryReferenced(final String pQueryOID) throws QBizLogicException{
    if(pQueryOID == null){
      if(log.isDebugEnabled()) log.debug("CustomQuery to check is null, nothing to do~");
      return ObjectCheckReport.NOTHING_TO_CHECK_REPORT;
    }
    if(log.isInfoEnabled()) log.info("Start to find reference objects for CustomQuery, OID:"+pQueryOID);
    CustomQuery tToDel = null;
    try {
      // The query is loaded only for its query ID, which is what the authority cache is searched
      // by.
      tToDel = getCustomQueryDao().findByPK(pQueryOID, false);
    } catch (QDaoException e) {
      // A query that no longer exists counts as unreferenced: OBJECT_NOT_FOUND is swallowed,
      // tToDel stays null and the result is EVERYTHING_IS_OK_REPORT. Every other DAO failure is
      // rethrown.
      if( !(DaoExceptionCode.DA_CMN_OBJECT_NOT_FOUND.equals(e.getExceptionCode())) )
        throw new QBizLogicException(e,e.getMessage());
    }
    
    ObjectCheckReport tReport = null;
    List<AuthorityGroup> tGrpList = null;
    if(tToDel != null) {
      // Only groups holding the DATA_MAINTAIN right on this query ID are reported; each becomes
      // one record keyed by its group ID.
      tGrpList = AuthoritySingletonCache.getInstance().isReferenced(tToDel.getQueryId(),AuthorityRightType.DATA_MAINTAIN);
    }else {
      tGrpList = Collections.EMPTY_LIST;
    }
    
    // A null result from the cache is treated the same as an empty list.
    if(tGrpList != null && tGrpList.size() > 0){
      List tList = new ArrayList();
      for(AuthorityGroup tGrp: tGrpList){
        ReferencedRecord tRcd = 
          new ReferencedRecord(tGrp, AuthorityGroup.class,tGrp.getGroupId());
        tList.add(tRcd);
      }
      // Records are built here by hand, whereas the other checks take their records straight from
      // a DAO.
      tReport = new ObjectCheckReport(tList);
    }else{
      tReport = ObjectCheckReport.EVERYTHING_IS_OK_REPORT;
    }
    // Logs the report's unrecoverable error total as the number of objects found.
    if(log.isInfoEnabled()) log.info("Find reference objects for CustomQuery, OID:"+pQueryOID+" complete, objects found:"+tReport.getTotalErrorUnrecoverable());
    return tReport;
  }
  
  
  /**
   * Find runtime objects in the system which reference the specified QDataGraph, then return an 
   * instance of {@link ObjectCheckReport}.
   * @param pPK OID of QDataGraph
   * @param pEntityEntryClass class of the entity entry
   * @param pEntityEntryId ID of the entity entry
   * @param pEntityEntryVersion version of the entity entry
   * @param pProcessInstanceOID OID of ProcessInstance
   * @return ObjectCheckReport listing the referencing objects.
   * @throws QBizLogicException 
   */
  public ObjectCheckReport isDataObjectReferenced(final String pPK,final Class<? extends AbsCmItem> pEntityEntryClass,final String pEntityEntryId,final int pEntityEntryVersion, final String pProcessInstanceOID) throws QBizLogicException{
    // The four lookup keys are all required. pProcessInstanceOID is not checked and goes to both
    // DAO calls as given.
    if(pPK == null){
      if(log.isDebugEnabled()) log.debug("Primary Key(OID) of QDataGraph to check is null, nothing to do~");
      return ObjectCheckReport.NOTHING_TO_CHECK_REPORT;
    }
    if(pEntityEntryClass == null){
      if(log.isDebugEnabled()) log.debug("Class of QDataGraph to check is null, nothing to do~");
      return ObjectCheckReport.NOTHING_TO_CHECK_REPORT;
    }
    if(pEntityEntryId == null){
      if(log.isDebugEnabled()) log.debug("CmItem ID of QDataGraph to check is null, nothing to do~");
      return ObjectCheckReport.NOTHING_TO_CHECK_REPORT;
    }
    // A version of 0 is rejected as well, not only negative ones.
    if( pEntityEntryVersion <= 0){
      if(log.isDebugEnabled()) log.debug("Version of QDataGraph to check is smaller than 0, nothing to do~");
      return ObjectCheckReport.NOTHING_TO_CHECK_REPORT;
    }
    ObjectCheckReport tReport =  null;
    try{
      if(log.isDebugEnabled()) log.debug("Start to find reference objects for QDataGraph, OID:"+pPK+", Class:"+pEntityEntryClass+", CmItem ID:"+pEntityEntryId+", Version:"+pEntityEntryVersion+", ProcessInstace OID:"+pProcessInstanceOID);
      List tResult = new ArrayList();
      
      //lookup from QInstance(or below)
      AbsEntity tEntity = DModelSingltonMap.getInstance().findEntityByIdAndVersion(pEntityEntryClass,pEntityEntryId,pEntityEntryVersion, true);
      List tList = null;
      tList = 
        this.getQInstanceDao().isReferencedByProcess(pPK, pProcessInstanceOID, tEntity.getEntityModel(), false);
      // A null or empty DAO result adds nothing to tResult.
      if(tList != null && tList.size() >0){
        tResult.addAll(tList);
      }
      //lookup from DataStructure(or below)
      List<AbsBizModel> tRefModels = new ArrayList<AbsBizModel>();
      // The second pass looks at every item referencing the entity's container, and each one adds
      // entity models to search. An AbsEntity record adds only its recorded version; any other
      // AbsCmItem adds all of its versions. AbsEntity is tested first, so a class matching both
      // takes the single-version branch.
      List<ReferencedRecord> tRefModelList = getCmItemDao().findReferencedObjectForCmItem(tEntity.getContainerOID());
      for(ReferencedRecord tRcd: tRefModelList){
        Class<?> tClass = tRcd.getRefObjClass();
        Class<? extends AbsCmItem> tCmItemClass = OrmTypeHelper.findCmItemClassByClass(tClass);
        if(AbsEntity.class.isAssignableFrom(tClass)){
          AbsEntity tEEntity = 
            DModelSingltonMap.getInstance().findEntityByIdAndVersion(tCmItemClass, tRcd.getId(),tRcd.getVersion(), true);
          tRefModels.add(tEEntity.getEntityModel());
        }else if(AbsCmItem.class.isAssignableFrom(tClass)){
          List<AbsEntity> tAllVers = DModelSingltonMap.getInstance().getMetaDataOfAllVersions(tRcd.getOid(), true, true);
          for(AbsEntity tVer:tAllVers){
            tRefModels.add(tVer.getEntityModel());
          }          
        }else{
          // Records of any other class are logged and left out of the search.
          if(log.isInfoEnabled()) log.info("Object reference DataObject:"+pPK+" is neither an instance of AbsEntity nor AbsCmItem, we ignore it.");
        }
      }
      // Skip the second DAO call when no referencing models were collected.
      if(tRefModels.size() > 0){
        List tList2 = this.getQInstanceDao().isReferencedByDataObject(pPK, pProcessInstanceOID,tEntity.getEntityModel(), tRefModels, false);
        if(tList2 != null && tList2.size() >0){
          tResult.addAll(tList2);
        }
      }
      
      // No hits in either pass gives EVERYTHING_IS_OK_REPORT. Otherwise all hits from both passes
      // go into one report, process references first.
      if(tResult.size() <= 0){
        tReport =  ObjectCheckReport.EVERYTHING_IS_OK_REPORT;
      }else{
        // The report target is a fresh QDataGraph of the entity model whose root carries only the
        // OID pPK. This is enough to name the checked record without loading it.
        QDataGraph tTarget = new QDataGraph(tEntity.getEntityModel());
        tTarget.getRootObject().setOID(pPK);
        tReport =  new ObjectCheckReport(tTarget);
        tReport.addAll(tResult);
      }        
    }catch(QDaoException e){
      throw new QBizLogicException(e,e.getMessage());
    }catch(QServiceException e){
      throw new QBizLogicException(e,e.getMessage());
    }
    if(log.isDebugEnabled()) log.debug("Find reference objects for DataObject, OID:"+pPK+", ProcessInstace OID:"+pProcessInstanceOID+" complete, objects found:"+tReport.getTotalErrorUnrecoverable());
    return tReport;    
  }
  
  
  /**
   * Find runtime objects in the system which reference the specified data source, then return an 
   * instance of {@link ObjectCheckReport}.
   * @param pIQDataSourceOID OID of IQDataSource
   * @return ObjectCheckReport listing the referencing objects.
   * @throws QBizLogicException 
   */
  public ObjectCheckReport isDataSourceReferenced(final String pIQDataSourceOID) throws QBizLogicException{
    if(pIQDataSourceOID == null){
      if(log.isDebugEnabled()) log.debug("IQDataSource to check is null, nothing to do~");
      return ObjectCheckReport.NOTHING_TO_CHECK_REPORT;
    }
    if(log.isInfoEnabled()) log.info("Start to find reference objects for IQDataSource, OID:"+pIQDataSourceOID);
    ObjectCheckReport tReport = null;
    try{
      // Unlike the other checks, this one returns directly from the try block and logs no
      // completion line.
      List<ReferencedRecord> tList = getCmItemDao().findReferencedObjectForDS(pIQDataSourceOID);
      if(tList == null || tList.size() <= 0){
        return ObjectCheckReport.EVERYTHING_IS_OK_REPORT;
      }
      tReport = new ObjectCheckReport(tList);
      return tReport;
    }catch(QDaoException e){
      throw new QBizLogicException(e,e.getMessage());
    }
  }
  
  
  /**
   * Find runtime objects in the system which reference the specified data source, then return an 
   * instance of {@link ObjectCheckReport}.
   * @param pDataSource IQDataSource to check
   * @return ObjectCheckReport listing the referencing objects.
   * @throws QBizLogicException 
   */
  public ObjectCheckReport isReferenced(final IQDataSource pDataSource) throws QBizLogicException{
    if(pDataSource == null){
      if(log.isDebugEnabled()) log.debug("IQDataSource to check is null, nothing to do~");
      return ObjectCheckReport.NOTHING_TO_CHECK_REPORT;
    }
    return isDataSourceReferenced(pDataSource.getOID());
  }
  
  
  /**
   * Find runtime objects in the system which reference the specified FormDataObject, then return an 
   * instance of {@link ObjectCheckReport}.
   * @param pFormDataObject FormDataObject to check
   * @return ObjectCheckReport listing the referencing objects.
   * @throws QBizLogicException 
   */
  public ObjectCheckReport isReferenced(final FormDataObject pFormDataObject) throws QBizLogicException{
    if(pFormDataObject == null){
      if(log.isDebugEnabled()) log.debug("FormDataObject to check is null, nothing to do~");
      return ObjectCheckReport.NOTHING_TO_CHECK_REPORT;
    }
    
    ObjectCheckReport tReport = null;
    try{
      // Passes the object's OID straight to the DAO. A null OID is not caught here as it is by the
      // other object overloads.
      List<ReferencedRecord> tList = getFormDataObjectPureDao().findRefenercedObj(pFormDataObject.getOID());
      if(tList != null && tList.size() > 0){
        tReport = new ObjectCheckReport(tList);
      }else{
        tReport = ObjectCheckReport.EVERYTHING_IS_OK_REPORT;
      }
    }catch(QDaoException e){
      throw new QBizLogicException(e,e.getMessage());
    }
    
    if(log.isInfoEnabled()) log.info("Find reference objects for FormDataObject:"+pFormDataObject+" complete, objects found:"+tReport.getTotalErrorUnrecoverable());
    return tReport;    
  }
  
  
  /**
   * Find runtime objects in the system which reference the specified RuntimePlatform, then return an 
   * instance of {@link ObjectCheckReport}.
   * @param pRuntimePlatformOID OID of RuntimePlatform
   * @return ObjectCheckReport listing the referencing objects.
   * @throws QBizLogicException 
   */
  public ObjectCheckReport isPlatformReferenced(final String pRuntimePlatformOID) throws QBizLogicException{
    if(pRuntimePlatformOID == null){
      if(log.isDebugEnabled()) log.debug("RuntimePlatform to check is null, nothing to do~");
      return ObjectCheckReport.NOTHING_TO_CHECK_REPORT;
    }
    if(log.isInfoEnabled()) log.info("Start to find reference objects for RuntimePlatform, OID:"+pRuntimePlatformOID);
    ObjectCheckReport tReport = null;
    try{
      List<ReferencedRecord> tList = getRuntimePlatformDao().isReferencedByObj(pRuntimePlatformOID);
      if(tList != null && tList.size() > 0){
        tReport = new ObjectCheckReport(tList);
      }else{
        tReport = ObjectCheckReport.EVERYTHING_IS_OK_REPORT;
      }
    }catch(QDaoException e){
      throw new QBizLogicException(e,e.getMessage());
    }
    if(log.isInfoEnabled()) log.info("Find reference objects for RuntimePlatform, OID:"+pRuntimePlatformOID+" complete, objects found:"+tReport.getTotalErrorUnrecoverable());
    return tReport;
  }
  
  
  /**
   * Find runtime objects in the system which reference the specified BizModel, then return an 
   * instance of {@link ObjectCheckReport}.
   * @param pAbsBizModelOID OID of AbsBizModel
   * @return ObjectCheckReport listing the referencing objects.
   * @throws QBizLogicException 
   */
  public ObjectCheckReport isModelReferenced(final String pAbsBizModelOID) throws QBizLogicException{
    if(pAbsBizModelOID == null){
      if(log.isDebugEnabled()) log.debug("AbsCmItem to check is null, nothing to do~");
      return ObjectCheckReport.NOTHING_TO_CHECK_REPORT;
    }
    if(log.isInfoEnabled()) log.info("Start to find reference objects for AbsBizModel, OID:"+pAbsBizModelOID);
    ObjectCheckReport tReport = null;
    try{
      List<ReferencedRecord> tList = getCmItemDao().findReferencedObjectForModel(pAbsBizModelOID);
      if(tList != null && tList.size() > 0){
        tReport = new ObjectCheckReport(tList);
      }else{
        tReport = ObjectCheckReport.EVERYTHING_IS_OK_REPORT;
      }
    }catch(QDaoException e){
      throw new QBizLogicException(e,e.getMessage());
    }
    if(log.isInfoEnabled()) log.info("Find reference objects for AbsBizModel, OID:"+pAbsBizModelOID+" complete, objects found:"+tReport.getTotalErrorUnrecoverable());
    return tReport;    
  }
    
  
  /**
   * Find runtime objects in the system which reference the specified AbsCmItem(business entry point), then return an 
   * instance of {@link ObjectCheckReport}.
   * @param pAbsCmItemOID OID of AbsCmItem
   * @return ObjectCheckReport listing the referencing objects.
   * @throws QBizLogicException 
   */
  public ObjectCheckReport isCmItemReferenced(final String pAbsCmItemOID) throws QBizLogicException{
    if(pAbsCmItemOID == null){
      if(log.isDebugEnabled()) log.debug("AbsCmItem to check is null, nothing to do~");
      return ObjectCheckReport.NOTHING_TO_CHECK_REPORT;
    }
    if(log.isInfoEnabled()) log.info("Start to find reference objects for AbsCmItem, OID:"+pAbsCmItemOID);
    ObjectCheckReport tReport = null;
    try{
      // This is the same DAO query as the second pass of isDataObjectReferenced, here applied to
      // the item's own OID.
      List<ReferencedRecord> tList = getCmItemDao().findReferencedObjectForCmItem(pAbsCmItemOID);
      if(tList != null && tList.size() > 0){
        tReport = new ObjectCheckReport(tList);
      }else{
        tReport = ObjectCheckReport.EVERYTHING_IS_OK_REPORT;
      }
    }catch(QDaoException e){
      throw new QBizLogicException(e,e.getMessage());
    }
    if(log.isInfoEnabled()) log.info("Find reference objects for AbsCmItem, OID:"+pAbsCmItemOID+" complete, objects found:"+tReport.getTotalErrorUnrecoverable());
    return tReport;  
  }
  
  
  /**
   * Find runtime objects in the system which reference the specified AbsEntity, then return an 
   * instance of {@link ObjectCheckReport}.
   * @param pAbsEntityOID OID of AbsEntity
   * @return ObjectCheckReport listing the referencing objects.
   * @throws QBizLogicException 
   */
  public ObjectCheckReport isEntityReferenced(final String pAbsEntityOID) throws QBizLogicException{
    if(pAbsEntityOID == null){
      if(log.isDebugEnabled()) log.debug("AbsCmItem to check is null, nothing to do~");
      return ObjectCheckReport.NOTHING_TO_CHECK_REPORT;
    }
    if(log.isInfoEnabled()) log.info("Start to find reference objects for AbsEntity, OID:"+pAbsEntityOID);
    ObjectCheckReport tReport = null;
    try{
      List<ReferencedRecord> tList = getCmItemDao().findReferencedObjectForEntity(pAbsEntityOID);
      if(tList != null && tList.size() > 0){
        tReport = new ObjectCheckReport(tList);
      }else{
        tReport = ObjectCheckReport.EVERYTHING_IS_OK_REPORT;
      }
    }catch(QDaoException e){
      throw new QBizLogicException(e,e.getMessage());
    }
    if(log.isInfoEnabled()) log.info("Find reference objects for AbsEntity, OID:"+pAbsEntityOID+" complete, objects found:"+tReport.getTotalErrorUnrecoverable());
    return tReport;  
  }
  
  
  /**
   * Each getter asks QDaoProvider anew, so the DAO in use is whatever the provider holds at call
   * time.
   */
  private IQCmItemDao getCmItemDao(){
    return QDaoProvider.getInstance().getCmItemDao();
  }
  
  private IQInstanceDao getQInstanceDao(){
    return QDaoProvider.getInstance().getInstanceDao();
  }
  
  private IRuntimePlatformDao getRuntimePlatformDao(){
    return QDaoProvider.getInstance().getRuntimePlatformDao();
  }
  
  private ICustomQueryDao getCustomQueryDao(){
    return QDaoProvider.getInstance().getCustomQueryDao();
  }
  
  private IFormDataObjectPureDao getFormDataObjectPureDao(){
    return QDaoProvider.getInstance().getFormDataObjectPureDao();
  }
  
  /**
   * Declared last but initialised with the class, before any method can use it.
   */
  private static final NaNaLog log = 
    NaNaLogFactory.getLog(QRelationCheckHelper.class);
}
