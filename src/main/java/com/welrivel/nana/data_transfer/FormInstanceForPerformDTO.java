/*
 * Carries a form instance that is being performed, together with the field-access definition that
 * governs it, and derives per-form access views from that definition. Both query methods look up
 * the access entries for a form definition id through formFieldAccessDef. fetchFormFieldAcessItems
 * indexes those entries by field id. isWritableState also checks the form instance's definition
 * and ignores entries whose field that definition does not contain. The two fields are set
 * independently through setters, and isWritableState needs the form instance set before it is
 * called whenever the access definition returns entries.
 */
package com.welrivel.nana.data_transfer;

import com.welrivel.nana.domain.dmm.IFormInstance;
import com.welrivel.nana.domain.form.FormDefinition;
import com.welrivel.nana.domain.workflow_definition.FormFieldAccess;
import com.welrivel.nana.domain.workflow_definition.FormFieldAccessDefinition;
import com.welrivel.nana.domain.workflow_definition.enumTypes.FormFieldAccessType;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FormInstanceForPerformDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Source of the access entries; when it is null, both query methods treat the form as having
     * no entries at all.
     */
    private FormFieldAccessDefinition formFieldAccessDef;
    public FormFieldAccessDefinition getFormFieldAccessDef() {
        return formFieldAccessDef;
    }
    public void setFormFieldAccessDef(FormFieldAccessDefinition pNewValue) {
        formFieldAccessDef = pNewValue;
    }

    /**
     * Returns a map from field id to its FormFieldAccess entry. It is never null, and it is empty
     * when there is no access definition or the lookup returns null. If two entries share a field
     * id, the later one in iteration order replaces the earlier one.
     */
    public Map fetchFormFieldAcessItems(String pFormDefId) {
        Map tFormFieldAccessMap = new HashMap();
        if (formFieldAccessDef != null) {
            Collection tFormFieldAccesses = formFieldAccessDef.fecthFormFieldAccessByFormId(pFormDefId);
            if (tFormFieldAccesses != null) {
                Iterator tFieldAccessIter = tFormFieldAccesses.iterator();
                FormFieldAccess tFormFieldAccess = null;
                while (tFieldAccessIter.hasNext()) {
                    tFormFieldAccess = (FormFieldAccess) tFieldAccessIter.next();
                    tFormFieldAccessMap.put(tFormFieldAccess.getFieldId(), 
                                            tFormFieldAccess);
                }
            }
        }
        return tFormFieldAccessMap;
    }
    
    /**
     * 以表單id取得表單欄位定義的欄位存取狀態>包含可寫入的狀態則傳回true
     */
    public boolean isWritableState(String pFormDefId) {
        boolean tWritable = false;
        if (formFieldAccessDef != null) {
            Collection tFormFieldAccesses = formFieldAccessDef.fecthFormFieldAccessByFormId(pFormDefId);
            if (tFormFieldAccesses != null) {
                Iterator tFieldAccessIter = tFormFieldAccesses.iterator();
                FormFieldAccess tFormFieldAccess = null;
                String tFieldId = null;
                FormFieldAccessType tFormFieldAccessType = null;
                // Fetched once before the loop because each entry counts only when its field id
                // resolves to an element of this definition; a null definition therefore makes the
                // result false.
                FormDefinition tFormDefinition = getFormInstance().getDefinition();
                while (tFieldAccessIter.hasNext()) {
                    tFormFieldAccess = (FormFieldAccess) tFieldAccessIter.next();
                    tFieldId = tFormFieldAccess.getFieldId();
                    
                    if (tFieldId != null && tFormDefinition != null &&
                        tFormDefinition.getElementDefinitionById(tFieldId) != null) 
                    {
                       tFormFieldAccessType = tFormFieldAccess.getAccessType();
                       // ENABLED and FULL_CONTROL are the only types that count as writable, and
                       // any other access type is skipped. The loop stops at the first match, so
                       // one writable entry among many is enough to return true.
                       if (FormFieldAccessType.ENABLED.equals(tFormFieldAccessType)||
                           FormFieldAccessType.FULL_CONTROL.equals(tFormFieldAccessType)) 
                       {
                           tWritable = true;
                           break;
                       }
                    }
                }
            }
        }
        return tWritable;
    }

    private IFormInstance formInstance;

    public IFormInstance getFormInstance() {
        return formInstance;
    }

    public void setFormInstance(IFormInstance pNewValue) {
        formInstance = pNewValue;
    }
}
