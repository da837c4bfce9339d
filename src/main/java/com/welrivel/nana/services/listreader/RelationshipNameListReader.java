/*
 * Reads the distinct relationship names in the Relationship table, either across all owners or for
 * one owner. Both public methods set ownerOID before calling read(), and readList builds its query
 * from that field and returns the names in sorted order.
 */
package com.welrivel.nana.services.listreader;

import com.welrivel.nana.persistence.JDBCReadingHelper;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * 取得呈請文書關聯名稱清單
 *
 */
public class RelationshipNameListReader extends AbstractListReader
{
	
	/**
	 * Reporting Log.
	 */
	private static NaNaLog log = NaNaLogFactory.getLog(RelationshipNameListReader.class);
    
    /**
     * Null means no owner filter. Each public method assigns it, so an owner from an earlier call
     * does not carry over.
     */
    private String ownerOID = null;
	
	/**
	 * 執行作業,取得流程中所有的呈請文書關聯名稱
	 * @return  ListResultsTO
	 * @throws Exception
	 */
	public ListResultsTO getRelationshipName()
	  throws Exception
	{
        // 基礎查詢條件
        ownerOID = null;
        
		this.read();
		
		return this.makeListResultsTO();
	}

	/**
	 * 執行作業,取得單一呈請文書的所有關聯名稱
	 * @param pOwnerOID
	 * @return  ListResultsTO
	 * @throws Exception
	 */
    public ListResultsTO getRelationshipName(String pOwnerOID)
      throws Exception
    {
        // Rejecting null or empty here keeps the single-owner form from quietly falling back to
        // listing every name.
        if(pOwnerOID==null || ("".equals(pOwnerOID)))
        {
            log.error("The argument 'pOwnerOID' cannot be null or empty.");
            throw new IllegalArgumentException("Argument 'pOwnerOID' cannot be null or empty.");
        }
        
        // 基礎查詢條件
        this.ownerOID = pOwnerOID;
        
        this.read();
        
        return this.makeListResultsTO();
    }
	
	/**
	 * 執行作業,讀取呈請文書關聯名稱
	 *
	 */
    protected List readList()
		throws Exception
	{
		List  tResultList = new ArrayList();
		
		JDBCReadingHelper   tJdbcHelper = new JDBCReadingHelper();
		
		Statement    tStmt = null;
		
		StringBuilder   tSQL = new StringBuilder();

        // 組織SQL語法
        if(this.ownerOID==null || "".equals(this.ownerOID))
            tSQL.append("SELECT distinct relationshipName FROM Relationship ORDER BY relationshipName");
        else
            tSQL.append(   "SELECT distinct relationshipName FROM Relationship ")
                .append(" where ownerOID = '").append(this.ownerOID.replace("'", "''")).append("' ")
                .append(   "ORDER BY relationshipName");

		
		try
		{
			log.debug("Prepare to execute SQL. SQL statement = "+tSQL);

			tStmt = tJdbcHelper.createStatement();
			
			ResultSet  tRs = tStmt.executeQuery(tSQL.toString());
			
			while(tRs.next())
			{
				// Each row contributes one name string; DISTINCT in the query keeps names unique.
				tResultList.add(tRs.getString("relationshipName"));
			}
		}
		catch (SQLException e)
		{
			log.error("Fail to execute SQL. SQL statement = "+tSQL,e);
			
			throw e;
		}
		finally
		{
			// Runs after success and after a rethrown SQLException alike.
			tJdbcHelper.releaseResource();
		}
		
		return tResultList;
	}

}
