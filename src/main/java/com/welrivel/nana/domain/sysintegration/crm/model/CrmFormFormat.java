/*
 * Lists three form formats: NONE, EFGP and TIPTOP.
 */
package com.welrivel.nana.domain.sysintegration.crm.model;

import java.io.Serializable;

public enum CrmFormFormat implements Serializable{
	NONE,
	
	EFGP,
	
	TIPTOP
}
