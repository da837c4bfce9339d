/*
 * Exercises the authority manager bean against a started server. One remote bean is created once
 * before all tests and is shared by every test and by the find helper. The tests cover four
 * things: finding a group by user until its validity ends, refusing a duplicate group id, refusing
 * to remove a scope that a slot row refers to, and the local view's ForNewTX update and removal.
 * Some steps write or delete AuthorityScopeSlot rows directly through SqlSeed to set up or undo
 * the state under test.
 */
package com.welrivel.nana.services.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.welrivel.nana.domain.module.AuthorityGroup;
import com.welrivel.nana.domain.module.AuthorityRight;
import com.welrivel.nana.domain.module.AuthorityScope;
import com.welrivel.nana.domain.module.AuthorityUnits;
import com.welrivel.nana.persistence.DtoStateType;
import com.welrivel.nana.services.NaNaServer;
import com.welrivel.nana.services.ServiceLocator;
import com.welrivel.nana.services.SqlSeed;
import com.welrivel.nana.services.exception.CannotDeleteException;
import com.welrivel.nana.util.EJBHomeFactory;

import java.rmi.RemoteException;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Authority groups and scopes through the AuthorityManager beans, with the process-wide cache the
 * user lookups read.
 */
public class AuthorityManagerTest {

    /**
     * Passed as the three sets after the user set in findAuthorityByUser, so every lookup here
     * gives users only.
     */
    private static final Set EMPTY = Collections.EMPTY_SET;

    /**
     * Set once in start, before any test runs.
     */
    private static AuthorityManager authorities;

    @BeforeClass
    public static void start() throws Exception {
        // The server is started before the home lookup so the bean can be created from it.
        NaNaServer.start();
        authorities = ((AuthorityManagerHome) EJBHomeFactory.getInstance().lookUpHome(AuthorityManagerHome.class,
                "AuthorityManager")).create();
    }

    /**
     * Builds the raw Set form findAuthorityByUser takes; duplicate ids collapse, so users("a",
     * "a") has size 1.
     */
    private static Set users(String... pIds) {
        return new HashSet(Arrays.asList(pIds));
    }

    /**
     * Scans every group from listAllGroups and returns the first whose OID equals pOID, or null
     * when none matches; tests use the null result to prove a removal.
     */
    private static AuthorityGroup find(String pOID) throws Exception {
        for (Iterator it = authorities.listAllGroups().iterator(); it.hasNext();) {
            AuthorityGroup tGroup = (AuthorityGroup) it.next();
            if (tGroup.getOID().equals(pOID)) {
                return tGroup;
            }
        }
        return null;
    }

    @Test
    public void aGroupIsFoundForItsUsersFromCreationUntilItExpires() throws Exception {
        // Reloads the process-wide cache that findAuthorityByUser reads before the group is
        // created.
        authorities.reloadCache();
        AuthorityUnits tUnits = new AuthorityUnits();
        // Two users are listed in one comma-separated string; the lookup below names only the
        // second, so any listed user must find the group.
        tUnits.setUserList("SecT-ORG~~E1,SecT-ORG~~E2");
        AuthorityGroup tGroup = new AuthorityGroup();
        tGroup.setGroupId("SecT-G1");
        tGroup.setGroupName("Readers");
        tGroup.setAuthorityUnits(tUnits);
        String tOID = authorities.createAuthorityGroup(tGroup);
        // Comparing as lists checks both that exactly one OID comes back and that it is the new
        // group's.
        assertEquals(Arrays.asList(tOID), Arrays.asList(authorities.findAuthorityByUser(users("SecT-ORG~~E2"), EMPTY,
                EMPTY, EMPTY)));
        try {
            // The same DTO, with the same group id, is created a second time and must be refused
            // with a RemoteException.
            authorities.createAuthorityGroup(tGroup);
            fail("a second group with the same id");
        } catch (RemoteException e) {
            // refused
        }

        AuthorityGroup tStored = find(tOID);
        // A validTo 60000 ms before now puts the group's end in the past, so the same lookup must
        // now return an empty array.
        tStored.setValidTo(new Timestamp(System.currentTimeMillis() - 60000L));
        tStored.changeDtoState(DtoStateType.ALTERED_STATE);
        authorities.updateAuthorityGroup(tStored);
        assertEquals(0, authorities.findAuthorityByUser(users("SecT-ORG~~E2"), EMPTY, EMPTY, EMPTY).length);

        authorities.removeAuthorityGroup(tOID);
        assertEquals(null, find(tOID));
    }

    @Test
    public void aScopeInUseIsNotRemoved() throws Exception {
        AuthorityScope tScope = new AuthorityScope();
        tScope.setScopeId("SecT-S1");
        tScope.setScopeName("Department");
        String tOID = authorities.createAuthorityScope(tScope);
        // The slot row goes straight into the table, giving the scope a reference without any
        // group or right.
        SqlSeed.update("INSERT INTO AuthorityScopeSlot (OID, objectVersion, scopeOID, slotNumber) VALUES"
                + " ('SecT-Slot-0000000000000000000001', 0, ?, 1)", tOID);
        try {
            authorities.removeAuthorityScope(tOID);
            fail("a scope a slot refers to");
        } catch (CannotDeleteException e) {
            // refused
        }
        // Once the referring row is gone, removal succeeds, and the loop checks that no listed
        // scope still has the OID.
        SqlSeed.update("DELETE FROM AuthorityScopeSlot WHERE OID = 'SecT-Slot-0000000000000000000001'");
        authorities.removeAuthorityScope(tOID);
        for (Iterator it = authorities.listAllScopes().iterator(); it.hasNext();) {
            assertFalse(tOID.equals(((AuthorityScope) it.next()).getOID()));
        }
    }

    @Test
    public void aScopeWhoseGroupIsRemovedCanBeRemoved() throws Exception {
        AuthorityScope tScope = new AuthorityScope();
        tScope.setScopeId("SecT-S3");
        tScope.setScopeName("Company");
        // The OID from create is set back on the DTO, so putScopeSlot and the SQL checks below
        // refer to the stored scope.
        tScope.setOID(authorities.createAuthorityScope(tScope));
        AuthorityRight tRight = new AuthorityRight();
        tRight.setRightName("SecT-R3");
        // Slot 1 of the right points at the scope; creating the group must write exactly one
        // AuthorityScopeSlot row for it.
        tRight.putScopeSlot(1, tScope, "SecT-Owner", false);
        AuthorityGroup tGroup = new AuthorityGroup();
        tGroup.setGroupId("SecT-G3");
        tGroup.setGroupName("Scoped");
        tGroup.setAuthorityUnits(new AuthorityUnits());
        tGroup.addAuthorityRight(tRight);
        String tOID = authorities.createAuthorityGroup(tGroup);
        assertEquals(1, SqlSeed.count("SELECT count(*) FROM AuthorityScopeSlot WHERE scopeOID = ?", tScope.getOID()));

        // Removing the group must also remove its AuthorityUnits rows and free the scope, so the
        // scope removal below succeeds without CannotDeleteException.
        authorities.removeAuthorityGroup(tOID);
        assertEquals(0, SqlSeed.count("SELECT count(*) FROM AuthorityUnits WHERE authorityGroupOID = ?", tOID));
        authorities.removeAuthorityScope(tScope.getOID());
        assertTrue(SqlSeed.first("SELECT scopeName FROM AuthorityScope WHERE OID = ?", tScope.getOID()) == null);
    }

    @Test
    public void theLocalViewUpdatesInATransactionOfItsOwn() throws Exception {
        AuthorityManagerLocal tLocal = ServiceLocator.getInstance().getAuthorityManagerLocal();
        AuthorityScope tScope = new AuthorityScope();
        tScope.setScopeId("SecT-S2");
        tScope.setScopeName("Unit");
        // The new DTO is marked before the batch call; the returned set holds the OIDs written,
        // here exactly one.
        tScope.markDto();
        Set tOIDs = tLocal.batchUpdateScopesForNewTX(Arrays.asList(tScope));
        assertEquals(1, tOIDs.size());
        String tOID = (String) tOIDs.iterator().next();
        // Reads the name straight from the table to show the row is stored once the call returns.
        assertEquals("Unit", SqlSeed.first("SELECT scopeName FROM AuthorityScope WHERE OID = ?", tOID));
        tLocal.removeAuthorityScopeForNewTX(tOID);
        // A null from first means no row matched, so the scope row is gone.
        assertTrue(SqlSeed.first("SELECT scopeName FROM AuthorityScope WHERE OID = ?", tOID) == null);
    }
}
