/*
 * Reads and changes workflow Label records through a PersistentObjectHelper built once in the
 * constructor. Labels can be fetched by OID or all at once. Both update methods load the stored
 * label by OID, take a write lock on it, and then set fields on that loaded instance; no separate
 * save call is made here. New labels are created from a clone of the caller's object, and the
 * clone's OID after creation is copied back onto the caller's label.
 */
package com.welrivel.nana.services.dao;

import com.welrivel.nana.domain.workflow_engine.Label;
import com.welrivel.nana.persistence.LockType;
import com.welrivel.nana.persistence.ObjectNotFoundException;
import com.welrivel.nana.persistence.PersistenceException;
import com.welrivel.nana.persistence.PersistentObjectHelper;
import com.welrivel.nana.services.exception.CannotCreateException;
import com.welrivel.nana.services.exception.DAOException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.util.BeanUtil;
import com.welrivel.nana.util.SystemException;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class OJBLabelDAO implements ILabelDAO{
	private static final NaNaLog log = NaNaLogFactory.getLog(OJBLabelDAO.class);
	
	private PersistentObjectHelper objectHelper =null ;

	public OJBLabelDAO() {
        objectHelper = new PersistentObjectHelper();
    }
	/**
	 * A missing OID is logged and surfaces as NotFoundException, with the OID in its message.
	 * Other persistence failures are wrapped in DAOException without logging.
	 */
	public Label findLabel(String pLabelOID) throws DAOException, NotFoundException {
        try {
        	return (Label) objectHelper.findByPrimaryKey(Label.class, pLabelOID, LockType.NOLOCK);
        } catch (PersistenceException ex) {
            throw new DAOException(ex);
        } catch (ObjectNotFoundException ex) {
            String tErrMsg = "Label(OID:" + pLabelOID + ") cannot be found.";
            log.error(tErrMsg, ex);
            throw new NotFoundException(tErrMsg);
        }
    }
	public Collection findAllLabels() throws DAOException{
		Collection tAllOrgs = null;
		String tOQL ="select o from " + " com.welrivel.nana.domain.workflow_engine.Label";
		try {
			tAllOrgs = objectHelper.findCollection(tOQL);
			return tAllOrgs;
		}catch (PersistenceException ex){
			throw new DAOException(ex);
		}
	}

	/**
	 * The label is looked up before locking, so an unknown OID throws NotFoundException and
	 * nothing is locked or changed.
	 */
	public void updateLabelName(String pLabelOID, String pLabelName)throws DAOException, NotFoundException{
		Label tLabel = findLabel(pLabelOID);
		try {
            objectHelper.lock(tLabel, LockType.WRITE);
        } catch (PersistenceException ex) {
            log.error(ex);
            throw new DAOException(ex);
        }
        tLabel.setName(pLabelName);
	}

	/**
	 * pLabel's OID picks the stored label, and only id, name, type, owner OID and description are
	 * copied onto it. A null pLabel fails at getOID().
	 */
	public void updateLabel(Label pLabel) throws DAOException, NotFoundException{
		Label tLabel = findLabel(pLabel.getOID());
		try {
            objectHelper.lock(tLabel, LockType.WRITE);
        } catch (PersistenceException ex) {
            log.error(ex);
            throw new DAOException(ex);
        }
        tLabel.setId(pLabel.getId());
        tLabel.setName(pLabel.getName());
        tLabel.setType(pLabel.getType());
        tLabel.setOwnerOID(pLabel.getOwnerOID());
        tLabel.setDescription(pLabel.getDescription());
        
	}
	public void addLabel(Label pNewLabel)throws DAOException, CannotCreateException {
		List tPropertyNames = new ArrayList();
		tPropertyNames.add("OID");
		tPropertyNames.add("objectVersion");
		BeanUtil tBeanUtil = new BeanUtil();
		Label tLabel;
		try {
			// The clone call receives the property names OID and objectVersion. A SystemException
			// from cloning becomes DAOException, while a create failure becomes
			// CannotCreateException naming the label.
			tLabel = (Label) tBeanUtil.cloneNestObject(pNewLabel,tPropertyNames);
			objectHelper.create(tLabel);
			pNewLabel.setOID(tLabel.getOID());
		} catch (SystemException e ) {
			log.error(e);
			throw new DAOException(e);
		} catch (PersistenceException e) {
			throw new CannotCreateException("Fail to create Label:" + pNewLabel.getName(), e);
		}
		
	}
	
}
