/*
 * Defines the kinds of activity-instance audit data as a fixed set of instances in the pre-enum
 * style. A private constructor makes one public constant with the code 0, and a static map from
 * code to instance lets valueOf turn a stored int back into that constant. equals and hashCode
 * compare only the int code, so another instance with the same code, such as one made by Java
 * deserialization, still equals the constant.
 */
package com.welrivel.nana.domain.workflow_engine.audit_data;

public final class ActivityInstanceAuditDataType implements java.io.Serializable
{

   public final static int CHANGE_STATE_AUDIT_DATA_TYPE = 0;

   // ***************************************************************************
   // Class members
   // ***************************************************************************

   public final static ActivityInstanceAuditDataType CHANGE_STATE_AUDIT_DATA = new ActivityInstanceAuditDataType(
      CHANGE_STATE_AUDIT_DATA_TYPE);

   /**
    * Filled by the static block below; static initializers run in textual order, so this map
    * exists before the put runs.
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

   public static ActivityInstanceAuditDataType valueOf(int value)
   {
      // A newly boxed Integer still finds the entry because HashMap compares keys with equals;
      // valueOf(0) gives CHANGE_STATE_AUDIT_DATA and any other code gives null.
      Integer key = new Integer(value);
      return (ActivityInstanceAuditDataType) enumMap.get(key);
   }

   // ***************************************************************************
   // Constructor
   // ***************************************************************************
   static
   {
      enumMap.put(new Integer(CHANGE_STATE_AUDIT_DATA_TYPE), CHANGE_STATE_AUDIT_DATA);
   }

   /**
    * Private, so the constant above is the only instance this class creates.
    */
   private ActivityInstanceAuditDataType(int pValue)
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
      // Prints the bare code, for example "0".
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
      return (object instanceof ActivityInstanceAuditDataType && getValue() == ((ActivityInstanceAuditDataType) object)
         .getValue());
   }

   /**
    * Returns the code, which keeps hashCode consistent with the value-based equals.
    */
   public int hashCode()
   {
      return getValue();
   }

}
