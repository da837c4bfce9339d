/*
 * Holds a saved query definition over a data model, either a form or a query model as recorded in
 * modelType, with creation and modification stamps and a localized name and description kept in a
 * resource bundle container. The query content is held twice: as four stored strings for fixed
 * conditions, query columns, result columns and order-by columns, and as in-memory collections.
 * Each string setter drops its matching collection, whose getter then starts a fresh empty one, so
 * columns built with the add methods are lost once that string is set again. The add and remove
 * methods ignore null or blank column ids, and toStringDetail prints every field and each
 * non-empty collection.
 */
package com.welrivel.nana.domain.dmm.access_control;

import com.welrivel.nana.domain.IRsrcBundleContainer;
import com.welrivel.nana.domain.PersistentObject;
import com.welrivel.nana.domain.XMLRsrcBundleContainerImpl;
import com.welrivel.nana.domain.dmm.enumTypes.DomainExceptionCode;
import com.welrivel.nana.domain.dmm.exception.QIllegalArgumentException;
import com.welrivel.nana.domain.dmm.helper.StaticHelper;
import com.welrivel.nana.domain.dmm.report.IStringDisplay;
import com.welrivel.nana.domain.form.FormDefinition;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Custom query object. 
 */
public class CustomQuery extends PersistentObject implements IStringDisplay, Comparable {
    
	/**
	 * Keys under which the localized name and description are stored in the bundle container.
	 */
	public final static String IRSRC_KEY_NAME = "name";
	public final static String IRSRC_KEY_DESCRIPTION = "description";
	
    /**
     * Values for modelType; the FormDefinition constructor sets MODEL_TYPE_FORM.
     */
    public static final  int  MODEL_TYPE_FORM = 0;
    public static final  int  MODEL_TYPE_QMODEL = 1;
	
	private String queryId; 
	private String name;
	private String dataModelId; //FormDefinitionId for form; qmodelDefinitionId for qmodel;
	private String creatorOID;
	private Timestamp  createdTime;//full date;
	private String modifiedUserOID;
	private Timestamp  modifiedTime;//full date;
	private int defaultQueryVersion;
	private int modelType;
	private String description;

	/**
	 * Stored text forms of the four collections below; setting any of them discards the matching
	 * collection.
	 */
	private String fixedCondsString;
	private String queryColsString;
	private String queryResultColsString;
	private String queryOrderByColsString;
	
	/**
	 * Created lazily by their getters: fixedConds and queryResultCols as ArrayList, queryCols as
	 * LinkedHashSet and queryOrderByCols as LinkedHashMap, so insertion order is kept in all four.
	 */
	private List fixedConds;
	private Set queryCols;
	private List queryResultCols;
	private Map queryOrderByCols; //column id -> ascending flag

	private IRsrcBundleContainer bundleContainer = null;
	
	public CustomQuery() {
	}
	/**
	 * 
	 * @param pQueryForm
	 * @throws QIllegalArgumentException
	 */
	public CustomQuery(FormDefinition pQueryForm) throws QIllegalArgumentException {
	   // Copies the form's version as the default query version and its id as the data model id. A
	   // null form throws QIllegalArgumentException, so no query is built without a form.
	   if( pQueryForm !=null ){
		   this.defaultQueryVersion = pQueryForm.getVersion();
		   this.dataModelId = pQueryForm.getId();
		   this.modelType = MODEL_TYPE_FORM;
	   } else
		   throw new QIllegalArgumentException(CustomQuery.class, DomainExceptionCode.DM_CMN_OBJECT_CAN_NOT_BE_NULL,
				   FormDefinition.class, null, "FormDefinition for CustomQuery can not be null.");
	   
	}
    /**
     * 
     * @param pColId
     */
	public void addQueryCol(String pColId) {
		// Whitespace-only ids are skipped, but accepted ids are stored untrimmed, so " a" and "a"
		// count as different columns. The LinkedHashSet drops a repeated id and keeps first-added
		// order.
		if (pColId != null && pColId.trim().length() > 0) {
			this.getQueryCols().add(pColId);
		}
	}
    /**
     * 
     * @param pColId
     * @param isAsc
     */
	public void addQueryOrderByCol(String pColId, boolean isAsc) {
		if (pColId != null && pColId.trim().length() > 0) {
			// Re-adding a column replaces its ascending flag but, as with any LinkedHashMap, keeps
			// the column's original position in the order.
			this.getQueryOrderByCols().put(pColId, isAsc);
		}
	}

    /**
     * 
     * @param pColId
     */
	public void addQueryResultCol(String pColId) {
		if (pColId != null && pColId.trim().length() > 0) {
			// This is a list, so unlike the query columns the same id can appear more than once.
			this.getQueryResultCols().add(pColId);
		}
	}

	public int compareTo(Object pObj) {
		// Queries are ordered by queryId alone; any other object is ordered by class name, and
		// null compares as 0.
		if (pObj instanceof CustomQuery) {
			String tId = this.queryId;
			String tOId = ((CustomQuery) pObj).queryId;
			return StaticHelper.compareString(tId, tOId);
		} else if (pObj != null) {
			return this.getClass().getName().compareTo(pObj.getClass().getName());
		} else {
			return 0;
		}
	}

	public IRsrcBundleContainer getBundleContainer() {
		if ( bundleContainer == null )
			bundleContainer = new XMLRsrcBundleContainerImpl(this.getClass());
		return bundleContainer;
	}

	/**
	 * @return the createdTime
	 */
	public Timestamp getCreatedTime() {
		return createdTime;
	}

	/**
	 * @return the creatorOID
	 */
	public String getCreatorOID() {
		return creatorOID;
	}

	/**
	 * @return the dataModelId
	 */
	public String getDataModelId() {
		return dataModelId;
	}

	/**
	 * @return the defaultQueryVersion
	 */
	public int getDefaultQueryVersion() {
		return defaultQueryVersion;
	}

	public String getDescription() {
		return description;
	}

	public List getFixedConds() {
		if(fixedConds == null)
			 fixedConds = new ArrayList();
		return fixedConds;
	}

	/**
	 * @return the fixedCondsString
	 */
	public String getFixedCondsString() {
		return fixedCondsString;
	}
	/**
	 * @return the modelType
	 */
	public int getModelType() {
		return modelType;
	}

	public Timestamp getModifiedTime() {
		return modifiedTime;
	}

	public String getModifiedUserOID() {
		return modifiedUserOID;
	}

	public String getName() {
		return name;
	}
	/**
	 * @param pLocale
	 * @return the localized name, or the default name if none is set
	 */
	public String getName(Locale pLocale) {
		String tName = this.getBundleContainer().getString(IRSRC_KEY_NAME, pLocale);
		// For example, a bundle name of "" or "   " gives way to the plain name field; only a
		// non-blank localized value is returned.
		if (tName != null && !tName.trim().equals(""))
			return tName;
		return this.getName();
	}
	/**
	 * @param pLocale
	 * @return the localized description, or the default description if none is set
	 */
	public String getDescription(Locale pLocale) {
		String tDes = this.getBundleContainer().getString(IRSRC_KEY_DESCRIPTION, pLocale);
		if (tDes != null && !tDes.trim().equals(""))
			return tDes;
		return this.getDescription();
	}
	
    public int getNextLevelSpaceCount(){
    	// A fixed step of 3, independent of this query's state.
    	return 3;
    };
    
	/**
	 * @return the queryCols
	 */
	public Set getQueryCols() {
		if (queryCols == null)
			queryCols = new LinkedHashSet();
		return queryCols;
	}

	/**
	 * @return the queryColsString
	 */
	public String getQueryColsString() {
		return queryColsString;
	}
	
	/**
	 * @return the queryId
	 */
	public String getQueryId() {
		return queryId;
	}

	/**
	 * @return the queryOrderByCols
	 */
	public Map getQueryOrderByCols() {
		if (queryOrderByCols == null)
			queryOrderByCols = new LinkedHashMap();
		return queryOrderByCols;
	}

	/**
	 * @return the queryOrderByColsString
	 */
	public String getQueryOrderByColsString() {
		return queryOrderByColsString;
	}

	/**
	 * @return the queryResultCols
	 */
	public List getQueryResultCols() {
		if (queryResultCols == null)
			queryResultCols = new ArrayList();
		return queryResultCols;

	}
    /**
     * @return the queryResultColsString
     */
    public String getQueryResultColsString() {
        return queryResultColsString;
    }
	/**
	 * 
	 * @param pColId
	 */
	public void removeQueryCol(String pColId) {
		if (pColId != null && pColId.trim().length() > 0) {
			getQueryCols().remove(pColId);
		}
	}

	/**
	 * 
	 * @param pColId
	 */
	public void removeQueryOrderByCol(String pColId) {
		if (pColId != null && pColId.trim().length() > 0) {
			getQueryOrderByCols().remove(pColId);
		}
	}
	/**
	 * 
	 * @param pColId
	 */
	public void removeQueryResultCol(String pColId) {
		if (pColId != null && pColId.trim().length() > 0) {
			// With a String argument, List.remove(Object) is used, so only the first occurrence of
			// a repeated id is removed.
			getQueryResultCols().remove(pColId);
		}
	}

	/**
	 * @param pBundleContainer
	 */
	public void setBundleContainer(IRsrcBundleContainer pBundleContainer) {
		bundleContainer = pBundleContainer;
	}
	/**
	 * @param createdTime
	 *            the createdTime to set
	 */
	public void setCreatedTime(Timestamp createdTime) {
		this.createdTime = createdTime;
	}

	/**
	 * @param creatorOID
	 *            the creatorOID to set
	 */
	public void setCreatorOID(String creatorOID) {
		this.creatorOID = creatorOID;
	}

	/**
	 * @param dataModelId the dataModelId to set
	 */
	public void setDataModelId(String dataModelId) {
		this.dataModelId = dataModelId;
	}
	

	/**
	 * @param defaultQueryVersion
	 *            the defaultQueryVersion to set
	 */
	public void setDefaultQueryVersion(int defaultQueryVersion) {
		this.defaultQueryVersion = defaultQueryVersion;
	}
	/**
	 * @param pDescription
	 */
	public void setDescription(String pDescription) {
		description = pDescription;
	}

	/**
	 * @param fixedCondsString
	 *            the fixedCondsString to set
	 */
	public void setFixedCondsString(String fixedCondsString) {
		this.fixedCondsString = fixedCondsString;
		// Drops the list; the next getFixedConds call returns a new empty list rather than one
		// read from the string.
		fixedConds = null;
	}

	/**
	 * @param modelType the modelType to set
	 */
	public void setModelType(int modelType) {
		this.modelType = modelType;
	}

	/**
	 * @param pModifiedTime
	 */
	public void setModifiedTime(Timestamp pModifiedTime) {
		modifiedTime = pModifiedTime;
	}

	/**
	 * @param modifiedUserOID
	 *            the modifiedUserOID to set
	 */
	public void setModifiedUserOID(String modifiedUserOID) {
		this.modifiedUserOID = modifiedUserOID;
	}

	/**
	 * @param pLocale
	 * @param pName
	 * @return
	 */
	public boolean setName(Locale pLocale, String pName) {
		return this.getBundleContainer().setString(IRSRC_KEY_NAME, pLocale, pName);
	}

	/**
	 * @param pLocale
	 * @param pDes
	 * @return
	 */
	public boolean setDescription(Locale pLocale, String pDes) {
		return this.getBundleContainer().setString(IRSRC_KEY_DESCRIPTION, pLocale, pDes);
	}
	/**
	 * 
	 * @param pName
	 */
	public void setName(String pName) {
		this.name = pName;
	}
	/**
	 * @param queryColsString
	 *            the queryColsString to set
	 */
	public void setQueryColsString(String queryColsString) {
		this.queryColsString = queryColsString;
		// Same pattern as the other string setters: the column set is dropped and recreated empty
		// on next access.
		queryCols = null;
	}
	/**
	 * @param queryId
	 *            the queryId to set
	 */
	public void setQueryId(String queryId) {
		this.queryId = queryId;
	}

	/**
	 * @param queryOrderByColsString
	 *            the queryOrderByColsString to set
	 */
	public void setQueryOrderByColsString(String queryOrderByColsString) {
		this.queryOrderByColsString = queryOrderByColsString;
		queryOrderByCols = null;
	}
	/**
	 * @param queryResultColsString
	 *            the queryResultColsString to set
	 */
	public void setQueryResultColsString(String queryResultColsString) {
		this.queryResultColsString = queryResultColsString;
		queryResultCols = null;
	}
	/**
	 * @return String
	 */
	public String toString() {
		return this.toStringSimple().toString();
	}
	public StringBuilder toStringDetail(int pPrefixSpaceSize, String pLineWarp) {
		return toStringDetailInner(pPrefixSpaceSize, pLineWarp);
	}
	
	public StringBuilder toStringDetail(int pPrefixSpaceSize) {
		// The one-argument form uses the system line separator; both forms delegate to the same
		// builder.
		return toStringDetailInner(pPrefixSpaceSize, StaticHelper.SYS_LINE_SEPARATOR);
	}

	private StringBuilder toStringDetailInner(int pPrefixSpaceSize, String pLineSep) {
		String lineSep = pLineSep;
		// For example, a prefix size of 4 puts four spaces ahead of every line.
		String tIndent = getIndent(pPrefixSpaceSize);

		// The buffer starts with a line separator, so the block opens on a new line after whatever
		// comes before it. Null fields print as "null".
		StringBuilder tMsg = new StringBuilder(lineSep)
		     .append(tIndent).append(this.toStringSimple()).append(lineSep)
		     .append(tIndent).append("Name       :").append(name).append(lineSep)
		     .append(tIndent).append("Model ID   :").append(dataModelId).append(" TYPE:").append(modelType).append(" DefaultVer:").append(defaultQueryVersion).append(lineSep)
 			 .append(tIndent).append("Created on :").append(createdTime).append(" by ").append(creatorOID).append(lineSep)
 			 .append(tIndent).append("LastModi on:").append(modifiedTime).append(" by ").append(modifiedUserOID).append(lineSep)
		     .append(tIndent).append("Discription:").append(description).append(lineSep)
		     .append(tIndent).append("--------------------------------------------------------------").append(lineSep)
 			 .append(tIndent).append("Fixed CondS:").append(fixedCondsString).append(lineSep)
 			 .append(tIndent).append("Query ColsS:").append(queryColsString).append(lineSep)
 			 .append(tIndent).append("QueryRColsS:").append(queryResultColsString).append(lineSep)
 			 .append(tIndent).append("Order ColsS:").append(queryOrderByColsString).append(lineSep)
			 .append(tIndent).append("--------------------------------------------------------------").append(lineSep);
			 
		// tHas records whether any section was printed, so the closing rule is added only when at
		// least one collection is non-empty. For example, two query columns and nothing else give
		// one header, two lines and one closing rule.
		boolean tHas = false;
		// Calling the getters here creates any missing collection as an empty one, so printing has
		// that side effect.
		if(this.getFixedConds().size() > 0 ){
			tHas = true;
			tMsg.append(tIndent).append("---Fixed Condition List:-----").append(lineSep);
			for(Object tObj: this.getFixedConds() ){
			    tMsg.append(tIndent).append(tObj).append(lineSep);	
			}
		}
		if(this.getQueryCols().size() > 0){
			tHas = true;
			tMsg.append(tIndent).append("---Query Column List:--------").append(lineSep);
			for(Object tObj: this.getQueryCols() ){
			    tMsg.append(tIndent).append(tObj).append(lineSep);	
			}
		}
		
		if(this.getQueryResultCols().size() > 0){
			tHas = true;
			tMsg.append(tIndent).append("---Query Result Column List:-").append(lineSep);
			for(Object tObj: this.getQueryResultCols() ){
			    tMsg.append(tIndent).append(tObj).append(lineSep);	
			}
		}
		
		if(this.getQueryOrderByCols().size() > 0){
			tHas = true;
			tMsg.append(tIndent).append("---Order by Column List:-----").append(lineSep);
			for(Object tObj: this.getQueryOrderByCols().keySet() ){
			    // Each order entry prints as the column id, a space and its flag, such as "colA
			    // true".
			    tMsg.append(tIndent).append(tObj).append(' ').append(this.getQueryOrderByCols().get(tObj)).append(lineSep);	
			}
		}
		
		if(tHas){
			tMsg.append(tIndent).append("--------------------------------------------------------------").append(lineSep);
		}
		
		return tMsg;
	}
    
	public StringBuilder toStringSimple(){
		// Yields, for example, "CustomQuery:Q1 ver:3(55)". The OID part is left out when null,
		// while a null queryId prints as "null".
		StringBuilder tMsg = new StringBuilder(this.getClass().getSimpleName())
		             .append(':')
		             .append(queryId)
		             .append(" ver:")
		             .append(this.getObjectVersion());
		if(this.OID !=null)
		      tMsg.append('(').append(OID).append(')');
		return tMsg;
	}
	private String getIndent(int pIndentSize){
		StringBuilder tPre = new StringBuilder();
		// Builds a run of pIndentSize spaces; a size of zero or less gives an empty string.
		for(int j=0; j < pIndentSize; j++)
			tPre.append(' ');
		return tPre.toString();
	}
}
