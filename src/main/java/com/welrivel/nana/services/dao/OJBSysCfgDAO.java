/*
 * Reads and updates the single SystemConfig object together with its DocServers, WorkflowServers,
 * timer work schedules and DataAccessDefinitions, using one PersistentObjectHelper per DAO.
 * getSysCfgDTO loads the SystemConfig and rebuilds each DocServer's Properties from its stored XML
 * string. updateSysCfg does the reverse: it writes DocServer properties back to XML and merges
 * each altered child into the write-locked stored SystemConfig. DataAccessDefinitions are removed
 * only when fetchRefObjForDataAcsDef finds no FormDefinition whose SqlCommands name them.
 * Persistence failures become DAOException, and a missing SystemConfig or definition becomes
 * NotFoundException.
 */
package com.welrivel.nana.services.dao;

import com.welrivel.nana.domain.SystemConfig;
import com.welrivel.nana.domain.WorkflowServer;
import com.welrivel.nana.domain.document.DocServer;
import com.welrivel.nana.domain.form.DataAccessDefinition;
import com.welrivel.nana.domain.form.FormDefinition;
import com.welrivel.nana.domain.form.SqlCommand;
import com.welrivel.nana.persistence.JDBCReadingHelper;
import com.welrivel.nana.persistence.LockType;
import com.welrivel.nana.persistence.ObjectNotFoundException;
import com.welrivel.nana.persistence.PersistenceException;
import com.welrivel.nana.persistence.PersistentObjectHelper;
import com.welrivel.nana.services.exception.CannotDeleteException;
import com.welrivel.nana.services.exception.DAOException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.util.SystemException;
import com.welrivel.nana.util.XmlHelper;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class OJBSysCfgDAO implements ISystemConfigDAO  {
	private static final NaNaLog log = NaNaLogFactory.getLog(OJBSysCfgDAO.class);

	private PersistentObjectHelper objectHelper = new PersistentObjectHelper();
	
	public SystemConfig getSysCfgDTO() throws NotFoundException, DAOException {
		SystemConfig tSysCfg = null;
        
		// The query has no condition, so findSingleton is expected to yield the one SystemConfig.
		// When there is none, the caller gets NotFoundException instead of DAOException.
		String tOQL = "select o from com.welrivel.nana.domain.SystemConfig";

		try {
			tSysCfg = (SystemConfig) objectHelper.findSingleton(tOQL, LockType.NOLOCK);
		} catch(PersistenceException ex) {
			log.error(ex);
            throw new DAOException(ex);
		} catch(ObjectNotFoundException ex) {
			String tErrMsg = "SystemConfig cannot be found.";
			log.error(tErrMsg, ex);
			throw new NotFoundException(tErrMsg);
		}	
		
		// Each DocServer goes through deserialize, so getPropSet is usable on everything returned.
		// A server whose stored string is empty or unreadable gets an empty Properties.
		Collection tDocServers = tSysCfg.getDocServers();
		Iterator<?> tItDocServer = tDocServers.iterator();
		while (tItDocServer.hasNext()) {
			DocServer tDocSvr = (DocServer) tItDocServer.next();
            
			deserialize(tDocSvr);
		}

		// touch the related collections so that they are loaded before returning
		Collection tWorkflowServers = tSysCfg.getWorkflowServers();
		Iterator<?> it = tWorkflowServers.iterator();
		
		Collection tTimerWorkSchedules = tSysCfg.getTimerWorkSchedules();
		Iterator<?> itTimerWorkSchedules = tTimerWorkSchedules.iterator();
		
		Collection tDataAccess = tSysCfg.getDataAccessDefinitions();
		Iterator<?> itDataAccess = tDataAccess.iterator();
		
		// getPropertyMap is called only for its effect, and its result is discarded.
		while (itDataAccess.hasNext())	{
			DataAccessDefinition tDef = (DataAccessDefinition) itDataAccess.next();
			tDef.getPropertyMap();
		}

		return tSysCfg;
	}


	public Collection findDatabaseCfgs() throws DAOException {
		String tOQL = "select o from com.welrivel.nana.domain.form.DataAccessDefinition";
		Collection tDatabaseCfgs = null;
		
		try {
			// Returns whatever collection findCollection produces, holding every
			// DataAccessDefinition with no filter.
			tDatabaseCfgs = objectHelper.findCollection(tOQL);
		} catch(PersistenceException ex) {
			log.error(ex);
			throw new DAOException(ex);
		}
		
		return tDatabaseCfgs;
	}

    public DataAccessDefinition findDatabaseCfg(String pId) throws DAOException, NotFoundException {
		// The id is spliced between double quotes in the OQL below, so an id that contains a
		// double quote is rejected up front as not found. A null id passes this check and enters
		// the query as the text null.
		if (pId != null && pId.indexOf('"') >= 0) {
			String tErrMsg = "DataAccessDefinition(id:" + pId + ") cannot be found.";
			log.error(tErrMsg);
			throw new NotFoundException(tErrMsg);
		}
		String tOQL = "select o from com.welrivel.nana.domain.form.DataAccessDefinition where id = \"" + pId + "\"";
		DataAccessDefinition tDatabaseCfg = null;
		
		try {
			// When no definition has this id, the caller gets NotFoundException. Any other
			// persistence failure becomes DAOException.
			tDatabaseCfg = (DataAccessDefinition) objectHelper.findSingleton(tOQL, LockType.NOLOCK);
		} catch(ObjectNotFoundException ex) {
			String tErrMsg = "DataAccessDefinition(id:" + pId + ") cannot be found.";
			log.error(tErrMsg, ex);
			throw new NotFoundException(tErrMsg);
		} catch(PersistenceException ex) {
			log.error(ex);
			throw new DAOException(ex);
		}
		return tDatabaseCfg;
    }
    
	/**
	 * Writes propSet into serverProperties as unescaped XML, and a null propSet sets
	 * serverProperties to null. Returns false only for a null DocServer, and the caller ignores
	 * the result.
	 */
	private boolean serialize(DocServer pDocServer) {
		if (pDocServer != null) {
			String tStr = null;
			
			if (pDocServer.getPropSet() != null) {
				tStr = XmlHelper.getInstance().object2XmlUnEsc(pDocServer.getPropSet());
			}
			
			pDocServer.setServerProperties(tStr);
			return true;
		}
		return false;
	}
	
	/**
	 * Inverse of serialize. A null or empty string, or XML that XmlHelper rejects with
	 * SystemException, yields an empty Properties, so a non-null DocServer always leaves here with
	 * a non-null propSet.
	 */
	private boolean deserialize(DocServer pDocServer) {
		if (pDocServer != null) {
			Properties tProp = null;
			String tServerProperties = pDocServer.getServerProperties();
			if(tServerProperties != null && !"".equals(tServerProperties)) {
				try {
					tProp = (Properties) XmlHelper.getInstance().xml2Object(pDocServer.getServerProperties());
				} catch(SystemException e) {
					if(log.isDebugEnabled()) {
						log.debug("Can not deserialize properties, maybe it's null or format is incorrect, we new an empty one.", e);
					} else if(log.isInfoEnabled()) {
						log.info("Can not deserialize properties, maybe it's null or format is incorrect, we new an empty one.");
					}
					tProp = new Properties();
				}
			} else {
				tProp = new Properties();
			}
			pDocServer.setPropSet(tProp);
			return true;
		}
		return false;
	}

	/**
	 * Merges in a fixed order: the SystemConfig fields first, then DocServers, WorkflowServers and
	 * finally DataAccessDefinitions. Each section wraps its failure in its own DAOException. A
	 * failure in a later section is thrown after the earlier sections have already been merged.
	 */
	public void updateSysCfg(SystemConfig pSystemConfigDTO) throws DAOException {
		String tSysCfgOID = pSystemConfigDTO.getOID();	
		SystemConfig tSysCfg = null;

		// Rejects a DTO that is not altered with IllegalArgumentException, not DAOException,
		// before anything is read.
		if (!pSystemConfigDTO.isAltered()) {
			throw new IllegalArgumentException("The argument 'pSystemConfigDTO' dtoStateType should be ALTERED_STATE.");
		}
		
		// The same three property names are passed to every mergeObject call in this method.
		List<String> tPropertyList = new ArrayList<String>();
		tPropertyList.add("OID");
		tPropertyList.add("objectVersion");
		tPropertyList.add("timerWorkSchedules");

		try {
			// catch(Exception) also wraps a missing SystemConfig into DAOException. tSysCfg stays
			// the write-locked stored object used by every section below.
			tSysCfg = (SystemConfig) objectHelper.findByPrimaryKey(SystemConfig.class, tSysCfgOID, LockType.WRITE);
			objectHelper.mergeObject(pSystemConfigDTO, tSysCfg, tPropertyList);
		} catch(Exception ex) {
			log.error(ex);
			throw new DAOException(ex);
		}

		// updateDocServers ---------------------------------------------->>

		Iterator<?> tIterDocServers = pSystemConfigDTO.iteratorDocServers();
		DocServer tDocServerDTO = null;
        
		try {
			while ( tIterDocServers.hasNext() ) {
				tDocServerDTO = (DocServer) tIterDocServers.next();
				// An altered server is serialized first, so serverProperties carries the current
				// propSet into the merge. Its stored counterpart is found through tSysCfg by OID
				// and write-locked before merging. Deleted servers are removed by OID, and servers
				// in any other state are skipped.
				if ( tDocServerDTO.isAltered() ) {
					serialize(tDocServerDTO);
					DocServer tDocServer = tSysCfg.findDocServer(tDocServerDTO.getOID());
					objectHelper.lock(tDocServer, LockType.WRITE);		
					objectHelper.mergeObject(tDocServerDTO, tDocServer, tPropertyList);
				} else if( tDocServerDTO.isDeleted() ) {
					objectHelper.remove(DocServer.class, tDocServerDTO.getOID());
				}
			}
		} catch(Exception e) {
			String tErrMsg = "fail to update DocServers of SystemConfig";
			log.error(tErrMsg, e);
			throw new DAOException(tErrMsg, e);
		}
		// updateDocServers end.

		// updateWorkflowServer -------------------------------------------->>
		Iterator<?> tIterWfServers = pSystemConfigDTO.iteratorWorkflowServers();
		WorkflowServer tWfServerDTO = null;
        
		try {
			while ( tIterWfServers.hasNext() ) {
				tWfServerDTO = (WorkflowServer) tIterWfServers.next();
				// Same pattern as the DocServers, without the property serialization step.
				if ( tWfServerDTO.isAltered() ) {
					WorkflowServer tWfServer = tSysCfg.findWorkflowServer(tWfServerDTO.getOID());
					objectHelper.lock(tWfServer, LockType.WRITE);		
					objectHelper.mergeObject(tWfServerDTO, tWfServer, tPropertyList);
				} else if( tWfServerDTO.isDeleted()) {
					objectHelper.remove(WorkflowServer.class, tWfServerDTO.getOID());
				}
			}
		} catch(Exception e) {
			String tErrMsg = "fail to update WorkflowServers of SystemConfig";
			log.error(tErrMsg, e);
			throw new DAOException(tErrMsg, e);
		}
		// updateWorkflowServer end.
        
		// updateDataAccessDefinitions ------------------------------------->>
		Iterator<?> tIterDataAccessDefs = pSystemConfigDTO.getDataAccessDefinitions().iterator();
		
		try {
			// Deletions are collected rather than removed at once, so the reference check covers
			// all of them together. If any one of them is referenced, none is removed.
			List<DataAccessDefinition> tDefToDelete = new ArrayList<DataAccessDefinition>();
			while (tIterDataAccessDefs.hasNext()) {
				DataAccessDefinition tDataAccessDefDTO = (DataAccessDefinition) tIterDataAccessDefs.next();
				// Runs for every definition, whatever its state, before the state is tested.
				tDataAccessDefDTO.serializePropertyString();

				if (tDataAccessDefDTO.isAltered()) {
					// Looked up in tSysCfg by id, not by OID as the servers are.
					DataAccessDefinition tDataAccessDef = tSysCfg.findDataAccessDefinition(tDataAccessDefDTO.getId());
                    objectHelper.lock(tDataAccessDef, LockType.WRITE);
					objectHelper.mergeObject(tDataAccessDefDTO, tDataAccessDef, tPropertyList);
				} else if (tDataAccessDefDTO.isDeleted()) {
					tDefToDelete.add(tDataAccessDefDTO);
				}
			}
            
			Map tMap = this.fetchRefObjForDataAcsDef(tDefToDelete);
			// CannotDeleteException carries the reference map. It is thrown inside this try, so
			// the catch below wraps it, and the caller receives it as the cause of a DAOException.
			if(tMap.size() > 0) {
				String tMsg = "DataAccessDefinitions:" + tDefToDelete + " has been referenced by FormDefinitions, can not be delete.";
				if(log.isErrorEnabled()) {
					log.error(tMsg);
				}
				throw new CannotDeleteException(tMsg, tMap);
			}
            for(DataAccessDefinition tDef : tDefToDelete) {
            	objectHelper.remove(DataAccessDefinition.class, tDef.getOID());
            }
		} catch(Exception e) {
			String tErrMsg = "fail to update DataAccessDefinitions of SystemConfig";
			log.error(tErrMsg, e);
			throw new DAOException(tErrMsg, e);
		}
		// updateDataAccessDefinitions end.
	}
	
	/**
	 * Obtaining reference objects of the specified dataAccessDefinition, 
	 * reference objects may include some form definitions. 
	 * 
	 * @param pDefList
	 * @return Map Map object, it format is <tt>Map<DataAccessDefinition, Set<FormDefinition>></tt>.
	 * @throws DAOException
	 */
	public Map fetchRefObjForDataAcsDef(List pDefList) throws DAOException {
		// A null or empty list returns the shared empty map without querying. updateSysCfg
		// therefore skips the database when nothing is being deleted.
		if(pDefList == null || pDefList.size() <= 0) {
			return Collections.EMPTY_MAP;
		}
		String tCol = "OID";
		JDBCReadingHelper tHelper = new JDBCReadingHelper();
		// Selects the OIDs of every FormDefinition joined to a FormDefinitionCmItem, without
		// filtering by the given definitions; matching happens in Java below. For example, with
		// definitions of id A and B and a form F whose SqlCommands use A, the result is {A: {F}}.
		String tSQL = "SELECT FormDefinition." + tCol + " FROM FormDefinition, FormDefinitionCmItem " +
				"WHERE FormDefinition.containerOID = FormDefinitionCmItem.OID ";
		Set<String> tOIDSet = new HashSet<String>();
		try {
			PreparedStatement tStat = tHelper.createPrepareStatement(tSQL);
			ResultSet tRS = tStat.executeQuery();
			while (tRS.next()) {
				String tOID = tRS.getString(tCol);
				tOIDSet.add(tOID);
			}
			tRS.close();
			tStat.close();
		} catch(PersistenceException e) {
			throw new DAOException("Error while createPrepareStatement for fetchRefObjForDataAcsDef, SQL:" + tSQL, e);
		} catch(SQLException e) {
			throw new DAOException("Error while fetchRefObjForDataAcsDef for DataAccessDefinition:" + pDefList + ", SQL:" + tSQL, e);
		} finally {
			// Runs whether the query succeeded or threw.
			tHelper.releaseResource();
		}
		Map<DataAccessDefinition, Set<FormDefinition>> tResult = new HashMap<DataAccessDefinition, Set<FormDefinition>>();
		IFormDefinitionDAO tFormDAO = DAOFactory.getDAOFactory(DAOFactory.OJB_FACTORY).getFormDefinitionDAO();
		for(String tOID : tOIDSet) {
			try {
				FormDefinition tFormDef = tFormDAO.getFormDefDTO(tOID, false);
				Iterator it = tFormDef.getSqlCmds().iterator();
				while(it.hasNext()) {
					SqlCommand tCmd = (SqlCommand) it.next();
					for(Object tObj : pDefList) {
						// List elements that are not DataAccessDefinition are ignored, and a null
						// id never matches. The element itself is the map key. A form with several
						// commands naming the same definition appears once in its set.
						if(tObj instanceof DataAccessDefinition) {
							String tId = ((DataAccessDefinition) tObj).getId();
							if(tId != null && tId.equals(tCmd.getDataAcsDefId())) {
								Set<FormDefinition> tSet = tResult.get(tObj);
								if(tSet == null) {
									tSet = new HashSet<FormDefinition>();
									tResult.put((DataAccessDefinition) tObj, tSet);
								}
								tSet.add(tFormDef);
							}
						}
					}
				}
			} catch(NotFoundException e) {
				if(log.isWarnEnabled()) {
					log.warn(" fail to find FormDefinition by OID:" + tOID + ", message:" + e.getMessage());
				}
			}
		}
		return tResult;
	}
}
