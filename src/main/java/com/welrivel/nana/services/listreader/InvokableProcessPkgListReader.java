/*
 * Lists the released process packages whose process definition is valid at this moment and that a
 * given user may invoke, each with the user's organization units from which it may be invoked.
 * getInvokableProcessPkgList stores the user OID and locale in fields, then calls read() and
 * makeListResultsTO, while readList does the work. readList runs one query for the valid packages
 * and looks up each package's invoke authority. No authority or a free one admits all the user's
 * valid units, a matching employee or group id does the same, and otherwise only units whose
 * function definition, own id or a super unit is listed are admitted. Authorized packages with at
 * least one unit get their details from a second query and are collected in
 * CanInvokePackageDTOList, which marks repeated ids with version suffixes. Per-call state (current
 * user, current authority, canInvokeThisPackage) and the per-user id caches live in fields, so
 * calls on one instance must not overlap.
 */
package com.welrivel.nana.services.listreader;

import com.welrivel.nana.data_transfer.OrganizationUnitForInvokingListDTO;
import com.welrivel.nana.data_transfer.ProcessPackageForListDTO;
import com.welrivel.nana.domain.organization.Function;
import com.welrivel.nana.domain.organization.FunctionDefinition;
import com.welrivel.nana.domain.organization.OrganizationUnit;
import com.welrivel.nana.domain.organization.OrganizationUnitProperty;
import com.welrivel.nana.domain.organization.OrganizationUnitType;
import com.welrivel.nana.domain.organization.User;
import com.welrivel.nana.domain.workflow_definition.PackageInvokeAuthority;
import com.welrivel.nana.domain.workflow_definition.ProcessPackage;
import com.welrivel.nana.domain.workflow_definition.enumTypes.PublicationStatusType;
import com.welrivel.nana.domain.workflow_definition.enumTypes.UserDefineMode;
import com.welrivel.nana.domain.workflow_definition.enumTypes.UserInputSubjectType;
import com.welrivel.nana.persistence.JDBCReadingHelper;
import com.welrivel.nana.persistence.LockType;
import com.welrivel.nana.persistence.ObjectNotFoundException;
import com.welrivel.nana.persistence.PersistenceException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.util.BaseException;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * <p>
 * Reads the released and currently valid process packages that a user may
 * invoke, together with the organization units from which the user may invoke
 * each of them.
 * 
 * <p>
 * ProcessPackageForListDTO holds maps of the invokable organization units for
 * display. The map key has the form
 * '[organizationId_organizationName] unitId_unitName'.
 */
public class InvokableProcessPkgListReader
    extends AbstractListReader
{
    // Declarations --------------------------------------------------------

    /** Java Serial Version UID. */
    private static final long serialVersionUID = 1L;

    /** Logger */
    private static NaNaLog log = NaNaLogFactory
        .getLog(InvokableProcessPkgListReader.class);

    // ...............................................................................................
    // PRIVATE PROPERTIES:

    /** user OID */
    private String userOID = null;

    /** Current user */
    private User currentUser = null;

    /**
     * Map key = user OID, Value = set of "organizationId~~employeeId" strings
     */
    private Map organizationEmployeeIds = new HashMap();

    /**
     * Map key = user OID, Value = set of "organizationId~~groupId" strings
     */
    private Map organizationGroupIds = new HashMap();

    /** PackageInvokeAuthority */
    private PackageInvokeAuthority packageInvokeAuthority = null;

    /**
     * The Locale which will be used
     */
    private Locale locale = null;

    /**
     * Check whether can Invoke This Package or not.
     */
    private boolean canInvokeThisPackage = false;

    // Methods -------------------------------------------------------------

    /**
     * @param pUserOID
     * @param pLocale
     * @return
     * @throws Exception
     */
    public ListResultsTO getInvokableProcessPkgList(final String pUserOID,
        final Locale pLocale)
        throws Exception
    {
        // readList takes the user from userOID and the locale from the locale field, so both are
        // stored before read() is called; a null locale leaves bundleContainer out of the
        // package-detail query.
        this.userOID = pUserOID;
        this.locale = pLocale;
        read();
        return makeListResultsTO();
    }

    /*
     * (non-Javadoc) Reimplement readList() of AbstractListReader (template
     * method pattern)
     */
    protected List readList()
        throws SQLException, BaseException
    {
        // Collects the packages that pass every check; it appends version suffixes when two kept
        // packages share an id, and its list is what readList returns.
        final CanInvokePackageDTOList tCanInvokePackageDTOList = new CanInvokePackageDTOList();
        // Assigned only in the branch where the employee check fails, and always overwritten
        // before it is tested, so one package's group result never decides another's.
        boolean tHasGroupCanInvoke = false;
        // Find User Object
        try {
            if (log.isDebugEnabled())
                log.debug("Begin find User, OID:" + this.userOID);

            // The user is loaded first because the employee and group lookups and both unit
            // builders work from this object; a missing user aborts the whole read with a
            // BaseException rather than yielding an empty list.
            this.currentUser =
                (User) getObjectHelper().findByPrimaryKey(User.class,
                this.userOID, LockType.NOLOCK);
            if (log.isDebugEnabled())
                log.debug("End find User.Current user name="
                    + this.currentUser.getName());

        }
        catch (ObjectNotFoundException e) {
            log.error("Object User not found. UserOID = " + this.userOID);
            throw new BaseException("Object User not found. UserOID = "
                + this.userOID, e);
        }
        catch (PersistenceException e) {
            // Other persistence failures are wrapped with the helper's class name and the failed
            // method name.
            throw new BaseException(getObjectHelper().getClass().getName(),
                "findByPrimaryKey()", e);
        }

        // validated & released ProcessPackage
        if (log.isDebugEnabled())
            log.debug("Begin find ProcessPackage");

        // Picks packages whose RedefinableHeader is RELEASED and whose linked process definition
        // with the same id has a validity window containing now. The four placeholders all take
        // one timestamp; an unset end counts as open, and both ends unset means always valid.
        // Example: validFrom yesterday with validTo null passes the first branch, and validFrom
        // null with validTo tomorrow passes the second. A package linked to several definitions
        // can appear in more than one row.
        final StringBuffer tSqlCmd =
            new StringBuffer(
                "select ProcessPackage.OID, ProcessPackage.packageInvokeAuthorityOID, ProcessPackage.userDefineMode, ProcessPackage.userInputSubject, ProcessPackage.subjectTemplet ")
                    .append("from   RedefinableHeader, ProcessPackage, ProcessPackage_ProcessDef, ProcessDefinition ,ProcessDefinitionHeader ")
                    .append("where  RedefinableHeader.OID = ProcessPackage.redefinableHeaderOID and ")
                    .append("       RedefinableHeader.publicationStatus = '")
                    .append("RELEASED")
                    .append("' and ")
                    .append("       ProcessPackage.OID = ProcessPackage_ProcessDef.ProcessPackageOID and ")
                    .append("       ProcessPackage_ProcessDef.ProcessDefinitionOID = ProcessDefinition.OID and ")
                    .append("       ProcessPackage.id = ProcessDefinition.id and ")
                    .append("       ProcessDefinition.headerOID = ProcessDefinitionHeader.OID and ")
                    .append("       ((ProcessDefinitionHeader.validFrom <= ? and (ProcessDefinitionHeader.validTo is Null or ProcessDefinitionHeader.validTo >= ?)) ")
                    .append("       or (ProcessDefinitionHeader.validTo >= ? and (ProcessDefinitionHeader.validFrom is Null or ProcessDefinitionHeader.validFrom <= ?)) ")
                    .append("       or (ProcessDefinitionHeader.validTo is Null and ProcessDefinitionHeader.validFrom is Null) )");
        // Detail query for a single package OID, run only for authorized packages: the header
        // gives the description, RedefinableHeader the version and ProcessPackageCmItem the
        // category OID.
        final StringBuffer tSqlForProcessPackage =
            new StringBuffer(
                "select ProcessPackage.OID processPackageOID, ")
                    .append("       ProcessPackage.id processPackageId, ")
                    .append("       ProcessPackage.processPackageName processPackageName, ")
                    .append("       ProcessPackage.firstActIsReqstPerform, ")
                    .append("       ProcessPackageHeader.description description, ")
                    .append("       RedefinableHeader.version version, ")
                    .append("       ProcessPackageCmItem.categoryOID categoryOID ");
        // bundleContainer is selected only when a locale is set, which is when
        // getProcessPackageName needs it for a localized name.
        if (this.getLocale() != null)
            tSqlForProcessPackage
                .append(", ProcessPackage.bundleContainer ");

        tSqlForProcessPackage.append("from   ProcessPackage , ProcessPackageHeader, ")
            .append("       RedefinableHeader ,ProcessPackageCmItem ")
            .append("where  ProcessPackage.headerOID = ProcessPackageHeader.OID and ")
            .append("       ProcessPackage.redefinableHeaderOID = RedefinableHeader.OID and ")
            .append("       ProcessPackage.containerOID = ProcessPackageCmItem.OID and ")
            .append("       ProcessPackage.OID = ?");

        // fetch ProcessPackageCategory
        final StringBuffer tSqlForProcessPackageCategory =
            new StringBuffer(
                "select OID, packageCategoryName ")
                    .append("from   ProcessPackageCategory ").append(
                        "where  OID = ? ");

        // One helper creates every prepared statement here and in the helper methods; its
        // releaseResource call in the finally block runs whether the read succeeds or fails.
        final JDBCReadingHelper tJdbcHelper = new JDBCReadingHelper();
        PreparedStatement tSqlCmdPrepStmt = null;
        // The detail and category statements start null and are prepared on first use below, so
        // each is created at most once per call and not at all if no package needs it.
        PreparedStatement tProcessPackageStmt = null;
        PreparedStatement tProcessPackageCategoryStmt = null;
        try {
            tSqlCmdPrepStmt = tJdbcHelper.createPrepareStatement(tSqlCmd.toString());

            // A single instant is bound to all four placeholders, so every bound in the validity
            // test is compared against the same time.
            final Timestamp tNow = new Timestamp(System.currentTimeMillis()); // Date(now)

            tSqlCmdPrepStmt.setTimestamp(1, tNow);
            tSqlCmdPrepStmt.setTimestamp(2, tNow);
            tSqlCmdPrepStmt.setTimestamp(3, tNow);
            tSqlCmdPrepStmt.setTimestamp(4, tNow);

            // find released process packages valid now
            final ResultSet tValidPackagesRS = tSqlCmdPrepStmt.executeQuery();
            if (log.isDebugEnabled())
                log.debug("End find ProcessPackage");

            /* create data for ListResult */
            ResultSet tProcessPackageRS = null;
            ProcessPackageForListDTO processPackageForListDTO = null;
            String tProcessPackageOID = null;
            String tPackageInvokeAuthorityOID = null;
            // Declared outside the loop and reset to the default at the top of each row, so a mode
            // parsed for one package never carries into the next.
            UserDefineMode tUserDefineMode =
                ProcessPackage.DEFAULT_USER_DEFINE_MODE;
            int tValue = 0;
            String tUserDefineModeValue = null;
            // For each valid row: resolve the authority, decide authorization while collecting
            // units, then fill in details and keep the DTO only if it ended up with at least one
            // unit.
            while (tValidPackagesRS.next())
            {
                // ProcessPackageForListDTO initialization
                this.canInvokeThisPackage = false;
                // Together with the cleared flag, the mode default and a fresh DTO are set per row
                // so no authorization result, mode or unit from the previous package survives.
                tUserDefineMode = ProcessPackage.DEFAULT_USER_DEFINE_MODE;
                processPackageForListDTO = new ProcessPackageForListDTO();

                // The package OID from the valid-packages row is the key for the detail query
                // below.
                tProcessPackageOID = tValidPackagesRS.getString("OID");
                tPackageInvokeAuthorityOID =
                    tValidPackagesRS.getString("packageInvokeAuthorityOID");
                // Only a 32-character OID is looked up; anything else, including null or an empty
                // string, sets the authority to null, which the check below treats as open access
                // for all the user's valid units.
                if (tPackageInvokeAuthorityOID != null
                    && tPackageInvokeAuthorityOID.length() == 32)
                {
                    try {
                        if (log.isDebugEnabled())
                            log.debug("Begin find PackageInvokeAuthority, OID:"
                                + tPackageInvokeAuthorityOID);

                        // Kept in a field because addOrganizationUnitCanInvoke reads it from
                        // there; every row either reassigns it here or clears it in the else
                        // branch, so no earlier package's authority is reused.
                        this.packageInvokeAuthority =
                            (PackageInvokeAuthority) getObjectHelper()
                                .findByPrimaryKey(
                                    PackageInvokeAuthority.class,
                                    tPackageInvokeAuthorityOID,
                                    LockType.NOLOCK);

                        if (log.isDebugEnabled())
                            log.debug("End find PackageInvokeAuthority.");

                    }
                    catch (ObjectNotFoundException e) {
                        // A dangling authority OID aborts the whole list instead of skipping just
                        // this package.
                        throw new BaseException(
                            "Object PackageInvokeAuthority not found."
                                + "OID = " + tPackageInvokeAuthorityOID, e);
                    }
                    catch (PersistenceException e) {
                        throw new BaseException(
                            getObjectHelper().getClass().getName(),
                            "findByPrimaryKey()", e);
                    }
                }
                else
                    this.packageInvokeAuthority = null;

                // packageInvokeAuthority
                if (this.packageInvokeAuthority != null
                    && !this.packageInvokeAuthority.isFree())
                {
                    if (log.isDebugEnabled())
                        log
                            .debug("packageInvokeAuthority found. check authority. ProcessPackageOID : "
                                + tProcessPackageOID);

                    // The employee check comes first; the user's "organizationId~~employeeId"
                    // strings are fetched once per user OID and cached, then matched against the
                    // authority's user list.
                    final Set tOrganizationEmployeeIds =
                        fetchOrganizationEmployeeId(tJdbcHelper, this.currentUser.getOID());
                    // A match on any one employee id grants the package from all of the user's
                    // valid units, not only units of the matching organization.
                    if (this.packageInvokeAuthority
                        .inUserList(tOrganizationEmployeeIds))
                    {
                        if (log.isDebugEnabled())
                            log.debug("This user is authorized.");

                        this.canInvokeThisPackage = true;
                        addAllOrganizationUnit(processPackageForListDTO);

                        if (log.isDebugEnabled()) {
                            log.debug("Department MAP size :"
                                + processPackageForListDTO.getCanInvokeDepartmentUnits()
                                    .size());
                            log.debug("Project MAP size :"
                                + processPackageForListDTO.getCanInvokeProjectUnits()
                                    .size());
                        }
                    }
                    else {
                        if (log.isDebugEnabled()) {
                            log.debug("This user is not authorized.");
                            log.debug("Check group authority.");
                        }

                        // Groups are consulted only after the employee check fails; the set holds
                        // "organizationId~~groupId" strings, the form passed to inGroupList.
                        final Set tOrganizationGroupIds =
                            fetchOrganizationGroupId(tJdbcHelper, this.currentUser.getOID());
                        tHasGroupCanInvoke =
                            this.packageInvokeAuthority
                                .inGroupList(tOrganizationGroupIds);
                        if (tHasGroupCanInvoke) {
                            if (log.isDebugEnabled())
                                log.debug("This Group is authorized.");

                            this.canInvokeThisPackage = true;
                            addAllOrganizationUnit(processPackageForListDTO);
                        }
                        else {
                            if (log.isDebugEnabled()) {
                                log.debug("check department authority.");
                            }
                            // Neither user nor group matched, so units are admitted one function
                            // at a time; this call sets canInvokeThisPackage when any function
                            // qualifies, and otherwise the flag stays false and the package is
                            // skipped.
                            addOrganizationUnitCanInvoke(tJdbcHelper, processPackageForListDTO);
                            if (log.isDebugEnabled()) {
                                log.debug("check project authority.");
                            }
                        }
                    }
                }
                else {
                    if (log.isDebugEnabled())
                        log
                            .debug(" No packageInvokeAuthority found. every one can invoke this processpackage, OID : "
                                + tProcessPackageOID);
                    // A missing authority, or one marked free, lets anyone invoke, so every valid
                    // unit of the user is offered.
                    this.canInvokeThisPackage = true;
                    addAllOrganizationUnit(processPackageForListDTO);
                }

                // The flag can have been set here in readList or inside
                // addOrganizationUnitCanInvoke; only then are details fetched.
                if (this.canInvokeThisPackage) {
                    if (log.isDebugEnabled())
                        log
                            .debug("canInvokeThisPackage = true, begin to send data to DTO");

                    // Prepared on the first authorized package and reused for later ones with only
                    // the OID parameter rebound.
                    if (tProcessPackageStmt == null)
                        tProcessPackageStmt = tJdbcHelper.createPrepareStatement(tSqlForProcessPackage
                            .toString());

                    tProcessPackageStmt.setString(1, tProcessPackageOID);
                    tProcessPackageRS = tProcessPackageStmt.executeQuery();
                    // If the detail joins find no row, the DTO keeps its defaults and is still
                    // judged below by its unit count.
                    if (tProcessPackageRS.next()) {
                        processPackageForListDTO.setOID(tProcessPackageRS.getString("processPackageOID"));
                        processPackageForListDTO.setId(tProcessPackageRS.getString("processPackageId"));
                        // With a locale the name comes from the resource bundle column; see
                        // getProcessPackageName.
                        processPackageForListDTO.setName(getProcessPackageName(tProcessPackageRS));

                        // Any value other than 1 leaves the DTO's own default for this flag.
                        if (tProcessPackageRS.getInt("firstActIsReqstPerform") == 1)
                            processPackageForListDTO.setFirstActIsReqstPerform(true);

                        processPackageForListDTO.setDescription(getClob(
                            tProcessPackageRS,
                            "description"));
                        // Status is set without reading a column because the outer query returns
                        // only RELEASED packages.
                        processPackageForListDTO.setPublicationStatus(PublicationStatusType.RELEASED);
                        processPackageForListDTO.setVersion(tProcessPackageRS.getInt("version"));

                        // The mode, subject type and template come from the outer valid-packages
                        // row, since only that query selects them.
                        tUserDefineModeValue =
                            tValidPackagesRS.getString("userDefineMode");
                        // A recognized mode replaces the default set at the top of the loop; if
                        // valueOf returns null the default stays.
                        if (UserDefineMode.valueOf(tUserDefineModeValue) != null)
                            tUserDefineMode =
                                UserDefineMode.valueOf(tUserDefineModeValue);
                        processPackageForListDTO.setUserDefineMode(tUserDefineMode);

                        // An unknown numeric subject type maps to null and falls back to the
                        // package default just below.
                        tValue = tValidPackagesRS.getInt("userInputSubject");
                        UserInputSubjectType tIsUserInputSubject =
                            UserInputSubjectType.valueOf(tValue);
                        if (tIsUserInputSubject == null)
                            tIsUserInputSubject =
                                ProcessPackage.DEFAULT_USER_INPUT_SUBJECT_TYPE;
                        processPackageForListDTO.setIsUserInputSubject(tIsUserInputSubject);
                        // The template is copied only when users may or must define the subject
                        // and the column is not null; in other modes it stays unset.
                        if (UserInputSubjectType.ALLOW_DEFINE
                            .equals(tIsUserInputSubject)
                            || UserInputSubjectType.MUST_DEFINE
                                .equals(tIsUserInputSubject))
                        {
                            if (tValidPackagesRS.getString("subjectTemplet") != null)
                                processPackageForListDTO.setSubjectTemplet(tValidPackagesRS.getString("subjectTemplet"));
                        }

                        // ProcessPackage category
                        final String tCategoryOID =
                            tProcessPackageRS.getString("categoryOID");

                        // A null or blank category OID skips the category query and gives an empty
                        // name with a null OID, the same outcome as an OID with no matching
                        // category row.
                        if (tCategoryOID != null && tCategoryOID.trim().length() > 0)
                        {
                            // Prepared on first need and reused for later packages with only the
                            // category OID rebound.
                            if (tProcessPackageCategoryStmt == null)
                                tProcessPackageCategoryStmt = tJdbcHelper.createPrepareStatement(tSqlForProcessPackageCategory.toString());

                            tProcessPackageCategoryStmt.setString(1, tCategoryOID);
                            final ResultSet tProcessPackageCategoryRS =
                                tProcessPackageCategoryStmt.executeQuery();

                            if (tProcessPackageCategoryRS.next()) {
                                processPackageForListDTO.setCategoryName(tProcessPackageCategoryRS.getString("packageCategoryName"));
                                processPackageForListDTO.setCategoryOID(tProcessPackageCategoryRS.getString("OID"));
                            }
                            else {
                                processPackageForListDTO.setCategoryName("");
                                processPackageForListDTO.setCategoryOID(null);
                            }

                            // The category result set is closed per package, because the statement
                            // is executed again for the next one.
                            tProcessPackageCategoryRS.close();
                        }
                        else {
                            processPackageForListDTO.setCategoryName("");
                            processPackageForListDTO.setCategoryOID(null);
                        }
                    }
                    // Called after the if, so the detail result set is closed whether or not a row
                    // was found.
                    close(tProcessPackageRS);

                    // Counts units in both maps; e.g. 2 departments and 0 projects gives 2 and the
                    // package is kept, while 0 and 0 logs an info line and drops a package that
                    // passed the authority check.
                    final int tCanInvokeCount =
                        processPackageForListDTO.getCanInvokeDepartmentUnits()
                            .size()
                            + processPackageForListDTO.getCanInvokeProjectUnits()
                                .size();

                    if (tCanInvokeCount <= 0) {
                        if (log.isInfoEnabled())
                            log
                                .info("There are no invokable units for ProcesPackage:"
                                    + processPackageForListDTO.getId()
                                    + ", User:" + this.currentUser.getId());
                    }
                    else
                    // package can be display
                        tCanInvokePackageDTOList.addPackageDTO(processPackageForListDTO);

                    if (log.isDebugEnabled())
                        log.debug("DTO has add to the list.");
                }
            }
            tValidPackagesRS.close();
        }
        catch (final SQLException e) {
            // SQL errors are logged and rethrown unchanged; other exceptions pass through without
            // this log entry.
            log.error("Can not complete valid and authoried package search.", e);
            throw e;
        }
        finally {
            tJdbcHelper.releaseResource();
        }

        // DTOs appear in the order of the valid-packages query, with names suffixed where ids
        // repeat.
        return tCanInvokePackageDTOList.getPackageDTOList();
    }

    /**
     * @param pRs
     *            a JDBC resultset with the localeKey for reading in resource
     *            bundle
     * @return process package name from resource bundle
     * @throws SQLException
     */
    private String getProcessPackageName(final ResultSet pRs)
        throws SQLException
    {
        // Passes the current locale, the plain name column, the bundle column and the key "name"
        // to RsrcBundleListHelper; readList adds the bundle column to the select only when a
        // locale is set.
        return RsrcBundleListHelper.getInstance().getValueByLocale(
            this.getLocale(),
            pRs,
            "processPackageName",
            "bundleContainer",
            "name");
    }

    /**
     * Add all valid organization units which the current user belongs to
     * 
     * @param pPprocessPackageForListDTO
     *            a processPackageForListDTO
     */
    private void addAllOrganizationUnit(final ProcessPackageForListDTO pPprocessPackageForListDTO)
    {
        if (log.isDebugEnabled())
            log.debug("Call into addAllOrganizationUnit");

        // Walks every organization unit of the current user, skips invalid ones, and files each
        // remaining unit in the department or project map of the DTO under its display key.
        final Iterator tIterOrganizationUnits =
            this.currentUser.iteratorOrganizationUnits();
        OrganizationUnit tOrganizationUnit = null;
        String tName = null;
        OrganizationUnitType tOrganizationUnitType = null;
        // Counts every unit the iterator returns, invalid ones included, and is used only in debug
        // messages.
        int tCount = 0;

        while (tIterOrganizationUnits.hasNext())
        {
            tCount++;
            tOrganizationUnit = (OrganizationUnit) tIterOrganizationUnits.next();
            if (!tOrganizationUnit.isValid())
                continue;

            // Looks for the user's occupied function in this unit to take its isMain flag; the
            // loop stops at the first match, and a unit with no function gets isMain false.
            Iterator tIterFunctions = this.currentUser.iteratorOccupiedFunctions();
            Function tTempFunction = null;
            Function tFunction = null;
            while (tIterFunctions.hasNext() && tFunction == null)
            {
                tTempFunction = (Function) tIterFunctions.next();
                if (tTempFunction.getOrganizationUnitOID()
                    .equals(tOrganizationUnit.getOID()))
                    tFunction = tTempFunction;
            }

            // Display key of the form in the class comment; e.g. organization "01" named "Head"
            // and unit "D7" named "Sales" give "[01_Head] D7_Sales".
            tName =
                "["
                    + tOrganizationUnit.getOrganization().getId()
                    + "_"
                    + tOrganizationUnit.getOrganization().getName()
                    + "] "
                    + tOrganizationUnit.getId()
                    + "_"
                    + tOrganizationUnit.getName();
            if (log.isDebugEnabled())
                log.debug("OrganizationUnit Name : " + tName);

            tOrganizationUnitType = tOrganizationUnit.getType();

            final OrganizationUnitForInvokingListDTO tOrganizationUnitForInvokingListDTO =
                new OrganizationUnitForInvokingListDTO();
            if (tFunction != null)
                tOrganizationUnitForInvokingListDTO.setIsMain(tFunction.getIsMain());
            else
                tOrganizationUnitForInvokingListDTO.setIsMain(false);

            tOrganizationUnitForInvokingListDTO.setOID(tOrganizationUnit.getOID());
            tOrganizationUnitForInvokingListDTO.setId(tOrganizationUnit.getId());
            tOrganizationUnitForInvokingListDTO.setName(tOrganizationUnit.getName());
            tOrganizationUnitForInvokingListDTO.setOrgId(tOrganizationUnit.getOrganization()
                .getId());
            tOrganizationUnitForInvokingListDTO.setOrgName(tOrganizationUnit.getOrganization()
                .getName());
            tOrganizationUnitForInvokingListDTO.setOrgUnitType(tOrganizationUnitType);

            // Keeps only properties of the unit's own organization; when several match, the last
            // one iterated wins, and when none match the property stays null.
            String tProperty = null;
            for (Iterator tOrgUnitPropertyIter = tOrganizationUnit
                .getProperties().iterator(); tOrgUnitPropertyIter.hasNext();) {
                OrganizationUnitProperty tOrgUnitProperty =
                    (OrganizationUnitProperty) tOrgUnitPropertyIter.next();
                if (tOrganizationUnit.getOrganizationOID().equals(
                    tOrgUnitProperty.getOrganizationOID()))
                {
                    tProperty = tOrgUnitProperty.getName();
                    // A non-blank description is appended in parentheses, e.g. name "Cost" with
                    // description "north" gives "Cost (north)".
                    if (tOrgUnitProperty.getDescription() != null
                        && !tOrgUnitProperty.getDescription().trim().equals(""))
                    {
                        tProperty += " (" + tOrgUnitProperty.getDescription() + ")";
                    }
                }
            }
            tOrganizationUnitForInvokingListDTO.setProperty(tProperty);

            // Only DEPARTMENT and PROJECT are accepted; any other type, including null, throws
            // ServiceException and ends the whole read.
            if (OrganizationUnitType.DEPARTMENT.equals(tOrganizationUnitType))
            {
                pPprocessPackageForListDTO.addCanInvokeDepartmentUnits(tName,
                    tOrganizationUnitForInvokingListDTO);
                if (log.isDebugEnabled())
                    log.debug("" + tCount + "add DEPARTMENT : " + tName);
            }
            else if (OrganizationUnitType.PROJECT.equals(tOrganizationUnitType))
            {
                if (log.isDebugEnabled())
                    log.debug("" + tCount + "add PROJECT : " + tName);
                pPprocessPackageForListDTO.addCanInvokeProjectUnits(tName,
                    tOrganizationUnitForInvokingListDTO);
            }
            else
                throw new ServiceException("The OrganizationUnitType is invalid.");
        }

        if (log.isDebugEnabled())
            log.debug("Add " + tCount
                + "Departments(ProjectS) for invoking unit.");
    }

    /**
     * Add the organization units from which the current user may invoke the
     * package, checking the function definitions, the units and their super
     * units against the package invoke authority.
     * 
     * @param pJdbcHelper
     *            JDBCReadingHelper
     * @param pProcessPackageForListDTO
     *            ProcessPackageForListDTO
     * @throws SQLException
     * @throws PersistenceException
     */
    private void addOrganizationUnitCanInvoke(
        final JDBCReadingHelper pJdbcHelper,
        final ProcessPackageForListDTO pProcessPackageForListDTO)
        throws SQLException, PersistenceException
    {
        // Works from the user's occupied functions rather than units, so a unit held through two
        // functions is checked once per function.
        Iterator tIterFunctions = this.currentUser.iteratorOccupiedFunctions();
        Function tFunction = null;
        FunctionDefinition tFunctionDefinition = null;
        OrganizationUnit tOrganizationUnit = null;
        OrganizationUnitType tOrganizationUnitType = null;
        boolean tThisOrgUnitCanInvokeThisPackage = false;
        // Both "" and null mean no parent in the walk below.
        String tSuperUnitOID = "";
        String tCurrentOrganizationUnitOID = "";
        String tCurrentOrganizationUnitId = "";
        String tCurrentOrganizationId = "";

        // Fetches a unit's id, parent OID and organization id by OID; validType = 1 limits it to
        // valid units, so an ancestor outside that filter returns no row and ends the walk.
        final StringBuffer tSelectSuperUnitStatement = new StringBuffer();
        tSelectSuperUnitStatement
            .append("select OrganizationUnit.OID as organizationUnitOID, OrganizationUnit.id as organizationUnitId, ")
            .append(" OrganizationUnit.superUnitOID, Organization.id as organizationId ")
            .append(" from OrganizationUnit, Organization ")
            .append(" where OrganizationUnit.OID = ?")
            .append(" and OrganizationUnit.organizationOID = Organization.OID")
            .append(" and OrganizationUnit.validType = 1 ");
        PreparedStatement tSelectSuperUnitPrepStmt = null;
        // Tracks first use so clearParameters is called only before the statement is reused.
        boolean tHasUsedSelectSuperUnitPrepStmt;

        // Preparation failures are logged with the SQL and rethrown before any function is
        // examined.
        try {
            tSelectSuperUnitPrepStmt =
                pJdbcHelper.createPrepareStatement(tSelectSuperUnitStatement.toString());
            tHasUsedSelectSuperUnitPrepStmt = false;
        }
        catch (final PersistenceException e) {
            log
                .error(
                    "Error occurred while invoking JDBCReadingHelper.createPrepareStatement(String),SQL = "
                        + tSelectSuperUnitStatement.toString(),
                    e);
            throw e;
        }

        ResultSet tRS; // tmp variable

        while (tIterFunctions.hasNext())
        {
            tThisOrgUnitCanInvokeThisPackage = false;
            tFunction = (Function) tIterFunctions.next();
            tFunctionDefinition = tFunction.getDefinition();
            tOrganizationUnit = tFunction.getOrganizationUnit();
            // Functions in invalid units are skipped entirely.
            if (!tOrganizationUnit.isValid())
                continue;
            tCurrentOrganizationUnitOID = tOrganizationUnit.getOID();
            tCurrentOrganizationUnitId = tOrganizationUnit.getId();
            tCurrentOrganizationId =
                tOrganizationUnit.getOrganization().getId();
            tSuperUnitOID = tOrganizationUnit.getSuperUnitOID();

            // Three checks in order: the function definition's name qualified by organization id,
            // then the unit itself, then its ancestors; keys look like "01~~Manager" or "01~~D7".
            if (this.packageInvokeAuthority
                .inFunctionDefList(tCurrentOrganizationId
                    + "~~"
                    + tFunctionDefinition.getName()))
                tThisOrgUnitCanInvokeThisPackage = true;
            else if (this.packageInvokeAuthority
                .inOrganizationUnitList(tCurrentOrganizationId
                    + "~~"
                    + tCurrentOrganizationUnitId))
                tThisOrgUnitCanInvokeThisPackage = true;
            else
                // walk up the super units until one is authorized
                while (!"".equals(tSuperUnitOID)
                    && tSuperUnitOID != null
                    && !tThisOrgUnitCanInvokeThisPackage)
                {
                    if (!tHasUsedSelectSuperUnitPrepStmt)
                        tHasUsedSelectSuperUnitPrepStmt = true;
                    else
                        tSelectSuperUnitPrepStmt.clearParameters();
                    // Each step moves to the parent: its row supplies the next parent OID and the
                    // ids to test. Example: D7 has parent D1 whose parent is null; if "01~~D1" is
                    // listed the loop stops with the flag set, otherwise the parent becomes null
                    // after D1 and the loop ends. A missing row also ends it.
                    tCurrentOrganizationUnitOID = tSuperUnitOID;
                    tSelectSuperUnitPrepStmt
                        .setString(1, tCurrentOrganizationUnitOID);
                    tRS = tSelectSuperUnitPrepStmt.executeQuery();
                    if (tRS.next())
                    {
                        tSuperUnitOID = tRS.getString("superUnitOID");
                        tCurrentOrganizationId =
                            tRS.getString("organizationId");
                        tCurrentOrganizationUnitId =
                            tRS.getString("organizationUnitId");
                        // Ancestors are matched only against the unit list, never against function
                        // definitions.
                        if (this.packageInvokeAuthority
                            .inOrganizationUnitList(tCurrentOrganizationId
                                + "~~"
                                + tCurrentOrganizationUnitId))
                            tThisOrgUnitCanInvokeThisPackage = true;
                    }
                    else
                        tSuperUnitOID = null;
                    tRS.close();
                }

            // Whichever check matched, the unit added is the one the function belongs to, not the
            // ancestor; a match on D1 adds D7.
            if (tThisOrgUnitCanInvokeThisPackage)
            {
                // Setting the shared field tells readList that at least one unit qualified.
                this.canInvokeThisPackage = true;

                final String tName =
                    "["
                        + tOrganizationUnit.getOrganization().getId()
                        + "_"
                        + tOrganizationUnit.getOrganization().getName()
                        + "] "
                        + tOrganizationUnit.getId()
                        + "_"
                        + tOrganizationUnit.getName();
                tOrganizationUnitType = tOrganizationUnit.getType();

                final OrganizationUnitForInvokingListDTO tOrganizationUnitForInvokingListDTO =
                    new OrganizationUnitForInvokingListDTO();
                // isMain comes straight from the function under test, unlike
                // addAllOrganizationUnit, which has to search for it.
                tOrganizationUnitForInvokingListDTO.setIsMain(tFunction.getIsMain());
                tOrganizationUnitForInvokingListDTO.setOID(tOrganizationUnit.getOID());
                tOrganizationUnitForInvokingListDTO.setId(tOrganizationUnit.getId());
                tOrganizationUnitForInvokingListDTO.setName(tOrganizationUnit.getName());
                tOrganizationUnitForInvokingListDTO.setOrgId(tOrganizationUnit.getOrganization()
                    .getId());
                tOrganizationUnitForInvokingListDTO.setOrgName(tOrganizationUnit.getOrganization()
                    .getName());
                tOrganizationUnitForInvokingListDTO.setOrgUnitType(tOrganizationUnitType);

                // Same choice of property as in addAllOrganizationUnit, except that no description
                // is appended.
                String tProperty = null;
                for (Iterator tOrgUnitPropertyIter = tOrganizationUnit
                    .getProperties().iterator(); tOrgUnitPropertyIter
                    .hasNext();) {
                    OrganizationUnitProperty tOrgUnitProperty =
                        (OrganizationUnitProperty) tOrgUnitPropertyIter.next();
                    if (tOrganizationUnit.getOrganizationOID().equals(
                        tOrgUnitProperty.getOrganizationOID()))
                        tProperty = tOrgUnitProperty.getName();
                }

                tOrganizationUnitForInvokingListDTO.setProperty(tProperty);

                // Same type rule: anything but DEPARTMENT or PROJECT throws ServiceException.
                if (OrganizationUnitType.DEPARTMENT
                    .equals(tOrganizationUnitType))
                    pProcessPackageForListDTO.addCanInvokeDepartmentUnits(
                        tName, tOrganizationUnitForInvokingListDTO);
                else if (OrganizationUnitType.PROJECT
                    .equals(tOrganizationUnitType))
                    pProcessPackageForListDTO.addCanInvokeProjectUnits(tName,
                        tOrganizationUnitForInvokingListDTO);
                else
                    throw new ServiceException(
                        "The OrganizationUnitType is invalid.");

            }
        }

        // The super-unit statement serves every function of the user and is closed once after the
        // loop.
        close(tSelectSuperUnitPrepStmt);

        if (log.isDebugEnabled())
            log.debug("addOrganizationUnitCanInvoke() end.");
    }

    /**
     * Fetch the "organizationId~~employeeId" strings of the given user.
     */
    private Set fetchOrganizationEmployeeId(
        final JDBCReadingHelper pJdbcHelper,
        final String pUserOID)
        throws SQLException, PersistenceException
    {
        // Looks in organizationEmployeeIds first, so the query runs once per user per reader
        // instance even though readList calls this for every restricted package.
        Set tRtn = (Set) this.organizationEmployeeIds.get(pUserOID);
        if (tRtn == null) {
            tRtn = new HashSet();

            final StringBuffer tSelectOrganizationEmployeeId =
                new StringBuffer();
            tSelectOrganizationEmployeeId
                .append(
                    "select Employee.employeeId, ")
                .append(
                    "Organization.id as organizationId ")
                .append(
                    " from Employee, Organization ")
                .append(
                    " where Employee.userOID = ?")
                .append(
                    " and Employee.organizationOID = Organization.OID ");
            PreparedStatement tPrepStmt = null;
            try {
                tPrepStmt =
                    pJdbcHelper.createPrepareStatement(tSelectOrganizationEmployeeId
                        .toString());
            }
            catch (final PersistenceException e) {
                log
                    .error(
                        "Error occurred while invoking JDBCReadingHelper.createPrepareStatement(String), SQL = "
                            + tSelectOrganizationEmployeeId.toString(),
                        e);
                throw e;
            }

            tPrepStmt.setString(1, pUserOID);

            final ResultSet tResultSet = tPrepStmt.executeQuery();
            String tOrganizationId = null;
            String tEmployeeId = null;
            while (tResultSet.next())
            {
                tEmployeeId = tResultSet.getString("employeeId");
                tOrganizationId = tResultSet.getString("organizationId");
                // Builds "organizationId~~employeeId", e.g. "01~~E42"; a null column becomes the
                // text "null" inside the string.
                tRtn
                    .add(tOrganizationId + "~~"
                        + tEmployeeId);
            }

            tResultSet.close();
            tPrepStmt.close();

            // Storing the set is what lets later calls return without querying.
            this.organizationEmployeeIds.put(pUserOID, tRtn);
        }
        return tRtn;
    }

    /**
     * Fetch the "organizationId~~groupId" strings of the given user.
     */
    private Set fetchOrganizationGroupId(
        final JDBCReadingHelper pJdbcHelper,
        final String pUserOID)
        throws SQLException, PersistenceException
    {
        // Looks in organizationGroupIds first; otherwise the set is built from the query below and
        // returned.
        Set tRtn = (Set) this.organizationGroupIds.get(pUserOID);
        if (tRtn == null) {
            tRtn = new HashSet();

            final StringBuffer tSelectOrganizationGroupId = new StringBuffer();
            // Joins Group_User to Groups and Organization so that each membership row yields one
            // "organizationId~~groupId" string.
            tSelectOrganizationGroupId
                .append(
                    "select Groups.id as groupId, ")
                .append(
                    "Organization.id as organizationId ")
                .append(
                    " from Groups, Group_User, Organization ")
                .append(
                    " where Group_User.UserOID = ? and Group_User.GroupOID = Groups.OID and Groups.organizationOID = Organization.OID ");
            PreparedStatement tPrepStmt = null;
            try {
                tPrepStmt =
                    pJdbcHelper.createPrepareStatement(tSelectOrganizationGroupId
                        .toString());
            }
            catch (final PersistenceException e) {
                log
                    .error(
                        "Error occurred while invoking JDBCReadingHelper.createPrepareStatement(String), SQL = "
                            + tSelectOrganizationGroupId.toString(),
                        e);
                throw e;
            }

            tPrepStmt.setString(1, pUserOID);

            final ResultSet tResultSet = tPrepStmt.executeQuery();
            String tOrganizationId = null;
            String tGroupId = null;
            while (tResultSet.next())
            {
                tGroupId = tResultSet.getString("groupId");
                tOrganizationId = tResultSet.getString("organizationId");
                tRtn
                    .add(tOrganizationId + "~~"
                        + tGroupId);
            }

            tResultSet.close();
            tPrepStmt.close();
        }
        return tRtn;
    }

    protected Locale getLocale()
    {
        // readList reads this both to decide whether to select bundleContainer and to resolve the
        // package name.
        return this.locale;
    }

    protected void setLocale(final Locale pLocale)
    {
        this.locale = pLocale;
    }

    /**
     * The class <code>CanInvokePackageDTOList</code> represents a list of
     * <code>ProcessPackageForListDTO</code>
     * 
     */
    private final class CanInvokePackageDTOList
    {
        /**
         * Package id to set of DTOs with that id; used only to detect repeated ids.
         */
        final Map packageDTOMap = new HashMap();

        /**
         * Keeps insertion order and is what readList returns; every added DTO goes into both this
         * list and the map.
         */
        final List packageDTOList = new ArrayList();

        /**
         * Constructor which creates empty list
         */
        CanInvokePackageDTOList()
        {}

        /**
         * Gets the list of processPacakgeDTOs
         * 
         * @return
         */
        public List getPackageDTOList()
        {
            return packageDTOList;
        }

        /**
         * Gets the map of packageDTOs with id as keys
         * 
         * @return
         */
        private Map getPackageDTOMap()
        {
            return packageDTOMap;
        }

        /**
         * Add a processPacakgeDTO to a package list. If Add to the package
         * list, add to map and list at the same time.
         * 
         * If the same ID exists, append version to the display name. notice :
         * different IDs may have the same name.
         * 
         * @param pProcessPackageForListDTO
         *            <code>ProcessPackageForListDTO</code>
         */
        public void addPackageDTO(
            final ProcessPackageForListDTO pProcessPackageForListDTO)
        {
            String tNewName = null;
            Set tSameIdPackageDTOs = null;

            // The first DTO with an id keeps its plain name. When a second arrives, both are
            // renamed with their versions; later ones rename only themselves because the set size
            // is no longer 1. Example: two "Leave" packages at versions 1 and 2 become "Leave
            // (Ver.1)" and "Leave (Ver.2)".
            if (getPackageDTOMap().containsKey(
                pProcessPackageForListDTO.getId()))
            {
                tSameIdPackageDTOs =
                    (Set) getPackageDTOMap().get(
                        pProcessPackageForListDTO.getId());

                if (tSameIdPackageDTOs.size() == 1)
                {
                    final ProcessPackageForListDTO tProcessPackageForListDTO =
                        (ProcessPackageForListDTO) tSameIdPackageDTOs
                            .iterator()
                            .next();

                    // rename the previous for this one
                    tNewName =
                        tProcessPackageForListDTO.getName()
                            + " (Ver."
                            + tProcessPackageForListDTO.getVersion()
                            + ")";
                    // Renaming the earlier DTO changes the object already in the list, so the list
                    // shows the new name as well.
                    tProcessPackageForListDTO.setName(tNewName);
                }

                tNewName =
                    pProcessPackageForListDTO.getName()
                        + " (Ver."
                        + pProcessPackageForListDTO.getVersion()
                        + ")";
                pProcessPackageForListDTO.setName(tNewName);

                tSameIdPackageDTOs.add(pProcessPackageForListDTO);
                getPackageDTOMap().put(pProcessPackageForListDTO.getId(),
                    tSameIdPackageDTOs);
            }
            else
            {
                tSameIdPackageDTOs = new HashSet();
                tSameIdPackageDTOs.add(pProcessPackageForListDTO);
                getPackageDTOMap().put(pProcessPackageForListDTO.getId(),
                    tSameIdPackageDTOs);
            }

            // add package List at the same time as the map
            getPackageDTOList().add(pProcessPackageForListDTO);
        }
    }
}
