/*
 * Defines the kinds of process-instance audit data as a fixed set of instances in the pre-enum
 * style. A private constructor makes one public constant with the code 1, and a static map from
 * code to instance lets valueOf turn a stored int back into that constant. equals compares only
 * the int code, so two instances with the same code count as equal.
 */
package com.welrivel.nana.domain.workflow_engine.audit_data;

public final class ProcessInstanceAuditDataType implements java.io.Serializable
{
   /**
    * The code for a state-change record; valueOf(1) returns CHANGE_STATE_AUDIT_DATA.
    */
   public final static int CHANGE_STATE_AUDIT_DATA_TYPE = 1;

   // ***************************************************************************
   // Class members
   // ***************************************************************************
   public final static ProcessInstanceAuditDataType CHANGE_STATE_AUDIT_DATA = new ProcessInstanceAuditDataType(
      CHANGE_STATE_AUDIT_DATA_TYPE);

   /**
    * Filled by the static block below, after this field has been initialized, because static
    * initializers run in textual order.
    */
   private static java.util.HashMap enumMap = new java.util.HashMap();

   // ***************************************************************************
   // Interface
   // ***************************************************************************
   private int value;

   public int getValue()
   {
      return value;
   }

   public static ProcessInstanceAuditDataType valueOf(int value)
   {
      // HashMap matches the boxed key by equals, so any code other than 1 returns null.
      Integer key = new Integer(value);
      return (ProcessInstanceAuditDataType) enumMap.get(key);
   }

   // ***************************************************************************
   // Constructor
   // ***************************************************************************
   static
   {
      enumMap.put(new Integer(CHANGE_STATE_AUDIT_DATA_TYPE), CHANGE_STATE_AUDIT_DATA);
   }

   /**
    * Private, so the constant above is the only instance created here.
    */
   private ProcessInstanceAuditDataType(int pValue)
   {
      value = pValue;
   }

   // ***************************************************************************
   // Operation methods
   // ***************************************************************************
   /* (非 Javadoc)
    * <p>覆寫 {@link Object#toString()}方法</p>
    * 
    * @return  傳回 <code>String</code> 物件，即 <code>this</code> 的字串表示
    * @see Object#toString
    * 
    */
   public String toString()
   {
      // Prints the bare code, for example "1".
      return Integer.toString(getValue());
   }

   /* (非 Javadoc)
    * <p>覆寫 {@link Object#equals(Object)}方法</p>
    * 
    * @param   object   參照的物件
    * @return  如果正在考慮的物件與此物件相同，則為 <code>true</code>
    * @see Object#equals
    */
   public boolean equals(Object object)
   {
      // True only for an object of this type with the same code.
      return (object instanceof ProcessInstanceAuditDataType && getValue() == ((ProcessInstanceAuditDataType) object)
         .getValue());
   }
}
