/*
 * Contract for links between labels and work assignments: add or remove one pair, list a work
 * assignment's labels, or remove or update one label across many work items at once.
 */
package com.welrivel.nana.services.dao;

import com.welrivel.nana.persistence.PersistenceException;

import java.sql.SQLException;
import java.util.Collection;

public interface IWorkAssignmentLabeledDAO {

	/**
	 * Every method here may throw both SQLException and PersistenceException.
	 */
	void addWorkAssignmentLabel(String labelOID, String wAssignOID) throws SQLException,
			PersistenceException;

	void removeWorkAssignmentLabel(String labelOID, String wAssignOID) throws SQLException,
			PersistenceException;

	Collection findLabelsByWorkAssignment(String pWorkAssignmentOID) throws SQLException,
			PersistenceException;

	/**
	 * Batch methods take the work-item collection first and the label OID second, the reverse of
	 * the single-pair methods.
	 */
	void batchRemoveWorkAssignmentLabel(Collection pActiveWorkItemOIDs, String pLabelOID)
			throws SQLException, PersistenceException;

	void batchUpdateWorkAssignmentLabel(Collection pActiveWorkItemOIDs, String pLabelOID)
			throws SQLException, PersistenceException;

}
