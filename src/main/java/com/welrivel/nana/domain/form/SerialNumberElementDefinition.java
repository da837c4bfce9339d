/*
 * A serial-number text element whose caption defaults to "SN" and whose digit width drives a
 * zero-padded DecimalFormat. The caption also serves as the element's default language text, and
 * the width must be greater than 1.
 */
package com.welrivel.nana.domain.form;

import java.text.DecimalFormat;
import java.text.Format;
import java.util.Arrays;

public class SerialNumberElementDefinition extends TextElementDefinition {
	private static final long serialVersionUID = 1L;
	/**
	 * 缺省的位数为 8 位
	 */
	public static final int DEFAULT_BIT_SIZE = 8 ;
	/**
	 * Builds a pattern of eight zeros, so formatting 42 gives "00000042".
	 */
	public static Format getDefaultBitFormat(){
		char tBitPattern[] = new char[DEFAULT_BIT_SIZE];
		Arrays.fill(tBitPattern, '0');
		return new DecimalFormat(new String(tBitPattern));
	}

	public String displayCaption = "SN"; 

	public boolean withCategory = false;

	public Format getBitFormat(){
		// Reads the field directly rather than through getBitSize, so the width is whatever was
		// last stored: eight unless setBitSize changed it.
		char tBitPattern[] = new char[bitSize];
		Arrays.fill(tBitPattern, '0');
		return new DecimalFormat(new String(tBitPattern));
	}
	public int getBitSize(){
		// A stored width of 1 or less is replaced by the default and written back before
		// returning.
		if( bitSize <= 1){
			bitSize = DEFAULT_BIT_SIZE;
		}
		return bitSize;
	}
	
	public String getDefaultZh(){
		return getDisplayCaption();
	}

	public String getDisplayCaption() {
		return displayCaption;
	}

	public int getElementType(){
		return ELEMENT_TYPE_SERIALNUMBER ;
	}

	public boolean getWithCategory() {
		return withCategory;
	}
	public void setBitSize( int pNewValue ){
		if( pNewValue <= 1){
			throw new IllegalArgumentException("The size of bit must greater than 1 !");
		}
		bitSize = pNewValue;
	}
	
	public void setDefaultZh( String pStr ){
		setDisplayCaption( pStr);
	}
	
	public void setDisplayCaption(String pNewValue) {
		displayCaption = pNewValue;
	}

	public void setWithCategory(boolean pNewValue) {
		withCategory = pNewValue;
	}
	/**
	 * 位长度
	 */
	private int bitSize = DEFAULT_BIT_SIZE ;
}
