/*
 * Describes a relational data source as an SDO-style type with two properties, dsId and rdbDsType,
 * rebuilt from the current field values each time they are asked for. An instance gets its id and
 * kind from the two-argument constructor or by reading an XSD element in
 * setPropertiesAndReturnForTypeRequireToDefine, which also takes the OID from app info. Equality,
 * ordering and hashing follow the inherited compareTo, so two sources are equal when class, dsId
 * and DSType all match.
 */
package com.welrivel.nana.domain.dmm.data_source;

import com.welrivel.nana.domain.dmm.AbsProperty;
import com.welrivel.nana.domain.dmm.AbsType;
import com.welrivel.nana.domain.dmm.IORMType;
import com.welrivel.nana.domain.dmm.StdSimpleTypeTable;
import com.welrivel.nana.domain.dmm.datamodel_definition.QProperty;
import com.welrivel.nana.domain.dmm.enumTypes.RDBDataSourceType;
import com.welrivel.nana.domain.dmm.enumTypes.XSDAndXMLExceptionCode;
import com.welrivel.nana.domain.dmm.exception.QDomainException;
import com.welrivel.nana.domain.dmm.exception.QIllegalArgumentException;
import com.welrivel.nana.domain.dmm.helper.StaticHelper;

import commonj.sdo.Property;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

/**
 * <pre>
 * RDBDataSource = A Container of RMDB Tables
 *	</pre>
 *
 */
public class RDBDataSource extends AbsDataSource implements IORMType{

	
	
	public RDBDataSource(){
		
	}
	public RDBDataSourceType getRdbDsType() {
		return rdbDsType;
	}


	public void setRdbDsType(RDBDataSourceType pRdbDsType) {
		this.rdbDsType = pRdbDsType;
	}
	/**
	 * Defaults to DATA_SOURCE, so getDSType and defineProperties have a kind to report even after
	 * the no-argument constructor when no XSD has been read.
	 */
	private RDBDataSourceType rdbDsType= RDBDataSourceType.DATA_SOURCE;
	
	/**
	 * @param pDataSourceType
	 * @param pDsId
	 */
	public RDBDataSource(RDBDataSourceType pDataSourceType, String pDsId){
		super();
		this.setRdbDsType(pDataSourceType);
		// setDsId also sets the inherited type id, so the type is named after the data source id.
		this.setDsId(pDsId);
	}
	
	
	/**
	 * Equal when compareTo returns 0 (same class, dsId and DSType).
	 */
	public boolean equals(Object pObj) {
		// Delegates to the inherited compareTo, which checks class equality first and then
		// compares dsId and the DSType string; a null argument yields -1, so nothing equals null.
		return super.compareTo(pObj)==0; 
	}
	

	
	public String getURI(){
		return StaticHelper.getURI(RDBDataSource.class);
	}

	/**
	 * @See {@link Type}
	 */
	public List getDeclaredProperties() {
		return this.defineProperties();
	}

	/**
	 * @See {@link Type}
	 */
	public Class getInstanceClass() {
		return this.getClass();
	}

	/**
	 * @See {@link Type}
	 */
	public List getProperties() {
		return  Collections.unmodifiableList(this.getDeclaredProperties());
	}

	/**
	 * @See {@link Type}
	 */
	public Property getProperty(String pPropertyName) {
		
		// Linear search over a freshly built list: only "dsId" and "rdbDsType" can match, and any
		// other name gives null.
		List tList =this.getDeclaredProperties();
		for(int i =0;i<tList.size();i++){
			AbsProperty tProp = (AbsProperty)tList.get(i);
			if(tProp.getName().equals(pPropertyName)){
				return tProp;
			}
		}
		return null;
	}
	/**
	 * @See {@link Type}
	 */
	public boolean isInstance(Object pObj) {
		return pObj instanceof RDBDataSource;
	}
	/**
	 * Reads dsId, rdbDsType and OID from the XSD element of this type.
	 */
	public Map setPropertiesAndReturnForTypeRequireToDefine(Element pXSDElementOfORMType)
			throws QDomainException {
		if(pXSDElementOfORMType!=null){
			// Only direct "attribute" children are scanned. Each one's name attribute picks the
			// field and its default attribute gives the value, and a later element with the same
			// name overwrites an earlier one.
			List tList = pXSDElementOfORMType.elements("attribute");
			boolean isDsOk =false;
			boolean isTypeOk =false;
			
			for(int i =0;i<tList.size();i++){
				Element tEle = (Element)tList.get(i);
				if("dsId".equals(tEle.attributeValue("name"))){
					String tValue = tEle.attributeValue("default");
					// A missing or whitespace-only default is rejected here rather than stored as
					// the id.
					if(tValue == null || tValue.trim().length()<=0){
						String tMsg="Value:"+tValue+" of Attribute:"+"default"+" must exists and not empty string for DataSource ID in "+this.getClass();
						if (log.isErrorEnabled()) {
							log
									.error(tMsg);
						}
						throw new QIllegalArgumentException(this,
								(XSDAndXMLExceptionCode.DM_XSD_ATTRIBUTE_NOT_EXIST),
								null,
								tValue,
								tMsg);
					}else{
						this.setDsId(tValue);
						isDsOk=true;
					}
					
					
				}else 	if("rdbDsType".equals(tEle.attributeValue("name"))){
					String tValue = tEle.attributeValue("default");
					RDBDataSourceType tType = RDBDataSourceType.valueOf(tValue);
					if(tType == null ){
						String tMsg="Value:"+tValue+" of Attribute:"+"default"+" must exists and valid Type for RDBDataSourceType in "+this.getClass();
						if (log.isErrorEnabled()) {
							log
									.error(tMsg);
						}
						throw new QIllegalArgumentException(this,
								(XSDAndXMLExceptionCode.DM_XSD_ATTRIBUTE_NOT_EXIST),
								null,
								tValue,
								tMsg);
					}else{
						this.setRdbDsType(tType);
						isTypeOk =true;
					}
					
				}
			}
			// Both flags must be set after the loop, so an element lacking either attribute is
			// rejected, with the element's XML as the error target.
			if(!isDsOk){
				String tMsg="Attribute:dsId must exists in XSD for creating:"+this.getClass();
				if (log.isErrorEnabled()) {
					log
							.error(tMsg);
				}
				throw new QIllegalArgumentException(pXSDElementOfORMType.asXML(),
						(XSDAndXMLExceptionCode.DM_XSD_ATTRIBUTE_NOT_EXIST),
						null,
						null,
						tMsg);
			}
			if(!isTypeOk){
				String tMsg="Attribute:rdbDsType must exists in XSD for creating:"+this.getClass();
				if (log.isErrorEnabled()) {
					log
							.error(tMsg);
				}
				throw new QIllegalArgumentException(pXSDElementOfORMType.asXML(),
						(XSDAndXMLExceptionCode.DM_XSD_ATTRIBUTE_NOT_EXIST),
						null,
						null,
						tMsg);
			}
			// The OID is read only after both required attributes have passed, so a failing
			// element leaves the OID unchanged even though dsId or rdbDsType may already have been
			// set.
			String tOID = StaticHelper.getAppInfo(pXSDElementOfORMType,"OID");
			this.setOID(tOID);
		}
		// Always returns an empty map, including for a null element, in which case nothing is
		// changed.
		return Collections.EMPTY_MAP;
	}
	/**
	 * <p>Defines the set of properties implied by the datasource Object</p> 
	 */
	public List defineProperties() {
		try {
			 List tList = new ArrayList();				
	        {
	            // Default values mirror the current fields; for example, a source built with id
	            // "orders" yields a dsId property whose default is "orders".
	            QProperty tId = new QProperty("dsId");
	            tId.setType(StdSimpleTypeTable.getInstance().getStringType());
	            tId.setDefaultValue(this.getDsId());
	            tId.setContainment(false);
	            tList.add(tId);
	        }
	        {
	        	QProperty tDBS_TYPE = new QProperty("rdbDsType");
	            tDBS_TYPE.setType(StdSimpleTypeTable.getInstance().getStringType());
	            tDBS_TYPE.setContainment(false);
	            tDBS_TYPE.setDefaultValue(this.getRdbDsType().toString());
	            tList.add(tDBS_TYPE);
	        }
	        return tList;
		}
		catch (QDomainException e) {
        	String tMsg = "Failed to initialize Property List of Type:"+RDBDataSource.class;
        	if(log.isErrorEnabled()){
        		log.error(tMsg,e);
        	}
        	// Rewraps the checked QDomainException from property setup as a
        	// QIllegalArgumentException, keeping its target, code and values.
        	throw new QIllegalArgumentException(e.getTarget(), e.getExceptionCode(),
        			e.getExpectedValue(), e.getActualValue(), tMsg,e);
        }
	}
	public void setPropertiesAfterDefine(Class pInstanceClass, AbsType pType)
			throws QDomainException {
		//No need to reset property values again
	}
	
	/**
	 * Return the objectAtrributesStringOf the dataSource .
	 * @return
	 */
	public  String getCustomToString() {
		// Appends the rdbDsType in parentheses to the inherited text.
		return super.toString()+"("+this.getRdbDsType()+")";
	}
	
	/**
	 * Return the objectAtrributesStringOf the dataSource .
	 * @return
	 */
	public  String toString() {
		return this.getCustomToString();
	}
	
	
	public String getDSType() {
		return rdbDsType.getValue();
	}
	public int hashCode() {
		// Every instance of the class has the same hash, which keeps hashCode consistent with
		// equals whatever dsId or type they hold.
		return this.getClass().hashCode();
	}

}
