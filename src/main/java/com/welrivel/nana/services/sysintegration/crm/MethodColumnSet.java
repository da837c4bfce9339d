/*
 * Handles an incoming ColumnSet request that pushes per-form column settings into the CRM model
 * and the personal-data protection service. iniRequestForCallIn stores the Language text and a map
 * of Program elements, keyed by their name attribute, in the shared data pool, and runCrmMethod
 * later reads both back from it, so it must run first. For each Program, the child elements of
 * Head and Body that carry a non-blank SecurityType become FormColumnMask records. The same
 * element is also read as a memo configuration for a cloned model. All masks go to
 * PerDataProManager in one call, then the clone replaces the current model and the model is
 * reloaded.
 */
package com.welrivel.nana.services.sysintegration.crm;

import com.welrivel.nana.domain.form.FormDefinition;
import com.welrivel.nana.domain.form.ListElementDefinition;
import com.welrivel.nana.domain.personalDataProtection.FormColumnMask;
import com.welrivel.nana.domain.sysintegration.crm.model.CrmMemoCfgEntity;
import com.welrivel.nana.domain.sysintegration.crm.model.CrmModel;
import com.welrivel.nana.services.PerDataProManagerHome;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.services.form.FormDefinitionManagerHome;
import com.welrivel.nana.services.sysintegration.exception.FailToCreateXmlException;
import com.welrivel.nana.services.tool_agent.FailToInvokeAppException;
import com.welrivel.nana.util.EJBHomeFactory;
import com.welrivel.nana.util.StringHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MethodColumnSet 
	extends AbstractCrmMethod {

    /**
     * Collects the masks from every Program element in a run; formColumnMaskToList fills it and
     * runCrmMethod passes the whole list to addFormColumnMask.
     */
    private List<FormColumnMask> formColumnMaskList = new ArrayList<FormColumnMask>();

    /* (non-Javadoc)
     * @see com.welrivel.nana.services.sysintegration.crm.AbstractCrmMethod#iniDirection()
     */
    protected void iniDirection() {
        // Marks this method as an incoming call, which matches the parsing done in
        // iniRequestForCallIn and the null returned by iniInputForCallOut.
        setIsIn(true);
    }

    /* (non-Javadoc)
     * @see com.welrivel.nana.services.sysintegration.crm.AbstractCrmMethod#iniMethodTag()
     */
    protected void iniMethodTag() {
        this.setMethodTab("ColumnSet"); //$NON-NLS-1$
    }

    /* (non-Javadoc)
     * @see com.welrivel.nana.services.sysintegration.crm.AbstractCrmMethod#iniRequiredTags()
     */
    protected void iniRequiredTags() {
        // These are the tags a request must contain; runCrmMethod and its helpers read each of
        // them.
        addInTags("Language"); //$NON-NLS-1$
        addInTags("Program"); //$NON-NLS-1$
        addInTags("Head");
        addInTags("Body");
    }

    protected Element generateOutputContentText()
        throws FailToCreateXmlException {
        // The reply gets an empty ContentText element; nothing is added to it here.
        return this.getOutputDoc().createElement("ContentText"); //$NON-NLS-1$
    }

    protected void runCrmMethod()
        throws FailToInvokeAppException {
        try {
			// Works on a clone, so the live model is not touched until updateModel; setDto makes
			// the clone hand out DTOs, and clearFormFieldAccessDef empties those definitions on
			// the clone before it is saved.
			CrmModel tModel =
                (CrmModel) CrmModelManager.getInstance().getModel().clone(); 
            tModel.setDto(true); //Let the clone to returns DTO instead of EO for entity
			tModel.clearFormFieldAccessDef();
            // Keys are Program name attributes; if no map was stored, getColumnSetMap returns
            // null, and the NullPointerException that follows ends up as a ServiceException in the
            // last catch.
            Iterator it = getColumnSetMap().keySet().iterator();
            getLog().debug("ColumnSet:Begin to update template, language:"
                + getLanguage());
            
            while (it.hasNext()) {
                Object tKey = it.next();

                Element tEle = (Element) getColumnSetMap().get(tKey);
                // The mask step and the memo step are in separate try blocks, so a Program whose
                // form definition cannot be loaded is still checked for memo columns; masks added
                // before a failure stay in the list.
                try {
                    getLog().debug("columnMask This key = "+ tKey.toString());
                    FormDefinition tFormDef = getFormDefByID(tKey.toString());
                    getLog().debug("columnMask FormDefinitionId = " +  tFormDef.getId());

                    //这样一来，可以拿到所有要隐藏的主表单子表单栏位
                    formColumnMaskToList(tEle, tFormDef);
                } catch (Exception e) {
                    e.getStackTrace();
					getLog().debug(
                        "This is not a valid element for a columnMask config, we skip it:"
                            + tEle.getNodeName());
                }
				try {
                    getLog().debug("Config Memo Entity:" + tEle.getNodeName());
                    CrmMemoCfgEntity tMemoEntity = new CrmMemoCfgEntity();
                    tMemoEntity.iniConfig(tEle);
                    getLog().debug(
                        "After Config Memo Entity:"
                            + tMemoEntity.getProgramID() + ", count:"
                            + tMemoEntity.getColumnCount());
                    // Only configs with at least one memo column are stored in the clone; a count
                    // of 0 is logged and dropped.
                    if (tMemoEntity.getColumnCount() > 0) {
                        getLog().info(
                            "There are " + tMemoEntity.getColumnCount()
                                + " memo element(s) in data:"
                                + tMemoEntity.getProgramID());
                        tModel.putMemoConfig(tMemoEntity);
                    } else {
                        getLog().info(
                            "There are no memo element in data, we skip it:"
                                + tMemoEntity.getProgramID());
                    }
                } catch (Exception e) {
                    getLog().debug(
                        "This is not a valid element for a memo config, we skip it:"
                            + tEle.getNodeName());
                }
                
            }
            // Masks are sent only after every Program has been processed and before the model is
            // saved, so a failure here leaves the current model unchanged.
            PerDataProManagerHome tEJBHome =
                (PerDataProManagerHome) EJBHomeFactory.getInstance()
                    .lookUpHome(PerDataProManagerHome.class,
                                "PerDataProManager");
            tEJBHome.create().addFormColumnMask(formColumnMaskList);
            
            //Update exported modeland then reload it.
            CrmModelManager.getInstance().updateModel(tModel);
            CrmModelManager.getInstance().reloadModel();
            getLog().debug("ColumnSet:Update template successful.");
        } catch (NotFoundException e) {
            throw new ServiceException("ColumnSet:Update template failed!", e);
        } catch (CloneNotSupportedException e) {

            throw new ServiceException(
                "Can not clone CrmModel!",
                e);
        } catch (Exception e) {
            throw new ServiceException("EJB PerDataProManager error!", e);
        }
    }

    /**
     * Turns one Program element into FormColumnMask entries. Only the first Head and the first
     * Body among its descendants are read, and within them only direct element children; text
     * nodes and children whose SecurityType is missing or blank are skipped. The form id comes
     * from the Program's name attribute, the column id from the child's tag name, and the
     * perDataPro id from SecurityType. pFormDef serves for logging and for finding the grid of
     * Body columns.
     */
    private void formColumnMaskToList(Element pEle, FormDefinition pFormDef)
        throws NotFoundException {
        NodeList tHeadEleList = pEle.getElementsByTagName("Head");
        if (tHeadEleList != null && tHeadEleList.getLength() > 0) {
            NodeList tColEleList = tHeadEleList.item(0).getChildNodes();
            getLog().debug("formColumnMaskToList - HeadEleList ChildNodes length = "+tColEleList.getLength()+" , FormDefinitionId = "+ pFormDef.getId());
            for (int i = 0; i < tColEleList.getLength(); i++) {
                Node tNode = tColEleList.item(i);
                if (tNode instanceof Element) {
                    Element tEle = (Element) tNode;
                    String tSecurityType = tEle.getAttribute("SecurityType");
                    if (StringHelper.getInstance().isEmptyOrSpace(
                            tSecurityType)) {
                        continue;
                    } else {
                        getLog().debug("formColumnMaskToList - Node = "+tEle.getNodeName()+" , SecurityType = "+tSecurityType+" , FormDefinitionId = "+ pFormDef.getId());
                        FormColumnMask tFormColumnMask = new FormColumnMask();
                        //Program表单name就是FromDef ID
                        tFormColumnMask.setFormId(pEle.getAttribute("name"));
                        tFormColumnMask.setColumnId(tEle.getNodeName());
                        tFormColumnMask.setPerDataProId(tSecurityType);
                        formColumnMaskList.add(tFormColumnMask);
                    }
                }
            }
        }
        NodeList tBodyEleList = pEle.getElementsByTagName("Body");
        if (tBodyEleList != null && tBodyEleList.getLength() > 0) {
            //Body是ListEntity
            NodeList tColEleList = tBodyEleList.item(0).getChildNodes();
            getLog().debug("formColumnMaskToList - BodyEleList length = "+tColEleList.getLength()+" , FormDefinitionId = "+ pFormDef.getId());
            //Body的列表直接就是一个Row的Element
            for (int i = 0; i < tColEleList.getLength(); i++) {
                
				Node tNode = tColEleList.item(i);
				if (tNode instanceof Element) {
                    Element tBodyEle = (Element) tColEleList.item(i);
                    // The grid is always the first list element of the form, whichever Body child
                    // is being read; if the form has no list element this is null and no grid id
                    // is set.
                    ListElementDefinition tListEle =
                        this.getListEleAt(0, pFormDef);
                    String tSecurityType = tBodyEle.getAttribute("SecurityType");
                    if (StringHelper.getInstance().isEmptyOrSpace(
                            tSecurityType)) {
                        continue;
                    } else {
                        getLog().debug("formColumnMaskToList - BodyElement = "+tBodyEle.getNodeName()+" , SecurityType = "+tSecurityType+" , FormDefinitionId = "+ pFormDef.getId());
                        // Example: <Body><Amount SecurityType="P1"/></Body> under Program
                        // name="F01" gives form F01, column Amount, perDataPro P1 and the id of
                        // the first list element as grid.
                        FormColumnMask tFormColumnMask = new FormColumnMask();
                        
                        tFormColumnMask.setFormId(pEle.getAttribute("name"));
                        //列Node，按照创建时候加入的名字，可以直接是List中的Name
                        tFormColumnMask.setColumnId(tBodyEle.getNodeName());
                        //此处开始是跟Grid有关了“
                        if (tListEle != null){
                        	tFormColumnMask.setGridId(tListEle.getId());
                        }
                        tFormColumnMask.setPerDataProId(tSecurityType);
                        formColumnMaskList.add(tFormColumnMask);

                    }
					//一个行结束
				}

			}
        }

    }

    /**
     * Fetches the latest version of the form definition through the FormDefinitionManager EJB,
     * using the Program name as the id; any failure propagates and makes runCrmMethod skip masking
     * for that Program.
     */
    private FormDefinition getFormDefByID(String pFormDefID)
        throws Exception {
        FormDefinitionManagerHome tEJBHome =
            (FormDefinitionManagerHome) EJBHomeFactory.getInstance()
                .lookUpHome(FormDefinitionManagerHome.class,
                            "FormDefinitionManager");
        FormDefinition tDef =
            tEJBHome.create().fetchTheLastVersionFormDefById(pFormDefID);

        getLog().debug(
            "Get FormDefinition, ID:" + pFormDefID + ", Ele counts:"
                + tDef.getElementDefinitions().size());
        return tDef;
    }

    /* (non-Javadoc)
     * @see com.welrivel.nana.services.sysintegration.crm.AbstractCrmMethod#iniRequestForCallIn()
     */
    protected void iniRequestForCallIn()
        throws NotFoundException {
        // Runs before runCrmMethod and leaves its results in the data pool, where getLanguage and
        // getColumnSetMap read them back.
        this.setLanguage(this.getFirstTextByTag(this.getInputEle(),
                                                "Language",
												1));
        this.setColumnSetMap(this.iniColumnSetMap(this.getInputEle()));
    }

    /**
     * Maps each Program element found anywhere under pEle to its name attribute. Programs without
     * a name are ignored, and for a repeated name the later element replaces the earlier one; a
     * HashMap gives no fixed processing order.
     */
    private Map iniColumnSetMap(Element pEle) {
        Map tMap = new HashMap();
        NodeList tList = pEle.getElementsByTagName("Program");
        for (int i = 0; i < tList.getLength(); i++) {
            String tName = null;
            Element tProgram = (Element) tList.item(i);
            if (tProgram.hasAttribute("name")) {
                tName = tProgram.getAttribute("name");
                tMap.put(tName,tProgram);
            }
        }
        return tMap;
    }
    
    /**
     * Returns the list element at position pPostition, counting from 0 over list elements only and
     * in the form's element order, or null if there are fewer. For [text, listA, text, listB] and
     * position 1, listA moves tPos to 1, then listB matches and is returned.
     */
    private ListElementDefinition getListEleAt(int pPostition , FormDefinition pFormDef) {
    	int tPos = 0;
    	ListElementDefinition pListEleDef = null;
		Iterator it = pFormDef.getElementDefinitions().iterator();
		while (it.hasNext()) {
			Object tObj = it.next();
			if(tObj instanceof ListElementDefinition){
				if(tPos == pPostition){
					pListEleDef = (ListElementDefinition)tObj;
					break;
				}
				tPos++;
			}
		}
		return pListEleDef;
	}

    /* (non-Javadoc)
     * @see com.welrivel.nana.services.sysintegration.crm.AbstractCrmMethod#iniInputForCallOut(java.util.Map)
     */
    protected Element iniInputForCallOut(Map pMap) throws NotFoundException {
        // No outgoing input is built, since this method only handles incoming requests.
        return null;
    }

    /* (non-Javadoc)
     * @see com.welrivel.nana.services.sysintegration.crm.AbstractCrmMethod#handleProperty(org.w3c.dom.Element, java.util.Map)
     */
    protected void handleProperty(Element pPropertEle, Map pData) {
    }

    /* (non-Javadoc)
     * @see com.welrivel.nana.services.sysintegration.crm.AbstractCrmMethod#iniMappinEntity()
     */
    protected void iniMappinEntity() throws NotFoundException {
        this.setThisMappingEntity(null);
    }

    private String getLanguage() {
        Object tObj = getDataInPool("Language");
        if(tObj == null) return null;
        return tObj.toString();
    }

    private void setLanguage(String language) {
        putDataToPool("Language", language);
    }

    private Map getColumnSetMap() {
        // The class name in the key keeps this entry apart from the other entries in the shared
        // pool, such as the plain "Language" key.
        Object tObj = getDataInPool(this.getClass().getName()+"COLMAP");
        if(tObj == null)return null;
        return (Map)tObj;
    }

    /**
     * @param columnSetMap The column set map to set.
     */
    private void setColumnSetMap(Map columnSetMap) {
        putDataToPool(this.getClass().getName()+"COLMAP", columnSetMap);
    }

}
