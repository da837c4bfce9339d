package com.welrivel.nana.services.schedule;

import com.welrivel.nana.domain.DomainException;
import com.welrivel.nana.domain.workflow_engine.schedule.TimerWorkSchedule;
import com.welrivel.nana.services.ServiceLocator;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.Iterator;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;

/**
 * Session bean TimerWorkHandler (remote and local view): starts and cancels the java.util.Timer
 * jobs of SingletonTimer. The system configuration's timer work schedules run their application
 * definitions (TimerWork, under the schedule's OID); a single TimerWork can be started under an id
 * of its own. The JNDI entry by which a TimerWork keeps its running state is bound Idle first.
 */
public class TimerWorkHandlerBean implements SessionBean {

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
     * Starts a timer for each timer work schedule of the system configuration that has none yet.
     * The schedule's parameter values ("~~" separated) are handed to the TimerWork comma separated
     * (none when it has none).
     */
    public void startAllTimerWorkSchedule() throws ServiceException {
        for (Iterator tIter = schedules().iterator(); tIter.hasNext();) {
            TimerWorkSchedule tSchedule = (TimerWorkSchedule) tIter.next();
            StringBuffer tParams = new StringBuffer();
            for (Iterator tValues = tSchedule.getParams().iterator(); tValues.hasNext();) {
                tParams.append(tParams.length() == 0 ? "" : ",").append(tValues.next());
            }
            startTimerWorkSchedule(tSchedule.getOID(), new TimerWork(tSchedule.getApplicationDefinitionId(),
                tSchedule.getParams().isEmpty() ? null : tParams.toString()), tSchedule.getFirstTime(),
                tSchedule.getPeriod());
        }
        SingletonTimer.getInstance().setStartUp(true);
    }

    /** Cancels the timers of the system configuration's schedules that are running. */
    public void cancelAllTimerWorkSchedule() throws ServiceException {
        for (Iterator tIter = schedules().iterator(); tIter.hasNext();) {
            String tId = ((TimerWorkSchedule) tIter.next()).getOID();
            try {
                cancelTimerWorkSchedule(tId);
            } catch (NotFoundException e) {
                getLog().debug("Timer work schedule " + tId + " was not running.");
            }
        }
        SingletonTimer.getInstance().setStartUp(false);
    }

    /**
     * Runs pTimerWork at pFirstTime (when null, at once: a second from now, so that SingletonTimer
     * still sees it as to come), then every pPeriod milliseconds (once when pPeriod is 0), unless a
     * timer pId runs already.
     */
    public void startTimerWorkSchedule(String pId, TimerWork pTimerWork, Timestamp pFirstTime, long pPeriod)
        throws ServiceException {
        if (pTimerWork.getAppId() != null) {
            String tName = TimerWork.TIMER_WORK_STATE_JNDI_PREFIX + pTimerWork.getAppId();
            try {
                Context tContext = new InitialContext();
                try {
                    tContext.lookup(tName);
                } catch (NameNotFoundException e) {
                    tContext.bind(tName, TimerWork.TIMER_WORK_IN_IDLE_STATE);
                } finally {
                    tContext.close();
                }
            } catch (NamingException e) {
                throw new ServiceException("Cannot bind the state of timer work " + tName + ".", e);
            }
        }
        try {
            SingletonTimer.getInstance().startTimer(pId, pTimerWork,
                pFirstTime == null ? new Timestamp(System.currentTimeMillis() + 1000) : pFirstTime, pPeriod);
        } catch (DomainException e) {
            throw new ServiceException("Cannot start timer " + pId + ".", e);
        }
    }

    public void cancelTimerWorkSchedule(String pId) throws NotFoundException {
        try {
            SingletonTimer.getInstance().cancelTimer(pId);
        } catch (com.welrivel.nana.domain.NotFoundException e) {
            throw new NotFoundException("No timer " + pId + " is running.", e);
        }
    }

    private Collection schedules() {
        try {
            return ServiceLocator.getInstance().getSystemCfgManagerLocal().getSystemConfigDTO().getTimerWorkSchedules();
        } catch (NotFoundException e) {
            throw new ServiceException("The system configuration cannot be found.", e);
        }
    }
}
