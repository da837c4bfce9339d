package com.welrivel.nana.services.engine;

import com.welrivel.nana.domain.organization.User;
import com.welrivel.nana.domain.workflow_definition.BasicType;
import com.welrivel.nana.domain.workflow_definition.IDataType;
import com.welrivel.nana.domain.workflow_definition.enumTypes.BasicTypeType;
import com.welrivel.nana.domain.workflow_engine.IRelevantData;
import com.welrivel.nana.domain.workflow_engine.IWorkflowRuntimeValue;
import com.welrivel.nana.domain.workflow_engine.ProcessContext;
import com.welrivel.nana.domain.workflow_engine.StringWorkflowRuntimeValue;
import com.welrivel.nana.persistence.LockType;
import com.welrivel.nana.persistence.ObjectNotFoundException;
import com.welrivel.nana.persistence.PersistenceException;
import com.welrivel.nana.persistence.PersistentObjectHelper;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Persistence and value helpers shared by the runtime beans of the engine (ProcessDispatcher,
 * StatefulProcessDispatcher, WorkflowEngine): loading and storing runtime objects inside the
 * container's transaction, storing the audit records the domain objects leave in their temp
 * histories, and converting relevant data values between their stored and their Java form.
 */
final class RuntimeSupport {

    private static final PersistentObjectHelper helper = new PersistentObjectHelper();

    private RuntimeSupport() {
    }

    /**
     * Loads a persistent object by OID.
     *
     * @throws NotFoundException when no object has the OID
     */
    static Object find(Class pClass, String pOID, LockType pLock) throws NotFoundException {
        try {
            return helper.findByPrimaryKey(pClass, pOID, pLock);
        } catch (ObjectNotFoundException e) {
            throw new NotFoundException(e.getMessage(), e);
        } catch (PersistenceException e) {
            throw new ServiceException("Fail to load " + pClass.getName() + " (OID=" + pOID + ").", e);
        }
    }

    /** Loads a persistent object by OID; a missing one is a ServiceException. */
    static Object load(Class pClass, String pOID, LockType pLock) {
        try {
            return find(pClass, pOID, pLock);
        } catch (NotFoundException e) {
            throw new ServiceException(e.getMessage(), e);
        }
    }

    /** The objects an OQL query selects. */
    static Collection query(String pOQL) {
        try {
            return helper.findCollection(pOQL);
        } catch (PersistenceException e) {
            throw new ServiceException("Fail to execute " + pOQL, e);
        }
    }

    /** Makes a new object (and what it reaches) persistent; its OID is set afterwards. */
    static void create(Object pObject) {
        try {
            helper.create(pObject);
        } catch (PersistenceException e) {
            throw new ServiceException("Fail to store " + pObject.getClass().getName() + ".", e);
        }
    }

    /** Write-locks an object, so the changes made to it are stored when the transaction commits. */
    static void lock(Object pObject) {
        try {
            helper.lock(pObject, LockType.WRITE);
        } catch (PersistenceException e) {
            throw new ServiceException("Fail to lock " + pObject.getClass().getName() + ".", e);
        }
    }

    /** Stores the audit records a state change left in a temp-history collection, then empties it. */
    static void saveHistories(Collection pTempHistories) {
        for (Iterator tIter = new ArrayList(pTempHistories).iterator(); tIter.hasNext();) {
            create(tIter.next());
        }
        pTempHistories.clear();
    }

    /** A user by OID. */
    static User findUser(String pUserOID) throws NotFoundException {
        return (User) find(User.class, pUserOID, LockType.NOLOCK);
    }

    /** The global and then the local relevant data of a context, as the ConditionEvaluator takes them. */
    static List relevantDatas(ProcessContext pContext) {
        List tRtn = new ArrayList(pContext.getGlobalRelevantData());
        tRtn.addAll(pContext.getLocalRelevantData());
        return tRtn;
    }

    /**
     * The Java value of a relevant data: text of a basic type becomes the type's Java object (blank
     * text of a number gives null), any other value is handed on as it is.
     */
    static Object toJavaValue(IRelevantData pData) {
        IWorkflowRuntimeValue tValue = pData.getValue();
        if (!(tValue instanceof StringWorkflowRuntimeValue)) {
            return tValue;
        }
        return toJavaValue(((StringWorkflowRuntimeValue) tValue).getStringValue(), pData.getDataType());
    }

    /** Text typed by a basic type: INTEGER, FLOAT and BOOLEAN give their Java objects, others the text. */
    static Object toJavaValue(String pText, IDataType pType) {
        if (!(pType instanceof BasicType) || pText == null) {
            return pText;
        }
        BasicTypeType tType = ((BasicType) pType).getType();
        String tText = pText.trim();
        if (BasicTypeType.INTEGER.equals(tType)) {
            return tText.length() == 0 ? null : Integer.valueOf(tText);
        } else if (BasicTypeType.FLOAT.equals(tType)) {
            return tText.length() == 0 ? null : Double.valueOf(tText);
        } else if (BasicTypeType.BOOLEAN.equals(tType)) {
            return Boolean.valueOf(tText);
        }
        return pText;
    }

    /**
     * Puts a Java value into a relevant data: a runtime value (form instance, attachment...) is
     * set as it is, anything else is kept as text in the data's string value (reused when it has
     * one).
     */
    static void setJavaValue(IRelevantData pData, Object pValue) {
        if (pValue == null || pValue instanceof IWorkflowRuntimeValue) {
            pData.setValue((IWorkflowRuntimeValue) pValue);
        } else if (pData.getValue() instanceof StringWorkflowRuntimeValue) {
            ((StringWorkflowRuntimeValue) pData.getValue()).setStringValue(String.valueOf(pValue));
        } else {
            pData.setValue(new StringWorkflowRuntimeValue(String.valueOf(pValue)));
        }
    }
}
