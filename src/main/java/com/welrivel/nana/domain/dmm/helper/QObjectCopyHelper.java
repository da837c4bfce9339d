/*
 * Deep-copies domain objects by handing them to a new BeanUtil along with lists of property names,
 * then rebuilds the links the generic copy does not set. Cloning a CM item clones each version
 * entity, and cloning an entity clones its entity model and re-keys its reference map onto that
 * cloned model, so the copied graph points into itself rather than back into the original. A
 * SystemException from BeanUtil is logged and rethrown as QDomainException with
 * DM_CMN_CLONE_OBJECT_ERROR; a null argument to any clone method returns null.
 */
package com.welrivel.nana.domain.dmm.helper;

import com.welrivel.nana.domain.dmm.AbsBizModel;
import com.welrivel.nana.domain.dmm.AbsProperty;
import com.welrivel.nana.domain.dmm.DataType;
import com.welrivel.nana.domain.dmm.IFormInstance;
import com.welrivel.nana.domain.dmm.ServiceConfig;
import com.welrivel.nana.domain.dmm.access_control.AbsCmItem;
import com.welrivel.nana.domain.dmm.access_control.AbsEntity;
import com.welrivel.nana.domain.dmm.dataobject.FormDataObject;
import com.welrivel.nana.domain.dmm.enumTypes.DomainExceptionCode;
import com.welrivel.nana.domain.dmm.exception.QDomainException;
import com.welrivel.nana.domain.dmm.exception.QRuntimeExcetpion;
import com.welrivel.nana.util.BeanUtil;
import com.welrivel.nana.util.SystemException;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import commonj.sdo.Property;
import commonj.sdo.Type;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QObjectCopyHelper {
  
  /**
   * Created lazily by getInstance; apart from the final logger, the class holds no other state.
   */
  private static QObjectCopyHelper instance = null;
  private static final NaNaLog log =
    NaNaLogFactory.getLog(QObjectCopyHelper.class);
  
  /**
   * The first call creates the instance; later calls return the same one.
   */
  public static QObjectCopyHelper getInstance(){
    if(instance == null){
      instance = new QObjectCopyHelper();
    }
    return instance;
  }
  
  private QObjectCopyHelper(){
    
  }
  
  public AbsBizModel clone(AbsBizModel pModel) throws QDomainException{
    StringBuilder tBuf = null;
    if(pModel == null){
      return null;
    }
    
    if (log.isDebugEnabled()) {
      tBuf = new StringBuilder();
      tBuf.append("Start to CLONE AbsBizModel:").append(pModel);
      log.debug(tBuf.toString());
    }
    try {
      // "container" goes to cloneNestObject in the first name list; the second list names the
      // facetTypes property of DataType, written as class name plus field.
      List<String> tList = new ArrayList<String>();
      tList.add("container");
      
      List<String> tRefList = new ArrayList<String>();
      tRefList.add(DataType.class.getName()+".facetTypes");
      
      BeanUtil tUtil = this.newBeanUtilInstance();

      AbsBizModel tModelCloned = 
        (AbsBizModel)tUtil.cloneNestObject(pModel, tList, tRefList);

      if (log.isDebugEnabled()) {
        tBuf = new StringBuilder();
        tBuf.append("CLONE AbsBizModel:").append(tModelCloned).append(" complete.");
        log.debug(tBuf.toString());
      }
      return tModelCloned;
    } catch (SystemException e) {
      tBuf = new StringBuilder();
      tBuf.append("CLONE AbsBizModel:").append(pModel).append(" failed, cause message:").append(e.getMessage());
      if(log.isErrorEnabled()){
        log.error(tBuf.toString());
      }
      // The original model, not a partial clone, is attached to the exception.
      throw new QDomainException(pModel,DomainExceptionCode.DM_CMN_CLONE_OBJECT_ERROR,null,null,tBuf.toString(),e);
    }
  }
  
  public AbsCmItem clone( AbsCmItem pCmItem ) 
  throws QDomainException
  {
    StringBuilder tBuf = null;
    if(pCmItem == null){
      return null;
    }
    
    if (log.isDebugEnabled()) {
      tBuf = new StringBuilder();
      tBuf.append("Start to CLONE AbsCmItem:").append(pCmItem);
      log.debug(tBuf.toString());
    }
    
    try {
      List<String> tList = new ArrayList<String>();
      // "versions" goes to cloneNestObject, and the versions list is then rebuilt below from
      // individually cloned entities.
      tList.add("versions");

      BeanUtil tUtil = this.newBeanUtilInstance();

      AbsCmItem tCmItemCloned = 
        (AbsCmItem)tUtil.cloneNestObject(pCmItem, tList);

      if(pCmItem.getVersions().size() > 0){
        List<AbsEntity> tVerList = new ArrayList<AbsEntity>();
        // Each version is cloned through clone(AbsEntity) and then given the cloned CM item as
        // container, so the versions point at the copy; when the original has no versions,
        // setVersions is never called on the clone.
        for(int i=0;i<pCmItem.getVersions().size();i++){
          AbsEntity tEntity = (AbsEntity)pCmItem.getVersions().get(i);
          // A QDomainException from clone(AbsEntity) passes out of this method unchanged, since
          // only SystemException is caught here.
          AbsEntity tEntityCloned = this.clone(tEntity);
          tEntityCloned.setContainer(tCmItemCloned);
          tVerList.add(tEntityCloned);
        }
        tCmItemCloned.setVersions(tVerList);
      }
      
      if (log.isDebugEnabled()) {
        tBuf = new StringBuilder();
        tBuf.append("CLONE AbsCmItem:").append(tCmItemCloned).append(" complete.");
        log.debug(tBuf.toString());
      }
      
      return tCmItemCloned;
    }catch(SystemException e){
      tBuf = new StringBuilder();
      tBuf.append("CLONE AbsCmItem:").append(pCmItem).append(" failed, cause message:").append(e.getMessage());
      if(log.isErrorEnabled()){
        log.error(tBuf.toString());
      }
      throw new QDomainException(pCmItem,DomainExceptionCode.DM_CMN_CLONE_OBJECT_ERROR,null,null,tBuf.toString(),e);
    }
  }
  
  public AbsEntity clone( AbsEntity pEntity ) throws QDomainException {
    StringBuilder tBuf = null;
    if(pEntity == null){
      return null;
    }
    
    if (log.isDebugEnabled()) {
      tBuf = new StringBuilder();
      tBuf.append("Start to CLONE AbsEntity:").append(pEntity);
      log.debug(tBuf.toString());
    }

    try {
      List<String> tList = new ArrayList<String>();
      // These three properties are set separately: entityModel and the reference map below, and
      // container by clone(AbsCmItem) when the entity is cloned as one of its versions.
      tList.add("entityModel");
      tList.add("container");
      tList.add("refModelsAndProperties");

      BeanUtil tUtil = this.newBeanUtilInstance();

      AbsEntity tEntityCloned = 
        (AbsEntity)tUtil.cloneNestObject(pEntity, tList);

      // The model is cloned first because the reference-map keys below are looked up inside the
      // cloned model.
      if(pEntity.getEntityModel() != null){
        AbsBizModel tModelCloned = 
          this.clone(pEntity.getEntityModel());
        tEntityCloned.setEntityModel(tModelCloned);
      }

      Map tMap = pEntity.getRefModelsAndProperties();

      // Each key, a Property or a Type from the original model, is replaced by the matching object
      // found in the cloned model, and its value is kept. A key that cannot be found aborts the
      // clone with QDomainException, and keys of any other kind are not carried over.
      for(Object tKey : tMap.keySet()){
        Object tValue = tMap.get(tKey);

        if(tKey instanceof Property){
          AbsProperty tFound = tEntityCloned.getEntityModel().findPropertyRecursive((Property)tKey);
          if(tFound == null){
            tBuf = new StringBuilder();
            tBuf.append("CLONE AbsEntity:").append(pEntity).append(" failed, Referenced Property could not be found in Cloned Object by key:"+tKey);
            // Thrown directly rather than through the SystemException handler, so this failure is
            // not logged here.
            throw new QDomainException(pEntity,DomainExceptionCode.DM_CMN_CLONE_OBJECT_ERROR,tKey.toString(),null,tBuf.toString());
          }
          tEntityCloned.getRefModelsAndProperties().put(tFound, tValue);
        }else if(tKey instanceof Type){
          AbsBizModel tFound = tEntityCloned.getEntityModel().findModelRecrusive((Type)tKey);
          if(tFound == null){
            tBuf = new StringBuilder();
            tBuf.append("CLONE AbsEntity:").append(pEntity).append(" failed, Referenced Model could not be found in Cloned Object by key:"+tKey);
            throw new QDomainException(pEntity,DomainExceptionCode.DM_CMN_CLONE_OBJECT_ERROR,tKey.toString(),null,tBuf.toString());
          }
          tEntityCloned.getRefModelsAndProperties().put(tFound, tValue);
        }
      }
      
      if (log.isDebugEnabled()) {
        tBuf = new StringBuilder();
        tBuf.append("CLONE AbsEntity:").append(tEntityCloned).append(" complete.");
        log.debug(tBuf.toString());
      }
      
      return tEntityCloned;
    }catch(SystemException e){
      tBuf = new StringBuilder();
      tBuf.append("CLONE AbsEntity:").append(pEntity).append(" failed, cause message:").append(e.getMessage());
      if(log.isErrorEnabled()){
        log.error(tBuf.toString());
      }
      throw new QDomainException(pEntity,DomainExceptionCode.DM_CMN_CLONE_OBJECT_ERROR,null,null,tBuf.toString(),e);
    }
  }

  public IFormInstance clone(IFormInstance pFormInsToClone) throws QDomainException {
    if(pFormInsToClone == null){
      return null;
    }
    
    // A FormDataObject is rebuilt by hand: a new data object of the same SDO type, then each field
    // set from the original. Other implementations go through the generic BeanUtil copy.
    if(pFormInsToClone instanceof FormDataObject) {
      try{
        FormDataObject tOld = (FormDataObject)pFormInsToClone;
        FormDataObject tNew = new FormDataObject();
        
        tNew.markDto();
        tNew.iniDataObject(tOld.getDataObject().getType());
        tNew.setCreator(tOld.getCreator());
        tNew.setCreatorOID(tOld.getCreatorOID());
        tNew.setDefinition(tOld.getDefinition());
        tNew.setDefinitionOID(tOld.getDefinitionOID());
        // Field values and the other references are passed exactly as the original's getters
        // return them.
        tNew.setFieldValues(tOld.getFieldValues());
        tNew.setMaskFieldValues(tOld.getMaskFieldValues());
        tNew.setObjectVersion(tOld.getObjectVersion());
        tNew.setOID(tOld.getOID());
        tNew.setSignedFieldValues(tOld.getSignedFieldValues());
        tNew.setValueOID(tOld.getValueOID());

        return tNew;
      }catch(QRuntimeExcetpion e){
        StringBuilder tBuf = new StringBuilder();
        tBuf.append("CLONE IFormInstance:").append(pFormInsToClone).append(" failed, cause message:").append(e.getMessage());
        if(log.isErrorEnabled()){
          log.error(tBuf.toString(), e);
        }
        // Unlike the other handlers, this wraps only the runtime exception and its message,
        // without the clone error code.
        throw new QDomainException(e,e.getMessage());
      }
    }else{
    
      try {
        return (IFormInstance)this.newBeanUtilInstance().cloneObject(pFormInsToClone, null);
      }catch(SystemException e){
        StringBuilder tBuf = new StringBuilder();
        tBuf.append("CLONE IFormInstance:").append(pFormInsToClone).append(" failed, cause message:").append(e.getMessage());
        if(log.isErrorEnabled()){
          log.error(tBuf.toString(),e);
        }
        throw new QDomainException(pFormInsToClone,DomainExceptionCode.DM_CMN_CLONE_OBJECT_ERROR,null,null,tBuf.toString(),e);
      }
    }
  }

  public ServiceConfig clone(ServiceConfig pConfig) throws QDomainException {
    if(pConfig == null){
      return null;
    }
    if (log.isDebugEnabled()) {
      log.info("Got QServiceConfig DTO, Cfg in Server:" + pConfig.toStringDetail(0));
    }
    StringBuilder tBuf = null;
    List<String> tNoList = new ArrayList<String>();
    BeanUtil tUtil = this.newBeanUtilInstance();
    // "config" is the only name handed to cloneNestObject here.
    tNoList.add("config");
    try {
      ServiceConfig tCfgDTO = (ServiceConfig) tUtil.cloneNestObject(pConfig
          , tNoList);
      if (log.isDebugEnabled()) {
        log.info("Got QServiceConfig DTO, cloned Cfg:" + tCfgDTO.toStringDetail(0));
      } else if (log.isInfoEnabled()) {
        log.info("Got QServiceConfig DTO, cloned Cfg:" + tCfgDTO);
      }
      return tCfgDTO;
    } catch (SystemException e) {
      tBuf = new StringBuilder();
      tBuf.append("CLONE ServiceConfig:").append(pConfig).append(" failed, cause message:").append(e.getMessage());
      if(log.isErrorEnabled()){
        log.error(tBuf.toString(), e);
      }
      throw new QDomainException(pConfig,DomainExceptionCode.DM_CMN_CLONE_OBJECT_ERROR,null,null,tBuf.toString(),e);
    }
  }
  
  /**
   * A fresh BeanUtil per clone call, so no BeanUtil instance is shared between calls or threads.
   */
  private BeanUtil newBeanUtilInstance(){
    return new BeanUtil();
  }

}
