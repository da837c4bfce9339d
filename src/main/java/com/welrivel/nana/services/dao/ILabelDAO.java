/*
 * Storage contract for labels: find one by OID, list all, rename, update, and add.
 */
package com.welrivel.nana.services.dao;

import com.welrivel.nana.domain.workflow_engine.Label;
import com.welrivel.nana.services.exception.CannotCreateException;
import com.welrivel.nana.services.exception.DAOException;
import com.welrivel.nana.services.exception.NotFoundException;

import java.util.Collection;

public interface ILabelDAO {

	public Label findLabel(String pLabelOID) throws DAOException, NotFoundException;

	public Collection findAllLabels() throws DAOException;

	/**
	 * Changes only the name of the label with that OID, whereas updateLabel takes a whole Label.
	 */
	public void updateLabelName(String pLabelOID, String pName) throws DAOException, NotFoundException;

	public void updateLabel(Label pLabelDTO) throws DAOException, NotFoundException;
	
	/**
	 * The only method here that declares CannotCreateException.
	 */
	public void addLabel(Label p_theTransferObject) throws DAOException, CannotCreateException;

}
