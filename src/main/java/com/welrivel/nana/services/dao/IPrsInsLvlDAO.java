/*
 * Contract for process-instance levels: list all, check for duplicates, and find a level by its
 * string code or by its int value.
 */
package com.welrivel.nana.services.dao;

import com.welrivel.nana.domain.workflow_engine.PrsInsLvl;
import com.welrivel.nana.services.exception.DAOException;

import java.util.Collection;
import java.util.List;

public interface IPrsInsLvlDAO {

	public List getAllPrsInstLvl() throws DAOException;

	public boolean isDuplicate(PrsInsLvl pLevelCode, boolean pIsForWrite) throws DAOException;

	public PrsInsLvl findLvlByPK(String pLevelCode) throws DAOException;

	public PrsInsLvl findLvlByValue(int pValueAsInt) throws DAOException;

	/**
	 * Takes one collection, named pAuthorities, for the update.
	 */
	public void update(Collection pAuthorities) throws DAOException;

}
