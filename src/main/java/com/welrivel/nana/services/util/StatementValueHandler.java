/*
 * Collects positional parameter values for a JDBC PreparedStatement, binds them, and renders a
 * readable SQL string for logging. Each value is stored in a TreeMap under a 1-based Integer
 * position taken from a counter that every addIndexValue call advances, so iteration follows
 * placeholder order. setIndexValuesForStatement binds each stored entry with setObject. dumpSql
 * splices the values into the '?' marks and caches the text until clearValues resets the counter,
 * the map and the cache together.
 */
package com.welrivel.nana.services.util;

import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class StatementValueHandler implements Serializable {
	private static final long serialVersionUID = 1L;
    private static NaNaLog log = NaNaLogFactory.getLog(StatementValueHandler.class);	
	/**
	 * Next parameter position; it starts at 1 because JDBC parameter indexes are 1-based.
	 */
	private int indexCounter = 1;
	private Map indexEntries = new TreeMap();
	/**
	 * Cached output of dumpSql; null means it has not been built since the last clearValues.
	 */
	private String sqlStatement = null;
	
	public StatementValueHandler(){
		//default constructor
	};
	
    public int getIndexCounter() {
        return this.indexCounter;
    }

    private void setIndexCounter(int pNewValue) {
        this.indexCounter = pNewValue;
    }

    public Map getIndexEntries() {
        return this.indexEntries;
    }

    public void setIndexEntries(Map pNewValue) {
        this.indexEntries = pNewValue;
    }
    
    public void addIndexValue(Object pValue) {
        // Stores the value under the current position, then advances it, so three calls produce
        // keys 1, 2 and 3 in the order they were added.
        getIndexEntries().put(new Integer(indexCounter), pValue); 
        indexCounter++;
    }
    
    public void addIndexValue(int pValue) {
        getIndexEntries().put(new Integer(indexCounter), new Integer(pValue)); 
        indexCounter++;
    }

	public void setIndexValuesForStatement(PreparedStatement pStmt) throws SQLException {
		 // A null or empty map returns without touching the statement.
		 if(null == indexEntries){
		 	return;
		 }
		 if(indexEntries.size()<=0){
		 	return;
		 }
		 if(log.isDebugEnabled()){
		 	log.debug("value size = "+indexEntries.size());
		 }
		Iterator tIterIndexEntries = indexEntries.entrySet().iterator();
		while(tIterIndexEntries.hasNext()) {
			Map.Entry tEntry = (Map.Entry) tIterIndexEntries.next();
			int tIndex = ((Integer)tEntry.getKey()).intValue();
			Object tValue = tEntry.getValue();
			if(log.isDebugEnabled()){
				log.debug("add index vlaue, value = " + tValue);
			}
			// The map key is used directly as the JDBC parameter index.
			pStmt.setObject(tIndex, tValue);
		}		 
	}
    
    public String dumpSql(String pSQL){
        // Once built, the cached text is returned for any later pSQL argument until clearValues
        // runs.
        if(null==sqlStatement){
            StringBuffer tSQL = new StringBuffer();
            int tCounter = 1;
        
            for(int i=0;i<pSQL.length();i++){
                char tChar = pSQL.charAt(i);
            
                // Each '?' becomes the value's toString in single quotes, or the word Null; e.g.
                // "a=? and b=?" with only key 1 = "x" gives "a='x' and b=Null".
                if(tChar == '?'){
                    Object tIndexValue = getIndexEntries().get(new Integer(tCounter));
                    if(tIndexValue != null){
                        tSQL.append("'");
                        tSQL.append(tIndexValue.toString());
                        tSQL.append("'");
                    }else{
                        tSQL.append("Null");
                    }                
                    // The position advances only when a key exists for it, so after a missing
                    // position the next '?' looks up the same key again.
                    if(getIndexEntries().containsKey(new Integer(tCounter))){
                        tCounter++;}
                }else{
                    tSQL.append(pSQL.charAt(i));
                }
            }
            sqlStatement = tSQL.toString();            
        }
        return sqlStatement;
    }
    
    /**
     * All three fields are reset together so the handler can be reused for a new statement.
     */
    public void clearValues(){
        setIndexCounter(1);
        setIndexEntries(new TreeMap());
        sqlStatement = null;
    }    
}
