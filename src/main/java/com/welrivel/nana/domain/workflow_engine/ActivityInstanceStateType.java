package com.welrivel.nana.domain.workflow_engine;

import java.io.Serializable;
import java.util.HashMap;

	/**
	 * Immutable data type representing states of ActivityInstance
	 * @see com.welrivel.nana.domain.workflow_engine.ActivityInstance 
	 */	
public final class ActivityInstanceStateType
	implements Serializable
{
	
	   private static final long serialVersionUID = 1L;
        /**
         * Constant used to identify  integer for a state 'not started' .
         */
        public static final int NOT_STARTED_STATE_TYPE = 0;
        /**
         * Constant used to identify  integer for a state 'running not_performed' .
         */
        public static final int RUNNING_NOT_PERFORMED_STATE_TYPE = 1;
        /**
         * Constant used to identify  integer for a state 'suspended' .
         */
        public static final int SUSPENDED_STATE_TYPE = 2;
        /**
         * Constant used to identify  integer for a state 'completed' .
         */
        public static final int COMPLETED_STATE_TYPE = 3;
        /**
         * Constant used to identify  integer for a state 'aborted' .
         */
        public static final int ABORTED_STATE_TYPE = 4;
        /**
         * Constant used to identify  integer for a state 'terminated' .
         */
        public static final int TERMINATED_STATE_TYPE = 5;
        /**
         * Constant used to identify  integer for a state 'running performing' .
         */
        public static final int RUNNING_PERFORMING_STATE_TYPE = 6;    
        /**
         * Representation of the state 'not started'.
         */
        public static final ActivityInstanceStateType NOT_STARTED_STATE = new ActivityInstanceStateType(NOT_STARTED_STATE_TYPE);
        /**
         * Representation of the state 'running not performed'.
         */
        public static final ActivityInstanceStateType RUNNING_NOT_PERFORMED_STATE = new ActivityInstanceStateType(RUNNING_NOT_PERFORMED_STATE_TYPE);
        /**
         * Representation of the state 'running performing'.
         */
        public static final ActivityInstanceStateType RUNNING_PERFORMING_STATE = new ActivityInstanceStateType(RUNNING_PERFORMING_STATE_TYPE);
        /**
         * Representation of the state 'suspended'.
         */
        public static final ActivityInstanceStateType SUSPENDED_STATE = new ActivityInstanceStateType(SUSPENDED_STATE_TYPE);
        /**
         * Representation of the state 'completed'.
         */
        public static final ActivityInstanceStateType COMPLETED_STATE = new ActivityInstanceStateType(COMPLETED_STATE_TYPE);
        /**
         * Representation of the state 'aborted'.
         */
        public static final ActivityInstanceStateType ABORTED_STATE = new ActivityInstanceStateType(ABORTED_STATE_TYPE);
        /**
         * Representation of the state 'terminated'.
         */
        public static final ActivityInstanceStateType TERMINATED_STATE = new ActivityInstanceStateType(TERMINATED_STATE_TYPE);
        
    
        /**
         * Integer representing the state.
         */
        private int value;
             
        /**
         * Maps each integer code to its shared constant. valueOf finds only the seven registered
         * codes, 0 through 6.
         */
        private static HashMap enumMap = new HashMap();
            
        /**
         * Keep this block after the constants and enumMap. Static fields initialize in textual
         * order, so moving it earlier would store nulls or use a null map.
         */
        static
        {
            enumMap.put(new Integer(NOT_STARTED_STATE_TYPE), NOT_STARTED_STATE);
            enumMap.put(new Integer(RUNNING_NOT_PERFORMED_STATE_TYPE), RUNNING_NOT_PERFORMED_STATE);
            enumMap.put(new Integer(RUNNING_PERFORMING_STATE_TYPE), RUNNING_PERFORMING_STATE);
                
            enumMap.put(new Integer(SUSPENDED_STATE_TYPE), SUSPENDED_STATE);
            enumMap.put(new Integer(COMPLETED_STATE_TYPE), COMPLETED_STATE);
            enumMap.put(new Integer(ABORTED_STATE_TYPE), ABORTED_STATE);
            enumMap.put(new Integer(TERMINATED_STATE_TYPE), TERMINATED_STATE);
       }
        
    
    	/**
    	 * Returns the value of <code>ActivityInstanceStateType</code> instance.
    	 */
        public int getValue () 
        {
            return this.value;
        }
        
        /**
    	 * Factory method returning the <code>ActivityInstanceStateType</code> instance associated with the 'pValue'.
    	 */
        public static ActivityInstanceStateType valueOf(int pValue)
        {
            // Returns null for an unregistered code; for example, valueOf(7) gives null.
            Integer tKey = new Integer(pValue);
            
            return (ActivityInstanceStateType) enumMap.get(tKey);
        }
        
        /**
    	 * Making ActivityInstanceStateType constructor private avoids instantiations by a client and subclassing.
         * @param pValue specifies the integer for the state.
    	 */
        private ActivityInstanceStateType(int pValue)
        {
            this.value = pValue;
        }
        
        /**
    	 * Overriden <code>Object.toString</code> method returning the string representation of 
    	 * the constant identified by the given integer, or null for an unknown value.
    	 */
        public String toString()
        {
            // Returns null for an unknown value. ActivityInstance.getValidStates compares states
            // against literal copies of these names, so the STATE_STRING constants must stay
            // identical to those literals.
            String tRtn = null;
    		switch(this.getValue())
    		{
    		      case NOT_STARTED_STATE_TYPE: 
                {
                    tRtn = STATE_STRING_NOT_STARTED; 
                    break;
                }
                case RUNNING_NOT_PERFORMED_STATE_TYPE: 
                {
                    tRtn = STATE_STRING_NOT_PERFORMED; 
                    break;
                }
                case SUSPENDED_STATE_TYPE: 
                {
                    tRtn = STATE_STRING_SUSPENDED; 
                    break;
                }
                case COMPLETED_STATE_TYPE:  
                {
                    tRtn = STATE_STRING_COMPLETED; 
                    break;
                }
                case ABORTED_STATE_TYPE:  
                {
                    tRtn = STATE_STRING_ABORTED; 
                    break;
                }
                case TERMINATED_STATE_TYPE:  
                {
                    tRtn = STATE_STRING_TERMINATED; 
                    break;
                }
                case RUNNING_PERFORMING_STATE_TYPE:  
                {
                    tRtn = STATE_STRING_PERFORMING; 
                    break;
                }
    		}
                      
            return tRtn;
        }   
        
        /**
         * Openness is read from the name's prefix, so "open.not_running.suspended" is open. A null
         * name counts as neither open nor closed.
         */
        public boolean isOpen()
        {
            String tStr = this.toString();
            
            return ( (tStr != null) && tStr.startsWith("open") );
        }   
        
        public boolean isClosed()   
        {
            String tStr = this.toString();
            
            return ( (tStr != null) && tStr.startsWith("closed") );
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
            return ( (pObject instanceof ActivityInstanceStateType) && ( this.getValue() == ((ActivityInstanceStateType) pObject).getValue() ) );
        }
        
        /**
         * Returns a hash code consistent with <code>equals</code>.
         */
        public int hashCode()
        {
            return this.value;
        }
        
        /** constants for ActivityInstanceState**/
        /**
         * Constant used to identify String representation of a state 'not started'.
         */        
        public static final String STATE_STRING_NOT_STARTED = "open.not_running.not_started";
        /**
         * Constant used to identify String representation of a state 'running not performed'.
         */        
        public static final String STATE_STRING_NOT_PERFORMED = "open.running.not_performed";
        /**
         * Constant used to identify String representation of a state 'running performing'.
         */      
        public static final String STATE_STRING_PERFORMING = "open.running.performing";
        /**
         * Constant used to identify String representation of a state 'suspended'.
         */      
        public static final String STATE_STRING_SUSPENDED = "open.not_running.suspended";
        /**
         * Constant used to identify String representation of a state 'completed'.
         */        
        public static final String STATE_STRING_COMPLETED = "closed.completed";
        /**
         * Constant used to identify String representation of a state 'aborted'.
         */   
        public static final String STATE_STRING_ABORTED = "closed.aborted";
        /**
         * Constant used to identify String representation of a state 'terminated'.
         */   
        public static final String STATE_STRING_TERMINATED = "closed.terminated";
}
