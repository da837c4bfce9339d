/*
 * Drives form categories through the remote FormCategoryManager and checks each change by reading
 * the category list back through FormCategoryListReader rather than through the manager. A second
 * remote home, FormDefinitionManager, creates a form definition inside a category, so that moving
 * it and deleting a non-empty category can be tested. Each test creates its own category OID, so
 * the tests share the running server and database but not a created category.
 */
package com.welrivel.nana.services.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.welrivel.nana.data_transfer.FormCategoryForListDTO;
import com.welrivel.nana.domain.form.FormCategory;
import com.welrivel.nana.domain.form.FormDefinition;
import com.welrivel.nana.domain.form.FormDefinitionCmItem;
import com.welrivel.nana.services.NaNaServer;
import com.welrivel.nana.services.exception.CannotCreateException;
import com.welrivel.nana.services.exception.CannotDeleteException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.listreader.FormCategoryListReader;
import com.welrivel.nana.util.EJBHomeFactory;

import java.sql.Timestamp;
import java.util.Iterator;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Form categories through the FormCategoryManager remote home: create, rename, list, move a form
 * definition in and out, delete.
 */
public class FormCategoryManagerTest {

    /**
     * Both remote managers are created once in startServer and shared by all tests.
     */
    private static FormCategoryManager categories;
    private static FormDefinitionManager forms;

    @BeforeClass
    public static void startServer() throws Exception {
        NaNaServer.start();
        categories = ((FormCategoryManagerHome) EJBHomeFactory.getInstance()
                .lookUpHome(FormCategoryManagerHome.class, "FormCategoryManager")).create();
        forms = ((FormDefinitionManagerHome) EJBHomeFactory.getInstance()
                .lookUpHome(FormDefinitionManagerHome.class, "FormDefinitionManager")).create();
    }

    /**
     * Builds the value passed to create and update; only OID and name are set.
     */
    private static FormCategory newCategory(String pOID, String pName) {
        FormCategory tCategory = new FormCategory();
        tCategory.setOID(pOID);
        tCategory.setName(pName);
        return tCategory;
    }

    /**
     * Scans all rows of a fresh list read for the OID and returns its name, or null when no row
     * has it, which is how the tests see that a delete took effect.
     */
    private static String listedName(String pOID) throws Exception {
        for (Iterator tIter = new FormCategoryListReader().getFormCategoryList().getResults().iterator(); tIter.hasNext();) {
            FormCategoryForListDTO tDTO = (FormCategoryForListDTO) tIter.next();
            if (pOID.equals(tDTO.getOID())) {
                return tDTO.getName();
            }
        }
        return null;
    }

    @Test
    public void createRenameListAndDelete() throws Exception {
        String tOID = "00000000000000FormsCategoryTest1";
        // isOIDDuplicate tells whether the OID is taken: false before create, true after, and
        // false again after the delete below.
        assertFalse(categories.isOIDDuplicate(tOID));
        categories.create(newCategory(tOID, "Leave"));
        assertTrue(categories.isOIDDuplicate(tOID));
        assertEquals("Leave", listedName(tOID));

        // Two rename paths are checked in turn, by OID and new name and then by a whole category
        // value, and each new name must show in the list.
        categories.updateCategoryName(tOID, "Leave forms");
        assertEquals("Leave forms", listedName(tOID));
        categories.update(newCategory(tOID, "Leave and absence"));
        assertEquals("Leave and absence", listedName(tOID));

        categories.delete(tOID);
        assertEquals(null, listedName(tOID));
        assertFalse(categories.isOIDDuplicate(tOID));
    }

    @Test
    public void duplicateAndMissingCategoriesAreRefused() throws Exception {
        // This category is left in place; it only needs to exist for the duplicate create to be
        // refused.
        String tOID = "00000000000000FormsCategoryTest2";
        categories.create(newCategory(tOID, "Travel"));
        try {
            categories.create(newCategory(tOID, "Travel again"));
            fail("an OID in use is refused");
        } catch (CannotCreateException expected) {
        }
        try {
            // The root category's OID cannot be taken by create, and the root itself cannot be
            // deleted.
            categories.create(newCategory(FormCategory.ROOT_CATEGORY_OID, "Root"));
            fail("the root OID is reserved");
        } catch (CannotCreateException expected) {
        }
        try {
            categories.delete(FormCategory.ROOT_CATEGORY_OID);
            fail("the root cannot be deleted");
        } catch (CannotDeleteException expected) {
        }
        try {
            // An OID that no category has must give NotFoundException on each of rename, update
            // and delete.
            categories.updateCategoryName("000000000000000FormsCategoryNone", "x");
            fail("a missing category is not found");
        } catch (NotFoundException expected) {
        }
        try {
            categories.update(newCategory("000000000000000FormsCategoryNone", "x"));
            fail("a missing category is not found");
        } catch (NotFoundException expected) {
        }
        try {
            categories.delete("000000000000000FormsCategoryNone");
            fail("a missing category is not found");
        } catch (NotFoundException expected) {
        }
    }

    @Test
    public void moveFormDefinitionBetweenCategories() throws Exception {
        String tOID = "00000000000000FormsCategoryTest3";
        categories.create(newCategory(tOID, "Purchase"));
        FormDefinition tForm = new FormDefinition();
        tForm.setId("FormsCatMoveForm");
        tForm.setName("Purchase request");
        tForm.setAuthorName("admin");
        tForm.setValidFrom(new Timestamp(System.currentTimeMillis() - 60000L));
        // This create overload files the new definition in the given category, and the returned
        // item reports that category back.
        FormDefinitionCmItem tItem = forms.create(tForm, tOID);
        assertEquals(tOID, tItem.getCategoryOID());
        // The move takes the definition's OID, looked up here by form id.
        String tFormOID = forms.fetchTheLastVersionFormDefOIDById("FormsCatMoveForm");

        try {
            categories.delete(tOID);
            fail("a category holding a form definition cannot be deleted");
        } catch (CannotDeleteException expected) {
        }
        try {
            // The arguments are definition, source and target; naming the root as source fails
            // because the definition sits in tOID.
            categories.moveFormDefinition(tFormOID, FormCategory.ROOT_CATEGORY_OID, tOID);
            fail("the form definition is not in the given source category");
        } catch (NotFoundException expected) {
        }

        // After the move to root the category is empty, so the delete that failed above now
        // succeeds.
        categories.moveFormDefinition(tFormOID, tOID, FormCategory.ROOT_CATEGORY_OID);
        categories.delete(tOID);
        try {
            // Moving toward the deleted category fails with NotFoundException even though the
            // source is now correct.
            categories.moveFormDefinition(tFormOID, FormCategory.ROOT_CATEGORY_OID, tOID);
            fail("the target category is gone");
        } catch (NotFoundException expected) {
        }
    }
}
