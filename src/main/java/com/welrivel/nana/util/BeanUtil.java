package com.welrivel.nana.util;

import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;

/**
 * Utility methods for populating JavaBeans properties via reflection.
 */

public class BeanUtil extends BeanUtils {

    private static NaNaLog log = NaNaLogFactory.getLog(BeanUtil.class);


    ////////////////////////////////////////////////////////////////////////
    // Instance variables
    ////////////////////////////////////////////////////////////////////////

    // Map the NaNa object clone information
    private Map<Object, Object> envelopeTable = null;


    ////////////////////////////////////////////////////////////////////////
    // Special member
    ////////////////////////////////////////////////////////////////////////

    // The persistent object class which implement the PersistentObject interface
    private static Class<?> persistedObjectClass = null;
    // The abstract Cm item object
    private static Class<?> cmItemObjectClass = null;
    // The empty String list
    private static List<String> stringEmptyList = Collections.emptyList();


    ////////////////////////////////////////////////////////////////////////
    // Constructors
    ////////////////////////////////////////////////////////////////////////

    /**
     *
     * Returns a new and empty BeanUtil.
     */
    public BeanUtil() {
        // Keyed by the original object's identity, so two distinct objects never share an entry.
        envelopeTable = Collections.synchronizedMap(new IdentityHashMap<Object, Object>());
        try {
            // The domain classes are looked up by name, and any failure makes construction fail.
            // Both fields are static, so every new instance assigns them again.
            persistedObjectClass = Class.forName("com.welrivel.nana.domain.PersistentObject");
            cmItemObjectClass = Class.forName("com.welrivel.nana.domain.AbstractCmItem");
        } catch (Exception e) {
        	throw new RuntimeException("Fail to initiate BeanUtil", e);
        }
    }



    ////////////////////////////////////////////////////////////////////////
    // Instance methods
    ////////////////////////////////////////////////////////////////////////

    /**
     * Clear the clone cache.
     */
    public void clearEnvelopes() {
        // Each public deep-copy entry point clears this first, so copies from an earlier run are
        // never reused. Entries stay until the next clear.
        this.envelopeTable.clear();
    }

    /**
     * Deep copy the specific NaNa object, the object itself and its related objects
     * will be copied.
     *
     * @param pOrig The specific NaNa object
     * @param pPropertyNames NaNa object field that will not be copied
     * @param pCopyRefPropertyNames NaNa object field that will be copied by reference
     * @exception SystemException If any internal error.
     */
	private Object cloneNestObjectInternal(Object pOrig, List<String> pPropertyNames,
                                           List<String> pCopyRefPropertyNames) throws SystemException {
        // Null copies to null and is not registered in the cache.
        if (pOrig == null) {
            return null;
        }

        if (log.isDebugEnabled()) {
            log.debug("---start to copy Object, class:" + pOrig.getClass() +
                      ", object:" + pOrig);
        }
        // Wrapper types are immutable value copies and get no property-by-property copying below.
        boolean isWarpClass = true;
        Object tDest = null;

        if (pOrig instanceof String) {
          // A new String gives the copy its own identity, separate from pOrig.
          tDest = new String(pOrig.toString());
        } else if (pOrig instanceof java.math.BigDecimal) {
            // Adding to zero gives a new BigDecimal with the same value and scale. For example, 0
            // + 1.50 yields 1.50, because the sum takes the larger scale of the two operands (0
            // and 2).
            tDest = new java.math.BigDecimal(0);
            tDest = ((java.math.BigDecimal)tDest).add((BigDecimal)pOrig);
        } else if (pOrig instanceof java.math.BigInteger) {
            // Adding to zero gives a BigInteger instance distinct from pOrig but with the same
            // value.
            tDest = new java.math.BigInteger("0");
            tDest = ((java.math.BigInteger)tDest).add((java.math.BigInteger)pOrig);
        } else if (pOrig instanceof java.lang.Byte) {
            tDest = new java.lang.Byte(((java.lang.Byte)pOrig).byteValue());
        } else if (pOrig instanceof java.lang.Double) {
            tDest = new java.lang.Double(((java.lang.Double)pOrig).doubleValue());
        } else if (pOrig instanceof java.lang.Float) {
            tDest = new java.lang.Float(((java.lang.Float)pOrig).floatValue());
        } else if (pOrig instanceof java.lang.Integer) {
            tDest = new java.lang.Integer(((java.lang.Integer)pOrig).intValue());
        } else if (pOrig instanceof java.lang.Long) {
            tDest = new java.lang.Long(((java.lang.Long)pOrig).longValue());
        } else if (pOrig instanceof java.lang.Short) {
            tDest = new java.lang.Short(((java.lang.Short)pOrig).shortValue());
        } else if (pOrig instanceof java.lang.Boolean) {
            tDest = new java.lang.Boolean(((java.lang.Boolean)pOrig).booleanValue());
        } else if (pOrig instanceof java.lang.Character) {
            tDest = new java.lang.Character(((java.lang.Character)pOrig).charValue());
        } else if (pOrig instanceof java.lang.Enum) {
            // An enum constant is its own copy.
            tDest = pOrig;
        } else {
            isWarpClass = false;
            try {
            	// Every type not listed above needs an accessible no-argument constructor. A type
            	// without one ends in SystemException.
            	tDest = pOrig.getClass().newInstance();
            } catch (InstantiationException e) {
                throw new SystemException("Can't copy " + pOrig.getClass().getName() +" class.", e);
            } catch (IllegalAccessException e) {
                throw new SystemException("Can't copy " + pOrig.getClass().getName() +" class.", e);
            }
        }

        // Register the copy of this object in the cache
        this.envelopeTable.put(pOrig, tDest);

       	// pOrig was registered in envelopeTable before any field is copied. A reference back to
       	// pOrig met during the recursion below therefore resolves to tDest and does not start a
       	// second copy.
       	if (!isWarpClass) {
            // Persistent objects are copied in two passes. The first pass sets every simple
            // property on tDest and only records the names of collection and persistent-object
            // properties. The second pass clones those, so nested objects are built only after all
            // scalar state of tDest is in place.
            if (BeanUtil.persistedObjectClass.isInstance(pOrig)) {
                Class<?> tClass = pOrig.getClass();
                List<String> tNonPrimitiveFieldNames = new ArrayList<String>();
                String tFieldName = null;

                // iterate every field and clone it
                for (; !tClass.equals(Object.class); tClass = tClass.getSuperclass()) {
                    Field[] tFields = tClass.getDeclaredFields();
                    for (int j=0; j<tFields.length; j++) {
                        tFieldName = tFields[j].getName();
        
                        // Exclusion is by bare field name. The same list is passed down the
                        // recursion, so a name excluded here is excluded at every depth and in
                        // every class.
                        if (pPropertyNames.contains(tFieldName)) {
                            continue;
                        }
                        // The prefix test skips "class" and also any field that merely starts with
                        // it, such as "className" or "classification".
                        if (tFieldName.indexOf("class") == 0) {
                            continue;
                        }
        
                        this.cloneField(pOrig, pPropertyNames, tDest, tFieldName,
                                        tNonPrimitiveFieldNames, true, pCopyRefPropertyNames);
                    }
                }

                Iterator<?> tIterNonPrimitiveFieldNames = tNonPrimitiveFieldNames.iterator();
                while (tIterNonPrimitiveFieldNames.hasNext()) {
                    tFieldName = (String)tIterNonPrimitiveFieldNames.next();
                    if (pPropertyNames.contains(tFieldName)) {  // the property is not copied.
                        continue;
                    }
                    if (tFieldName.indexOf("class") == 0) {
                        continue;
                    }
                    this.cloneField(pOrig, pPropertyNames, tDest, tFieldName,
                                    null, false, pCopyRefPropertyNames);
                }
            } else if (pOrig instanceof java.util.Map) {
                // Map keys must be Strings or a ClassCastException is thrown. Only keys that name
                // a writable property of the new instance are copied.
                Iterator<?> names = ((Map<?, ?>) pOrig).keySet().iterator();
                while (names.hasNext()) {
                    String name = (String) names.next();
                    if (PropertyUtils.isWriteable(tDest, name)) {
                        Object value = ((Map<?, ?>) pOrig).get(name);
                        try {
                            this.copyProperty(tDest, name, value);
                        } catch (InvocationTargetException e) {
                            throw new SystemException("BeanUtils", "copyProperty", e);
                        } catch (IllegalAccessException e) {
                            throw new SystemException("BeanUtils", "copyProperty", e);
                        }
                    }
                }
            } else if(pOrig instanceof java.util.Collection) {
                Collection<Object> tOrigSet = (java.util.Collection<Object>)pOrig;
                Collection<Object> tDestSet = (java.util.Collection<Object>)tDest;
                Iterator<?> tElementIter = tOrigSet.iterator();
                while (tElementIter.hasNext()) {
            	    // Each element is cloned recursively and added to the new collection. The
            	    // envelope cache is not consulted here before cloning.
            	    Object tNewElement = this.cloneNestObjectInternal(tElementIter.next(), pPropertyNames, pCopyRefPropertyNames);
            	    tDestSet.add(tNewElement);
                }
            } else {
                // Plain beans are copied one level deep. Property values are passed to
                // copyProperty as they are, not cloned.
                PropertyDescriptor[] origDescriptors = PropertyUtils.getPropertyDescriptors(pOrig);
                for (int i = 0; i < origDescriptors.length; i++) {
                    String name = origDescriptors[i].getName();
                    if (pPropertyNames.contains(name) || "class".equals(name)) {
                        continue;
                    }
        
                    if (PropertyUtils.isReadable(pOrig, name) &&
                        PropertyUtils.isWriteable(tDest, name)) {
        
                        Object value = null;
                        try {
                            value = PropertyUtils.getSimpleProperty(pOrig, name);
                        } catch (NoSuchMethodException e) {
                            throw new SystemException("PropertyUtils", "getSimpleProperty", e);
                        } catch (InvocationTargetException e) {
                            throw new SystemException("PropertyUtils", "getSimpleProperty", e);
                        } catch (IllegalAccessException e) {
                            throw new SystemException("PropertyUtils", "getSimpleProperty", e);
                        }
                        try {
                            this.copyProperty(tDest, name, value);
                        } catch (InvocationTargetException e) {
                            throw new SystemException("BeanUtils", "copyProperty", e);
                        } catch (IllegalAccessException e) {
                            throw new SystemException("BeanUtils", "copyProperty", e);
                        }
                    }
                }
            }
       	}

        return tDest;
    }

    /**
     * API for cloneNestObjectInternal, this helps to clear the envelopeTable first
     */
    public Object cloneNestObject(Object pOrig, List<String> pPropertyNames) throws SystemException {
        // The exclusion list is required here. cloneObject, by contrast, accepts null.
        if (pPropertyNames == null) {
       	    throw new IllegalArgumentException("Argument 'pPropertyNames' cannot be null.");
        }

        // Starts with an empty table so identities seen in earlier calls are not mistaken for
        // objects in this graph.
        this.clearEnvelopes();
        
        // With an empty by-reference list, every nested persistent object and collection is copied
        // by value.
        return this.cloneNestObjectInternal(pOrig, pPropertyNames, BeanUtil.stringEmptyList);
    }

    /**
     * API for cloneNestObjectInternal, this helps to clear the envelopeTable first
     */
    public Object cloneNestObject(Object pOrig, List<String> pPropertyNames,
                                  List<String> pCopyRefPropertyNames) throws SystemException {
        if (pPropertyNames == null) {
       	    throw new IllegalArgumentException("Argument 'pPropertyNames' cannot be null.");
        }

        this.clearEnvelopes();
        
        return this.cloneNestObjectInternal(pOrig, pPropertyNames, pCopyRefPropertyNames);
    }
    
    /**
     * API for cloneNestObjectInternal, this helps to clear the envelopeTable first
     */
    public Object cloneNestObject(Object pOrig) throws SystemException {
        // Nothing is excluded and nothing is shared by reference.
        return this.cloneNestObject(pOrig, BeanUtil.stringEmptyList, BeanUtil.stringEmptyList);
    }
    
    /**
     * Copy the specific NaNa object's specific field from the source object to the destination object
     * @param pOrig The source NaNa object
     * @param pPropertyNames NaNa object field that will not be copied
     * @param pDest Destination NaNa object
     * @param pFieldName Source object field that will be copied
     * @param pNonPrimitiveFieldNames Collects the names of non primitive fields to be copied afterwards
     * @param pOnlyPrimitiveType If only primitive type field will be copied
     * @param pCopyRefPropertyNames The property that is copied by reference.
     * @exception SystemException If any internal error.
     */
    private void cloneField(Object pOrig, List<String> pPropertyNames,
                            Object pDest, String pFieldName,
                            List<String> pNonPrimitiveFieldNames, boolean pOnlyPrimitiveType,
                            List<String> pCopyRefPropertyNames)
                            throws SystemException {
        Object tDest = pDest;

        // The full name joins the runtime class name of pOrig and the field name, for example
        // "com.acme.Order" plus "items" gives "com.acme.Order.items". Entries in
        // pCopyRefPropertyNames must use this form with the concrete class, even when the field is
        // declared in a superclass.
        String tFullPropertyName = (pOrig.getClass().getName() + "." + pFieldName);

        if (log.isDebugEnabled()) {
            log.debug("---tFullPropertyName:" + tFullPropertyName + ", FieldName:" + pFieldName);
        }

        // Get the origin field property descriptor
        PropertyDescriptor tOrigDescriptor = null;
        try {
            // Returns null when no property exists. That case is caught by the readability check
            // below before the descriptor is used.
            tOrigDescriptor = PropertyUtils.getPropertyDescriptor(pOrig, pFieldName);
        } catch (NoSuchMethodException e) {
            throw new SystemException("PropertyUtils", "getPropertyDescriptor", e);
        } catch (InvocationTargetException e) {
            throw new SystemException("PropertyUtils", "getPropertyDescriptor", e);
        } catch (IllegalAccessException e) {
            throw new SystemException("PropertyUtils", "getPropertyDescriptor", e);
        }

        // Fields without both a getter on the source and a setter on the destination are skipped.
        if (!PropertyUtils.isReadable(pOrig, pFieldName) ||
            !PropertyUtils.isWriteable(tDest, pFieldName)) {
            return;   // only copy the 'readable' and 'writeable' bean property
        }

        // the origin field property type(class.type)
        Class<?> tPropClass = tOrigDescriptor.getPropertyType();

        // handle collection type field
        // if the field is collection class
        if (Collection.class.isAssignableFrom(tPropClass)) {
            // By-value path: a new collection is built and each element is cloned or taken from
            // the cache.
            if (!pCopyRefPropertyNames.contains(tFullPropertyName)) {
                // First pass: defer collection properties until all simple properties are copied.
                if (pOnlyPrimitiveType) {
                	// just add the field name to the fields that need to copy afterwards
                    pNonPrimitiveFieldNames.add(pFieldName);
                    return;
                }

                //\\ Get the collection of the specified field /
                //|| of the orign object (not the destination object) /
                Object tOrigCollectionObject = null;
                try {
                    tOrigCollectionObject = PropertyUtils.getSimpleProperty(pOrig, pFieldName);
                } catch (NoSuchMethodException e) {
                    throw new SystemException("PropertyUtils", "getSimpleProperty", e);
                } catch (InvocationTargetException e) {
                    throw new SystemException("PropertyUtils", "getSimpleProperty", e);
                } catch (IllegalAccessException e) {
                    throw new SystemException("PropertyUtils", "getSimpleProperty", e);
                }
                // A null collection leaves the destination property untouched. So does an empty
                // one, because nothing is set unless the collection has elements.
                if (tOrigCollectionObject == null) {   // the bean property value is null
                    return;
                }

                // the collection is not empty
                if (!((Collection<?>)tOrigCollectionObject).isEmpty()) {

                    // Create the destination collection object
                    Object tDestCollectionObject = null;

                    // if the collection class is not a public class from java.util,
                    // use a standard collection of the same kind
                    if (tOrigCollectionObject.getClass().getName().indexOf("java.util") < 0
                        || !Modifier.isPublic(tOrigCollectionObject.getClass().getModifiers())) {
                    	// Collection classes outside java.util, and the non-public ones inside it
                    	// such as unmodifiable or fixed-size views, are replaced by a plain
                    	// ArrayList, TreeSet or HashSet. The package test is a substring match
                    	// anywhere in the class name. The TreeSet uses natural ordering, so its
                    	// elements must be mutually Comparable.
                    	if (tOrigCollectionObject instanceof java.util.List) {
                            tDestCollectionObject = new ArrayList<Object>();
                        } else if (tOrigCollectionObject instanceof java.util.SortedSet) {
                            tDestCollectionObject = new TreeSet<Object>();
                        } else {
                            tDestCollectionObject = new HashSet<Object>();
                        }
                    } else {
                    	try {
                    		// java.util classes are instantiated directly, which requires a public
                    		// no-argument constructor.
                    		tDestCollectionObject = tOrigCollectionObject.getClass().newInstance();
                    	} catch (IllegalAccessException e) {
                            throw new SystemException(tOrigCollectionObject.getClass().getName(), "newInstance", e);
                    	} catch (InstantiationException e) {
                        	throw new SystemException(tOrigCollectionObject.getClass().getName(), "newInstance", e);
                    	}
                    }

                	//\\ Set the new collection to the destination object /
                    //|| according the field name /
                    try {
                        // The empty collection is set on the copy first. Elements are then added
                        // one by one through the owner's add method, not placed into the
                        // collection directly.
                        this.copyProperty(tDest, pFieldName, tDestCollectionObject);
                    } catch (InvocationTargetException e) {
                        throw new SystemException("BeanUtils", "copyProperty", e);
                    } catch (IllegalAccessException e) {
                      throw new SystemException("BeanUtils", "copyProperty", e);
                    }

                    //\\ clone all the objects that are included in the collection field /
                    Iterator<?> tIterOrigCollectionObjects = ((Collection<?>)tOrigCollectionObject).iterator();
                    Object tObjectInOrigCollection = null;
                    Object tObjectInDestCollection = null;
                    while (tIterOrigCollectionObjects.hasNext()) {
                        tObjectInOrigCollection = tIterOrigCollectionObjects.next();

                        // has been copied
                        tObjectInDestCollection = this.envelopeTable.get(tObjectInOrigCollection);
                        // not copied yet, copy it
                        if (tObjectInDestCollection == null) {
                            // Cache lookups are by identity. An element shared by several
                            // collections or owners is therefore cloned once, and that single copy
                            // is reused.
                            tObjectInDestCollection =
                            this.cloneNestObjectInternal(tObjectInOrigCollection, pPropertyNames, pCopyRefPropertyNames);
                        }
                        // Add the destination collection object to the destination collection
                        this.addCollectionElement(tObjectInDestCollection, pFieldName, tDest);
                    }
                }
            } else {
                // handle the case that the collection object is copied by reference.
                if (pOnlyPrimitiveType) {
                    // By-reference collections are also deferred to the second pass. Then the same
                    // instance is set on the copy, so source and copy share it.
                    pNonPrimitiveFieldNames.add(pFieldName);
                    return;
                }
                Object tOrigCollectionObject = null;
                try {
                    tOrigCollectionObject = PropertyUtils.getSimpleProperty(pOrig, pFieldName);
                } catch (NoSuchMethodException e) {
                      throw new SystemException("PropertyUtils", "getSimpleProperty", e);
                } catch (InvocationTargetException e) {
                    throw new SystemException("PropertyUtils", "getSimpleProperty", e);
                } catch (IllegalAccessException e) {
                    throw new SystemException("PropertyUtils", "getSimpleProperty", e);
                }
                if (tOrigCollectionObject == null) { // the bean property value is null
                    return;
                }
                try {
                    this.copyProperty(tDest, pFieldName, tOrigCollectionObject);
                } catch (InvocationTargetException e) {
                    throw new SystemException("BeanUtils", "copyProperty", e);
                } catch (IllegalAccessException e) {
                    throw new SystemException("BeanUtils", "copyProperty", e);
                }
            }
        } else {
            // handle the non collection field
            Object tOrigObject = null;
            try {
                tOrigObject = PropertyUtils.getSimpleProperty(pOrig, pFieldName);
            } catch (NoSuchMethodException e) {
                throw new SystemException("PropertyUtils", "getSimpleProperty", e);
            } catch (InvocationTargetException e) {
                throw new SystemException("PropertyUtils", "getSimpleProperty", e);
            } catch (IllegalAccessException e) {
                throw new SystemException("PropertyUtils", "getSimpleProperty", e);
            }
            // A null value is never an instance, so null persistent fields fall through and are
            // skipped by the null check below.
            if (BeanUtil.persistedObjectClass.isInstance(tOrigObject)) {
                if (pOnlyPrimitiveType) {
                    pNonPrimitiveFieldNames.add(pFieldName);
                    return;
                }

                // handle the object which implement PersistedObject
                // a cmItem object is not copied
                if (BeanUtil.cmItemObjectClass.isInstance(tOrigObject)) {
                    return;
                }

                // does not play role of cmItem
                Object tDestSubNaNaObject = null;

                // copy by value unless the field is copied by reference
                if (!pCopyRefPropertyNames.contains(tFullPropertyName)) {
                    if (tOrigObject != null) {
                        // has been copied
                        tDestSubNaNaObject = this.envelopeTable.get(tOrigObject);
                        if (tDestSubNaNaObject == null) {
                            // not copied yet, copy it
                            tDestSubNaNaObject = this.cloneNestObjectInternal(tOrigObject, pPropertyNames, pCopyRefPropertyNames);
                        }
                    }
                } else {
                    // By reference: the copy points at the same persistent object as the source.
                    tDestSubNaNaObject = tOrigObject;
                }
                // set the property
                BeanUtil.setNaNaProperty(tDest, pFieldName, tDestSubNaNaObject);
            } else if (tOrigObject != null) {
                try {
                    // Non-null, non-persistent values go through copyProperty. Null values leave
                    // the copy's default in place.
                    this.copyProperty(tDest, pFieldName, tOrigObject);
                } catch (InvocationTargetException e) {
                    throw new SystemException("BeanUtils", "copyProperty", e);
                } catch (IllegalAccessException e) {
                    throw new SystemException("BeanUtils", "copyProperty", e);
                }
            }
        }
    }


    /**
     * <p>Clone an accessible property or a NaNa domain object by calling its
     * accessors.</p>
     *
     * @param pOrig Bean to be cloned
     * @param pPropertyNames List of property names that will not be copied
     * @exception IllegalArgumentException If no bean is specified
     * @exception SystemException If any internal error.
     */
    public Object cloneObject(Object pOrig, List<String> pPropertyNames) throws SystemException {
        // A null exclusion list means nothing is excluded.
        if (pPropertyNames == null) {
            pPropertyNames = new ArrayList<String>();
        }

        // Check for no bean
        if (pOrig == null) {
            throw new IllegalArgumentException("No pOrigin bean specified");
        }

      	// Create the dest instance
        Object tDest = null;
        try {
        	// Requires an accessible no-argument constructor on the source's class.
        	tDest = pOrig.getClass().newInstance();
        } catch (InstantiationException e) {
        	throw new SystemException("Can't copy " + pOrig.getClass().getName() +"class.", e);
        } catch (IllegalAccessException e) {
        	throw new SystemException("Can't copy " + pOrig.getClass().getName() +"class.", e);
        }

        if (pOrig instanceof java.util.Map) {
            // Map keys must be Strings. Only keys naming a writable property of tDest are copied.
            Iterator<?> names = ((Map<?,?>) pOrig).keySet().iterator();
            while (names.hasNext()) {
                String name = (String) names.next();
                if (PropertyUtils.isWriteable(tDest, name)) {
                    Object value = ((Map<?,?>) pOrig).get(name);
                    try {
                        this.copyProperty(tDest, name, value);
                    } catch (InvocationTargetException e) {
                    	throw new SystemException("BeanUtils", "copyProperty", e);
                    } catch (IllegalAccessException e) {
                    	throw new SystemException("BeanUtils", "copyProperty", e);
                    }
                }
            }
        } else {
            //\\ Copy the NaNa object' fields to the dest object except property /
            //|| that is in 'pPropertyNames' /
  		    for (Class<?> tClass = pOrig.getClass(); !tClass.equals(Object.class); tClass = tClass.getSuperclass()) {
                Field[] tFields = tClass.getDeclaredFields();

                for (int j = 0; j < tFields.length; j++) {
                    String name = tFields[j].getName();

                    try {
                        // Get the origin field property descriptor
                        PropertyUtils.getPropertyDescriptor(pOrig, name);
                    } catch (NoSuchMethodException e) {
                   	 	throw new SystemException("PropertyUtils", "getPropertyDescriptor", e);
                    } catch (InvocationTargetException e) {
                       	throw new SystemException("PropertyUtils", "getPropertyDescriptor", e);
                  	} catch (IllegalAccessException e) {
                    	throw new SystemException("PropertyUtils", "getPropertyDescriptor", e);
                    }

                    if (pPropertyNames.contains(name)) {
                        continue;
                    }
                    // Prefix test, so "className" is skipped as well as "class".
                    if (name.indexOf("class") == 0) {
                        continue;
                    }

                    if (PropertyUtils.isReadable(pOrig, name) && PropertyUtils.isWriteable(tDest, name)) {
                        Object value = null;
                        try {
                            value = PropertyUtils.getSimpleProperty(pOrig, name);
                        } catch (NoSuchMethodException e) {
                            throw new SystemException("PropertyUtils", "getSimpleProperty", e);
                        } catch (InvocationTargetException e) {
                            throw new SystemException("PropertyUtils", "getSimpleProperty", e);
                        } catch (IllegalAccessException e) {
                            throw new SystemException("PropertyUtils", "getSimpleProperty", e);
                        }
                        // Null values are skipped, so the new instance keeps its constructor
                        // default.
                        if (value == null) {
                            continue;
                        }
                        try {
                            this.copyProperty(tDest, name, value);
                        } catch (InvocationTargetException e) {
                            throw new SystemException("BeanUtils", "copyProperty", e);
                        } catch (IllegalAccessException e) {
                            throw new SystemException("BeanUtils", "copyProperty", e);
                        }
                    }
                }
            }
        }

        return tDest;
    }

    /**
     * <p>Set the specified property value of the NaNa object.</p>
     *
     * @param bean Bean whose property is to be set
     * @param name Name of the property to be set
     * @param value Value to which the property is to be set (possibly null)
     * @exception SystemException If the property is unknown, has no setter or cannot be set
     */
    public static void setNaNaProperty(Object bean, String name, Object value) throws SystemException {
        // Get property descriptor
        PropertyDescriptor descriptor;
        try {
             descriptor = PropertyUtils.getPropertyDescriptor(bean, name);
        } catch (InvocationTargetException e) {
            throw new SystemException("PropertyUtils", "getPropertyDescriptor", e);
        } catch (IllegalAccessException e) {
            throw new SystemException("PropertyUtils", "getPropertyDescriptor", e);
        } catch (NoSuchMethodException e) {
        	throw new SystemException("PropertyUtils", "getPropertyDescriptor", e);
        }
        // Unknown property names give a null descriptor rather than an exception.
        if (descriptor == null) {
            throw new SystemException("Unknown property '" +
                                    name + "' for bean:" + bean + ", value:" + value);
        }

        // Get write method
        Method writeMethod = PropertyUtils.getWriteMethod(descriptor);
        if (writeMethod == null) {
            throw new SystemException("Property '" + name + "' has no setter method");
        }

        // Invoke the setter method
        Object values[] = new Object[1];
        values[0] = value;

        try {
		    // No type conversion is done. A value that does not fit the setter's parameter, or
		    // null for a primitive setter, makes invoke throw IllegalArgumentException, which is
		    // not wrapped.
		    writeMethod.invoke(bean, values);
        } catch (InvocationTargetException e) {
            throw new SystemException("Method", "invoke", e);
        } catch (IllegalAccessException e) {
            throw new SystemException("Method", "invoke", e);
        }
    }

    /**
     * <p>Check if the NaNa object or its related objects are modified.</p>
     *
     * @return boolean If value(pObject) is modified.
     */
    public boolean isModified(Object pObject) throws SystemException {
        // A null reference counts as unmodified, so callers need not check sub-objects for null.
        if (pObject == null) {
            return false;
        }
        
        // the related objects are only checked when the object is neither altered, deleted nor new
        if ((Boolean)(BeanUtil.invokeMethod(pObject, "isAltered", null, null))
                || (Boolean)(BeanUtil.invokeMethod(pObject, "isDeleted", null, null))
                || (Boolean)(BeanUtil.invokeMethod(pObject, "isNew", null, null))) {
            return true;
        }

        // check the state of the related objects
        Class<?> tClass = pObject.getClass();
        // Only fields declared by the concrete class are checked here. Superclass fields are not,
        // unlike in the cloning methods.
        Field[] tFields = tClass.getDeclaredFields();
        try {
            for (int j = 0; j < tFields.length; j++) {
	            String name = tFields[j].getName();
	            if (!PropertyUtils.isReadable(pObject, name) || !PropertyUtils.isWriteable(pObject, name)) {
	                continue;
	            }
	            // Get the field property descriptor
	            PropertyDescriptor tOrigDescriptor = PropertyUtils.getPropertyDescriptor(pObject, name);
	            // the field property type(class type)
	            Class<?> tPropertyType = tOrigDescriptor.getPropertyType();
	            // handle collection type and persistence type field
	
	            // Collection type, ex. Set, List ...
	            if (Collection.class.isAssignableFrom(tPropertyType)) {
	                // Get the collection
	                Object tOrigCollectionObject = PropertyUtils.getSimpleProperty(pObject, name);
	                if (tOrigCollectionObject == null || ((Collection<?>)tOrigCollectionObject).isEmpty()) {
	                    continue;
	                }
	
	                try {
	                    Iterator<?> tIterOrigCollectionObjects = ((Collection<?>)tOrigCollectionObject).iterator();
	                    while (tIterOrigCollectionObjects.hasNext()) {
		                  Object tObjectInOrigCollection = tIterOrigCollectionObjects.next();
		                  // Only persistent elements are examined. Other elements never make the
		                  // owner count as modified.
		                  if (BeanUtil.persistedObjectClass.isInstance(tObjectInOrigCollection) &&
		                      this.isModified(tObjectInOrigCollection)) {
		                    return true;
		                  }
	                    }
	                } catch (Exception e) {
	                    throw new SystemException(e);
	                }
	            }
	            
	            // the persist type
	            else if (BeanUtil.checkSuperClass(tPropertyType, Class.forName("com.welrivel.nana.domain.PersistentObject"))) {
	                Object tOrigObject = null;
	                tOrigObject = PropertyUtils.getSimpleProperty(pObject, name);
	                // A null sub-object returns false through the null check at the top.
	                if (this.isModified(tOrigObject)) {
	                    return true;
	                }
	            }
	        }
	
	        return false;
        } catch (Exception e) {
            throw new SystemException("Fail to execute isModified!!", e);
        }
    }


    /**
     * Classes are compared by name, so a class loaded by another class loader still matches. Only
     * the superclass chain is walked. Implemented interfaces are not examined, so an interface
     * argument matches only a type that is exactly that interface.
     */
    private static boolean checkSuperClass(Class<?> pCheckedClass, Class<?> pSuperClass) {
        Class<?> tClass = pCheckedClass;
        for (; tClass != null; tClass = tClass.getSuperclass()) {
            if (tClass.getName().equals(pSuperClass.getName())) {
                return true;
            }
        }
        return false;
    }

  /**
   * Invoke the named public method by reflection; on failure the stack trace
   * is printed and null is returned.
   */
public static Object invokeMethod(Object pObj, String pMethodName, Class<?>[] pParasTypes, Object[] pParas) {
    // Any failure is printed and swallowed. A null result therefore means either that the method
    // returned null or that it could not be found or invoked.
    Object tResult = null;
    Method tMethod = null;
    try {
      // Only public methods, including inherited ones, are found. A null pParasTypes looks up the
      // no-argument method.
      tMethod = pObj.getClass().getMethod(pMethodName, pParasTypes);
      tResult = tMethod.invoke(pObj, pParas);
    } catch (Exception e) {
    	e.printStackTrace();
    }
    return tResult;
  }


    /**
     * Set the property values of the destination object from the source object's properties.
     * @param pSrc the source bean which has the properties to be copied
     * @param pDest the destination bean whose properties are to be modified
     * @param pPropertyNames NaNa object field that will not be copied
     * @exception IllegalArgumentException If pPropertyNames is null
     * @exception SystemException If any internal error.
     */
    public void cloneNestedProperties(Object pSrc, Object pDest, List<String> pPropertyNames)
                                      throws SystemException {
        if (pPropertyNames == null) {
            throw new IllegalArgumentException("Argument 'pPropertyNames' cannot be null.");
        }
        // Starts with an empty table so identities seen in earlier calls are not mistaken for
        // objects in this graph.
        this.clearEnvelopes();
        this.cloneNestedPropertiesInternal(pSrc, pDest, pPropertyNames, BeanUtil.stringEmptyList);
    }

    /**
     * Set the property values of the destination object from the source object's properties.
     * @param pSrc the source bean which has the properties to be copied
     * @param pDest the destination bean whose properties are to be modified
     * @param pPropertyNames NaNa object field that will not be copied
     * @param pCopyRefPropertyNames NaNa object field that is copied be reference
     * @exception IllegalArgumentException If pPropertyNames is null
     * @exception SystemException If any internal error.
     */
    public void cloneNestedProperties(Object pSrc, Object pDest, List<String> pPropertyNames,
                                      List<String> pCopyRefPropertyNames) throws SystemException {
        if (pPropertyNames == null) {
            throw new IllegalArgumentException("Argument 'pPropertyNames' cannot be null.");
        }
        this.clearEnvelopes();
        this.cloneNestedPropertiesInternal(pSrc, pDest, pPropertyNames, pCopyRefPropertyNames);
    }

    /**
     * Set the property values of the destination object from the source object's properties.
     * @param pSrc the source bean which has the properties to be copied
     * @param pDest the destination bean whose properties are to be modified
     * @exception SystemException If any internal error.
     */
    public void cloneNestedProperties(Object pSrc, Object pDest) throws SystemException {
        // Nothing is excluded and nothing is shared by reference.
        this.cloneNestedProperties(pSrc, pDest, BeanUtil.stringEmptyList, BeanUtil.stringEmptyList);
    }

    /**
     * Set the property values of the destination object from the source object's properties
     * via calling its accessors.
     * @param pSrc the source bean which has the properties to be copied
     * @param pDest the destination bean whose properties are to be modified
     * @param pPropertyNames NaNa object field that will not be copied
     * @param pCopyRefPropertyNames The collect member attribute that is to be copied by reference.
     * @exception IllegalArgumentException If pDest is null
     * @exception SystemException If any internal error.
     */
    private void cloneNestedPropertiesInternal(Object pSrc, Object pDest, List<String> pPropertyNames,
                                               List<String> pCopyRefPropertyNames) throws SystemException {
        // A null source is a no-op. A null destination is rejected.
        if (pSrc == null) {
            return;
        } else if (pDest == null) {
            throw new IllegalArgumentException("The pSrc value or pDest value 'null' not allowed!!");
        }

        String tClassName = pSrc.getClass().getName();
        String tFullPropertyName = null;
        Object tOrigFieldObject = null;

        Object value = null;

        // pDest is registered as the copy of pSrc. Any reference back to pSrc inside the graph
        // resolves to the existing pDest rather than to a new clone.
        this.envelopeTable.put(pSrc, pDest);

        if (BeanUtil.persistedObjectClass.isInstance(pSrc)) {
            for (Class<?> tClass = pSrc.getClass(); !tClass.equals(Object.class); tClass = tClass.getSuperclass()) {
                Field[] tFields = tClass.getDeclaredFields();

                for (int j = 0; j < tFields.length; j++) {

                    String name = tFields[j].getName();

                    tFullPropertyName = (tClassName + "." + name);

                    // Exclusion is by bare field name. It also applies to every nested object
                    // cloned from here.
                    if (pPropertyNames.contains(name)) {continue;}
                    // Prefix test, so "className" is skipped as well as "class".
                    if (name.indexOf("class") == 0) {continue;}

                    // Fields without both a getter on the source and a setter on the destination
                    // are skipped.
                    if (!PropertyUtils.isReadable(pSrc, name) || !PropertyUtils.isWriteable(pDest, name)) {
                        continue;   // only copy the 'readable' and 'writeable' attribute
                    }

                    // Get the origin field value
                    try {
                        tOrigFieldObject = PropertyUtils.getSimpleProperty(pSrc, name);
                    } catch (NoSuchMethodException e) {
	         	      throw new SystemException("PropertyUtils", "getPropertyDescriptor", e);
	                } catch (InvocationTargetException e) {
	                  throw new SystemException("PropertyUtils", "getPropertyDescriptor", e);
	                } catch (IllegalAccessException e) {
	                  throw new SystemException("PropertyUtils", "getPropertyDescriptor", e);
	                }

	                // the origin field property object is null
	                if (tOrigFieldObject == null) {
	                  // pDest is an existing object. A null source value leaves the current
	                  // destination value in place rather than clearing it.
	                  continue;
	                }

	                // it shouldn't clone the 'Cm' object
	                if (BeanUtil.cmItemObjectClass.isInstance(tOrigFieldObject)) {
	                  // Cm items are never copied or shared, so the destination keeps whatever
	                  // value it already had for this property.
	                  continue;
	                }

	                if (tOrigFieldObject instanceof Collection) {
	                    if (!pCopyRefPropertyNames.contains(tFullPropertyName)) {
	                        // Create a new collection object, the type match to the origin collection
	                        Object tDestCollectionObject = null;

	                        // Unlike cloneField, an empty source collection still replaces the
	                        // destination's collection with a new empty one of the matching kind.
	                        if (((Collection<?>)tOrigFieldObject).isEmpty()) {
	                          // if the collection class is not a public class from java.util, use a standard collection
	                          if (tOrigFieldObject.getClass().getName().indexOf("java.util") < 0
	                              || !Modifier.isPublic(tOrigFieldObject.getClass().getModifiers())) {
	                              if (tOrigFieldObject instanceof List) {
	                                tDestCollectionObject = new ArrayList<Object>();
	                              } else if (tOrigFieldObject instanceof SortedSet) {
	                                tDestCollectionObject = new TreeSet<Object>();
	                              } else {
	                                tDestCollectionObject = new HashSet<Object>();
	                              }
	                          } else {
	                            try {
	                              tDestCollectionObject = tOrigFieldObject.getClass().newInstance();
	                            } catch (IllegalAccessException e) {
	                              throw new SystemException(tOrigFieldObject.getClass().getName(), "newInstance", e);
	                            } catch (InstantiationException e) {
	                              throw new SystemException(tOrigFieldObject.getClass().getName(), "newInstance", e);
	                            }
	                          }

	                          // Set the new collection to the destination object according the field name
	                          try {
	                            this.copyProperty(pDest, name, tDestCollectionObject);
	                          } catch (InvocationTargetException e) {
	                            throw new SystemException("BeanUtil", "copyProperty", e);
	                          } catch (IllegalAccessException e) {
	                            throw new SystemException("BeanUtil", "copyProperty", e);
	                          }
	                        } else {
	                          // if the collection class is not a public class from java.util, use a standard collection
	                          if (tOrigFieldObject.getClass().getName().indexOf("java.util") < 0
	                              || !Modifier.isPublic(tOrigFieldObject.getClass().getModifiers())) {
	                            if (tOrigFieldObject instanceof List) {
	                              tDestCollectionObject = new ArrayList<Object>();
	                            } else if (tOrigFieldObject instanceof SortedSet) {
	                              tDestCollectionObject = new TreeSet<Object>();
	                            } else {
	                              tDestCollectionObject = new HashSet<Object>();
	                            }
	                          } else {
	                            try {
	                              tDestCollectionObject = tOrigFieldObject.getClass().newInstance();
	                            } catch (IllegalAccessException e) {
	                              throw new SystemException(tOrigFieldObject.getClass().getName(), "newInstance", e);
	                            } catch (InstantiationException e) {
	                              throw new SystemException(tOrigFieldObject.getClass().getName(), "newInstance", e);
	                            }
	                          }

	                          // Set the new collection to the destination object according the field name
	                          try {
	                            // The destination's existing collection is replaced by a fresh one
	                            // before the source elements are cloned and added into it.
	                            this.copyProperty(pDest, name, tDestCollectionObject);
	                          } catch (InvocationTargetException e) {
	                            throw new SystemException("BeanUtil", "copyProperty", e);
	                          } catch (IllegalAccessException e) {
	                            throw new SystemException("BeanUtil", "copyProperty", e);
	                          }

	                          //\\ clone all the objects that are included in the collection field
	                          Iterator<?> tIterOrigCollectionObjects = ((Collection<?>)tOrigFieldObject).iterator();
	                          Object tObjectInOrigCollection = null;
	                          Object tObjectInDestCollection = null;
	                          while (tIterOrigCollectionObjects.hasNext()) {
	                            tObjectInOrigCollection = tIterOrigCollectionObjects.next();
	                            tObjectInDestCollection = this.envelopeTable.get(tObjectInOrigCollection);
	                            if (tObjectInDestCollection == null) {  // not copied yet, copy it now
	                                tObjectInDestCollection = this.cloneNestObjectInternal(tObjectInOrigCollection,
	                                                                                   pPropertyNames, pCopyRefPropertyNames);
	                            }
	                            this.addCollectionElement(tObjectInDestCollection, name, pDest);
	                          }
	                        }
	                    } else {
	                        // handle the case that target is copied by address refrence.
	                        try {
	                            // Copied by reference: source and destination share the same
	                            // collection instance.
	                            this.copyProperty(pDest, name, tOrigFieldObject);
	                        } catch (InvocationTargetException e) {
	                            throw new SystemException("BeanUtil", "copyProperty", e);
	                        } catch (IllegalAccessException e) {
	                            throw new SystemException("BeanUtil", "copyProperty", e);
	                        }
	                    }
	                } else if (BeanUtil.persistedObjectClass.isInstance(tOrigFieldObject)) {
	                    Object pDestSubNaNaObject = null;

	                    // Copy by value, reusing the cached copy when this object was already
	                    // cloned in this run.
	                    if (!pCopyRefPropertyNames.contains(tFullPropertyName)) {
	                        // has been copied
	                        pDestSubNaNaObject = this.envelopeTable.get(tOrigFieldObject);
	                        if (pDestSubNaNaObject == null) {
	                          // not copied yet, copy it
	                          pDestSubNaNaObject =
	                            this.cloneNestObjectInternal(tOrigFieldObject, pPropertyNames, pCopyRefPropertyNames);
	                        }
	                    } else {
	                      // By reference: the destination points at the same persistent object as
	                      // the source.
	                      pDestSubNaNaObject = tOrigFieldObject;
	                    }
	                    // set the cloned object to the dest object as the same property value
	                    BeanUtil.setNaNaProperty(pDest, name, pDestSubNaNaObject);
	                } else if (tOrigFieldObject != null) {
	                    try {
	                        this.copyProperty(pDest, name, tOrigFieldObject);
	                    } catch (InvocationTargetException e) {
	                        throw new SystemException("BeanUtil", "copyProperty", e);
	                    } catch (IllegalAccessException e) {
	                        throw new SystemException("BeanUtil", "copyProperty", e);
	                    }
	                }
                }
            } // End for objects outer loop
        } else if (pSrc instanceof java.util.Map) {
            // Map keys must be Strings. Only keys naming a writable property of pDest are copied.
            Iterator<?> names = ((Map<?,?>) pSrc).keySet().iterator();
            while (names.hasNext()) {
                String name = (String) names.next();
                if (PropertyUtils.isWriteable(pDest, name)) {
                    value = ((Map<?,?>) pSrc).get(name);
                    try {
                        this.copyProperty(pDest, name, value);
                    } catch (InvocationTargetException e) {
                        throw new SystemException("BeanUtil", "copyProperty", e);
                    } catch (IllegalAccessException e) {
                        throw new SystemException("BeanUtil", "copyProperty", e);
                    }
                }
            }
        } else {
            // Non-persistent beans are copied shallowly. Null values are copied too, so here they
            // overwrite the destination.
            PropertyDescriptor[] origDescriptors = PropertyUtils.getPropertyDescriptors(pSrc);
            for (int i = 0; i < origDescriptors.length; i++) {
                String name = origDescriptors[i].getName();
                if (pPropertyNames.contains(name) || "class".equals(name)) {
                    continue;
                }
                if (PropertyUtils.isReadable(pSrc, name) &&
                    PropertyUtils.isWriteable(pDest, name)) {
                  try {
                    value = PropertyUtils.getSimpleProperty(pSrc, name);
                  } catch (NoSuchMethodException e) {
                    throw new SystemException("PropertyUtils", "getPropertyDescriptor", e);
                  } catch (InvocationTargetException e) {
                    throw new SystemException("PropertyUtils", "getPropertyDescriptor", e);
                  } catch (IllegalAccessException e) {
                    throw new SystemException("PropertyUtils", "getPropertyDescriptor", e);
                  }
                  try {
                    this.copyProperty(pDest, name, value);
                  } catch (InvocationTargetException e) {
                    throw new SystemException("BeanUtil", "copyProperty", e);
                  } catch (IllegalAccessException e) {
                    throw new SystemException("BeanUtil", "copyProperty", e);
                  }
                }
            }
        }
    }


    /**
     * Add the element to the collection field(pCollectionPropertyName) of the cloned object.
     * @param pElement the element that is added to the collection domain object
     * @param pCollectionPropertyName the property of the collection domain object to be added
     * @param pTargetObject the collection domain object that pElement will be added to
     * @exception SystemException Throw when exception occurs.
     */
	public void addCollectionElement(Object pElement, String pCollectionPropertyName,
                                     Object pTargetObject) throws SystemException {
        // Delegates to the add<Singular> method of pTargetObject.
        this.addOrRemoveCollectionElement(pElement, pCollectionPropertyName, pTargetObject, "add");
    }


    /**
     * Remove the element from the collection field(pCollectionPropertyName) of the cloned object.
     * @param pElement the element that is removed from the collection domain object
     * @param pCollectionPropertyName the property of the collection domain object to be removed
     * @param pTargetObject the collection domain object in which pElement will be removed
     * @exception SystemException Throw when exception occurs.
     */
    public void removeCollectionElement(Object pElement, String pCollectionPropertyName,
                                        Object pTargetObject) throws SystemException {
        // Delegates to the remove<Singular> method of pTargetObject.
        this.addOrRemoveCollectionElement(pElement, pCollectionPropertyName, pTargetObject, "remove");
    }


    /**
     * Add or remove the element to the collection field(pCollectionPropertyName) of the cloned object.
     * @param pElement the element that is added or removed from the collection domain object
     * @param pCollectionPropertyName the property of the collection domain object; the first
     *                                character is capitalized, a trailing "ies" becomes "y"
     *                                and a trailing 's' is dropped to build the method name.
     * @param pTargetObject the collection domain object of the destination object
     * @param pAddOrRemove "add" stands for add operation, "remove" stands for remove operation
     * @exception SystemException  Throw if exception occurs
     */
    private void addOrRemoveCollectionElement(Object pElement, String pCollectionPropertyName,
                                              Object pTargetObject, String pAddOrRemove)
                                              throws SystemException {
        String tMethodName = null;
        // first character capitalize
        char tChar = pCollectionPropertyName.charAt(0);
        // Capitalises the first character. For example, "items" becomes "Items" and "categories"
        // becomes "Categories". The property name must not be empty, or charAt(0) throws.
        pCollectionPropertyName = pCollectionPropertyName.replaceFirst(Character.toString(tChar), Character.toString(Character.toUpperCase(tChar)));

        // treate 's' specially
        if (pCollectionPropertyName.endsWith("ies")) {
            // A trailing "ies" becomes "y", so "Categories" with "add" gives "addCategory".
            tMethodName = pAddOrRemove + pCollectionPropertyName.substring(0, pCollectionPropertyName.length() - 3) + "y";
        } else if (pCollectionPropertyName.endsWith("s")) {
            // A trailing 's' is dropped, so "Items" with "remove" gives "removeItem".
            tMethodName = pAddOrRemove + pCollectionPropertyName.substring(0, pCollectionPropertyName.length() - 1);
        }
        else {
            tMethodName = pAddOrRemove + pCollectionPropertyName;
        }

        if (log.isDebugEnabled()) {
            log.debug("Add/Remove method name is: " + tMethodName);
        }

        Method tAddMethod = null;
        // getMethods returns public methods, including inherited ones. The first method with a
        // matching name is taken whatever its parameters. With overloads, which one is picked
        // depends on the unspecified order of that array.
        Method [] tMethods = pTargetObject.getClass().getMethods();
        for (int i = 0; i < tMethods.length; i++) {
            if (tMethods[i].getName().equals(tMethodName)) {
                tAddMethod = tMethods[i];
                break;
            }
        }
        // Without a matching method, the element cannot be added or removed, so this fails rather
        // than silently dropping it.
        if (tAddMethod == null) {
            throw new SystemException("Method not found, method name is: " + tMethodName);
        }

        Object [] tArgs = new Object[1];
        tArgs[0] = pElement;
        if (log.isDebugEnabled()) {
            log.debug("Try to invoke method, method name is: " +
                      pTargetObject.toString() + "-" +
                      tAddMethod.getName()+ " args:" +
                      pElement.getClass().toString());
        }
        try {
            // An element whose type does not fit the method's parameter makes invoke throw
            // IllegalArgumentException, which is not wrapped in SystemException.
            tAddMethod.invoke(pTargetObject, tArgs);
        } catch (IllegalAccessException e) {
            throw new SystemException("Fail to invoke method, method name is: " + tAddMethod.getName(), e);
        } catch (InvocationTargetException e) {
            throw new SystemException("Fail to invoke method, method name is: " + tAddMethod.getName(), e);
        }
    }
}
