/*
 * Turns notification templates into text by replacing bracketed codes with values from a process
 * instance, package, activity instance, work item, user and input variables, and builds the login,
 * trace and reget links put into mails. transTemplet scans the template with CODE and asks valueOf
 * for each code; codes it cannot fill are left as written. In HTML mode every value except links
 * and COMMENTS is XML-escaped, because those two are built as markup already. Each link joins the
 * default workflow server's web address, read from SystemConfig on every call, a page path and the
 * URL-encoded user id and locale. The user's locale, Locale.US when absent, drives dates, names
 * and the hdnLocale parameter.
 */
package com.welrivel.nana.services.engine.notification;

import com.welrivel.nana.domain.SystemConfig;
import com.welrivel.nana.domain.organization.User;
import com.welrivel.nana.domain.util.DateTimeUtil;
import com.welrivel.nana.domain.workflow_definition.ActivityDefinition;
import com.welrivel.nana.domain.workflow_definition.IProcessPackage;
import com.welrivel.nana.domain.workflow_engine.ActivityInstance;
import com.welrivel.nana.domain.workflow_engine.IRelevantData;
import com.welrivel.nana.domain.workflow_engine.IRequester;
import com.welrivel.nana.domain.workflow_engine.ProcessInstance;
import com.welrivel.nana.domain.workflow_engine.StringWorkflowRuntimeValue;
import com.welrivel.nana.domain.workflow_engine.WorkItem;
import com.welrivel.nana.domain.workflow_engine.notification.MailFormatType;
import com.welrivel.nana.domain.workflow_engine.notification.NotificationContent;
import com.welrivel.nana.domain.workflow_engine.notification.NotificationContentType;
import com.welrivel.nana.services.ServiceLocator;
import com.welrivel.nana.services.event.NotificationMailer;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.util.StringHelper;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * Session bean TemplateTranslator (remote and local view): fills notification templates and builds
 * the links mails carry. A template holds codes in brackets that are replaced by what they name:
 * [PROCESS_SN], [PROCESS_NAME], [PROCESS_SUBJECT], [PROCESS_STATE], [PROCESS_CREATED_TIME],
 * [PROCESS_DUE_DATE], [REQUESTER_ID], [REQUESTER_NAME], [PACKAGE_ID], [PACKAGE_NAME],
 * [ACTIVITY_NAME], [ACTIVITY_CREATED_TIME], [WORKITEM_NAME], [WORKITEM_COMMENT], [USER_ID],
 * [USER_NAME], [COMMENTS] (the process's comments), [LOGIN_URL], [TRACE_URL], [REGET_URL], and
 * [&lt;id&gt;] for each relevant data among the input variables (its text value). A code whose
 * object is not given, or that is unknown, stays as it is. Times are shown in the user's locale.
 * Links lead to the web tier (/NaNaWeb/GP) at the default workflow server's webServerAddress.
 */
public class TemplateTranslatorBean implements SessionBean {

    private static final long serialVersionUID = 1L;

    /**
     * A code is one or more word characters, dots or hyphens in square brackets, and group 1 is
     * the name without brackets. "[PROCESS_SN]" gives "PROCESS_SN"; "[a b]" does not match and
     * stays literal text.
     */
    private static final Pattern CODE = Pattern.compile("\\[([\\w.\\-]+)\\]");

    /**
     * Each page path ends with "?" or "&" so userParams can be appended directly.
     */
    private static final String LOGIN_PAGE = "/NaNaWeb/GP/Login?";
    private static final String TRACE_PAGE =
        "/NaNaWeb/GP/WMS/TraceProcess/TraceProcessMain?hdnMethod=traceProcessFromExternalWeb&";
    private static final String REGET_PAGE = "/NaNaWeb/GP/WMS/PerformWorkItem/RegetWorkItem?hdnMethod=regetWorkItem&";

    private SessionContext ctx;
    private NaNaLog log;

    private NaNaLog getLog() {
        if (log == null) {
            log = NaNaLogFactory.getLog(getClass());
        }
        return log;
    }

    public void ejbCreate() throws CreateException {
        getLog().info("Session bean " + getClass().getName() + " created.");
    }

    public void ejbRemove() {
        log = null;
    }

    public void ejbActivate() throws EJBException {
    }

    public void ejbPassivate() throws EJBException {
    }

    public void setSessionContext(SessionContext pContext) throws EJBException {
        this.ctx = pContext;
    }

    /** Fills pTemplet as HTML. */
    public String transTemplet(String pTemplet, ProcessInstance pProcInst, IProcessPackage pPackage,
        ActivityInstance pActInst, WorkItem pWorkItem, User pUser, Set pInputVariables) {
        return transTemplet(pTemplet, pProcInst, pPackage, pActInst, pWorkItem, pUser, pInputVariables, true);
    }

    /**
     * Fills pTemplet as HTML, then appends the login link when mails of pType carry one and the
     * template of pType (the activity's, the process's or the default one) asks for it.
     */
    public String transTemplet(String pTemplet, ProcessInstance pProcInst, IProcessPackage pPackage,
        ActivityInstance pActInst, WorkItem pWorkItem, User pUser, Set pInputVariables,
        NotificationContentType pType) {
        // The login link needs a user and a type whose isAppendURL is true. The process definition
        // is looked up only when the instance has a context. The matching template's mail format
        // decides; with no template, DEFAULT_AND_APPEND_URL is assumed. An empty link from
        // combineMailLoginUrl adds nothing, not even the break.
        String tRtn = transTemplet(pTemplet, pProcInst, pPackage, pActInst, pWorkItem, pUser, pInputVariables, true);
        if (pUser != null && pType != null && pType.isAppendURL()) {
            NotificationContent tContent = NotificationMailer.contentOf(pType, localeOf(pUser), pProcInst == null
                || pProcInst.getContext() == null ? null : pProcInst.getProcessDefinition(), pActInst == null ? null
                : pActInst.getDefinition());
            String tLogin = combineMailLoginUrl(pUser, "Login", localeOf(pUser), true, tContent == null
                ? MailFormatType.DEFAULT_AND_APPEND_URL : tContent.getMailFormatType());
            tRtn += tLogin.length() == 0 ? "" : "<br/>" + tLogin;
        }
        return tRtn;
    }

    /** Fills pTemplet; with pHtml the values are HTML-escaped and the links are anchors. */
    public String transTemplet(String pTemplet, ProcessInstance pProcInst, IProcessPackage pPackage,
        ActivityInstance pActInst, WorkItem pWorkItem, User pUser, Set pInputVariables, boolean pHtml) {
        // A null template yields null, not an empty string.
        if (pTemplet == null) {
            return null;
        }
        Locale tLocale = localeOf(pUser);
        StringBuffer tRtn = new StringBuffer();
        // appendReplacement and appendTail copy the text between codes unchanged.
        Matcher tMatcher = CODE.matcher(pTemplet);
        while (tMatcher.find()) {
            String tValue = valueOf(tMatcher.group(1), pProcInst, pPackage, pActInst, pWorkItem, pUser,
                pInputVariables, pHtml, tLocale);
            if (tValue == null) {
                // An unfilled code is kept as matched, brackets included: "[FOO]" with no variable
                // FOO stays "[FOO]".
                tValue = tMatcher.group();
            } else if (pHtml && !tMatcher.group(1).endsWith("_URL") && !"COMMENTS".equals(tMatcher.group(1))) {
                tValue = StringHelper.getInstance().encodeXML(tValue);
            }
            // quoteReplacement is needed because a value containing "$" or "\" would otherwise be
            // read as a group reference or escape.
            tMatcher.appendReplacement(tRtn, Matcher.quoteReplacement(tValue));
        }
        tMatcher.appendTail(tRtn);
        return tRtn.toString();
    }

    /** The text of one code, null when it cannot be filled. */
    private String valueOf(String pCode, ProcessInstance pProcInst, IProcessPackage pPackage,
        ActivityInstance pActInst, WorkItem pWorkItem, User pUser, Set pInputVariables, boolean pHtml,
        Locale pLocale) {
        // Checks run in order: process codes, user codes, package, activity and work item codes,
        // then input variables. A variable whose id equals a built-in code fills it only when that
        // code's object is not given.
        if (pProcInst != null) {
            // A missing requester makes both REQUESTER codes null, so they stay in the text.
            IRequester tRequester = pProcInst.getRequester();
            switch (pCode) {
            case "PROCESS_SN": return pProcInst.getSerialNumber();
            case "PROCESS_NAME": return pProcInst.getName(pLocale);
            case "PROCESS_SUBJECT": return pProcInst.getSubject();
            case "PROCESS_STATE": return String.valueOf(pProcInst.getCurrentState());
            case "PROCESS_CREATED_TIME": return DateTimeUtil.convertLocaleDateTime(pProcInst.getCreatedTime(), pLocale);
            case "PROCESS_DUE_DATE": return DateTimeUtil.convertLocaleDateTime(calculateDueDate(pProcInst), pLocale);
            case "REQUESTER_ID": return tRequester == null ? null : tRequester.getId();
            case "REQUESTER_NAME": return tRequester == null ? null : tRequester.getName();
            case "COMMENTS": return combineComment(pProcInst, pLocale);
            // Unknown codes fall through to the later checks.
            default:
            }
        }
        if (pUser != null) {
            switch (pCode) {
            case "USER_ID": return pUser.getId();
            case "USER_NAME": return pUser.getName();
            // This code always uses DEFAULT_AND_APPEND_URL, so it gives a link whatever format the
            // template has; in plain text it reads "Login <url>".
            case "LOGIN_URL": return combineMailLoginUrl(pUser, "Login", pLocale, pHtml, MailFormatType.DEFAULT_AND_APPEND_URL);
            case "TRACE_URL": return pHtml ? combineMailTracProcUrl(pUser, "Trace", pLocale) : traceUrl(pUser, pLocale);
            case "REGET_URL":
                // Without a work item the code falls through to the later checks.
                if (pWorkItem != null) {
                    return pHtml ? combineMailRegetURL(pUser, pWorkItem.getName(), pWorkItem.getOID(), pLocale)
                        : regetUrl(pUser, pWorkItem.getOID(), pLocale);
                }
                break;
            default:
            }
        }
        if (pPackage != null && "PACKAGE_ID".equals(pCode)) {
            return pPackage.getId();
        }
        if (pPackage != null && "PACKAGE_NAME".equals(pCode)) {
            return pPackage.getName();
        }
        if (pActInst != null && "ACTIVITY_NAME".equals(pCode)) {
            ActivityDefinition tDefinition = pActInst.getDefinition();
            // When the definition is not loaded, the definition id is shown in its place.
            return tDefinition == null ? pActInst.getDefinitionId() : tDefinition.getName(pLocale);
        }
        if (pActInst != null && "ACTIVITY_CREATED_TIME".equals(pCode)) {
            return DateTimeUtil.convertLocaleDateTime(pActInst.getCreatedTime(), pLocale);
        }
        if (pWorkItem != null && "WORKITEM_NAME".equals(pCode)) {
            return pWorkItem.getName();
        }
        if (pWorkItem != null && "WORKITEM_COMMENT".equals(pCode)) {
            // A missing comment becomes "", so the code is removed rather than left in the text.
            return pWorkItem.getSignedComment() == null ? "" : pWorkItem.getSignedComment();
        }
        // The first IRelevantData with a matching id decides; a non-string value gives null, which
        // leaves the code in place even if a later variable has the same id. Other elements are
        // skipped.
        for (Iterator tIter = pInputVariables == null ? Collections.EMPTY_SET.iterator() : pInputVariables.iterator();
            tIter.hasNext();) {
            Object tVariable = tIter.next();
            if (tVariable instanceof IRelevantData && pCode.equals(((IRelevantData) tVariable).getId())) {
                Object tValue = ((IRelevantData) tVariable).getValue();
                return tValue instanceof StringWorkflowRuntimeValue ? ((StringWorkflowRuntimeValue) tValue)
                    .getStringValue() : null;
            }
        }
        return null;
    }

    /**
     * The login link of pUser: an anchor showing pLoginMsg, or the message and the address; none
     * for mails without a link (DEFAULT_NOT_APPEND_URL) or written by hand (CUSTOM).
     */
    public String combineMailLoginUrl(User pUser, String pLoginMsg, Locale pLocale, boolean pHtml,
        MailFormatType pMailFormatType) {
        // Only these two formats suppress the link; any other value, null included, builds it.
        if (MailFormatType.DEFAULT_NOT_APPEND_URL.equals(pMailFormatType) || MailFormatType.CUSTOM.equals(pMailFormatType)) {
            return "";
        }
        String tUrl = webAddress() + LOGIN_PAGE + userParams(pUser, pLocale);
        return pHtml ? anchor(tUrl, pLoginMsg) : pLoginMsg + " " + tUrl;
    }

    /** An anchor to the process trace page of pUser. */
    public String combineMailTracProcUrl(User pUser, String pLoginMsg, Locale pLocale) {
        // With a null label, anchor shows the URL itself as the text.
        return anchor(traceUrl(pUser, pLocale), pLoginMsg);
    }

    /** An anchor to the page where pUser takes back work item pWorkItemOID. */
    public String combineMailRegetURL(User pUser, String pLoginMsg, String pWorkItemOID, Locale pLocale) {
        return anchor(regetUrl(pUser, pWorkItemOID, pLocale), pLoginMsg);
    }

    /** A whole HTML mail: the subject as title, the content, then the login link when given. */
    public String packageMailMessage(String pSubject, String pContent, String pLoginUrl, Locale pLocale) {
        // The page language comes from the locale, "en" when none is given. Only the subject is
        // escaped; the content and pLoginUrl go in as they are, and the link is added after two
        // breaks only when it is not blank.
        StringBuffer tRtn = new StringBuffer("<html lang=\"");
        tRtn.append(pLocale == null ? "en" : pLocale.getLanguage()).append("\"><head><meta charset=\"UTF-8\"/><title>")
            .append(StringHelper.getInstance().encodeXML(pSubject == null ? "" : pSubject))
            .append("</title></head><body>").append(pContent == null ? "" : pContent);
        if (!StringHelper.getInstance().isEmptyOrSpace(pLoginUrl)) {
            tRtn.append("<br/><br/>").append(pLoginUrl);
        }
        return tRtn.append("</body></html>").toString();
    }

    /**
     * The comments signed on the closed work items of the process, oldest first, one line each:
     * time, work item, performer and comment (HTML).
     */
    public String combineComment(ProcessInstance pProcInst, Locale pLocale) {
        List tItems = new ArrayList();
        // Only completed work items with a non-blank signed comment are kept, which also keeps the
        // sort's compareTo free of null times.
        for (Iterator tIter = pProcInst.fetchWorkItems().iterator(); tIter.hasNext();) {
            WorkItem tItem = (WorkItem) tIter.next();
            if (tItem.getCompletedTime() != null && !StringHelper.getInstance().isEmptyOrSpace(tItem.getSignedComment())) {
                tItems.add(tItem);
            }
        }
        Collections.sort(tItems, new Comparator() {
            public int compare(Object pFirst, Object pSecond) {
                return ((WorkItem) pFirst).getCompletedTime().compareTo(((WorkItem) pSecond).getCompletedTime());
            }
        });
        StringHelper tHelper = StringHelper.getInstance();
        StringBuffer tRtn = new StringBuffer();
        for (Iterator tIter = tItems.iterator(); tIter.hasNext();) {
            WorkItem tItem = (WorkItem) tIter.next();
            // One line per item: the time, then the name, performer and comment, each escaped, and
            // "<br/>". A null name prints "null"; a null performer prints nothing.
            tRtn.append(DateTimeUtil.convertLocaleDateTime(tItem.getCompletedTime(), pLocale)).append(' ')
                .append(tHelper.encodeXML(String.valueOf(tItem.getName()))).append(" - ")
                .append(tHelper.encodeXML(tItem.getPerformer() == null ? "" : tItem.getPerformer().getName()))
                .append(": ").append(tHelper.encodeXML(tItem.getSignedComment())).append("<br/>");
        }
        return tRtn.toString();
    }

    /** The instance's due date, counted from its definition's time limit when it has none yet. */
    public Timestamp calculateDueDate(ProcessInstance pProcInst) {
        // A stored due date wins; otherwise the workflow engine computes one from the OID on each
        // call, and nothing is stored here.
        if (pProcInst.getDueDate() != null) {
            return pProcInst.getDueDate();
        }
        return ServiceLocator.getInstance().getWorkflowEngineLocal().calculateDueDateForProcessInstance(
            pProcInst.getOID());
    }

    private String traceUrl(User pUser, Locale pLocale) {
        return webAddress() + TRACE_PAGE + userParams(pUser, pLocale);
    }

    private String regetUrl(User pUser, String pWorkItemOID, Locale pLocale) {
        // The work item OID is encoded and placed before the user parameters.
        return webAddress() + REGET_PAGE + "hdnWorkItemOID=" + encode(pWorkItemOID) + "&" + userParams(pUser, pLocale);
    }

    private static String userParams(User pUser, Locale pLocale) {
        // String.valueOf(Locale) gives forms like "zh_TW"; a null id is encoded as an empty value.
        return "hdnCurrentUserId=" + encode(pUser.getId()) + "&hdnLocale=" + encode(String.valueOf(pLocale));
    }

    private static String anchor(String pUrl, String pText) {
        StringHelper tHelper = StringHelper.getInstance();
        // Both href and text are XML-escaped, so "&" in the URL becomes "&amp;" inside the
        // attribute.
        return "<a href=\"" + tHelper.encodeXML(pUrl) + "\">" + tHelper.encodeXML(pText == null ? pUrl : pText)
            + "</a>";
    }

    private static String encode(String pValue) {
        try {
            // Every Java platform supports UTF-8, so the catch is not expected to run; spaces
            // become "+".
            return URLEncoder.encode(pValue == null ? "" : pValue, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Locale localeOf(User pUser) {
        return pUser == null || pUser.getLocale() == null ? Locale.US : pUser.getLocale();
    }

    /** The default workflow server's web address, with "http://" when it names no scheme. */
    private String webAddress() {
        SystemConfig tConfig;
        try {
            // Read on every call; a missing SystemConfig becomes ServiceException.
            tConfig = ServiceLocator.getInstance().getSystemCfgManagerLocal().getSystemConfigDTO();
        } catch (NotFoundException e) {
            throw new ServiceException("SystemConfig cannot be found.", e);
        }
        String tAddress = tConfig.getDefaultWorkflowServer().getWebServerAddress();
        if (tAddress == null || tAddress.trim().length() == 0) {
            throw new ServiceException("The default workflow server has no web server address.");
        }
        tAddress = tAddress.trim();
        // One trailing slash is removed so the page paths, which start with "/", do not double it;
        // "host//" keeps one slash.
        if (tAddress.endsWith("/")) {
            tAddress = tAddress.substring(0, tAddress.length() - 1);
        }
        return tAddress.indexOf("://") > 0 ? tAddress : "http://" + tAddress;
    }
}
