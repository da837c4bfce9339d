/*
 * Builds lists of process package categories, with their access rights, from SQL queries on the
 * category, package, temporary-save and user tables, plus object queries for access rights. Three
 * public entry points each pick a read path: all categories; the categories one manager may see,
 * with their latest packages and that manager's temporary saves; or only the requested category
 * OIDs. Each path stores its list in the inherited results once, guarded by the inherited has-read
 * flag, and then builds the list result from it. The first two paths always add a fixed root
 * category OID after the name-ordered rows, and the third adds it only when it is requested. A
 * designer flag, set by the manager path, decides whether package names are read raw or localized.
 */
package com.welrivel.nana.services.listreader;

import com.welrivel.nana.data_transfer.ProcessPackageCategoryForListDTO;
import com.welrivel.nana.data_transfer.ProcessPackageForManageDTO;
import com.welrivel.nana.data_transfer.enumTypes.CmItemStateType;
import com.welrivel.nana.domain.organization.PackageCategoryAccessRight;
import com.welrivel.nana.domain.workflow_definition.enumTypes.PublicationStatusType;
import com.welrivel.nana.persistence.JDBCReadingHelper;
import com.welrivel.nana.persistence.PersistenceException;
import com.welrivel.nana.util.BaseException;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * An implementation for reading the list of ProcessPackageCategoryDTO
 *
 */
public class ProcessPkgCategoryListReader extends AbstractListReader
{
	private static final long serialVersionUID = 1L;

	/** For logging */
    private static NaNaLog log = NaNaLogFactory.getLog(ProcessPkgCategoryListReader.class);
    
    /** Attribute for mananger OID */
    private String managerOID = null;
    
    /** For indicate the caller */
    private boolean isForDesigner = false;
    
    /** OIDs of the categories to read */
    private List existProcessCategoryOID;
    
    /**
     * No state is set here. Each getProcessPkgCategoryList overload stores the input it needs in a
     * field before reading, so the fields keep their defaults until one of them runs.
     */
    public ProcessPkgCategoryListReader()
    {
    }
    
    /**
     * <p>Get process package category list</p>
     */
    public ListResultsTO getProcessPkgCategoryList() throws Exception
    {
        // Reading goes through the inherited read(). Afterwards makeListResultsTO() builds the
        // answer from the inherited results.
        read();
        return makeListResultsTO();
    }
    
    public ListResultsTO getProcessPkgCategoryList(String pManagerOID, Locale pLocale) throws Exception
    {
    	// A null or empty manager OID is rejected before any field changes, so a failed call
    	// leaves the reader's state as it was.
    	if (pManagerOID == null || "".equals(pManagerOID)){
    		log.error("The argument 'pManagerOID' cannot be null or empty.");
    		throw new IllegalArgumentException("Argument 'pManagerOID' cannot be null or empty.");
    	}
    	
        // Resolve the locale that caller want to get resource string
        setLocale(pLocale);
    	
    	// Both fields must be set before readByManagerOID(), which takes no arguments and reads
    	// managerOID. isForDesigner stays true for the life of this instance and makes
    	// fetchAllProcessPackages use the raw package name column instead of the localized one.
    	this.managerOID = pManagerOID;
    	isForDesigner = true;
        // readByManagerOID() reads only while the has-read flag is false. So a second call on the
        // same instance with another manager returns the first manager's results;
        // reReadByManagerOID() clears the flag to force a fresh read.
        readByManagerOID();
        return makeListResultsTO();
    }
    
    public ListResultsTO getProcessPkgCategoryList(List pProcessCategoryList) throws Exception
    {
    	// The list is kept by reference and must not be null, because readList(List) calls size()
    	// on it straight away. An empty list means every category is read and no root entry is
    	// added.
    	this.existProcessCategoryOID = pProcessCategoryList;
        readByExistProcess();
        return makeListResultsTO();
    }
    
    /**
      * Fetch all process package category list from persistence.
      *
      * @return a List of ProcessPackageCategoryDTO objects
      */
    protected List readList() throws Exception
    {
        log.debug("Entering fetchAllProcessCategories()");
        // Delegates to fetchAllProcessCategories, which always appends the root category, so for a
        // table with n categories the returned size is n + 1.
        List tResultList = fetchAllProcessCategories();
        log.debug("Exiting fetchAllProcessCategories(). Size of the ProcessPackageCategory is " + tResultList.size());
        return tResultList;
    }
    
    /**
      * Fetch all process package category list from persistence.
      *
      * @return a List of ProcessPackageCategoryDTO objects
      */
    protected List readList(String pManagerOID) throws Exception
    {
        log.debug("Entering fetchAllProcessCategoriesWithItems(String). p1=" + pManagerOID);
        // The manager OID decides which categories get packages and which access rights are
        // attached. With n category rows the result still has n + 1 entries, since rows without
        // rights are kept as empty entries rather than dropped.
        List tResultList = fetchAllProcessCategoriesWithItems(pManagerOID);
        log.debug("Exiting ifetchAllProcessCategoriesWithItems(String). Size of the ProcessPackageCategory is "
                          + tResultList.size());
        return tResultList;
    }
    
    /*
     * Purpose: Get a list from Persistence layer 
     */
    public void readByManagerOID() throws Exception
    {
        // The has-read flag makes this a one-time read per instance: results are stored only on
        // the first call, and later calls keep whatever is already there.
        if (!isHasRead())
        {
            // managerOID has static type String, so this call binds to the readList(String)
            // overload, not the List one.
            setResults(readList(managerOID));
            setHasRead(true);
        }
    }
    
    /*
     * Purpose: Get a list from Persistence layer 
     */
    public void reReadByManagerOID() throws Exception
    {
    	// Clearing the flag first is what lets readByManagerOID() run the queries again; without
    	// it the stored results would simply be kept.
    	setHasRead(false);
    	readByManagerOID();
    }
    
    /*
     * Purpose: Get a list from Persistence layer 
     */
    public void readByExistProcess() throws Exception
    {
        if (!isHasRead())
        {
            // existProcessCategoryOID has static type List, so this call binds to readList(List).
            // It shares the has-read flag with the manager path, so whichever path ran first on an
            // instance keeps its results until the flag is cleared.
            setResults(readList(existProcessCategoryOID));
            setHasRead(true);
        }
    }
    
    /**
      * Fetch the given process package categories from persistence.
      *
      * @return a List of ProcessPackageCategoryDTO objects
      */
    protected List readList(List pProcessCategory) throws Exception
    {
        // Calling size() here means a null list fails with a NullPointerException before any query
        // runs.
        log.debug("Entering fetchProcessCategoriesWithExistProcess(String). Size of the Process="+pProcessCategory.size());
        List tResultList = fetchProcessCategoriesWithExistProcess(pProcessCategory);
        log.debug("Exiting ifetchAllProcessCategoriesWithItems(String). Size of the ProcessPackageCategory is "
                          + tResultList.size());
        return tResultList;
    }
    
    /**
     * Get a List of  ProcessPackageCategoryDTO objects.
     */
    private List fetchAllProcessCategories() throws SQLException, BaseException
    {
        List tProcessCategoryList = new ArrayList();

        JDBCReadingHelper tJdbcHelper = new JDBCReadingHelper();
        PreparedStatement tPstmt = null;
        // There is no WHERE clause, so every category row is read, ordered by name, and access
        // rights in this path are not filtered by user.
        String tSQL = "SELECT OID, packageCategoryName FROM ProcessPackageCategory ORDER BY packageCategoryName";
        
        StringBuilder tSelectCategoryAccessRightOQL = null;
        Collection tAccessRights = null;
        
        try
        {
            log.debug("Prepare to execute SQL. SQL statement = " + tSQL);
            tPstmt = tJdbcHelper.createPrepareStatement(tSQL);
            ResultSet tRs = tPstmt.executeQuery();

            while (tRs.next())
            {
                ProcessPackageCategoryForListDTO tProcessPackageCategoryForListDTO = new ProcessPackageCategoryForListDTO();
                tProcessPackageCategoryForListDTO.setOID(tRs.getString("OID"));
                tProcessPackageCategoryForListDTO.setName(tRs.getString("packageCategoryName"));
                
                // Query the access rights to the category.
                tSelectCategoryAccessRightOQL = new StringBuilder(
                		"select o from com.welrivel.nana.domain.organization.PackageCategoryAccessRight ")
                		.append("where categoryOID = \"").append(tRs.getString("OID")).append("\"");
                try{
                	// The object query returns every access-right object stored for this category
                	// OID, whoever owns it. A PersistenceException is wrapped in a BaseException,
                	// so callers see only SQLException or BaseException.
                	tAccessRights = getObjectHelper().findCollection(tSelectCategoryAccessRightOQL.toString());
                }catch(PersistenceException e){
                	throw new BaseException("PersisteceObjectHelper", "findCollection",e);
                }
                tProcessPackageCategoryForListDTO.getAccessRights().addAll(tAccessRights);
                
                tProcessCategoryList.add(tProcessPackageCategoryForListDTO);
            }
        } catch (SQLException e)
        {
            // The failure is logged with the SQL text and rethrown unchanged; the finally block
            // below still releases the helper.
            log.error("Fail to execute SQL. SQL statement = " + tSQL, e);
            throw e;
        } finally
        {
            // releaseResource() runs whether or not the query failed, and before the root
            // category's rights are looked up. That later lookup goes through getObjectHelper(),
            // not this JDBC helper.
            tJdbcHelper.releaseResource();
        }
        
        // Add the special root category into list.
        ProcessPackageCategoryForListDTO tRootCategory = new ProcessPackageCategoryForListDTO();
        // The root entry is appended after the name-ordered rows with only its OID set, so it
        // always sits last and carries no name.
        tRootCategory.setOID("999999ProcessPackageCategoryRoot");
        tSelectCategoryAccessRightOQL = new StringBuilder(
				"select o from com.welrivel.nana.domain.organization.PackageCategoryAccessRight ")
				.append("where categoryOID = \"").append("999999ProcessPackageCategoryRoot").append("\"");
        try{
        	tAccessRights = getObjectHelper().findCollection(tSelectCategoryAccessRightOQL.toString());
        }catch(PersistenceException e){
        	throw new BaseException("PersisteceObjectHelper", "findCollection",e);
        }
        tRootCategory.getAccessRights().addAll(tAccessRights);
        
        tProcessCategoryList.add(tRootCategory);
        
        return tProcessCategoryList;
    }
    
    /**
     * Get a List of  ProcessPackageCategoryDTO objects which include several ProcessPackageForList object.
     */
    private List fetchAllProcessCategoriesWithItems(String pManagerOID) throws SQLException, BaseException
    {
    	boolean tIsAdministrator = false;
    	// Only this exact manager OID skips the per-category access-right lookup. For it, every
    	// category, including the root, gets its packages and temporary saves.
    	if("00000000000000000000000Users0001".equals(pManagerOID)){
    		tIsAdministrator = true;
    	}
    	
        List tProcessCategoryList = new ArrayList();
        JDBCReadingHelper tJdbcHelper = new JDBCReadingHelper();
        PreparedStatement tPstmt = null;
        
        String tSQL = "SELECT OID, packageCategoryName FROM ProcessPackageCategory ORDER BY packageCategoryName";
        // For the OID matched above, this list is never replaced. Those categories therefore end
        // up with no access-right entries attached, even though their packages are loaded.
        List tAccessRightList = new ArrayList();

        try
        {
        	log.debug("Prepare to execute SQL. SQL statement = " + tSQL);
        	ResultSet tRs = null;
        	try{
        		// The statement and result set are created through tJdbcHelper, which is also
        		// passed to every nested lookup below. The single releaseResource() in the outer
        		// finally releases them all together.
        		tPstmt = tJdbcHelper.createPrepareStatement(tSQL);
            	tRs = tPstmt.executeQuery();           
        	}catch(SQLException e){
        		log.error("Fail to execute SQL. SQL statement = " + tSQL, e);
        		throw e;
        	}
            
            try{
            	while (tRs.next()){
            		PackageCategoryAccessRight tAccessRight = null;
                    ProcessPackageCategoryForListDTO tProcessPackageCategoryForListDTO = new ProcessPackageCategoryForListDTO();
                    tProcessPackageCategoryForListDTO.setOID(tRs.getString("OID"));
                    tProcessPackageCategoryForListDTO.setName(tRs.getString("packageCategoryName"));
                    if (! tIsAdministrator){
                        // For other managers the list is fetched again for each category,
                        // replacing the previous category's list, so one category's rights are
                        // never carried into the next.
                        tAccessRightList = fetchAccessRights(tJdbcHelper, pManagerOID, tProcessPackageCategoryForListDTO.getOID());
                    }

                    // A category with no matching rights is still added at the end of the loop,
                    // but with no rights and no items. For example, a manager holding rights only
                    // on category A, and no root right with includeSubCate, gets A filled and B as
                    // an empty entry.
                    if (tAccessRightList.size() > 0 || tIsAdministrator){
                        // Put all of the access rights to the category.
                        Iterator tIterAccessRightList = tAccessRightList.iterator();
                        while(tIterAccessRightList.hasNext()){
                        	tAccessRight = (PackageCategoryAccessRight)tIterAccessRightList.next();
                        	tProcessPackageCategoryForListDTO.getAccessRights().add(tAccessRight);
                        }
                        
                        // Fetch all Process Package which belong to the specific category.
                        List tProcessPackageList = fetchAllProcessPackages(tJdbcHelper, tProcessPackageCategoryForListDTO.getOID());
                        for (int i = 0; i < tProcessPackageList.size(); i++){
                            ProcessPackageForManageDTO tProcessPackageForManageDTO = (ProcessPackageForManageDTO)tProcessPackageList.get(i);
                            // Checked-in packages are added first and temporary saves after them,
                            // so each category's items keep that order.
                            tProcessPackageCategoryForListDTO.addProcessPkgCmItem(tProcessPackageForManageDTO);
                        }
                        
                        // Fetch all Save As Temp files which belong to the specific category.
                        List tSaveAsTempList = fetchAllSaveAsTempFiles(tJdbcHelper, tProcessPackageCategoryForListDTO.getOID(), pManagerOID);
                        // Temporary saves are filtered by this manager's OID, so only files saved
                        // by that user appear.
                        for (int i = 0; i < tSaveAsTempList.size(); i++){
                            ProcessPackageForManageDTO tSaveAsTempForManageDTO = (ProcessPackageForManageDTO)tSaveAsTempList.get(i);
                            tProcessPackageCategoryForListDTO.addProcessPkgCmItem(tSaveAsTempForManageDTO);
                        }
                    }

                    tProcessCategoryList.add(tProcessPackageCategoryForListDTO);
                }
            }catch (SQLException e){
            	// Failures while walking the rows are logged and rethrown; the outer finally still
            	// releases the shared helper.
            	log.error("Error occurred while operating ResultSet",e);
            	throw e;
            }
            
            // Add the special root category into list.
            ProcessPackageCategoryForListDTO tRootCategory = new ProcessPackageCategoryForListDTO();
            // The root is handled like a category row but does not come from the table query. Its
            // packages are those whose category column equals the root OID, not those with a null
            // category.
            tRootCategory.setOID("999999ProcessPackageCategoryRoot");
            if(! tIsAdministrator){
                // fetchAccessRights matches rights on the given category or root rights flagged
                // includeSubCate, so for the root itself both branches of its OR name the same
                // category.
                tAccessRightList = fetchAccessRights(tJdbcHelper, pManagerOID, "999999ProcessPackageCategoryRoot");
            }
            
            if (tAccessRightList.size() > 0 || tIsAdministrator){
                // Put all of the access rights to the category.
                Iterator tIterAccessRightList = tAccessRightList.iterator();
                while(tIterAccessRightList.hasNext()){
                	PackageCategoryAccessRight tAccessRight = (PackageCategoryAccessRight)tIterAccessRightList.next();
                	tRootCategory.getAccessRights().add(tAccessRight);
                }
                
                // Fetch all Process Package which belong to the specific category.
                List tProcessPackageList = fetchAllProcessPackages(tJdbcHelper, tRootCategory.getOID());
                for(int i=0;i<tProcessPackageList.size();i++){
                    ProcessPackageForManageDTO tProcessPackageForManageDTO = (ProcessPackageForManageDTO)tProcessPackageList.get(i);
                    tRootCategory.addProcessPkgCmItem(tProcessPackageForManageDTO);
                }
                
                // Fetch all Save As Temp files which belong to the specific category.
                List tSaveAsTempList = fetchAllSaveAsTempFiles(tJdbcHelper, tRootCategory.getOID(), pManagerOID);
                for (int i = 0; i < tSaveAsTempList.size(); i++){
                    ProcessPackageForManageDTO tSaveAsTempForManageDTO = (ProcessPackageForManageDTO)tSaveAsTempList.get(i);
                    tRootCategory.addProcessPkgCmItem(tSaveAsTempForManageDTO);
                }
            }
            
            // The root entry is added whether or not rights were found, so this path always
            // returns one more entry than the category table has rows.
            tProcessCategoryList.add(tRootCategory);
        }finally{
            // This runs even when a nested lookup throws, releasing whatever the shared helper
            // opened for the category query and all the nested ones.
            tJdbcHelper.releaseResource();
        }
        
        return tProcessCategoryList;
    }
    

    
    /**
     * Get a List of  ProcessPackageCategoryDTO objects.
     */
    private List fetchProcessCategoriesWithExistProcess(List pProcessCategory) throws SQLException, BaseException
    {
    	// Set while the clause is built if the root OID is among the requested OIDs; only then is
    	// the root entry appended after the query.
    	boolean tIsROOT_CATEGORY = false;
        List tProcessCategoryList = new ArrayList();

        JDBCReadingHelper tJdbcHelper = new JDBCReadingHelper();
        PreparedStatement tPstmt = null;
        StringBuffer tSQL_Cactegory = new StringBuffer();
        
        tSQL_Cactegory.append(" SELECT OID, packageCategoryName FROM ProcessPackageCategory ");
        // With an empty request list no WHERE is written, so the query reads every category: []
        // gives SELECT OID, packageCategoryName FROM ProcessPackageCategory ORDER BY
        // packageCategoryName.
        if(pProcessCategory.size()>0)
        {
        	tSQL_Cactegory.append(" WHERE ");
        }
        for(int i=0; i<pProcessCategory.size(); i++)
        {
        	if(i>0)
        	{
        		tSQL_Cactegory.append(" OR ");
        	}
        	// One placeholder is written per requested OID, joined by OR. For ["A", "B"] the
        	// clause becomes WHERE OID = ? OR OID = ?, and the binding loop below fills them in
        	// the same order.
        	tSQL_Cactegory.append(" OID = ? ");
        	
        	if("999999ProcessPackageCategoryRoot".equals(pProcessCategory.get(i)))
        	{
        		tIsROOT_CATEGORY = true;
        	}
        }
        tSQL_Cactegory.append(" ORDER BY packageCategoryName ");
        
        String tSQL = tSQL_Cactegory.toString();
        
        StringBuilder tSelectCategoryAccessRightOQL = null;
        Collection tAccessRights = null;
        
        try
        {
            log.debug("Prepare to execute SQL. SQL statement = " + tSQL);
            tPstmt = tJdbcHelper.createPrepareStatement(tSQL);
            // Bind each requested category OID to its placeholder.
            for(int i=0; i<pProcessCategory.size(); i++)
            {
            	// Placeholders are numbered from 1, hence i + 1. String.valueOf turns each element
            	// into text, so a null element is bound as the text "null".
            	tPstmt.setString(i + 1, String.valueOf(pProcessCategory.get(i)));
            }
            ResultSet tRs = tPstmt.executeQuery();

            while (tRs.next())
            {
                ProcessPackageCategoryForListDTO tProcessPackageCategoryForListDTO = new ProcessPackageCategoryForListDTO();
                tProcessPackageCategoryForListDTO.setOID(tRs.getString("OID"));
                tProcessPackageCategoryForListDTO.setName(tRs.getString("packageCategoryName"));
                
                // Query the access rights to the category.
                tSelectCategoryAccessRightOQL = new StringBuilder(
                		"select o from com.welrivel.nana.domain.organization.PackageCategoryAccessRight ")
                		.append("where categoryOID = \"").append(tRs.getString("OID")).append("\"");
                try{
                	// As in the all-categories path, this attaches every access right stored for
                	// the category, regardless of user.
                	tAccessRights = getObjectHelper().findCollection(tSelectCategoryAccessRightOQL.toString());
                }catch(PersistenceException e){
                	throw new BaseException("PersisteceObjectHelper", "findCollection",e);
                }
                tProcessPackageCategoryForListDTO.getAccessRights().addAll(tAccessRights);
                
                tProcessCategoryList.add(tProcessPackageCategoryForListDTO);
            }
        } catch (SQLException e)
        {
            log.error("Fail to execute SQL. SQL statement = " + tSQL, e);
            throw e;
        } finally
        {
            tJdbcHelper.releaseResource();
        }
        
        // Add the special root category into list.
        if( tIsROOT_CATEGORY )
        {
	        // The root entry is appended only when requested, so a request without the root OID
	        // returns just the matching table rows, ordered by name.
	        ProcessPackageCategoryForListDTO tRootCategory = new ProcessPackageCategoryForListDTO();
	        tRootCategory.setOID("999999ProcessPackageCategoryRoot");
	        tSelectCategoryAccessRightOQL = new StringBuilder(
					"select o from com.welrivel.nana.domain.organization.PackageCategoryAccessRight ")
					.append("where categoryOID = \"").append("999999ProcessPackageCategoryRoot").append("\"");
	        try{
	        	tAccessRights = getObjectHelper().findCollection(tSelectCategoryAccessRightOQL.toString());
	        }catch(PersistenceException e){
	        	throw new BaseException("PersisteceObjectHelper", "findCollection",e);
	        }
	        tRootCategory.getAccessRights().addAll(tAccessRights);
	        
	        tProcessCategoryList.add(tRootCategory);
        }
        
        return tProcessCategoryList;
    }
    
    /**
     * Get the access rights of UserObj on the specific category.
     * 
     * @param pUserOID String, the OID of Users.
     * @return a List of PackageCategoryAccessRight objects.
     * @throws PersistenceException
     */
    @SuppressWarnings("unchecked")
	private List fetchAccessRights(JDBCReadingHelper pJdbcHelper, String pUserOID, String pCategoryOID)throws PersistenceException
    {
        StringBuilder tSelectEmployeeDataSQL = new StringBuilder(
    		"Select Employee.employeeId as employeeId, Organization.id as organizationId ")
    		.append("From Employee, Organization ")
    		.append("Where Employee.organizationOID = Organization.OID and ")
    		.append("Employee.userOID = ?");
        
        // The join yields one row for each employee record linked to the user. Each row triggers
        // its own access-right query, and all results are concatenated.
        PreparedStatement tStatement = pJdbcHelper.createPrepareStatement(tSelectEmployeeDataSQL.toString());
        ResultSet tRs = null;
    
        try
        {
        	tStatement.setString(1, pUserOID);
        	tRs = tStatement.executeQuery();
		} catch (SQLException e) {
			log.error("Error occurred while invoking Statement.executeQuery()."
					+ " tSelectEmployeeDataSQL=" + tSelectEmployeeDataSQL, e);
			// An SQL failure is rethrown as PersistenceException, so this method declares only
			// that checked exception.
			throw new PersistenceException(e);
		}

        List tResultList = new ArrayList();
		try {
			// With no employee rows the loop never runs and an empty list is returned, which the
			// caller treats as no access to the category.
			while (tRs.next()) {
				String tEmployeeId = tRs.getString("employeeId");
				String tOrganizationId = tRs.getString("organizationId");

				// Get the access right to the specific category by using the
				// employee id and organization id.
				StringBuilder tSelectCategoryAccessRightOQL = new StringBuilder(
						"select o from com.welrivel.nana.domain.organization.PackageCategoryAccessRight ")
						.append("where  ((categoryOID = \"")
						.append(pCategoryOID)
						.append("\") or ( categoryOID = \"")
						.append("999999ProcessPackageCategoryRoot")
						.append("\" and includeSubCate = 1)) ")
						.append("and organizationId = \"")
						.append(tOrganizationId).append("\" ")
						.append("and ownerId = \"").append(tEmployeeId)
						.append("\"");
				try {
					// A right matches when it belongs to this employee id and organization id and
					// is either on this category or on the root with includeSubCate = 1. One such
					// root right therefore matches every category: a lookup for category A returns
					// A's own right and that root right.
					Collection tCol = getObjectHelper()
							.findCollection(
									tSelectCategoryAccessRightOQL.toString());
					tResultList.addAll(tCol);
				} catch (PersistenceException e) {
					log
							.error("Error occurred while invoking PersistObjectHelper.findSingleton()."
									+ " tSelectCategoryAccessRightOQL="
									+ tSelectCategoryAccessRightOQL);
					throw e;
				}
			}
			// Rights from several employee rows are appended in row order; nothing here removes
			// duplicates.
			return tResultList;
		} catch (SQLException e) {
			throw new PersistenceException("Error occurred while operating ResultSet", e);
		}
    }
    
    /**
     * Get a List of ProcessPackageForManageDTO objects.
     */
    private List fetchAllProcessPackages(JDBCReadingHelper pJdbcHelper, String pCategoryOID) throws SQLException, PersistenceException
    {
        List tProcessPackageList = new ArrayList();

        // Selects the package, CM item, header and process definition columns for each package.
        // bundleContainer is appended only when a locale is set, and getProcessPackageName reads
        // that column.
        StringBuilder tSQL = new StringBuilder("SELECT ProcessPackage.OID AS ProcessPackageOID, ")
        	.append("ProcessPackageCmItem.OID AS ProcessPackageCmItemOID, ")
        	.append("ProcessPackageCmItem.checkInTime AS checkInTime, ")
            .append("ProcessPackage.id AS ProcessPackageId, ")
            .append("ProcessPackage.processPackageName AS ProcessPackageName, ")
            .append("ProcessPackageCmItem.checkoutUserOID, ")
            .append("RedefinableHeader.authorName, ")
            .append("RedefinableHeader.version, ")
            .append("RedefinableHeader.publicationStatus, ")
            .append("ProcessPackageHeader.description, ")
            .append("ProcessPackageHeader.createdTime, ")
            .append("ProcessDefinitionHeader.validFrom, ")
            .append("ProcessDefinitionHeader.validTo ");
        
        // Fetch the bundleContainer field from ProcessPackage table only when locale is specified
        if (getLocale() != null)
        {
            tSQL.append(", ProcessPackage.bundleContainer ");
        }
        
        // The join keeps only the header whose version equals the CM item's lastVersion, so each
        // CM item contributes its latest version. It also keeps only packages linked to a process
        // definition with the same id as the package.
        tSQL.append("FROM ProcessPackageCmItem, ProcessPackage, ProcessPackageHeader, RedefinableHeader, ProcessPackage_ProcessDef, ProcessDefinitionHeader, ProcessDefinition ")
            .append("WHERE ProcessPackageCmItem.OID = ProcessPackage.containerOID ")
            .append("AND RedefinableHeader.OID = ProcessPackage.redefinableHeaderOID ")
            .append("AND ProcessPackage.headerOID = ProcessPackageHeader.OID ")
            .append("AND ProcessPackageCmItem.lastVersion = RedefinableHeader.version ")
            .append("AND ProcessPackage_ProcessDef.ProcessPackageOID = ProcessPackage.OID ")
            .append("AND ProcessPackage_ProcessDef.ProcessDefinitionOID = ProcessDefinition.OID ")
            .append("AND ProcessDefinition.id = ProcessPackage.id ")
            .append("AND ProcessDefinitionHeader.OID = ProcessDefinition.headerOID ");
        
        // A non-empty category OID is compared directly, while null or empty selects packages with
        // no category.
        if (pCategoryOID != null && !"".equals(pCategoryOID))
        {
            tSQL.append("AND ProcessPackageCmItem.categoryOID = '").append(pCategoryOID).append("'");
        } else
        {
            // If the category oid is empty, then fetch the package hasn't been assigned a category.
        	tSQL.append("AND ProcessPackageCmItem.categoryOID is Null");
        }
        
        PreparedStatement tPstmt = null;		// Query for the Process List.
        
        try
        {
            log.debug("Prepare to execute SQL. SQL statement = " + tSQL);
            try
            {
                // The statement is made on the caller's helper, and its cleanup is left to that
                // caller's releaseResource().
                tPstmt = pJdbcHelper.createPrepareStatement(tSQL.toString());
            } catch (PersistenceException e)
            {
                log.error("Error occurred while invoking JDBCReadingHelper.createPrepareStatement(String)", e);
                throw e;
            }
            
            ResultSet tRs = tPstmt.executeQuery();
            while (tRs.next())
            {
                ProcessPackageForManageDTO tProcessPackageForManageDTO = new ProcessPackageForManageDTO();
                tProcessPackageForManageDTO.setOID(tRs.getString("ProcessPackageOID"));
                tProcessPackageForManageDTO.setProcessPkgCmItemOID(tRs.getString("ProcessPackageCmItemOID"));
                tProcessPackageForManageDTO.setId(tRs.getString("ProcessPackageId"));
                
                // Set the process package name for the caller
                if (isForDesigner)
                {
                    // The caller is process designer, so set the default locale name to list
                    tProcessPackageForManageDTO.setName(tRs.getString("ProcessPackageName"));
                }
                else
                {
                    // The caller is process launch, so set the localized name to the list
                    tProcessPackageForManageDTO.setName(getProcessPackageName(tRs));
                }
                
                // Version is read with getInt, so a SQL NULL becomes 0.
                tProcessPackageForManageDTO.setVersion(tRs.getInt("version"));
                tProcessPackageForManageDTO.setAuthorName(tRs.getString("authorName"));
                tProcessPackageForManageDTO.setDescription(tRs.getString("description"));
                tProcessPackageForManageDTO.setPublicationStatus(PublicationStatusType.valueOf(tRs.getString("publicationStatus")));
                tProcessPackageForManageDTO.setValidFrom(tRs.getTimestamp("validFrom"));
                tProcessPackageForManageDTO.setValidTo(tRs.getTimestamp("validTo"));

				tProcessPackageForManageDTO.setCreatedTime(tRs.getTimestamp("createdTime"));
                tProcessPackageForManageDTO.setCheckinTime(tRs.getTimestamp("checkInTime"));
                
                // If the value of the checkoutUserOID is not null or not empty, look up the user id and user name,
                // then set the id and user name to tProcessPackageForManageDTO.
                String tCheckoutUserOID = tRs.getString("checkoutUserOID");
                // A non-empty checkout user OID marks the item checked out and stores that OID; a
                // null or empty one marks it not checked out.
                if (tCheckoutUserOID != null && !"".equals(tCheckoutUserOID))
                {
                    tProcessPackageForManageDTO.setCmItemState(CmItemStateType.CHECKED_OUT);		//set state CHECKED_OUT
                    tProcessPackageForManageDTO.setCheckoutUserOID(tCheckoutUserOID);
					
					// Get user id and user name.
					List tIdAndNameList = getUserIdAndNameByOID(pJdbcHelper, tCheckoutUserOID);
					// getUserIdAndNameByOID always returns two entries when it returns, falling
					// back to "Unknown user" for both, so this check passes whenever the lookup
					// did not throw.
					if (tIdAndNameList != null && tIdAndNameList.size() == 2)
					{
						tProcessPackageForManageDTO.setCheckoutUserId((String)tIdAndNameList.get(0));
						tProcessPackageForManageDTO.setCheckoutUserName((String)tIdAndNameList.get(1));
					}
                }
                else
                {
                	tProcessPackageForManageDTO.setCmItemState(CmItemStateType.UNCHECK_OUT);
                }
                
                tProcessPackageList.add(tProcessPackageForManageDTO);
            }
            
            super.close(tRs);
        } catch (SQLException e)
        {
            log.error("Fail to execute SQL. SQL statement = " + tSQL, e);
            // The built SQL is logged and the SQLException rethrown unchanged.
            throw e;
        }

        return tProcessPackageList;
    }
    
    /**
     * Get the process package name from the ResultSet according to the caller's locale 
     */
    private String getProcessPackageName(ResultSet pRs) throws SQLException
    {
        // Delegates to RsrcBundleListHelper with the reader's locale, the result set and the
        // ProcessPackageName and bundleContainer column names. The query must therefore have
        // selected bundleContainer, which fetchAllProcessPackages does only when getLocale() is
        // non-null.
        return RsrcBundleListHelper.getInstance().getValueByLocale(getLocale(), pRs, 
                "ProcessPackageName", "bundleContainer", "name");
    }
    
    /**
     * Get a List of  ProcessPackageForManageDTO objects.
     */
    private List fetchAllSaveAsTempFiles(JDBCReadingHelper pJdbcHelper, String pCategoryOID, String pUserOID) throws SQLException, PersistenceException
    {
        List tProcessPackageList = new ArrayList();

        StringBuilder tSQL = null;
        PreparedStatement tPstmt = null;
        // There are two query shapes. With a category OID, both the category and the saving user
        // are bound; without one, only that user's saves with a null category are read.
        if (pCategoryOID != null && !"".equals(pCategoryOID)){
            tSQL = new StringBuilder("SELECT SaveAsTemp.saveUserOID AS saveUserOID, ")
            	.append("SaveAsTemp.processPackageId AS processPackageId, ")
            	.append("SaveAsTemp.processPackageName AS processPackageName, ")
            	.append("SaveAsTemp.processPackageOID AS processPackageOID, ")
            	.append("SaveAsTemp.createdTime AS createdTime ")
                .append("FROM SaveAsTemp ")
                .append("WHERE SaveAsTemp.categoryOID = ? ")
                .append("AND SaveAsTemp.saveUserOID = ?");
        } else{
            //If the category oid is empty, then fetch the processes which hasn't been assigned a category.
            tSQL = new StringBuilder("SELECT SaveAsTemp.saveUserOID AS saveUserOID, ")
            	.append("SaveAsTemp.processPackageId AS processPackageId, ")
            	.append("SaveAsTemp.processPackageName AS processPackageName, ")
            	.append("SaveAsTemp.processPackageOID AS processPackageOID, ")
            	.append("SaveAsTemp.createdTime AS createdTime ")
             	.append("FROM SaveAsTemp ")
             	.append("WHERE SaveAsTemp.categoryOID is Null AND SaveAsTemp.saveUserOID = ?");
        }

        try{
            log.debug("Prepare to execute SQL. SQL statement = " + tSQL);
            try{
                tPstmt = pJdbcHelper.createPrepareStatement(tSQL.toString());
            }catch(PersistenceException e){
                log.error("Error occurred while invoking JDBCReadingHelper.createPrepareStatement(String)", e);
                throw e;
            }
            
            // Bind the category OID (when given) and the user OID.
            int tParamIndex = 1;
            // Parameter positions follow the chosen SQL: for category "C1" and user "U1", C1 goes
            // to 1 and U1 to 2, and with no category U1 goes to 1.
            if (pCategoryOID != null && !"".equals(pCategoryOID)){
                tPstmt.setString(tParamIndex++, pCategoryOID);
            }
            tPstmt.setString(tParamIndex, pUserOID);
            
            ResultSet tRs = tPstmt.executeQuery();
            while (tRs.next()){
                ProcessPackageForManageDTO tProcessPackageForManageDTO = new ProcessPackageForManageDTO();
                tProcessPackageForManageDTO.setOID(tRs.getString("processPackageOID"));
                tProcessPackageForManageDTO.setId(tRs.getString("processPackageId"));
                tProcessPackageForManageDTO.setName(tRs.getString("processPackageName")); 
           
                tProcessPackageForManageDTO.setCreatedTime(tRs.getTimestamp("createdTime"));
                
                String tUserOID = tRs.getString("saveUserOID");
                // The saver's name fills the checkout-user fields and the author name, so
                // temporary saves show who saved them. A missing saver OID leaves those fields
                // unset.
                if (tUserOID != null && tUserOID.length() > 0){
                	List tIdAndNameList = getUserIdAndNameByOID(pJdbcHelper, tUserOID);
                	if (tIdAndNameList != null && tIdAndNameList.size() == 2){
                		tProcessPackageForManageDTO.setCheckoutUserId((String)tIdAndNameList.get(0));
                		tProcessPackageForManageDTO.setCheckoutUserName((String)tIdAndNameList.get(1));
                		tProcessPackageForManageDTO.setAuthorName((String)tIdAndNameList.get(1));
                	}
                }
                // Every temporary save gets TEMPORARY_SAVE, setting it apart from the checked-in
                // packages in the same category list, which get CHECKED_OUT or UNCHECK_OUT.
                tProcessPackageForManageDTO.setCmItemState(CmItemStateType.TEMPORARY_SAVE);
                tProcessPackageList.add(tProcessPackageForManageDTO);
            }

            super.close(tRs);
        }catch(SQLException e){
            log.error("Fail to execute SQL. SQL statement = " + tSQL, e);
            throw e;
        }

        return tProcessPackageList;
    }
    
    /**
     * <p>Get user id and user name by user oid.</p>
     * @param pUserOID String.
     * @return a List. The first object of it is user id, the second is user name.
     * @throws SQLException, PersistenceException
     */
    private List getUserIdAndNameByOID(JDBCReadingHelper pJdbcHelper, String pUserOID) throws SQLException, PersistenceException{
        List tResultList = new ArrayList();
        PreparedStatement tPstmt = null;
        
        // Only the first matching row is read, so the OID is expected to identify at most one
        // user.
        String tSQL = "SELECT id, userName FROM Users WHERE OID = ? ";
        
        try{
            try{
            	tPstmt = pJdbcHelper.createPrepareStatement(tSQL);
            }catch(PersistenceException e){
                log.error("Error occurred while invoking JDBCReadingHelper.createPrepareStatement(String)", e);
                throw e;
            }
            
            tPstmt.setString(1, pUserOID);  
            
            ResultSet tRs = tPstmt.executeQuery();
            // With no matching row, both entries are the text "Unknown user", so callers always
            // receive exactly two elements, id first and name second.
            if (tRs.next()){
                tResultList.add(tRs.getString("id"));
                tResultList.add(tRs.getString("userName"));
            }else{
                // Unknown user.
                tResultList.add("Unknown user");
                tResultList.add("Unknown user");
            }
            
            super.close(tRs);
        }catch(SQLException e){
            // The SQLException is passed on unchanged; catching it here adds no handling.
            throw e;
        }
        
        return tResultList;
    }
}
