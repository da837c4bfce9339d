/*
 * Seeds users, a group, a two-level unit tree, one pattern, one module and six programs with their
 * access rights straight into the database, then checks through the remote and local beans which
 * programs a user's menu holds. The seed runs once in startServer, so all tests share it;
 * accessRightsUpdated moves the right of MiscPrgOther to the second user, which does not touch the
 * first user's menu. Menus are compared as sorted id lists built by programIds, so the order the
 * beans return sets in does not matter.
 */
package com.welrivel.nana.services.program;

import static com.welrivel.nana.services.program.MiscSeed.insert;
import static com.welrivel.nana.services.program.MiscSeed.oid;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.welrivel.nana.domain.module.ModuleDefinition;
import com.welrivel.nana.domain.module.PatternDefinition;
import com.welrivel.nana.domain.module.ProgramAccessRight;
import com.welrivel.nana.domain.module.ProgramDefinition;
import com.welrivel.nana.domain.organization.User;
import com.welrivel.nana.domain.workflow_definition.enumTypes.ParticipantType;
import com.welrivel.nana.services.NaNaServer;
import com.welrivel.nana.services.ServiceLocator;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.util.EJBHomeFactory;

import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The program menu of a user who is in a group and holds a function in a sub-unit: programs given
 * to the user, the group and the upper unit with its sub-units are on it; a program given to the
 * upper unit alone, one given without the read right and one given to someone else are not.
 */
public class ProgramDefManagerTest {

    /**
     * Remote bean shared by all tests, created after the server starts.
     */
    private static ProgramDefManager manager;

    @BeforeClass
    public static void startServer() throws Exception {
        NaNaServer.start();
        manager = ((ProgramDefManagerHome) EJBHomeFactory.getInstance().lookUpHome(ProgramDefManagerHome.class,
                "ProgramDefManager")).create();
        insert("Users", "OID", oid("PrgUser"), "id", "MiscPrgUser", "userName", "Misc program user");
        insert("Groups", "OID", oid("PrgGroup"), "id", "MiscPrgGroup");
        // Puts the user in the group; this is how the Group program reaches the user.
        insert("Group_User", "GroupOID", oid("PrgGroup"), "UserOID", oid("PrgUser"));
        insert("OrganizationUnit", "OID", oid("PrgTop"), "id", "MiscPrgTop", "organizationUnitType", 0);
        // The sub-unit points up to the top unit through superUnitOID.
        insert("OrganizationUnit", "OID", oid("PrgSub"), "id", "MiscPrgSub", "organizationUnitType", 0,
                "superUnitOID", oid("PrgTop"));
        // The user holds a function in the sub-unit, not in the top unit; this is what separates
        // the Tree and Top programs below.
        insert("Functions", "OID", oid("PrgFunc"), "occupantOID", oid("PrgUser"), "organizationUnitOID", oid("PrgSub"));
        insert("PatternDefinition", "OID", oid("PrgPattern"), "id", "MiscPattern", "patternDefinitionName", "Misc");
        // The module sits in the pattern and every program below sits in this module, so a menu
        // holds at most this one pattern and one module.
        insert("ModuleDefinition", "OID", oid("PrgModule"), "id", "MiscModule", "moduleDefinitionName", "Misc",
                "containerOID", oid("PrgPattern"));
        // Given straight to the user with the read right: expected on the menu.
        program("User", oid("PrgUser"), ParticipantType.USER_TYPE, 0, ProgramAccessRight.READ_TYPE);
        // Given to the group with the default access type; the test expects it on the menu.
        program("Group", oid("PrgGroup"), ParticipantType.GROUP_TYPE, 0, ProgramAccessRight.DEFAULT_TYPE);
        // Given to the top unit with sub-units included (1): reaches the user through the function
        // held in the sub-unit.
        program("Tree", oid("PrgTop"), ParticipantType.ORGANIZATION_UNIT_TYPE, 1, ProgramAccessRight.READ_TYPE);
        // Same unit with sub-units excluded (0): the user is only in the sub-unit, so the program
        // is left off.
        program("Top", oid("PrgTop"), ParticipantType.ORGANIZATION_UNIT_TYPE, 0, ProgramAccessRight.READ_TYPE);
        // Owned by the user but with the edit type only; the expected menu leaves it off.
        program("NoRead", oid("PrgUser"), ParticipantType.USER_TYPE, 0, ProgramAccessRight.EDIT_TYPE);
        // Owner OID with no seeded row, so none of the seeded users sees it until
        // accessRightsUpdated gives it to the second user.
        program("Other", oid("PrgNobody"), ParticipantType.USER_TYPE, 0, ProgramAccessRight.READ_TYPE);
        // Second user with no rights yet; accessRightsUpdated gives it the Other program.
        insert("Users", "OID", oid("PrgUser2"), "id", "MiscPrgUser2", "userName", "Misc program user 2");
    }

    /**
     * Writes one program in the shared module and one access right on it, both keyed from pName;
     * for example "User" gives OID oid("PrgUser") padded, id MiscPrgUser and link User.jsp.
     */
    private static void program(String pName, String pOwnerOID, String pOwnerType, int pIncludeSubUnit, int pAccess)
            throws Exception {
        insert("ProgramDefinition", "OID", oid("Prg" + pName), "id", "MiscPrg" + pName, "programDefinitionName",
                pName, "containerOID", oid("PrgModule"), "linkUrl", pName + ".jsp");
        insert("ProgramAccessRight", "OID", oid("PrgRight" + pName), "containerOID", oid("Prg" + pName), "ownerOID",
                pOwnerOID, "ownerType", pOwnerType, "isIncludeSubUnit", pIncludeSubUnit, "accessType", pAccess);
    }

    @Test
    public void menusOfAUser() throws Exception {
        // Looked up by the user's id, not its OID; all expected programs sit in one pattern and
        // one module.
        Set tPatterns = manager.getAccessablePatterns("MiscPrgUser", Locale.ENGLISH);
        assertEquals(1, tPatterns.size());
        PatternDefinition tPattern = (PatternDefinition) tPatterns.iterator().next();
        assertEquals("MiscPattern", tPattern.getId());
        assertEquals(1, tPattern.getModuleDefinitions().size());
        // Group, Tree and User programs in sorted order; Top, NoRead and Other are left out.
        assertEquals("[MiscPrgGroup, MiscPrgTree, MiscPrgUser]",
                programIds((ModuleDefinition) tPattern.getModuleDefinitions().iterator().next()));

        // The local interface takes a User object, with only the OID set here.
        User tUser = new User();
        tUser.setOID(oid("PrgUser"));
        Set tModules = ServiceLocator.getInstance().getProgramDefManagerLocal().getAccessableModules(tUser,
                Locale.ENGLISH);
        assertEquals("[MiscPrgGroup, MiscPrgTree, MiscPrgUser]",
                programIds((ModuleDefinition) tModules.iterator().next()));
    }

    @Test
    public void accessRightsUpdated() throws Exception {
        ProgramDefinition tProgram = manager.getProgramDefinitionDTO("MiscPrgOther");
        assertEquals(1, tProgram.getProgramAccessRights().size());
        tProgram.setLinkUrl("other2.jsp");
        // The rights collection in the DTO is emptied and refilled, so the update must drop the
        // old right and store the new one.
        tProgram.getProgramAccessRights().clear();
        ProgramAccessRight tRight = new ProgramAccessRight();
        tRight.setOwnerOID(oid("PrgUser2"));
        tRight.setOwnerType(ParticipantType.USER);
        tRight.setAccessType(ProgramAccessRight.READ_TYPE);
        tProgram.getProgramAccessRights().add(tRight);
        manager.update(tProgram);

        tProgram = manager.getProgramDefinitionDTO("MiscPrgOther");
        assertEquals("other2.jsp", tProgram.getLinkUrl());
        assertEquals(1, tProgram.getProgramAccessRights().size());
        assertEquals(oid("PrgUser2"), ((ProgramAccessRight) tProgram.getProgramAccessRights().iterator().next())
                .getOwnerOID());
        // With the only right moved to the second user, that user's first module holds exactly
        // this program.
        assertEquals("[MiscPrgOther]", programIds((ModuleDefinition) manager
                .getAccessableModules("MiscPrgUser2", Locale.ENGLISH).iterator().next()));
    }

    @Test
    public void unknownUserAndProgram() throws Exception {
        try {
            // An unknown user id must raise NotFoundException rather than give an empty menu.
            manager.getAccessableModules("MiscNoSuchUser", Locale.ENGLISH);
            fail("an unknown user has no menu");
        } catch (NotFoundException expected) {
        }
        try {
            manager.getProgramDefinitionDTO("MiscNoSuchProgram");
            fail("an unknown program is not found");
        } catch (NotFoundException expected) {
        }
    }

    /**
     * Collects the module's program ids into a TreeSet so the string is sorted, for example
     * [MiscPrgGroup, MiscPrgTree, MiscPrgUser], whatever order the bean returns.
     */
    private static String programIds(ModuleDefinition pModule) {
        Set<String> tIds = new TreeSet<String>();
        for (Iterator it = pModule.getProgramDefinitions().iterator(); it.hasNext();) {
            tIds.add(((ProgramDefinition) it.next()).getId());
        }
        return tIds.toString();
    }
}
