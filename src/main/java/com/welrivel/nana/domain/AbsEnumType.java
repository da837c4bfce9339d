/*
 * Wraps one boxed primitive or String value so that subclasses can act like enum constants that
 * are equal, hashed and ordered by that value. The private field is set only in the constructor
 * and has no setter, so equality, hashCode and order stay fixed for an instance's lifetime.
 * compareTo delegates to compare, which picks a branch by the runtime type of the first operand's
 * value and reduces every result to -1, 0 or 1.
 */
package com.welrivel.nana.domain;

import java.io.Serializable;
import java.util.Comparator;

/**
 *
 * 가 형식을 객체 형식으로 감싸 비교 연산을 지원하도록 만든 것<BR/>
 * 문자열 형식만 제외하고는 기초 자료형을 객체 형식으로 감싸는 과정을
 * 숨기게 한다.<BR/>
 * 이것을 하위 클래스로 구현하여 다시 감싸면 enum 과 비슷한 효과를 낸다.<BR/>
 * 이렇게 만들어지는 것이 enum 은 아니다.<BR/>
 *
 *
 *
 */
public abstract class AbsEnumType implements Serializable,
        Comparable, Comparator {
    /**
     * These are the only three results compare returns, whatever the wrapped type's own compareTo
     * gives; for example Integer 3 against Integer 7 yields SMALLER.
     */
    protected static final int GREATER = 1;
    protected static final int EQUAL = 0;
    protected static final int SMALLER = -1;
    /**
     * May be null; hashCode, equals and toString each handle null, but compare does not.
     */
    private Object wrappedValue; //Wrapping 된 값, 즉 객체 형식이다. (Byte, Short 등)
    protected Object getWrappedValue() {
        return wrappedValue;
    }

    /**
     * Uses the same value that equals compares, so two equal instances always share a hash code; a
     * null value hashes to 0.
     */
    public final int hashCode() {
        return (this.wrappedValue == null ? 0 : this.wrappedValue.hashCode());
    }

    public final boolean equals(Object pEnum) {
        if (pEnum != null) {
            boolean tEqual = false;
            if (pEnum instanceof AbsEnumType) {
                AbsEnumType tEnum = (AbsEnumType) pEnum;
                // Exact runtime class names must match, so two different subclasses wrapping the
                // same value are not equal, and a subclass instance is not equal to an instance of
                // its parent type.
                String tClassName1 = pEnum.getClass().getName();
                String tClassName2 = this.getClass().getName();
                if (tClassName1.equals(tClassName2)) {
                    if (tEnum.wrappedValue == null ? this.wrappedValue == null
                            : tEnum.wrappedValue.equals(this.wrappedValue)) {
                        tEqual = true;
                    }
                }
            }
            return tEqual;
        }
        else {
            return false;
        }
    }
    /**
     * Passing a non-AbsEnumType throws ClassCastException from the casts in compare.
     */
    public final int compareTo(Object pEnum) {
        return this.compare(this, pEnum);
    }

    /**
     * 값의 형식에 따라 Casting 를 하여 상대 값을 취득하여 비교하고 그 결과를 돌려준다.<BR/>
     * Comparotor 인터페이스의 비즈니스 메소드 구현<BR/>
     * Comparator.compare(Object, Object) 참고
     **/
    public int compare(Object pEnum1, Object pEnum2) {
        // Both operands must be AbsEnumType, and the second one's value must have the same type as
        // the first's, or the matching cast below throws ClassCastException.
        AbsEnumType tEnum1 = (AbsEnumType) pEnum1;
        AbsEnumType tEnum2 = (AbsEnumType) pEnum2;
        //Byte일 경우
        if (tEnum1.wrappedValue instanceof Byte) {
            Byte tByte1 = (Byte) tEnum1.wrappedValue;
            Byte tByte2 = (Byte) tEnum2.wrappedValue;
            if (tByte1.compareTo(tByte2) < 0) {
                return SMALLER;
            }
            else if (tByte1.compareTo(tByte2) > 0) {
                return GREATER;
            }
            else {
                return EQUAL;
            }
        }
        //Short일 경우
        else if (tEnum1.wrappedValue instanceof Short) {
            Short tShort1 = (Short) tEnum1.wrappedValue;
            Short tShort2 = (Short) tEnum2.wrappedValue;
            if (tShort1.compareTo(tShort2) < 0) {
                return SMALLER;
            }
            else if (tShort1.compareTo(tShort2) > 0) {
                return GREATER;
            }
            else {
                return EQUAL;
            }
        }
        //Integer일 경우
        else if (tEnum1.wrappedValue instanceof Integer) {
            Integer tInteger1 = (Integer) tEnum1.wrappedValue;
            Integer tInteger2 = (Integer) tEnum2.wrappedValue;
            if (tInteger1.compareTo(tInteger2) < 0) {
                return SMALLER;
            }
            else if (tInteger1.compareTo(tInteger2) > 0) {
                return GREATER;
            }
            else {
                return EQUAL;
            }
        }

        //Long일 경우
        else if (tEnum1.wrappedValue instanceof Long) {
            Long tLong1 = (Long) tEnum1.wrappedValue;
            Long tLong2 = (Long) tEnum2.wrappedValue;
            if (tLong1.compareTo(tLong2) < 0) {
                return SMALLER;
            }
            else if (tLong1.compareTo(tLong2) > 0) {
                return GREATER;
            }
            else {
                return EQUAL;
            }
        }
        //Float일 경우
        else if (tEnum1.wrappedValue instanceof Float) {
            Float tFloat1 = (Float) tEnum1.wrappedValue;
            Float tFloat2 = (Float) tEnum2.wrappedValue;
            if (tFloat1.compareTo(tFloat2) < 0) {
                return SMALLER;
            }
            else if (tFloat1.compareTo(tFloat2) > 0) {
                return GREATER;
            }
            else {
                return EQUAL;
            }
        }
        //Double일 경우
        else if (tEnum1.wrappedValue instanceof Double) {
            Double tDouble1 = (Double) tEnum1.wrappedValue;
            Double tDouble2 = (Double) tEnum2.wrappedValue;
            if (tDouble1.compareTo(tDouble2) < 0) {
                return SMALLER;
            }
            else if (tDouble1.compareTo(tDouble2) > 0) {
                return GREATER;
            }
            else {
                return EQUAL;
            }
        }
        //String일 경우
        else {
            // Every type not listed above lands here, so a value that is neither a listed number
            // nor a String fails this cast; a null first value also ends here and throws on
            // tString1.compareTo. Strings compare lexicographically, for example "b" against "a"
            // gives GREATER.
            String tString1 = (String) tEnum1.wrappedValue;
            String tString2 = (String) tEnum2.wrappedValue;
            if (tString1.compareTo(tString2) < 0) {
                return SMALLER;
            }
            else if (tString1.compareTo(tString2) > 0) {
                return GREATER;
            }
            else {
                return EQUAL;
            }
        }
    }

    /**
     * Returns null, not the string "null", for a null value, so callers that concatenate or print
     * must allow for it.
     */
    public String toString() {
        if (this.wrappedValue == null) {
            return null;
        }
        else {
            return (this.wrappedValue.toString());
        }
    }

    /**
     * 생성자.
     **/
    public AbsEnumType(Object pValue) {
        // Subclasses fix the value here; nothing afterwards replaces it.
        wrappedValue = pValue;
    }
}
