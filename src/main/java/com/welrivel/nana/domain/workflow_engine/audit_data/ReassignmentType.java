/*
 * Lists the kinds of work-item reassignment as ten fixed instances with the int codes 0 through 9,
 * in the pre-enum style. Each code has one public constant built by the private constructor and
 * registered in enumMap by the static block. valueOf uses that map to turn a stored code back into
 * its constant. equals and hashCode use only the code, so adding a kind needs all three steps: an
 * int, a constant and a put, or valueOf returns null for the new code.
 */
package com.welrivel.nana.domain.workflow_engine.audit_data;

public final class ReassignmentType implements java.io.Serializable
{

   /**
    * The codes must stay distinct; the map keeps only the last instance put for a key, so a
    * repeated code would make valueOf return the later constant.
    */
   public final static int ASSIGNEE_DIRECT_REASSIGN_TYPE = 0;

   /**
    * 請假代理
    */
   public final static int SUBSTITUTE_FOR_ABSENCE_TYPE = 1;

   /**
    * 加班代理
    */
   public final static int SUBSTITUTE_FOR_OVERTIME_TYPE = 2;

   /**
    * The codes run 0 to 9 in declaration order, with no gaps in the current set.
    */
   public final static int ADMINISTRATOR_DIRECT_REASSIGN_TYPE = 3;

   public final static int RESPONSIBLE_DIRECT_REASSIGN_TYPE = 4;

   /**
    * assignee 重新拿回 work item 來處理
    */
   public final static int ASSIGNEE_DIRECT_REGET_TYPE = 5;

   public final static int ASSIGNEE_CHANGE_OWNER_REASSIGN_TYPE = 6;

   public final static int ADMINISTRATOR_CHANGE_OWNER_REASSIGN_TYPE = 7;

   public final static int RESPONSIBLE_CHANGE_OWNER_REASSIGN_TYPE = 8;
   
   /**
    * The highest code in use; valueOf(10) returns null.
    */
   public final static int USER_DEFINE_ALWAYS_REASSIGN_TYPE = 9; 

   // ***************************************************************************
   // Class members
   // ***************************************************************************

   public final static ReassignmentType ASSIGNEE_DIRECT_REASSIGN = new ReassignmentType(ASSIGNEE_DIRECT_REASSIGN_TYPE);

   /**
    * 請假代理
    */
   public final static ReassignmentType SUBSTITUTE_FOR_ABSENCE = new ReassignmentType(SUBSTITUTE_FOR_ABSENCE_TYPE);

   /**
    * 加班代理
    */
   public final static ReassignmentType SUBSTITUTE_FOR_OVERTIME = new ReassignmentType(SUBSTITUTE_FOR_OVERTIME_TYPE);

   public final static ReassignmentType ADMINISTRATOR_DIRECT_REASSIGN = new ReassignmentType(
      ADMINISTRATOR_DIRECT_REASSIGN_TYPE);

   public final static ReassignmentType RESPONSIBLE_DIRECT_REASSIGN = new ReassignmentType(
      RESPONSIBLE_DIRECT_REASSIGN_TYPE);

   public final static ReassignmentType ASSIGNEE_DIRECT_REGET = new ReassignmentType(ASSIGNEE_DIRECT_REGET_TYPE);

   public final static ReassignmentType ASSIGNEE_CHANGE_OWNER_REASSIGN = new ReassignmentType(
      ASSIGNEE_CHANGE_OWNER_REASSIGN_TYPE);

   public final static ReassignmentType ADMINISTRATOR_CHANGE_OWNER_REASSIGN = new ReassignmentType(
      ADMINISTRATOR_CHANGE_OWNER_REASSIGN_TYPE);

   public final static ReassignmentType RESPONSIBLE_CHANGE_OWNER_REASSIGN = new ReassignmentType(
      RESPONSIBLE_CHANGE_OWNER_REASSIGN_TYPE);
   
   public final static ReassignmentType USER_DEFINE_ALWAYS_REASSIGN = new ReassignmentType(
      USER_DEFINE_ALWAYS_REASSIGN_TYPE);   

   /**
    * Declared after the constants but before the static block, so it exists when the block's puts
    * run, since static initializers execute in textual order.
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

   public static ReassignmentType valueOf(int value)
   {
      // The boxed key matches by equals; valueOf(3) returns ADMINISTRATOR_DIRECT_REASSIGN, and any
      // code outside 0 to 9 returns null.
      Integer key = new Integer(value);
      return (ReassignmentType) enumMap.get(key);
   }

   // ***************************************************************************
   // Constructor
   // ***************************************************************************
   static
   {
      // Registers each constant under its own code; a constant left out here can never be returned
      // by valueOf.
      enumMap.put(new Integer(ASSIGNEE_DIRECT_REASSIGN_TYPE), ASSIGNEE_DIRECT_REASSIGN);
      enumMap.put(new Integer(SUBSTITUTE_FOR_ABSENCE_TYPE), SUBSTITUTE_FOR_ABSENCE);
      enumMap.put(new Integer(SUBSTITUTE_FOR_OVERTIME_TYPE), SUBSTITUTE_FOR_OVERTIME);
      enumMap.put(new Integer(ADMINISTRATOR_DIRECT_REASSIGN_TYPE), ADMINISTRATOR_DIRECT_REASSIGN);
      enumMap.put(new Integer(RESPONSIBLE_DIRECT_REASSIGN_TYPE), RESPONSIBLE_DIRECT_REASSIGN);
      enumMap.put(new Integer(ASSIGNEE_DIRECT_REGET_TYPE), ASSIGNEE_DIRECT_REGET);
      enumMap.put(new Integer(ASSIGNEE_CHANGE_OWNER_REASSIGN_TYPE), ASSIGNEE_CHANGE_OWNER_REASSIGN);
      enumMap.put(new Integer(ADMINISTRATOR_CHANGE_OWNER_REASSIGN_TYPE), ADMINISTRATOR_CHANGE_OWNER_REASSIGN);
      enumMap.put(new Integer(RESPONSIBLE_CHANGE_OWNER_REASSIGN_TYPE), RESPONSIBLE_CHANGE_OWNER_REASSIGN);
      enumMap.put(new Integer(USER_DEFINE_ALWAYS_REASSIGN_TYPE), USER_DEFINE_ALWAYS_REASSIGN);      
   }

   /**
    * Private, so the ten constants above are the only instances this class creates.
    */
   private ReassignmentType(int pValue)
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
      // Prints the bare code, for example "9" for USER_DEFINE_ALWAYS_REASSIGN.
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
      // Equality depends only on the code, so a deserialized copy equals its constant even when it
      // is a different object.
      return (object instanceof ReassignmentType && getValue() == ((ReassignmentType) object).getValue());
   }

   public int hashCode()
   {
      // Returns the code itself, which keeps hashCode consistent with equals and makes instances
      // usable as hash keys.
      return getValue();
   }

}
