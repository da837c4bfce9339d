/*
 * Uses two remote beans looked up once per class: categories and the packages placed in them.
 * Every category gets an OID built from its id, so each test uses its own ids. Tests check that a
 * duplicate is refused, a move needs the package's real source category, renames work by a locale
 * map or by updating the whole object, the root cannot be deleted, and deleting a category also
 * removes its packages.
 */
package com.welrivel.nana.services.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.welrivel.nana.domain.workflow_definition.ProcessPackageCategory;
import com.welrivel.nana.services.exception.CannotCreateException;
import com.welrivel.nana.services.exception.CannotDeleteException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.util.EJBHomeFactory;

import java.util.Collections;
import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Process package categories through the ProcessPackageCategoryManager remote home: create,
 * rename, move a package between categories, delete a category with its packages.
 */
public class ProcessPackageCategoryManagerTest {

    /**
     * Used as a wrong source in a move and as the one category delete must refuse.
     */
    private static final String ROOT = ProcessPackageCategory.ROOT_CATEGORY_OID;

    private static ProcessPackageManager packages;
    private static ProcessPackageCategoryManager categories;

    @BeforeClass
    public static void startServer() throws Exception {
        // packages() starts the server, so the category home is looked up after it.
        packages = ProcessPackageFixture.packages();
        categories = ((ProcessPackageCategoryManagerHome) EJBHomeFactory.getInstance().lookUpHome(
                ProcessPackageCategoryManagerHome.class, "ProcessPackageCategoryManager")).create();
    }

    /** A category with a given OID (32 characters). */
    private static String category(String pId) throws Exception {
        ProcessPackageCategory tCategory = new ProcessPackageCategory();
        // Twenty zeros plus the id; a 12-character id such as "PdCatSource1" gives the 32
        // characters.
        tCategory.setOID("00000000000000000000" + pId);
        tCategory.setId(pId);
        tCategory.setName(pId + " name");
        categories.create(tCategory);
        return tCategory.getOID();
    }

    /**
     * Goes through the package's container to reach its category.
     */
    private static String categoryOf(String pPackageOID) throws Exception {
        return packages.findProcessPackage(pPackageOID).getContainer().getCategoryOID();
    }

    @Test
    public void createRenameAndMoveAPackage() throws Exception {
        String tSource = category("PdCatSource1");
        String tTarget = category("PdCatTarget1");
        try {
            // The same id gives the same OID, so create must refuse it.
            category("PdCatSource1");
            fail("the id and OID are in use");
        } catch (CannotCreateException expected) {
        }
        ProcessPackageFixture.createForm("PdCatPkg");
        packages.create(ProcessPackageFixture.newPackage("PdCatPkg", null, null), tSource);
        String tOID = packages.findProcessPackageById("PdCatPkg").getOID();
        assertEquals(tSource, categoryOf(tOID));

        try {
            // The package is in tSource, not tTarget, so naming tTarget as source fails and
            // nothing moves.
            categories.moveProcessPackage(tOID, tTarget, ROOT);
            fail("the package is not in the target category");
        } catch (NotFoundException expected) {
        }
        categories.moveProcessPackage(tOID, tSource, tTarget);
        assertEquals(tTarget, categoryOf(tOID));

        // Default name plus localized names keyed by the locale string "zh_TW".
        categories.updateCategoryName(tTarget, "Renamed", Collections.singletonMap("zh_TW", "改名"));
        ProcessPackageCategory tChanged = new ProcessPackageCategory();
        tChanged.setOID(tTarget);
        tChanged.setId("PdCatTarget1");
        tChanged.setName("Renamed again");
        tChanged.setName(Locale.GERMAN, "Umbenannt");
        // A full update by OID, carrying id, default name and a German name.
        categories.update(tChanged);
        try {
            // A 32-character OID, 18 zeros and a 14-character suffix, that no category has.
            categories.updateCategoryName("000000000000000000PdCatNoSuchOne", "x", null);
            fail("no such category");
        } catch (NotFoundException expected) {
        }
    }

    @Test
    public void deleteACategoryWithItsPackages() throws Exception {
        String tCategory = category("PdCatDelete1");
        ProcessPackageFixture.createForm("PdCatDelPkg");
        packages.create(ProcessPackageFixture.newPackage("PdCatDelPkg", null, null), tCategory);
        String tOID = packages.findProcessPackageById("PdCatDelPkg").getOID();
        try {
            categories.delete(ROOT);
            fail("the root category stays");
        } catch (CannotDeleteException expected) {
        }
        categories.delete(tCategory);
        try {
            // The package was stored in the deleted category, so it must be gone too.
            packages.findProcessPackage(tOID);
            fail("the package went with its category");
        } catch (NotFoundException expected) {
        }
        try {
            categories.delete(tCategory);
            fail("deleted already");
        } catch (NotFoundException expected) {
        }
    }
}
