/*
 * Castor FieldHandler that moves an enum-like property between a Java object and its XML text
 * using reflection. The constructor capitalises the property name and caches the type's public
 * static valueOf(String). getValue calls get<Name>() on the target and returns its toString(), or
 * a String[] for array values. setValue turns the incoming text into a type instance through the
 * cached valueOf and passes it to set<Name>(type). The target must expose both accessors publicly;
 * failures are printed to standard error and rethrown as IllegalArgumentException or
 * IllegalStateException.
 */
package com.welrivel.nana.domain.field_handler.xml;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import org.exolab.castor.mapping.FieldHandler;

public class CommEnumFieldHandler implements FieldHandler {
	
	/**
	 * The enum type
	 */
	private Class enumType = null;
	
	/**
	 * valueOf Method
	 */
	private Method valueOf = null;
	
	/**
	 * Property name
	 */
	private String propertyName = null;
    public String getPropertyName() {
        return this.propertyName;
    }
    /**
     * Upper-cases only the first character: "joinType" becomes "JoinType", so the accessors looked
     * up are getJoinType and setJoinType. A null or empty name fails here with an exception from
     * String.substring.
     */
    private void setPropertyName( String pNewValue) {
        String prefix = "";
        String suffix = "";
        
        prefix = pNewValue.substring( 0, 1);
        suffix = pNewValue.substring( 1);
        
        propertyName = prefix.toUpperCase() + suffix;
    }
    public CommEnumFieldHandler(
    		Class pEnumType,
    		String pPeropertyName
    ) {
        setPropertyName( pPeropertyName);
        
    	init( pEnumType);
    }

    /**
     * Validates the type and caches its valueOf(String) for setValue. Because getMethod is used,
     * valueOf must be public; it may also be inherited.
     */
    private void init( Class tType) {
    	if (tType == null ) {
            String err = "The Class argument passed to the "
                                     + "constructor of EnumMarshalDescriptor cannot "
                                     + "be null.";
            
            System.err.println( err);
            throw new IllegalArgumentException (err);
        }
    	
    	enumType = tType;

        // Find and cache the public valueOf(String) method used in setValue.
        Class[] tParams = new Class[1];
        tParams[0] = String.class;
        Method tMethod = null;
        try {
            tMethod = tType.getMethod(
                    "valueOf",
                    tParams
            );
        } catch (NoSuchMethodException nsme) {
            String err = tType.getName()
                            + " does not contain the required method: "
                            + "public static valueOf(String)";
            
            System.err.println( err);
            throw new IllegalArgumentException( err);
        }

        // validate method for 'static' modifier:
        int tMods = tMethod.getModifiers();
        // valueOf must be static, because setValue invokes it with the parent object as the
        // receiver rather than with an instance of the enum type.
        if ( ! Modifier.isStatic(tMods) ) {
            String err = tType.getName()
                                    + " contain the valueOf(String) method is not "
                                    + "static";
            
            System.err.println( err);
            throw new IllegalArgumentException( err);
        }

        valueOf = tMethod;
        tMethod = null;
    	
    }
    
	/* (non-Javadoc)
	 * @see org.exolab.castor.mapping.FieldHandler#getValue(java.lang.Object)
	 */
	public Object getValue( Object pObject) throws IllegalStateException {
        Object tVal = null;
        Object tResult = null;
        
        try {
            // use getMethod for accessing property:
        	Method tMethod = this.retriveMethod(
        			pObject,
        			"get" + propertyName,
        			null
			);
        	
        	// A null argument array calls the no-argument getter that was found with a null
        	// parameter list.
        	tVal = this.executeMethod(
        			pObject,
        			tMethod,
        			null
			);

            // handle the 'null' special case here:
            if (tVal == null) {
                // A null property is returned as null rather than as the text "null".
                return tVal;
            }
            // test for arrays
            if ( tVal.getClass().isArray() ) {
                // return a String array
                int tSize = Array.getLength( tVal );
                // Each element is written with its toString(), so array elements must be non-null.
                String[] tValues = new String[tSize];
                for (int i = 0; i < tSize; i++ ) {
                    Object obj = Array.get(tVal, i);
                    tValues[i] = obj.toString();
                }
                tResult = tValues;
            } else {
                // A single value is written as its toString(), so the type's toString() and
                // valueOf(String) must agree for setValue to read the text back.
                tResult = tVal.toString();
            }
            
            
        }
        catch (java.lang.reflect.InvocationTargetException e) {
            String err = "getValue() error, error message is: " + e;
            System.err.println( err);
            throw new IllegalStateException( err);
        }
        catch (java.lang.IllegalAccessException e) {
            String err = "getValue() error, error message is: " + e;
            System.err.println( err);
            throw new IllegalStateException( err);
        }
        catch (NoSuchMethodException e) {
            String err = "getValue() error, error message is: " + e;
            System.err.println( err);
            throw new IllegalStateException( err);
        }
        
        return tResult;
	}

	/* (non-Javadoc)
	 * @see org.exolab.castor.mapping.FieldHandler#setValue(java.lang.Object, java.lang.Object)
	 */
	public void setValue( Object pObject, Object pVlaue) throws IllegalStateException {
        try {
            String[] tArgs = new String[1];
            // A null input leaves tArgs[0] null, so valueOf receives a null String and whatever it
            // returns still goes to the setter.
            if ( pVlaue != null ) {
                tArgs[0] = pVlaue.toString();
            }
            
            // Call enum specific valueOf method 
            Object tObj = null;
            // Method.invoke ignores the receiver for a static method, which is why passing the
            // parent object here works.
            tObj = valueOf.invoke( pObject, tArgs);
            // A null result is only reported on standard error; the setter below still receives
            // null.
            if (tObj == null ) {
                System.err.println(
                        "The return of ValueOf.invoke method is null, invoke object is: " + pObject
                    );
            }
            
            // getMethod matches parameter types exactly, so set<Name> must be declared with
            // precisely enumType and not with a supertype of it.
            Class[] params = new Class[1];
            params[0] = this.enumType ;
            Object[] args = new Object[1];
            args[0] = tObj;
            
            // Invoke the setter of the parent object
            Method tMethod = this.retriveMethod(
                    pObject,
                    "set" + propertyName,
                    params
                );
            
            this.executeMethod(
                    pObject,
                    tMethod,
                    args
                );
            
        }
        catch (java.lang.reflect.InvocationTargetException e ) {
            String err = "setValue() error, error message is: " + e;
            System.err.println( err );
            throw new IllegalStateException( err );

        }
        catch (java.lang.IllegalAccessException e ) {
            String err = "setValue() error, error message is: " + e;
            System.err.println( err );
            throw new IllegalStateException( err );

        }
        catch (NoSuchMethodException e ) {
            String err = "setValue() error, error message is: " + e;
            System.err.println( err );
            throw new IllegalStateException( err );

        }
	}

	/* (non-Javadoc)
	 * @see org.exolab.castor.mapping.FieldHandler#resetValue(java.lang.Object)
	 */
	public void resetValue( Object tObject) {
	}

	/* (non-Javadoc)
	 * @see org.exolab.castor.mapping.FieldHandler#checkValidity(java.lang.Object)
	 */
	public void checkValidity( Object tObject) {
	}

	/* (non-Javadoc)
	 * @see org.exolab.castor.mapping.FieldHandler#newInstance(java.lang.Object)
	 */
	public Object newInstance( Object tObject) {
		// No instance is created here; the handler only reads and writes an existing property.
		return null;
	}

    /*
     * -------------------------------------------------------------------------
     * Retrive the method from the object according to the method name.
     * -------------------------------------------------------------------------
     */
    private Method retriveMethod(
            Object pMethodObject,
            String pMethodName,
            Class[] pMethodParams
    ) throws NoSuchMethodException {
        Method tMethod = null;
        
        // The target must be non-null; the lookup uses its runtime class and finds only public
        // methods, inherited ones included.
        Class pMethodObjectClass = pMethodObject.getClass();

        try {
            tMethod = pMethodObjectClass.getMethod(
                pMethodName,
                pMethodParams
            );
        } catch ( NoSuchMethodException e) {
            String err = pMethodObjectClass.getName()
            	+ " does not contain the method, method name is: "
            	+ pMethodName;
            
            System.err.println( err);
            // A missing accessor reaches callers as IllegalArgumentException, not as the declared
            // NoSuchMethodException.
            throw new IllegalArgumentException( err);
        }
        
        return tMethod;
    }
    
    /*
     * -------------------------------------------------------------------------
     * Execute specific method
     * -------------------------------------------------------------------------
     */
    private Object executeMethod(
            Object pMethodObject,
            Method pMethod,
            Object[] pMethodArg
    )throws InvocationTargetException, IllegalAccessException {
            try {
                return pMethod.invoke(
                				pMethodObject,
                				pMethodArg
                );
            } catch (InvocationTargetException e) {
                // Unwraps the exception thrown inside the accessor, so the message carries the
                // real cause's text rather than that of the reflective wrapper.
                Throwable toss = e.getTargetException();
                
                System.err.println( toss.toString());
                throw new IllegalStateException( toss.toString());
            } catch (java.lang.IllegalAccessException e) {
                String err = "executeMethod() error, error message is: " + e;
                System.err.println( err);
                throw new IllegalStateException( err);
            }
    }

}
