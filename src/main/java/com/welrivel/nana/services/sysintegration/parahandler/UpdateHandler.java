/*
 * Copies data from a source value into a target form element or workflow string value, driven by
 * the attributes of a deployment property element. The two-argument processData puts the source
 * under the key UPDATE_FROM_VALUE and the target parameter under its own id, then passes that map
 * to the inherited processing. checkData logs a reason and returns false when the target or source
 * is missing or has the wrong type. handleData extracts text with getData, trims it by start and
 * end, and writes it with setData, which also marks the data as changed.
 */
package com.welrivel.nana.services.sysintegration.parahandler;

import com.welrivel.nana.domain.dmm.IFormInstance;
import com.welrivel.nana.domain.dmm.exception.QDomainException;
import com.welrivel.nana.domain.sysintegration.parahandler.AbsParaFacade;
import com.welrivel.nana.domain.workflow_engine.Parameter;
import com.welrivel.nana.domain.workflow_engine.StringWorkflowRuntimeValue;
import com.welrivel.nana.services.sysintegration.xml.XmlUtil;
import com.welrivel.nana.util.Dom4jUtil;
import com.welrivel.nana.util.SystemException;
import com.welrivel.nana.util.XmlHelper;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;
import org.w3c.dom.NodeList;

/**
 * 从数据声明中获取相关的数据， 然后根据设置修改指定的布署元素值。
 * 
 * 可用属性： <br />
 * target: 目标布署ID名称<br />
 * tartype: 设定目标查找方式, FormInstance 或 RelevantData<br />
 * from: 从数据声明中提取信息的形态ID<br />
 * fromType: 从数据声明中提取何种类型信息, AllData, Element, Text, 其他则按属性提取<br />
 * keep_history: 是否保留历史纪录 (true 时保留, 只用于 RelevantData)<br />
 * start: 截取开始标示<br />
 * end: 截取结束标示<br />
 * 属性元素的文本为 FormInstance 中的目标元素ID。
 * 
 * @see AbsInstanceHandler
 */
public class UpdateHandler extends AbsInstanceHandler {
    /**
     * Formatted with the target type and key, or the fromType and from pair; a third array element
     * is ignored.
     */
    private static MessageFormat SKIP_ACTION_WITHOUT_OBJECT = new MessageFormat(
            "Can not get \"{0}\" in input data by key:\"{1}\", we skip update action.");

    /**
     * Reads the target type as {0}, the target key as {1} and the element id as {2}, matching
     * tTarMsg.
     */
    private static MessageFormat SKIP_ACTION_WITHOUT_ELEMENT = new MessageFormat("Can not get \"{2}\" Element of "
            + "\"{0}\" by key:\"{1}\", we skip update action.");

    /**
     * Filled by setData with the target type, the element id and the appended data.
     */
    private static MessageFormat SUC_ACTION = new MessageFormat("We update data in \"{0}\" with \"{2}\" by key:"
            + "\"{1}\".");

    /**
     * Builds the map shape that checkData, getData and setData read, so the property's target
     * attribute must equal the parameter id for the target to be found.
     */
    public void processData(Element pProperty, Object pFrom, Parameter pTo) {

        Map tMap = new HashMap();

        // A null source leaves the key absent, so checkData later rejects the map.
        if (pFrom != null) {
            tMap.put("UPDATE_FROM_VALUE", pFrom);
        }
        if (pTo != null && pTo.getId() != null) {
            // If the parameter id is UPDATE_FROM_VALUE, this entry replaces the source put above.
            tMap.put(pTo.getId(), pTo.getValue());
        }

        processData(pProperty, tMap);
    }

    @Override
    protected boolean checkData(Element pProperty, Map pData) {
        String tTarget = pProperty.attributeValue("target");
        String tTargetType = pProperty.attributeValue("tartype");
        String tFrom = pProperty.attributeValue("from");
        String tFromType = pProperty.attributeValue("fromType");
        String tTargetID = pProperty.getText();

        Object[] tTarMsg = { tTargetType, tTarget, tTargetID };
        if ("FormInstance".equals(tTargetType)) {
            // The target object is looked up by the target attribute, not by the element id in the
            // property text.
            Object tTarFormIns = pData.get(tTarget);
            if (tTarFormIns == null || !(tTarFormIns instanceof IFormInstance)) {

                getLog().info(SKIP_ACTION_WITHOUT_OBJECT.format(tTarMsg));
                return false;
            }

            // Only FormInstance targets need an element id; whitespace-only text counts as
            // missing.
            if (tTargetID == null || tTargetID.trim().equals("")) {

                getLog().info(SKIP_ACTION_WITHOUT_ELEMENT.format(tTarMsg));
                return false;
            }

        } else if ("RelevantData".equals(tTargetType)) {
            Object tTarReles = pData.get(tTarget);
            // RelevantData targets must be a StringWorkflowRuntimeValue, the type setData casts
            // to.
            if (tTarReles == null || !(tTarReles instanceof StringWorkflowRuntimeValue)) {

                getLog().info(SKIP_ACTION_WITHOUT_OBJECT.format(tTarMsg));
                return false;
            }

        }

        Object[] tFromMsg = { tFromType, tFrom };
        Object tObj = pData.get("UPDATE_FROM_VALUE");
        // The source must be present for every fromType, including AllData.
        if (tObj == null) {

            getLog().info(SKIP_ACTION_WITHOUT_OBJECT.format(tFromMsg));
            return false;
        }

        // Non-AllData modes read XML, so a String source must parse into a dom4j Document, and any
        // type other than a String or a dom4j or W3C Document fails. The parsed document is
        // discarded; getData parses the string again with XmlHelper.
        if (!"AllData".equals(tFromType)) {

            boolean isDataExisted = false;
            if (tObj instanceof String) {
                try {
                    Document tDoc = Dom4jUtil.buildXmlDoc(tObj.toString());
                    isDataExisted = (tDoc != null);
                } catch (Exception e) {
                    // A parse failure is logged only at debug level and leaves isDataExisted
                    // false.
                    getLog().debug(e);
                }
            } else if (tObj instanceof Document || tObj instanceof org.w3c.dom.Document) {
                isDataExisted = true;
            }

            if (!isDataExisted) {
                getLog().info(SKIP_ACTION_WITHOUT_OBJECT.format(tFromMsg));
                return false;
            }
        }

        return true;
    }

    @Override
    protected Object handleData(Element pProperty, Map pData) {
        String tData = getData(pProperty, pData);
        getLog().debug("Get Data:" + tData);
        setData(pProperty, pData, tData);

        return pData;
    }

    /**
     * 根据设置的属性从数据声明中提取数据然后返回.
     * 
     * @param pProperty
     *        布署属性
     * @param pData
     *        数据声明
     * @return 提取出来的数据
     */
    private String getData(Element pProperty, Map pData) {
        String tFrom = pProperty.attributeValue("from");
        String tFromType = pProperty.attributeValue("fromType");
        String tResult = "";
        Object tObj = pData.get("UPDATE_FROM_VALUE");
        // AllData takes the source's toString unchanged; every other mode first converts the
        // source to a W3C Document.
        if (!"AllData".equals(tFromType)) {
            org.w3c.dom.Document tDoc = null;
            if (tObj instanceof String) {
                try {
                    tDoc = XmlHelper.getInstance().convertAsDOM(tObj.toString());
                } catch (Exception e) {
                    getLog().debug(e);
                }
            } else if (tObj instanceof Document) {
                tDoc = XmlUtil.getInstance().transToW3CDocument((Document) tObj);
            } else if (tObj instanceof org.w3c.dom.Document) {
                tDoc = (org.w3c.dom.Document) tObj;
            }

            // 从指定的Element标识
            NodeList tList = tDoc.getElementsByTagName(("Element".equals(tFromType) || "Text".equals(tFromType))
                    ? tFrom : tFrom.split("\\.")[0]);
            // The tag searched above is the whole from value for Element and Text, and the part
            // before the first dot otherwise. The result starts with a newline and each matched
            // value is followed by one, so two elements with texts a and b give "\na\nb\n" before
            // cutting.
            tResult += "\n";
            for (int i = 0; i < tList.getLength(); i++) {
                org.w3c.dom.Element tEle = (org.w3c.dom.Element) tList.item(i);
                if ("Element".equals(tFromType)) {
                    // 整个Element对象的转化为符串
                    try {
                        // Element mode serialises the whole element, markup included; a
                        // serialisation error drops that element and keeps the rest.
                        tResult += (XmlHelper.getInstance().getXmlString(tEle) + "\n");
                    } catch (SystemException e) {
                        getLog().error("Can not get string from Element" + tEle, e);
                    }
                } else if ("Text".equals(tFromType)) {
                    // 将该node的值转化成为符串
                    String tStr = XmlHelper.getInstance().getTextNodeValue(tEle);
                    tResult += (tStr + "\n");
                } else {
                    // 属性名为 from 中点号之后的部分
                    String[] tStrAry = tFrom.split("\\.");
                    // For from "item.code" the tag is item and the attribute is code; an element
                    // lacking the attribute adds nothing, not even a newline.
                    String tAtt = tStrAry[1];
                    if (tEle.hasAttribute(tAtt)) {
                        tResult += (tEle.getAttribute(tAtt) + "\n");
                    }
                }
            }
        } else {
            tResult = tObj.toString();
        }

        String tStart = pProperty.attributeValue("start");
        String tEnd = pProperty.attributeValue("end");

        // start and end are null when the attributes are absent; cutData receives them unchanged
        // and its output is the final result.
        tResult = cutData(tStart, tEnd, tResult);

        return tResult;
    }

    /**
     * 根据保存的属性设置数据.
     * 
     * @param pProperty
     *        布属属性
     * @param pData
     *        数据声明
     * @param pDataToUpdate
     *        更新的数据
     */
    private void setData(Element pProperty, Map pData, String pDataToUpdate) {
        String tKeepHistory = pProperty.attributeValue("keep_history");
        String tTarget = pProperty.attributeValue("target");
        String tTargetType = pProperty.attributeValue("tartype");
        String tTargetID = pProperty.getText();

        if ("FormInstance".equals(tTargetType)) {
            // These casts rely on checkData having verified the target type for this map.
            IFormInstance tFormIns = (IFormInstance) pData.get(tTarget);
            String tOriginValue = tFormIns.getValueByElementID(tTargetID);
            try {
                // The new value is the old element value with the extracted data appended, so
                // "abc" plus "\nx\n" gives "abc\nx\n".
                tFormIns.configureFieldValue(tTargetID, tOriginValue + pDataToUpdate);
                Object[] tMsg = { tTargetType, tTargetID, pDataToUpdate };
                getLog().info(SUC_ACTION.format(tMsg));
            } catch (IllegalArgumentException e) {
                // A rejected update is logged and does not mark the data changed.
                getLog().error("Can not update element " + tTargetID, e);
                return;
            } catch (QDomainException e) {
                getLog().error("Can not update element " + tTargetID, e);
                return;
            }
        } else if ("RelevantData".equals(tTargetType)) {
            StringWorkflowRuntimeValue tTarReles = (StringWorkflowRuntimeValue) pData.get(tTarget);
            String tOriginValue = tTarReles.getStringValue();
            // Only the exact string true keeps history, joining old and new with a newline; any
            // other value, or no attribute, replaces the value.
            if ("true".equals(tKeepHistory)) {
                tTarReles.setStringValue(tOriginValue + "\n" + pDataToUpdate);
            } else {
                tTarReles.setStringValue(pDataToUpdate);
            }
            getLog().debug("Orginal:" + tOriginValue);
            getLog().debug("After Replace:" + tOriginValue + pDataToUpdate);
        }

        // Set on every call, whichever branch ran, unless the form rejected the update.
        this.setDataChanged(true);
    }

    @Override
    protected void iniHandler() {
        // Uses the default handler that AbsParaFacade returns for the tag name UPDATE_PARA.
        this.setDefHandler(AbsParaFacade.getHandlerByTagName("UPDATE_PARA"));
    }
}
