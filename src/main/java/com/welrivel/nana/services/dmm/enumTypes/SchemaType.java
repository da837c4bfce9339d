/*
 * Typed constants for the three schema kinds (none, table and column), each wrapping an int code,
 * with valueOf mapping a code back to its shared instance.
 */
package com.welrivel.nana.services.dmm.enumTypes;

import com.welrivel.nana.domain.AbsEnumType;

import java.util.HashMap;

public class SchemaType extends com.welrivel.nana.domain.AbsEnumType
{
    private static final long serialVersionUID = 1L;
	public static final int NON_TYPE = 0;
	public static final int TABLE_TYPE = 1;
	public static final int COLUMN_TYPE = 2;
	public static final SchemaType NON     = new SchemaType(NON_TYPE);
	public static final SchemaType TABLE   = new SchemaType(TABLE_TYPE);
	public static final SchemaType COLUMN  = new SchemaType(COLUMN_TYPE);
	private static HashMap enumMap;

	/**
	 * Runs after the constants above are built, so every value put into the map is non-null.
	 * valueOf(1) yields TABLE, while an unmapped code such as 7 yields null.
	 */
	static
	{
		enumMap = new HashMap();
    	enumMap.put(new Integer(NON_TYPE), NON);
    	enumMap.put(new Integer(TABLE_TYPE), TABLE);
    	enumMap.put(new Integer(COLUMN_TYPE), COLUMN);
    }
	
    public static SchemaType valueOf(int pValue)
    {
        return (SchemaType)enumMap.get(new Integer(pValue));
    }

    private SchemaType(int pValue)
    {
        super(pValue);
    }
}
