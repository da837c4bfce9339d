package com.welrivel.nana.domain.dmm.dataobject;

import com.welrivel.nana.domain.dmm.AbsBizModel;
import com.welrivel.nana.domain.dmm.enumTypes.DomainExceptionCode;
import com.welrivel.nana.domain.dmm.exception.QDomainException;
import com.welrivel.nana.domain.dmm.exception.QIllegalStateException;
import com.welrivel.nana.domain.dmm.exception.QUnsupportedOperationExcpetion;
import com.welrivel.nana.domain.dmm.report.IStringDisplay;

import commonj.sdo.ChangeSummary;
import commonj.sdo.DataGraph;
import commonj.sdo.DataObject;
import commonj.sdo.Type;

import java.io.Serializable;

/**
 * Data graph holding a single root data object. The change summary is
 * delegated to the root object.
 */
public class QDataGraph implements DataGraph, Serializable, IStringDisplay {
    private static final long serialVersionUID = 1L;

    private AbsDataObject rootObject;

    /**
     * Constructs an empty data graph with no root object.
     */
    public QDataGraph() {}

    /**
     * A null model leaves the graph empty, so a root can still be created later through
     * createRootObject.
     */
    public QDataGraph(AbsBizModel pType) throws QIllegalStateException {
        if (pType != null) {
            this.createRootObject(pType);
        }
    }

    /**
     * Sets the back-link from the given object to this graph. Unlike createRootObject, the object
     * is not marked as DTO here. Null yields an empty graph.
     */
    public QDataGraph(AbsDataObject pRootObject) {
        this.setRootObject(pRootObject);
        if (pRootObject != null) {
            pRootObject.setDatagraph(this);
        }
    }

    /**
     * Creates the data graph <code>root</code> object as a
     * {@link QBizObject} of the given business model.
     * @param pType the business model used as type of the root object.
     * @exception QIllegalStateException if the root object has already been
     *            created, if <code>pType</code> is not an {@link AbsBizModel}
     *            or if the root object can not be created.
     */
    @Override
    public synchronized AbsDataObject createRootObject(Type pType) throws QIllegalStateException {
        // A graph holds exactly one root; a second call throws even with the same type.
        if (this.rootObject != null) { throw new QIllegalStateException(this, DomainExceptionCode.DM_OBJ_ROOT_DATAOBJECT_EXISTED_IN_DATAGRAPH, null, this.rootObject, "Root Object of DataGraph has been created, can not be created once more, DataGrapht:" + this); }
        // Also rejects null, since instanceof is false for null; the exception then reports a null
        // class.
        if (!(pType instanceof AbsBizModel)) {
            String tMsg = "Creat RootObject must created by AbsBizModel, not this:" + (pType == null ? null : pType.getClass());
            throw new QIllegalStateException(this, DomainExceptionCode.DM_OBJ_DATAOBJECT_TYPE_ILLEGAL, AbsBizModel.class, (pType == null ? null : pType.getClass()), tMsg);
        }

        // The root field is assigned only after construction and marking succeed, so a failed
        // attempt leaves the graph empty and a later call can retry.
        try {
            QBizObject tObj = new QBizObject((AbsBizModel) pType);
            tObj.markDto();
            this.rootObject = tObj;
            tObj.setDatagraph(this);
            return tObj;
        } catch (QDomainException e) {
            throw new QIllegalStateException(e, e.getMessage());
        }

    }

    /**
     * Not supported; use {@link #createRootObject(Type)} instead.
     */
    @Deprecated
    public DataObject createRootObject(String pURI, String pTypeName) throws QUnsupportedOperationExcpetion {
        throw new QUnsupportedOperationExcpetion(this, DomainExceptionCode.DM_OBJ_UNSUPPORTED_METHOD, "createRootObject(Type)", "createRootObject(String, String)");
    }

    /**
     * Delivers the <code>ChangeSummary</code> of this
     * <code>DataGraph</code>.
     * @return the <code>ChangeSummary</code> of the root object, or null if
     *         there is no root object.
     */
    public ChangeSummary getChangeSummary() {
        // Change tracking lives on the root object, so an empty graph has no summary.
        if (this.rootObject != null) { return this.rootObject.getChangeSummary(); }
        return null;
    }

    /**
     * Returns the root data object, if one has been set, null otherwise.
     * @return the root data object, if one has been set, null otherwise.
     */
    @Override
    public AbsDataObject getRootObject() {
        return this.rootObject;
    }

    /**
     * Not supported.
     */
    public Type getType(String pURI, String pTypeName) throws QUnsupportedOperationExcpetion {
        throw new QUnsupportedOperationExcpetion(this, DomainExceptionCode.DM_OBJ_UNSUPPORTED_METHOD, null, "getType(String, String)");
    }

    private void setRootObject(AbsDataObject pRootObject) {
        this.rootObject = pRootObject;
    }

    @Override
    public int getNextLevelSpaceCount() {
        // Indentation step for nested detail output. With a prefix of 2, the root is printed at 5.
        return 3;
    }

    @Override
    public StringBuilder toStringDetail(int pPrefixSpaceSize, String pLineWarp) {
        StringBuilder tBuilder = new StringBuilder();
        tBuilder.append(this.getClass().getSimpleName()).append(":");
        if (rootObject!=null) {
            tBuilder.append(rootObject.toStringDetail(pPrefixSpaceSize +this.getNextLevelSpaceCount(), pLineWarp));            
        } else {
            tBuilder.append(" null");
        }
        return tBuilder;
    }
    @Override
    public StringBuilder toStringDetail(int pPrefixSpaceSize) {
        StringBuilder tBuilder = new StringBuilder();
        tBuilder.append(this.getClass().getSimpleName()).append(":");
        if (rootObject!=null) {
            tBuilder.append(rootObject.toStringDetail(pPrefixSpaceSize +this.getNextLevelSpaceCount()));            
        } else {
            tBuilder.append(" null");
        }
        return tBuilder;
    }
    @Override
    public StringBuilder toStringSimple() {
        StringBuilder tBuilder = new StringBuilder();
        tBuilder.append(this.getClass().getSimpleName()).append(":");
        if (this.rootObject != null) {
            tBuilder.append(this.rootObject.toStringSimple());
        }
        // The identity hash separates graphs whose roots print alike. An empty graph prints as
        // "QDataGraph:[hash]".
        tBuilder.append("[").append(this.hashCode()).append("]");        
        return tBuilder;
    }

    @Override
    public String toString() {
        return this.toStringSimple().toString();
    }

}
