package com.welrivel.nana.services.schedule;

import com.welrivel.nana.domain.schedule.AbstractJob;
import com.welrivel.nana.domain.schedule.SystematicScheduler;
import com.welrivel.nana.services.engine.WorkflowEngine;
import com.welrivel.nana.services.engine.WorkflowEngineHome;
import com.welrivel.nana.util.EJBHomeFactory;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

import org.apache.commons.io.FileUtils;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.StatefulJob;
import org.quartz.Trigger;
import org.quartz.impl.StdSchedulerFactory;

/**
 * The systematic scheduler at work: {@link #startSystematicScheduler()} reads the job model of
 * SystematicScheduler (its two overtime jobs, and ${nana.home}/conf/NaNaJobs.xml when present) into
 * a Quartz scheduler of the same name; each run of a job executes this class, which hands the
 * application id the job names to the WorkflowEngine: the overtime handlers deal with overdue
 * processes and activities, any other id is run as an application definition. A job without a
 * start time is only stored, to be triggered by hand.
 */
public class SystematicJobExecutor implements StatefulJob {

    private static final NaNaLog log = NaNaLogFactory.getLog(SystematicJobExecutor.class);

    private static Scheduler scheduler;

    /** Starts the systematic scheduler once a JVM. */
    public static synchronized void startSystematicScheduler() throws Exception {
        if (scheduler != null) {
            return;
        }
        SystematicScheduler tModel = new SystematicScheduler();
        File tFile = new File(new File(System.getProperty("nana.home"), "conf"), SystematicScheduler.JOB_MAPPING_FILE);
        if (tFile.isFile()) {
            tModel.toObject(FileUtils.readFileToString(tFile, "UTF-8"));
        }
        Properties tProps = new Properties();
        tProps.setProperty(StdSchedulerFactory.PROP_SCHED_INSTANCE_NAME, tModel.getName());
        tProps.setProperty(StdSchedulerFactory.PROP_THREAD_POOL_CLASS, "org.quartz.simpl.SimpleThreadPool");
        tProps.setProperty("org.quartz.threadPool.threadCount", "2");
        tProps.setProperty(StdSchedulerFactory.PROP_JOB_STORE_CLASS, "org.quartz.simpl.RAMJobStore");
        tProps.setProperty("org.quartz.scheduler.skipUpdateCheck", "true");
        Scheduler tScheduler = new StdSchedulerFactory(tProps).getScheduler();
        for (Iterator tIter = tModel.getJobs().values().iterator(); tIter.hasNext();) {
            AbstractJob tJob = (AbstractJob) tIter.next();
            JobDetail tDetail = new JobDetail(tJob.getName(), tModel.getName(), SystematicJobExecutor.class);
            tDetail.setDescription(tJob.getDescription());
            tDetail.setDurability(true);
            tDetail.getJobDataMap().put(tJob.getName(), tJob.findValue(tJob.getName()));
            tScheduler.addJob(tDetail, true);
            Trigger tTrigger = tJob.getTrigger();
            if (tTrigger != null && tTrigger.getStartTime() != null) {
                tScheduler.scheduleJob(tTrigger);
            } else {
                log.info("Job " + tJob.getName() + " has no schedule; it runs when triggered.");
            }
        }
        tScheduler.start();
        scheduler = tScheduler;
        log.info("Scheduler " + tModel.getName() + " started with jobs " + tModel.findAllJobsName() + ".");
    }

    /** Stops the systematic scheduler, letting running jobs finish. */
    public static synchronized void shutdownSystematicScheduler() {
        if (scheduler != null) {
            try {
                scheduler.shutdown(true);
            } catch (SchedulerException e) {
                log.error("Cannot stop the systematic scheduler.", e);
            }
            scheduler = null;
        }
    }

    public void execute(JobExecutionContext pContext) throws JobExecutionException {
        String tJobName = pContext.getJobDetail().getName();
        String tAppId = pContext.getMergedJobDataMap().getString(tJobName);
        log.debug("Job " + tJobName + " runs " + tAppId + ".");
        try {
            WorkflowEngine tEngine = ((WorkflowEngineHome) EJBHomeFactory.getInstance().lookUpHome(
                WorkflowEngineHome.class, "WorkflowEngine")).create();
            if (SystematicScheduler.DEAL_OVERTIME_PROCESS_APP_ID.equals(tAppId)) {
                tEngine.dealOvertimeProcess();
            } else if (SystematicScheduler.DEAL_OVERTIME_ACTIVITY_APP_ID.equals(tAppId)) {
                tEngine.dealOvertimeActivity();
            } else {
                tEngine.executeSessionbean(tAppId, new ArrayList());
            }
        } catch (Exception e) {
            log.error("Job " + tJobName + " (" + tAppId + ") failed.", e);
            throw new JobExecutionException(e, false);
        }
    }
}
