/*
 * Exercises the remote WizardAuthorityManager and its local bean from ServiceLocator. A wizard
 * authority does not exist until the first update creates it, and resending a copy already saved
 * is refused. Scopes are added and removed by passing a list whose items carry their state. Form
 * and package category rights are kept apart, and each form-rights update replaces all rights of
 * the category, returning what was stored.
 */
package com.welrivel.nana.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.welrivel.nana.domain.organization.CategoryAccessRightType;
import com.welrivel.nana.domain.organization.FormCategoryAccessRight;
import com.welrivel.nana.domain.organization.OrgManageableScope;
import com.welrivel.nana.domain.organization.OrgWizardAuthorityScope;
import com.welrivel.nana.domain.organization.PackageCategoryAccessRight;
import com.welrivel.nana.domain.organization.WizardAuthority;
import com.welrivel.nana.domain.organization.WizardType;
import com.welrivel.nana.persistence.DtoStateType;
import com.welrivel.nana.services.exception.CannotUpdateException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.util.EJBHomeFactory;

import java.util.Arrays;
import java.util.Collection;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Wizard authorities, organization scopes and category access rights through the
 * WizardAuthorityManager beans.
 */
public class WizardAuthorityManagerTest {

    /**
     * Set once in start and shared by every test.
     */
    private static WizardAuthorityManager wizards;

    @BeforeClass
    public static void start() throws Exception {
        NaNaServer.start();
        wizards = ((WizardAuthorityManagerHome) EJBHomeFactory.getInstance().lookUpHome(
                WizardAuthorityManagerHome.class, "WizardAuthorityManager")).create();
    }

    /**
     * Builds an unsaved update right for organization SecT-ORG; only the category and owner vary.
     */
    private static FormCategoryAccessRight formRight(String pCategory, String pOwner) {
        FormCategoryAccessRight tRight = new FormCategoryAccessRight();
        tRight.setCategoryOID(pCategory);
        tRight.setOrganizationId("SecT-ORG");
        tRight.setOwnerId(pOwner);
        tRight.setRightType(CategoryAccessRightType.UPDATE_RIGHT);
        return tRight;
    }

    @Test
    public void aWizardAuthorityIsCreatedByItsFirstUpdateAndKeptCurrent() throws Exception {
        try {
            // Before the first update there is no authority of this type, and the get throws
            // NotFoundException instead of returning null.
            wizards.getWizardAuthorityDTO(WizardType.PROCESS_WIZARD);
            fail("no process wizard authority yet");
        } catch (NotFoundException e) {
            // expected
        }
        WizardAuthority tWizard = new WizardAuthority();
        tWizard.setWizardType(WizardType.PROCESS_WIZARD);
        tWizard.setUserList("SecT-ORG~~E1");
        // A new object with no OID is created by update; users are listed as
        // "organization~~employee" joined by commas.
        wizards.update(tWizard);
        WizardAuthority tStored = wizards.getWizardAuthorityDTO(WizardType.PROCESS_WIZARD);
        assertEquals("SecT-ORG~~E1", tStored.getUserList());

        tStored.setUserList("SecT-ORG~~E1,SecT-ORG~~E2");
        wizards.update(tStored);
        assertEquals("SecT-ORG~~E1,SecT-ORG~~E2", wizards.getWizardAuthorityDTO(WizardType.PROCESS_WIZARD).getUserList());
        try {
            // tStored was already saved once, so sending it again counts as a copy read before the
            // last update and raises CannotUpdateException.
            wizards.update(tStored);
            fail("an update from a copy read before the last one");
        } catch (CannotUpdateException e) {
            // stale copy refused
        }
    }

    @Test
    public void scopesAreCreatedFoundAndRemoved() throws Exception {
        OrgWizardAuthorityScope tScope = new OrgWizardAuthorityScope();
        tScope.setScopeType(OrgManageableScope.ORGANIZATION);
        tScope.setOrganizationId("SecT-ORG");
        tScope.setOwnerId("E1");
        tScope.setScopeOID("SecT-Scope-0000000000000000000001");
        // The scope is marked before the list update; the same call later removes a scope in
        // DELETED_STATE, so the state on each item decides the action.
        tScope.markDto();
        wizards.updateOrgWizardAuthorityScopes(Arrays.asList(tScope));
        Collection tFound = wizards.getOrgWizardAuthorityScopeDTOs(OrgManageableScope.ORGANIZATION,
                "SecT-Scope-0000000000000000000001");
        // Found by type and scope OID: one ORGANIZATION match, none as ORGANIZATION_UNIT.
        assertEquals(1, tFound.size());
        assertEquals(0, wizards.getOrgWizardAuthorityScopeDTOs(OrgManageableScope.ORGANIZATION_UNIT,
                "SecT-Scope-0000000000000000000001").size());

        OrgWizardAuthorityScope tStored = (OrgWizardAuthorityScope) tFound.iterator().next();
        tStored.changeDtoState(DtoStateType.DELETED_STATE);
        wizards.updateOrgWizardAuthorityScopes(Arrays.asList(tStored));
        // Checked with a null type; no scope is left after the delete.
        assertEquals(0, wizards.getOrgWizardAuthorityScopeDTOs(null, "SecT-Scope-0000000000000000000001").size());
    }

    @Test
    public void theRightsOfACategoryAreReplacedAsAWhole() throws Exception {
        String tCategory = "SecT-FormCategory-00000000000001";
        Collection tStored = wizards.updateFormCategoryAccessRights(tCategory,
                Arrays.asList(formRight(tCategory, "E1"), formRight(tCategory, "E2")));
        // The update returns the rights it stored, two here.
        assertEquals(2, tStored.size());
        // A second update with one right replaces both, leaving only owner E3.
        assertEquals(1, wizards.updateFormCategoryAccessRights(tCategory, Arrays.asList(formRight(tCategory, "E3")))
                .size());
        assertEquals("E3", ((FormCategoryAccessRight) wizards.getFormCategoryAccessRights(tCategory).iterator().next())
                .getOwnerId());

        // Package rights go through the local bean and are kept apart from form rights: the
        // package category OID finds one package right and no form rights.
        WizardAuthorityManagerLocal tLocal = ServiceLocator.getInstance().getWizardAuthorityManagerLocal();
        PackageCategoryAccessRight tRight = new PackageCategoryAccessRight();
        tRight.setCategoryOID("SecT-PkgCategory-000000000000001");
        tRight.setOrganizationId("SecT-ORG");
        tRight.setOwnerId("E1");
        tRight.setRightType(CategoryAccessRightType.ADMIN_RIGHT);
        tLocal.updatePackageCategoryAccessRights(Arrays.asList(tRight));
        assertEquals(1, wizards.getPackageCategoryAccessRights("SecT-PkgCategory-000000000000001").size());
        assertEquals(0, wizards.getFormCategoryAccessRights("SecT-PkgCategory-000000000000001").size());
    }
}
