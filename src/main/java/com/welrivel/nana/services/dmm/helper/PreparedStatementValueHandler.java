/*
 * Keeps a prepared SQL string beside the bound parameter values held by StatementValueHandler.
 * dumpSql rebuilds SQL text by replacing each placeholder, in order, with the value bound at that
 * position.
 */
package com.welrivel.nana.services.dmm.helper;

import com.welrivel.nana.services.util.StatementValueHandler;

/**
 * PreparedStatementValueHandler is the implementation of StatementValueHandler for prepared SQL statements.
 *
 */
public class PreparedStatementValueHandler extends StatementValueHandler
{
    private static final long serialVersionUID = 1L;
	private String preparedSQL = null;
	
	public PreparedStatementValueHandler()
	{
		super();
	}
	
    public PreparedStatementValueHandler(String pPreparedSQL)
	{
		super();
	    this.preparedSQL = pPreparedSQL;
	}
	
	/**
	 * @return the preparedSQL
	 */
	public String getPreparedSQL()
	{
		return preparedSQL;
	}
	
	/**
	 * @param pPreparedSQL the preparedSQL to set
	 */
	public void setPreparedSQL(String pPreparedSQL)
	{
		this.preparedSQL = pPreparedSQL;
	}
	
	/**
	 * Returns the prepared SQL with each '?' replaced by its indexed value.
	 */
	public String dumpSql()
	{
		// Placeholder positions are 1-based, matching the index entries, so the first '?' looks up
		// key 1.
		int tCounter = 1;
    
		StringBuilder tSQL = new StringBuilder();
		
		// A null SQL string yields an empty result rather than an exception.
		if (preparedSQL != null)
		{
			for (int i=0; i<preparedSQL.length(); i++)
			{
				if (preparedSQL.charAt(i) == '?')
				{
					Object tIndexValue = this.getIndexEntries().get(new Integer(tCounter));
					
					// Numbers go in bare, other values are wrapped in single quotes, and a missing
					// entry becomes NULL. For A=? AND B=? with 1 bound to 5 and 2 bound to x, the
					// result is A=5 AND B='x'.
					if (tIndexValue instanceof Number)
					{
						tSQL.append(tIndexValue.toString());
					}
					else
					{
						if (tIndexValue != null)
						{
							tSQL.append("'");
							tSQL.append(tIndexValue.toString());
							tSQL.append("'");
						}
                                                else
                                                {
                                                        tSQL.append("NULL");
                                                }
					}
		        
					tCounter++;
				}
				else
				{
					tSQL.append(preparedSQL.charAt(i));	
				}
			}
		}
		
		return tSQL.toString();
	}
}
