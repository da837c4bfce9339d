package com.welrivel.nana.services.engine.orgAnalyze;

import com.welrivel.nana.domain.SystemConfig;
import com.welrivel.nana.domain.organization.User;
import com.welrivel.nana.domain.util.DateTimeUtil;
import com.welrivel.nana.persistence.JDBCReadingHelper;
import com.welrivel.nana.persistence.LockType;
import com.welrivel.nana.persistence.ObjectNotFoundException;
import com.welrivel.nana.persistence.PersistenceException;
import com.welrivel.nana.persistence.PersistentObjectHelper;
import com.welrivel.nana.services.ServiceLocator;
import com.welrivel.nana.services.event.QueueHelper;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.util.MailDTO;
import com.welrivel.nana.util.StringHelper;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * Session bean OrgAnalyzeManager (remote and local view): checks the organization for
 * inconsistencies and mails the findings to the system administrator. A user counts as present
 * unless his leave or intermission date has come (User.isLeave). Checked are the organization
 * units (manager, super unit), the groups' members, the holders and units of functions, titles and
 * roles, the users (one main function each), the personal relation men and the administrator.
 */
public class OrgAnalyzeManagerBean implements SessionBean {

    private static final long serialVersionUID = 1L;

    /** The present user p; each '?' takes the time of the analysis. */
    private static final String PRESENT =
        "(p.leaveDate IS NULL OR p.leaveDate > ?) AND (p.intermissionDate IS NULL OR p.intermissionDate > ?)";

    private static final String NO_PRESENT = " NOT EXISTS (SELECT 1 FROM Users p WHERE p.OID = %s AND " + PRESENT
        + ")";

    /** Each check: the section it belongs to, the finding, a query giving the id and name of each case. */
    private static final String[][] CHECKS = {
        { "Organization units", "manager is missing or has left",
            "SELECT u.id, u.organizationUnitName FROM OrganizationUnit u WHERE u.managerOID IS NOT NULL AND"
                + String.format(NO_PRESENT, "u.managerOID") },
        { "Organization units", "super unit is missing",
            "SELECT u.id, u.organizationUnitName FROM OrganizationUnit u WHERE u.superUnitOID IS NOT NULL AND NOT EXISTS"
                + " (SELECT 1 FROM OrganizationUnit s WHERE s.OID = u.superUnitOID)" },
        { "Groups", "has a member who is missing or has left",
            "SELECT g.id, COALESCE(x.id, m.UserOID) FROM Groups g JOIN Group_User m ON m.GroupOID = g.OID"
                + " LEFT JOIN Users x ON x.OID = m.UserOID WHERE" + String.format(NO_PRESENT, "m.UserOID") },
        holderCheck("Functions", "Functions", "occupantOID"),
        unitCheck("Functions", "Functions", "occupantOID"),
        holderCheck("Titles", "Title", "occupantOID"),
        unitCheck("Titles", "Title", "occupantOID"),
        holderCheck("Roles", "Role", "actorOID"),
        unitCheck("Roles", "Role", "actorOID"),
        { "Users", "has no main function (belongs to no organization unit)",
            "SELECT p.id, p.userName FROM Users p WHERE " + PRESENT + " AND p.OID <> '" + User.SYSTEM_ADMINISTRATOR_OID
                + "' AND NOT EXISTS (SELECT 1 FROM Functions f WHERE f.occupantOID = p.OID AND f.isMain = 1)" },
        { "Users", "has more than one main function",
            "SELECT p.id, p.userName FROM Users p WHERE"
                + " (SELECT COUNT(*) FROM Functions f WHERE f.occupantOID = p.OID AND f.isMain = 1) > 1" },
        { "Personal relation men", "relation man is missing or has left",
            "SELECT COALESCE(w.id, r.ownerOID), r.relationshipName FROM Relationship r LEFT JOIN Users w"
                + " ON w.OID = r.ownerOID WHERE r.relationalManOID IS NOT NULL AND"
                + String.format(NO_PRESENT, "r.relationalManOID") } };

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

    /** A holder of a function, title or role who is missing or has left. */
    private static String[] holderCheck(String pSection, String pTable, String pHolder) {
        return new String[] { pSection, "holder is missing or has left",
            "SELECT COALESCE(x.id, t." + pHolder + "), COALESCE(o.id, t.organizationUnitOID) FROM " + pTable
                + " t LEFT JOIN Users x ON x.OID = t." + pHolder + " LEFT JOIN OrganizationUnit o ON o.OID ="
                + " t.organizationUnitOID WHERE" + String.format(NO_PRESENT, "t." + pHolder) };
    }

    /** A function, title or role of an organization unit that is missing. */
    private static String[] unitCheck(String pSection, String pTable, String pHolder) {
        return new String[] { pSection, "organization unit is missing",
            "SELECT COALESCE(x.id, t." + pHolder + "), t.organizationUnitOID FROM " + pTable + " t LEFT JOIN Users x"
                + " ON x.OID = t." + pHolder + " WHERE NOT EXISTS (SELECT 1 FROM OrganizationUnit o WHERE o.OID ="
                + " t.organizationUnitOID)" };
    }

    /**
     * Runs the checks and mails the findings to the administrator (from the default sender).
     *
     * @throws NotFoundException when there is no administrator or no SystemConfig
     * @throws ServiceException when the administrator has no mail address
     */
    public void orgAnalyze() throws NotFoundException {
        User tAdmin;
        try {
            tAdmin = (User) new PersistentObjectHelper().findByPrimaryKey(User.class, User.SYSTEM_ADMINISTRATOR_OID,
                LockType.NOLOCK);
        } catch (ObjectNotFoundException e) {
            throw new NotFoundException("The system administrator cannot be found.", e);
        } catch (PersistenceException e) {
            throw new ServiceException(e);
        }
        SystemConfig tConfig = ServiceLocator.getInstance().getSystemCfgManagerLocal().getSystemConfigDTO();
        Timestamp tNow = DateTimeUtil.getGMTNow();
        List tFindings = new ArrayList();
        for (int i = 0; i < CHECKS.length; i++) {
            for (String[] tCase : query(CHECKS[i][2], tNow)) {
                tFindings.add(new String[] { CHECKS[i][0], tCase[0] + " (" + tCase[1] + "): " + CHECKS[i][1] });
            }
        }
        if (tAdmin.isLeave()) {
            tFindings.add(new String[] { "System", "the administrator " + tAdmin.getId() + " has left" });
        }
        if (StringHelper.getInstance().isEmptyOrSpace(tAdmin.getMailAddress())) {
            throw new ServiceException("The administrator " + tAdmin.getId() + " has no mail address, "
                + tFindings.size() + " findings cannot be mailed.");
        }
        String tSubject = "Organization analysis: " + tFindings.size() + " finding(s)";
        new QueueHelper().sendMailMessage(new ArrayList(Collections.singletonList(new MailDTO(tSubject,
            report(tSubject, tFindings), tAdmin.getMailAddress(), tConfig.getDefaultSender()))));
        getLog().info(tSubject + ", mailed to " + tAdmin.getMailAddress());
    }

    /** The findings as HTML, grouped by section in the order of the checks. */
    private String report(String pTitle, List pFindings) {
        StringHelper tHelper = StringHelper.getInstance();
        StringBuffer tRtn = new StringBuffer("<html><body><h2>").append(tHelper.encodeXML(pTitle)).append("</h2>");
        String tSection = null;
        for (int i = 0; i < pFindings.size(); i++) {
            String[] tFinding = (String[]) pFindings.get(i);
            if (!tFinding[0].equals(tSection)) {
                tRtn.append(tSection == null ? "" : "</ul>").append("<h3>").append(tFinding[0]).append("</h3><ul>");
                tSection = tFinding[0];
            }
            tRtn.append("<li>").append(tHelper.encodeXML(tFinding[1])).append("</li>");
        }
        return tRtn.append(tSection == null ? "<p>No inconsistency found.</p>" : "</ul>").append("</body></html>")
            .toString();
    }

    /** The two columns of each row; every parameter takes pNow. */
    private List<String[]> query(String pSQL, Timestamp pNow) {
        List<String[]> tRtn = new ArrayList<String[]>();
        JDBCReadingHelper tHelper = new JDBCReadingHelper();
        try {
            PreparedStatement tStmt = tHelper.createPrepareStatement(pSQL + " ORDER BY 1");
            for (int i = 1, tAt = pSQL.indexOf('?'); tAt >= 0; i++, tAt = pSQL.indexOf('?', tAt + 1)) {
                tStmt.setTimestamp(i, pNow);
            }
            ResultSet tRS = tStmt.executeQuery();
            while (tRS.next()) {
                tRtn.add(new String[] { tRS.getString(1), tRS.getString(2) });
            }
            tRS.close();
        } catch (Exception e) {
            throw new ServiceException("Fail to analyze the organization: " + pSQL, e);
        } finally {
            tHelper.releaseResource();
        }
        return tRtn;
    }
}
