/*
 * Runs a masking rule through add, find, change and delete on the remote PerDataProManager bean,
 * and reads the changed rule back through the local home. It then traces the value-masking call
 * over start and end positions, a symbol count and empty or short values. Form column masks are
 * added per form and found by form, grid and column id, and the rule name for a masked column
 * comes from changePerDataProName.
 */
package com.welrivel.nana.services;

import static org.junit.Assert.assertEquals;

import com.welrivel.nana.domain.personalDataProtection.FormColumnMask;
import com.welrivel.nana.domain.personalDataProtection.PerDataPro;
import com.welrivel.nana.util.EJBHomeFactory;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Personal-data masking rules, form column masks and the masking through the PerDataProManager
 * beans.
 */
public class PerDataProManagerTest {

    /**
     * A fixed OID, so the test can find, change and delete the same rule row.
     */
    private static final String RULE_OID = "SecT-PerDataPro-0000000000000001";

    private static PerDataProManager rules;

    @BeforeClass
    public static void start() throws Exception {
        NaNaServer.start();
        rules = ((PerDataProManagerHome) EJBHomeFactory.getInstance().lookUpHome(PerDataProManagerHome.class,
                "PerDataProManager")).create();
    }

    /**
     * Builds an unsaved mask on the form "SecT-MaskForm", which all mask lookups use; an empty
     * grid id marks a column outside any grid, as the lookups with "" show.
     */
    private static FormColumnMask mask(String pGrid, String pColumn, String pRule) {
        FormColumnMask tMask = new FormColumnMask();
        tMask.setFormId("SecT-MaskForm");
        tMask.setGridId(pGrid);
        tMask.setColumnId(pColumn);
        tMask.setPerDataProId(pRule);
        return tMask;
    }

    @Test
    public void aRuleIsAddedFoundChangedAndDeleted() throws Exception {
        PerDataPro tRule = new PerDataPro();
        tRule.setOID(RULE_OID);
        tRule.setId("SecT-Phone");
        tRule.setPerDataProName("Phone number");
        tRule.setTypeId("PHONE");
        tRule.setMaskStartingPos("4");
        tRule.setMaskEndPos("7");
        tRule.setMaskSymbol("*");
        rules.addPerDataPro(tRule);
        assertEquals("Phone number", rules.findPerDataProByID("SecT-Phone").getPerDataProName());

        // The change is made on a freshly found copy and read back through the local bean, so the
        // check covers the stored row, not the object in hand.
        PerDataPro tStored = rules.findPerDataProByOID(RULE_OID);
        tStored.setMaskSymbol("#");
        rules.updatePerDataPro(tStored);
        assertEquals("#", ((PerDataProManagerLocalHome) EJBHomeFactory.getInstance().lookUpLocalHome(
                "PerDataProManagerLocal")).create().findPerDataProByID("SecT-Phone")
                .getMaskSymbol());

        rules.deletePerDataPro(RULE_OID);
        // After delete, a lookup by OID gives null instead of throwing.
        assertEquals(null, rules.findPerDataProByOID(RULE_OID));
    }

    @Test
    public void valuesAreMaskedAsTheRuleSays() throws Exception {
        // Positions are 1-based and inclusive: in "0912345678" characters 4 to 7 ("2345") become
        // four "*", giving "091****678".
        assertEquals("091****678", rules.getChangeMaskValue("F1", "PHONE", "4", "7", 0, "*", "0912345678"));
        // With 2 as the count, the same span is replaced by just two "#", so "0912345678" gives
        // "091##678"; with 0 each masked character gets one symbol.
        assertEquals("091##678", rules.getChangeMaskValue("F1", "PHONE", "4", "7", 2, "#", "0912345678"));
        // Empty start, end and symbol mask the whole value with "*": "Anna" becomes "****".
        assertEquals("****", rules.getChangeMaskValue("F1", "NAME", "", "", 0, "", "Anna"));
        // An end past the value stops at its end: positions 3 to 9 on "Anna" mask only "na",
        // giving "An**".
        assertEquals("An**", rules.getChangeMaskValue("F1", "NAME", "3", "9", 0, "*", "Anna"));
        // A start past the end leaves "abc" as it is, and an empty value stays empty.
        assertEquals("abc", rules.getChangeMaskValue("F1", "NAME", "5", "9", 0, "*", "abc"));
        assertEquals("", rules.getChangeMaskValue("F1", "NAME", "1", "2", 0, "*", ""));
    }

    @Test
    public void theMasksOfAFormAreReplacedAndFoundByGridAndColumn() throws Exception {
        // Two masks on the same column are told apart by grid id: one outside any grid and one in
        // grid "g1".
        rules.addFormColumnMask(Arrays.asList(mask("", "phone", "SecT-Phone"), mask("g1", "phone", "SecT-Phone")));
        assertEquals("SecT-Phone", rules.getFormColumnMaskById("SecT-MaskForm", "", "phone").getPerDataProId());
        assertEquals("g1", rules.getFormColumnMaskById("SecT-MaskForm", "g1", "phone").getGridId());
        assertEquals(null, rules.getFormColumnMaskById("SecT-MaskForm", "g2", "phone"));

        PerDataPro tRule = new PerDataPro();
        tRule.setOID("SecT-PerDataPro-0000000000000002");
        tRule.setId("SecT-Mobile");
        tRule.setPerDataProName("Mobile number");
        rules.addPerDataPro(tRule);
        // Adding masks again replaces all masks of the form: the two phone masks are gone and only
        // the mobile one is left, one row in the table.
        rules.addFormColumnMask(Arrays.asList(mask("", "mobile", "SecT-Mobile")));
        assertEquals(null, rules.getFormColumnMaskById("SecT-MaskForm", "", "phone"));
        assertEquals(1, SqlSeed.count("SELECT count(*) FROM FormColumnMask WHERE formId = 'SecT-MaskForm'"));
        // Gives the rule name for a masked column and "" for a column with no mask.
        assertEquals("Mobile number", rules.changePerDataProName("SecT-MaskForm", "", "mobile", "", ""));
        assertEquals("", rules.changePerDataProName("SecT-MaskForm", "", "phone", "", ""));
    }
}
