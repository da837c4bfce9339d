package com.welrivel.nana.services.cust.synnex;

import com.welrivel.nana.domain.dmm.IFormInstance;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * LeaveFormSerNoToFormNo: the number the leave system knows a leave form by is the counter of the
 * form's serial number, the digits it ends with (serial number "LV2024000012" gives "2024000012").
 */
public class LeaveFormSerNoToFormNoBean extends AbstractCustSessionBean {

	private static final Pattern COUNTER = Pattern.compile("(\\d+)$");

	public String createFormNo(IFormInstance pInstance) {
		String tSerialNumber = pInstance.getSerialNumber();
		Matcher tMatcher = COUNTER.matcher(tSerialNumber == null ? "" : tSerialNumber.trim());
		if (!tMatcher.find()) {
			throw new IllegalArgumentException("The leave form's serial number ends with no number: " + tSerialNumber);
		}
		return tMatcher.group(1);
	}
}
