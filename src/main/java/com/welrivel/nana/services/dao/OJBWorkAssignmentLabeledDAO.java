/*
 * Maintains a link table that pairs work assignment OIDs with label OIDs through plain JDBC
 * prepared statements. Each method creates its own JDBCReadingHelper, gets a statement from it,
 * binds every value as a parameter, and releases the helper in a finally block whether the
 * statement succeeds or fails. SQL and persistence errors are logged with the SQL text and
 * rethrown unchanged. The batch methods build an IN list with one placeholder per collection
 * element, with the label OID as parameter 1 and the assignment OIDs from parameter 2 on.
 */
package com.welrivel.nana.services.dao;

import com.welrivel.nana.persistence.JDBCReadingHelper;
import com.welrivel.nana.persistence.PersistenceException;
import com.welrivel.nana.persistence.PersistentObjectHelper;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Implementation of WorkAssignmentLabeled DAO
 */
public class OJBWorkAssignmentLabeledDAO implements IWorkAssignmentLabeledDAO
{
	// define a logger
	private static final NaNaLog log = NaNaLogFactory
			.getLog(OJBWorkAssignmentLabeledDAO.class);
	private PersistentObjectHelper objectHelper;

	/**
	 * Constructor of OJBWorkAssignmentLabeledDAO
	 */
	public OJBWorkAssignmentLabeledDAO() {
		this.objectHelper = new PersistentObjectHelper();
	}

	/**
	 * Add new WorkAssignmentLabeled
	 * @param pWorkAssignmentOID
	 * @param pLabelOID
	 * @throws SQLException
	 * @throws PersistenceException 
	 */
	public void addWorkAssignmentLabel(String pWorkAssignmentOID,
			String pLabelOID ) throws SQLException, PersistenceException
	{
		String tSql = "INSERT INTO WorkAssignment_Label(WorkAssignmentOID, LabelOID ) VALUES (?,?)";

		// A fresh helper for each call; the finally block releases it even when preparing or
		// executing throws.
		JDBCReadingHelper tJdbcHelper = new JDBCReadingHelper();
		PreparedStatement tPrepStemt = null;
		try {
			tPrepStemt = tJdbcHelper.createPrepareStatement(tSql);
			tPrepStemt.setString(1, pWorkAssignmentOID);
			tPrepStemt.setString(2, pLabelOID);
			// The guard keeps the debug strings from being built when debug logging is off.
			if (log.isDebugEnabled()) {
				log.debug("addWorkAssignmentLabel SQL = " + tSql);
				log.debug("pWorkAssignmentOID = '" + pWorkAssignmentOID + "', '"
						+ pLabelOID + "'");
			}
			tPrepStemt.executeUpdate();
		} catch (SQLException e) {
			String err = "SQL Exception error, Select command is: " + tSql;
			log.error(err, e );
			throw e;
		} catch (PersistenceException e) {
			String err = "Persistence Exception error, Select command is: " + tSql;
			log.error(err, e );
			throw e;
		} finally {
			tJdbcHelper.releaseResource();
		}		
	}
	/**
	 * Batch update WorkAssignmentLabeled
	 * @param pWorkAssignmentOIDs
	 * @param pLabelOID
	 * @throws SQLException
	 * @throws PersistenceException 
	 */
	public void batchUpdateWorkAssignmentLabel(Collection pWorkAssignmentOIDs,
			String pLabelOID ) throws SQLException, PersistenceException {
		StringBuffer tSql = new StringBuffer();
		tSql.append("UPDATE WorkAssignment_Label SET LabelOID = ? ");
		tSql.append("WHERE WorkAssignmentOID IN ( ");
		// One placeholder per element: size counts down and a comma follows every placeholder
		// except the one written when size is 1. Example: three OIDs go 3 -> "?, ", 2 -> "?, ", 1
		// -> "?", giving "IN ( ?, ?, ?) ". An empty collection gives an empty IN list.
		Iterator iterWorkAssignmentOIDs = pWorkAssignmentOIDs.iterator();
		int size = pWorkAssignmentOIDs.size();
		while (iterWorkAssignmentOIDs.hasNext()) {
			iterWorkAssignmentOIDs.next();
			tSql.append("?");
			if (size != 1) {
				tSql.append(", ");
			}
			size--;
		}
		tSql.append(") ");
		
		if (log.isDebugEnabled()) {
			log.debug("batchUpdateWorkAssignmentLabel SQL = " + tSql);
		}
		JDBCReadingHelper tJdbcHelper = new JDBCReadingHelper();
		PreparedStatement tPrepStemt = null;
		try {
			tPrepStemt = tJdbcHelper.createPrepareStatement(tSql.toString());
			// The label comes first because the SET clause's placeholder comes before the IN list.
			tPrepStemt.setString(1, pLabelOID);
			// bind the work assignment OIDs after the label OID
			int tIndex = 2;
			// A second pass over the same collection binds values in the order the placeholders
			// were counted; each element is cast to String, so any other element type fails with
			// ClassCastException.
			Iterator iterParams = pWorkAssignmentOIDs.iterator();
			while (iterParams.hasNext()) {
				tPrepStemt.setString(tIndex++, (String) iterParams.next());
			}
			// execute is used, and no affected-row count is returned to the caller.
			tPrepStemt.execute();
		} catch (PersistenceException e) {
			String err = "Persistence Exception error,sql command is: " + tSql;
			log.error(err, e );
			throw e;
		} catch (SQLException e) {
			String err = "SQL Exception error, sql command is: " + tSql;
			log.error(err, e );
			throw e;
		} finally {
		    tJdbcHelper.releaseResource();
		}
	}
	/**
	 * Batch remove WorkAssignmentLabeled
	 * @param pWorkAssignmentOIDs
	 * @param pLabelOID
	 * @throws SQLException
	 * @throws PersistenceException 
	 */
	public void batchRemoveWorkAssignmentLabel(Collection pWorkAssignmentOIDs,
			String pLabelOID ) throws SQLException, PersistenceException {
		StringBuffer tSql = new StringBuffer();
		// The label placeholder again comes before the IN list, so binding follows the same layout
		// as the update.
		tSql.append("DELETE FROM WorkAssignment_Label WHERE LabelOID = ? ");
		tSql.append("AND WorkAssignmentOID IN ( ");
		Iterator iterWorkAssignmentOIDs = pWorkAssignmentOIDs.iterator();
		// Builds the same comma-separated placeholder list as batchUpdateWorkAssignmentLabel, one
		// "?" per OID.
		int size = pWorkAssignmentOIDs.size();
		while (iterWorkAssignmentOIDs.hasNext()) {
			iterWorkAssignmentOIDs.next();
			tSql.append("?");
			if (size != 1) {
				tSql.append(", ");
			}
			size--;
		}
		tSql.append(") ");
		
		if (log.isDebugEnabled()) {
			log.debug("batchRemoveWorkAssignmentLabel SQL = " + tSql);
		}
		JDBCReadingHelper tJdbcHelper = new JDBCReadingHelper();
		PreparedStatement tPrepStemt = null;
		try {
			tPrepStemt = tJdbcHelper.createPrepareStatement(tSql.toString());
			tPrepStemt.setString(1, pLabelOID);
			// bind the work assignment OIDs after the label OID
			int tIndex = 2;
			Iterator iterParams = pWorkAssignmentOIDs.iterator();
			while (iterParams.hasNext()) {
				tPrepStemt.setString(tIndex++, (String) iterParams.next());
			}
			tPrepStemt.execute();
		} catch (PersistenceException e) {
			String err = "Persistence Exception error,sql command is: " + tSql;
			log.error(err, e );
			throw e;
		} catch (SQLException e) {
			String err = "SQL Exception error, sql command is: " + tSql;
			log.error(err, e );
			throw e;
		} finally {
		    tJdbcHelper.releaseResource();
		}
	}
	
	/**
	 * Remove WorkAssignmentLabel
	 * @param pWorkAssignmentOID
	 * @param pLabelOID
	 * @throws SQLException
	 * @throws PersistenceException 
	 */
	public void removeWorkAssignmentLabel (String pWorkAssignmentOID,
			String pLabelOID) throws SQLException, PersistenceException {
		// Deletes only the exact pair; if the pair is absent no rows change and no error is
		// raised.
		String tSql = "DELETE FROM WorkAssignment_Label WHERE WorkAssignmentOID = ? AND  LabelOID = ?";
		JDBCReadingHelper tJdbcHelper = new JDBCReadingHelper();
		PreparedStatement tPrepStemt = null;
		try {
			tPrepStemt = tJdbcHelper.createPrepareStatement(tSql);
			tPrepStemt.setString(1, pWorkAssignmentOID);
			tPrepStemt.setString(2, pLabelOID);
			tPrepStemt.executeUpdate();
		} catch (SQLException e) {
			String err = "SQL Exception error, sql command is: " + tSql;
			log.error(err, e );
			throw e;
		} catch (PersistenceException e) {
			String err = "Persistence Exception error,sql command is: " + tSql;
			log.error(err, e );
			throw e;
		} finally {
		    tJdbcHelper.releaseResource();
		}
	}

	/**
	 * Find labelOids by WorkAssignmentOID
	 * @param pWorkAssignmentOID
	 * @return Collection
	 * @throws SQLException
	 * @throws PersistenceException 
	 */
	public Collection findLabelsByWorkAssignment(String pWorkAssignmentOID)
			throws SQLException, PersistenceException
	{
		// A HashSet, so the returned labels have no order; duplicates are dropped here as well as
		// by DISTINCT.
		Set tLabels = new HashSet();
		String tSql = "SELECT DISTINCT WorkAssignment_Label.LabelOID FROM WorkAssignment_Label WHERE WorkAssignment_Label.WorkAssignmentOID  = ?  ";
		
		JDBCReadingHelper tJdbcHelper = new JDBCReadingHelper();
		PreparedStatement tPrepStemt = null;
		ResultSet rs = null;
		if (log.isDebugEnabled()) {
			log.debug("findLabelsByWorkAssignment SQL = " + tSql);
		}
		
		try
		{
			tPrepStemt = tJdbcHelper.createPrepareStatement(tSql);
			tPrepStemt.setString(1, pWorkAssignmentOID);
			rs = tPrepStemt.executeQuery();
			// All rows are read into the set before the finally block releases the helper, so the
			// returned collection does not depend on the result set.
			while (rs.next())
			{
				String tLabelOID =rs.getString(1);
				tLabels.add(tLabelOID);			
			}	
		} catch (SQLException e) {
			String err = "SQL Exception error, Select command is: " + tSql;
			log.error(err, e );
			throw e;
		} catch (PersistenceException e) {
			String err = "Persistence Exception error, Select command is: " + tSql;
			log.error(err, e );
			throw e;
		} finally {
			tJdbcHelper.releaseResource();
		}
		return tLabels;
	}
}
