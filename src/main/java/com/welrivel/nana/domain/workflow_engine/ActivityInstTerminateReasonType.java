/*
 * Maps four fixed integer codes to shared constant instances, so a terminate reason can be stored
 * as an int and turned back into its constant with valueOf. Equality and hashing rest on the int
 * code alone, and toString gives that code as a decimal string.
 */
package com.welrivel.nana.domain.workflow_engine;

import java.io.Serializable;
import java.util.HashMap;

    public class ActivityInstTerminateReasonType
        implements Serializable
    {
        public static final int TERMINATE_PROCESS_TYPE = 0;
        public static final int REEXECUTE_ACTIVITY_INST_TYPE = 1;
        public static final int ADD_CUSTOM_ACTIVITY_TYPE = 2;
        public static final int ROLLBACK_ACTIVITY_INST_TYPE = 3;
        
        
        public static final ActivityInstTerminateReasonType TERMINATE_PROCESS = new ActivityInstTerminateReasonType (TERMINATE_PROCESS_TYPE );
        public static final ActivityInstTerminateReasonType REEXECUTE_ACTIVITY_INST = new ActivityInstTerminateReasonType (REEXECUTE_ACTIVITY_INST_TYPE );
        public static final ActivityInstTerminateReasonType ADD_CUSTOM_ACTIVITY = new ActivityInstTerminateReasonType (ADD_CUSTOM_ACTIVITY_TYPE );
        public static final ActivityInstTerminateReasonType ROLLBACK_ACTIVITY_INST = new ActivityInstTerminateReasonType (ROLLBACK_ACTIVITY_INST_TYPE );

        
        private int value;
        
        /**
         * Holds one entry per constant and is filled once by the static block below. valueOf reads
         * it, and an int with no entry, such as 7, comes back as null.
         */
        private static HashMap enumMap = new HashMap();
        
        /**
         * Static initializers run in textual order, so the four constants above already exist here
         * and each key maps to a non-null instance.
         */
        static
        {
            enumMap.put(new Integer(TERMINATE_PROCESS_TYPE), TERMINATE_PROCESS);
            enumMap.put(new Integer(REEXECUTE_ACTIVITY_INST_TYPE), REEXECUTE_ACTIVITY_INST);
            enumMap.put(new Integer(ADD_CUSTOM_ACTIVITY_TYPE), ADD_CUSTOM_ACTIVITY);
            enumMap.put(new Integer(ROLLBACK_ACTIVITY_INST_TYPE), ROLLBACK_ACTIVITY_INST);

        }
        
        public int getValue () 
        {
            return this.value;
        }
        
        public static ActivityInstTerminateReasonType valueOf(int pValue)
        {
            Integer tKey = new Integer(pValue);
            
            return (ActivityInstTerminateReasonType) enumMap.get(tKey);
        }
        
        /**
         * Private, so outside code can only use the four constants or valueOf and cannot make new
         * reasons.
         */
        private ActivityInstTerminateReasonType(int pValue)
        {
            this.value = pValue;
        }
        
        public String toString()
        {
            return Integer.toString( this.getValue() );
        }
        
        /**
         * Compares by int code rather than identity, so an instance made by deserialization still
         * equals the matching constant.
         */
        public boolean equals(Object pObject)
        {
            return ( (pObject instanceof ActivityInstTerminateReasonType) && ( this.getValue() == ((ActivityInstTerminateReasonType) pObject).getValue() ) );
        }
        
        /**
         * Uses the code itself, which keeps the hash consistent with equals. For example,
         * ROLLBACK_ACTIVITY_INST hashes to 3.
         */
        public int hashCode()
        {
            return this.getValue();
        }
    }
