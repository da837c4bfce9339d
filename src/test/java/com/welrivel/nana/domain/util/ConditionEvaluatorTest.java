/*
 * Builds two relevant-data entries, an INTEGER "amount" of "7" and a BOOLEAN "approved" of "true".
 * It hands the list to a ConditionEvaluator and checks the outcome of three condition strings
 * against that data.
 */
package com.welrivel.nana.domain.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welrivel.nana.domain.workflow_definition.BasicType;
import com.welrivel.nana.domain.workflow_definition.enumTypes.BasicTypeType;
import com.welrivel.nana.domain.workflow_definition.ConditionDefinition;
import com.welrivel.nana.domain.workflow_engine.GlobalRelevantData;
import com.welrivel.nana.domain.workflow_engine.StringWorkflowRuntimeValue;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

/** A transition condition is evaluated over the process's relevant data, as the engine does. */
public class ConditionEvaluatorTest {

    /**
     * Wraps one entry: the id that condition text refers to and its declared basic type; the value
     * is always passed as a string, whatever pType declares.
     */
    private static GlobalRelevantData data(String pId, BasicTypeType pType, String pValue) {
        BasicType tType = new BasicType();
        tType.setType(pType);
        GlobalRelevantData tData = new GlobalRelevantData();
        tData.setId(pId);
        tData.setDataType(tType);
        tData.setValue(new StringWorkflowRuntimeValue(pValue));
        return tData;
    }

    private static ConditionDefinition condition(String pContent) {
        ConditionDefinition tCondition = new ConditionDefinition();
        tCondition.setContent(pContent);
        return tCondition;
    }

    @Test
    public void conditionOverRelevantData() throws Exception {
        List tData = new ArrayList();
        tData.add(data("amount", BasicTypeType.INTEGER, "7"));
        tData.add(data("approved", BasicTypeType.BOOLEAN, "true"));
        ConditionEvaluator tEvaluator = new ConditionEvaluator(tData);

        // With amount 7, "amount > 5" holds and approved is true, so the conjunction is met; 7 is
        // not above 10, so the second condition is not.
        assertTrue(tEvaluator.evaluate(condition("amount > 5 and approved")));
        assertFalse(tEvaluator.evaluate(condition("amount > 10")));
        // an empty condition is met
        assertTrue(tEvaluator.evaluate(condition("")));
    }
}
