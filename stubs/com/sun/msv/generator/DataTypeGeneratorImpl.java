/*
 * Stand-in for outside code that can't be had (Sun's MSV instance generator, msv-generator, served
 * in no version by any registry): makes values for XML Schema datatypes. An enumeration gives one of
 * its values; otherwise sample values of the built-in ancestor type, then random strings, are tried
 * until the datatype (with its facets) accepts one. ID values are unique, IDREF values name an ID
 * made before. List and union types get values of their item and member types.
 */
package com.sun.msv.generator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.relaxng.datatype.Datatype;
import org.relaxng.datatype.ValidationContext;

import com.sun.msv.datatype.xsd.EnumerationFacet;
import com.sun.msv.datatype.xsd.ListType;
import com.sun.msv.datatype.xsd.UnionType;
import com.sun.msv.datatype.xsd.XSDatatype;
import com.sun.msv.datatype.xsd.XSDatatypeImpl;

public class DataTypeGeneratorImpl implements DataTypeGenerator {

    /** random strings use ASCII letters only */
    public boolean asciiOnly = false;

    /** values made so far, by datatype */
    protected Map generatedValues = new HashMap();

    /** ID values made so far */
    protected Set tokens = new HashSet();

    private final Random random;

    public DataTypeGeneratorImpl() {
        this(new Random());
    }

    public DataTypeGeneratorImpl(Random random) {
        this.random = random;
    }

    public String generate(Datatype dt, ValidationContext context) {
        String value;
        if (dt.getIdType() == Datatype.ID_TYPE_ID) {
            do {
                value = "id" + tokens.size() + randomString(3, true);
            } while (tokens.contains(value));
            tokens.add(value);
        } else if (dt.getIdType() != Datatype.ID_TYPE_NULL && !tokens.isEmpty()) {
            List ids = new ArrayList(tokens);
            value = (String) ids.get(random.nextInt(ids.size()));
        } else {
            value = generateValue(dt, context);
        }
        Set values = (Set) generatedValues.get(dt);
        if (values == null) {
            generatedValues.put(dt, values = new HashSet());
        }
        values.add(value);
        return value;
    }

    private String generateValue(Datatype dt, ValidationContext context) {
        List candidates = new ArrayList();
        if (dt instanceof XSDatatype) {
            XSDatatype xdt = (XSDatatype) dt;
            Object facet = xdt.getFacetObject(XSDatatype.FACET_ENUMERATION);
            if (facet instanceof EnumerationFacet) {
                List values = new ArrayList(((EnumerationFacet) facet).values);
                if (!values.isEmpty()) {
                    try {
                        candidates.add(xdt.convertToLexicalValue(values.get(random.nextInt(values.size())), null));
                    } catch (RuntimeException e) {
                        // a value needing a serialization context (QName): go on with the samples
                    }
                }
            }
            Object concrete = xdt instanceof XSDatatypeImpl ? ((XSDatatypeImpl) xdt).getConcreteType() : null;
            if (concrete instanceof ListType) {
                for (int n = 1; n <= 3; n++) { // one to three items, separated by spaces
                    StringBuffer list = new StringBuffer();
                    for (int i = 0; i < n; i++) {
                        list.append(i == 0 ? "" : " ").append(generateValue(((ListType) concrete).itemType, context));
                    }
                    candidates.add(list.toString());
                }
            } else if (concrete instanceof UnionType) {
                XSDatatype[] members = ((UnionType) concrete).memberTypes;
                candidates.add(generateValue(members[random.nextInt(members.length)], context));
            }
            XSDatatype builtin = xdt.getAncestorBuiltinType();
            addSamples(candidates, builtin == null ? "string" : builtin.getName());
        } else {
            addSamples(candidates, "string");
        }
        for (Iterator it = candidates.iterator(); it.hasNext();) {
            String value = (String) it.next();
            if (dt.isValid(value, context)) {
                return value;
            }
        }
        for (int i = 0; i < 200; i++) {
            String value = randomString(1 + i / 4, asciiOnly);
            if (dt.isValid(value, context)) {
                return value;
            }
        }
        return (String) candidates.get(0);
    }

    /**
     * Sample lexical values of a built-in type, the likeliest first.
     */
    private void addSamples(List candidates, String type) {
        if (type.endsWith("nteger") || type.equals("long") || type.equals("int") || type.equals("short")
                || type.equals("byte") || type.startsWith("unsigned") || type.equals("decimal")) {
            candidates.add(String.valueOf(random.nextInt(100)));
            candidates.add("1");
            candidates.add("-1");
            candidates.add("0");
            candidates.add(String.valueOf(random.nextInt(100000) - 50000));
        } else if (type.equals("float") || type.equals("double")) {
            candidates.add(random.nextInt(1000) + ".5");
            candidates.add("0");
        } else if (type.equals("boolean")) {
            candidates.add(random.nextBoolean() ? "true" : "false");
        } else if (type.equals("dateTime")) {
            candidates.add("2001-01-0" + (1 + random.nextInt(9)) + "T12:00:00");
        } else if (type.equals("date")) {
            candidates.add("2001-01-0" + (1 + random.nextInt(9)));
        } else if (type.equals("time")) {
            candidates.add("12:00:00");
        } else if (type.equals("duration")) {
            candidates.add("P" + (1 + random.nextInt(9)) + "D");
        } else if (type.startsWith("g")) {
            candidates.add(type.equals("gYear") ? "2001" : type.equals("gYearMonth") ? "2001-01"
                    : type.equals("gMonth") ? "--01" : type.equals("gDay") ? "---01" : "--01-01");
        } else if (type.equals("anyURI")) {
            candidates.add("http://localhost/" + randomString(4, true));
        } else if (type.equals("base64Binary")) {
            candidates.add("AAAA");
        } else if (type.equals("hexBinary")) {
            candidates.add("00");
        } else if (type.equals("language")) {
            candidates.add("en");
        } else if (!type.equals("string") && !type.equals("normalizedString") && !type.equals("token")
                && !type.equals("anySimpleType")) {
            candidates.add(randomString(5, true)); // names: NCName, Name, NMTOKEN, QName, ENTITY ...
        }
        candidates.add(generateString());
        candidates.add(randomString(5, asciiOnly));
    }

    /**
     * A string value for string-like types.
     */
    protected String generateString() {
        return randomString(1 + random.nextInt(8), asciiOnly);
    }

    private String randomString(int length, boolean ascii) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            sb.append(ascii || random.nextInt(4) > 0 ? (char) ('a' + random.nextInt(26)) : (char) (0x4E00 + random.nextInt(500)));
        }
        return sb.toString();
    }
}
