/*
 * Drives the process package lifecycle end to end through one remote ProcessPackageManager that
 * every test shares. Packages are created, released, checked out, saved as temp, checked in,
 * released again, retimed, abolished and deleted, with each lookup asserted after each step.
 * ProcessPackageFixture builds the packages and forms, and the manager is fetched once before any
 * test runs. State persists across tests, so each test uses its own package ids, because create
 * refuses an id already in use.
 */
package com.welrivel.nana.services.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.welrivel.nana.domain.workflow_definition.PackageInvokeAuthority;
import com.welrivel.nana.domain.workflow_definition.ProcessPackage;
import com.welrivel.nana.domain.workflow_definition.enumTypes.PublicationStatusType;
import com.welrivel.nana.services.exception.CannotCreateException;
import com.welrivel.nana.services.exception.CannotUpdateException;
import com.welrivel.nana.services.exception.NotFoundException;

import java.rmi.RemoteException;
import java.sql.Timestamp;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The process package lifecycle through the ProcessPackageManager remote home: create, check out,
 * save as temp, check in, release, abolish, save as new, delete, and the invoke authority.
 */
public class ProcessPackageManagerTest {

    /**
     * A second designer's OID, distinct from ProcessPackageFixture.DESIGNER, used to meet a
     * checkout held by someone else; invokeAuthority expects isInvokable to throw
     * NotFoundException for it.
     */
    private static final String OTHER = "000000000000000000ProcDefFxOther";
    /**
     * A user OID that isInvokable resolves without error: it answers true for a package with no
     * authority and false for one whose authority lists another user.
     */
    private static final String ADMIN = "00000000000000000000000Users0001";

    /**
     * Set once in startServer and reused by every test, so the packages one test stores are
     * visible to the others.
     */
    private static ProcessPackageManager packages;

    @BeforeClass
    public static void startServer() throws Exception {
        packages = ProcessPackageFixture.packages();
    }

    @Test
    public void createReleaseAndRefuseADuplicateId() throws Exception {
        // createReleased creates and releases in one step, so findProcessPackageOID can look the
        // package up by its id right away.
        String tOID = ProcessPackageFixture.createReleased("PdPkgOne", null, null);
        assertEquals(tOID, packages.findProcessPackageOID("PdPkgOne"));
        ProcessPackage tPackage = packages.findProcessPackage(tOID);
        // The fixture's main process definition has a transition TRA1 that leaves activity ACT1.
        assertEquals("ACT1", tPackage.fetchMainProcessDef().findTransitionDefinition("TRA1")
                .getFromActivityDefinition().getId());
        assertTrue(packages.isReqstPerformFirstAct(tOID));
        // One package id in the list gives one form OID back.
        assertEquals(1, packages.fetchFormOIDs(java.util.Collections.singletonList("PdPkgOne")).length);
        try {
            // The id PdPkgOne is already stored, so this second create must throw
            // CannotCreateException rather than add a duplicate.
            packages.create(ProcessPackageFixture.newPackage("PdPkgOne", null, null), null);
            fail("the package id is in use");
        } catch (CannotCreateException expected) {
        }
    }

    @Test
    public void createAPackageWithoutValidFrom() throws Exception {
        // The form is created before the package, in the same order invokeAuthority uses with
        // packages.create.
        ProcessPackageFixture.createForm("PdPkgNoFrom");
        ProcessPackage tPackage = ProcessPackageFixture.newPackage("PdPkgNoFrom", null, null);
        // A header with no validFrom is still accepted by create.
        tPackage.fetchMainProcessDef().getHeader().setValidFrom(null);
        packages.create(tPackage, null);
        assertEquals("PdPkgNoFrom", packages.findProcessPackageById("PdPkgNoFrom").getId());
    }

    @Test
    public void checkOutSaveAsTempCheckInAndRelease() throws Exception {
        String tFirstOID = ProcessPackageFixture.createReleased("PdPkgLife", null, null);
        // Checkout takes the container OID shared by all versions of the package, not the OID of
        // one version.
        String tItemOID = packages.findProcessPackage(tFirstOID).getContainerOID();
        // The checkout returns the latest version, which here is still the first one, so its OID
        // matches.
        ProcessPackage tDraft = packages.checkout(tItemOID, ProcessPackageFixture.DESIGNER);
        assertEquals(tFirstOID, tDraft.getOID());

        // another designer can neither take the checkout, nor check in or undo it
        try {
            packages.checkout(tItemOID, OTHER);
            fail("checked out by another designer");
        } catch (RemoteException expected) {
        }
        try {
            packages.update(tDraft, OTHER);
            fail("checked out by another designer");
        } catch (CannotUpdateException expected) {
        }
        try {
            packages.undoCheckout(tItemOID, OTHER);
            fail("checked out by another designer");
        } catch (RemoteException expected) {
        }

        tDraft.setName("Draft two");
        // The temp is stored under the version OID, and a later checkout by the same designer
        // returns the temp's content rather than the stored version.
        packages.saveAsTemp(tDraft, ProcessPackageFixture.DESIGNER, "");
        assertEquals("Draft two", packages.getTemp(tFirstOID).getName());
        assertEquals("Draft two", packages.checkout(tItemOID, ProcessPackageFixture.DESIGNER).getName());

        tDraft.setName("Version two");
        // The draft is checked in with status UNDER_REVISION, so the first version remains the
        // released one.
        tDraft.getRedefinableHeader().setPublicationStatus(PublicationStatusType.UNDER_REVISION);
        packages.update(tDraft, ProcessPackageFixture.DESIGNER);
        // Check-in through update deletes the designer's temp for that version.
        assertNull("the check-in removed the temp", packages.getTemp(tFirstOID));
        assertEquals("the first version stays released", tFirstOID, packages.findProcessPackageOID("PdPkgLife"));

        // the check-in gave the checkout back: the latest version is the second one
        ProcessPackage tSecond = packages.checkout(tItemOID, OTHER);
        packages.undoCheckout(tItemOID, OTHER);
        assertEquals("Version two", tSecond.getName());
        assertEquals(2, tSecond.getRedefinableHeader().getVersion());
        assertEquals("ACT2", tSecond.fetchMainProcessDef().findActivityDefinition("ACT2").getId());

        // Releasing version two makes it the one found by id, and the first version then reads
        // UNDER_REVISION.
        packages.release(tSecond.getOID(), null);
        assertEquals(tSecond.getOID(), packages.findProcessPackageOID("PdPkgLife"));
        assertEquals(PublicationStatusType.UNDER_REVISION,
                packages.findProcessPackage(tFirstOID).getRedefinableHeader().getPublicationStatus());

        // 3600000 ms is one hour. A release time one hour ahead leaves no version valid now, so
        // the lookup by id fails. Setting it one hour back restores the lookup.
        packages.modifyReleasedTime(tSecond.getOID(), new Timestamp(System.currentTimeMillis() + 3600000L), null);
        try {
            packages.findProcessPackageOID("PdPkgLife");
            fail("not valid before the new release time");
        } catch (NotFoundException expected) {
        }
        packages.modifyReleasedTime(tSecond.getOID(), new Timestamp(System.currentTimeMillis() - 3600000L), null);
        assertEquals(tSecond.getOID(), packages.findProcessPackageOID("PdPkgLife"));

        // After abolish no version is released, since the first one was already moved out of
        // release at the release step.
        packages.abolish(tSecond.getOID());
        try {
            packages.findProcessPackageOID("PdPkgLife");
            fail("no released version is left");
        } catch (NotFoundException expected) {
        }

        // deleting the first version leaves the second one whole
        packages.delete(tFirstOID);
        try {
            packages.findProcessPackage(tFirstOID);
            fail("the first version is deleted");
        } catch (NotFoundException expected) {
        }
        assertEquals(tSecond.getOID(), packages.checkout(tItemOID, ProcessPackageFixture.DESIGNER).getOID());
    }

    @Test
    public void refuseAnotherDesignersTempOfANewPackage() throws Exception {
        // The package is never created. Its temp is held by DESIGNER under id PdPkgTemp, so
        // OTHER's temp under the same id is refused.
        packages.saveAsTemp(ProcessPackageFixture.newPackage("PdPkgTemp", null, null), ProcessPackageFixture.DESIGNER, "");
        try {
            packages.saveAsTemp(ProcessPackageFixture.newPackage("PdPkgTemp", null, null), OTHER, "");
            fail("the temp of the new package is another designer's");
        } catch (RemoteException expected) {
        }
    }

    @Test
    public void saveAsNewAndDelete() throws Exception {
        String tOID = ProcessPackageFixture.createReleased("PdPkgSrc", null, null);
        ProcessPackage tCopy = packages.findProcessPackage(tOID);
        // Both the main process definition id and the package id change, so saveAsNew stores the
        // copy as a package of its own.
        tCopy.fetchMainProcessDef().setId("PdPkgCopy");
        tCopy.setId("PdPkgCopy");
        tCopy.getRedefinableHeader().setVersion(2); // as a second version of its source
        packages.saveAsNew(tCopy, ProcessPackageFixture.DESIGNER);
        ProcessPackage tSaved = packages.findProcessPackageById("PdPkgCopy");
        assertEquals("ACT1", tSaved.fetchMainProcessDef().findActivityDefinition("ACT1").getId());
        // The copy gets a container of its own that can be checked out.
        assertEquals(tSaved.getOID(), packages.checkout(tSaved.getContainerOID(), ProcessPackageFixture.DESIGNER).getOID());
        try {
            // Saving the same copy again meets its own id, which is now in use.
            packages.saveAsNew(tCopy, ProcessPackageFixture.DESIGNER);
            fail("the id is in use now");
        } catch (RemoteException expected) {
        }
        packages.delete(tSaved.getOID());
        try {
            packages.findProcessPackageById("PdPkgCopy");
            fail("deleted");
        } catch (NotFoundException expected) {
        }
    }

    @Test
    public void invokeAuthority() throws Exception {
        String tFreeOID = ProcessPackageFixture.createReleased("PdPkgFree", null, null);
        // A package with no invoke authority set can be invoked by ADMIN.
        assertTrue(packages.isInvokable(tFreeOID, ADMIN));

        ProcessPackageFixture.createForm("PdPkgAuth");
        ProcessPackage tPackage = ProcessPackageFixture.newPackage("PdPkgAuth", null, null);
        PackageInvokeAuthority tAuthority = new PackageInvokeAuthority();
        // The authority lists one user entry, and ADMIN is not it, so isInvokable answers false
        // instead of throwing.
        tAuthority.addUser("PdNoSuchOrg~~PdNoSuchEmployee");
        tPackage.setPackageInvokeAuthority(tAuthority);
        packages.create(tPackage, null);
        String tOID = packages.findProcessPackageById("PdPkgAuth").getOID();
        assertFalse(packages.isInvokable(tOID, ADMIN));
        try {
            packages.isInvokable(tOID, OTHER);
            fail("no such user");
        } catch (NotFoundException expected) {
        }
    }
}
