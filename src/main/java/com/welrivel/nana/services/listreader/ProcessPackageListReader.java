/*
 * Builds the list of process packages shown to a user, one DTO per package id, by reading the
 * ProcessPackage, RedefinableHeader and category tables through one JDBCReadingHelper per read.
 * The public getters store their filters (publication status, manager OID, an explicit id list) in
 * fields, set the locale, then start a read through the base class's read() or through
 * readByManagerOID. readList collects the candidate ids and fetches, for each id, the
 * highest-version row with the wanted status plus its category. It then groups the DTOs by
 * category name and flattens the groups into one list. When no status is stored, a package falls
 * back from RELEASED to UNDER_REVISION, and readList() also drops ids that end in a configured
 * suffix.
 */
package com.welrivel.nana.services.listreader;

import com.welrivel.nana.data_transfer.ProcessPackageForListDTO;
import com.welrivel.nana.domain.workflow_definition.enumTypes.PublicationStatusType;
import com.welrivel.nana.persistence.JDBCReadingHelper;
import com.welrivel.nana.persistence.PersistenceException;
import com.welrivel.nana.util.configuration.NaNaPropertiesTable;
import com.welrivel.nana.util.configuration.NaNaPropertiesType;
import com.welrivel.nana.util.configuration.PropertyKey;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ProcessPackageListReader extends AbstractListReader {

	private static final long serialVersionUID = 1L;
	private static NaNaLog log = NaNaLogFactory.getLog(ProcessPackageListReader.class);

    /**
     * Status that every listed package must have; null makes both readList variants try RELEASED
     * first and UNDER_REVISION only when no released row exists.
     */
    private PublicationStatusType publicationStatusType = null;
	/**
	 * User OID whose access rights limit readByManagerOID; the fixed administrator OID checked in
	 * getCanManageProcessPackageId lifts that limit.
	 */
	private String managerOID = null;
	
	/**
	 * True only when the constructor read a non-null suffix; it guards the suffix filter at the
	 * end of readList().
	 */
	private boolean isIgnoreGRP =false;
	private String IGNORE_SUFFIX = null;
	
	/**
	 * Sorted ids supplied to getExistProcessPackageList. While isProcessExist is true,
	 * getAllProcessPackageId returns this list instead of querying. Nothing here resets the flag,
	 * so it holds for every later read on this instance.
	 */
	private List existProcessId = null;
	private boolean isProcessExist = false;

	/**
	 * Reads the suffix once per instance. A missing property (null) or any exception from the
	 * lookup leaves filtering off. An empty-string suffix would turn filtering on, and since every
	 * id ends with "", it would drop every entry.
	 */
	public ProcessPackageListReader() {
		try{
			IGNORE_SUFFIX = NaNaPropertiesTable.getInstance().getPropertyValue(NaNaPropertiesType.EJB,PropertyKey.IGNORE_INVOKE_PKG_SUFFIX);
			if(log.isDebugEnabled()) {
				log.debug("Found custom PKG suffix to be filtered in Invokable ProcessPackage List:"+IGNORE_SUFFIX);
			}
			
			if(IGNORE_SUFFIX != null) {
				isIgnoreGRP = true;
			}else{
				isIgnoreGRP = false;
			}
		}catch(Exception grpE) {
			isIgnoreGRP = false;
		}
	}

    /**
     * Get ProcessPackage's basic information to create list. If the parameter pPublicationStatusType is null, all statusses of ProcessPackages will be included.
     * @param pPublicationStatusType
     * @param pLocale
     * @return
     * @throws Exception
     */
    public ListResultsTO getProcessPackageList(PublicationStatusType pPublicationStatusType, Locale pLocale) throws Exception {
    	// Stored before read() because readList() picks its branch from this field.
    	this.publicationStatusType = pPublicationStatusType;
    	//Set the locale for ensure that can acquire the locale string data.
    	this.setLocale(pLocale);
        read();
        return makeListResultsTO();
    }

    /**
     * Get all ProcessPackages.
     * @param pLocale
     * @return
     * @throws Exception
     */
    public ListResultsTO getProcessPackageList(Locale pLocale) throws Exception {
    	//Set the locale for ensure that can acquire the locale string data.
    	this.setLocale(pLocale);
        // publicationStatusType is not touched here, so it is null only on a fresh instance; after
        // one of the other overloads it keeps the status they stored.
        read();
        return makeListResultsTO();
    }

    /**
     * Groups results the same way as the plain read, but ids come from the manager's category
     * access rights and go through readByManagerOID. That path has no ~@~ splitting and no suffix
     * filter.
     */
    public ListResultsTO getProcessPackageList(PublicationStatusType pPublicationStatusType, String pManagerOID, Locale pLocale) throws Exception {
    	//Set the locale for ensure that can acquire the locale string data.
    	this.setLocale(pLocale);
    	this.publicationStatusType = pPublicationStatusType;
    	this.managerOID = pManagerOID;
        readByManagerOID();
        return makeListResultsTO();
    }
    
    public ListResultsTO getExistProcessPackageList(Locale pLocale, List pProcessId) throws Exception{
    	//Set the locale for ensure that can acquire the locale string data.
    	this.setLocale(pLocale);
    	
    	// Orders the ids by their toString text, so any element type works and "B10" sorts before
    	// "B9". The caller's list is sorted in place.
    	Collections.sort(pProcessId, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return o1.toString().compareTo(o2.toString());
            }
        });
    	
    	existProcessId = pProcessId;
    	
    	// Switches getAllProcessPackageId to this list for this read and for every later read on
    	// the instance.
    	isProcessExist = true;
    	read();
    	return makeListResultsTO();
    }

	/* (non-Javadoc)
	 * @see com.welrivel.nana.services.listreader.AbstractListReader#readList()
	 */
	@Override
	protected List readList() throws Exception {
		List tProcessPackageForListDTOList = new ArrayList();
		Map tCategoryMap = new HashMap();
		List tTemp = null;
		// One helper serves every query in this read. Each sub-query calls releaseResource(false)
		// in its own finally, and the full releaseResource() below runs once at the end.
		JDBCReadingHelper tJdbcHelper = new JDBCReadingHelper();
		try {
		//数据库查询得到符合条件的ProcessId	
		List tProcessPakcageIdList = getAllProcessPackageId(tJdbcHelper);
		//如果提供的procesPackageLifeCycleStatus为空时,逐个找到ProcessPackage已发布或者修订中的version 
		if (this.publicationStatusType == null) {
			for (int i = 0; i < tProcessPakcageIdList.size(); i++) {
				String tProcessPacakgeId = (String) tProcessPakcageIdList.get(i);
				String tSubProcessPackageId="";
				log.debug("publicationStatusType == null tProcessPacakgeId = " + tProcessPacakgeId);
				// 如果是差集System_PkgForRejectTasks~@~{ProcessPackage.id}， 处理逻辑如下：
				if(tProcessPacakgeId.indexOf("~@~")>-1){
					// Example: "System_PkgForRejectTasks~@~P01" looks up package P01, but the DTO
					// later gets the id System_PkgForRejectTasks. An id holding the marker twice
					// keeps only its first two parts.
					String[] tTmpArray = tProcessPacakgeId.split("~@~");
					tProcessPacakgeId = tTmpArray[1];
					tSubProcessPackageId = tTmpArray[0];
				}

				// Returns the newest RELEASED version or null. UNDER_REVISION is tried only on
				// null, so a package with both statuses is listed by its released row.
				ProcessPackageForListDTO tReleasedProcessPackageDTO = this.fetchProcessPacakgeDTO(tJdbcHelper,tProcessPacakgeId, PublicationStatusType.RELEASED);
				if (tReleasedProcessPackageDTO != null) {
					String tCategoryName = tReleasedProcessPackageDTO.getCategoryName();
					log.debug("tReleasedProcessPackageDTO != null tCategoryName = " + tCategoryName);
					//如果不属于任何一个ProcessPackageCategory，类别为null，统一置为System_UndefineCategoryName
					if (tCategoryName == null || "".equals(tCategoryName)) {
						// This is the same name that fetchProcessCategoryInfo assigns when no
						// category row exists, so both cases land in one group.
						tCategoryName = "System_UndefineCategoryName";
					}					
					
					// The cast holds because every list put into tCategoryMap is created as an
					// ArrayList in this method.
					tTemp = (ArrayList) tCategoryMap.get(tCategoryName);	
					// 差集项以~@~前面的部分作为id
					if(!"".equals(tSubProcessPackageId)){
						tReleasedProcessPackageDTO.setId(tSubProcessPackageId);
					}
					if (tTemp == null) {
						tTemp = new ArrayList();
						tTemp.add(tReleasedProcessPackageDTO);
						log.debug("tTemp == null getName = " + tReleasedProcessPackageDTO.getName());
						tCategoryMap.put(tCategoryName, tTemp);
					} else {
						//将符合条件的instance加到适当的List中
						log.debug("tTemp <> null getName = " + tReleasedProcessPackageDTO.getName());
						tTemp.add(tReleasedProcessPackageDTO);
					}	
						
				} else {
					ProcessPackageForListDTO tAbolishedProcessPackageDTO = this.fetchProcessPacakgeDTO(tJdbcHelper,tProcessPacakgeId,PublicationStatusType.UNDER_REVISION);
					// A package with neither status gets no entry at all.
					if (tAbolishedProcessPackageDTO != null) {
						String tCategoryName = tAbolishedProcessPackageDTO.getCategoryName();
						log.debug("tReleasedProcessPackageDTO == null tCategoryName = " + tCategoryName);
						//如果不属于任何一个ProcessPackageCategory，类别为null，统一置为System_UndefineCategoryName
						if (tCategoryName == null || "".equals(tCategoryName)) {
							tCategoryName = "System_UndefineCategoryName";
						}
						if(!"".equals(tSubProcessPackageId)){
							tAbolishedProcessPackageDTO.setId(tSubProcessPackageId);
						}
						tTemp = (ArrayList) tCategoryMap.get(tCategoryName);
						
						if (tTemp == null) {
							tTemp = new ArrayList();
							tTemp.add(tAbolishedProcessPackageDTO);
							log.debug("tTemp == null getName = " + tAbolishedProcessPackageDTO.getName());
							tCategoryMap.put(tCategoryName,tTemp);
						} else {
							tTemp.add(tAbolishedProcessPackageDTO);
							log.debug("tTemp == null getName = " + tAbolishedProcessPackageDTO.getName());
						}						
					}
					
				}
			}
		}
		else{
			for (int i = 0; i < tProcessPakcageIdList.size(); i++) {
				String tProcessPacakgeId = (String) tProcessPakcageIdList.get(i);
				String tSubProcessPackageId="";
				
				log.debug("publicationStatusType <> null tProcessPacakgeId = " + tProcessPacakgeId);
				// 如果是差集System_PkgForRejectTasks~@~{ProcessPackage.id}， 处理逻辑如下：
				if(tProcessPacakgeId.indexOf("~@~")>-1){
					String[] tTmpArray = tProcessPacakgeId.split("~@~");
					tProcessPacakgeId = tTmpArray[1];
					tSubProcessPackageId = tTmpArray[0];
				}
				
				// A package without a row in the requested status is left out.
				ProcessPackageForListDTO tProcessPackageForListDTO = this.fetchProcessPacakgeDTO(tJdbcHelper,tProcessPacakgeId, publicationStatusType);
				
				if (tProcessPackageForListDTO != null) {
					String tCategoryName = tProcessPackageForListDTO.getCategoryName();
					
					//如果不属于任何一个ProcessPackageCategory，类别为null，统一置为System_UndefineCategoryName
					if (tCategoryName == null || "".equals(tCategoryName)) {
						tCategoryName = "System_UndefineCategoryName";
					}
					
					// 差集项以~@~前面的部分作为id
					if(!"".equals(tSubProcessPackageId)){
						tProcessPackageForListDTO.setId(tSubProcessPackageId);
					}
				
					tTemp = (ArrayList) tCategoryMap.get(tCategoryName);	
					if (tTemp == null) {
						tTemp = new ArrayList();
						tTemp.add(tProcessPackageForListDTO);
						tCategoryMap.put(tCategoryName, tTemp);
					} else {
						//将符合条件的instance加到适当的List中
						tTemp.add(tProcessPackageForListDTO);
					}	
						
				}
			}
		}
		} finally {
			// Runs after either branch, also when a query throws, and before the in-memory
			// grouping and filtering.
			tJdbcHelper.releaseResource();
		}
		//将结果放到一个List中供页面使用
		Iterator tIterCategoryProcessPackage = tCategoryMap.values().iterator();
		while (tIterCategoryProcessPackage.hasNext()) {
			tTemp = (ArrayList) tIterCategoryProcessPackage.next();
			tProcessPackageForListDTOList.addAll(tTemp);
		}
		
		String dbg = "Execute search successfully, the size of DTO list is: " + tProcessPackageForListDTOList.size() + ". ";
		log.debug(dbg);
		
		if(isIgnoreGRP) {
			int tFilterCnt = 0;
			log.debug("Filter processPackage whose suffix is:" + IGNORE_SUFFIX + ".");

	        // Loops over an array snapshot, so removals from the list do not shift the elements
	        // still to be tested.
	        Object[] tAry = tProcessPackageForListDTOList.toArray();

			for(int i=0;i<tAry.length;i++) {
		        Object tObj = tAry[i];
				if(tObj instanceof ProcessPackageForListDTO) {
					// getId() is the display id, so for marked entries the suffix is tested
					// against the part before ~@~.
					if(((ProcessPackageForListDTO)tObj).getId().endsWith(IGNORE_SUFFIX)) {
						tFilterCnt++;
						
						// 已删除的元素使List中的索引前移
						tProcessPackageForListDTOList.remove(i - tFilterCnt + 1);
						
						log.debug("Filter processPackage whose suffix is:" + IGNORE_SUFFIX + ", id:"+((ProcessPackageForListDTO)tObj).getId());
						
					}
				}
			}
			log.debug("Filter processPackage whose suffix is:" + IGNORE_SUFFIX + ", total:"+tFilterCnt);
		}
		
		return tProcessPackageForListDTOList;
	}
    
    
	/**
	 * 根据登录用户的权限查出其具有权限的ProcessPackage条目的List
	 * @param pManagerOID
	 * @return
	 * @throws Exception
	 */
    protected List readList(String pManagerOID) throws Exception {
        List tProcessPackageForListDTOList = new ArrayList();
        Map tCategoryMap = new HashMap();
        List tTemp = null;
        
        JDBCReadingHelper tJdbcHelper = new JDBCReadingHelper();
        try {
	        //数据库查询得到符合条件的ProcessId	
	    	List tProcessPakcageIdList = getCanManageProcessPackageId(tJdbcHelper,pManagerOID);
	    	//如果提供的procesPackageLifeCycleStatus为空时,逐个找到ProcessPackage已发布或者修订中的version 
	    	if (this.publicationStatusType == null) {
	    		// Uses the same RELEASED-then-UNDER_REVISION fallback as readList(), and ids are
	    		// looked up exactly as returned by the rights query.
	    		for (int i = 0; i < tProcessPakcageIdList.size(); i++) {
					String tProcessPacakgeId = (String) tProcessPakcageIdList.get(i);
					ProcessPackageForListDTO tReleasedProcessPackageDTO = fetchProcessPacakgeDTO(tJdbcHelper,tProcessPacakgeId,PublicationStatusType.RELEASED);
					if (tReleasedProcessPackageDTO != null) {
						String tCategoryName = tReleasedProcessPackageDTO.getCategoryName();
						//如果不属于任何一个ProcessPackageCategory，类别为null，统一置为System_UndefineCategoryName
						if (tCategoryName == null || "".equals(tCategoryName)) {
							tCategoryName = "System_UndefineCategoryName";
						}
						tTemp = (ArrayList) tCategoryMap.get(tCategoryName);
						
						if (tTemp == null) {
							tTemp = new ArrayList();
							tTemp.add(tReleasedProcessPackageDTO);
							tCategoryMap.put(tCategoryName,tTemp);
						} else {
							//将符合条件的instance加到适当的List中
							tTemp.add(tReleasedProcessPackageDTO);
						}
							
					} else {
						ProcessPackageForListDTO tAbolishedProcessPackageDTO = this.fetchProcessPacakgeDTO(tJdbcHelper,tProcessPacakgeId,PublicationStatusType.UNDER_REVISION);
						if (tAbolishedProcessPackageDTO != null) {
							String tCategoryName = tAbolishedProcessPackageDTO.getCategoryName();
							//如果不属于任何一个ProcessPackageCategory，类别为null，统一置为System_UndefineCategoryName
							if (tCategoryName == null || "".equals(tCategoryName)) {
								tCategoryName = "System_UndefineCategoryName";
							}
							
							tTemp = (ArrayList) tCategoryMap.get(tCategoryName);
							
							if (tTemp == null) {
								tTemp = new ArrayList();
								tTemp.add(tAbolishedProcessPackageDTO);
								tCategoryMap.put(tCategoryName,tTemp);
							} else {
								tTemp.add(tAbolishedProcessPackageDTO);
							}
						}
					}
				}
	    	} else
	    	{/*publicationStatusType ！= null*/
	    		for (int i = 0; i < tProcessPakcageIdList.size(); i++) {
					String tProcessPacakgeId = (String) tProcessPakcageIdList.get(i);
					
					ProcessPackageForListDTO tProcessPackageForListDTO = this.fetchProcessPacakgeDTO(tJdbcHelper,tProcessPacakgeId, this.publicationStatusType);
					if (tProcessPackageForListDTO != null) {
						String tCategoryName = tProcessPackageForListDTO.getCategoryName();
						//如果不属于任何一个ProcessPackageCategory，类别为null，统一置为System_UndefineCategoryName
						if (tCategoryName == null || "".equals(tCategoryName)) {
							tCategoryName = "System_UndefineCategoryName";
						}
						tTemp = (ArrayList) tCategoryMap.get(tCategoryName);
						if (tTemp == null) {
							tTemp = new ArrayList();
							tTemp.add(tProcessPackageForListDTO);
							tCategoryMap.put(tCategoryName, tTemp);
						} else {
							//将符合条件的instance加到适当的List中
							tTemp.add(tProcessPackageForListDTO);
						}
					}
				}
	    	}
        } finally {
        	tJdbcHelper.releaseResource();
        }
        
        //将结果放到一个List中供页面使用
        Iterator tIterCategoryProcessPackage = tCategoryMap.values().iterator();
        while (tIterCategoryProcessPackage.hasNext()) {
            tTemp = (ArrayList) tIterCategoryProcessPackage.next();
            tProcessPackageForListDTOList.addAll(tTemp);
        }
        
        String dbg = "Execute search successfully, the size of DTO list is: " + tProcessPackageForListDTOList.size() + ". ";
        log.debug(dbg);
        return tProcessPackageForListDTOList;
    }

    /**
     * Queries only while hasRead is false and stores the list through setResults. Later calls
     * reuse it even if managerOID or publicationStatusType changed.
     */
    public void readByManagerOID() throws Exception {
        if (!this.isHasRead()) {
        	this.setResults(readList(this.managerOID));
        	this.setHasRead(true);
        }
    }

    /**
     * Clears the flag to force a fresh query with the current managerOID and
     * publicationStatusType.
     */
    public void reReadByManagerOID() throws Exception {
        this.setHasRead(false);
        readByManagerOID();
    }

	/**
	 * 从数据库中取得特定的ProcessPackage的信息
	 * @param pJdbcHelper
	 * @param pProcessPackageId
	 * @param pPublicationStatusType
	 * @return
	 * @throws SQLException
	 * @throws PersistenceException
	 */
    private ProcessPackageForListDTO fetchProcessPacakgeDTO(JDBCReadingHelper pJdbcHelper,String pProcessPackageId, PublicationStatusType pPublicationStatusType) throws SQLException, PersistenceException {
		ProcessPackageForListDTO tProcessPackageForListDTO = null;
		String tSQL = "";
		// With a locale, the query also selects bundleContainer, which getProcessPackageName
		// passes by column name to RsrcBundleListHelper.
		if (this.getLocale() != null) {
			// Sorting by version descending and reading only the first row picks the highest
			// version with the given status; for example, RELEASED versions 3 and 1 give version
			// 3.
			tSQL = "SELECT ProcessPackage.OID, " + "ProcessPackage.id, " + "ProcessPackage.bundleContainer, " +
				"ProcessPackage.processPackageName, " + "RedefinableHeader.version, " +
				"RedefinableHeader.publicationStatus " + 
				"FROM ProcessPackage , " + "RedefinableHeader " +
				"WHERE ProcessPackage.id = ? " + "AND ProcessPackage.redefinableHeaderOID = RedefinableHeader.OID " +
				"AND RedefinableHeader.publicationStatus = ? " + "ORDER BY RedefinableHeader.version DESC";
		} else {
			tSQL = "SELECT ProcessPackage.OID, " + "ProcessPackage.id, " +
				"ProcessPackage.processPackageName, " +  "RedefinableHeader.version, " +
				"RedefinableHeader.publicationStatus " + "FROM ProcessPackage , " + "RedefinableHeader " +
				"WHERE ProcessPackage.id = ? " + "AND ProcessPackage.redefinableHeaderOID = RedefinableHeader.OID " +
				"AND RedefinableHeader.publicationStatus = ? " + "ORDER BY RedefinableHeader.version DESC";
		}
				
		PreparedStatement tPstmt = null;
	    try {
			try {
	            tPstmt = pJdbcHelper.createPrepareStatement(tSQL);
			} catch (PersistenceException e) {
				log.error("Error occurred while invoking JDBCReadingHelper.createPrepareStatement(String)", e);
				throw e;
			}
			tPstmt.setString(1, pProcessPackageId);
			// pPublicationStatusType must be non-null here. Its getValue() text is matched against
			// RedefinableHeader.publicationStatus.
			tPstmt.setString(2, pPublicationStatusType.getValue());
			ResultSet tRs = tPstmt.executeQuery();
			if (tRs.next()) {
				tProcessPackageForListDTO = new ProcessPackageForListDTO();
				tProcessPackageForListDTO.setOID(tRs.getString("OID"));
				tProcessPackageForListDTO.setId(tRs.getString("id"));
				tProcessPackageForListDTO.setName(this.getProcessPackageName(tRs));
				tProcessPackageForListDTO.setPublicationStatus(PublicationStatusType.valueOf(tRs.getString("publicationStatus")));
	            // The category lookup runs on the same helper before this method's own
	            // releaseResource(false).
	            this.fetchProcessCategoryInfo(pJdbcHelper, tProcessPackageForListDTO);
	        }
	        close(tRs);
			
	    } catch (SQLException e) {
			log.error("Fail to execute SQL. " + "SQL statement = " + tSQL, e);
			throw e;
		} finally {
			pJdbcHelper.releaseResource(false);
		}
	    return tProcessPackageForListDTO;
	}
	
    /**
     * 取得ProcessPackage结果集中对应语言的ProcessPackageName的值
     * @param pRs
     * @return
     * @throws SQLException
     */
    private String getProcessPackageName(ResultSet pRs) throws SQLException {
		return RsrcBundleListHelper.getInstance().getValueByLocale(this.getLocale(), pRs, "processPackageName", "bundleContainer", "name");
	}
    
    /**
     * 取得ProcessPackage对应的ProcessPackageCategory
     * @param pJdbcHelper
     * @param pProcessPackageForListDTO
	 * @throws SQLException
	 * @throws PersistenceException
     */
    private void fetchProcessCategoryInfo(JDBCReadingHelper pJdbcHelper, ProcessPackageForListDTO pProcessPackageForListDTO) throws SQLException, PersistenceException {
        // Links the package to its container item and from there to its category; when several
        // rows match, only the first is used.
        String tSQL = "SELECT ProcessPackageCategory.OID, " +
			"ProcessPackageCategory.packageCategoryName " +
			"FROM ProcessPackage, " +
			"ProcessPackageCmItem, " + 
			"ProcessPackageCategory " +
			"WHERE ProcessPackage.containerOID = ProcessPackageCmItem.OID " +
			"AND ProcessPackageCmItem.categoryOID = ProcessPackageCategory.OID " + "AND ProcessPackage.OID = ?";
        
        PreparedStatement tPstmt = null;
        try {
            try {
                tPstmt = pJdbcHelper.createPrepareStatement(tSQL);
            } catch (PersistenceException e) {
                log.error("Error occurred while invoking JDBCReadingHelper.createPrepareStatement(String)", e);
                throw e;
            }
            tPstmt.setString(1, pProcessPackageForListDTO.getOID());
			ResultSet tRs = tPstmt.executeQuery();
			if (tRs.next()) {
				pProcessPackageForListDTO.setCategoryOID(tRs.getString("OID"));
				pProcessPackageForListDTO.setCategoryName(tRs.getString("packageCategoryName"));
			} else {
				// 没有对应的ProcessPackageCategory时，设为未定义类别
				pProcessPackageForListDTO.setCategoryOID("999999ProcessPackageCategoryRoot");
				pProcessPackageForListDTO.setCategoryName("System_UndefineCategoryName");
			}
		} catch (SQLException e) {
			log.error("Fail to execute SQL. " + "SQL statement = " + tSQL, e);
			throw e;
		} finally {
			pJdbcHelper.releaseResource(false);
		}
    }

	/**
	 * 取得所有的ProcessPackage的ID
	 * @param pJdbcHelper
	 * @return
	 * @throws SQLException
	 * @throws PersistenceException
	 */
    private List getAllProcessPackageId(JDBCReadingHelper pJdbcHelper) throws SQLException, PersistenceException {
		List tResultList = new ArrayList();
		log.debug("this.isProcessExist = " +this.isProcessExist);
		// The supplied list is returned as is, without querying or removing duplicates, so each
		// entry is looked up once per occurrence.
		if (this.isProcessExist) {
			tResultList = this.existProcessId;
		} else {
			
			// DISTINCT is needed because several versions of one package share an id; ORDER BY id
			// fixes the lookup order.
			String tSQL = "SELECT DISTINCT id " +
				"FROM ProcessPackage " + "ORDER BY id";
			PreparedStatement tStmt = null;
			try {
				try {
					tStmt = pJdbcHelper.createPrepareStatement(tSQL);
				} catch (PersistenceException e) {
				    log.error("Error occurred while invoking JDBCReadingHelper.createPrepareStatement(String)", e);
				    throw e;
				}
				ResultSet tRs = tStmt.executeQuery();
				String tProcessPackageId = null;
				while (tRs.next()) {
					tProcessPackageId = tRs.getString("id");
					tResultList.add(tProcessPackageId);
				}
				close(tRs);
				
			} catch (SQLException e) {
				log.error("Fail to execute SQL. " + "SQL statement = " + tSQL, e);
	            throw e;
			} finally {
				pJdbcHelper.releaseResource(false);
			}
		}
		
		return tResultList;
	}
	
	/**
	 * 根据登录者ID及其所属部门ID取得其具备权限的ProcessPackagID
	 * @param pJdbcHelper
	 * @param pManagerOID
	 * @return
	 * @throws SQLException
	 * @throws PersistenceException
	 */
	private List getCanManageProcessPackageId(JDBCReadingHelper pJdbcHelper,String pManagerOID) throws SQLException, PersistenceException {
		//Manager是Administrator直接返回所有的Id
		if("00000000000000000000000Users0001".equals(pManagerOID)) {
			// The administrator gets the same ids as the plain read, including an explicit list
			// set by getExistProcessPackageList.
			return getAllProcessPackageId(pJdbcHelper);
		}
	       
	    // The OID is spliced into the SQL text with single quotes doubled, so O'K becomes 'O''K'.
	    // A null OID is appended as the text null.
	    StringBuffer tSelectEmployeeDataSQL = new StringBuffer(
	    "Select Employee.employeeId as employeeId, Organization.id as organizationId ").append(
	    "From Employee, Organization ").append(
	    "Where Employee.organizationOID = Organization.OID and ").append(
	    "Employee.userOID = '").append(pManagerOID == null ? null : pManagerOID.replace("'", "''")).append("'");
	    Statement tStatement = pJdbcHelper.createStatement();
	    ResultSet tRs = null;
	    try {
	        // SQL errors from this query are wrapped in PersistenceException rather than rethrown
	        // as SQLException.
	        tRs = tStatement.executeQuery(tSelectEmployeeDataSQL.toString());
	    } catch (SQLException e) {
	        log.error("Error occurred while invoking Statement.executeQuery(). tSelectEmployeeDataSQL=" + tSelectEmployeeDataSQL, e);
	        throw new PersistenceException(e);
	    }
	       
	    try {
			String tEmployeeId = null;
			String tOrganizationId = null;
			//tResultList：可访问的ProessPackage的ID的列表
			List tResultList = new ArrayList();
			//tCheckMap：可访问的ProessPackage的ID的Map
			Map tCheckMap = new HashMap();
	    	StringBuffer tSQL = new StringBuffer();
			tSQL.append(" SELECT DISTINCT ProcessPackageCmItem.id ").append(
			    " FROM PackageCategoryAccessRight, ProcessPackageCmItem ").append(
			    " where PackageCategoryAccessRight.ownerId = ? ").append(
			    " and PackageCategoryAccessRight.organizationId = ? ").append(
			    " and PackageCategoryAccessRight.categoryOID = ProcessPackageCmItem.categoryOID ").append(
			    " ORDER BY ProcessPackageCmItem.id");
			PreparedStatement tPreparedStatement = null;
			ResultSet tRsPkgId = null;
			
	    	//遍历tRs
	    	while (tRs.next()) {
	    		tEmployeeId = tRs.getString("employeeId");
	    		tOrganizationId = tRs.getString("organizationId");

		        try {
		            tPreparedStatement = pJdbcHelper.createPrepareStatement(tSQL.toString());
		        } catch (PersistenceException e) {
		            log.error("Error occurred while invoking JDBCReadingHelper.createPrepareStatement(String)", e);
		            throw e;
		        }
		       
		        tPreparedStatement.setString(1, tEmployeeId);
		        tPreparedStatement.setString(2, tOrganizationId);

		        tRsPkgId = tPreparedStatement.executeQuery();
		        
		        // 用tCheckMap去除重复的id
		        while (tRsPkgId.next()) {
			    	// tCheckMap drops ids that repeat across rows while tResultList keeps
			    	// first-seen order; for example, rows giving [A,B] and [B,C] yield [A,B,C].
			    	if(!tCheckMap.containsKey(tRsPkgId.getString("id"))) {
			    		tResultList.add(tRsPkgId.getString("id"));
			    		tCheckMap.put(tRsPkgId.getString("id"), tRsPkgId.getString("id"));
			    	}
		        }
		        close(tRsPkgId);
	    	}
	
			tCheckMap = null;
		
			return tResultList;
	    } catch (SQLException e) {
	        throw new PersistenceException("Error occurred while operating ResultSet", e);
	    } finally {
	    	// Only releaseResource(false) runs here; the full release happens in the finally block
	    	// of readList(String).
	    	pJdbcHelper.releaseResource(false);
	    }
	}
}
