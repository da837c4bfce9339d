package com.welrivel.nana.services.cust.synnex.expenses;

import com.synnex.fis.FISClient;
import com.welrivel.nana.services.cust.synnex.AbstractCustSessionBean;
import com.welrivel.nana.util.Dom4jUtil;

import org.dom4j.DocumentException;

/**
 * FISReturnControl: FIS returns its decision on an application as XML,
 * &lt;FISReturn&gt;&lt;action&gt;APPROVE|REJECT&lt;/action&gt;&lt;/FISReturn&gt;; the
 * application moves on to the status the action leads to (global status RETURNED).
 */
public class FISReturnControlBean extends AbstractCustSessionBean {

	/**
	 * @return "success: " and what FIS says of the object, or "fail: " and why
	 */
	public String returnControl(String pObjectID, String pXmlString) {
		try {
			String tAction = Dom4jUtil.buildXmlDoc(pXmlString).getRootElement().elementTextTrim("action");
			FISClient tFIS = new FISClient();
			String[] tStatus = tFIS.processBeforeExecute(pObjectID, tAction);
			tFIS.changeStatus(pObjectID, tStatus[1], "RETURNED");
			return "success: " + tFIS.processAfterExecute(pObjectID);
		} catch (DocumentException e) {
			return "fail: the answer of FIS is no XML";
		} catch (RuntimeException e) {
			getLog().warn("FIS return of " + pObjectID + " refused: " + e.getMessage());
			return "fail: " + e.getMessage();
		}
	}
}
