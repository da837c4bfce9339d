package com.welrivel.nana.services.sysintegration.tiptop;
import com.welrivel.nana.domain.workflow_engine.IRelevantData;
import com.welrivel.nana.domain.workflow_engine.ProcessInstance;
import com.welrivel.nana.domain.workflow_engine.PrsInsLvl;
import com.welrivel.nana.domain.workflow_engine.StringWorkflowRuntimeValue;
import com.welrivel.nana.persistence.PersistentObjectHelper;
import com.welrivel.nana.services.dao.OJBPrsInsLvlDAO;
import com.welrivel.nana.services.exception.DAOException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.services.sysintegration.dao.DAOFactory;
import com.welrivel.nana.services.sysintegration.dao.IPrsMappingKeyDAO;
import com.welrivel.nana.services.sysintegration.tiptop.util.TiptopUtil;
import com.welrivel.nana.util.SystemException;
import com.welrivel.nana.util.configuration.NaNaPropertiesTable;
import com.welrivel.nana.util.configuration.NaNaPropertiesType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import org.w3c.dom.Element;

/**
 * Each request field has three accessors: one reads the tag from the request element, and a
 * getter/setter pair keeps the value in the data pool under the runtime class name followed by the
 * tag.
 */
public class MethodCreateForm extends AbstractTiptopMethod {

  private PersistentObjectHelper objectHelper;

  private IPrsMappingKeyDAO prsMappingKeyDAO;

  private String getDotJSystemID(Element pRequest) {
    // Takes the first value found for the tag, which is index 0 of the returned array.
    String[] tTmp =
        TiptopUtil.getInstance().getTextNodeValueByTag(pRequest, "DotJSystemID", 0);

    return tTmp[0];
  }

  private String getDotJSystemID() {
    // Keys use getClass(), so a subclass reads and writes slots separate from this class. Returns
    // null only when nothing is stored, and any other object comes back through toString.
    Object tObj = getDataInPool(getClass().getName() + "DotJSystemID");
    if (tObj == null) {
      return null;
    }

    return tObj.toString();
  }

  private void setDotJSystemID(String pDotJSystemID) {
    putDataToPool(getClass().getName() + "DotJSystemID", pDotJSystemID);
  }

  private String getDotJOrgID(Element pRequest) {
    String[] tTmp =
        TiptopUtil.getInstance().getTextNodeValueByTag(pRequest, "DotJOrgID", 0);

    return tTmp[0];
  }

  private String getDotJOrgID() {
    Object tObj = getDataInPool(getClass().getName() + "DotJOrgID");
    if (tObj == null) {
      return null;
    }

    return tObj.toString();
  }

  private void setDotJOrgID(String pDotJOrgID) {
    putDataToPool(getClass().getName() + "DotJOrgID", pDotJOrgID);
  }

  private String getDotJLangID(Element pRequest) {
    String[] tTmp =
        TiptopUtil.getInstance().getTextNodeValueByTag(pRequest, "DotJLangID", 0);

    return tTmp[0];
  }

  private String getDotJLangID() {
    Object tObj = getDataInPool(getClass().getName() + "DotJLangID");
    if (tObj == null) {
      return null;
    }

    return tObj.toString();
  }

  private void setDotJLangID(String pDotJLangID) {
    putDataToPool(getClass().getName() + "DotJLangID", pDotJLangID);
  }

  private String getDotJProgramID(Element pRequest) {
    String[] tTmp =
        TiptopUtil.getInstance().getTextNodeValueByTag(pRequest, "DotJProgramID", 0);

    return tTmp[0];
  }

  private String getDotJProgramID() {
    Object tObj = getDataInPool(getClass().getName() + "DotJProgramID");
    if (tObj == null) {
      return null;
    }

    return tObj.toString();
  }

  private void setDotJProgramID(String pDotJProgramID) {
    putDataToPool(getClass().getName() + "DotJProgramID", pDotJProgramID);
  }

  private String getDotJServiceID(Element pRequest) {
    // Reads the same DotJConfirmServiceID tag as getDotJConfirmServiceID, not a tag of its own.
    String[] tTmp =
        TiptopUtil.getInstance().getTextNodeValueByTag(pRequest,
            "DotJConfirmServiceID", 0);

    return tTmp[0];
  }

  private String getDotJServiceID() {
    // Shares its pool slot with the DotJConfirmServiceID accessors, so a value stored through
    // either pair is read back by both.
    Object tObj = getDataInPool(getClass().getName() + "DotJConfirmServiceID");
    if (tObj == null) {
      return null;
    }

    return tObj.toString();
  }

  private void setDotJServiceID(String pDotJServiceID) {
    putDataToPool(getClass().getName() + "DotJConfirmServiceID", pDotJServiceID);
  }

  private String getDotJPKName(Element pRequest) {
    String[] tTmp =
        TiptopUtil.getInstance().getTextNodeValueByTag(pRequest, "DotJPKName", 0);

    return tTmp[0];
  }

  private String getDotJPKName() {
    Object tObj = getDataInPool(getClass().getName() + "DotJPKName");
    if (tObj == null) {
      return null;
    }

    return tObj.toString();
  }

  private void setDotJPKName(String pDotJPKName) {
    putDataToPool(getClass().getName() + "DotJPKName", pDotJPKName);
  }

  private String getDotJPKValue(Element pRequest) {
    String[] tTmp =
        TiptopUtil.getInstance().getTextNodeValueByTag(pRequest, "DotJPKValue", 0);

    return tTmp[0];
  }

  private String getDotJPKValue() {
    Object tObj = getDataInPool(getClass().getName() + "DotJPKValue");
    if (tObj == null) {
      return null;
    }

    return tObj.toString();
  }

  private void setDotJPKValue(String pDotJPKValue) {
    putDataToPool(getClass().getName() + "DotJPKValue", pDotJPKValue);
  }

  private String getDotJConfirmServiceID(Element pRequest) {
    String[] tTmp =
        TiptopUtil.getInstance().getTextNodeValueByTag(pRequest,
            "DotJConfirmServiceID", 0);

    return tTmp[0];
  }

  private String getDotJConfirmServiceID() {
    Object tObj = getDataInPool(getClass().getName() + "DotJConfirmServiceID");
    if (tObj == null) {
      return null;
    }

    return tObj.toString();
  }

  private void setDotJConfirmServiceID(String pDotJConfirmServiceID) {
    putDataToPool(getClass().getName() + "DotJConfirmServiceID",
        pDotJConfirmServiceID);
  }

  private String getDotJConfirmField(Element pRequest) {
    String[] tTmp =
        TiptopUtil.getInstance().getTextNodeValueByTag(pRequest,
            "DotJConfirmField", 0);

    return tTmp[0];
  }

  private String getDotJConfirmField() {
    Object tObj = getDataInPool(getClass().getName() + "DotJConfirmField");
    if (tObj == null) {
      return null;
    }

    return tObj.toString();
  }

  private void setDotJConfirmField(String pDotJConfirmField) {
    putDataToPool(getClass().getName() + "DotJConfirmField", pDotJConfirmField);
  }

  private String getDotJConfirmCode(Element pRequest) {
    String[] tTmp =
        TiptopUtil.getInstance().getTextNodeValueByTag(pRequest,
            "DotJConfirmCode", 0);

    return tTmp[0];
  }

  private String getDotJConfirmCode() {
    Object tObj = getDataInPool(getClass().getName() + "DotJConfirmCode");
    if (tObj == null) {
      return null;
    }

    return tObj.toString();
  }

  private void setDotJConfirmCode(String pDotJConfirmCode) {
    putDataToPool(getClass().getName() + "DotJConfirmCode", pDotJConfirmCode);
  }

  private String getDotJDomainClass(Element pRequest) {
    // The request tag for the domain class is "class", and its pool key is the class name followed
    // by "class".
    String[] tTmp =
        TiptopUtil.getInstance().getTextNodeValueByTag(pRequest, "class", 0);

    return tTmp[0];
  }

  private String getDotJDomainClass() {
    Object tObj = getDataInPool(getClass().getName() + "class");
    if (tObj == null) {
      return null;
    }

    return tObj.toString();
  }

  private void setDotJDomainClass(String pDotJDomainClass) {
    putDataToPool(getClass().getName() + "class", pDotJDomainClass);
  }

  private String getWorFlowERPInfo(Element pRequest) {
    String[] tTmp =
        TiptopUtil.getInstance().getTextNodeValueByTag(pRequest, "WFInfo", 0);

    return tTmp[0];
  }

  private String getWorFlowERPInfo() {
    Object tObj = getDataInPool(getClass().getName() + "WFInfo");
    if (tObj == null) {
      return null;
    }

    return tObj.toString();
  }

  private void setWorFlowERPInfo(String pWorFlowERPInfo) {
    putDataToPool(getClass().getName() + "WFInfo", pWorFlowERPInfo);
  }

  private String getUserId(Element pRequest) {
    String[] tTmp =
        TiptopUtil.getInstance().getTextNodeValueByTag(pRequest, "UserId", 0);

    return tTmp[0];
  }

  private String getUserId() {
    Object tObj = getDataInPool(getClass().getName() + "UserId");
    if (tObj == null) {
      return null;
    }

    return tObj.toString();
  }

  private void setUserId(String pUserId) {
    putDataToPool(getClass().getName() + "UserId", pUserId);
  }

  private String getCompanyId(Element pRequest) {
    String[] tTmp =
        TiptopUtil.getInstance().getTextNodeValueByTag(pRequest, "CompanyId", 0);

    return tTmp[0];
  }

  private String getCompanyId() {
    Object tObj = getDataInPool(getClass().getName() + "CompanyId");
    if (tObj == null) {
      return null;
    }

    return tObj.toString();
  }

  private void setCompanyId(String pCompanyId) {
    putDataToPool(getClass().getName() + "CompanyId", pCompanyId);
  }

  private String getProgramId(Element pRequest) {
    String[] tTmp =
        TiptopUtil.getInstance().getTextNodeValueByTag(pRequest, "ProgramId", 0);

    return tTmp[0];
  }

  private String getProgramId() {
    Object tObj = getDataInPool(getClass().getName() + "ProgramId");
    if (tObj == null) {
      return null;
    }

    return tObj.toString();
  }

  private void setProgramId(String pProgramId) {
    putDataToPool(getClass().getName() + "ProgramId", pProgramId);
  }

  private String getWhereClause(Element pRequest) {
    String[] tTmp =
        TiptopUtil.getInstance().getTextNodeValueByTag(pRequest, "WhereClause", 0);

    return tTmp[0];
  }

  private String getWhereClause() {
    Object tObj = getDataInPool(getClass().getName() + "WhereClause");
    if (tObj == null) {
      return null;
    }

    return tObj.toString();
  }

  private void setWhereClause(String pWhereClause) {
    putDataToPool(getClass().getName() + "WhereClause", pWhereClause);
  }

  private String getCondString(Element pRequest) {
    String[] tTmp =
        TiptopUtil.getInstance().getTextNodeValueByTag(pRequest, "CondString", 0);

    return tTmp[0];
  }

  private String getCondString() {
    Object tObj = getDataInPool(getClass().getName() + "CondString");
    if (tObj == null) {
      return null;
    }

    return tObj.toString();
  }

  private void setCondString(String pCondString) {
    putDataToPool(getClass().getName() + "CondString", pCondString);
  }

  private String getFormId(Element pRequest) {
    String[] tTmp =
        TiptopUtil.getInstance().getTextNodeValueByTag(pRequest, "FormId", 0);

    return tTmp[0];
  }

  private String getFormId() {
    Object tObj = getDataInPool(getClass().getName() + "FormId");
    if (tObj == null) {
      return null;
    }

    return tObj.toString();
  }

  private void setFormId(String pFormId) {
    putDataToPool(getClass().getName() + "FormId", pFormId);
  }

  private String getAction(Element pRequest) {
    String[] tTmp =
        TiptopUtil.getInstance().getTextNodeValueByTag(pRequest, "Action", 0);

    return tTmp[0];
  }

  private String getAction() {
    Object tObj = getDataInPool(getClass().getName() + "Action");
    if (tObj == null) {
      return null;
    }

    return tObj.toString();
  }

  private void setAction(String pAction) {
    putDataToPool(getClass().getName() + "Action", pAction);
  }

  private String getPrIdOfCertificate(Element pRequest) {
    String[] tTmp =
        TiptopUtil.getInstance().getTextNodeValueByTag(pRequest,
            "PrIdOfCertificate", 0);

    return tTmp[0];
  }

  private String getPrIdOfCertificate() {
    Object tObj = getDataInPool(getClass().getName() + "PrIdOfCertificate");
    if (tObj == null) {
      return null;
    }

    return tObj.toString();
  }

  private void setPrIdOfCertificate(String pPrIdOfCertificate) {
    putDataToPool(getClass().getName() + "PrIdOfCertificate",
        pPrIdOfCertificate);
  }

  private String getComfirmPara(Element pRequest) {
    String[] tTmp =
        TiptopUtil.getInstance().getTextNodeValueByTag(pRequest, "ComfirmPara", 0);

    return tTmp[0];
  }

  private String getComfirmPara() {
    Object tObj = getDataInPool(getClass().getName() + "ComfirmPara");
    if (tObj == null) {
      return null;
    }

    return tObj.toString();
  }

  private void setComfirmPara(String pComfirmPara) {
    putDataToPool(getClass().getName() + "ComfirmPara", pComfirmPara);
  }

  private String getComPRID(Element pRequest) {
    String[] tTmp =
        TiptopUtil.getInstance().getTextNodeValueByTag(pRequest, "ComPRID", 0);

    return tTmp[0];
  }

  private String getComPRID() {
    Object tObj = getDataInPool(getClass().getName() + "ComPRID");
    if (tObj == null) {
      return null;
    }

    return tObj.toString();
  }

  private void setComPRID(String pComPRID) {
    putDataToPool(getClass().getName() + "ComPRID", pComPRID);
  }

  private String getStatus(Element pRequest) {
    String[] tTmp =
        TiptopUtil.getInstance().getTextNodeValueByTag(pRequest, "Status", 0);

    return tTmp[0];
  }

  private String getStatus() {
    Object tObj = getDataInPool(getClass().getName() + "Status");
    if (tObj == null) {
      return null;
    }

    return tObj.toString();
  }

  private void setStatus(String pStatus) {
    putDataToPool(getClass().getName() + "Status", pStatus);
  }

  private String getUrgentMail(Element pRequest) {
    String[] tTmp =
        TiptopUtil.getInstance().getTextNodeValueByTag(pRequest, "UrgentMail", 0);

    return tTmp[0];
  }

  private String getUrgentMail() {
    Object tObj = getDataInPool(getClass().getName() + "UrgentMail");
    if (tObj == null) {
      return null;
    }

    return tObj.toString();
  }

  private void setUrgentMail(String pUrgentMail) {
    putDataToPool(getClass().getName() + "UrgentMail", pUrgentMail);
  }

  private String getRelationMan(Element pRequest) {
    String[] tTmp =
        TiptopUtil.getInstance().getTextNodeValueByTag(pRequest, "RelationMan", 0);

    return tTmp[0];
  }

  private String getRelationMan() {
    Object tObj = getDataInPool(getClass().getName() + "RelationMan");
    if (tObj == null) {
      return null;
    }

    return tObj.toString();
  }

  private void setRelationMan(String pRelationMan) {
    putDataToPool(getClass().getName() + "RelationMan", pRelationMan);
  }

  private String getByPass(Element pRequest) {
    String[] tTmp =
        TiptopUtil.getInstance().getTextNodeValueByTag(pRequest, "ByPass", 0);

    return tTmp[0];
  }

  private String getByPass() {
    Object tObj = getDataInPool(getClass().getName() + "ByPass");
    if (tObj == null) {
      return null;
    }

    return tObj.toString();
  }

  private void setByPass(String pByPass) {
    putDataToPool(getClass().getName() + "ByPass", pByPass);
  }

  private String getKeyValus(Element pRequest) {
    String[] tTmp =
        TiptopUtil.getInstance().getTextNodeValueByTag(pRequest, "KeyValus", 0);

    return tTmp[0];
  }

  private String getKeyValus() {
    Object tObj = getDataInPool(getClass().getName() + "KeyValus");
    if (tObj == null) {
      return null;
    }

    return tObj.toString();
  }

  private void setKeyValus(String pKeyValus) {
    putDataToPool(getClass().getName() + "KeyValus", pKeyValus);
  }

  /**
   * Created on first call and stored, so callers add to the pooled list directly and later calls
   * see those additions.
   */
  private List getMatchedRelevantDataIds() {
    // This key has no class-name prefix, unlike the per-field slots, so the slot is the same
    // whatever the runtime class is.
    List tList = (List) getDataInPool("MATCHED_RELE_DATA");
    if (tList == null) {
      tList = new ArrayList();
      putDataToPool("MATCHED_RELE_DATA", tList);
    }

    return tList;
  }

  /**
   * Records that a non-CM document belongs to a form, and creates the form-to-attachment map in
   * the pool on first use.
   */
  private void addFormAttachment(String pFormID, String pNonCMDocOID) {
    getLog().debug("Add a new NoCmDocument to FormAttachment(pFormID=" + pFormID +
        ", pNonCMDocOID=" + pNonCMDocOID + ")");

    Set<String> tAttachmentSet = null;

    Object tObj = getDataInPool("FORM_ATT_MAP");
    // Any non-Map value already under this key is replaced, and whatever was stored there is lost.
    if (tObj == null || !(tObj instanceof Map)) {

      tObj = new HashMap();
      putDataToPool("FORM_ATT_MAP", tObj);
    }

    // Keys are form IDs, and each maps to a set of document OIDs. Adding the same OID twice for
    // one form keeps a single entry.
    tAttachmentSet = (Set<String>) ((Map) tObj).get(pFormID);
    if (tAttachmentSet == null) {
      tAttachmentSet = new HashSet<String>();
      ((Map) tObj).put(pFormID, tAttachmentSet);
    }

    tAttachmentSet.add(pNonCMDocOID);
    getLog().debug("After a new NoCmDocument is added, current AttachmentSet's size=" +
        tAttachmentSet.size());
  }

  /**
   * Returns the pooled form-to-attachments map, or an empty one when none is stored.
   */
  private Map<String, Set<String>> getFormAttachments() {
    Object tObj = getDataInPool("FORM_ATT_MAP");
    // An empty map made here is not put into the pool, so entries added to the returned map are
    // dropped. Only addFormAttachment stores the map.
    if (tObj == null || !(tObj instanceof Map)) {
      tObj = new HashMap<String, Set<String>>();
    }

    return (Map<String, Set<String>>) tObj;
  }

  /**
   * Maps importance "0", "1" and "2" to their configured property values. If the web properties
   * cannot be read, this returns an empty map. A missing property leaves null under its key.
   */
  private Map getProcessInstanceLevelMapping() {
    Map tMapping = new HashMap();
    Properties tEJBProperties = null;

    getLog().debug("Start to get getProcessInstanceLevelMapping(NaNaWeb.properties)...");
    try {
      tEJBProperties =
          NaNaPropertiesTable.getInstance().getProperties(NaNaPropertiesType.WEB);
    }
    catch (SystemException e) {
      // Both warnings are skipped when warn logging is off, and the empty-map fallback still
      // applies.
      if (getLog().isWarnEnabled()) {
        getLog().warn("Can't access file(=" + NaNaPropertiesType.WEB +
            ")! Exception: " + e);
        getLog().warn("Can't access file(=" + NaNaPropertiesType.WEB +
            ")! Ignore it with default setting value.");
      }
      return tMapping;
    }

    // Keys are strings, so lookups must use "0", "1" or "2" rather than integers.
    tMapping.put("0",
        tEJBProperties.getProperty("nana.sysintegration.ProcessInstanceLevel.tiptop.importance.0"));
    tMapping.put("1",
        tEJBProperties.getProperty("nana.sysintegration.ProcessInstanceLevel.tiptop.importance.1"));
    tMapping.put("2",
        tEJBProperties.getProperty("nana.sysintegration.ProcessInstanceLevel.tiptop.importance.2"));

    if (getLog().isDebugEnabled()) {
      getLog().debug("Finished getting ProcessInstanceLevelMapping = " + tMapping);
    }

    return tMapping;
  }

  /**
   * Resolves an importance value to a PrsInsLvl. It picks the first level whose value equals
   * pPrsInsLvlValue, or PrsInsLvl.getDefaultLvl() when the level list is null or nothing matches.
   */
  private PrsInsLvl getProcessInstImportanceLevel(int pPrsInsLvlValue)
      throws DAOException {
    PrsInsLvl targetPrsInsLvl = null;

    java.util.List tAllPrsInstLvlList = new OJBPrsInsLvlDAO().getAllPrsInstLvl();

    // With no level list there is nothing to match against, so the default is returned without
    // searching.
    if (tAllPrsInstLvlList == null) {
      targetPrsInsLvl = PrsInsLvl.getDefaultLvl();

      if (getLog().isWarnEnabled()) {
        getLog().warn("Can't get any EFGP PrsInstLvl(=" + tAllPrsInstLvlList +
            ")! Set this PrsInstLvl as default PrsInsLvl(name='" +
            targetPrsInsLvl.getLvlName() + "' value='" +
            targetPrsInsLvl.getLvlValue() + "').");
      }

      return targetPrsInsLvl;
    }

    Iterator tAllPrsInstLvlIter = new OJBPrsInsLvlDAO().getAllPrsInstLvl().iterator();
    PrsInsLvl tPrsInsLvl = null;
    while (tAllPrsInstLvlIter.hasNext()) {
      tPrsInsLvl = (PrsInsLvl) tAllPrsInstLvlIter.next();

      if (tPrsInsLvl.getLvlValue() == pPrsInsLvlValue) {
        targetPrsInsLvl = tPrsInsLvl;

        if (getLog().isDebugEnabled()) {
          getLog().debug("Mapping PrsInsLvlValue is found." +
              " TIPTOP's tag Importance(='" + pPrsInsLvlValue +
              "') = EFGP PrsInsLvl(name='" + targetPrsInsLvl.getLvlName() +
              "', value='" + targetPrsInsLvl.getLvlValue() + "')");
        }

        // Stops at the first match, so with duplicate level values the earlier one in the list
        // wins.
        break;

      }
    }


    // Still null only when no level matched. The method falls back to the default instead of
    // failing.
    if (targetPrsInsLvl == null) {
      targetPrsInsLvl = PrsInsLvl.getDefaultLvl();

      if (getLog().isWarnEnabled()) {
        getLog().warn("Can't find mapping PrsInsLvlValue(TIPTOP's tag Importance=" +
            "'" + pPrsInsLvlValue + "')! Set this PrsInstLvl as default" +
            " PrsInsLvl(name='" + targetPrsInsLvl.getLvlName() + "'" +
            " value='" + targetPrsInsLvl.getLvlValue() + "').");
      }
    }

    return targetPrsInsLvl;
  }

  /**
   * Created through DAOFactory on first use and reused afterwards.
   */
  private IPrsMappingKeyDAO getPrsMappingKeyDAO() {
    if (prsMappingKeyDAO == null) {
      prsMappingKeyDAO = DAOFactory.getDAOFactory().getPrsMappingKeyDAO();
    }

    return prsMappingKeyDAO;
  }

  /**
   * Returns the string value of the named relevant data of the process instance. A value that is
   * not a StringWorkflowRuntimeValue raises ServiceException, with the tag, the data's class and
   * the value in the message.
   */
  private String getRelevantDataByTag(String pTag, ProcessInstance pPrsIns)
      throws NotFoundException {
    try {
      IRelevantData tSenderIPData = pPrsIns.getContext().findRelevantData(pTag);

      if (!(tSenderIPData.getValue() instanceof StringWorkflowRuntimeValue)) {
        throw new ServiceException("Relevant Data:" + pTag +
            " is not definied to StringWorkflowRuntimeValue." +
            tSenderIPData.getClass().getName() + tSenderIPData.getValue().toString());
      }

      return ((StringWorkflowRuntimeValue) tSenderIPData.getValue()).getStringValue();
    }
    catch (com.welrivel.nana.domain.NotFoundException e) {
      throw new NotFoundException(e);
    }
  }

  /**
   * Created on first call and kept in the field for later calls.
   */
  private PersistentObjectHelper getObjectHelper() {
    if (objectHelper == null) {
      objectHelper = new PersistentObjectHelper();
    }

    return objectHelper;
  }
}
