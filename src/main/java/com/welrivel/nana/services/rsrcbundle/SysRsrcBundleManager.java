/*
 * Manages system languages, resource bundles and their per-language values through one lazily
 * created PersistentObjectHelper that the persistence calls share. Create and update paths first
 * call isDuplication, which runs a query built by getCheckDuplicatOQL on the object's natural key,
 * leaving out the object's own OID, and refuses the operation when any row matches. The list
 * methods read each element's state flags and send it to create, delete or update. fixRsrcbundle
 * uses plain JDBC to find bundles whose values disagree with the bundle's programId or labelKey.
 * It can then copy the bundle's keys onto every value of those bundles.
 */
package com.welrivel.nana.services.rsrcbundle;

import com.welrivel.nana.domain.PersistentObject;
import com.welrivel.nana.domain.RsrcBundle;
import com.welrivel.nana.domain.RsrcBundleValue;
import com.welrivel.nana.domain.SysLanguage;
import com.welrivel.nana.persistence.DirtyObjectException;
import com.welrivel.nana.persistence.JDBCReadingHelper;
import com.welrivel.nana.persistence.LockType;
import com.welrivel.nana.persistence.ObjectNotFoundException;
import com.welrivel.nana.persistence.PersistenceException;
import com.welrivel.nana.persistence.PersistentObjectHelper;
import com.welrivel.nana.services.exception.CannotCreateException;
import com.welrivel.nana.services.exception.CannotUpdateException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * ISysRsrcBundleManager的默认实现。
 */
public class SysRsrcBundleManager implements ISysRsrcBundleManager {
	/**
	 * Lazily created singleton returned by getInstance. The null check and the assignment are not
	 * guarded by any lock.
	 */
	private static SysRsrcBundleManager instance = null;
	private static NaNaLog log = NaNaLogFactory.getLog(SysRsrcBundleManager.class);
	/**
	 * Created on first use by getObjectHelper and reused by every later persistence call on this
	 * instance.
	 */
	private PersistentObjectHelper objectHelper = null;
	
	public static SysRsrcBundleManager getInstance(){
		if (instance == null) {
			instance = new SysRsrcBundleManager();
		}
		return instance;
	}
	
	private PersistentObjectHelper getObjectHelper () {
		if (objectHelper == null) {
			objectHelper = new PersistentObjectHelper();
		}
		return objectHelper;
	}

    @Override
    public void createLanguage(SysLanguage pLanguageDTO) throws CannotCreateException, ServiceException {
        this.createObject(pLanguageDTO);
    }

    @Override
    public void createRsrcBundle(RsrcBundle pRsrcBundleDTO) throws CannotCreateException, ServiceException {
    	// Unlike createLanguage, the OID returned by createObject is checked here. A bundle that
    	// comes back from create without an OID is reported as a ServiceException even though the
    	// create call itself succeeded.
    	String tOID = this.createObject(pRsrcBundleDTO);

		if (tOID == null) {
			throw new ServiceException("Can not get OID from new Object.");
		}
    }

    @Override
    public void deleteLanguage(String pLanguageOID) throws NotFoundException, ServiceException {
    	// deleteObject raises no NotFoundException itself. Any PersistenceException from remove
    	// reaches the caller wrapped in a ServiceException.
    	this.deleteObject(pLanguageOID, SysLanguage.class);
    }

    @Override
    public void deleteRsrcBundle(String pRsrcBundleOID) throws NotFoundException, ServiceException {
        this.deleteObject(pRsrcBundleOID, RsrcBundle.class);
    }

    @Override
    public Collection getAllLanguage() throws ServiceException {
        String tOQL = "select o from " + SysLanguage.class.getName();
		Collection tDTO = null;
		try {
			// The list is created before the query runs, so an empty result returns an empty list
			// rather than null. A persistence failure is logged and rethrown instead.
			tDTO = new ArrayList();
			Collection tResult = this.getObjectHelper().findCollection(tOQL);
			Iterator it = tResult.iterator();
			while (it.hasNext()) {
				SysLanguage tLang = (SysLanguage) it.next();
				tDTO.add(tLang);
			}
		} catch (PersistenceException e) {
			String tMsg = "Can not get all " + SysLanguage.class.getName() + ".";
			if (log.isErrorEnabled()) {
				log.error(tMsg, e);
			}
			throw new ServiceException(tMsg, e);
		}
		return tDTO;
    }

    @Override
    public Collection getAllRsrcBundle() throws ServiceException {
        String tOQL = "select o from " + RsrcBundle.class.getName();
		Collection tDTO = null;
		try {
			tDTO = new ArrayList();
			Collection tResult = this.getObjectHelper().findCollection(tOQL);
			Iterator it = tResult.iterator();
			while (it.hasNext()) {
				RsrcBundle tBundle = (RsrcBundle) it.next();
				// Walks every value of each bundle before the bundle is added to the result. This
				// keeps the reads inside the try block, where a PersistenceException is still
				// turned into a ServiceException.
				Iterator it2 = tBundle.getValues().iterator();
				while (it2.hasNext()) {
					RsrcBundleValue tValue = (RsrcBundleValue) it2.next();
					tValue.getThisLanguage(); // touch the language so it is loaded
				}
				tDTO.add(tBundle);
			}
		} catch (PersistenceException e) {
			String tMsg = "Can not get all RsrcBundle.";
			if (log.isErrorEnabled()) {
				log.error(tMsg, e);
			}
			throw new ServiceException(tMsg, e);
		}
		return tDTO;
    }

    @Override
    public synchronized List fixRsrcbundle(boolean isUpdate) throws ServiceException {
    	
    	if (log.isInfoEnabled()) {
			log.info("Start to fixRsrcbundle, isUpdate:" + isUpdate);
		}
    	JDBCReadingHelper tReadHelper = new JDBCReadingHelper();
    	// The join returns one row per mismatching value. For example, a bundle with three values
    	// whose labelKey differs from the bundle's yields its OID three times, and the HashSet
    	// below reduces these to one entry.
    	String tSQL = "SELECT RsrcBundle.OID AS OID FROM RsrcBundle, RsrcBundleValue "
    			+ " WHERE RsrcBundleValue.containerOID = RsrcBundle.OID "
    			+ " AND (RsrcBundle.programId != RsrcBundleValue.programId OR RsrcBundle.labelKey != RsrcBundleValue.labelKey)";
    	Statement tStat = null;
    	ResultSet tRS = null;
    	Set<String> tOIDSet = new HashSet<String>();
    	try {
    		tStat = tReadHelper.getConnection().createStatement();
    		tRS = tStat.executeQuery(tSQL);
    		while (tRS.next()) {
    			String tOID = tRS.getString("OID");
    			tOIDSet.add(tOID);
    		}
    		// The result set and statement are closed on success, and the finally block releases
    		// them again together with the connection. The release helpers are therefore also
    		// reached on the exception paths.
    		tRS.close();
    		tStat.close();
    		
    	} catch (PersistenceException e) {
    		throw new ServiceException("Fail to get Connection for syncRsrcValue(), message:" + e.getMessage(), e);
    	} catch (SQLException e) {
    		throw new ServiceException("Error while execute SQL:" + tSQL + " message:" + e.getMessage(), e);
    	} finally {
    		JDBCReadingHelper.releaseResultSet(tRS);
    		JDBCReadingHelper.releaseStatement(tStat);
    		tReadHelper.releaseResource();
    	}
    	
    	// Holds one RsrcBundle per distinct OID. Its order follows HashSet iteration, not the SQL
    	// order.
    	List tResult = new ArrayList();
    	String tOIDd = null;
    	for (String tOID : tOIDSet) {
    		if (log.isDebugEnabled()) {
    			log.debug("---to select RsrcBundle, OID:" + tOID);
    		}
    		tOIDd = tOID;
    		RsrcBundle tBundle = null;
    		try {
				// Bundles are read with NOLOCK. Only the values are write-locked, and only when
				// isUpdate is true.
				tBundle = 
					(RsrcBundle) this.getObjectHelper().findByPrimaryKey(RsrcBundle.class, tOID, LockType.NOLOCK);
				tResult.add(tBundle);
			} catch (ObjectNotFoundException e) {
				// The first bundle that cannot be read ends the whole loop. Values already changed
				// for earlier bundles in this call are not reverted here.
				throw new ServiceException("Fail to find RsrcBundle by OID:" + tOIDd + ", message:" + e.getMessage(), e);
			} catch (PersistenceException e) {
				throw new ServiceException("Fail to Lock RsrcBundleValue by OID:" + tOIDd + ", message:" + e.getMessage(), e);
			}
			
			Iterator it = tBundle.getValues().iterator();
			if (isUpdate) {
				// Every value of the bundle is locked and rewritten, not only the ones the SQL
				// found mismatching. After this, all values carry the bundle's programId and
				// labelKey. No explicit save call follows the setters.
				while (it.hasNext()) {
					RsrcBundleValue tValue = (RsrcBundleValue) it.next();
					try {
						this.getObjectHelper().lock(tValue, LockType.WRITE);
						tValue.setProgramId(tBundle.getProgramId());
						tValue.setLabelKey(tBundle.getLabelKey());
					} catch (PersistenceException e) {
						throw new ServiceException("Fail to Lock RsrcBundleValue:" + tValue + ", message:" + e.getMessage(), e);
					}
				}
			}
    	}
    	if (log.isInfoEnabled()) {
			log.info("Finish fixRsrcbundle, isUpdate:" + isUpdate + ", found:" + tOIDSet);
		}
    	return tResult;
    }

    @Override
    public void updateLangList(List pLangList) throws CannotCreateException, CannotUpdateException, NotFoundException, ServiceException {
		if (pLangList == null) {
			return;
		}
		// Elements that are not SysLanguage are skipped without error. Processing stops at the
		// first exception, leaving earlier elements already handled.
		for (int i = 0; i < pLangList.size(); i++) {
			Object tObj = pLangList.get(i);
			if (tObj instanceof SysLanguage) {
				SysLanguage tLang = (SysLanguage) tObj;
				if (log.isDebugEnabled()) {
					log.debug("DtoState, NEW:" + tLang.isNew() + ", ALTER:" + tLang.isAltered() + ", DELETED" + tLang.isDeleted());
				}
				// A missing or blank OID forces creation even when isNew is false. For example, an
				// OID of three spaces trims to length 0, so createLanguage is called. An element
				// with an OID that is neither deleted nor altered is left untouched.
				if (tLang.isNew() || tLang.getOID() == null || tLang.getOID().trim().length() <= 0) {
					this.createLanguage(tLang);
				} else {
					if (tLang.isDeleted()) {
						this.deleteLanguage(tLang.getOID());
					} else if (tLang.isAltered()) {
						this.updateLanguage(tLang);
					}
				}
			}
		}
	}

    @Override
    public void updateLanguage(SysLanguage pLanguageDTO) throws NotFoundException, CannotUpdateException, ServiceException {
        // The duplicate check runs before the state check below. A DTO that is not altered is
        // still looked up and write-locked before the IllegalArgumentException is raised.
        if (this.isDuplication(pLanguageDTO)) {
			String tMsg = "Object:" + pLanguageDTO + " existed, can not update.";
			if (log.isErrorEnabled()) {
				log.error(tMsg);
			}
			throw new CannotUpdateException(tMsg);
		}

		String tOID = pLanguageDTO.getOID();
		PersistentObject tObjDTO = null;

		try {
			// Loads the stored language under a WRITE lock. mergeObject then receives the DTO,
			// this stored object and the list of three property names built below.
			tObjDTO = (PersistentObject) this.getObjectHelper().findByPrimaryKey(SysLanguage.class, tOID, LockType.WRITE);
		} catch (PersistenceException e) {
			if (log.isErrorEnabled()) {
				log.error(e);
			}
			throw new ServiceException(PersistentObjectHelper.class.getName(), "findByPrimaryKey", e);
		} catch (ObjectNotFoundException e) {
			if (log.isErrorEnabled()) {
				log.error(SysLanguage.class.getName() + " cannot be found. OID = " + tOID);
			}
			throw new NotFoundException(SysLanguage.class.getName() + " cannot be found. OID = " + tOID);
		}

		if (pLanguageDTO.isAltered()) {
			List tList = new ArrayList();
			tList.add("OID");
			tList.add("dtoState");
			tList.add("dto");
			try {
				log.info("Updateing an Object:" + pLanguageDTO);
				this.getObjectHelper().mergeObject(pLanguageDTO, tObjDTO, tList);
				log.info("Update an Object:" + pLanguageDTO + " successed!");
			} catch (DirtyObjectException e) {
				if (log.isErrorEnabled()) {
					log.error(e);
				}
				throw new CannotUpdateException(SysLanguage.class.getName() + " is dirty, " + e.getMessage());
			} catch (PersistenceException e) {
				if (log.isErrorEnabled()) {
					log.error(e);
				}
				throw new ServiceException(PersistentObjectHelper.class.getName(), "mergeObject", e);
			}
		}else {
			String tMsg = "Argument 'pDTO' of " + SysLanguage.class.getName() + " dtoStateType should be ALTERED_STATE.";
			if (log.isErrorEnabled()) {
				log.error(tMsg);
			}
			throw new IllegalArgumentException(tMsg);
		}
    }

    @Override
    public void updateRsrcBundle(RsrcBundle pRsrcBundleDTO) throws NotFoundException, CannotUpdateException, ServiceException {
        // The bundle-level duplicate check always runs, even when only the values changed. Its
        // query leaves out the bundle's own OID, so keeping the same programId and labelKey is not
        // counted as a duplicate.
        if (this.isDuplication(pRsrcBundleDTO)) {
			String tMsg = "Object:" + pRsrcBundleDTO + " existed, can not update.";
			if (log.isErrorEnabled()) {
				log.error(tMsg);
			}
			throw new CannotUpdateException(tMsg);
		}

		// The bundle's own programId and labelKey are copied onto the write-locked stored bundle
		// only when the DTO is altered. The values below are processed in either case.
		if (pRsrcBundleDTO.isAltered()) {
			RsrcBundle tDomain = null;
			String tOID = pRsrcBundleDTO.getOID();

			try {
				tDomain = (RsrcBundle) this.getObjectHelper().findByPrimaryKey(RsrcBundle.class, tOID, LockType.WRITE);
				tDomain.setLabelKey(pRsrcBundleDTO.getLabelKey());
				tDomain.setProgramId(pRsrcBundleDTO.getProgramId());
			} catch (PersistenceException e) {
				if (log.isErrorEnabled()) {
					log.error(e);
				}
				throw new ServiceException(PersistentObjectHelper.class.getName(), "findByPrimaryKey", e);
			} catch (ObjectNotFoundException e) {
				if (log.isErrorEnabled()) {
					log.error(RsrcBundle.class.getName() + " cannot be found. OID = " + tOID);
				}
				throw new NotFoundException(RsrcBundle.class.getName() + " cannot be found. OID = " + tOID);
			}
		}	

		// Each value takes the first branch that matches, in this order: altered, then new, then
		// deleted with an OID. A value flagged both altered and new is therefore updated, not
		// created. A value matching none of these is ignored.
		Iterator it = pRsrcBundleDTO.getValues().iterator();
		while (it.hasNext()) {
			RsrcBundleValue tValue = (RsrcBundleValue) it.next();
			if (tValue.isAltered()) {
				if (this.isDuplication(tValue)) {
					if (log.isErrorEnabled()) {
						log.error("Object:" + tValue + " existed, can not update.");
					}
					throw new CannotUpdateException("Object:" + tValue + " existed, can not update.");
				}

				RsrcBundleValue tDValue = null;
				try {
					// Copies all five editable fields, including the language, from the DTO onto
					// the stored value loaded under a WRITE lock.
					tDValue = (RsrcBundleValue) this.getObjectHelper().findByPrimaryKey(RsrcBundleValue.class, tValue.getOID(), LockType.WRITE);
					tDValue.setLabelKey(tValue.getLabelKey());
					tDValue.setProgramId(tValue.getProgramId());
					tDValue.setLabelHint(tValue.getLabelHint());
					tDValue.setLabelValue(tValue.getLabelValue());
					tDValue.setThisLanguage(tValue.getThisLanguage());
				} catch (PersistenceException e) {
					if (log.isErrorEnabled()) {
						log.error(e);
					}
					throw new ServiceException(PersistentObjectHelper.class.getName(), "findByPrimaryKey", e);
				} catch (ObjectNotFoundException e) {
					if (log.isErrorEnabled()) {
						log.error(RsrcBundleValue.class.getName() + " cannot be found. OID = " + tValue.getOID());
					}
					throw new NotFoundException(RsrcBundleValue.class.getName() + " cannot be found. OID = " + tValue.getOID());
				}
			} else if (tValue.isNew()) {
				if (this.isDuplication(tValue)) {
					if (log.isErrorEnabled()) {
						log.error("Object:" + tValue + " existed, can not update.");
					}
					throw new CannotUpdateException("Object:" + tValue + " existed, can not update.");
				}
				try {
					this.getObjectHelper().create(tValue);
				} catch (PersistenceException e) {
					if (log.isErrorEnabled()) {
						log.error(e);
					}
					throw new ServiceException(PersistentObjectHelper.class.getName(), "create", e);
				}
			}else if (tValue.isDeleted() && tValue.getOID() != null) {
				try {
					this.getObjectHelper().remove(RsrcBundleValue.class, tValue.getOID());
				} catch (PersistenceException e) {
					if (log.isErrorEnabled()) {
						log.error(e);
					}
					throw new ServiceException(PersistentObjectHelper.class.getName(), "remove", e);
				}
			}
		}
    }

    @Override
    public void updateRsrcBundleList(List pRsrcBundleList) throws CannotCreateException, CannotUpdateException, NotFoundException, ServiceException {
		if (pRsrcBundleList == null) {
			return;
		}
		for (int i = 0; i < pRsrcBundleList.size(); i++) {
			Object tObj = pRsrcBundleList.get(i);
			if (tObj instanceof RsrcBundle) {
				RsrcBundle tRsrc = (RsrcBundle) tObj;
				// Same routing as updateLangList: a missing or blank OID means create, otherwise
				// the deleted flag takes priority over the altered flag. Elements that are not
				// RsrcBundle are ignored.
				if (tRsrc.isNew() || tRsrc.getOID() == null || tRsrc.getOID().trim().length() <= 0) {
					this.createRsrcBundle(tRsrc);
				} else {
					if (tRsrc.isDeleted()) {
						this.deleteRsrcBundle(tRsrc.getOID());
					} else if (tRsrc.isAltered()) {
						this.updateRsrcBundle(tRsrc);
					}
				}
			}
		}
	}

    private String createObject(PersistentObject pDTO) throws CannotCreateException, ServiceException {
        // A duplicate is refused before anything is written. For a new object the duplicate query
        // has no OID condition, so any existing row with the same key blocks creation.
        if (this.isDuplication(pDTO)) {
			if (log.isErrorEnabled()) {
				log.error("Object:" + pDTO + " existed, can not create.");
			}
			throw new CannotCreateException("Object:" + pDTO + " existed, can not create.");
		}
		try {
			if (log.isInfoEnabled()) {
				log.info("Creatint an Object:" + pDTO);
			}
			this.getObjectHelper().create(pDTO);
			if (log.isInfoEnabled()) {
				log.info("Object:" + pDTO + " has been created.");
			}
			// Returns the OID read from the DTO after create. createRsrcBundle treats a null here
			// as a failure.
			return pDTO.getOID();
		} catch (PersistenceException e) {
			if (log.isErrorEnabled()) {
				log.error(e);
			}
			throw new ServiceException("Can not create Object:" + e.getMessage(), e);
		}
    }

    private void deleteObject(String pOID, Class pClass) throws ServiceException {
        try {
			if (log.isInfoEnabled()) {
				log.info("Deleting an Object:" + pOID + " of " + pClass);
			}
			this.getObjectHelper().remove(pClass, pOID);
			if (log.isInfoEnabled()) {
				log.info("Delete an Object:" + pOID + " of " + pClass + " successed!");
			}
		} catch (PersistenceException e) {
			if (log.isErrorEnabled()) {
				log.error(e);
			}
			throw new ServiceException(PersistentObjectHelper.class.getName(), "remove()", e);
		}
    }

    /**
     * Appends the positional parameters to pValues in the same order as the $n placeholders, and
     * returns the query text. For example, a RsrcBundle with OID "B1", programId "P" and labelKey
     * "K" yields values [P, K, B1] for $1, $2 and $3. A blank OID drops the OID condition and the
     * third value. For any other type the query stays empty and no values are added.
     */
    private String getCheckDuplicatOQL(PersistentObject pDTO, List pValues) {
        String tOQLCommand = "";
		if (pDTO instanceof RsrcBundle) {
			pValues.add(((RsrcBundle) pDTO).getProgramId());
			pValues.add(((RsrcBundle) pDTO).getLabelKey());
			if (pDTO.getOID() == null || pDTO.getOID().trim().equals("")) {
				tOQLCommand = "select o from " + pDTO.getClass().getName() + " where ( programId = $1 and labelKey = $2 )";
			} else {
				tOQLCommand = "select o from " + pDTO.getClass().getName() + " where ( programId = $1 and labelKey = $2 and OID <> $3 )";
				pValues.add(pDTO.getOID());
			}
		} else if (pDTO instanceof SysLanguage) {
			pValues.add(((SysLanguage) pDTO).getLocale());
			if (pDTO.getOID() == null || pDTO.getOID().trim().equals("")) {
				tOQLCommand = "select o from " + pDTO.getClass().getName() + " where ( locale = $1 )";
			} else {
				tOQLCommand = "select o from " + pDTO.getClass().getName() + " where ( locale = $1 and OID <> $2 )";
				pValues.add(pDTO.getOID());
			}
		} else if (pDTO instanceof RsrcBundleValue) {
			pValues.add(((RsrcBundleValue) pDTO).getProgramId());
			pValues.add(((RsrcBundleValue) pDTO).getLabelKey());
			pValues.add(((RsrcBundleValue) pDTO).getLanguageOID());
			if (pDTO.getOID() == null || pDTO.getOID().trim().equals("")) {
				tOQLCommand = "select o from " + pDTO.getClass().getName() + " where ( programId = $1 and labelKey = $2 and languageOID = $3 )";
			} else {
				tOQLCommand = "select o from " + pDTO.getClass().getName() + " where ( programId = $1 and labelKey = $2 and languageOID = $3 and OID <> $4 )";
				pValues.add(pDTO.getOID());
			}
		}
		if (log.isDebugEnabled()) {
			log.debug("Check duplicate OQL:" + tOQLCommand);
		}
		return tOQLCommand;
    }

	/**
	 * Returns true when at least one stored object, other than the given one, shares its key:
	 * programId and labelKey for bundles, locale for languages, and programId, labelKey and
	 * languageOID for values.
	 */
	private boolean isDuplication(PersistentObject pDTO) throws ServiceException {
		if (pDTO == null) {
			throw new IllegalArgumentException("The argument 'pDTO' can not be null!");
		}
		List tValues = new ArrayList();
		String tOQLCommand = this.getCheckDuplicatOQL(pDTO, tValues);
		try {
			Collection tCol = this.getObjectHelper().findCollection(tOQLCommand, tValues.toArray());
			return (tCol.size() > 0);
		} catch (PersistenceException e) {
			if (log.isErrorEnabled()) {
				log.error(e);
			}
			throw new ServiceException(pDTO.getClass().getName(), "findSingleton", e);
		}
	}
}
