/*
 * Checks the custom-menu bean, which keeps a user's patterns, their modules, the programs placed
 * in a module by container id, and the processes referenced by program id. Definitions are built
 * in memory and saved through update. A program is removed by loading its DTO, marking it
 * DELETED_STATE and passing it to update again. Program and pattern ids differ between tests,
 * which lets findProgram and the id checks pick out one test's rows from the shared tables.
 */
package com.welrivel.nana.services.cuzProgram;

import static com.welrivel.nana.services.program.MiscSeed.oid;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.welrivel.nana.domain.module.CuzModuleDefinition;
import com.welrivel.nana.domain.module.CuzPatternDefinition;
import com.welrivel.nana.domain.module.CuzProgramDefinition;
import com.welrivel.nana.domain.module.CuzProgramRefProcess;
import com.welrivel.nana.domain.organization.User;
import com.welrivel.nana.persistence.DtoStateType;
import com.welrivel.nana.services.NaNaServer;
import com.welrivel.nana.services.exception.CannotUpdateException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.util.EJBHomeFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;

/** A user's own menu through the remote bean: pattern, module, programs and their processes. */
public class CuzProgramDefManagerTest {

    /**
     * Owner of every program built by newProgram and of the pattern in customMenuMaintained.
     */
    private static final String OWNER = oid("CuzOwner");

    /**
     * Created once in setup and shared by all tests.
     */
    private static CuzProgramDefManager manager;

    @BeforeClass
    public static void startServer() throws Exception {
        NaNaServer.start();
        manager = ((CuzProgramDefManagerHome) EJBHomeFactory.getInstance().lookUpHome(CuzProgramDefManagerHome.class,
                "CuzProgramDefManager")).create();
    }

    @Test
    public void customMenuMaintained() throws Exception {
        CuzPatternDefinition tPattern = new CuzPatternDefinition();
        tPattern.setId("MiscCuzPattern");
        tPattern.setName("Mine");
        tPattern.setOwnerOID(OWNER);
        CuzModuleDefinition tModule = new CuzModuleDefinition();
        tModule.setId("MiscCuzModule");
        tModule.setName("Daily");
        tPattern.addCuzModuleDefinition(tModule);
        // The pattern and its module are saved in one update. Programs then join the module
        // through newProgram's container id MiscCuzModule.
        manager.update(tPattern);
        manager.update(newProgram("MiscCuzLeave"));
        manager.update(newProgram("MiscCuzTrip"));
        try {
            // A second program with the same id for the same owner is refused with
            // CannotUpdateException.
            manager.update(newProgram("MiscCuzTrip"));
            fail("a user's program ids are unique");
        } catch (CannotUpdateException expected) {
        }

        assertEquals(1, manager.getCuzPatternDefinitionByUserOID(OWNER).size());
        User tUser = new User();
        tUser.setOID(OWNER);
        // The user carries only its OID. The returned menu is the pattern tree, whose first module
        // must hold both saved programs.
        Set tMenu = manager.getAccessableCuzPatterns(tUser, Locale.ENGLISH);
        CuzModuleDefinition tMenuModule = (CuzModuleDefinition) ((CuzPatternDefinition) tMenu.iterator().next())
                .getCuzModuleDefinitions().iterator().next();
        assertEquals("Daily", tMenuModule.getName());
        assertEquals(2, tMenuModule.getCuzProgramDefinitions().size());
        assertEquals(1, manager.getCuzPatternsByUserOID(OWNER).size());

        List tIds = new ArrayList();
        // "desc.id" orders by id descending. MiscCuzTrip sorts after MiscCuzLeave, so it must come
        // first in the list.
        for (Iterator it = manager.getAllCuzProgramDefs("desc.id").iterator(); it.hasNext();) {
            tIds.add(((CuzProgramDefinition) it.next()).getId());
        }
        assertTrue(tIds.indexOf("MiscCuzTrip") < tIds.indexOf("MiscCuzLeave"));

        // The OID is needed because reference lookups and deletion go by OID, not by id.
        CuzProgramDefinition tTrip = findProgram("MiscCuzTrip");
        // The reference names its program only by id. Finding it later by the program's OID shows
        // the bean links the two.
        CuzProgramRefProcess tRef = new CuzProgramRefProcess();
        tRef.setCuzProgramId("MiscCuzTrip");
        tRef.setProcessId("MiscTripPkg");
        manager.updateCuzProgramRefProcesses(Collections.singletonList(tRef));
        CuzProgramRefProcess tStoredRef = (CuzProgramRefProcess) manager.getCuzProgramRefProcesses(tTrip.getOID())
                .iterator().next();
        assertEquals("MiscTripPkg", manager.getCuzProgramRefProcess(tStoredRef.getOID()).getProcessId());

        tTrip = manager.getCuzProgramDefinitionDTO(tTrip.getOID());
        // Marking the DTO deleted and updating removes the program, and with it its process
        // references, which then throw NotFoundException.
        tTrip.changeDtoState(DtoStateType.DELETED_STATE);
        manager.update(tTrip);
        try {
            manager.getCuzProgramRefProcess(tStoredRef.getOID());
            fail("a removed program takes its processes along");
        } catch (NotFoundException expected) {
        }
        try {
            manager.getCuzProgramDefinitionDTO(tTrip.getOID());
            fail("the program is removed");
        } catch (NotFoundException expected) {
        }
    }

    @Test
    public void removingAProgramKeepsTheProcessesOfAnotherOwnersProgramWithTheSameId() throws Exception {
        // Two programs share the id MiscCuzTwin but have different owners, and the single
        // reference names only that id.
        CuzProgramDefinition tOthers = newProgram("MiscCuzTwin");
        tOthers.setOwnerOID(oid("CuzOwnerC"));
        manager.update(tOthers);
        manager.update(newProgram("MiscCuzTwin"));
        CuzProgramRefProcess tRef = new CuzProgramRefProcess();
        tRef.setCuzProgramId("MiscCuzTwin");
        tRef.setProcessId("MiscTwinPkg");
        manager.updateCuzProgramRefProcesses(Collections.singletonList(tRef));
        String tOthersOID = null;
        // The loop deletes OWNER's twin and keeps the other owner's twin OID. The other twin must
        // still list exactly one process afterwards.
        for (Iterator it = manager.getAllCuzProgramDefs(null).iterator(); it.hasNext();) {
            CuzProgramDefinition tProgram = (CuzProgramDefinition) it.next();
            if ("MiscCuzTwin".equals(tProgram.getId()) && OWNER.equals(tProgram.getOwnerOID())) {
                tProgram = manager.getCuzProgramDefinitionDTO(tProgram.getOID());
                tProgram.changeDtoState(DtoStateType.DELETED_STATE);
                manager.update(tProgram);
            } else if ("MiscCuzTwin".equals(tProgram.getId())) {
                tOthersOID = tProgram.getOID();
            }
        }
        assertEquals(1, manager.getCuzProgramRefProcesses(tOthersOID).size());
    }

    @Test
    public void aPatternIdTakenByAnotherUserIsRefused() throws Exception {
        // Pattern ids are unique across owners, so owner B's pattern with the same id is refused.
        manager.update(newPattern("MiscCuzShared", oid("CuzOwnerA"), "MiscCuzModuleA"));
        try {
            manager.update(newPattern("MiscCuzShared", oid("CuzOwnerB"), "MiscCuzModuleB"));
            fail("modules are found by pattern id: a pattern id is taken once");
        } catch (CannotUpdateException expected) {
        }
        // The refused update leaves B with no pattern, and A's pattern still has only its own
        // module.
        assertEquals(0, manager.getCuzPatternsByUserOID(oid("CuzOwnerB")).size());
        CuzPatternDefinition tMenu = (CuzPatternDefinition) manager.getCuzPatternsByUserOID(oid("CuzOwnerA"))
                .iterator().next();
        assertEquals(1, tMenu.getCuzModuleDefinitions().size());
    }

    /**
     * A pattern with one module, each named after its id.
     */
    private static CuzPatternDefinition newPattern(String pId, String pOwnerOID, String pModuleId) {
        CuzPatternDefinition tPattern = new CuzPatternDefinition();
        tPattern.setId(pId);
        tPattern.setName(pId);
        tPattern.setOwnerOID(pOwnerOID);
        CuzModuleDefinition tModule = new CuzModuleDefinition();
        tModule.setId(pModuleId);
        tModule.setName(pModuleId);
        tPattern.addCuzModuleDefinition(tModule);
        return tPattern;
    }

    /**
     * A program owned by OWNER in module MiscCuzModule, whose link is the id plus ".jsp".
     */
    private static CuzProgramDefinition newProgram(String pId) {
        CuzProgramDefinition tProgram = new CuzProgramDefinition();
        tProgram.setId(pId);
        tProgram.setName(pId);
        tProgram.setContainerID("MiscCuzModule");
        tProgram.setOwnerOID(OWNER);
        tProgram.setLinkUrl(pId + ".jsp");
        return tProgram;
    }

    /**
     * Returns the first program with the id, whatever its owner, and fails the test with
     * AssertionError when there is none.
     */
    private static CuzProgramDefinition findProgram(String pId) throws Exception {
        for (Iterator it = manager.getAllCuzProgramDefs(null).iterator(); it.hasNext();) {
            CuzProgramDefinition tProgram = (CuzProgramDefinition) it.next();
            if (pId.equals(tProgram.getId())) {
                return tProgram;
            }
        }
        throw new AssertionError("no program " + pId);
    }
}
