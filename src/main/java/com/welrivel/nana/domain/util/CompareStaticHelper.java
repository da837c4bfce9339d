package com.welrivel.nana.domain.util;

import java.util.Calendar;

/**
 * Null-safe comparisons. Nulls sort first for strings and objects but last for calendars, and true
 * sorts before false.
 */
public class CompareStaticHelper
{
    /**
     * 比較兩個 String 物件內容的大小
     * @param pStrA	想要比較的 String 物件
     * @param pStrB	想要比較的 String 物件
     * @return 如果 pStrA 等於 pStrB：回傳 0；如果 pStrA 大於 pStrB：回傳正數; 如果pStrA 小於 pStrB：回傳負數
     */
    public static int compareString(String pStrA, String pStrB)
    {
        // A null sorts before any non-null value, so compareString(null, "a") is -1. Two nulls are
        // equal.
        if (pStrA != null && pStrB != null)
        {
            return pStrA.compareTo(pStrB);
        }
        else if (pStrA != null)
        {
            return 1;
        }
        else if (pStrB != null)
        {
            return -1;
        }
        else
        {
            return 0;
        }
    }

    /**
     * 比較兩個 int 物件內容的大小
     * @param pInt1	想要比較的 int 物件
     * @param pInt2	想要比較的 int 物件
     * @return 如果 pInt1 等於 pInt2：回傳 0；如果 pInt1 大於 pInt2：回傳 1; 如果pInt1 小於 pInt2：回傳 -1
     */
    public static int compareInt(int pInt1, int pInt2)
    {
        // Integer.compareTo avoids the overflow a subtraction would hit, as with Integer.MIN_VALUE
        // against 1.
        Integer tInt1Object = new Integer(pInt1);
        Integer tInt2Object = new Integer(pInt2);
        return tInt1Object.compareTo(tInt2Object);
    }

    /**
     * 將兩個物件轉換成字串後,比較字串內容的大小
     * @param pObj1	想要比較的物件
     * @param pObj2	想要比較的物件
     * @return 如果 pObj1 等於 pObj2：回傳 0；如果 pObj1 大於 pObj2：回傳正數; 如果pObj1 小於 pObj2：回傳負數
     */
    public static int compareObjectByToString(Object pObj1, Object pObj2)
    {
        if (pObj1 != null && pObj2 != null)
        {
            // This is text order, not numeric order. Comparing 10 with 9 compares "10" with "9"
            // and gives a negative result.
            return pObj1.toString().compareTo(pObj2.toString());
        }
        else if (pObj1 != null)
        {
            return 1;
        }
        else if (pObj2 != null)
        {
            return -1;
        }
        else
        {
            return 0;
        }
    }

    /**
     * 比較兩個 boolean 物件內容的大小
     * @param pB1	想要比較的 boolean 物件
     * @param pB2	想要比較的 boolean 物件
     * @return 如果 pB1 等於 pB2：回傳 0；如果只有 pB1 為 true：回傳 -1; 如果只有 pB2 為 true：回傳 1
     */
    public static int compareBoolean(boolean pB1, boolean pB2)
    {
        if (pB1 == true && pB2 == true)
        {
            return 0;
        }
        if (pB1 == true)
        {
            return -1;
        }
        if (pB2 == true)
        {
            return 1;
        }
        return 0;
    }

    /**
     * 比較兩個 Calendar
     * @param pC1	想要比較的 Calendar 物件
     * @param pC2	想要比較的 Calendar 物件
     * @return 如果 pCalendar1 的時間在 pCalendar2 的時間前， 回傳-1；相同回傳０,反之回傳１
     */
    public static int compareCalendar(Calendar pC1, Calendar pC2)
    {
        // Here a null sorts after any non-null Calendar, the opposite of compareString.
        if (pC1 != null && pC2 != null)
        {
            return pC1.compareTo(pC2);
        }
        else if (pC1 != null)
        {
            return -1;
        }
        else if (pC2 != null)
        {
            return 1;
        }
        else
        {
            return 0;
        }
    }
}
