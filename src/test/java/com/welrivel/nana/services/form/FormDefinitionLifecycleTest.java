/*
 * Walks form definitions through the remote FormDefinitionManager, where a checkout is taken on a
 * form definition item's OID and returns the definition of its latest version. Checkout is per
 * designer: a second designer is refused until the holder checks in with update or gives the
 * checkout back with undoCheckout. A design temp file saved by the holder is what that designer's
 * next checkout returns, and the check-in removes it. Each test uses its own form ids, so the
 * tests share no definitions.
 */
package com.welrivel.nana.services.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.welrivel.nana.domain.form.FormDefinition;
import com.welrivel.nana.domain.form.FormDefinitionCmItem;
import com.welrivel.nana.services.NaNaServer;
import com.welrivel.nana.services.exception.CannotCheckoutException;
import com.welrivel.nana.services.exception.CannotCreateException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.util.EJBHomeFactory;

import java.sql.Timestamp;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The form definition lifecycle through the FormDefinitionManager remote home: check out, design
 * temp file, check in as a new version, release and abolish, script, save as new, delete.
 */
public class FormDefinitionLifecycleTest {

    /**
     * Two designer OIDs, so a checkout held by one can be seen refusing the other.
     */
    private static final String DESIGNER = "000000000000000FormsLifeDesigner";
    private static final String OTHER = "000000000000000000FormsLifeOther";

    private static FormDefinitionManager forms;

    @BeforeClass
    public static void startServer() throws Exception {
        NaNaServer.start();
        forms = ((FormDefinitionManagerHome) EJBHomeFactory.getInstance()
                .lookUpHome(FormDefinitionManagerHome.class, "FormDefinitionManager")).create();
    }

    /**
     * The definition is valid from one minute (60000 ms) before the current time.
     */
    private static FormDefinition newForm(String pId, String pName) {
        FormDefinition tForm = new FormDefinition();
        tForm.setId(pId);
        tForm.setName(pName);
        tForm.setAuthorName("admin");
        tForm.setValidFrom(new Timestamp(System.currentTimeMillis() - 60000L));
        return tForm;
    }

    @Test
    public void checkoutTempFileAndCheckInANewVersion() throws Exception {
        FormDefinitionCmItem tItem = forms.create(newForm("FormsLifeForm", "Version one"));
        try {
            forms.create(newForm("FormsLifeForm", "Same id"));
            fail("the form id is in use");
        } catch (CannotCreateException expected) {
        }

        // The item's OID selects the checkout; the returned definition carries the OID of the
        // current last version.
        FormDefinition tCheckedOut = forms.checkout(tItem.getOID(), DESIGNER);
        String tFirstOID = tCheckedOut.getOID();
        assertEquals(tFirstOID, forms.fetchTheLastVersionFormDefOIDById("FormsLifeForm"));
        try {
            forms.checkout(tItem.getOID(), OTHER);
            fail("another designer holds the checkout");
        } catch (CannotCheckoutException expected) {
        }

        tCheckedOut.setName("Draft of version two");
        // saveAsTemp stores the edited definition for DESIGNER; it is read back by the first
        // version's OID and that same designer.
        forms.saveAsTemp(tCheckedOut, DESIGNER, "");
        assertEquals("Draft of version two", forms.checkoutFromTempFile(tFirstOID, DESIGNER).getName());
        // While the temp file exists, the holder's repeated checkout returns the temp file's
        // content, not the stored version.
        assertEquals("Draft of version two", forms.checkout(tItem.getOID(), DESIGNER).getName());

        tCheckedOut.setName("Version two");
        // Checking in through the item's OID stores a new version numbered one past the item's
        // last version: with lastVersion 1 the new version is 2.
        forms.update(tItem.getOID(), tCheckedOut);
        FormDefinition tSecond = forms.fetchTheLastVersionFormDefById("FormsLifeForm");
        assertEquals("Version two", tSecond.getName());
        assertEquals(tItem.getLastVersion() + 1, tSecond.getVersion());
        try {
            forms.checkoutFromTempFile(tFirstOID, DESIGNER);
            fail("the check-in removed the design temp file");
        } catch (NotFoundException expected) {
        }

        // the check-in released the checkout: another designer may take it, and give it back
        forms.checkout(tItem.getOID(), OTHER);
        // OTHER must give the checkout back here, or DESIGNER's checkout on the next line would be
        // refused as at the top of the test.
        forms.undoCheckout(tItem.getOID(), OTHER);
        forms.checkout(tItem.getOID(), DESIGNER);
        forms.undoCheckout(tItem.getOID(), DESIGNER);

        // deleting the first version leaves the second one whole
        forms.delete(tFirstOID);
        assertEquals("Version two", forms.findFormDefinition(tSecond.getOID()).getName());
        // With the first version deleted, checkout on the item now yields the second version's
        // OID.
        assertEquals(tSecond.getOID(), forms.checkout(tItem.getOID(), DESIGNER).getOID());
    }

    @Test
    public void aFormIdWithQuotesIsTakenOnce() throws Exception {
        // An id holding double quotes must be matched exactly, both when the second create is
        // refused and when it is read back after checkout.
        FormDefinitionCmItem tItem = forms.create(newForm("FormsLife \"Quoted\"", "Quoted"));
        try {
            forms.create(newForm("FormsLife \"Quoted\"", "Same id"));
            fail("the form id is in use");
        } catch (CannotCreateException expected) {
        }
        assertEquals("FormsLife \"Quoted\"", forms.checkout(tItem.getOID(), DESIGNER).getId());
        forms.undoCheckout(tItem.getOID(), DESIGNER);
        forms.delete(forms.fetchTheLastVersionFormDefOIDById("FormsLife \"Quoted\""));
    }

    @Test
    public void releaseScriptSaveAsNewAndDelete() throws Exception {
        forms.create(newForm("FormsLifeRelease", "Release"));
        String tOID = forms.fetchTheLastVersionFormDefOIDById("FormsLifeRelease");
        assertEquals("FormsLifeRelease", forms.getFormId(tOID));

        forms.updateFormScript(tOID, "function formOpen(){return false;}");
        assertEquals("function formOpen(){return false;}", forms.findFormScript(tOID));

        // Abolishing withdraws the release, so the lookup of the last version by id finds none.
        forms.abolish(tOID);
        try {
            forms.fetchTheLastVersionFormDefOIDById("FormsLifeRelease");
            fail("no released version is left");
        } catch (NotFoundException expected) {
        }
        // Publishing again, valid from a minute ago and with null as the last argument, makes the
        // same OID the last version once more.
        forms.publish(tOID, new Timestamp(System.currentTimeMillis() - 60000L), null);
        assertEquals(tOID, forms.fetchTheLastVersionFormDefOIDById("FormsLifeRelease"));

        FormDefinition tCopy = forms.findFormDefinition(tOID);
        tCopy.setId("FormsLifeCopy");
        // saveAsNew with a changed id creates a separate form, which is found under the new id.
        forms.saveAsNew(tCopy, DESIGNER);
        String tCopyOID = forms.fetchTheLastVersionFormDefOIDById("FormsLifeCopy");
        assertEquals("FormsLifeCopy", forms.getFormId(tCopyOID));

        forms.delete(tCopyOID);
        try {
            forms.findFormDefinition(tCopyOID);
            fail("the copy is deleted");
        } catch (NotFoundException expected) {
        }
        try {
            forms.delete(tCopyOID);
            fail("the copy is deleted");
        } catch (NotFoundException expected) {
        }
        try {
            // This OID belongs to no definition item, so checkout reports NotFoundException rather
            // than CannotCheckoutException.
            forms.checkout("000000000000000FormsLifeNoCmItem", DESIGNER);
            fail("no form definition item has the OID");
        } catch (NotFoundException expected) {
        }
        try {
            forms.getFormImage("00000000000000FormsLifeNoImage01");
            fail("no image has the OID");
        } catch (NotFoundException expected) {
        }
    }
}
