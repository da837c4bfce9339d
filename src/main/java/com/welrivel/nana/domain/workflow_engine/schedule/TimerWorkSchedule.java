/*
 * Stores the settings of a repeating timer job as a persistent object: first run time, period,
 * target application id, container OID and a packed parameter string. getCronExpr builds a cron
 * expression from the period. getParams unpacks parameterValue through separatParams, which splits
 * the string on "~~" and maps each "[null]" token to an empty string.
 */
package com.welrivel.nana.domain.workflow_engine.schedule;

import com.welrivel.nana.domain.PersistentObject;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * 指定されたapplication、containerに対して、
 * applicationDefinitionId、containerOID、parameterValueの3つのkeyを指定する。
 *
 */
public class TimerWorkSchedule extends PersistentObject {
	private java.sql.Timestamp firstTime;
	private long period;
	private java.lang.String applicationDefinitionId;
	private java.lang.String parameterValue;
	private String containerOID;

	public TimerWorkSchedule() {
	}

	public java.sql.Timestamp getFirstTime() {
		return firstTime;
	}

	public void setFirstTime(java.sql.Timestamp pNewValue) {
		firstTime = pNewValue;
	}

	public long getPeriod() {
		return period;
	}

	public void setPeriod(long pNewValue) {
		period = pNewValue;
	}

	public java.lang.String getApplicationDefinitionId() {
		return applicationDefinitionId;
	}

	public void setApplicationDefinitionId(java.lang.String pNewValue) {
		applicationDefinitionId = pNewValue;
	}

	public String getContainerOID() {
		return containerOID;
	}

	public void setContainerOID(String pNewValue) {
		this.containerOID = pNewValue;
	}

	public java.lang.String getParameterValue() {
		return parameterValue;
	}

	public void setParameterValue(java.lang.String pNewValue) {
		parameterValue = pNewValue;
	}

	/**
	 * 生成Cron定时执行表达式
	 * @return
	 */
	public String getCronExpr() {
		StringBuffer tExpr = new StringBuffer();

		// The seconds field starts at 0 and repeats every period seconds, and every other field is
		// a wildcard; for example, period 30 gives "0/30 * * * * ?".
		tExpr.append("0");
		tExpr.append("/");
		tExpr.append(getPeriod());
		tExpr.append(" * * * * ?");

		return tExpr.toString();
	}

	/**
	 * 解析并获得TimerWorkSchedule中存放的parameterValue参数，以<code>List</code>的形式返回，
	 * 以便后续使用。
	 * 注：参数值不能为null,不能包含<code>~~</code>字符串，否则解析出错。
	 * @return
	 */
	public List getParams(){
		return separatParams(this.parameterValue);
	}
	
	public static List separatParams(String paramsString){
		
		List tParamList = new ArrayList();

		// A null or empty string gives an empty list rather than one empty item.
		if (paramsString == null || "".equals(paramsString)) {
			return tParamList;
		}

		// split keeps leading empty items but drops trailing ones; for example, "~~a~~[null]~~c"
		// gives ["", "a", "", "c"] after the "[null]" mapping.
		String[] tSplitParam = paramsString.split("~~");
		for (int i = 0; i < tSplitParam.length; i++) {
			if (tSplitParam[i].equals("[null]"))
				tParamList.add("");
			else
				tParamList.add(tSplitParam[i]);
		}
		// Re-adds the dropped trailing items. For example, "a~~b~~" becomes [a, b, ""] and "~~"
		// becomes ["", ""].
		if (paramsString.endsWith("~~")) {
			if (paramsString.equals("~~")) {
				tParamList.add("");
				tParamList.add("");
			} else {
				// Splitting with limit -1 keeps trailing empty items, so the count includes them;
				// for "a~~b~~" it is 3, and the loop pads the list from 2 items up to 3.
				int tCount = paramsString.split("~~", -1).length;
				while (tParamList.size() < tCount)
					tParamList.add("");
			}
		}
		return tParamList;

		
	}

}
