/*
 * Three format constants; Java enums are already serializable.
 */
package com.welrivel.nana.domain.sysintegration.tiptop.model;

import java.io.Serializable;

public enum TiptopFormFormat implements Serializable {
	NONE,
	EFGP,
	TIPTOP;
}
