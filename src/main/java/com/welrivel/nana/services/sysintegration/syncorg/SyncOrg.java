/*
 * Computes the differences between a source organization dataset and the NaNa organization dataset
 * for one batch, then applies them. The batch constructor can first copy org data into a middle
 * database. It then runs sync() to fill an OrgEntryMap with add, modify and remove operations step
 * by step, turns that map into XML documents, and exports each non-empty document to a file before
 * sending it to the ImportOrg web service. With two-phase sync and import execution both on, it
 * compares again, using a configured ICompareOrgData class or a rerun of sync(), and then either
 * copies the data back or exports what still differs and throws. The sync steps share the entry
 * map, the two table utilities and the integrity checker, all reset by initParams. Later steps
 * read what earlier ones queued. The no-argument constructor runs one batch under a timestamp
 * token and mails the outcome.
 */
package com.welrivel.nana.services.sysintegration.syncorg;

import com.welrivel.nana.services.sysintegration.syncorg.archive.CopyOrg;
import com.welrivel.nana.services.sysintegration.syncorg.cfg.SyncOrgCfg;
import com.welrivel.nana.services.sysintegration.syncorg.db.ITableUtil;
import com.welrivel.nana.services.sysintegration.syncorg.db.TableUtilFactory;
import com.welrivel.nana.services.sysintegration.syncorg.domain.Dept;
import com.welrivel.nana.services.sysintegration.syncorg.domain.DeptLvDef;
import com.welrivel.nana.services.sysintegration.syncorg.domain.DeptRelation;
import com.welrivel.nana.services.sysintegration.syncorg.domain.Emp;
import com.welrivel.nana.services.sysintegration.syncorg.domain.Func;
import com.welrivel.nana.services.sysintegration.syncorg.domain.FuncDef;
import com.welrivel.nana.services.sysintegration.syncorg.domain.FuncLvDef;
import com.welrivel.nana.services.sysintegration.syncorg.domain.Group;
import com.welrivel.nana.services.sysintegration.syncorg.domain.GroupUser;
import com.welrivel.nana.services.sysintegration.syncorg.domain.Org;
import com.welrivel.nana.services.sysintegration.syncorg.domain.Role;
import com.welrivel.nana.services.sysintegration.syncorg.domain.RoleDef;
import com.welrivel.nana.services.sysintegration.syncorg.domain.Substitue;
import com.welrivel.nana.services.sysintegration.syncorg.domain.Title;
import com.welrivel.nana.services.sysintegration.syncorg.domain.TitleDef;
import com.welrivel.nana.services.sysintegration.syncorg.domain.User;
import com.welrivel.nana.services.sysintegration.syncorg.domain.data_structure.OrgElementHashtable;
import com.welrivel.nana.services.sysintegration.syncorg.domain.data_structure.OrgElementKey;
import com.welrivel.nana.services.sysintegration.syncorg.domain.data_structure.OrgEntry;
import com.welrivel.nana.services.sysintegration.syncorg.domain.data_structure.OrgEntryMap;
import com.welrivel.nana.services.sysintegration.syncorg.excption.CallImportOrgSrvFailException;
import com.welrivel.nana.services.sysintegration.syncorg.excption.WrongDomainObjException;
import com.welrivel.nana.services.sysintegration.syncorg.util.CheckIntegretyUtil;
import com.welrivel.nana.services.sysintegration.syncorg.util.CompareUtil;
import com.welrivel.nana.services.sysintegration.syncorg.util.ErrorDataLogUtil;
import com.welrivel.nana.services.sysintegration.syncorg.util.FormatHelper;
import com.welrivel.nana.services.sysintegration.syncorg.util.SendMailUtil;
import com.welrivel.nana.services.sysintegration.syncorg.ws.ImportOrgDocBuilder;
import com.welrivel.nana.services.sysintegration.syncorg.ws.WsInvoker;
import com.welrivel.nana.util.SystemException;
import com.welrivel.nana.util.XmlHelper;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Each instance holds the state of one batch. The token-taking constructor performs the whole run,
 * so an instance only exists if its batch finished without throwing, and its summary and
 * compareZry then describe that run.
 */
public class SyncOrg {

  public static final String DEFAULT_CALENDAR = "Default Calendar";

  private static NaNaLog log = NaNaLogFactory.getLog(SyncOrg.class);

  /**
   * Formats the batch token with two digits each for year, month, day, hour, minute and second.
   * Every token is therefore 12 characters long, and two batches started in the same second get
   * the same token. This formatter is static and shared by all instances.
   */
  private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMddHHmmss");

  /**
   * Wall-clock milliseconds set at the start and at the end of the token constructor; their
   * difference is logged as the time spent. endTime stays 0 when the batch throws.
   */
  private Long startTime = 0L;
  private Long endTime = 0L;

  /**
   * Identifies the batch: it is handed to ErrorDataLogUtil, used to create the OrgEntryMap and
   * embedded in every exported XML file name.
   */
  private String batchtoken = null;

  /**
   * Collects every operation queued by the sync steps, grouped per organization plus map-level
   * user and substitute lists. getEntryMap creates it on first access and initParams sets it back
   * to null, so each sync() call starts from an empty map.
   */
  private OrgEntryMap entryMap = null;

  /**
   * Reads the current NaNa-side data. initParams assigns it, so it is null before the first sync()
   * call.
   */
  private ITableUtil nanaTableUtil;

  /**
   * Reads the source-side data to be synchronized. initParams assigns it, so it is null before the
   * first sync() call.
   */
  private ITableUtil syncTableUtil;

  /**
   * Integrity checker that initParams builds from both table utilities; the steps ask it whether a
   * source element may be queued.
   */
  private CheckIntegretyUtil chkIntUtil;

  /**
   * Accumulates the results of both CopyOrg runs and the text of the first-pass entry map; the
   * no-argument constructor mails it.
   */
  private String summary     = "";
  /**
   * Text describing what the second-phase comparison found; it stays null unless two-phase sync
   * and import execution are both enabled.
   */
  private String compareZry;

  /**
   * Tag name of the transaction element in the import documents. initParams overwrites this
   * default with the configured value before any document is built or checked.
   */
  private String trxType     = "Transaction";

  /**
   * Runs one batch under a token made from the current time and mails the result. The success
   * notice carries the summary and comparison text of the batch instance. Any Exception from the
   * batch or from that mail leads to a failure notice without them. Exceptions are logged and not
   * rethrown, so this constructor does not throw an Exception.
   */
  public SyncOrg() {
    Date tDate = new Date(System.currentTimeMillis());
    String tToken = dateFormat.format(tDate);

    try {
      // The batch runs in a separate instance; the fields of this instance are never filled.
      SyncOrg tOrg = new SyncOrg(tToken);
      SendMailUtil.getInstance().sendNoticeMail(tToken, true, tOrg.summary, tOrg.compareZry);
    } catch (Exception e) {
      log.error(e);
      try {
        // The failure notice passes null summary and comparison text, because a batch that threw
        // leaves no instance to read them from.
        SendMailUtil.getInstance().sendNoticeMail(tToken, false, null, null);
      } catch (Exception e1) {
        log.error(e1);
      }
    }
  }

  /**
   * Performs a whole batch inside the constructor. It optionally copies into the middle database,
   * runs a first sync() pass, exports and sends each non-empty document, and then, with two-phase
   * sync and import execution on, runs a comparison that either copies data back or throws.
   * CallImportOrgSrvFailException is thrown when any call failed, and SQLException when the
   * comparison still finds differences; in both cases the copy back is skipped.
   */
  public SyncOrg(String pToken) throws Exception {
    setStartTime(System.currentTimeMillis());
    setBatchtoken(pToken);

    // Set before any step runs, so every error and warning logged during this batch is tagged with
    // its token.
    ErrorDataLogUtil.getInstance().setBatchToken(getBatchtoken());

    log.info("Organization Synchronization start on:" + getBatchtoken() + " start...");

    // isInvoke gates both the pause after each web service call and the whole second phase.
    // tSleepTime is the single pause length used for every wait in the batch.
    boolean isInvoke = SyncOrgCfg.getInstance().getGlobalCfg().isExeImportCommand();
    int tSleepTime = SyncOrgCfg.getInstance().getGlobalCfg().getSleepTimeInMilli();

    // First phase: CopyOrg(true) copies the data before the diff is computed, and the batch then
    // waits so the copied rows are committed before sync() reads them.
    if (SyncOrgCfg.getInstance().getGlobalCfg().isEnable2PhaseSync()) {
      CopyOrg tCopyOrg = new CopyOrg(true);
      summary += tCopyOrg.startCopy();
      log.info("....waiting " + tSleepTime + " milli secs for DB to commit...");
      Thread.sleep(tSleepTime);
    }

    /** Start sync Org data by default. */
    sync();

    // Counted from the first pass; it is used only for logging and for the warning when no
    // document was produced.
    int tSize = getEntryMap().getCountOfModifieddData();
    log.info("There are " + tSize + " data to modify.");

    ImportOrgDocBuilder tImportOrgDocBuilder = new ImportOrgDocBuilder();
    // Built with the same transaction tag name that checkDocNeedToExe later searches for, which is
    // the value initParams loaded from config.
    List<Document> tDocList = tImportOrgDocBuilder.buildImportDoc(getEntryMap(), getTrxType());

    if (tDocList.size() > 0) {
      log.info("There are " + tDocList.size() + " Document may be able to be executed.");
    } else if (tSize > 0) {
      log.warn("There are " + tSize + " data to modify, but no Document has been generated.");
    }

    /** Call WebService */
    boolean isOK = true;
    int tCount = 1;
    // Number format obtained for the total document count and used for the file index. The index
    // counts only executed documents, so if only documents 1 and 3 are non-empty, their files get
    // indexes 1 and 2.
    DecimalFormat tFormat = FormatHelper.getInstance().getDigiNum(tDocList.size());
    for (int i = 0; i < tDocList.size(); i++) {
      Document tDoc = tDocList.get(i);
      if (this.checkDocNeedToExe(tDoc)) {
        // The command file is written before the call, so every non-empty document is kept on disk
        // even when its call fails or is skipped after an earlier failure.
        exportFile(tDoc, tFormat.format(tCount), true);
        tCount++;
        // After a failed call, later documents are sent only when resume-next is configured. In
        // that case a later success does not clear an earlier failure. In either case isOK stays
        // false once set.
        if (isOK || (!isOK && SyncOrgCfg.getInstance().getGlobalCfg().isOnWebServiceErrorResumeNext())) {
          // The call comes first in the expression, so it always runs once this branch is entered.
          // ANDing with the old isOK keeps a failure sticky: an earlier false followed by a true
          // result gives false.
          isOK = WsInvoker.getInstance().invokeImportOrgWS(tDoc, SyncOrgCfg.getInstance().getGlobalCfg().getCallWebServiceTimeout()) && isOK;
          // Pauses after each call only when import execution is configured, giving the database
          // time to commit before the next document.
          if (isInvoke) {
            log.info("....waiting " + tSleepTime + " milli secs for DB to commit...");
            Thread.sleep(tSleepTime);
          }
        } else {
          // Logged once for each non-empty document that is skipped after a failure.
          ErrorDataLogUtil.getInstance().error("Calling WebService Error, we STOP calling next one.");
        }
      } else {
        // Documents without any non-empty transaction element are neither exported nor sent; their
        // XML appears only in the debug log.
        String tDocString = XmlHelper.getInstance().getXmlString(tDoc);
        log.debug("This XML command contains no commands, no need to execute:\r\n" + tDocString);
      }
    }

    // Checked only after every document was handled, so with resume-next every document has been
    // attempted before the batch fails.
    if (!isOK) {
      throw new CallImportOrgSrvFailException("Fail to invoke ImportOrg WebService, please check log.");
    }

    // Appended before the second phase, so the mailed summary describes the first-pass operations
    // even if a default comparison later replaces the entry map.
    summary += getEntryMap().toString();

    /** Sync again, and check for result. If there are still data to sync, throw exception in order to rollback transactions in Middle DB. In this case, no data will be copied back to Ora DB. */
    if (SyncOrgCfg.getInstance().getGlobalCfg().isEnable2PhaseSync() && isInvoke) {
      log.info("....waiting " + tSleepTime + " milli secs for DB to commit...");
      Thread.sleep(tSleepTime);

      boolean isCompareOK = false;
      String tCusCompareClassName = SyncOrgCfg.getInstance().getGlobalCfg().getCustomCompareOrgImpl();
      // A null, empty or whitespace-only class name counts as no custom comparator.
      if (tCusCompareClassName != null && tCusCompareClassName.trim().length() > 0) {
        log.info("There is a Custom Org Comparator:" + tCusCompareClassName + " in config while sync of:" + getBatchtoken() + ", we use it.");

        // The class is loaded by name and created through its no-argument constructor. A class
        // that does not implement ICompareOrgData ends the batch with an Exception before any copy
        // back.
        Object tInstance = Class.forName(tCusCompareClassName).newInstance();
        if (!(tInstance instanceof ICompareOrgData)) {
          throw new Exception("Class for Compare Organization Data must implements:" + ICompareOrgData.class.getName());
        } else {
          isCompareOK = ((ICompareOrgData) tInstance).isCompareOK();
          compareZry = ((ICompareOrgData) tInstance).getCompareSummary();
        }
      } else {
        log.info("There are no Custom Org Comparator in config while sync of:" + getBatchtoken() + ", we use default Org Comparator.");

        // The default comparator reruns sync(). initParams resets the entry map and reloads both
        // table utilities from the factory, so the count below reflects only the differences left
        // after the import; a count of 0 means success.
        this.sync();
        int tCountAfter = getEntryMap().getCountOfModifieddData();
        compareZry = getEntryMap().toString();

        isCompareOK = (tCountAfter > 0 ? false : true);

        String tMsg = "Campare Org Data by Default Comparator, sync of:" + getBatchtoken() + ", data still to modify:" + tCountAfter + compareZry;
        log.error(tMsg);
      }

      if (!isCompareOK) {
        String tMsg = "Campare Org Data failed, sync of:" + getBatchtoken() + " failed.";
        /** Export files */
        ImportOrgDocBuilder tImportOrgDocBuilderx = new ImportOrgDocBuilder();
        List<Document> tDocListx = tImportOrgDocBuilderx.buildImportDoc(getEntryMap(), getTrxType());

        int tCountx = 1;
        DecimalFormat tFormatx = FormatHelper.getInstance().getDigiNum(tDocListx.size());
        for (int i = 0; i < tDocListx.size(); i++) {
          Document tDoc = tDocListx.get(i);
          if (this.checkDocNeedToExe(tDoc)) {
            exportFile(tDoc, tFormatx.format(tCountx), false);
            tCountx++;
          }
        }

        log.error(tMsg);
        // Thrown after the files are written, so the copy back below never runs for a failed
        // comparison.
        throw new SQLException(tMsg);
      } else {
        log.info("There are no data to modify after Sync, sync of:" + getBatchtoken() + " success, we will copy Ora data from Middle DB to Formal DB.");
        /** Copy data back to Formal Ora on success. */
        CopyOrg tCopyOrgBack = new CopyOrg(false);
        summary += tCopyOrgBack.startCopy();
      }
    }

    // Reached only when nothing above threw, so the timing and error-count lines are logged only
    // for completed batches.
    setEndTime(System.currentTimeMillis());
    Long tSpendTime = getEndTime() - getStartTime();

    log.info("Organization Synchronization of:" + getBatchtoken() + " finished with " + ErrorDataLogUtil.getInstance().getErrorCount() + " error(s) and " + ErrorDataLogUtil.getInstance().getWarnCount() + " warning(s).");
    log.info("Total spent time is " + tSpendTime + " milliseconds.");
  }

  /**
   * Recomputes every queued operation from scratch: initParams resets state, then each enabled
   * step compares source and NaNa data and queues its operations in the entry map. The order
   * matters because later steps read what earlier ones left behind. syncDeptManager reads the new
   * department list filled by syncDept, and syncDeptValidStatus reads the relation flag set by
   * syncDeptRelation.
   */
  private void sync() throws IOException, WrongDomainObjException, ParserConfigurationException, SQLException {
    this.initParams();

    // Users and substitutes go into map-level lists that are not tied to an organization entry, so
    // they do not need buildOrgEntryList to have run first.
    this.syncUser(); // Users
    this.syncSubstitute(); // Substitues
    // Creates the organization entries; every later step acts only on organizations that got an
    // entry here.
    this.buildOrgEntryList();
    this.syncFunctionDef();
    this.syncTitleDef();
    this.syncRoleDef();

    this.syncDeptLvDef();
    this.syncFuncLvDef();

    this.syncDept(); // Departments
    this.syncDeptRelation(); // Unit Relation
    this.syncGroup(); // Org Group
    this.syncGroupUser(); // Org Group User
    this.syncEmp(); // Org Positions
    this.syncFunction(); // Org Function
    this.syncTitle(); // Org Title
    this.syncRole(); // Org Role

    // Runs after syncDept, so the new department list already holds what syncDept queued and is
    // not filled twice.
    this.syncDeptManager(); // Department Manager

    // Runs last and on every pass, since it has no isEnable check of its own; it depends on the
    // loop flag syncDeptRelation sets on each entry.
    this.syncDeptValidStatus(); // Department Valid Status

  }

  /**
   * Returns true only for a non-null document holding at least one element named by the
   * transaction type that has a child node. A document with no such element, or with only empty
   * ones, returns false.
   */
  private boolean checkDocNeedToExe(Document pDoc) {
    if (pDoc != null) {
      NodeList tList = pDoc.getElementsByTagName(this.getTrxType());
      if (tList.getLength() > 0) {
        for (int i = 0; i < tList.getLength(); i++) {
          Element tEle = (Element) tList.item(i);
          if (tEle.getFirstChild() != null) {
            return true;
          }
        }
        return false;
      } else {
        return false;
      }
    } else {
      return false;
    }
  }

  /**
   * Builds the organization entries that gate all later per-org steps, using nested linear scans
   * that match on org id. A NaNa org missing from the source gets a remove entry, a source org
   * missing from NaNa gets an add entry, and an org on both sides gets a modify entry. Each kind
   * is created only when its StepOrg flag allows it, so with updates off an existing org gets no
   * entry and none of its element changes are queued.
   */
  private void buildOrgEntryList() throws IOException {
    ArrayList<Org> tSrcOrgList = this.getSyncTableUtil().getOrgList();
    ArrayList<Org> tNanaOrgList = this.getNanaTableUtil().getOrgList();

    for (Org tNanaOrg : tNanaOrgList) {
      boolean isOrgRemove = true;
      for (Org tSrcOrg : tSrcOrgList) {
        if (tSrcOrg.getOrgId().equals(tNanaOrg.getOrgId())) {
          isOrgRemove = false;
          break;
        }
      }
      if (isOrgRemove) {
        if (SyncOrgCfg.getInstance().isRemoveData("StepOrg")) {
          this.getEntryMap().addEntry(tNanaOrg.getOrgId(), tNanaOrg.getOrgName(), "remove");
        }
      }
    }

    for (Org tSrcOrg : tSrcOrgList) {
      boolean isOrgNew = true;
      Org tFoundNaNaOrg = null;
      for (Org tNaNaOrg : tNanaOrgList) {
        if (tNaNaOrg.getOrgId().equals(tSrcOrg.getOrgId())) {
          tFoundNaNaOrg = tNaNaOrg;
          isOrgNew = false;
          break;
        }
      }

      if (isOrgNew) {
        if (SyncOrgCfg.getInstance().isAddData("StepOrg")) {
          this.getEntryMap().addEntry(tSrcOrg.getOrgId(), tSrcOrg.getOrgName(), "add");
        }
      } else {
        if (SyncOrgCfg.getInstance().isUpdateData("StepOrg")) {
          String tOrgName = tSrcOrg.getOrgName();
          // When orgName is a no-sync field, the NaNa name is kept, so the entry never renames the
          // organization.
          if (SyncOrgCfg.getInstance().isFieldNoNeedSync("StepOrg", "orgName")) {
            tOrgName = tFoundNaNaOrg.getOrgName();
          }

          this.getEntryMap().addEntry(tSrcOrg.getOrgId(), tOrgName, "modify");

          // Compares all fields except the StepOrg no-sync fields. For example, if only orgName
          // differs and orgName is a no-sync field, orgChanged is false.
          if (tSrcOrg.equals(tFoundNaNaOrg, SyncOrgCfg.getInstance().getNoSyncFieldByStep("StepOrg"))) {
            this.getEntryMap().getEntry(tSrcOrg.getOrgId()).setOrgChanged(false);
          } else {
            this.getEntryMap().getEntry(tSrcOrg.getOrgId()).setOrgChanged(true);
          }
        }
      }
    }
  }

  /**
   * Export xml document to a local file under the syncorg log directory.
   * @param pDoc xml document to be exported.
   */
  private void exportFile(Document pDoc, String pIndex, boolean isCorrect) throws SystemException {
    // The file name joins a prefix chosen by isCorrect, the batch token, the index and the root
    // element's type attribute. For index 01 and type X the name is SYNC_CMD_ followed by the
    // token and _01_X.xml. Without a type attribute, the name ends in _.xml.
    String tOutputFile = "";
    try {
      String tXmlData = XmlHelper.getInstance().getXmlString(pDoc.getDocumentElement());

      // Directory under the nana.home system property. mkdir creates only the last level, so if
      // log under nana.home is missing, opening the file fails and the failure is logged.
      File tFile = new File(System.getProperty("nana.home") + "/log/" + "syncorg");
      if (!tFile.exists()) {
        tFile.mkdir();
      }

      String tFragment = "";
      if (pDoc.getDocumentElement().hasAttribute("type")) {
        tFragment = pDoc.getDocumentElement().getAttribute("type");
      }

      String tPrefix = "";
      if (isCorrect) {
        tPrefix = "SYNC_CMD_";
      } else {
        tPrefix = "ERROR_RESULT_";
      }
      tOutputFile = tFile.getAbsolutePath() + File.separator + tPrefix + this.getBatchtoken() + "_" + pIndex + "_" + tFragment + ".xml";
      log.info("Output metadata file at " + tOutputFile);
      // The bytes are written as UTF-8. I/O failures in this block are logged below and not
      // rethrown, so a file that cannot be written does not stop the batch.
      FileOutputStream tFileOutputStream = new FileOutputStream(tOutputFile);
      byte[] tDataToWrite = tXmlData.getBytes("UTF-8");
      tFileOutputStream.write(tDataToWrite);
      tFileOutputStream.flush();
      tFileOutputStream.close();

    } catch (FileNotFoundException e) {
      log.error("Can not find or create file:" + tOutputFile, e);
    } catch (UnsupportedEncodingException e) {
      log.error("Unsupported Encoding UTF-8", e);
    } catch (IOException e) {
      log.error("IO error.", e);
    }
  }

  /** Get department list from Sync Table and Nana Table, calculate to generate operations, update Entry Map. */
  private void syncDept() throws IOException, WrongDomainObjException {
    // Queues department removals, additions and modifications per organization, by key lookup
    // between the two tables. Removal skips departments that are already invalid in NaNa. Source
    // departments failing checkValidDept are skipped entirely, for adds and modifications alike.
    if (SyncOrgCfg.getInstance().isEnable("StepUnit")) {
      OrgElementHashtable<Dept> syncDeptTable = this.getSyncTableUtil().getDeptTable();
      OrgElementHashtable<Dept> nanaDeptTable = this.getNanaTableUtil().getDeptTable();

      // Debug-only listing of the department ids and org ids in both tables.
      if (log.isDebugEnabled()) {
        String tLineSep = System.getProperty("line.separator");
        StringBuilder tMsg = new StringBuilder("------Depts in NaNa Table:------").append(tLineSep);
        for (Dept tDept : nanaDeptTable.values()) {
          tMsg.append("ID:'").append(tDept.getDeptId()).append("'\t ORG:").append(tDept.getOrgId()).append('\'').append(tLineSep);
        }
        tMsg.append("------Depts in Sync Table:------").append(tLineSep);
        for (Dept tDept : syncDeptTable.values()) {
          tMsg.append("ID:'").append(tDept.getDeptId()).append("'\t ORG:'").append(tDept.getOrgId()).append('\'').append(tLineSep);
        }
        log.debug(tMsg);
      }

      for (OrgElementKey tKey : nanaDeptTable.keySet()) {
        Dept tNanaDept = nanaDeptTable.get(tKey);

        if (!syncDeptTable.containsKey(tKey)) {
          if (this.getEntryMap().containsOrg(tNanaDept.getOrgId())) {
            if (SyncOrgCfg.getInstance().isRemoveData("StepUnit")) {
              // A NaNa department already marked STATUS_INVALID is not queued for removal again.
              if (Dept.STATUS_INVALID != tNanaDept.getIsValid()) {
                this.getEntryMap().getEntry(tNanaDept.getOrgId()).getRemoveDepartmentList().add(tNanaDept);
              }
            }
          }
        }
      }

      for (OrgElementKey tKey : syncDeptTable.keySet()) {
        Dept tSyncDept = syncDeptTable.get(tKey);

        if (!this.getChkIntUtil().checkValidDept(tSyncDept, this.getEntryMap().getEntry(tSyncDept.getOrgId()), this.getEntryMap())) {
          continue;
        }
        if (!nanaDeptTable.containsKey(tKey)) {
          if (log.isDebugEnabled()) {
            log.debug(" add a new Dept to NaNa:'" + tSyncDept.getDeptId() + "' in Org:'" + tSyncDept.getOrgId() + "'");
          }
          if (this.getEntryMap().containsOrg(tSyncDept.getOrgId())) {
            if (SyncOrgCfg.getInstance().isAddData("StepUnit")) {
              // A valid source department is queued as STATUS_NO_CHANGE; any other status passes
              // through unchanged.
              if (Dept.STATUS_VALID == tSyncDept.getIsValid()) {
                tSyncDept.setIsValid(Dept.STATUS_NO_CHANGE);
              }
              this.getEntryMap().getEntry(tSyncDept.getOrgId()).getNewDepartmentList().add(tSyncDept);
            }
          }
        } else {
          Dept tNanaDept = nanaDeptTable.get(tKey);

          // A new set is built so the two extra field names apply only to this comparison and are
          // not added to the set returned by the configuration.
          Set<String> tNoSyncFields = new HashSet<>();
          tNoSyncFields.addAll(SyncOrgCfg.getInstance().getNoSyncFieldByStep("StepUnit"));
          tNoSyncFields.add("managerId");

          /** Valid status is synchronized separately in syncDeptValidStatus. */
          tNoSyncFields.add("isValid");

          if (!tSyncDept.equals(tNanaDept, tNoSyncFields)) {
            if (this.getEntryMap().containsOrg(tSyncDept.getOrgId())) {
              if (SyncOrgCfg.getInstance().isUpdateData("StepUnit")) {
                /** Keep NaNa values for the fields that are not to be synchronized. */
                this.getEntryMap().getEntry(tSyncDept.getOrgId()).getModifyDepartmentList().add(tSyncDept.copyFieldsAndNewInstance(tNanaDept, tNoSyncFields));
              }
            }
          }
        }
      }
    }
  }

  /**
   * Get Department Level Define list from Sync Table and Nana Table, calculate to generate operations, update Entry Map.
   */
  private void syncDeptLvDef() throws IOException, SQLException {
    // Level definitions are matched with CompareUtil.find in both directions. NaNa ones without a
    // match are removed, source ones without a match are added if checkValidLvl allows, and
    // matched pairs that are not equal are queued as modifications carrying the source object.
    if (SyncOrgCfg.getInstance().isEnable("StepDeptLvl")) {
      ArrayList<DeptLvDef> syncDeptLvDefList = this.getSyncTableUtil().getDeptLvDefList();
      ArrayList<DeptLvDef> nanaDeptLvDefList = this.getNanaTableUtil().getDeptLvDefList();

      for (DeptLvDef tNanaDeptLvDef : nanaDeptLvDefList) {
        DeptLvDef tSyncDeptLvDef = CompareUtil.find(syncDeptLvDefList, tNanaDeptLvDef);
        if (tSyncDeptLvDef == null) {
          if (this.getEntryMap().containsOrg(tNanaDeptLvDef.getOrgId())) {
            if (SyncOrgCfg.getInstance().isRemoveData("StepDeptLvl")) {
              this.getEntryMap().getEntry(tNanaDeptLvDef.getOrgId()).getRemoveDeptLvDefList().add(tNanaDeptLvDef);
            }
          }
        }
      }

      for (DeptLvDef tSyncDeptLvDef : syncDeptLvDefList) {
        DeptLvDef tNanaDeptLvDef = CompareUtil.find(nanaDeptLvDefList, tSyncDeptLvDef);
        if (tNanaDeptLvDef == null) {
          if (this.getEntryMap().containsOrg(tSyncDeptLvDef.getOrgId())) {
            if (SyncOrgCfg.getInstance().isAddData("StepDeptLvl")) {
              if (this.getChkIntUtil().checkValidLvl(tSyncDeptLvDef, this.getEntryMap().getEntry(tSyncDeptLvDef.getOrgId()))) {
                this.getEntryMap().getEntry(tSyncDeptLvDef.getOrgId()).getNewDeptLvDefList().add(tSyncDeptLvDef);
              }
            }
          }
        } else {
          if (!tNanaDeptLvDef.equals(tSyncDeptLvDef)) {
            if (this.getEntryMap().containsOrg(tSyncDeptLvDef.getOrgId())) {
              if (SyncOrgCfg.getInstance().isUpdateData("StepDeptLvl")) {
                this.getEntryMap().getEntry(tSyncDeptLvDef.getOrgId()).getModifyDeptLvDefList().add(tSyncDeptLvDef);
              }
            }
          }
        }
      }
    }
  }

  /** Get department manager list from Sync data, update Entry Map. */
  private void syncDeptManager() throws IOException, SQLException {
    // Queues manager changes for source departments. For a department already in NaNa, a change is
    // queued only when the departments are not equal, the managers differ and checkValidManager
    // passes. For a new department, the department itself is first made sure of in the new list,
    // and then its manager is queued if it is non-blank and valid.
    if (SyncOrgCfg.getInstance().isEnable("StepUnitMgr")) {
      OrgElementHashtable<Dept> syncDeptTable = this.getSyncTableUtil().getDeptTable();
      OrgElementHashtable<Dept> nanaDeptTable = this.getNanaTableUtil().getDeptTable();

      if (log.isDebugEnabled()) {
        log.debug("Start syncDeptManager...");
      }

      for (OrgElementKey tKey : syncDeptTable.keySet()) {
        if (log.isDebugEnabled()) {
          log.debug(" checking Dept:" + tKey.getElementId() + ", org:" + tKey.getOrgId());
        }
        Dept tSyncDept = syncDeptTable.get(tKey);
        boolean isNewDept = true;

        if (!nanaDeptTable.containsKey(tKey)) {
          if (log.isDebugEnabled()) {
            log.debug(" --- Dept:" + tKey.getElementId() + " not in NANA...");
          }
          isNewDept = true;
        } else {
          if (log.isDebugEnabled()) {
            log.debug(" --- Dept:" + tKey.getElementId() + " is in NANA...");
          }
          isNewDept = false;

          Dept tNanaDept = nanaDeptTable.get(tKey);
          // Full equality skips the manager check: a department equal in every field keeps
          // isNewDept false, so nothing below runs for it.
          if (!tNanaDept.equals(tSyncDept)) {
            if (log.isDebugEnabled()) {
              log.debug(" --- Dept:" + tKey.getElementId() + " not equals dept in NANA...");
            }
            if (!tSyncDept.hasSameManager(tNanaDept)) {
              if (log.isDebugEnabled()) {
                log.debug(" --- Dept:" + tKey.getElementId() + " not has the same mgr dept in NANA...");
              }
              if (this.getChkIntUtil().checkValidManager(tSyncDept, this.getEntryMap().getEntry(tSyncDept.getOrgId()))) {
                if (this.getEntryMap().containsOrg(tSyncDept.getOrgId())) {
                  if (SyncOrgCfg.getInstance().isUpdateData("StepUnitMgr")) {
                    this.getEntryMap().getEntry(tSyncDept.getOrgId()).getModifyDeptManagerList().add(tSyncDept);
                  }
                }
              }
            } else {
              if (log.isDebugEnabled()) {
                log.debug(" --- Dept:" + tKey.getElementId() + " mgr:" + tSyncDept.getManagerId() + " has the same mgr dept in NANA:" + tNanaDept.getManagerId());
              }
              continue;
            }
          }
        }

        if (isNewDept) {
          boolean tContains = false;
          // The manager change needs the department itself, so when StepUnit is off and syncDept
          // queued nothing, a new department that passes syncDept's integrity check is added here,
          // with its status converted as syncDept does. With StepUnit on, one syncDept did not
          // queue failed that check and is not added. Matching on department and org id keeps an
          // already queued one from being added twice. This follows the StepUnit add flag, not
          // StepUnitMgr.
          if (this.getEntryMap().containsOrg(tSyncDept.getOrgId())) {
            if (SyncOrgCfg.getInstance().isAddData("StepUnit")) {
              List<Dept> tNewList = this.getEntryMap().getEntry(tSyncDept.getOrgId()).getNewDepartmentList();
              for (Dept tNewDeptInSync : tNewList) {
                if (tNewDeptInSync.getDeptId().equals(tSyncDept.getDeptId()) && tNewDeptInSync.getOrgId().equals(tSyncDept.getOrgId())) {
                  tContains = true;
                  break;
                }
              }

              if (!tContains && !SyncOrgCfg.getInstance().isEnable("StepUnit")
                  && this.getChkIntUtil().checkValidDept(tSyncDept, this.getEntryMap().getEntry(tSyncDept.getOrgId()), this.getEntryMap())) {
                if (log.isDebugEnabled()) {
                  log.debug(" add a new Dept to NaNa for DeptMgr:'" + tSyncDept.getDeptId() + "' in Org:'" + tSyncDept.getOrgId() + "'");
                }

                if (Dept.STATUS_VALID == tSyncDept.getIsValid()) {
                  tSyncDept.setIsValid(Dept.STATUS_NO_CHANGE);
                }
                tNewList.add(tSyncDept);
              }
            }
          }

          if (log.isDebugEnabled()) {
            log.debug(" --- Dept:" + tKey.getElementId() + " manager:" + tSyncDept.getManagerId());
          }
          // This Dept is new, update it's manager
          if (tSyncDept.getManagerId() != null && !"".equals(tSyncDept.getManagerId().trim())) {
            // if manager is valid, update it.
            if (this.getChkIntUtil().checkValidManager(tSyncDept, this.getEntryMap().getEntry(tSyncDept.getOrgId()))) {
              if (this.getEntryMap().containsOrg(tSyncDept.getOrgId())) {
                if (SyncOrgCfg.getInstance().isUpdateData("StepUnitMgr")) {
                  this.getEntryMap().getEntry(tSyncDept.getOrgId()).getModifyDeptManagerList().add(tSyncDept);
                }
              }
            }
          }
        }
      }
    }
  }

  /**
   * Get department relations from Sync Table and Nana Table, calculate to generate operations, update Entry Map.
   */
  private void syncDeptRelation() throws IOException, SQLException {
    // Only additions are queued here. Source relations not found in NaNa are added when
    // checkValidDeptRelation passes, gated by the StepUnitRel update flag rather than the add
    // flag, and NaNa relations missing from the source are not removed. Afterwards, each
    // organization entry is checked for relation loops.
    if (SyncOrgCfg.getInstance().isEnable("StepUnitRel")) {
      ArrayList<DeptRelation> tSyncDRList = this.getSyncTableUtil().getDeptRelationList();
      ArrayList<DeptRelation> tNanaDRList = this.getNanaTableUtil().getDeptRelationList();

      for (DeptRelation tDeptRela : tSyncDRList) {
        // The department is looked up first in the source table and then in NaNa, and its type is
        // copied onto the relation before matching and queuing. If neither side has the
        // department, the relation keeps its own type.
        OrgElementKey tKey = new OrgElementKey(tDeptRela.getDeptId(), tDeptRela.getOrgId());
        Dept tThisDept = this.getSyncTableUtil().getDeptTable().get(tKey);
        if (tThisDept == null) {
          tThisDept = this.getNanaTableUtil().getDeptTable().get(tKey);
        }
        if (tThisDept != null) {
          tDeptRela.setType(tThisDept.getType());
        }
        DeptRelation tSyncDeptRelation = CompareUtil.find(tNanaDRList, tDeptRela);
        if (tSyncDeptRelation == null) {
          if (this.getChkIntUtil().checkValidDeptRelation(tDeptRela, this.getEntryMap().getEntry(tDeptRela.getOrgId()), this.getSyncTableUtil())) {
            if (this.getEntryMap().containsOrg(tDeptRela.getOrgId())) {
              if (SyncOrgCfg.getInstance().isUpdateData("StepUnitRel")) {
                this.getEntryMap().getEntry(tDeptRela.getOrgId()).getNewDeptRelationList().add(tDeptRela);
              }
            }
          }
        }
      }

      for (OrgEntry tEntry : this.getEntryMap().getEntryList()) {
        boolean isCheckLoopOK = true;
        // Every entry is loop-checked, including entries with no new relations. A failed check
        // drops all new relations of that organization and sets its flag to false, which makes
        // syncDeptValidStatus skip that organization's valid statuses.
        if (!this.getChkIntUtil().checkUnitRelationLoop(this.getNanaTableUtil(), tEntry)) {
          isCheckLoopOK = false;
        }

        tEntry.setDeptRelationOK(isCheckLoopOK);
        if (!isCheckLoopOK) {
          tEntry.getNewDeptRelationList().clear();
          ErrorDataLogUtil.getInstance().error("There is one or more loop existed in OrganizationUnit Relation of Org:" + tEntry.getOrgId() + tEntry.getOrgName()
              + ", please check log and correct it(them), this time we will not synchronize Relations of OrganizationUnits in this organization.");
        }
      }
    }
  }

  /**
   * Check and apply the valid status of departments for each organization in Entry Map.
   */
  private void syncDeptValidStatus() throws IOException {
    // For each organization entry, status changes are computed only when its relations passed the
    // loop check and isValid is not a StepUnit no-sync field. When either condition fails, or
    // checkDeptValidStatus reports a conflict, applyDeptValidStatusByOrg is still called, with
    // null and false.
    Set<String> tNoSyncFields = SyncOrgCfg.getInstance().getNoSyncFieldByStep("StepUnit");

    for (OrgEntry tEntry : this.getEntryMap().getEntryList()) {
      // A new map for each organization, filled by checkDeptValidStatus with the status changes to
      // apply.
      Map<String, Integer> tValidStatusChangeDepts = new HashMap<String, Integer>();
      if (tEntry.isDeptRelationOK() && !tNoSyncFields.contains("isValid")) {
        if (this.getChkIntUtil().checkDeptValidStatus(tEntry, tValidStatusChangeDepts)) {
          tEntry.applyDeptValidStatusByOrg(tValidStatusChangeDepts, true, this.syncTableUtil.getDeptTable());
        } else {
          ErrorDataLogUtil.getInstance().warn("There is one or more conflicts existed in VALID status of OrganizationUnits of Org:" + tEntry.getOrgId() + tEntry.getOrgName()
              + ", please check log and correct it(them), this time we will not synchronize VALID status of OrganizationUnits in this organization.");
          tEntry.applyDeptValidStatusByOrg(null, false, null);
        }
      } else {
        log.info("Valid Status is configured not sync...");
        tEntry.applyDeptValidStatusByOrg(null, false, null);
      }
    }
  }

  /**
   * Get position list from Sync Table and Nana Table, calculate to generate operations, update Entry Map.
   */
  private void syncEmp() throws IOException, WrongDomainObjException {
    // Queues position changes keyed by OrgElementKey. NaNa positions missing from the source are
    // queued to leave only if they have no leave date yet. Source positions get the NaNa original
    // user id before being added or compared. Existing positions are compared ignoring the no-sync
    // fields of StepUsers, StepEmp and StepTrinityBDept together.
    if (SyncOrgCfg.getInstance().isEnable("StepEmp")) {
      OrgElementHashtable<Emp> syncUserTable = this.getSyncTableUtil().getEmpTable();
      OrgElementHashtable<Emp> nanaUserTable = this.getNanaTableUtil().getEmpTable();

      for (OrgElementKey tKey : nanaUserTable.keySet()) {
        Emp tNanaEmp = nanaUserTable.get(tKey);
        if (!syncUserTable.containsKey(tKey)) {
          // A position that already has a leave date is not queued to leave again.
          if (tNanaEmp.getLeaveDate() == null) {
            if (this.getEntryMap().containsOrg(tNanaEmp.getOrgId())) {
              if (SyncOrgCfg.getInstance().isRemoveData("StepEmp")) {
                this.getEntryMap().getEntry(tNanaEmp.getOrgId()).getLeaveEmpList().add(tNanaEmp);
              }
            }
          }
        }
      }

      for (OrgElementKey tKey : syncUserTable.keySet()) {
        Emp tSyncUser = syncUserTable.get(tKey);

        /** Use the original user id of the matching NaNa user. */
        List<User> tNaNaUserList = this.getNanaTableUtil().getUserList();
        // The position itself is matched against the NaNa user list; without a match, the source
        // user id is kept.
        User tUser = CompareUtil.find(tNaNaUserList, tSyncUser);
        if (tUser != null) {
          tSyncUser.setUserId(tUser.getOriginalUserId());
        }

        if (!nanaUserTable.containsKey(tKey)) {
          if (this.getEntryMap().containsOrg(tSyncUser.getOrgId())) {
            if (SyncOrgCfg.getInstance().isAddData("StepEmp")) {
              this.getEntryMap().getEntry(tSyncUser.getOrgId()).getNewEmpList().add(tSyncUser);
            }
          }
        } else {
          Emp tNanaUser = nanaUserTable.get(tKey);

          Set<String> tNoSyncFields = new HashSet<String>();
          tNoSyncFields.addAll(SyncOrgCfg.getInstance().getNoSyncFieldByStep("StepUsers"));

          tNoSyncFields.addAll(SyncOrgCfg.getInstance().getNoSyncFieldByStep("StepEmp"));

          tNoSyncFields.addAll(SyncOrgCfg.getInstance().getNoSyncFieldByStep("StepTrinityBDept"));

          if (!tSyncUser.equals(tNanaUser, tNoSyncFields)) {
            if (this.getEntryMap().containsOrg(tSyncUser.getOrgId())) {
              if (SyncOrgCfg.getInstance().isUpdateData("StepEmp")) {
                /** Keep NaNa values for the fields that are not to be synchronized. */
                this.getEntryMap().getEntry(tSyncUser.getOrgId()).getModifyEmpList().add(tSyncUser.copyFieldsAndNewInstance(tNanaUser, tNoSyncFields));
              }
            }
          }
        }
      }
    }
  }

  /**
   * Follows the same pattern as syncDeptLvDef, except that a NaNa level named like the configured
   * default function level is never queued for removal, even when the source lacks it.
   */
  private void syncFuncLvDef() throws IOException, SQLException {
    if (SyncOrgCfg.getInstance().isEnable("StepFunLvl")) {
      ArrayList<FuncLvDef> syncFuncLvDefList = this.getSyncTableUtil().getFuncLvDefList();
      ArrayList<FuncLvDef> nanaFuncLvDefList = this.getNanaTableUtil().getFuncLvDefList();

      String tDefaultFuncLevelName = SyncOrgCfg.getInstance().getGlobalCfg().getDefaultFunctionLevelName();

      for (FuncLvDef tNanaFuncLvDef : nanaFuncLvDefList) {
        if (!tNanaFuncLvDef.getName().equals(tDefaultFuncLevelName)) {
          FuncLvDef tSyncFuncLvDef = CompareUtil.find(syncFuncLvDefList, tNanaFuncLvDef);
          if (tSyncFuncLvDef == null) {
            if (this.getEntryMap().containsOrg(tNanaFuncLvDef.getOrgId())) {
              if (SyncOrgCfg.getInstance().isRemoveData("StepFunLvl")) {
                this.getEntryMap().getEntry(tNanaFuncLvDef.getOrgId()).getRemoveFuncLvDefList().add(tNanaFuncLvDef);
              }
            }
          }
        }
      }

      for (FuncLvDef tSyncFuncLvDef : syncFuncLvDefList) {
        FuncLvDef tNanaFuncLvDef = CompareUtil.find(nanaFuncLvDefList, tSyncFuncLvDef);
        if (tNanaFuncLvDef == null) {
          if (this.getEntryMap().containsOrg(tSyncFuncLvDef.getOrgId())) {
            if (SyncOrgCfg.getInstance().isAddData("StepFunLvl")) {
              if (this.getChkIntUtil().checkValidLvl(tSyncFuncLvDef, this.getEntryMap().getEntry(tSyncFuncLvDef.getOrgId()))) {
                this.getEntryMap().getEntry(tSyncFuncLvDef.getOrgId()).getNewFuncLvDefList().add(tSyncFuncLvDef);
              }

            }
          }
        } else {
          if (!tNanaFuncLvDef.equals(tSyncFuncLvDef)) {
            if (this.getEntryMap().containsOrg(tSyncFuncLvDef.getOrgId())) {
              if (SyncOrgCfg.getInstance().isUpdateData("StepFunLvl")) {
                this.getEntryMap().getEntry(tSyncFuncLvDef.getOrgId()).getModifyFuncLvDefList().add(tSyncFuncLvDef);
              }
            }
          }
        }
      }
    }
  }

  /**
   * Get function list from Sync Table and Nana Table, calculate to generate operations, update Entry Map.
   */
  private void syncFunction() throws IOException, WrongDomainObjException, SQLException {
    // Functions that pass checkValidFunc get their user and manager ids mapped to NaNa original
    // ids before matching. A changed function is queued as a removal of the NaNa function plus an
    // addition of the source one, with NaNa values kept for no-sync fields; updates go through the
    // remove and new lists, not a modify list.
    if (SyncOrgCfg.getInstance().isEnable("StepFuns")) {
      boolean isEnableLevelFaultTolerance = SyncOrgCfg.getInstance().getGlobalCfg().isEnableLevelFaultTolerance();
      String tDefaultLevelName = SyncOrgCfg.getInstance().getGlobalCfg().getDefaultFunctionLevelName();

      ArrayList<Func> syncFuncList = this.getSyncTableUtil().getFuncList();
      ArrayList<Func> nanaFuncList = this.getNanaTableUtil().getFuncList();

      // Read once and also passed to checkValidFunc, together with the level fault tolerance flag
      // and the default level name.
      boolean isRemoveFunc = SyncOrgCfg.getInstance().isRemoveData("StepFuns");
      for (Func tNanaFunc : nanaFuncList) {
        Func tSyncFunc = CompareUtil.find(syncFuncList, tNanaFunc);
        if (tSyncFunc == null) {
          if (this.getEntryMap().containsOrg(tNanaFunc.getOrgId())) {
            if (isRemoveFunc) {
              this.getEntryMap().getEntry(tNanaFunc.getOrgId()).getRemoveFunctionList().add(tNanaFunc);
            }
          }
        }
      }

      for (Func tSyncFunc : syncFuncList) {
        // A function failing the check is skipped entirely: it is not added, compared or updated.
        if (this.getChkIntUtil().checkValidFunc(tSyncFunc, this.getEntryMap().getEntry(tSyncFunc.getOrgId()), this.getEntryMap(), isEnableLevelFaultTolerance, tDefaultLevelName, isRemoveFunc)) {

          /** Use the original user ids of the matching NaNa users. */
          List<User> tNaNaUserList = this.getNanaTableUtil().getUserList();
          User tUser = User.createDummuyUser(tSyncFunc.getUserId());
          User tFoundUser = CompareUtil.find(tNaNaUserList, tUser);
          if (tFoundUser != null) {
            tSyncFunc.setUserId(tFoundUser.getOriginalUserId());
          }

          // A null or blank manager id is left as it is.
          if (tSyncFunc.getManagerId() != null && tSyncFunc.getManagerId().trim().length() > 0) {
            User tManager = User.createDummuyUser(tSyncFunc.getManagerId());
            User tFoundManger = CompareUtil.find(tNaNaUserList, tManager);
            if (tFoundManger != null) {
              tSyncFunc.setManagerId(tFoundManger.getOriginalUserId());
            }
          }

          // Matching happens after the id mapping, so it uses the NaNa original ids.
          Func tNanaFunc = CompareUtil.find(nanaFuncList, tSyncFunc);
          if (tNanaFunc == null) {
            if (this.getEntryMap().containsOrg(tSyncFunc.getOrgId())) {
              if (SyncOrgCfg.getInstance().isAddData("StepFuns")) {
                this.getEntryMap().getEntry(tSyncFunc.getOrgId()).getNewFunctionList().add(tSyncFunc);
              }
            }
          } else {
            Set<String> tNoFieldFields = SyncOrgCfg.getInstance().getNoSyncFieldByStep("StepFuns");
            if (!tSyncFunc.equals(tNanaFunc, tNoFieldFields)) {
              if (SyncOrgCfg.getInstance().isUpdateData("StepFuns")) {
                if (this.getEntryMap().containsOrg(tSyncFunc.getOrgId())) {
                  this.getEntryMap().getEntry(tSyncFunc.getOrgId()).getRemoveFunctionList().add(tNanaFunc);
                  this.getEntryMap().getEntry(tSyncFunc.getOrgId()).getNewFunctionList().add(tSyncFunc.copyFieldsAndNewInstance(tNanaFunc, tNoFieldFields));
                }
              }
            }

          }
        }
      }
    }
  }

  /**
   * Only additions and removals are queued for function definitions, never modifications. The
   * presence test passes the FuncDef object itself to contains, not its key.
   */
  private void syncFunctionDef() throws IOException {
    if (SyncOrgCfg.getInstance().isEnable("StepFunDef")) {
      OrgElementHashtable<FuncDef> syncFuncDefs = this.getSyncTableUtil().getFuncDefTable();
      OrgElementHashtable<FuncDef> nanaFuncDefs = this.getNanaTableUtil().getFuncDefTable();

      for (OrgElementKey tKey : nanaFuncDefs.keySet()) {
        FuncDef tFuncDef = nanaFuncDefs.get(tKey);
        if (!syncFuncDefs.contains(tFuncDef)) {
          if (this.getEntryMap().containsOrg(tFuncDef.getOrgId())) {
            if (SyncOrgCfg.getInstance().isRemoveData("StepFunDef")) {
              this.getEntryMap().getEntry(tFuncDef.getOrgId()).getRemoveFunctionDefList().add(tFuncDef);
            }
          }
        }
      }

      for (OrgElementKey tKey : syncFuncDefs.keySet()) {
        FuncDef tFuncDef = syncFuncDefs.get(tKey);
        if (!nanaFuncDefs.contains(tFuncDef)) {
          if (log.isDebugEnabled()) {
            log.debug("FunDef is new, name is'" + tFuncDef.getName() + "', Org is '" + tFuncDef.getOrgId() + "'");
          }
          if (this.getEntryMap().containsOrg(tFuncDef.getOrgId())) {
            if (SyncOrgCfg.getInstance().isAddData("StepFunDef")) {
              this.getEntryMap().getEntry(tFuncDef.getOrgId()).getNewFunctionDefList().add(tFuncDef);
            }
          }
        }
      }
    }
  }

  /** Get group list from Sync Table and Nana Table, calculate to generate operations, update Entry Map. */
  private void syncGroup() throws IOException, WrongDomainObjException {
    // Groups are matched by key: NaNa groups without a source key are removed, new source keys are
    // added, and differing pairs are queued as modifications that keep NaNa values for the
    // StepGroup no-sync fields.
    if (SyncOrgCfg.getInstance().isEnable("StepGroup")) {
      OrgElementHashtable<Group> syncGroupList = this.getSyncTableUtil().getGroupTable();
      OrgElementHashtable<Group> nanaGroupList = this.getNanaTableUtil().getGroupTable();

      for (OrgElementKey tKey : nanaGroupList.keySet()) {
        Group tGroup = nanaGroupList.get(tKey);
        if (!syncGroupList.containsKey(tKey)) {
          if (this.getEntryMap().containsOrg(tGroup.getOrgId())) {
            if (SyncOrgCfg.getInstance().isRemoveData("StepGroup")) {
              this.getEntryMap().getEntry(tGroup.getOrgId()).getRemoveGroupList().add(tGroup);
            }
          }
        }
      }

      for (OrgElementKey tKey : syncGroupList.keySet()) {
        Group tGroup = syncGroupList.get(tKey);
        if (!nanaGroupList.containsKey(tKey)) {
          if (this.getEntryMap().containsOrg(tGroup.getOrgId())) {
            if (SyncOrgCfg.getInstance().isAddData("StepGroup")) {
              this.getEntryMap().getEntry(tGroup.getOrgId()).getNewGroupList().add(tGroup);
            }
          }
        } else {
          Group tNanaGroup = nanaGroupList.get(tKey);
          Set<String> tNoSyncFields = SyncOrgCfg.getInstance().getNoSyncFieldByStep("StepGroup");
          if (!tGroup.equals(tNanaGroup, tNoSyncFields)) {
            if (this.getEntryMap().containsOrg(tGroup.getOrgId())) {
              if (SyncOrgCfg.getInstance().isUpdateData("StepGroup")) {
                this.getEntryMap().getEntry(tGroup.getOrgId()).getModifyGroupList().add(tGroup.copyFieldsAndNewInstance(tNanaGroup, tNoSyncFields));
              }
            }
          }
        }
      }
    }
  }

  /**
   * Get organization group user list from Sync Table and Nana Table, calculate to generate operations, update Entry Map.
   */
  private void syncGroupUser() throws IOException, SQLException {
    // Memberships are matched with List.contains, so the element's equals decides presence, and
    // only additions and removals exist. Additions must pass checkValidGroupUser. Their user id is
    // mapped to the NaNa original id only after the presence test, so the test itself uses the
    // source id.
    if (SyncOrgCfg.getInstance().isEnable("StepGrpUsr")) {

      ArrayList<GroupUser> syncGroupUserList = this.getSyncTableUtil().getGroupUserList();
      ArrayList<GroupUser> nanaGroupUserList = this.getNanaTableUtil().getGroupUserList();

      for (GroupUser tGroupUser : nanaGroupUserList) {
        if (!syncGroupUserList.contains(tGroupUser)) {
          if (this.getEntryMap().containsOrg(tGroupUser.getOrgId())) {
            if (SyncOrgCfg.getInstance().isRemoveData("StepGrpUsr")) {
              this.getEntryMap().getEntry(tGroupUser.getOrgId()).getRemoveGroupUserList().add(tGroupUser);
            }
          }
        }
      }

      for (GroupUser tGroupUser : syncGroupUserList) {
        if (!nanaGroupUserList.contains(tGroupUser)) {
          if (this.getEntryMap().containsOrg(tGroupUser.getOrgId())) {
            if (SyncOrgCfg.getInstance().isAddData("StepGrpUsr")) {
              if (this.getChkIntUtil().checkValidGroupUser(tGroupUser, this.getEntryMap().getEntry(tGroupUser.getOrgId()), this.getEntryMap())) {

                /** Use the original user id of the matching NaNa user. */
                List<User> tNaNaUserList = this.getNanaTableUtil().getUserList();
                User tDumUser = User.createDummuyUser(tGroupUser.getUserId());
                User tFoundUser = CompareUtil.find(tNaNaUserList, tDumUser);
                if (tFoundUser != null) {
                  tGroupUser.setUserId(tFoundUser.getOriginalUserId());
                }

                this.getEntryMap().getEntry(tGroupUser.getOrgId()).getNewGroupUserList().add(tGroupUser);
              }
            }
          }
        }
      }
    }
  }

  /**
   * Substitutes are held in map-level lists with no organization gate. NaNa substitutes not in the
   * source are removed. A source substitute that passes checkValidSub and is not in NaNa gets both
   * its user id and substitute id mapped to NaNa original ids, and is added only when the add flag
   * allows.
   */
  private void syncSubstitute() throws IOException {
    if (SyncOrgCfg.getInstance().isEnable("StepSubDef")) {

      ArrayList<Substitue> syncSubList = this.getSyncTableUtil().getSubsList();
      ArrayList<Substitue> nanaSubList = this.getNanaTableUtil().getSubsList();

      for (Substitue tSub : nanaSubList) {
        if (!syncSubList.contains(tSub)) {
          if (SyncOrgCfg.getInstance().isRemoveData("StepSubDef")) {
            this.getEntryMap().getRemoveSubstitueList().add(tSub);
          }
        }
      }

      for (Substitue tSub : syncSubList) {

        if (this.getChkIntUtil().checkValidSub(tSub, this.getEntryMap())) {
          if (!nanaSubList.contains(tSub)) {
            /** Use the original user ids of the matching NaNa users. */
            List<User> tNaNaUserList = this.getNanaTableUtil().getUserList();
            User tDumUser = User.createDummuyUser(tSub.getUserId());
            User tFoundUser = CompareUtil.find(tNaNaUserList, tDumUser);
            if (tFoundUser != null) {
              tSub.setUserId(tFoundUser.getOriginalUserId());
            }

            User tDumSub = User.createDummuyUser(tSub.getSubId());
            User tFoundSub = CompareUtil.find(tNaNaUserList, tDumSub);
            if (tFoundSub != null) {
              tSub.setSubId(tFoundSub.getOriginalUserId());
            }

            if (SyncOrgCfg.getInstance().isAddData("StepSubDef")) {
              this.getEntryMap().getNewSubstitueList().add(tSub);
            }
          }
        }
      }
    }
  }

  /**
   * Get role list from Sync Table and Nana Table, calculate to generate operations, update Entry Map.
   */
  private void syncRole() throws IOException, WrongDomainObjException, SQLException {
    // Roles follow the same pattern as functions: unmatched NaNa roles are removed, and new source
    // roles are added if they pass checkValidRole. Updates are queued as a removal of the NaNa
    // role plus an addition of the source role, with NaNa values kept for the StepRoles no-sync
    // fields.
    if (SyncOrgCfg.getInstance().isEnable("StepRoles")) {

      List<Role> syncRoleList = this.getSyncTableUtil().getRoleList();
      List<Role> nanaRoleList = this.getNanaTableUtil().getRoleList();

      for (Role tNaNaRole : nanaRoleList) {
        Role tSyncTtl = CompareUtil.find(syncRoleList, tNaNaRole);
        if (tSyncTtl == null) {
          if (this.getEntryMap().containsOrg(tNaNaRole.getOrgId())) {
            if (SyncOrgCfg.getInstance().isRemoveData("StepRoles")) {
              this.getEntryMap().getEntry(tNaNaRole.getOrgId()).getRemoveRoleList().add(tNaNaRole);
            }
          }
        }
      }

      for (Role tSyncRole : syncRoleList) {
        // The NaNa match is looked up before the user id is mapped, so matching uses the source
        // user id while the comparison and the queued role use the mapped one.
        Role tNanaRole = CompareUtil.find(nanaRoleList, tSyncRole);

        /** Use the original user id of the matching NaNa user. */
        List<User> tNaNaUserList = this.getNanaTableUtil().getUserList();
        User tDumUser = User.createDummuyUser(tSyncRole.getUserId());
        User tFoundUser = CompareUtil.find(tNaNaUserList, tDumUser);
        if (tFoundUser != null) {
          tSyncRole.setUserId(tFoundUser.getOriginalUserId());
        }

        if (tNanaRole == null) {
          if (this.getChkIntUtil().checkValidRole(tSyncRole, this.getEntryMap().getEntry(tSyncRole.getOrgId()))) {
            if (this.getEntryMap().containsOrg(tSyncRole.getOrgId())) {
              if (SyncOrgCfg.getInstance().isAddData("StepRoles")) {
                this.getEntryMap().getEntry(tSyncRole.getOrgId()).getNewRoleList().add(tSyncRole);
              }
            }
          }
        } else {
          /** Find if any no-need-to-sync field in compared. */
          Set<String> tNoFieldFields = SyncOrgCfg.getInstance().getNoSyncFieldByStep("StepRoles");
          if (!tSyncRole.equals(tNanaRole, tNoFieldFields)) {
            if (SyncOrgCfg.getInstance().isUpdateData("StepRoles")) {
              if (this.getEntryMap().containsOrg(tSyncRole.getOrgId())) {
                this.getEntryMap().getEntry(tSyncRole.getOrgId()).getRemoveRoleList().add(tNanaRole);
                this.getEntryMap().getEntry(tSyncRole.getOrgId()).getNewRoleList().add(tSyncRole.copyFieldsAndNewInstance(tNanaRole, tNoFieldFields));
              }
            }
          }
        }
      }
    }
  }

  /**
   * Get tile list from Sync Table and Nana Table, calculate to generate operations, update Entry Map.
   */
  private void syncTitle() throws IOException, WrongDomainObjException, SQLException {
    // Titles follow the same remove, add and remove-plus-add update pattern as roles, with
    // checkValidTtl guarding additions and the StepTtls no-sync fields ignored in the comparison.
    if (SyncOrgCfg.getInstance().isEnable("StepTtls")) {

      ArrayList<Title> syncTitleList = this.getSyncTableUtil().getTitleList();
      ArrayList<Title> nanaTitleList = this.getNanaTableUtil().getTitleList();

      for (Title tNaNaTitle : nanaTitleList) {
        Title tSyncTtl = CompareUtil.find(syncTitleList, tNaNaTitle);
        if (tSyncTtl == null) {
          if (this.getEntryMap().containsOrg(tNaNaTitle.getOrgId())) {
            if (SyncOrgCfg.getInstance().isRemoveData("StepTtls")) {
              this.getEntryMap().getEntry(tNaNaTitle.getOrgId()).getRemoveTitleList().add(tNaNaTitle);
            }
          }
        }
      }

      for (Title tSyncTitle : syncTitleList) {
        // As in syncRole, the NaNa match is found before the user id is mapped.
        Title tNanaTtl = CompareUtil.find(nanaTitleList, tSyncTitle);

        /** Use the original user id of the matching NaNa user. */
        List<User> tNaNaUserList = this.getNanaTableUtil().getUserList();
        User tDumUser = User.createDummuyUser(tSyncTitle.getUserId());
        User tFoundUser = CompareUtil.find(tNaNaUserList, tDumUser);
        if (tFoundUser != null) {
          tSyncTitle.setUserId(tFoundUser.getOriginalUserId());
        }

        if (tNanaTtl == null) {
          if (this.getChkIntUtil().checkValidTtl(tSyncTitle, this.getEntryMap().getEntry(tSyncTitle.getOrgId()))) {
            if (this.getEntryMap().containsOrg(tSyncTitle.getOrgId())) {
              if (SyncOrgCfg.getInstance().isAddData("StepTtls")) {
                this.getEntryMap().getEntry(tSyncTitle.getOrgId()).getNewTitleList().add(tSyncTitle);
              }
            }
          }
        } else {

          /** Find if any no-need-to-sync field in compared. */
          Set<String> tNoFieldFields = SyncOrgCfg.getInstance().getNoSyncFieldByStep("StepTtls");
          if (!tSyncTitle.equals(tNanaTtl, tNoFieldFields)) {
            if (SyncOrgCfg.getInstance().isUpdateData("StepTtls")) {
              if (this.getEntryMap().containsOrg(tSyncTitle.getOrgId())) {
                /** Remove the NaNa title first, then add the updated one. */
                this.getEntryMap().getEntry(tSyncTitle.getOrgId()).getRemoveTitleList().add(tNanaTtl);
                this.getEntryMap().getEntry(tSyncTitle.getOrgId()).getNewTitleList().add(tSyncTitle.copyFieldsAndNewInstance(tNanaTtl, tNoFieldFields));
              }
            }
          }
        }
      }
    }
  }

  /**
   * Get role define list from Sync Table and Nana Table, calculate to generate operations, update Entry Map.
   */
  private void syncRoleDef() throws IOException {
    // Role definitions are compared with List.contains in both directions, and only additions and
    // removals are queued. A definition that equals tells apart from its counterpart therefore
    // appears as both a removal and an addition.
    if (SyncOrgCfg.getInstance().isEnable("StepRoleDef")) {
      List<RoleDef> syncRoleDefList = this.getSyncTableUtil().getRoleDefList();
      List<RoleDef> nanaRoleDefList = this.getNanaTableUtil().getRoleDefList();

      for (RoleDef tRoleDef : nanaRoleDefList) {
        if (!syncRoleDefList.contains(tRoleDef)) {
          if (this.getEntryMap().containsOrg(tRoleDef.getOrgId())) {
            if (SyncOrgCfg.getInstance().isRemoveData("StepRoleDef")) {
              this.getEntryMap().getEntry(tRoleDef.getOrgId()).getRemoveRoleDefList().add(tRoleDef);
            }
          }
        }
      }

      for (RoleDef tRoleDef : syncRoleDefList) {
        if (!nanaRoleDefList.contains(tRoleDef)) {
          if (this.getEntryMap().containsOrg(tRoleDef.getOrgId())) {
            if (SyncOrgCfg.getInstance().isAddData("StepRoleDef")) {
              this.getEntryMap().getEntry(tRoleDef.getOrgId()).getNewRoleDefList().add(tRoleDef);
            }
          }
        }
      }

    }
  }

  /**
   * Get title define list from Sync Table and Nana Table, calculate to generate operations, update Entry Map.
   */
  private void syncTitleDef() throws IOException {
    // Uses the same contains-based add and remove logic as syncRoleDef, applied to title
    // definitions.
    if (SyncOrgCfg.getInstance().isEnable("StepTtlDef")) {
      ArrayList<TitleDef> syncTitleDefList = this.getSyncTableUtil().getTitleDefList();
      ArrayList<TitleDef> nanaTitleDefList = this.getNanaTableUtil().getTitleDefList();

      for (TitleDef tTitleDef : nanaTitleDefList) {
        if (!syncTitleDefList.contains(tTitleDef)) {
          if (this.getEntryMap().containsOrg(tTitleDef.getOrgId())) {
            if (SyncOrgCfg.getInstance().isRemoveData("StepTtlDef")) {
              this.getEntryMap().getEntry(tTitleDef.getOrgId()).getRemoveTitleDefList().add(tTitleDef);
            }
          }
        }
      }

      for (TitleDef tTitleDef : syncTitleDefList) {
        if (!nanaTitleDefList.contains(tTitleDef)) {
          if (this.getEntryMap().containsOrg(tTitleDef.getOrgId())) {
            if (SyncOrgCfg.getInstance().isAddData("StepTtlDef")) {
              this.getEntryMap().getEntry(tTitleDef.getOrgId()).getNewTitleDefList().add(tTitleDef);
            }
          }
        }
      }
    }

  }

  /**
   * Get user list from Sync Table and Nana Table, calculate to generate operations, update Entry Map.
   */
  @SuppressWarnings("unchecked")
  private void syncUser() throws IOException, WrongDomainObjException, ParserConfigurationException {
    // Users go into map-level lists, not per-organization entries, and are never queued for
    // removal here. Source users whose name is not valid as an XML attribute value are skipped
    // with an error. A user without a NaNa match is added, and a matched user that differs outside
    // the StepUsers no-sync fields is queued as a modification keeping the NaNa values for those
    // fields.
    if (SyncOrgCfg.getInstance().isEnable("StepUsers")) {
      ArrayList<User> syncUserList = this.getSyncTableUtil().getUserList();
      ArrayList<User> nanaUserList = this.getNanaTableUtil().getUserList();

      for (User tSyncUser : syncUserList) {
        log.debug("Processing User:" + tSyncUser.getUserId() + "/" + tSyncUser.getUserName());

        if (CompareUtil.checkStringIsValidForXML(tSyncUser.getUserName(), CompareUtil.CHECK_TYPE_ATTRIBUTE)) {
          User tNanaUser = CompareUtil.find(nanaUserList, tSyncUser);
          if (tNanaUser == null) {
            // find returned no match, yet an id equal ignoring case may exist, such as source abc
            // against NaNa ABC. The user is still added; only a warning is logged.
            if (checkUserIdMaybeDuplicate(tSyncUser)) {
              ErrorDataLogUtil.getInstance().warn("UserId maybe deplicate:" + tSyncUser.getUserId() + ", please recheck data in SyncTable and EFGP.");
            }
            if (SyncOrgCfg.getInstance().isAddData("StepUsers")) {
              this.getEntryMap().getNewUserList().add(tSyncUser);
            }
          } else {
            Set<String> tNoSyncFields = SyncOrgCfg.getInstance().getNoSyncFieldByStep("StepUsers");

            if (!tNanaUser.equals(tSyncUser, tNoSyncFields)) {

              if (SyncOrgCfg.getInstance().isUpdateData("StepUsers")) {
                this.getEntryMap().getModifyUserList().add(tSyncUser.copyFieldsAndNewInstance(tNanaUser, tNoSyncFields));
              }
            }
          }
        } else {
          ErrorDataLogUtil.getInstance().error("User Name:" + tSyncUser.getUserName() + " of user:" + tSyncUser.getUserId() + " is not a Valid XML String, we skip this user, please correct his/her name.");
        }

      }
    }
  }

  /**
   * Linear scan over the NaNa user list with equalsIgnoreCase. It returns true on the first
   * matching id, and false when nothing matches or the list is empty.
   */
  private boolean checkUserIdMaybeDuplicate(User pUserToCheck) {
    ArrayList<User> nanaUserList = this.getNanaTableUtil().getUserList();
    for (User tUser : nanaUserList) {
      if (pUserToCheck.getUserId().equalsIgnoreCase(tUser.getUserId())) {
        return true;
      }
    }

    return false;
  }

  /**
   * Resets all per-pass state so sync() can run twice in one batch. The entry map is dropped for
   * lazy re-creation, both table utilities come from the factory for the configured database
   * versions, and the transaction tag is reloaded from config. The integrity checker is built
   * after both utilities are set, because it receives them at construction.
   */
  private void initParams() throws IOException, SQLException {
    this.entryMap = null;
    this.setSyncTableUtil(TableUtilFactory.newSyncTableUtil(SyncOrgCfg.getInstance().getGlobalCfg().getSwitchDbVersion()));
    this.setNanaTableUtil(TableUtilFactory.newNanaTableUtil(SyncOrgCfg.getInstance().getGlobalCfg().getNanaDbVersion()));
    this.chkIntUtil = new CheckIntegretyUtil(this.getNanaTableUtil(), this.getSyncTableUtil());
    this.setTrxType(SyncOrgCfg.getInstance().getGlobalCfg().getTxType());
  }

  /** @return the start time of this batch. */
  protected Long getStartTime() {
    return startTime;
  }

  protected void setStartTime(Long pStartTime) {
    startTime = pStartTime;
  }

  /** @return Returns the batchtoken of this batch. */
  public String getBatchtoken() {
    return batchtoken;
  }

  /** @param pBatchtoken The batchtoken to set. */
  public void setBatchtoken(String pBatchtoken) {
    batchtoken = pBatchtoken;
  }

  /** @return Returns the dateFormat. */
  public SimpleDateFormat getDateFormat() {
    // Returns the static formatter shared by all instances.
    return dateFormat;
  }

  /** @return the end time of this batch. */
  protected Long getEndTime() {
    return endTime;
  }

  protected void setEndTime(Long pEndTime) {
    endTime = pEndTime;
  }

  /**
   * Creates the map lazily with the current batch token, so the token must be set before the first
   * call; the token constructor sets it before sync() runs.
   */
  public OrgEntryMap getEntryMap() {
    if (entryMap == null) {
      entryMap = new OrgEntryMap(this.batchtoken);
    }
    return entryMap;
  }

  /**
   * Null until initParams has run.
   */
  public ITableUtil getNanaTableUtil() {
    return nanaTableUtil;
  }

  public ITableUtil getSyncTableUtil() {
    return syncTableUtil;
  }

  public CheckIntegretyUtil getChkIntUtil() {
    return chkIntUtil;
  }

  public String getTrxType() {
    return trxType;
  }

  public void setNanaTableUtil(ITableUtil pNanaTableUtil) {
    this.nanaTableUtil = pNanaTableUtil;
  }

  public void setSyncTableUtil(ITableUtil pSyncTableUtil) {
    this.syncTableUtil = pSyncTableUtil;
  }

  /**
   * initParams calls this on every sync() pass with the configured value.
   */
  public void setTrxType(String pTrxType) {
    this.trxType = pTrxType;
  }
}
