package com.welrivel.nana.domain.workflow_engine;

import java.io.Serializable;
import java.util.HashMap;

	/**
	 * Immutable data type specifies whether the performer is normal or reassigned for special purpose
	 */	
	public final class AssignmentType
		implements Serializable
	{
        /**
         * Constant used to identify assignment  integer for a normal assignment type.
         */
        public static final int NORMAL_TYPE = 0;
        /**
         * Constant used to identify integer for re-execute activity assignment type.
         */
        public static final int REEXECUTE_ACTIVITY_TYPE = 1;
                /**
         * Constant used to identify integer for roll back assignment type.
         */
        public static final int ROLLBACK_ACTIVITY_TYPE = 2;
        /**
         * Representation of the assignment type 'normal'.
         */
        public static final AssignmentType NORMAL = new AssignmentType(NORMAL_TYPE );
        /**
         * Representation of the assignment type 're-execute activity'.
         */
        public static final AssignmentType REEXECUTE_ACTIVITY = new AssignmentType(REEXECUTE_ACTIVITY_TYPE );
        /**
         * Representation of the assignment type 'roll back activity'.
         */
        public static final AssignmentType ROLLBACK_ACTIVITY = new AssignmentType(ROLLBACK_ACTIVITY_TYPE );
    
        /**
         * Integer representing the assignment type.
         */
        private int value;
        
        /**
         * Maps each integer code to its shared constant. valueOf finds only the codes registered
         * in the static block below.
         */
        private static HashMap enumMap = new HashMap();
        
        /**
         * Keep this block after the constants and enumMap. Static fields initialize in textual
         * order, so moving it earlier would store nulls or use a null map.
         */
        static
        {
            enumMap.put(new Integer(NORMAL_TYPE), 
              NORMAL);
            enumMap.put(new Integer(REEXECUTE_ACTIVITY_TYPE), 
                        REEXECUTE_ACTIVITY);
            enumMap.put(new Integer(ROLLBACK_ACTIVITY_TYPE), 
                        ROLLBACK_ACTIVITY);
    
        }
        
    	
    	/**
    	 * Returns the value of <code>AssignmentType</code> instance.
    	 */
        public int getValue () 
        {
            return this.value;
        }
        
        /**
    	 * Factory method returning the <code>AssignmentType</code> instance associated with the 'pValue'.
    	 */
        public static AssignmentType valueOf(int pValue)
        {
            // Returns null for an unregistered code; for example, valueOf(3) gives null.
            Integer tKey = new Integer(pValue);
            
            return (AssignmentType) enumMap.get(tKey);
        }
        
        /**
    	 * Making AssignmentType constructor private avoids instantiations by a client and subclassing.
         * @param pValue specifies the integer for the assignment type.
    	 */
        private AssignmentType(int pValue)
        {
            // Each constant's value never changes after construction, so the shared constants can
            // be handed out freely.
            this.value = pValue;
        }
        
        /**
    	 * Overriden <code>Object.toString</code> method returning the string representation of 
    	 * the constant identified by the given integer.
    	 */
        public String toString()
        {
            // Prints the numeric code, so ROLLBACK_ACTIVITY prints "2".
            return Integer.toString( this.getValue() );
        }
        
        /**
    	 * Tests another object for equality with this object.
         * @param pObject Any object
         * @return boolean - true if pObject is of same type, and has the same value as this instance.
    	 */
        public boolean equals(Object pObject)
        {
            // Equality is by integer value, so a deserialized copy equals the shared constant even
            // though it is a separate object.
            return ( (pObject instanceof AssignmentType) && ( this.getValue() == ((AssignmentType) pObject).getValue() ) );
        }
        
        /**
    	 * Returns a hash code consistent with <code>equals</code>, based on the integer value.
    	 */
        public int hashCode()
        {
            return this.getValue();
        }
    }
