/*
 * Holds a tabular query result as string column names, string column types and a list of rows,
 * each row a string array; a new instance starts with no columns and no rows, and rows are
 * appended one at a time.
 */
package com.welrivel.nana.domain.util.jdbc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QueryResultSet implements Serializable {
	
	private String [] columnNames;
	
	public String[] getColumnNames() {
		return columnNames;
	}
	
	public void setColumnNames(String [] pColumnNames) {
		this.columnNames = pColumnNames;
	}
	
	private String [] columnTypes;
	
	public String[] getColumnTypes() {
		return columnTypes;
	}
	
	public void setColumnTypes(String pColumnTypes []) {
		this.columnTypes = pColumnTypes;
	}
	
	/**
	 * Each element is a String[] row added through addRecordValue; the list is raw, so element
	 * types are not checked.
	 */
	private List recordValues;
	
	public List getRecordValues() {
		return recordValues;
	}
	
	/**
	 * Stores the given array itself, with no check that its length matches columnNames.
	 */
	public void addRecordValue(String [] pRecordValue) {
		recordValues.add(pRecordValue);
	}
	
	public QueryResultSet() {
		this.columnNames = new String [0];
	    this.columnTypes = new String [0];
		this.recordValues = new ArrayList();
	}
}
