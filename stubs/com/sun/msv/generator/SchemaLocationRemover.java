/*
 * Stand-in for outside code that can't be had (Sun's MSV instance generator, msv-generator, served
 * in no version by any registry): rewrites a grammar's expression without the xsi:schemaLocation
 * and xsi:noNamespaceSchemaLocation attributes, so generated instances carry none. Element content
 * models are rewritten in place, once each.
 */
package com.sun.msv.generator;

import java.util.IdentityHashMap;
import java.util.Map;

import com.sun.msv.grammar.AttributeExp;
import com.sun.msv.grammar.ElementExp;
import com.sun.msv.grammar.Expression;
import com.sun.msv.grammar.ExpressionCloner;
import com.sun.msv.grammar.ExpressionPool;
import com.sun.msv.grammar.OtherExp;
import com.sun.msv.grammar.ReferenceExp;
import com.sun.msv.grammar.SimpleNameClass;

public class SchemaLocationRemover extends ExpressionCloner {

    public static final String XSI_NSURI = "http://www.w3.org/2001/XMLSchema-instance";

    private final Map visited = new IdentityHashMap();

    public SchemaLocationRemover(ExpressionPool pool) {
        super(pool);
    }

    public Expression onAttribute(AttributeExp exp) {
        if (exp.nameClass instanceof SimpleNameClass) {
            SimpleNameClass name = (SimpleNameClass) exp.nameClass;
            if (XSI_NSURI.equals(name.namespaceURI)
                    && ("schemaLocation".equals(name.localName) || "noNamespaceSchemaLocation".equals(name.localName))) {
                return Expression.epsilon;
            }
        }
        return pool.createAttribute(exp.nameClass, exp.exp.visit(this));
    }

    public Expression onElement(ElementExp exp) {
        if (visited.put(exp, exp) == null) {
            exp.contentModel = exp.contentModel.visit(this);
        }
        return exp;
    }

    public Expression onRef(ReferenceExp exp) {
        return exp.exp.visit(this);
    }

    public Expression onOther(OtherExp exp) {
        return exp.exp.visit(this);
    }
}
