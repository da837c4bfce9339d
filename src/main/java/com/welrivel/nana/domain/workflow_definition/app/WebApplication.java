/*
 * Describes an HTTP call to a web application: target URL, request method, SSL, proxy and
 * interaction flags, request properties, and the response codes that count as success. Request
 * properties are kept as two parallel collections of names and values matched by index.
 * getRequestProperties and setRequestProperties convert between these collections and a sorted
 * TreeMap. Success codes are held as one comma-separated string, which the set accessors and
 * checkSuccess parse on demand. Both property collections are created lazily.
 */
package com.welrivel.nana.domain.workflow_definition.app;

import com.welrivel.nana.domain.workflow_definition.ApplicationDefinition;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * a web application defintion. <br>
 * 
 */
public class WebApplication extends ApplicationDefinition {
	//log.
	private static final NaNaLog log = NaNaLogFactory.getLog(WebApplication.class);
	private String urlString = null;

	public String getUrlString() {
		return this.urlString;
	}
	public void setUrlString(String pNewValue) {
		this.urlString = pNewValue;
	}
	public URL getURL() throws MalformedURLException{
		// The string is parsed afresh on every call, so a malformed urlString shows up here as
		// MalformedURLException and not when it is set.
		return new URL(this.urlString);
	}
	public void setURL(URL pNewValue){
		String tUTLStr = pNewValue.toExternalForm();
		this.urlString = tUTLStr;
	}
	
	public static final String HTTP_GET="GET";
	public static final String HTTP_POST="POST";
	public static final String HTTP_HEAD="HEAD";
	public static final String HTTP_OPTIONS="OPTIONS";
	public static final String HTTP_PUT="PUT";
	public static final String HTTP_DELETE="DELETE";
	public static final String HTTP_TRACE="TRACE";
    
	private String requestMethod = HTTP_GET;//default as HTTP GET method.
    /**
     * @return Returns the requestMethod.
     */
    public String getRequestMethod() {
        return this.requestMethod;
    }
    /**
     * @param pNewValue The requestMethod to set.
     */
    public void setRequestMethod(String pNewValue) {
        this.requestMethod = pNewValue;
    }
    
    private boolean usingSSL = false;
    public boolean getUsingSSL() {
        return this.usingSSL;
    }
    public void setUsingSSL(boolean pNewValue) {
        this.usingSSL = pNewValue;
    }
    
    private boolean allowUserInteraction = false;
    public boolean getAllowUserInteraction() {
        return this.allowUserInteraction;
    }
    public void setAllowUserInteraction(boolean pNewValue) {
        this.allowUserInteraction = pNewValue;
    }

    

	/**
     * 是否是自动审批的节点.
     *
     * @return boolean 如果是，返回true；否则返回false
     */
    public boolean isAutoApproval() {
        return autoApproval;
    }

    /**
     * 设置是否为自动审批的节点.
     *
     * @param autoApproval <tt>boolean</tt>
     */
    public void setAutoApproval(boolean autoApproval) {
        this.autoApproval = autoApproval;
    }

    private boolean autoApproval = true;
    
    private boolean usingProxy = false;
    public boolean getUsingProxy() {
        return this.usingProxy;
    }
    public void setUsingProxy(boolean pNewValue) {
        this.usingProxy = pNewValue;
    }
    
    Collection requestPropertyNames =null;
    public Collection getRequestPropertyNames() {
        // The first call picks the collection type: an ArrayList when the inherited isDto() is
        // true, otherwise a reflectively created class. Later calls return that same instance
        // unless a setter replaces it.
        if(requestPropertyNames==null)
        {
        	if(super.isDto()){
                requestPropertyNames = new ArrayList();
        	}else{
        		try{
        			// Class loading or instantiation failures are wrapped in an unchecked
        			// RuntimeException.
        			requestPropertyNames = (Collection)Class.forName("com.welrivel.nana.persistence.collections.ManageableList").newInstance();
        		}catch(Exception e){
        			throw new RuntimeException("Fail to initialize collection-attribute.",e);
        		}
        	}
        }
        return this.requestPropertyNames;
    }
    public void setRequestPropertyNames(Collection pNewValue) {
        this.requestPropertyNames = pNewValue;
    }
    
    Collection requestPropertyValues = null;
    public Collection getRequestPropertyValues() {
        if(requestPropertyValues==null)
        {
        	if(super.isDto()){
                requestPropertyValues = new ArrayList();
        	}else{
        		try{
        			requestPropertyValues = (Collection)Class.forName("com.welrivel.nana.persistence.collections.ManageableList").newInstance();
        		}catch(Exception e){
        			throw new RuntimeException("Fail to initialize collection-attribute.",e);
        		}
        	}
        }
        return this.requestPropertyValues;
    }
    public void setRequestPropertyValues(Collection pNewValue) {
        this.requestPropertyValues = pNewValue;
    }
    
    /**
     * 返回map形式的request-Propertis. 此属性分别存于名称和值两个集合中
     * @return map
     */
    public TreeMap getRequestProperties(){
        TreeMap tProps = new TreeMap();
        // Both collections are cast to List for index access, and names and values are paired by
        // position.
        List tPropertyNames = (List)this.getRequestPropertyNames();
        List tPropertyValues = (List)this.getRequestPropertyValues();
        for(int i=0;i<tPropertyNames.size();i++){
        	Object tKey=tPropertyNames.get(i);
        	Object tValue=null;
        	try{
        		// If there are fewer values than names, the missing values become null: names [a,
        		// b] with values [1] give {a=1, b=null}. A repeated name keeps the value at its
        		// last position.
        		tValue=tPropertyValues.get(i);
        	}catch (Exception e) {
				log.error("cannot get mapping value for name: "+tKey+", set NULL instead.", e);
			}
            tProps.put(tKey, tValue);
            
        }
        return tProps;
    }
    /*
     * set request-properties from a Map-data structre into its related collections.
     */
    public void setRequestProperties(TreeMap pRequestProperties){
        // Both collections are cleared first. Entries are then added in the TreeMap's sorted key
        // order, so index i of the names matches index i of the values.
        this.getRequestPropertyNames().clear();
        this.getRequestPropertyValues().clear();
        Iterator it = pRequestProperties.keySet().iterator();
        while(it.hasNext()){
            Object tKey= it.next();
            Object tValue= pRequestProperties.get(tKey);
            this.getRequestPropertyNames().add(tKey);
            this.getRequestPropertyValues().add(tValue);
        }
    }
    
	
    private String successCodes = null;

	public String getSuccessCodes() {
		return successCodes;
	}

	public void setSuccessCodes(String pNewValue) {
		this.successCodes = pNewValue;
	}

	public TreeSet getSuccessCodesAsSet() {
		TreeSet tCodesSet = new TreeSet();
		String tCodes = this.getSuccessCodes();
		if(tCodes!=null){
		 // Each token keeps only the part before its first colon: '200:OK,302' gives {'200',
		 // '302'}. The TreeSet drops duplicates and sorts the codes as strings, so '404,200' comes
		 // back as ['200', '404'].
		 StringTokenizer st = new StringTokenizer(tCodes,",");
		 String tTemp = "";
		 int i=0;
		 int tIndexOf;
		 while (st.hasMoreTokens()) {
			tTemp = st.nextToken();
			tIndexOf=tTemp.indexOf(":");
			if(tIndexOf>=0){
				tCodesSet.add(tTemp.substring(0,tIndexOf));
			}else{
				tCodesSet.add(tTemp);
			}
			i++;
		 }
		}
		return tCodesSet;
	}
	
	public void setSuccessCodesAsSet(TreeSet pCodesSet) {
	    // The codes are joined with commas and no trailing separator: {'200', '302'} becomes
	    // '200,302'. An empty set stores the empty string, not null. Any ':' suffix dropped by
	    // getSuccessCodesAsSet is not restored.
	    StringBuffer sb = new StringBuffer();
	    Iterator it = pCodesSet.iterator();
	    while(it.hasNext()){
	        String tCodeStr = (String)it.next();
	        sb.append(tCodeStr);
	        if(it.hasNext()){
	            sb.append(",");
	        }
	    }
	    this.setSuccessCodes(sb.toString());
	}
	
	public boolean checkSuccess(int pCode){
	    // When no codes are set, every status passes. An empty string instead yields an empty set,
	    // so every code fails.
	    if(this.getSuccessCodes()==null){
	        return true;
	    }
	    TreeSet tSuccessCodes = this.getSuccessCodesAsSet();
	    Iterator it = tSuccessCodes.iterator();
	    while(it.hasNext()){
	        String tCodeStr = (String) it.next();
	        // Each stored code must parse as an int, or Integer.valueOf throws
	        // NumberFormatException. Example: codes '200,302' return true for 302 and false for
	        // 500.
	        int tCode = Integer.valueOf(tCodeStr).intValue();
	        if(tCode==pCode){
	            return true;
	        }
	    }
	    return false;
	}

}
