/*
 * Models the comparison operators a query condition can use. Each operator is a shared instance
 * with a numeric code from 0 to 8. valueOf maps a code back to its instance, and toString turns an
 * instance into the SQL-style fragment placed between a property and its value.
 * getAllOperatorIterator hands callers every operator for iteration.
 */
package com.welrivel.nana.data_transfer.dmm.enumTypes;

import com.welrivel.nana.domain.AbsEnumType;

import java.util.ArrayList;
import java.util.List;

public class QueryOperatorType extends AbsEnumType {

	  private static final long serialVersionUID = 1L;
	  /**
	   * These codes are the keys of the switches in valueOf and toString, so adding an operator
	   * means a new case in both methods and an entry in getAllOperatorIterator.
	   */
	  public static final int LIKE_TYPE = 0;
	  public static final int LIKE1_TYPE = 1;
	  public static final int LIKE2_TYPE = 2;
	  public static final int LARGER_THEN_TYPE = 3;
	  public static final int LESS_THEN_TYPE = 4;
	  public static final int EQUAL_TYPE = 5;
	  public static final int NOT_EQUAL_TYPE = 6;
	  public static final int LARGER_OR_EQUAL_TYPE = 7;
	  public static final int LESS_OR_EQUAL_TYPE = 8;
	  public static final QueryOperatorType LIKE = new QueryOperatorType(LIKE_TYPE);
	  public static final QueryOperatorType LIKE1 = new QueryOperatorType(LIKE1_TYPE);
	  public static final QueryOperatorType LIKE2 = new QueryOperatorType(LIKE2_TYPE);
	  public static final QueryOperatorType LARGER_THEN = new QueryOperatorType(LARGER_THEN_TYPE);
	  public static final QueryOperatorType LESS_THEN = new QueryOperatorType(LESS_THEN_TYPE);
	  public static final QueryOperatorType EQUAL = new QueryOperatorType(EQUAL_TYPE);
	  public static final QueryOperatorType NOT_EQUAL = new QueryOperatorType(NOT_EQUAL_TYPE);
	  public static final QueryOperatorType LARGER_OR_EQUAL = new QueryOperatorType(LARGER_OR_EQUAL_TYPE);
	  public static final QueryOperatorType LESS_OR_EQUAL = new QueryOperatorType(LESS_OR_EQUAL_TYPE);

	  /**
	   * Private, so the nine constants are the only instances and callers can compare them by
	   * reference.
	   */
	  private QueryOperatorType(int pValue) {
	    super(pValue);
	  }

	  /**
	   * Returns the shared constant for a known code and null otherwise. For example, 5 gives
	   * EQUAL, while 9 or -1 gives null, so callers must check the result.
	   */
	  public static QueryOperatorType valueOf(int pValue) {
	    switch (pValue) {
	    case LIKE_TYPE:
	      return LIKE;
	    case LIKE1_TYPE:
	      return LIKE1;
	    case LIKE2_TYPE:
	      return LIKE2;
	    case LARGER_THEN_TYPE:
	      return LARGER_THEN;
	    case LESS_THEN_TYPE:
	      return LESS_THEN;
	    case EQUAL_TYPE:
	      return EQUAL;
	    case NOT_EQUAL_TYPE:
	      return NOT_EQUAL;
	    case LARGER_OR_EQUAL_TYPE:
	      return LARGER_OR_EQUAL;
	    case LESS_OR_EQUAL_TYPE:
	      return LESS_OR_EQUAL;
	    default:
	      return null;
	    }
	  }


	  public int getValue()
		{
			// Unboxes the value held by the superclass as an Integer, which is what both switches
			// in this class test against.
			return ((Integer)this.getWrappedValue()).intValue();
		}

	  /**
	   * Builds a new list on each call, so a caller may change it freely. The order is not
	   * numeric: EQUAL (code 5) comes fourth, right after LIKE2.
	   */
	  public static List<QueryOperatorType> getAllOperatorIterator(){
		  List<QueryOperatorType> tList=new ArrayList<QueryOperatorType>();
		  tList.add(LIKE);
		  tList.add(LIKE1);
		  tList.add(LIKE2);
		  tList.add(EQUAL);
		  tList.add(LARGER_THEN);
		  tList.add(LESS_THEN);
		  tList.add(NOT_EQUAL);
		  tList.add(LARGER_OR_EQUAL);
		  tList.add(LESS_OR_EQUAL);

		  return tList;
	  }



	  @Override
	  public String toString()
		{
			// Each fragment is padded with spaces so it can sit directly between two operands.
			// LIKE1 and LIKE2 add a percent sign before or after the keyword. "UNKNOWN" is
			// returned only for a code outside 0–8.
			switch(getValue())
			{
			case LIKE_TYPE:
				return " LIKE ";
			case LIKE1_TYPE:
				return "% LIKE ";
			case LIKE2_TYPE:
				return " LIKE %";
			case LARGER_THEN_TYPE:
				return " > ";
			case LESS_THEN_TYPE:
			   return " < ";
			case EQUAL_TYPE:
				return " = ";
			case NOT_EQUAL_TYPE:
				return " <> ";
			case LARGER_OR_EQUAL_TYPE:
				return " >= ";
			case LESS_OR_EQUAL_TYPE:
				return " <= ";
			default:
				return "UNKNOWN";
			}
		}



}
