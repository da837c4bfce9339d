/*
 * Builds lists of form categories for display, one FormCategoryForListDTO per category row, and
 * every read path appends an extra entry with the fixed root OID last. There are three read modes.
 * readList() lists every category with all access rights recorded on it. readList(String) lists
 * every category but fills forms and design temp files only where the given manager has rights.
 * readList(PublicationStatusType) lists every category with forms of one status that are inside
 * their validity window now. The overloads that take an argument store it in a field, read through
 * a cache guarded by the inherited hasRead flag, and then call makeListResultsTO. Category and
 * form rows come from JDBC, access rights come from object queries through getObjectHelper(), and
 * the isReadIncludeSubCateRight field decides whether rights inherited from the root category are
 * matched.
 */
package com.welrivel.nana.services.listreader;

import com.welrivel.nana.data_transfer.FormCategoryForListDTO;
import com.welrivel.nana.data_transfer.FormDefinitionForManageDTO;
import com.welrivel.nana.data_transfer.enumTypes.CmItemStateType;
import com.welrivel.nana.domain.form.PublicationStatusType;
import com.welrivel.nana.domain.organization.FormCategoryAccessRight;
import com.welrivel.nana.persistence.JDBCReadingHelper;
import com.welrivel.nana.persistence.PersistenceException;
import com.welrivel.nana.util.BaseException;
import com.welrivel.nana.util.XmlHelper;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p>A bean encapsulate the implementation of retrieving <tt>Form</tt> categories from database.</p>
 */

public class FormCategoryListReader extends AbstractListReader
{
	private static final long serialVersionUID = 1L;
	
	/**
     * Accesses the logging output facility.
     */
    private static NaNaLog log=NaNaLogFactory.getLog(FormCategoryListReader.class);
    
    /**
     * Manager OID set by getFormCategoryList(String) and readList(String). readByManagerOID takes
     * no parameter and reads with whatever value is stored here.
     */
    private String managerOID = null;
    
    /**
     * Publication status set by getFormCategoryList(PublicationStatusType) and
     * readList(PublicationStatusType). readByPubStatusType reads with whatever value is stored
     * here.
     */
    private PublicationStatusType pubStatusType = null;
    
    /**
     * Starts true; readList() sets it to false and readList(String) sets it back to true.
     */
    private boolean isReadIncludeSubCateRight = true;
    
    /**
     * Creates new <tt>FormCategoryListReader</tt> instance.
     */
	public FormCategoryListReader()
	{
		super();
	}

	/**
	 * <p>This method invokes super's directly to retrieve list information and 
	 * settings status etc. in order to generate, then invokes super's 
	 * <tt>makeListResultsTO</tt> to make list result TO. And those list result TO will 
	 * be display on JSP page.</p>
	 * 
	 * @return the list result TO.
	 * @throws Exception
	 */
	public ListResultsTO getFormCategoryList() throws Exception
	{
		read();				
		return makeListResultsTO();
	}
	
	/**
	 * <p>Retrieves the Form Categories of the designated manager, then invokes super's 
	 * <tt>makeListResultsTO</tt> to make list result TO. And those list result TO will 
	 * be display on JSP page.</p>
	 * 
	 * @param pManagerOID the manager's OID.
	 * @return the list result TO.
	 * @throws Exception
	 */
	public ListResultsTO getFormCategoryList(String pManagerOID) throws Exception
	{
		// The OID must be stored before readByManagerOID runs, because that method reads the field
		// rather than taking an argument.
		managerOID = pManagerOID;
		
		// If results were already read, this returns without querying. A different manager OID
		// therefore only shows after reReadByManagerOID or setHasRead(false).
		readByManagerOID();
		
		return makeListResultsTO();
	}
	
	/**
	 * <p>Retrieves the Form Categories with the Form Definitions of the designated 
	 * publication status, then invokes super's 
	 * <tt>makeListResultsTO</tt> to make list result TO. And those list result TO will 
	 * be display on JSP page.</p>
	 * 
	 * @param pPublicationStatusType the status of publication.
	 * @return the list result TO.
	 * @throws Exception
	 */
	public ListResultsTO getFormCategoryList (PublicationStatusType pPublicationStatusType) throws Exception
	{
		// Must be stored before readByPubStatusType, which reads the field rather than taking an
		// argument.
		pubStatusType = pPublicationStatusType;
		
		// Skips the query when the hasRead flag is already set, so a new status only shows after
		// reReadByPubStatusType or setHasRead(false).
		readByPubStatusType();
		
		return makeListResultsTO();
	}
	
	/**
	 * <p>Reads the list of the current manager and sets the read status.</p>
	 * <p>Optimization: always return the same result till state reset. When you wanna to refresh data, 
	 * you must invoke 'setHasRead(false)' first, then invoke this method.</p>
	 * @throws Exception
	 */
	protected void readByManagerOID() throws Exception
	{
		// setResults and setHasRead run only while the flag is false. Later calls keep the earlier
		// results, whatever managerOID held when they were read.
		if (!isHasRead())
		{
			setResults(readList(managerOID));		
			
			setHasRead(true);
		}
	}
	
	/**
	 * <p>Whenever the contents in the data storage have been changed, this method should be invoked
	 * to refresh the inner buffer.</p>
	 * 
	 * @throws Exception
	 */
	protected void reReadByManagerOID() throws Exception
	{
		// Clearing the flag first is what forces the guarded read in readByManagerOID to query
		// again.
		setHasRead(false);
		
		readByManagerOID();
	}
	
	/**
	 * <p>Reads the list of the current publication status and sets the read status.</p>
	 * <p>Optimization: always return the same result till state reset. When you wanna to refresh data, 
	 * you must invoke 'setHasRead(false)' first, then invoke this method.</p>
	 * @throws Exception
	 */
	protected void readByPubStatusType() throws Exception
	{
		// Same guard as readByManagerOID: the first call with the flag false stores results, and
		// later calls return without querying.
		if (!isHasRead())
		{
			setResults(readList(pubStatusType));		
			
			setHasRead(true);
		}
	}
	
	/**
	 * <p>Whenever the contents in the data storage have been changed, this method should be invoked
	 * to refresh the inner buffer.</p>
	 * 
	 * @throws Exception
	 */
	protected void reReadByPubStatusType() throws Exception
	{
		// Clearing the flag first forces readByPubStatusType to run its query again.
		setHasRead(false);
		
		readByPubStatusType();
	}

	/**
	 * <p>This method to list all Form Categories, with the root category appended last.</p>
	 * 
	 * @return a list containing all <tt>FormCategoryForListDTO</tt>s.
	 */
	@Override
	protected List readList() throws SQLException, BaseException
	{
		log.debug("Entering method " + "FormCategoryListReader.fetchAllFormCategories()");
		// While listing all categories, only rights recorded on each category itself are matched.
		isReadIncludeSubCateRight = false;
		// fetchAllFormCategories reads the flag from the field, so the assignment above must come
		// first. The value also stays on this instance until readList(String) sets it back to
		// true.
		List tResultList = fetchAllFormCategories();
		log.debug("Exiting method " 
				+ "FormCategoryListReader.fetchAllFormCategories(). "
				+ "Size of the FormCategory is "
				+ tResultList.size());
		return tResultList;
	}

	/**
	 * <p>List all Form Categories; the items are filled in only for the categories the designated user has rights on.</p>
	 * 
	 * @param pManagerOID the manager's OID.
	 * @return a list containing all Form Categories.
	 */
	protected List readList(String pManagerOID) throws SQLException, BaseException
	{
		// A null or empty OID is rejected with IllegalArgumentException before any field is
		// changed.
		if ((pManagerOID != null) && !("".equals(pManagerOID)))
		{
			this.managerOID = pManagerOID;
			// True makes fetchAccessRights also match rights on the root category that have
			// includeSubCate = 1. A right granted on the root with that setting therefore opens
			// every category for the manager.
			isReadIncludeSubCateRight = true;
			log.debug("Entering method FormCategoryListReader.fetchAllFormCategories(String). p1="+pManagerOID);
			
			List tResultList = fetchAllFormCategoriesWithItems(managerOID);
			log.debug("Exiting method " 
					+ "FormCategoryListReader.fetchAllFormCategories(String). "
					+ "Size of the FormCategory is "
					+ tResultList.size());
			
			return tResultList;
		}
		else
		{
			throw new IllegalArgumentException("Argument 'pManagerOID' cannot be null or empty string.");
		}
	}

	protected List readList(PublicationStatusType pPublicationStatusType) throws SQLException, BaseException
	{
		// No null check is made. StringBuffer appends a null status as the text null, and that
		// text reaches the SQL built in fetchAllFormDefinitions.
		this.pubStatusType = pPublicationStatusType;
		log.debug(
				new StringBuffer("Start to invoke executeSearch. The arguement 'pPublicationStatusType' is '")
				.append(pPublicationStatusType)
				.append("'.").toString()
		);
		
		// Select all FormCategory object from database into dto
		List tResultList = fetchAllFormCategories(pubStatusType);
		log.debug(
				new StringBuffer("Finish invoking executeSearch. The size of the FormCategory is ")
				.append(tResultList.size())
				.toString()
		);
		
		return tResultList;
	}
	
	/**
	 * Lists every category by name and looks up the manager's rights on each. A category gets its
	 * forms and that manager's design temp files only if at least one right is found, or if the
	 * manager OID equals the fixed OID checked below. Categories without rights still appear, with
	 * no items and no rights.
	 */
	private List fetchAllFormCategoriesWithItems(String pManagerOID) throws SQLException, BaseException
	{
		boolean tIsAdministrator = false;
		// Matching this fixed OID skips every rights lookup. tAccessRightList then stays the empty
		// list created below, so for this OID no rights are ever attached, but items always are.
		if ("00000000000000000000000Users0001".equals(pManagerOID))
		{
			tIsAdministrator = true;
		}
		
		List tFromCategoryList = new ArrayList();
		
		String tSQL = "SELECT OID, formCategoryName " +
				"FROM FormCategory " +
				"ORDER BY formCategoryName";

		JDBCReadingHelper tJdbcHelper = new JDBCReadingHelper();
		PreparedStatement tPstmt = null;
		ResultSet tRs = null;
		
		FormCategoryForListDTO tFormCategoryForListDTO = null;
		FormCategoryAccessRight tAccessRight = null;
		List tAccessRightList = new ArrayList();
		try
		{
			log.debug("Prepare to execute SQL. SQL statement = " + tSQL);
			try
			{
				tPstmt = tJdbcHelper.createPrepareStatement(tSQL);
				tRs = tPstmt.executeQuery();
			}
			catch (SQLException e)
			{
				log.error("Fail to execute SQL. SQL statement = " + tSQL, e);
				throw e;
			}
			
			try
			{
				while (tRs.next())
				{
					// Reset for each row; tAccessRight only holds the current element while rights
					// are being copied into the DTO.
					tAccessRight = null;
					tFormCategoryForListDTO = new FormCategoryForListDTO();
					tFormCategoryForListDTO.setOID(tRs.getString("OID"));
					tFormCategoryForListDTO.setName(tRs.getString("formCategoryName"));
					
					// For each non-matching manager, every category row costs one employee query
					// plus one object query per employee record, all on the shared tJdbcHelper.
					if (!tIsAdministrator)
					{
						tAccessRightList = 
							fetchAccessRights(tJdbcHelper, pManagerOID, tFormCategoryForListDTO.getOID());
					}
					
					// Example: a manager whose only right is on category B gets items under B,
					// while categories A and C are listed with empty item lists.
					if (tAccessRightList.size() > 0 || tIsAdministrator)
					{
						Iterator tIterAccessRightList = tAccessRightList.iterator();
						while (tIterAccessRightList.hasNext())
						{
							tAccessRight = (FormCategoryAccessRight)tIterAccessRightList.next();
							tFormCategoryForListDTO.getAccessRights().add(tAccessRight);
						}
						/**
						 * Get all Form Definitions belong to the designated category. 
						 */
						List tFormDefList = fetchAllFormDefinitions(tFormCategoryForListDTO.getOID());
						// Adds only the latest version of each content item, whatever its
						// publication status or validity dates.
						for (int i = 0; i < tFormDefList.size(); i++)
						{
							FormDefinitionForManageDTO tFormDefinitionForManageDTO = 
								(FormDefinitionForManageDTO)tFormDefList.get(i);
							tFormCategoryForListDTO.addFormDefCmItem(tFormDefinitionForManageDTO);
						}
						/**
						 * Get all Design Temp Files belong to the designated category that are created by the designated user. 
						 */
						List tDesignTempList = 
							fetchAllDesignTempFiles(tFormCategoryForListDTO.getOID(), pManagerOID);
						// Only design temp files whose userOID is this manager's OID are added.
						for (int i = 0; i < tDesignTempList.size(); i++)
						{
							FormDefinitionForManageDTO tDesignTempFileForManageDTO = 
								(FormDefinitionForManageDTO)tDesignTempList.get(i);
							tFormCategoryForListDTO.addFormDefCmItem(tDesignTempFileForManageDTO);
						}
					}
					// The DTO is added whether or not its rights and items were filled.
					tFromCategoryList.add(tFormCategoryForListDTO);
				}
			
			}
			catch (SQLException e)
			{
				log.error("Error occurred while operating resultset", e);
				throw e;
			}
			
			// The root entry is built after the loop and gets no name. It goes through the same
			// rights check using the fixed root OID.
			FormCategoryForListDTO tRootCategory = new FormCategoryForListDTO();
			tRootCategory.setOID("9999999999999999FormCategoryRoot");
			if (!tIsAdministrator)
			{
				// For the root, the inherited-rights branch in fetchAccessRights adds no extra
				// rows, because both of its conditions name the same root OID.
				tAccessRightList = fetchAccessRights(tJdbcHelper, pManagerOID, "9999999999999999FormCategoryRoot"); 
			}
			if (tAccessRightList.size() > 0 || tIsAdministrator)
			{
				Iterator tIterAccessRightList = tAccessRightList.iterator();
				while (tIterAccessRightList.hasNext())
				{
					tAccessRight = (FormCategoryAccessRight)tIterAccessRightList.next();
					tRootCategory.getAccessRights().add(tAccessRight);
				}
				/**
				 * Get all Form Definitions belong to the designated category. 
				 */
				List tFormDefList = fetchAllFormDefinitions(tRootCategory.getOID());
				for (int i = 0; i < tFormDefList.size(); i++)
				{
					FormDefinitionForManageDTO tFormDefinitionForManageDTO = 
						(FormDefinitionForManageDTO)tFormDefList.get(i);
					tRootCategory.addFormDefCmItem(tFormDefinitionForManageDTO);
				}
				/**
				 * Get all Design Temp Files belong to the designated category that are created by the designated user. 
				 */
				List tDesignTempList = fetchAllDesignTempFiles(tRootCategory.getOID(), pManagerOID);
				for (int i = 0; i < tDesignTempList.size(); i++)
				{
					FormDefinitionForManageDTO tDesignTempFileForManageDTO = 
						(FormDefinitionForManageDTO)tDesignTempList.get(i);
					tRootCategory.addFormDefCmItem(tDesignTempFileForManageDTO);
				}
			}
			// The root is always added last, even when the manager has no rights anywhere.
			tFromCategoryList.add(tRootCategory);
			
		}
		finally
		{
			// Runs on success and on failure. The nested fetch methods open and release their own
			// JDBCReadingHelper instances.
			tJdbcHelper.releaseResource();
		}
		return tFromCategoryList;
	}
	
	/*
	 * Collects the access rights on the designated category for every employee
	 * record (organization and employee id) of the designated user.
	 */
	private List fetchAccessRights(JDBCReadingHelper pJdbcHelper, String pUserOID, String pCategoryOID) throws PersistenceException
	{
		// Single quotes in the user OID are doubled so the value stays one SQL string literal. The
		// query yields one row per employee record of the user, with the id of that record's
		// organization.
		StringBuffer tSelectEmployeeDataSQL = 
			new StringBuffer("Select Employee.employeeId as employeeId, Organization.id as organizationId ")
			.append("From Employee, Organization ")
			.append("Where Employee.organizationOID = Organization.OID and ")
			.append("Employee.userOID = '")
			.append(pUserOID == null ? null : pUserOID.replace("'", "''"))
			.append("'");
		// The statement comes from the caller's helper. This method closes the statement and
		// result set in its finally block, but leaves releasing the helper to the caller.
		Statement tStatement = pJdbcHelper.createStatement();
		ResultSet tRs = null;
		try
		{
			log.debug("tSelectEmployeeDataSQL = " + tSelectEmployeeDataSQL);
			tRs = tStatement.executeQuery(tSelectEmployeeDataSQL.toString());
		}
		catch (SQLException e)
		{
			log.error("Error occurred while invoking Statement.executeQuery(). "
					+ "tSelectEmployeeDataSQL=" + tSelectEmployeeDataSQL, e);
			throw new PersistenceException(e);
		}
		
		List tResultList = new ArrayList();
		try
		{
			// Each employee row starts a separate object query filtered by that row's organization
			// id, with the employee id as ownerId. The results are concatenated, so a user with
			// two employee records gets the rights of both.
			while (tRs.next())
			{
				String tEmployeeId = tRs.getString("employeeId");
				String tOrganizationId = tRs.getString("organizationId");
				
				StringBuffer tSelectCategoryAccessRightOQL = 
					new StringBuffer("select o from com.welrivel.nana.domain.organization.FormCategoryAccessRight ");
				
				// With the flag true, rights on the root with includeSubCate = 1 are matched too.
				// For example, such a root right is returned for category B as well as for every
				// other category.
				if (isReadIncludeSubCateRight)
				{
					tSelectCategoryAccessRightOQL.append("where ((categoryOID = \"")
					.append(pCategoryOID)
					.append("\") or ( categoryOID =\"")
					.append("9999999999999999FormCategoryRoot")
					.append("\" and includeSubCate = 1")
					.append("))");
				}				
				else 
				{
					tSelectCategoryAccessRightOQL.append("where categoryOID = \"")
					.append(pCategoryOID).append("\"");
				}
				
				tSelectCategoryAccessRightOQL.append(" and organizationId = \"")
					.append(tOrganizationId)
					.append("\" and ownerId = \"")
					.append(tEmployeeId)
					.append("\"");
				
				try
				{
					Collection tFoundRight = 
						getObjectHelper().findCollection(tSelectCategoryAccessRightOQL.toString());
					
					tResultList.addAll(tFoundRight);
					
					if (log.isDebugEnabled())
					{
						log.debug("OQL to query is " + "FormCategoryAccessRight:" 
								+ tSelectCategoryAccessRightOQL
								+ ", result size:" 
								+ tFoundRight.size());
					}
					
				} catch (PersistenceException e)
				{
					log.error("Error occurred while invoking " 
							+ "PersistObjectHelper." 
							+ "findSingleton(). " 
							+ "tSelectCategoryAccessRightOQL=" + tSelectCategoryAccessRightOQL);
					throw e;
				} 
			}
		}
		catch (SQLException e)
		{
			// A failure while reading rows is wrapped so this method only declares
			// PersistenceException.
			throw new PersistenceException("Error occurred while operating ResultSet", e);
		}
		finally
		{
			JDBCReadingHelper.releaseResultSet(tRs);
			JDBCReadingHelper.releaseStatement(tStatement);
		}
		return tResultList;
	}
	
	/**
	 * Lists every category with all access rights recorded on it, for any owner, then adds the
	 * root entry. No form items are filled here.
	 */
	private List fetchAllFormCategories() throws SQLException, BaseException
	{
		List tFromCategoryList = new ArrayList();
		
		String tSQL = "SELECT OID, formCategoryName " +
			"FROM FormCategory " +
			"ORDER BY formCategoryName";

		StringBuffer tSelectCategoryAccessRightOQL = null;
		Collection tAccessRights = null;
		
		JDBCReadingHelper tJdbcHelper = new JDBCReadingHelper();
		PreparedStatement tPstmt = null;
		
		try
		{
			log.debug("Prepare to execute SQL. SQL statement = " + tSQL);
			tPstmt = tJdbcHelper.createPrepareStatement(tSQL);
			ResultSet tRs = tPstmt.executeQuery();
			
			FormCategoryForListDTO tFormCategoryForListDTO = null;
			while (tRs.next())
			{
				tFormCategoryForListDTO = new FormCategoryForListDTO();
				tFormCategoryForListDTO.setOID(tRs.getString("OID"));
				tFormCategoryForListDTO.setName(tRs.getString("formCategoryName"));
				
				// A new object query is built for each category row. It has no owner filter, so
				// rights of all owners on that category are collected.
				tSelectCategoryAccessRightOQL =  
					new StringBuffer("select o from com.welrivel.nana.domain.organization.FormCategoryAccessRight ");
				
				if (isReadIncludeSubCateRight)
				{
					tSelectCategoryAccessRightOQL.append("where ((categoryOID = \"")
						.append(tRs.getString("OID"))
						.append("\") or ( categoryOID = \"")
						.append("9999999999999999FormCategoryRoot")
						.append("\" and includeSubCate = 1)) ");
				}
				else
				{
					tSelectCategoryAccessRightOQL.append("where categoryOID = \"")
						.append(tRs.getString("OID"))
						.append("\"");
				}
				try
				{
					tAccessRights = getObjectHelper().findCollection(tSelectCategoryAccessRightOQL.toString());
				}
				catch (PersistenceException e)
				{
					// The PersistenceException is wrapped in a BaseException that names the helper
					// and the method called.
					throw new BaseException(
							"PersisteceObjectHelper", 
							"findCollection", 
							e);
				}
				
				tFormCategoryForListDTO.getAccessRights().addAll(tAccessRights);
				
				tFromCategoryList.add(tFormCategoryForListDTO);
			}
			// The result set is closed here only on success; the helper is released in finally
			// either way.
			close(tRs);
		}
		catch (SQLException e)
		{
			log.error("Fail to execute SQL. SQL statement = " + tSQL, e);
			throw e;
		}
		finally
		{
			tJdbcHelper.releaseResource();
		}
		// The root entry is built after the JDBC resources are released. Its rights query names
		// only the root OID, whatever the flag holds.
		FormCategoryForListDTO tRootCategory = new FormCategoryForListDTO();
		tRootCategory.setOID("9999999999999999FormCategoryRoot");
			
		// fetch the access rights of the root category
		tSelectCategoryAccessRightOQL = 
			new StringBuffer("select o ")
			.append("from   com.welrivel.nana.domain.organization.FormCategoryAccessRight ")
			.append("where  categoryOID = \"").append("9999999999999999FormCategoryRoot").append("\"");
		try
		{
			tAccessRights = getObjectHelper().findCollection(tSelectCategoryAccessRightOQL.toString());
		}
		catch (PersistenceException e)
		{
			throw new BaseException(
					"PersisteceObjectHelper", 
					"findCollection", 
					e);
		}
		tRootCategory.getAccessRights().addAll(tAccessRights);
		tFromCategoryList.add(tRootCategory);
		
		return tFromCategoryList;
	}
	
	/**
	 * Lists every category and the root with no rights filtering. Each entry gets the forms of the
	 * given status that fetchAllFormDefinitions accepts as currently valid.
	 */
	private List fetchAllFormCategories(PublicationStatusType pPublicationStatusType) throws SQLException, BaseException
	{
		List tFromCategoryList = new ArrayList();
		
		String tSQL = "SELECT OID, formCategoryName " +
			"FROM FormCategory " +
			"ORDER BY formCategoryName";
		
		JDBCReadingHelper tJdbcHelper = new JDBCReadingHelper();
		PreparedStatement tPstmt = null;
		try
		{
			log.debug("Prepare to execute SQL. SQL statement = " + tSQL);
			tPstmt = tJdbcHelper.createPrepareStatement(tSQL);
			ResultSet tRs = tPstmt.executeQuery();

			while (tRs.next())
			{
				FormCategoryForListDTO tFormCategoryForListDTO = new FormCategoryForListDTO();
				tFormCategoryForListDTO.setOID(tRs.getString("OID"));
				tFormCategoryForListDTO.setName(tRs.getString("formCategoryName"));
				
				/**
				 * Get all Form Definitions belong to the designated category. 
				 */
				List tFormDefList = 
					fetchAllFormDefinitions(tFormCategoryForListDTO.getOID(), pPublicationStatusType);
				for (int i = 0; i < tFormDefList.size(); i++)
				{
					FormDefinitionForManageDTO tFormDefinitionForManageDTO = 
						(FormDefinitionForManageDTO)tFormDefList.get(i);
					tFormCategoryForListDTO.addFormDefCmItem(tFormDefinitionForManageDTO);
				}
				
				tFromCategoryList.add(tFormCategoryForListDTO);
			}
			close(tRs);
		}
		catch (SQLException e)
		{
			log.error("Fail to execute SQL. SQL statement = " + tSQL, e);
			throw e;
		}
		finally
		{
			tJdbcHelper.releaseResource();
		}
		// The root is handled after the helper is released, and its forms are queried by the root
		// OID like any other category.
		FormCategoryForListDTO tRootCategory = new FormCategoryForListDTO();
		tRootCategory.setOID("9999999999999999FormCategoryRoot");
		List tFormDefList = fetchAllFormDefinitions(tRootCategory.getOID(), pPublicationStatusType);
		for (int i = 0; i < tFormDefList.size(); i++)
		{
			FormDefinitionForManageDTO tFormDefinitionForManageDTO = 
				(FormDefinitionForManageDTO)tFormDefList.get(i);
			tRootCategory.addFormDefCmItem(tFormDefinitionForManageDTO);
		}
		tFromCategoryList.add(tRootCategory);
		
		return tFromCategoryList;
	}
	
	/**
	 * Returns one DTO per content item in the category, using the FormDefinition row whose version
	 * equals the item's lastVersion. A null or empty category OID selects items whose categoryOID
	 * is NULL.
	 */
	private List fetchAllFormDefinitions(String pCategoryOID) throws SQLException, BaseException
	{
		List tFromDefList = new ArrayList();
		
		String tSQL = null;
		
		JDBCReadingHelper tJdbcHelper = new JDBCReadingHelper();
		PreparedStatement tPstmt = null;
		
		try
		{
			if ((pCategoryOID != null) && !("".equals(pCategoryOID)))
			{
				tSQL = "SELECT FormDefinition.OID AS FormDefinitionOID, FormDefinition.multiZhMap, FormDefinitionCmItem.OID AS FormDefinitionCmItemOID, FormDefinition.id, FormDefinition.formDefinitionName, FormDefinition.authorName, "
					+ "FormDefinition.version, FormDefinition.createdTime, FormDefinition.publicationStatus, FormDefinition.description, FormDefinition.validFrom, FormDefinition.validTo, FormDefinitionCmItem.checkoutUserOID "
					+ "FROM FormDefinitionCmItem, FormDefinition "
					+ "WHERE FormDefinitionCmItem.OID = FormDefinition.containerOID AND FormDefinitionCmItem.lastVersion = FormDefinition.version AND FormDefinitionCmItem.categoryOID = ?";
			
				tPstmt = tJdbcHelper.createPrepareStatement(tSQL);
				tPstmt.setString(1, pCategoryOID);
			}
			else
			{
				tSQL = "SELECT FormDefinition.OID AS FormDefinitionOID, FormDefinition.multiZhMap, FormDefinitionCmItem.OID AS FormDefinitionCmItemOID, FormDefinition.id, FormDefinition.formDefinitionName, FormDefinition.authorName, "
					+ "FormDefinition.version, FormDefinition.createdTime, FormDefinition.publicationStatus, FormDefinition.description, FormDefinition.validFrom, FormDefinition.validTo, FormDefinitionCmItem.checkoutUserOID "
					+ "FROM FormDefinitionCmItem, FormDefinition "
					+ "WHERE FormDefinitionCmItem.OID = FormDefinition.containerOID AND FormDefinitionCmItem.lastVersion = FormDefinition.version AND FormDefinitionCmItem.categoryOID is Null";
	
				tPstmt = tJdbcHelper.createPrepareStatement(tSQL);
			}
			
			log.debug("Prepare to execute SQL. SQL statement = " + tSQL);
			ResultSet tRs = tPstmt.executeQuery();

			while (tRs.next())
			{
				FormDefinitionForManageDTO tFormDefinitionForManageDTO = new FormDefinitionForManageDTO();
				
				tFormDefinitionForManageDTO.setOID(tRs.getString("FormDefinitionOID"));
				String tMultiZhStr = tRs.getString("multiZhMap");
				Map tMultiZhMap = new HashMap();
				// A null or empty multiZhMap column yields an empty map rather than null.
				// Otherwise XmlHelper turns the stored XML into a Map.
				if (tMultiZhStr != null && !tMultiZhStr.equals(""))
				{
					tMultiZhMap = (Map)XmlHelper.getInstance().xml2Object(tMultiZhStr);
				}
				tFormDefinitionForManageDTO.setMultiZhMap(tMultiZhMap);
				tFormDefinitionForManageDTO.setFormDefCmItemOID(tRs.getString("FormDefinitionCmItemOID"));
				tFormDefinitionForManageDTO.setId(tRs.getString("id"));
				tFormDefinitionForManageDTO.setName(tRs.getString("formDefinitionName"));
				tFormDefinitionForManageDTO.setAuthorName(tRs.getString("authorName"));
				tFormDefinitionForManageDTO.setVersion(tRs.getInt("version"));
				tFormDefinitionForManageDTO.setCreatedTime(tRs.getTimestamp("createdTime"));
				tFormDefinitionForManageDTO.setPublicationStatus(PublicationStatusType.valueOf(tRs.getString("publicationStatus")));
				tFormDefinitionForManageDTO.setDescription(tRs.getString("description"));
				tFormDefinitionForManageDTO.setValidFrom(tRs.getTimestamp("validFrom"));
				tFormDefinitionForManageDTO.setValidTo(tRs.getTimestamp("validTo"));
				
				String tCheckoutUserOID = tRs.getString("checkoutUserOID");
				// A null or whitespace-only checkout user means UNCHECK_OUT. Otherwise the state
				// is CHECKED_OUT, and the user id and name are set only when the Users lookup
				// returns both values.
				if (tCheckoutUserOID == null || tCheckoutUserOID.trim().length() == 0)
				{
					tFormDefinitionForManageDTO.setCmItemState(CmItemStateType.UNCHECK_OUT);
				}
				else
				{
					tFormDefinitionForManageDTO.setCheckoutUserOID(tCheckoutUserOID);
					// Each checked-out form costs one extra Users query with its own helper.
					List tIdAndNameList = getUserIdAndNameByOID(tCheckoutUserOID);
					if (tIdAndNameList != null && tIdAndNameList.size() == 2)
					{
						tFormDefinitionForManageDTO.setCheckoutUserId((String)tIdAndNameList.get(0));
						tFormDefinitionForManageDTO.setCheckoutUserName((String)tIdAndNameList.get(1));
					}
					tFormDefinitionForManageDTO.setCmItemState(CmItemStateType.CHECKED_OUT);
				}
				tFromDefList.add(tFormDefinitionForManageDTO);
			}
			close(tRs);
		}
		catch (SQLException e)
		{
			log.error("Fail to execute SQL. SQL statement = " + tSQL, e);
			throw e;
		}
		finally
		{
			tJdbcHelper.releaseResource();
		}
		return tFromDefList;
	}
	
	/**
	 * 取得指定状态的Form Definition的方法。
	 * 在取得灌注好的DTO之前，先进行时间验证
	 * @param pCategoryOID
	 * @param pPublicationStatusType
	 * @return List.
	 * @throws SQLException listException
	 * @throws BaseException listException
	 */
	private List fetchAllFormDefinitions(String pCategoryOID, PublicationStatusType pPublicationStatusType) throws SQLException, BaseException
	{
		// Unlike the single-argument overload, rows are filtered by status instead of lastVersion
		// and sorted by version descending. The loop below relies on that order to keep only the
		// newest valid version of each form id.
		List tFromDefList = new ArrayList();

		StringBuffer tSQL = new StringBuffer();
		if ((pCategoryOID != null) && !("".equals(pCategoryOID)))
		{
			tSQL.append("SELECT FormDefinition.OID AS FormDefinitionOID, FormDefinition.multiZhMap, FormDefinitionCmItem.OID AS FormDefinitionCmItemOID, FormDefinition.id, FormDefinition.formDefinitionName, FormDefinition.authorName, ")
			.append("FormDefinition.version, FormDefinition.createdTime, FormDefinition.publicationStatus, FormDefinition.description, FormDefinition.validFrom, FormDefinition.validTo, FormDefinitionCmItem.checkoutUserOID ")
			.append("FROM FormDefinitionCmItem, FormDefinition ")
			.append("WHERE FormDefinitionCmItem.OID = FormDefinition.containerOID ")
			.append("AND FormDefinition.publicationStatus = '").append(pPublicationStatusType).append("' ")
			.append("AND FormDefinitionCmItem.categoryOID = '").append(pCategoryOID).append("' ")
			.append("ORDER BY FormDefinition.version DESC");
		}
		else
		{
			tSQL.append("SELECT FormDefinition.OID AS FormDefinitionOID, FormDefinition.multiZhMap, FormDefinitionCmItem.OID AS FormDefinitionCmItemOID, FormDefinition.id, FormDefinition.formDefinitionName, FormDefinition.authorName, ")
			.append("FormDefinition.version, FormDefinition.createdTime, FormDefinition.publicationStatus, FormDefinition.description, FormDefinition.validFrom, FormDefinition.validTo, FormDefinitionCmItem.checkoutUserOID ")
			.append("FROM FormDefinitionCmItem, FormDefinition ")
			.append("WHERE FormDefinitionCmItem.OID = FormDefinition.containerOID ")
			.append("AND FormDefinition.publicationStatus = '").append(pPublicationStatusType).append("' ")
			.append("AND FormDefinitionCmItem.categoryOID is Null ")
			.append("ORDER BY FormDefinition.version DESC");
		}
		
		// Form ids already emitted. Because rows arrive in descending version order, the first row
		// kept for an id is its highest valid version.
		Set<String> cmItemHasGot = new HashSet<String>();
		
		JDBCReadingHelper tJdbcHelper = new JDBCReadingHelper();
		PreparedStatement tPstmt = null;
		try
		{
			log.debug("Prepare to execute SQL. SQL statement = " + tSQL);

			tPstmt = tJdbcHelper.createPrepareStatement(tSQL.toString());
			ResultSet tRs = tPstmt.executeQuery();
			
			while (tRs.next())
			{
				Date tValidFrom = tRs.getTimestamp("validFrom");
				Date tValidTo = tRs.getTimestamp("validTo");
				// The current time is taken again for each row.
				Date tCurrent = new Date(System.currentTimeMillis());
				String tId = tRs.getString("id");
				int tVersion = tRs.getInt("version");
				
				boolean tIsDuringValid = false;
				// With both bounds set, the current time must lie strictly between them, so a time
				// exactly equal to validFrom counts as outside. With one bound, only that bound is
				// checked. With neither, the row is always valid.
				if (tValidFrom != null && tValidTo != null)
				{
					tIsDuringValid = (tCurrent.after(tValidFrom) && tCurrent.before(tValidTo));
				}
				else if (tValidFrom == null && tValidTo != null)
				{
					tIsDuringValid = tCurrent.before(tValidTo);
				}
				else if (tValidFrom != null && tValidTo == null)
				{
					tIsDuringValid = tCurrent.after(tValidFrom);
				}
				else
				{
					tIsDuringValid = true;
				}
				// The validity check runs before the duplicate check. Example: form F has versions
				// 3 (validTo passed), 2 (valid) and 1 (valid); 3 is skipped without being
				// recorded, 2 is kept and recorded, and 1 is skipped as a duplicate.
				if (!tIsDuringValid)
					continue;
				if (cmItemHasGot.contains(tId))
				{
					if (log.isDebugEnabled())
					{
						log.debug(" FormDefinition:" + tId + " has been caught, version is younger:" + tVersion); 
					}
					continue;
				}
				if (log.isDebugEnabled())
				{
					log.debug(" FormDefinition:" + tId + " is being processing, version is:" + tVersion); 
				}
				// Recorded only after the row passed the validity check, so an expired newer
				// version never hides an older valid one.
				cmItemHasGot.add(tId);
				
				FormDefinitionForManageDTO tFormDefinitionForManageDTO = 
					new FormDefinitionForManageDTO();
				tFormDefinitionForManageDTO.setOID(tRs.getString("FormDefinitionOID"));
				String tMultiZhStr = tRs.getString("multiZhMap");
				Map tMultiZhMap = new HashMap();
				if (tMultiZhStr != null && !tMultiZhStr.equals(""))
				{
					tMultiZhMap = (Map)XmlHelper.getInstance().xml2Object(tMultiZhStr);
				}
				tFormDefinitionForManageDTO.setMultiZhMap(tMultiZhMap);
				
				tFormDefinitionForManageDTO.setFormDefCmItemOID(tRs.getString("FormDefinitionCmItemOID"));
				tFormDefinitionForManageDTO.setId(tId);
				tFormDefinitionForManageDTO.setName(tRs.getString("formDefinitionName"));
				tFormDefinitionForManageDTO.setAuthorName(tRs.getString("authorName"));
				tFormDefinitionForManageDTO.setVersion(tVersion);
				tFormDefinitionForManageDTO.setCreatedTime(tRs.getTimestamp("createdTime"));
				tFormDefinitionForManageDTO.setPublicationStatus(PublicationStatusType.valueOf(tRs.getString("publicationStatus")));
				tFormDefinitionForManageDTO.setDescription(tRs.getString("description"));
				tFormDefinitionForManageDTO.setValidFrom(tRs.getTimestamp("validFrom"));
				tFormDefinitionForManageDTO.setValidTo(tRs.getTimestamp("validTo"));
				
				String tCheckoutUserOID = tRs.getString("checkoutUserOID");
				if (tCheckoutUserOID == null || tCheckoutUserOID.trim().length() == 0)
				{
					tFormDefinitionForManageDTO.setCmItemState(CmItemStateType.UNCHECK_OUT);
				}
				else
				{
					tFormDefinitionForManageDTO.setCheckoutUserOID(tCheckoutUserOID);
					List tIdAndNameList = getUserIdAndNameByOID(tCheckoutUserOID);
					if (tIdAndNameList != null && tIdAndNameList.size() == 2)
					{
						tFormDefinitionForManageDTO.setCheckoutUserId((String)tIdAndNameList.get(0));
						tFormDefinitionForManageDTO.setCheckoutUserName((String)tIdAndNameList.get(1));
					}
					tFormDefinitionForManageDTO.setCmItemState(CmItemStateType.CHECKED_OUT);
				}
				tFromDefList.add(tFormDefinitionForManageDTO);
			}
			close(tRs);
		}
		catch (SQLException e)
		{
			log.error("Fail to execute SQL. SQL statement = " + tSQL, e);
			throw e;
		}
		finally
		{
			tJdbcHelper.releaseResource();
		}
		return tFromDefList;
	}
	
	/**
	 * Returns the design temp files saved by pUserOID in the category. A null or empty category
	 * OID matches files whose categoryOID is NULL or an empty string.
	 */
	private List fetchAllDesignTempFiles(String pCategoryOID, String pUserOID) throws SQLException, BaseException
	{
		List tFromDefList = new ArrayList();
		
		JDBCReadingHelper tJdbcHelper = new JDBCReadingHelper();
		PreparedStatement tPstmt = null;

		String tSQL = null;
		
		try
		{
			if ((pCategoryOID != null) && !("".equals(pCategoryOID)))
			{
				tSQL = "SELECT DesignTempFile.formDefinitionOID, DesignTempFile.formDefinitionId, DesignTempFile.formDefinitionName, DesignTempFile.userOID, DesignTempFile.createdTime "
					+ "FROM DesignTempFile "
					+ "WHERE DesignTempFile.userOID = ? AND DesignTempFile.categoryOID = ?";			
				tPstmt = tJdbcHelper.createPrepareStatement(tSQL);
				
				tPstmt.setString(1, pUserOID);
				tPstmt.setString(2, pCategoryOID);
			}
			else
			{
				tSQL = "SELECT DesignTempFile.formDefinitionOID, DesignTempFile.formDefinitionId, DesignTempFile.formDefinitionName, DesignTempFile.userOID, DesignTempFile.createdTime "
					+ "FROM DesignTempFile "
					+ "WHERE DesignTempFile.userOID = ? AND (DesignTempFile.categoryOID is Null OR DesignTempFile.categoryOID = '')";			
				tPstmt = tJdbcHelper.createPrepareStatement(tSQL);
				
				tPstmt.setString(1, pUserOID);
			}
					
			log.debug("Prepare to execute SQL. SQL statement = " + tSQL);
			ResultSet tRs = tPstmt.executeQuery();

			while (tRs.next())
			{
				FormDefinitionForManageDTO tFormDefinitionForManageDTO = new FormDefinitionForManageDTO();
				tFormDefinitionForManageDTO.setOID(tRs.getString("formDefinitionOID"));
				tFormDefinitionForManageDTO.setId(tRs.getString("formDefinitionId"));
				tFormDefinitionForManageDTO.setName(tRs.getString("formDefinitionName"));
				tFormDefinitionForManageDTO.setCreatedTime(tRs.getTimestamp("createdTime"));
				String tUserOID = tRs.getString("userOID");
				// The user lookup runs only for a non-empty user OID. The found user name is used
				// as both checkout user name and author name.
				if (tUserOID != null && tUserOID.length() > 0)
				{
					List tIdAndNameList = getUserIdAndNameByOID(tUserOID);
					if (tIdAndNameList != null && tIdAndNameList.size() == 2)
					{
						tFormDefinitionForManageDTO.setCheckoutUserId((String)tIdAndNameList.get(0));
						tFormDefinitionForManageDTO.setCheckoutUserName((String)tIdAndNameList.get(1));
						tFormDefinitionForManageDTO.setAuthorName((String)tIdAndNameList.get(1));
					}
				}
				// Every design temp file is marked TEMPORARY_SAVE, which sets it apart from the
				// form definitions added to the same category.
				tFormDefinitionForManageDTO.setCmItemState(CmItemStateType.TEMPORARY_SAVE);
				tFromDefList.add(tFormDefinitionForManageDTO);
			}
			close(tRs);
		}
		catch (SQLException e)
		{
			log.error("Fail to execute SQL. SQL statement = " + tSQL, e);
			throw e;
		}
		finally
		{
			tJdbcHelper.releaseResource();
		}
		return tFromDefList;
	}
	
	/**
	 * Returns the id and userName of the first matching user as a two-element list, or an empty
	 * list when no row matches. Callers check for size 2 before reading it.
	 */
	private List getUserIdAndNameByOID(String pUserOID) throws SQLException, BaseException
	{
		List tResultList = new ArrayList();
		
		String tSQL = "SELECT id, userName FROM Users WHERE OID = ? ";
		
		JDBCReadingHelper tJdbcHelper = new JDBCReadingHelper();
		PreparedStatement tPstmt = null;
		try
		{
			tPstmt = tJdbcHelper.createPrepareStatement(tSQL);
			tPstmt.setString(1, pUserOID);
			ResultSet tRs = tPstmt.executeQuery();

			if (tRs.next())
			{
				tResultList.add(tRs.getString("id"));
				tResultList.add(tRs.getString("userName"));
			}
			close(tRs);
		}
		catch (SQLException e)
		{
			log.error("Fail to execute SQL. SQL statement = " + tSQL, e);
			throw e;
		}
		finally
		{
			tJdbcHelper.releaseResource();
		}
		return tResultList;
	}


}
