/*
 * Checks the list readers behind ListReaderFacade and the paged user and session lists of
 * PageListReaderFacade, both called through their remote views. Each test first inserts its own
 * rows with ids and oids built from the prefix "LRF", then asserts on what the facades return.
 * Other rows may already exist in the tables, so some tests search the results for their own row,
 * and others compare a count with its value before seeding. Both facades are created once and
 * shared by all tests.
 */
package com.welrivel.nana.services.listreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.welrivel.nana.data_transfer.ActivityDefinitionForListDTO;
import com.welrivel.nana.data_transfer.FormDefinitionHistoryForListDTO;
import com.welrivel.nana.data_transfer.FormalParameterForProcessInvokingListDTO;
import com.welrivel.nana.data_transfer.OrganizationForListDTO;
import com.welrivel.nana.data_transfer.ProcessPackageForListDTO;
import com.welrivel.nana.data_transfer.ProcessPackageHistoryForListDTO;
import com.welrivel.nana.data_transfer.UserForListDTO;
import com.welrivel.nana.data_transfer.license.LicenseRegTO;
import com.welrivel.nana.domain.SysResourceBundle;
import com.welrivel.nana.domain.license.ConnectedUserInfo;
import com.welrivel.nana.domain.util.Base64Encoder;
import com.welrivel.nana.services.SqlSeed;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.util.BaseException;
import com.welrivel.nana.util.EJBHomeFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/** ListReaderFacade (and the user list of PageListReaderFacade) through the remote views, on rows seeded here. */
public class ListReaderFacadeTest {

    /**
     * Built in startServer; gives every test prefixed ids, so rows from different tests do not
     * collide.
     */
    private static ListSeed seed;
    private static ListReaderFacade facade;
    private static PageListReaderFacade pageFacade;

    @BeforeClass
    public static void startServer() throws Exception {
        seed = new ListSeed("LRF");
        facade = ((ListReaderFacadeHome) EJBHomeFactory.getInstance().lookUpHome(ListReaderFacadeHome.class,
                "ListReaderFacade")).create();
        pageFacade = ((PageListReaderFacadeHome) EJBHomeFactory.getInstance().lookUpHome(
                PageListReaderFacadeHome.class, "PageListReaderFacade")).create();
    }

    @Test
    public void processPackageHistory() throws Exception {
        // The cm item says version 2 is the last, and one definition is seeded for each version.
        ListSeed.insert("ProcessPackageCmItem", "OID", seed.oid("MHIS"), "id", "PKG_HISTORY", "lastVersion", 2);
        seed.definition("HIS1", seed.oid("MHIS"), 1, "PKG_HISTORY");
        seed.definition("HIS2", seed.oid("MHIS"), 2, "PKG_HISTORY");

        // Versions come back newest first: 2, then 1.
        List tVersions = facade.getProcessPkgHistoryList(seed.oid("MHIS")).getResults();
        assertEquals(2, tVersions.size());
        assertEquals(2, ((ProcessPackageHistoryForListDTO) tVersions.get(0)).getVersion());
        assertEquals(1, ((ProcessPackageHistoryForListDTO) tVersions.get(1)).getVersion());
        try {
            // An oid with no cm item row raises a BaseException, not an empty list.
            facade.getProcessPkgHistoryList(seed.oid("MNONE"));
            fail("an unknown cm item is refused");
        } catch (BaseException expected) {
        }
    }

    /** The whole package list of a locale is kept for a while (ProcessPackageTOCache). */
    @Test
    public void processPackageListIsCachedPerLocale() throws Exception {
        // A made-up locale, so no earlier call has already filled the cache for this key.
        Locale tLocale = new Locale("zz", "LRF");
        seed.definition("CAC1", seed.oid("MCAC1"), 1, "LRF_CACHED_1");
        assertTrue(ids(facade.getProcessPackageList(tLocale)).contains("LRF_CACHED_1"));

        seed.definition("CAC2", seed.oid("MCAC2"), 1, "LRF_CACHED_2");
        // The second package is missing under the cached locale, yet a call with a null locale
        // lists it, so that call is not served from the zz_LRF entry.
        assertTrue(!ids(facade.getProcessPackageList(tLocale)).contains("LRF_CACHED_2"));
        assertTrue(ids(facade.getProcessPackageList(null)).contains("LRF_CACHED_2"));
    }

    /** A package anyone may invoke is listed with the user's unit, also when no locale is given. */
    @Test
    public void invokablePackagesWithoutALocale() throws Exception {
        // The user's main function sits in unit NINV of organization OINV; that unit is expected
        // back as the one the package may be invoked from.
        String tUser = seed.user("Invoker");
        ListSeed.insert("Organization", "OID", seed.oid("OINV"), "id", seed.id("ORGINV"), "organizationName", "Org");
        ListSeed.insert("OrganizationUnit", "OID", seed.oid("NINV"), "id", seed.id("UNITINV"),
                "organizationUnitName", "Sales", "validType", 1, "organizationOID", seed.oid("OINV"),
                "organizationUnitType", 0);
        ListSeed.insert("Functions", "OID", seed.oid("FINV"), "occupantOID", tUser, "organizationUnitOID",
                seed.oid("NINV"), "isMain", 1);
        ListSeed.insert("ProcessPackageCmItem", "OID", seed.oid("MINV"), "id", "LRF_INVOKABLE", "lastVersion", 1);
        seed.definition("INV", seed.oid("MINV"), 1, "LRF_INVOKABLE");
        // Clears validFrom on the header row EINV, so the listing is exercised with no start of
        // validity.
        SqlSeed.update("UPDATE ProcessDefinitionHeader SET validFrom = NULL WHERE OID = ?", seed.oid("EINV"));

        ProcessPackageForListDTO tFound = null;
        // The list may hold other packages, so it is searched by id; if the package is missing,
        // tFound stays null and the asserts fail.
        for (Object tEach : facade.getInvokableProcessPkgList(tUser, null).getResults()) {
            if ("LRF_INVOKABLE".equals(((ProcessPackageForListDTO) tEach).getId())) {
                tFound = (ProcessPackageForListDTO) tEach;
            }
        }
        assertEquals("Package INV", tFound.getName());
        assertEquals(1, tFound.getCanInvokeDepartmentUnits().size());
    }

    /** The parameters to start a process with are listed in index order, its OUT parameters left out. */
    @Test
    public void parametersToInvokeAProcess() throws Exception {
        String tPackage = seed.definition("PRM", seed.oid("MPRM"), 1, "LRF_PARAMS");
        // Modes are assigned by index 1, 2, 3; only the OUT parameter at index 1 should be
        // dropped.
        String[][] tParameters = {{"result", "OUT"}, {"amount", "IN"}, {"reason", "INOUT"}};
        for (int i = 0; i < tParameters.length; i++) {
            ListSeed.insert("FormalParameter", "OID", seed.oid("FP" + i), "id", tParameters[i][0], "indexValue", i + 1,
                    "parameterMode", tParameters[i][1], "containerOID", seed.oid("DPRM"));
        }

        // Asked by the oid that seed.definition returned; expected result is amount (index 2),
        // then reason (index 3).
        List tListed = facade.getParamForProcInvokingListByOID(tPackage).getResults();
        assertEquals(2, tListed.size());
        assertEquals("amount", ((FormalParameterForProcessInvokingListDTO) tListed.get(0)).getId());
        assertEquals("reason", ((FormalParameterForProcessInvokingListDTO) tListed.get(1)).getId());
    }

    /** One activity reader asked for two packages lists each package's own activities. */
    @Test
    public void activitiesOfTwoPackagesFromOneReader() throws Exception {
        seed.definition("ACT1", seed.oid("MACT1"), 1, "LRF_ACTS_1", "ACT_ONE");
        seed.definition("ACT2", seed.oid("MACT2"), 1, "LRF_ACTS_2", "ACT_TWO");

        // One reader instance serves both packages; the second call must return only ACT_TWO, so
        // nothing read for the first package remains in it.
        ActivityDefListReader tReader = new ActivityDefListReader();
        List tFirst = tReader.getActivityDefList("LRF_ACTS_1").getResults();
        assertEquals("ACT_ONE", ((ActivityDefinitionForListDTO) tFirst.get(0)).getId());
        List tSecond = tReader.getActivityDefList("LRF_ACTS_2").getResults();
        assertEquals(1, tSecond.size());
        assertEquals("ACT_TWO", ((ActivityDefinitionForListDTO) tSecond.get(0)).getId());
    }

    /**
     * Collects the id of each package row, so tests can check membership without caring about
     * order or other rows.
     */
    private static List<String> ids(ListResultsTO pPackages) {
        List<String> tIds = new ArrayList<String>();
        for (Object tEach : pPackages.getResults()) {
            tIds.add(((ProcessPackageForListDTO) tEach).getId());
        }
        return tIds;
    }

    @Test
    public void formDefinitionHistory() throws Exception {
        for (int i = 1; i <= 2; i++) {
            // Two versions share container FCM and get times a day apart.
            ListSeed.insert("FormDefinition", "OID", seed.oid("FD" + i), "id", seed.id("FORM"), "containerOID",
                    seed.oid("FCM"), "version", i, "authorName", "author", "publicationStatus", "RELEASED",
                    "createdTime", ListSeed.time("2030-01-0" + i + " 08:00:00"));
        }
        List tVersions = facade.getFormDefHistoryList(seed.oid("FCM")).getResults();
        assertEquals(2, tVersions.size());
        // The higher version comes first.
        assertEquals(2, ((FormDefinitionHistoryForListDTO) tVersions.get(0)).getVersion());
    }

    @Test
    public void organizationsAndUsers() throws Exception {
        ListSeed.insert("Organization", "OID", seed.oid("O1"), "id", seed.id("ORG"), "organizationName", "LRF Org");
        boolean tFound = false;
        // Other organizations may exist, so the seeded one is only checked for presence.
        for (Object tEach : facade.getOrganizationList().getResults()) {
            tFound |= seed.id("ORG").equals(((OrganizationForListDTO) tEach).getId());
        }
        assertTrue(tFound);

        // Users are inserted out of order; sorting on userId must put UserC last.
        seed.user("UserC");
        seed.user("UserA");
        seed.user("UserB");
        Map tCondition = new HashMap();
        tCondition.put("fieldName", "userId");
        tCondition.put("operator", "like1");
        tCondition.put("value", seed.id("User"));
        // Page size 2 and page number 2: all three prefixed users match "like1", and the sorted
        // order A, B, C leaves only UserC on the second page.
        ListResultsTO tPage = pageFacade.getUserList(2, 2, new ArrayList(Collections.singletonList(tCondition)),
                new ArrayList(Arrays.asList("userId")));
        assertEquals(3, tPage.getTotalSize());
        assertEquals(1, tPage.getResults().size());
        assertEquals(seed.id("UserC"), ((UserForListDTO) tPage.getResults().get(0)).getId());

        // An operator outside the accepted set must be refused, not placed into the query.
        tCondition.put("operator", "; drop table Users");
        try {
            pageFacade.getUserList(2, 1, new ArrayList(Collections.singletonList(tCondition)), new ArrayList());
            fail("an unknown operator is refused");
        } catch (Exception expected) {
            assertTrue(PageListReaderFacadeTest.causedBy(expected, IllegalArgumentException.class));
        }
    }

    /** Users are found by a group and an organization unit together. */
    @Test
    public void usersOfAGroupInAUnit() throws Exception {
        String tInBoth = seed.user("GroupUnit1");
        String tGroupOnly = seed.user("GroupUnit2");
        // Both users are in the group, but only GroupUnit1 holds a function in the unit, so the
        // two conditions together keep one user.
        ListSeed.insert("Groups", "OID", seed.oid("GGU"), "id", seed.id("GRPGU"), "groupName", "Reviewers");
        ListSeed.insert("OrganizationUnit", "OID", seed.oid("NGU"), "id", seed.id("UNITGU"), "organizationUnitName",
                "Audit", "validType", 1, "organizationUnitType", 0);
        ListSeed.insert("Group_User", "GroupOID", seed.oid("GGU"), "UserOID", tInBoth);
        ListSeed.insert("Group_User", "GroupOID", seed.oid("GGU"), "UserOID", tGroupOnly);
        ListSeed.insert("Functions", "OID", seed.oid("FGU"), "occupantOID", tInBoth, "organizationUnitOID",
                seed.oid("NGU"), "isMain", 1);
        Map tGroup = new HashMap();
        tGroup.put("fieldName", "groupId");
        tGroup.put("operator", "=");
        tGroup.put("value", seed.id("GRPGU"));
        Map tUnit = new HashMap();
        tUnit.put("fieldName", "orgUnitId");
        tUnit.put("operator", "=");
        tUnit.put("value", seed.id("UNITGU"));

        ListResultsTO tUsers = pageFacade.getUserList(10, 1, new ArrayList(Arrays.asList(tGroup, tUnit)),
                new ArrayList());
        assertEquals(1, tUsers.getTotalSize());
        UserForListDTO tUser = (UserForListDTO) tUsers.getResults().get(0);
        assertEquals(seed.id("GroupUnit1"), tUser.getId());
        // The row also carries the name of the unit that matched.
        assertEquals("Audit", tUser.getOrganizationUnitName());
    }

    /** The substitutes a user named for himself are listed with their units. */
    @Test
    public void substitutesOfAUser() throws Exception {
        String tOwner = seed.user("Owner");
        String tSubstitute = seed.user("Stand");
        ListSeed.insert("OrganizationUnit", "OID", seed.oid("NSUB"), "id", seed.id("UNITSUB"), "organizationUnitName",
                "Support", "validType", 1, "organizationUnitType", 0);
        ListSeed.insert("Functions", "OID", seed.oid("FSUB"), "occupantOID", tSubstitute, "organizationUnitOID",
                seed.oid("NSUB"), "isMain", 1);
        // Owner names Stand as default substitute with order 1; Stand's main unit is Support.
        ListSeed.insert("DefaultSubstituteDefinition", "OID", seed.oid("DSUB"), "ownerOID", tOwner, "substituteOID",
                tSubstitute, "substitutiveOrder", 1);

        // Looked up by user id, not oid, with an empty condition list.
        List tSubstitutes = facade.getUserSubstituteList(seed.id("Owner"), new ArrayList()).getResults();
        assertEquals(1, tSubstitutes.size());
        UserForListDTO tStand = (UserForListDTO) tSubstitutes.get(0);
        assertEquals(seed.id("Stand"), tStand.getId());
        assertEquals("Support", tStand.getOrganizationUnitName());
    }

    /** Labels of a program in the asked locale, else in the DEFAULT language; none at all is not found. */
    @Test
    public void resourceBundles() throws Exception {
        // Reuses an existing DEFAULT language row and inserts one only when none is found.
        Object tDefault = ListSeed.first("SELECT OID FROM SysLanguage WHERE localeString = ?", "DEFAULT");
        if (tDefault == null) {
            tDefault = seed.oid("LANGDEF");
            ListSeed.insert("SysLanguage", "OID", tDefault, "localeString", "DEFAULT", "displayName", "Default");
        }
        ListSeed.insert("RsrcBundleValue", "OID", seed.oid("RB1"), "programId", seed.id("PROG"), "labelKey",
                "title", "labelValue", "Leave request", "languageOID", tDefault);

        // The label exists only in DEFAULT, so asking for zz_ZZ must fall back to it.
        SysResourceBundle tBundle = facade.getRsrcValueList(seed.id("PROG"), "=", new Locale("zz", "ZZ"));
        assertEquals("Leave request", tBundle.getString("title"));
        try {
            // A program with no label in any language raises NotFoundException.
            facade.getRsrcValueList(seed.id("NOPROG"), "=", Locale.ENGLISH);
            fail("a program without labels is not found");
        } catch (NotFoundException expected) {
        }
    }

    /** The connected user list counts every session it lists, also two of one user. */
    @Test
    public void connectedUserListCountsEverySession() throws Exception {
        // Other tests also add sessions, so the check is relative to the count before seeding.
        int tBefore = pageFacade.getConnectedUserInfoList(10, 1).getTotalSize();
        for (int i = 1; i <= 3; i++) {
            // i % 2 gives Twice1, Twice0, Twice1, so one user holds two of the three sessions; the
            // total still grows by 3.
            ListSeed.insert("ConnectedUserInfo", "OID", seed.oid("CS" + i), "userId", seed.id("Twice" + (i % 2)),
                    "userName", "Twice", "userOID", seed.oid("UTwice" + (i % 2)), "connectedTime", 4102444000000L + i,
                    "loginType", 0, "isVip", 0, "wfServerId", "LRF");
        }
        assertEquals(tBefore + 3, pageFacade.getConnectedUserInfoList(10, 1).getTotalSize());
    }

    @Test
    public void connectedUsersAndLicences() throws Exception {
        // Relative for the same reason: rows seeded elsewhere add to the total.
        int tBefore = facade.getTotalConnectedUserInfoCount();
        long tNow = 4102444800000L;
        for (int i = 1; i <= 3; i++) {
            // i % 2 gives Online1, Online0, Online1: three sessions from two users.
            ListSeed.insert("ConnectedUserInfo", "OID", seed.oid("CU" + i), "userId", seed.id("Online" + (i % 2)),
                    "userName", "Online", "userOID", seed.oid("UOnline" + (i % 2)), "connectedTime", tNow + i,
                    "loginType", 0, "isVip", 0, "wfServerId", "LRF");
        }
        // This count grows by 2, one per distinct user, while the paged list above counts each
        // session.
        assertEquals(tBefore + 2, facade.getTotalConnectedUserInfoCount());
        ListResultsTO tConnected = pageFacade.getConnectedUserInfoList(10, 1);
        // i = 3 gives Online1 the largest connectedTime, tNow + 3, later than the sessions of the
        // other test, and the list puts it first.
        assertEquals(seed.id("Online1"), ((ConnectedUserInfo) tConnected.getResults().get(0)).getUserId());

        // licenseInfo holds Base64 text of fields joined by "~~"; the reader must decode it into
        // MAC and count.
        ListSeed.insert("LicenseReg", "OID", seed.oid("LIC"), "licenseInfo",
                Base64Encoder.encode("00-11-22-33-44-55~~NANA-WF-01-25~~secret"));
        LicenseRegTO tMine = null;
        // Other licence rows may exist, so the seeded one is picked by its oid; if it is missing,
        // tMine stays null and the asserts fail.
        for (Object tEach : facade.getLicenseRegAll().getResults()) {
            if (seed.oid("LIC").equals(((LicenseRegTO) tEach).getOID())) {
                tMine = (LicenseRegTO) tEach;
            }
        }
        // The count is expected from the number that ends the second field, and the MAC from the
        // first field.
        assertEquals(25, tMine.getLicenseCount());
        assertEquals("00-11-22-33-44-55", tMine.getMac());
    }
}
