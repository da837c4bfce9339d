package com.welrivel.nana.services.listreader;

import com.welrivel.nana.services.listreader.enumTypes.TracerRoleType;
import com.welrivel.nana.services.util.ValueListHandler;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * Common part of the list reader facade beans: the session bean life cycle, one read through a
 * list reader (a new reader per call, because a reader keeps its conditions in fields), the
 * trace list dispatch by tracer role and the paging of a list read as a whole.
 */
public abstract class AbstractListReaderFacadeBean implements SessionBean {

    private static final long serialVersionUID = 1L;

    private SessionContext ctx;
    private transient NaNaLog log;

    /**
     * One call of a list reader.
     */
    protected interface Read<T> {
        T run() throws Exception;
    }

    protected NaNaLog getLog() {
        if (log == null) {
            log = NaNaLogFactory.getLog(getClass());
        }
        return log;
    }

    public void ejbCreate() throws CreateException {
        getLog().info("Session bean " + getClass().getName() + " created.");
    }

    public void ejbRemove() {
        getLog().info("Session bean " + getClass().getName() + " removed.");
        log = null;
    }

    public void ejbActivate() throws EJBException {
        getLog().info("Session bean " + getClass().getName() + " activated.");
    }

    public void ejbPassivate() throws EJBException {
        getLog().info("Session bean " + getClass().getName() + " passivated.");
    }

    public void setSessionContext(SessionContext pContext) throws EJBException {
        this.ctx = pContext;
    }

    /**
     * Runs one read; a failure is logged, marks the transaction for rollback and goes on to the
     * caller unchanged.
     */
    protected <T> T read(String pMethodName, Read<T> pRead) throws Exception {
        try {
            return pRead.run();
        } catch (Exception e) {
            getLog().error(pMethodName + " failed: " + e.getMessage(), e);
            ctx.setRollbackOnly();
            throw e;
        }
    }

    /**
     * Reads one page of the process instances the user may trace. The role is the TracerRoleType
     * under TracerRoleType.getName() in pConditions: the monitor reads the whole list, which is
     * paged here; requester, assignee, administrator and auditor are read page by page.
     */
    protected static ListResultsTO readTraceList(int pPageSize, int pPageNo, String pUserOID,
            Map pConditions, Locale pLocale) throws Exception {
        if (pConditions == null || !(pConditions.get(TracerRoleType.getName()) instanceof TracerRoleType)) {
            throw new IllegalArgumentException("The conditions must hold a TracerRoleType under '"
                    + TracerRoleType.getName() + "'.");
        }
        TracerRoleType tRole = (TracerRoleType) pConditions.get(TracerRoleType.getName());
        if (tRole.getValue() == TracerRoleType.MONITOR_TYPE) {
            ListResultsTO tAll = new TraceableProcessInstListReader().getTraceList(pUserOID, pConditions, pLocale);
            return page(tAll.getResults(), pPageSize, pPageNo);
        }
        return new DirectTraceableProcessListReader().getTraceableProcessInstList(pPageSize, pPageNo, pUserOID,
                pConditions, pLocale);
    }

    /**
     * One page of a list read as a whole, by the rules of AbstractPageListReader: page size and
     * number from 1 up, and a page past the end falls back to the last page.
     */
    protected static ListResultsTO page(List pAll, int pPageSize, int pPageNo) {
        if (pPageSize < 1 || pPageNo < 1) {
            throw new IllegalArgumentException("Page size and page number must be 1 or more. Your values: "
                    + pPageSize + ", " + pPageNo);
        }
        int tPageNo = pPageNo;
        while (tPageNo > 1 && (long) (tPageNo - 1) * pPageSize >= pAll.size()) {
            tPageNo--;
        }
        ValueListHandler tHandler = new ValueListHandler();
        tHandler.setList(pAll);
        tHandler.setSizePerPage(pPageSize);

        ListResultsTO tResults = new ListResultsTO();
        tResults.setTotalSize(pAll.size());
        tResults.setPageNo(tPageNo);
        tResults.setPageSize(pPageSize);
        tResults.setResults(tHandler.getElementsByPage(tPageNo));
        return tResults;
    }
}
