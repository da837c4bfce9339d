/*
 * Drives the shared decision-pattern service end to end against a running server. Patterns are
 * built in memory by pattern(), then stored, read back, listed, replaced and removed. One test
 * ties a pattern to an activity of a released package and follows how the pattern is copied into
 * that activity. The static fields are filled once in startServer and shared by every test, so
 * each pattern's level points at the function level created there.
 */
package com.welrivel.nana.services.engine.decision_pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.welrivel.nana.data_transfer.DecisionPatternsMappingListDTO;
import com.welrivel.nana.domain.workflow_definition.DecisionCondition;
import com.welrivel.nana.domain.workflow_definition.DecisionRuleList;
import com.welrivel.nana.domain.workflow_definition.ProcessPackage;
import com.welrivel.nana.domain.workflow_definition.decision_sharing.DecisionConditionSharing;
import com.welrivel.nana.domain.workflow_definition.decision_sharing.DecisionLevelSharing;
import com.welrivel.nana.domain.workflow_definition.decision_sharing.DecisionPatterns;
import com.welrivel.nana.domain.workflow_definition.decision_sharing.DecisionRuleSharing;
import com.welrivel.nana.domain.organization.FunctionLevel;
import com.welrivel.nana.domain.organization.Organization;
import com.welrivel.nana.services.ServiceLocator;
import com.welrivel.nana.services.engine.ProcessPackageFixture;
import com.welrivel.nana.services.engine.ProcessPackageManager;
import com.welrivel.nana.services.exception.CannotCreateException;
import com.welrivel.nana.services.exception.CannotUpdateException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.organization.OrganizationManagerLocal;
import com.welrivel.nana.util.EJBHomeFactory;

import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Shared decision patterns through the DecisionPatternsManager remote home, and their copy into
 * the activities of a package that follow them.
 */
public class DecisionPatternsManagerTest {

    /**
     * Package service from the shared fixture, used to create, release, check out and read the
     * package that follows a pattern.
     */
    private static ProcessPackageManager packages;
    /**
     * Remote bean for the pattern service, created once from its home and shared by all tests.
     */
    private static DecisionPatternsManager patterns;
    /**
     * Function level 1 of the test company, created in startServer; every level built by pattern()
     * uses it as its approval level.
     */
    private static FunctionLevel boss;

    /** The approval level the pattern's decision level leads to. */
    @BeforeClass
    public static void startServer() throws Exception {
        packages = ProcessPackageFixture.packages();
        // The home is looked up by its name, and create() yields the remote bean.
        patterns = ((DecisionPatternsManagerHome) EJBHomeFactory.getInstance().lookUpHome(
                DecisionPatternsManagerHome.class, "DecisionPatternsManager")).create();
        OrganizationManagerLocal tOrg = ServiceLocator.getInstance().getOrgManagerLocal();
        Organization tCompany = new Organization();
        tCompany.setId("PdDp-CO");
        tCompany.setName("PdDp company");
        // The company is created before the level so that the OID read on the next lines can tie
        // the level to it.
        tOrg.create(tCompany);
        boss = new FunctionLevel();
        boss.setName("PdDpBoss");
        boss.setLevel(1);
        boss.setOrganizationOID(tCompany.getOID());
        tOrg.create(boss);
    }

    /** One level "Boss", reached when the condition holds. */
    private static DecisionPatterns pattern(String pId, String pCondition) {
        DecisionPatterns tPattern = new DecisionPatterns();
        tPattern.setId(pId);
        tPattern.setName(pId);
        DecisionLevelSharing tLevel = new DecisionLevelSharing();
        tLevel.setName("Boss");
        tLevel.setApprovalLevel(boss);
        // Pairs the level with the company id set above, the same one the function level belongs
        // to.
        tLevel.setLevelInfo(boss, "PdDp-CO");
        tPattern.addDecisionLevel(tLevel);
        DecisionConditionSharing tCondition = new DecisionConditionSharing();
        tCondition.setContent(pCondition);
        tPattern.addDecisionCondition(tCondition);
        DecisionRuleSharing tRule = new DecisionRuleSharing();
        tRule.setDecisionLevel(tLevel);
        // The rule is attached to the same level object that the pattern holds, so a stored rule
        // reports the level name "Boss".
        tCondition.addDecisionRule(tRule);
        return tPattern;
    }

    @Test
    public void createQueryUpdateAndRemove() throws Exception {
        // The second create reuses the id with a different condition and must be refused, so the
        // id alone decides uniqueness.
        patterns.create(pattern("PdDpOne", "amount > 10"));
        try {
            patterns.create(pattern("PdDpOne", "amount > 20"));
            fail("the id is in use");
        } catch (CannotCreateException expected) {
        }
        DecisionPatterns tStored = patterns.findDecisionPatternsbyId("PdDpOne");
        // pattern() adds exactly one condition with one rule, so the first element of each
        // collection is the one built.
        DecisionConditionSharing tFirst = (DecisionConditionSharing) tStored.getDecisionConditions().iterator().next();
        assertEquals("amount > 10", tFirst.getContent());
        assertEquals("Boss", ((DecisionRuleSharing) tFirst.getDecisionRules().iterator().next()).getDecisionLevel()
                .getName());
        boolean tListed = false;
        // query() returns untyped objects, each cast before its id is compared; the OR keeps
        // tListed true once any pattern matches.
        for (Object tPattern : patterns.query()) {
            tListed |= "PdDpOne".equals(((DecisionPatterns) tPattern).getId());
        }
        assertTrue(tListed);

        DecisionPatterns tChanged = pattern("PdDpOne", "amount > 99");
        // The fresh pattern takes the stored OID so that update replaces the stored pattern
        // instead of adding a new one.
        tChanged.setOID(tStored.getOID());
        patterns.update(tChanged);
        tStored = patterns.findDecisionPatternsbyId("PdDpOne");
        // A size of 1 shows the old condition "amount > 10" was replaced, not kept beside "amount
        // > 99".
        assertEquals(1, tStored.getDecisionConditions().size());
        DecisionConditionSharing tCondition = (DecisionConditionSharing) tStored.getDecisionConditions().iterator().next();
        assertEquals("amount > 99", tCondition.getContent());
        assertEquals("Boss", ((DecisionRuleSharing) tCondition.getDecisionRules().iterator().next()).getDecisionLevel()
                .getName());

        // After removal, a lookup by the same id must throw NotFoundException.
        patterns.remove(tStored);
        try {
            patterns.findDecisionPatternsbyId("PdDpOne");
            fail("removed");
        } catch (NotFoundException expected) {
        }
    }

    @Test
    public void aPatternWhoseIdHoldsQuotes() throws Exception {
        // The id holds double quotes and must come back unchanged from a lookup by that same id.
        patterns.create(pattern("PdDp \"Three\"", "amount > 10"));
        assertEquals("PdDp \"Three\"", patterns.findDecisionPatternsbyId("PdDp \"Three\"").getId());
        // No activity names this pattern, so its mapping list is empty.
        assertEquals(0, patterns.getDecisionPatternsMappingList("PdDp \"Three\"").size());
    }

    @Test
    public void copyAChangedPatternIntoTheFollowingActivities() throws Exception {
        // PdDpTwo holds one level, while the activity's own copy built below holds a condition
        // with no rule or level.
        patterns.create(pattern("PdDpTwo", "amount > 10"));
        ProcessPackageFixture.createForm("PdDpPkg");
        ProcessPackage tPackage = ProcessPackageFixture.newPackage("PdDpPkg", null, null);
        DecisionRuleList tList = new DecisionRuleList();
        tList.setId("PdDpList");
        // Naming the pattern id on the activity's rule list is what links ACT2 to PdDpTwo in the
        // mapping list.
        tList.setDecisionPatternId("PdDpTwo");
        DecisionCondition tOwn = new DecisionCondition();
        tOwn.setContent("amount > 10");
        tList.addDecisionCondition(tOwn);
        tPackage.fetchMainProcessDef().findActivityDefinition("ACT2").setDecisionRuleList(tList);
        // The package is created and then released, and only then is the mapping list read.
        packages.create(tPackage, null);
        String tOID = packages.findProcessPackageById("PdDpPkg").getOID();
        packages.release(tOID, null);

        // the activity's copy has no level, so it differs from the pattern
        List tMappings = patterns.getDecisionPatternsMappingList("PdDpTwo");
        // Only ACT2 follows the pattern, so there is exactly one mapping.
        assertEquals(1, tMappings.size());
        DecisionPatternsMappingListDTO tMapping = (DecisionPatternsMappingListDTO) tMappings.get(0);
        assertEquals("ACT2", tMapping.getActivityId());
        assertEquals(DecisionPatternsMappingListDTO.MODIFIED, tMapping.getSatus());

        // a checked out package is reported and left alone
        ProcessPackage tFollower = patterns.getProcessPackageByProcessDefId("PdDpPkg");
        // The container OID of the following package is the item that gets checked out and later
        // released from checkout.
        String tItemOID = tFollower.getContainerOID();
        packages.checkout(tItemOID, ProcessPackageFixture.DESIGNER);
        // While checked out, the mapping reports PROCESS_CHECK_OUT instead of MODIFIED.
        assertEquals(DecisionPatternsMappingListDTO.PROCESS_CHECK_OUT,
                ((DecisionPatternsMappingListDTO) patterns.getDecisionPatternsMappingList("PdDpTwo").get(0)).getSatus());
        try {
            // The batch update is refused with CannotUpdateException while the package is checked
            // out.
            patterns.batchUpdateProcessPackage(Collections.singletonMap("PdDpPkg", tFollower), "PdDpTwo");
            fail("checked out");
        } catch (CannotUpdateException expected) {
        }
        packages.undoCheckout(tItemOID, ProcessPackageFixture.DESIGNER);

        // After the checkout is undone, the same update succeeds, and the activity's copy now
        // matches the pattern, so the status becomes NONE.
        patterns.batchUpdateProcessPackage(Collections.singletonMap("PdDpPkg", tFollower), "PdDpTwo");
        assertEquals(DecisionPatternsMappingListDTO.NONE,
                ((DecisionPatternsMappingListDTO) patterns.getDecisionPatternsMappingList("PdDpTwo").get(0)).getSatus());
        String tNewOID = packages.findProcessPackageOID("PdDpPkg");
        ProcessPackage tNew = packages.findProcessPackage(tNewOID);
        // The update yields version 2 of the package, and its ACT2 now carries the pattern's
        // single level.
        assertEquals(2, tNew.getRedefinableHeader().getVersion());
        assertEquals(1, tNew.fetchMainProcessDef().findActivityDefinition("ACT2").getDecisionRuleList()
                .getDecisionLevels().size());
    }
}
