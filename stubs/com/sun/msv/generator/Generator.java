/*
 * Stand-in for outside code that can't be had (Sun's MSV instance generator, msv-generator, served
 * in no version by any registry): walks a grammar expression and writes a random instance of it into
 * a DOM document. Choices and repetitions are random; from GeneratorOption.cutBackDepth on, optional
 * content is left out and repetitions are cut to one. xsi attributes are not generated.
 */
package com.sun.msv.generator;

import java.util.ArrayList;
import java.util.List;

import org.relaxng.datatype.ValidationContext;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.msv.datatype.xsd.XSDatatype;
import com.sun.msv.grammar.AnyNameClass;
import com.sun.msv.grammar.AttributeExp;
import com.sun.msv.grammar.BinaryExp;
import com.sun.msv.grammar.ChoiceExp;
import com.sun.msv.grammar.ChoiceNameClass;
import com.sun.msv.grammar.ConcurExp;
import com.sun.msv.grammar.DataExp;
import com.sun.msv.grammar.DifferenceNameClass;
import com.sun.msv.grammar.ElementExp;
import com.sun.msv.grammar.Expression;
import com.sun.msv.grammar.ExpressionVisitorVoid;
import com.sun.msv.grammar.InterleaveExp;
import com.sun.msv.grammar.ListExp;
import com.sun.msv.grammar.MixedExp;
import com.sun.msv.grammar.NameClass;
import com.sun.msv.grammar.NameClassVisitor;
import com.sun.msv.grammar.NamespaceNameClass;
import com.sun.msv.grammar.NotNameClass;
import com.sun.msv.grammar.OneOrMoreExp;
import com.sun.msv.grammar.OtherExp;
import com.sun.msv.grammar.ReferenceExp;
import com.sun.msv.grammar.SequenceExp;
import com.sun.msv.grammar.SimpleNameClass;
import com.sun.msv.grammar.ValueExp;
import com.sun.msv.util.StringPair;

public class Generator implements ExpressionVisitorVoid {

    /** element depth at which generation gives up (a grammar with no finite instance) */
    private static final int MAX_DEPTH = 64;

    private static final ValidationContext CONTEXT = new ValidationContext() {
        public String resolveNamespacePrefix(String prefix) {
            return prefix.length() == 0 ? "" : null;
        }

        public String getBaseUri() {
            return null;
        }

        public boolean isUnparsedEntity(String name) {
            return false;
        }

        public boolean isNotation(String name) {
            return false;
        }
    };

    private final Document document;

    private final GeneratorOption opt;

    private Node current;

    private int depth;

    /** collects text (attribute value or list) instead of adding text nodes, when not null */
    private StringBuffer text;

    private boolean inList;

    protected Generator(Document document, GeneratorOption opt) {
        this.document = document;
        this.opt = opt;
        this.current = document;
    }

    /**
     * Writes a random instance of exp into document.
     */
    public static void generate(Expression exp, Document document, GeneratorOption opt) {
        if (opt.random == null) {
            opt.random = new java.util.Random();
        }
        if (opt.dtGenerator == null) {
            opt.dtGenerator = new DataTypeGeneratorImpl(opt.random);
        }
        exp.visit(new Generator(document, opt));
    }

    private boolean cutBack() {
        return depth >= opt.cutBackDepth;
    }

    private void addText(String value) {
        if (text == null) {
            current.appendChild(document.createTextNode(value));
            return;
        }
        if (inList && text.length() > 0) {
            text.append(' ');
        }
        text.append(value);
    }

    public void onElement(ElementExp exp) {
        if (depth >= MAX_DEPTH) {
            throw new IllegalStateException("The grammar has no instance of finite depth.");
        }
        StringPair name = pickName(exp.getNameClass());
        Element element = document.createElementNS(name.namespaceURI.length() == 0 ? null : name.namespaceURI,
                name.localName);
        current.appendChild(element);
        Node parent = current;
        current = element;
        depth++;
        exp.contentModel.visit(this);
        depth--;
        current = parent;
    }

    public void onAttribute(AttributeExp exp) {
        StringPair name = pickName(exp.nameClass);
        StringBuffer outer = text;
        text = new StringBuffer();
        exp.exp.visit(this);
        ((Element) current).setAttributeNS(name.namespaceURI.length() == 0 ? null : name.namespaceURI,
                name.localName, text.toString());
        text = outer;
    }

    public void onChoice(ChoiceExp exp) {
        Expression[] children = exp.getChildren();
        List usable = new ArrayList();
        for (int i = 0; i < children.length; i++) {
            if (children[i] != Expression.nullSet && !hasXsiAttribute(children[i], 0)) {
                usable.add(children[i]);
            }
        }
        if (usable.isEmpty()) {
            usable.add(children[0]);
        }
        if (cutBack()) {
            List shortest = new ArrayList();
            for (int i = 0; i < usable.size(); i++) {
                if (((Expression) usable.get(i)).isEpsilonReducible()) {
                    shortest.add(usable.get(i));
                }
            }
            if (shortest.contains(Expression.epsilon)) {
                return;
            }
            if (!shortest.isEmpty()) {
                usable = shortest;
            }
        }
        ((Expression) usable.get(opt.random.nextInt(usable.size()))).visit(this);
    }

    /**
     * Whether exp has an attribute in the xsi namespace outside its child elements.
     */
    private boolean hasXsiAttribute(Expression exp, int level) {
        if (level > 20 || exp instanceof ElementExp) {
            return false;
        }
        if (exp instanceof AttributeExp) {
            NameClass nc = ((AttributeExp) exp).nameClass;
            return nc instanceof SimpleNameClass
                    && SchemaLocationRemover.XSI_NSURI.equals(((SimpleNameClass) nc).namespaceURI);
        }
        if (exp instanceof BinaryExp) {
            return hasXsiAttribute(((BinaryExp) exp).exp1, level + 1) || hasXsiAttribute(((BinaryExp) exp).exp2, level + 1);
        }
        if (exp instanceof ReferenceExp) {
            return hasXsiAttribute(((ReferenceExp) exp).exp, level + 1);
        }
        if (exp instanceof OtherExp) {
            return hasXsiAttribute(((OtherExp) exp).exp, level + 1);
        }
        return exp instanceof OneOrMoreExp && hasXsiAttribute(((OneOrMoreExp) exp).exp, level + 1);
    }

    public void onOneOrMore(OneOrMoreExp exp) {
        int count = cutBack() ? 1 : 1 + opt.random.nextInt(Math.max(1, opt.maxRepeat));
        for (int i = 0; i < count; i++) {
            exp.exp.visit(this);
        }
    }

    public void onMixed(MixedExp exp) {
        exp.exp.visit(this);
    }

    public void onList(ListExp exp) {
        StringBuffer outer = text;
        boolean outerList = inList;
        text = new StringBuffer();
        inList = true;
        exp.exp.visit(this);
        String value = text.toString();
        text = outer;
        inList = outerList;
        addText(value);
    }

    public void onRef(ReferenceExp exp) {
        exp.exp.visit(this);
    }

    public void onOther(OtherExp exp) {
        exp.exp.visit(this);
    }

    public void onEpsilon() {
    }

    public void onNullSet() {
        throw new IllegalStateException("The expression accepts nothing.");
    }

    public void onAnyString() {
    }

    public void onSequence(SequenceExp exp) {
        exp.exp1.visit(this);
        exp.exp2.visit(this);
    }

    public void onData(DataExp exp) {
        addText(opt.dtGenerator.generate(exp.dt, CONTEXT));
    }

    public void onValue(ValueExp exp) {
        addText(exp.dt instanceof XSDatatype ? ((XSDatatype) exp.dt).convertToLexicalValue(exp.value, null)
                : String.valueOf(exp.value));
    }

    public void onConcur(ConcurExp exp) {
        exp.exp1.visit(this);
    }

    public void onInterleave(InterleaveExp exp) {
        exp.exp1.visit(this);
        exp.exp2.visit(this);
    }

    /**
     * A name that nc accepts: a simple name as it is, otherwise one made up and checked.
     */
    private StringPair pickName(final NameClass nc) {
        final List names = new ArrayList();
        nc.visit(new NameClassVisitor() {
            public Object onChoice(ChoiceNameClass c) {
                c.nc1.visit(this);
                return c.nc2.visit(this);
            }

            public Object onAnyName(AnyNameClass c) {
                return names.add(new StringPair("", "any"));
            }

            public Object onSimple(SimpleNameClass c) {
                return names.add(c.toStringPair());
            }

            public Object onNsName(NamespaceNameClass c) {
                return names.add(new StringPair(c.namespaceURI, "any"));
            }

            public Object onNot(NotNameClass c) {
                return names.add(new StringPair("", "other"));
            }

            public Object onDifference(DifferenceNameClass c) {
                return c.nc1.visit(this);
            }
        });
        List accepted = new ArrayList();
        for (int i = 0; i < names.size(); i++) {
            if (nc.accepts((StringPair) names.get(i))) {
                accepted.add(names.get(i));
            }
        }
        if (accepted.isEmpty()) {
            throw new IllegalStateException("No name found for " + nc);
        }
        return (StringPair) accepted.get(opt.random.nextInt(accepted.size()));
    }
}
