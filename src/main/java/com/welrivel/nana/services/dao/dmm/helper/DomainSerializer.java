/*
 * Converts the list, set and map parts of a CustomQuery to and from the string fields it persists,
 * and back again. serialize(CustomQuery) writes fixed conditions as a FixedConditions XML block of
 * QueryCondition elements, column lists as "~~"-joined text and order-by columns as an OrderByCols
 * XML block; deserialize(CustomQuery) parses those strings back and adds the results to the
 * query's collections. Condition values keep their type through a dataType attribute that holds a
 * Java class name, built by toDataType and read by toObjectValue. A single instance is shared, so
 * the one SimpleDateFormat it holds is used only inside a lock on that object.
 */
package com.welrivel.nana.services.dao.dmm.helper;

import com.welrivel.nana.data_transfer.dmm.QueryCondition;
import com.welrivel.nana.data_transfer.dmm.enumTypes.QueryOperatorType;
import com.welrivel.nana.domain.dmm.access_control.CustomQuery;
import com.welrivel.nana.domain.dmm.exception.QIllegalArgumentException;
import com.welrivel.nana.domain.dmm.helper.StaticHelper;
import com.welrivel.nana.domain.exhandler.ExceptionHelper;
import com.welrivel.nana.services.dao.dmm.enumTypes.DaoExceptionCode;
import com.welrivel.nana.util.Dom4jUtil;
import com.welrivel.nana.util.StringHelper;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.io.Serializable;
import java.text.Format;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;

/**
 * A DomainSerializer for serialize/deserialize the domain to/from xml String.
 */
public final class DomainSerializer{
	/**
	 * Separator "~~" for serialized column lists.
	 */
	public static final String SEPARATOR = "~~";
	/**
	 * Volatile so that a thread passing the unlocked null check in getInstance sees a fully built
	 * instance.
	 */
	private static volatile DomainSerializer instance;
	
	private static final NaNaLog log = NaNaLogFactory.getLog(DomainSerializer.class);
	
	/**
	 * Double-checked locking: the lock is taken only while the instance is still null, and the
	 * second check stops two threads that both saw null from each creating one.
	 */
	public static final DomainSerializer getInstance(){
		if(instance == null){
			synchronized(DomainSerializer.class){
				if (instance == null){
					instance = new DomainSerializer();
				}
			}
		}
		return instance;
	}
	
	/**
	 * SimpleDateFormat is not thread-safe and this one is shared by every caller of the singleton,
	 * so each parse and format call holds a lock on it. The same pattern is used both to write and
	 * to read Date values.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'.'SSS Z");
	
	/**
	 * MessageFormat pattern for a condition with a non-null value; the value and dataType
	 * attributes are what toObjectValue later needs to rebuild a typed value.
	 */
	private String ptn_queryCondFormat = "<QueryCondition target=\"{0}\" operator=\"{1}\" value=\"{2}\" dataType=\"{3}\"/>";
	/**
	 * Used when the value is null, so neither value nor dataType is written and deserialization
	 * gives back a null value.
	 */
	private String ptn_queryCondFormatNoDataType = "<QueryCondition target=\"{0}\" operator=\"{1}\"/>";
	/**
	 * Arguments are passed as {column, asc}, so {1} is the flag and {0} the column text.
	 */
	private String ptn_orderByFormat = "<OrderBy asc=\"{1}\">{0}</OrderBy>";
	private Format queryCondFormat = new MessageFormat(ptn_queryCondFormat);
	private Format queryCondFormatNoDataType = new MessageFormat(ptn_queryCondFormatNoDataType);
	private Format orderByFormat = new MessageFormat(ptn_orderByFormat);
	
	private DomainSerializer() {		
	}
	
	/**
	 * To deserialize a <code>CustomQuery</code> from its String configurations  for Fixed Condtions / Query Columns / Query Result Columns / Query OderBy Columns.
	 */
	public CustomQuery deserialize(CustomQuery pQuery) throws QIllegalArgumentException{
		// The detail string is built only when debug is on, which keeps the cost off the normal
		// path.
		if (log.isDebugEnabled() && pQuery != null){
			log.debug("Start to deserialize " + pQuery.toStringDetail(3));
		}
		if (pQuery != null){
			//Deserialize FixedConditions
			String tFixConds = pQuery.getFixedCondsString();
			// A malformed XML string yields an empty list, but a well-formed string holding an
			// invalid QueryCondition throws QIllegalArgumentException.
			List tCondList = this.deserializeConditionString(tFixConds);
			// Results are added to the query's existing collections without clearing them, so
			// deserializing the same query twice repeats the list entries.
			pQuery.getFixedConds().addAll(tCondList);
			//Deserialize QueryCols
			String tQCols = pQuery.getQueryColsString();
			List tQColsList = this.deserialize(tQCols, SEPARATOR);
			pQuery.getQueryCols().addAll(tQColsList);
			//Deserialize QueryResultCols
			String tRCols = pQuery.getQueryResultColsString();
			List tRColsList = this.deserialize(tRCols, SEPARATOR);
			pQuery.getQueryResultCols().addAll(tRColsList);		
			//Deserialize QueryOrderByCols
			String tOCols = pQuery.getQueryOrderByColsString();
			// putAll overwrites any earlier entry for the same column.
			Map tOrderMap = this.deserializeOrderBy(tOCols);
			pQuery.getQueryOrderByCols().putAll(tOrderMap);			
		}
		return pQuery;
	}
	
	/**
	 * To serialize a <code>CustomQuery</code> to its String configurations  for Fixed Condtions / Query Columns / Query Result Columns / Query OderBy Columns.
	 */
	public CustomQuery serialize(CustomQuery pQuery) throws QIllegalArgumentException{
		if (log.isDebugEnabled() && pQuery != null){
			log.debug("Start to serialize " + pQuery.toStringDetail(3));
		}
		if (pQuery != null){
			String tLineSep = StaticHelper.SYS_LINE_SEPARATOR;
			// The fixed-condition block is always written, even when empty: with no conditions it
			// becomes the open tag, one line separator and the close tag.
			StringBuilder tBuilder = new StringBuilder("<").append("FixedConditions").append(">");
			//1. Serialize FixedCondString
			List tFixedCond = pQuery.getFixedConds();
			if (tFixedCond != null){
				for (Iterator it = tFixedCond.iterator(); it.hasNext();){
					Object tObj = it.next();
					// Entries that are not QueryCondition instances, null included, are skipped
					// and are lost from the stored string.
					if (tObj instanceof QueryCondition){
						tBuilder.append(tLineSep).append(this.serialize((QueryCondition)tObj));
					}
				}
			}
			//close fixed condtions tag
			tBuilder.append(tLineSep).append("</").append("FixedConditions").append(">");
			// Each serialize step overwrites the query's string field, so the strings reflect only
			// the current collections.
			pQuery.setFixedCondsString(tBuilder.toString());
			//2. Serialize QueryColsString
			pQuery.setQueryColsString(this.serialize(pQuery.getQueryCols(), SEPARATOR));
			//3. Serialize QueryResultColsString
			pQuery.setQueryResultColsString(this.serialize(pQuery.getQueryResultCols(), SEPARATOR));
			//4. Serialize QueryOrderByColsString
			pQuery.setQueryOrderByColsString(this.serialize(pQuery.getQueryOrderByCols()));
		}
		return pQuery;
	}
	
	/**
	 * Deserialize one {@link QueryCondition} element
	 * 
	 * @param pCondEle the element contains the definition of one {@link QueryCondition}
	 * @return QueryCondition
	 * @throws QIllegalArgumentException if element definition is not valid 
	 */
	private QueryCondition deserializeCondition(Element pCondEle) throws QIllegalArgumentException{
		if (log.isDebugEnabled()){
			log.debug("Start to serialize " + pCondEle.asXML());
		}
		//1. get target
		String tTarget = pCondEle.attributeValue("target");
		// A missing or blank target is rejected before the operator is read.
		if (tTarget == null || tTarget.trim().length() <= 0){
			throw new QIllegalArgumentException(QueryCondition.class, DaoExceptionCode.DA_CMN_ILLEGAL_DOMAIN_VALUE, ptn_queryCondFormat, pCondEle.asXML(), "target to transfer into QueryCondition can not be null not empty!");				
		}
		//2. get operator
		String tOperator = pCondEle.attributeValue("operator");
		int tValue;
		QueryOperatorType tType = null;
		try {
			// The operator attribute must be the integer code of a QueryOperatorType. A missing
			// attribute makes parseInt throw NumberFormatException and goes to the catch below.
			tValue = Integer.parseInt(tOperator);
			tType = QueryOperatorType.valueOf(tValue);
			// An integer with no matching operator gives null here; this exception escapes the
			// try, because only NumberFormatException is caught.
			if (tType == null){
				throw new QIllegalArgumentException(QueryCondition.class, DaoExceptionCode.DA_CMN_ILLEGAL_DOMAIN_VALUE, ExceptionHelper.toSerializableForThrow(QueryOperatorType.getAllOperatorIterator()), tValue, "operator value is illegal!");
			}
		} catch (NumberFormatException e) {
			throw new QIllegalArgumentException(QueryCondition.class, DaoExceptionCode.DA_CMN_ILLEGAL_DOMAIN_VALUE, ExceptionHelper.toSerializableForThrow(QueryOperatorType.getAllOperatorIterator()), tOperator, "operator should be an integer format String!");
		}
		//3. get value
		String tValue1 = pCondEle.attributeValue("value");
		//4. get dataType
		String tDataType = pCondEle.attributeValue("dataType");
		// Returns null when the value or dataType attribute is missing, which is how the format
		// written without a dataType round-trips a null value.
		Serializable tObjValue = this.toObjectValue(tValue1, tDataType);
		//log
		QueryCondition tCond = new QueryCondition(tTarget, tType, tObjValue);
		if (log.isDebugEnabled()){
			log.debug(" Serialize QueryCondition complete:" + tCond);
		}
		return tCond;
	}
	
	/**
	 * Deserialize the condition list within a String
	 * 
	 * @param pCondsString String containing list of conditions
	 * @return List list of Conditions, empty if the String is empty or not well formatted
	 * @throws QIllegalArgumentException if the condition definition is not valid 
	 */
	private List deserializeConditionString(String pCondsString) throws QIllegalArgumentException{
		if (log.isDebugEnabled()){
			log.debug("Start to deserialize Fixed Query Conditions String:" + pCondsString);
		}
		List tList = new ArrayList();
		// Null or blank input returns the empty list without parsing.
		if (pCondsString != null && pCondsString.trim().length() > 0){
			Document tDoc = null;
			Element tEle = null;
			List tCondList;
			Element tCondEle;
			QueryCondition tCond;
			try {
				tDoc = Dom4jUtil.buildXmlDoc(pCondsString);
				tEle = tDoc.getRootElement();
				if (tEle != null){
					// Only direct children of the root named QueryCondition are read; the root's
					// own name is not checked.
					tCondList = tEle.elements(QueryCondition.class.getSimpleName());
					for (int i=0; i<tCondList.size(); i++){
						tCondEle = (Element)tCondList.get(i);
						tCond = this.deserializeCondition(tCondEle);
						tList.add(tCond);
					}
				}
			} catch (DocumentException e) {
				String tMsg = "Fail to convert into DOM from:" + pCondsString + ", we treat this as a empty Fixed Query Conditions.";
				if (log.isDebugEnabled()){
					// At debug level the warning carries the stack trace; otherwise only the
					// message is logged.
					log.warn(tMsg, e);
				} else if (log.isWarnEnabled()){
					log.warn(tMsg);
				}
			}
		}
		if (log.isDebugEnabled()){
			log.debug("Deserialize Fixed Query Conditions String:" + pCondsString + " into List:" + tList);
		}
		return tList;
	}
	
	private Map deserializeOrderBy(String pOrderByString) throws QIllegalArgumentException{
		if (log.isDebugEnabled()){
			log.debug("Start to deserialize Fixed Query Conditions String:" + pOrderByString);
		}
		// LinkedHashMap keeps the columns in document order. A repeated column keeps its first
		// position and takes the later asc value.
		Map tMap = new LinkedHashMap();
		if (pOrderByString != null && pOrderByString.trim().length() > 0){
			Document tDoc = null;
			Element tEle = null;
			List tOrderByList;
			Element tOEle;
			
			try {
				tDoc = Dom4jUtil.buildXmlDoc(pOrderByString);
				tEle = tDoc.getRootElement();
				if (tEle != null){
					tOrderByList = tEle.elements("OrderBy");
					for (int i=0; i<tOrderByList.size(); i++){
						tOEle = (Element)tOrderByList.get(i);
						String tAsc = tOEle.attributeValue("asc");
						String tCol = tOEle.getText();
						// Column text is trimmed and blank entries are dropped. A missing or
						// non-"true" asc attribute parses to false, meaning descending.
						if (tCol != null && tCol.trim().length() > 0){
							tMap.put(tCol.trim(), Boolean.parseBoolean(tAsc));
						}
					}
				}
			} catch (DocumentException e) {
				String tMsg = "Fail to convert into DOM from:" + pOrderByString + ", we treat this as a empty OrderBy Columns.";
				if (log.isDebugEnabled()){
					log.warn(tMsg, e);
				} else if (log.isWarnEnabled()){
					log.warn(tMsg);
				}				
			}
		}
		if (log.isDebugEnabled()){
			log.debug("Deserialize OrderBy Columns String:" + pOrderByString + " into Map:" + tMap);
		}		
		return tMap;
	}	
	
	

	/**
	 * To deserialie a Normalized String into a list using the separator.
	 */
	private List deserialize(String pString, String pSeparator){
		List tList = new ArrayList();
		if (pString != null){
			// split takes a regular expression; "~~" has no special characters, so it matches
			// literally. Example: "a~~ b ~~~~" splits to "a", " b ", "", and gives the list [a, b]
			// after trimming and skipping blanks.
			String[] tAry = pString.split(pSeparator);
			for(String tId:tAry){
				if (tId != null && tId.trim().length() > 0){
					tList.add(tId.trim());
				}
			}
		}
		return tList;
	}
	/**
	 * To serialize a list into a Normalized String using the separator.
	 */
	private String serialize(List pIds, String pSeparator){
		// Every element, the last one included, is followed by the separator: [a, b] becomes
		// "a~~b~~", and null or empty gives "". An element that itself contains "~~" would come
		// back as two entries.
		StringBuilder tBuilder = new StringBuilder();
		if (pIds != null && pIds.size() > 0){
			for (int i=0; i< pIds.size(); i++){
				tBuilder.append(pIds.get(i)).append(pSeparator);
			}
		}
		return tBuilder.toString();
	}
	/**
	 * To serialize a set into a Normalized String using the separator.
	 */
	private String serialize(Set pIds, String pSeparator){
		// Same output as the list form; the order is whatever order the set iterates in.
		StringBuilder tBuilder = new StringBuilder();
		if (pIds != null && pIds.size() > 0){
			for (Object tId : pIds){
				tBuilder.append(tId).append(pSeparator);
			}
		}
		return tBuilder.toString();		
	}
	
	/**
	 * To serialize a Map to OrderByColumns String.
	 */
	private String serialize(Map pOrderByMap){
		StringBuilder tBuilder = new StringBuilder("<").append("OrderByCols").append('>');
		// Each non-null key becomes one OrderBy element, e.g. {name=true} gives
		// "<OrderByCols><OrderBy asc="true">name</OrderBy></OrderByCols>".
		for(Object tKey:pOrderByMap.keySet()){
			Object tValue = pOrderByMap.get(tKey);
			if (tKey != null){
				// Any value goes through String.valueOf and parseBoolean, so Boolean.TRUE or the
				// string "TRUE" give true while null or any other value gives false.
				boolean tAsc = Boolean.parseBoolean(String.valueOf(tValue));
				String tA = orderByFormat.format(new Object[]{tKey, tAsc});
				tBuilder.append(tA);
			}
		}
		tBuilder.append("</").append("OrderByCols").append('>');
		return tBuilder.toString();
	}
	
	/**
	 * To serialize a QueryCondition into XML String.
	 */
	private String serialize(QueryCondition pCond) throws QIllegalArgumentException{
		if (log.isDebugEnabled()){
			log.debug("Start to serialize QueryCondition:" + pCond);
		}
		String tA = "";
		if (pCond != null){
			// The value is converted to text and typed only when it is non-null, because
			// toStringValue calls toString on it.
			if (pCond.getValue() != null){//take care of the situation where the QueryCondition.Value is null
				tA = queryCondFormat.format(new Object[]{pCond.getTarget(), pCond.getOperator(), this.toStringValue(pCond.getValue()), this.toDataType(pCond.getValue())});
			} else {
				tA = queryCondFormatNoDataType.format(new Object[]{pCond.getTarget(), pCond.getOperator()});
			}
		}
		if (log.isDebugEnabled()){
			log.debug("Serialize QueryCondition:" + pCond + " into:" + tA);
		}
		return tA;
	}
	
	/**
	 * Get the class name for the specified object
	 */
	@SuppressWarnings("unchecked")
	private StringBuilder toDataType(Object tValue) throws QIllegalArgumentException{
		// Types not listed fall back to the String class name, so a Long 5 is stored as value "5"
		// with dataType java.lang.String and comes back as the String "5".
		StringBuilder tBuilder = new StringBuilder();
		if (tValue instanceof Boolean){
			tBuilder.append(Boolean.class.getName());
		} else if (tValue instanceof Date){
			tBuilder.append(Date.class.getName());
		} else if (tValue instanceof Float){
			tBuilder.append(Float.class.getName());
		} else if (tValue instanceof Double){
			tBuilder.append(Double.class.getName());
		} else if (tValue instanceof Integer){
			tBuilder.append(Integer.class.getName());
		}else{
			tBuilder.append(String.class.getName());
		}
		return tBuilder;
	}
	
	@SuppressWarnings("unchecked")
	private Serializable toObjectValue(String pValue, String pDataType) throws QIllegalArgumentException{
		// The value is decoded before parsing, undoing the encodeXML applied by toStringValue when
		// writing.
		if (pValue != null && pDataType != null){
			pValue = StringHelper.getInstance().decodeXML(pValue);
			Class tClass = null;
			try {
				Serializable tObjValue = null;
				//check value
				if (Boolean.class.getName().equals(pDataType)){
					tClass = Boolean.class;
					// parseBoolean never throws: "true" in any case gives true, anything else
					// gives false.
					tObjValue = Boolean.parseBoolean(pValue);
				} else if (Date.class.getName().equals(pDataType)){
					tClass = Date.class;
					// Locked for the same reason as the format call in toStringValue; the format
					// is shared across threads.
					synchronized (dateFormat) {
						tObjValue = dateFormat.parse(pValue);
					}
				} else if (Integer.class.getName().equals(pDataType)){
					tClass = Integer.class;
					tObjValue = Integer.parseInt(pValue);
				} else if (Float.class.getName().equals(pDataType)){
					tClass = Float.class;
					tObjValue = Float.parseFloat(pValue);
				} else if (Double.class.getName().equals(pDataType)){
					tClass = Double.class;
					tObjValue = Double.parseDouble(pValue);				
				} else if (String.class.getName().equals(pDataType)){
					tClass = String.class;
					tObjValue = pValue;
				} else {
					// A dataType that matches none of the names above is rejected; tAry lists
					// class names for the exception.
					String[] tAry = new String[]{Boolean.class.getName(), Date.class.getName(),	Float.class.getName(), Double.class.getName(), String.class.getName()};														
					throw new QIllegalArgumentException(QueryCondition.class, DaoExceptionCode.DA_CMN_ILLEGAL_DOMAIN_VALUE, tAry, pDataType, "dataType is illegal!");
				}
				return tObjValue;
			} catch (NumberFormatException e) {
				// tClass was set before the failing parse, so the exception reports which numeric
				// type the text did not fit.
				throw new QIllegalArgumentException(QueryCondition.class, DaoExceptionCode.DA_CMN_ILLEGAL_DOMAIN_VALUE, tClass, pValue, "value should be a Number format String!");
			} catch (ParseException e) {
				throw new QIllegalArgumentException(QueryCondition.class, DaoExceptionCode.DA_CMN_ILLEGAL_DOMAIN_VALUE, tClass, pValue, "value should be a Date format String:" + dateFormat.toPattern());
			}
		}
		return null;
	}
	
	/**
	 * tans Object to String for QueryCondition
	 * 
	 * @param pValue 
	 * @return String return a String value of the object which supported, 
	 * 		otherwise return the result of Object.toString()
	 * @throws QIllegalArgumentException
	 */
	private String toStringValue(Object pValue) throws QIllegalArgumentException{
		String tResult;
		// Dates are written with the shared pattern so that toObjectValue can parse them back;
		// other values use toString, so the caller must pass a non-null value.
		if (pValue instanceof Date){
			//Transfer timestamp into String
			synchronized (this.dateFormat) {
				tResult = this.dateFormat.format((Date)pValue);
			}
		} else{
			tResult = pValue.toString();		
		}
		// The text is passed through encodeXML because it is placed inside a double-quoted
		// attribute of the condition element.
		tResult = StringHelper.getInstance().encodeXML(tResult);
		return tResult;
	}
	
}
