package com.welrivel.nana.services.schedule;

import com.welrivel.nana.services.engine.WorkflowEngineHome;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.util.EJBHomeFactory;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.List;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * Session bean TimerFacade: runs an application definition now, as a timer does when it is due
 * (WorkflowEngine.executeSessionbean).
 */
public class TimerFacadeBean implements SessionBean {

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
     * Runs application pAppDefID with the values of its formal parameters, in their order.
     *
     * @throws NotFoundException when no application definition has the id
     */
    public void executeApp(String pAppDefID, List pParameterValue) throws NotFoundException {
        getLog().info("Execute application " + pAppDefID + " with " + pParameterValue);
        try {
            ((WorkflowEngineHome) EJBHomeFactory.getInstance().lookUpHome(WorkflowEngineHome.class,
                "WorkflowEngine")).create().executeSessionbean(pAppDefID, pParameterValue);
        } catch (NotFoundException e) {
            ctx.setRollbackOnly();
            throw e;
        } catch (Exception e) {
            throw new ServiceException("Fail to execute application " + pAppDefID + ".", e);
        }
    }
}
