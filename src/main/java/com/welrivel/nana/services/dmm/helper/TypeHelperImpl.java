/*
 * Implements the SDO TypeHelper contract for the model layer. The two getType lookups, one by Java
 * class and one by namespace URI, each build a fresh model instance marked as a DTO, and return
 * null when nothing matches. The define and open-content methods return null. A private loader
 * reads a data-type XSD from the classpath and parses it into types.
 */
package com.welrivel.nana.services.dmm.helper;

import com.welrivel.nana.domain.dmm.AbsType;
import com.welrivel.nana.domain.dmm.DataType;
import com.welrivel.nana.domain.dmm.StdSimpleTypeTable;
import com.welrivel.nana.domain.dmm.access_control.AbsEntity;
import com.welrivel.nana.domain.dmm.access_control.DefEntity;
import com.welrivel.nana.domain.dmm.access_control.LayoutEntity;
import com.welrivel.nana.domain.dmm.data_source.RDBDataSource;
import com.welrivel.nana.domain.dmm.datamodel_definition.QBizModel;
import com.welrivel.nana.domain.dmm.dataobject.QBizObject;
import com.welrivel.nana.domain.dmm.exception.QIllegalArgumentException;
import com.welrivel.nana.services.dao.dmm.QDaoException;
import com.welrivel.nana.services.dao.dmm.enumTypes.DaoExceptionCode;
import com.welrivel.nana.services.dao.dmm.helper.XSDParser;
import com.welrivel.nana.util.Dom4jUtil;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import commonj.sdo.DataObject;
import commonj.sdo.Property;
import commonj.sdo.Type;
import commonj.sdo.helper.TypeHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;

public class TypeHelperImpl implements TypeHelper{
  private static NaNaLog log = NaNaLogFactory
      .getLog(TypeHelperImpl.class);
  
  
  /**
   * Every call returns null, so callers get no Type built from a DataObject.
   */
  public Type define(DataObject pDataObject) {
    return null;
  }

  public List define(List pList) {
    return null;
  }

  
  public Property defineOpenContentProperty(String pName, DataObject pDataObject){
    return null;
  }

  
  public Property getOpenContentProperty(String pURI, String pName){
    return null;
  }

  
  /**
   * Branches are tested in order and the first assignable match wins. A subclass of DefEntity
   * therefore yields a plain new DefEntity, not an instance of that subclass. Each call creates a
   * new object.
   */
  public Type getType(Class pClazz) {
    if(QBizObject.class.isAssignableFrom(pClazz)){
      QBizModel tType = new QBizModel();
      tType.markDto();
      return tType;
    }else if(RDBDataSource.class.isAssignableFrom(pClazz)){
      RDBDataSource tType = new RDBDataSource();
      tType.markDto();
      return tType;
    }else if(DefEntity.class.isAssignableFrom(pClazz)){
      DefEntity tType = new DefEntity();
      tType.markDto();
      return tType;
    }else if(LayoutEntity.class.isAssignableFrom(pClazz)){
      LayoutEntity tType = new LayoutEntity();
      tType.markDto();
      return tType;
    }
    return null;
  }
  
  /**
   * Default source type definition file(xsd)
   */
  public static final String DEFAULT_DATA_TYPE_XSD_FILE_NAME = "DataTypeDefXSD.xml";
  
  
  @Override
  public Type getType(String pURI, String pTypeName) {
    // All three standard URIs resolve through the shared simple-type table by name. The other
    // known URIs ignore pTypeName and return a new DTO-marked instance.
    if("sdo".equals(pURI) || "commonj.sdo/java".equals(pURI) || "http://www.w3.org/2001/XMLSchema".equals(pURI)){
      return StdSimpleTypeTable.getInstance().getSdoTypeByName(pTypeName);
    }else if("com.welrivel.nana.dmm.data_source.rdb".equals(pURI)){
      RDBDataSource tType = new RDBDataSource();
      tType.markDto();
      return tType;
    }else if("com.welrivel.nana.dmm.defentity".equals(pURI)){
      AbsEntity tType = new DefEntity();
      tType.markDto();
      return tType;
    }else if("com.welrivel.nana.dmm.layoutentity".equals(pURI)){
      AbsEntity tType = new LayoutEntity();
      tType.markDto();
      return tType;
    }else{
      // Unmatched URIs, including null, end here, because each equals call is made on a literal.
      return null;
    }
  }
  
  
  /**
   * Get all standard DataType from the DTO(xsd) definition file
   * @throws QIllegalArgumentException 
   */
  @SuppressWarnings("unchecked")
  private void iniStdXSDDataTypes() throws QIllegalArgumentException{
    String tMsg = "Fail to load DataType definition xml file:"+DEFAULT_DATA_TYPE_XSD_FILE_NAME+" from classpath.";
    try {
      // The thread's context class loader is used, so the file must be visible to it. A missing
      // resource gives null, which is reported as a config-file-not-found error.
      InputStream tStream = Thread.currentThread().getContextClassLoader().getResourceAsStream(DEFAULT_DATA_TYPE_XSD_FILE_NAME);
      if(tStream == null){
        log.error(tMsg);
        throw new QIllegalArgumentException(this.getClass(),DaoExceptionCode.DA_CFG_FILE_NOT_FOUND,DEFAULT_DATA_TYPE_XSD_FILE_NAME,tMsg);
      }
      Document tDoc = Dom4jUtil.buildXmlDoc(tStream);
      XSDParser tParser = new XSDParser(tDoc);
      // Both parser settings are applied before generateTypes runs.
      tParser.setProcessingComplexType(false);
      tParser.setInitial(true);
      List<Type> tTypeList = tParser.generateTypes();
      for(int i=0;i<tTypeList.size();i++){
        // The cast assumes every type from the parser is an AbsType. Any other Type would raise
        // ClassCastException here.
        AbsType tType = (AbsType)tTypeList.get(i);
        if(tType instanceof DataType ){
          
        }
      }
    } catch (IOException e) {
      // Read failures and XML parse failures below are both reported under the same not-found
      // code, and the cause is kept.
      log.error(tMsg,e);
      throw new QIllegalArgumentException(this.getClass(),DaoExceptionCode.DA_CFG_FILE_NOT_FOUND,DEFAULT_DATA_TYPE_XSD_FILE_NAME,tMsg,e);
    } catch (DocumentException e) {
      log.error(tMsg,e);
      throw new QIllegalArgumentException(this.getClass(),DaoExceptionCode.DA_CFG_FILE_NOT_FOUND,DEFAULT_DATA_TYPE_XSD_FILE_NAME,tMsg,e);
    } catch (QDaoException e) {
      log.error(tMsg,e);
      // A DAO failure is rewrapped with its own message rather than tMsg, although tMsg is still
      // logged.
      throw new QIllegalArgumentException(e,e.getMessage());
    }
  }  

}
