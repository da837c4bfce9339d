package com.welrivel.nana.services.schedule;

import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.services.util.NativeHelper;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * Session bean NativeCmdExecutor (remote and local view): runs a command of the operating system
 * through NativeHelper and answers what it printed.
 */
public class NativeCmdExecutorBean implements SessionBean {

    private static final long serialVersionUID = 1L;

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

    /**
     * The lines the command printed (its error output when it printed nothing else).
     *
     * @throws ServiceException when no command is given
     */
    public String executeCmd(String pCmd) {
        if (pCmd == null || pCmd.trim().length() == 0) {
            throw new ServiceException("No command to execute.");
        }
        getLog().info("Execute command: " + pCmd);
        return NativeHelper.getInstance().exeCMD(pCmd);
    }
}
