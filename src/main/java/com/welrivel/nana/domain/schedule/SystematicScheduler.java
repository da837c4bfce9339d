/*
 * Defines the system-level scheduler that owns the two overtime-handling jobs and converts itself
 * to and from a Quartz 1.5 job-scheduling XML document. Construction registers one SystematicJob
 * with a SimpleTrigger for each entry of the static job-to-handler map. toXmlDoc then writes the
 * inherited calendars and jobs under a quartz root element, and toObject rebuilds them from such
 * XML. The private helpers and main form a round trip: build a scheduler, tune its triggers, write
 * XML to the working directory, parse it into a fresh scheduler and write it out again.
 */
package com.welrivel.nana.domain.schedule;

import com.welrivel.nana.util.Dom4jUtil;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.io.SAXReader;
import org.dom4j.tree.DefaultElement;
import org.dom4j.tree.DefaultNamespace;
import org.quartz.SimpleTrigger;
import org.quartz.Trigger;
import org.quartz.impl.calendar.AnnualCalendar;
import org.quartz.impl.calendar.HolidayCalendar;
import org.quartz.impl.calendar.WeeklyCalendar;
import org.xml.sax.EntityResolver;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Scheduler which provides system level jobs - deal with overtime processes and activities.
 */

public class SystematicScheduler extends AbstractScheduler {

    public final static String JOB_MAPPING_FILE = "NaNaJobs.xml";

    /**
     * The default scheduler name is defined here
     */
    public final static String DEFAULT_NAME = "SystemScheduler";

    /**
     * Name of job(systematic) which handle overtime processes
     */
    public static String DEAL_OVERTIME_PROCESS_JOB_NAME = "DealOvertimeProcessJob";

    /**
     * Default name of simple trigger which trigger above job
     */
    public static String PROCESS_JOB_TRIGGER_NAME = "ProcessJobTrigger";

    /**
     * Name of job(systematic) which handle overtime activities
     */
    public static String DEAL_OVERTIME_ACTIVITY_JOB_NAME = "DealOvertimeActivityJob";

    /**
     * Default name of simple trigger which trigger above job
     */
    public static String ACTIVITY_JOB_TRIGGER_NAME = "ActivityJobTrigger";

    /**
     * Handler ID that the constructor registers as the entry of the overtime-process job.
     */
    public static String DEAL_OVERTIME_PROCESS_APP_ID = "DealOvertimeProcessHandler";

    public static String DEAL_OVERTIME_ACTIVITY_APP_ID = "DealOvertimeActivityHandler";

    /**
     * Maps each default job name to its handler ID; the constructor creates exactly one job per
     * key, so adding a key here adds a default job.
     */
    protected static HashMap defaultJobAppIds = new HashMap();

    /**
     * Maps each default job name to its trigger name; it needs a key for every key of
     * defaultJobAppIds, otherwise the constructor passes a null trigger name.
     */
    protected static HashMap defaultJobTriggerNames;

    static {
        // Static initializers run in textual order, so the name constants above are already
        // assigned when these entries are built.
        defaultJobAppIds.put(DEAL_OVERTIME_PROCESS_JOB_NAME, DEAL_OVERTIME_PROCESS_APP_ID);
        defaultJobAppIds.put(DEAL_OVERTIME_ACTIVITY_JOB_NAME, DEAL_OVERTIME_ACTIVITY_APP_ID);

        defaultJobTriggerNames = new HashMap();
        defaultJobTriggerNames.put(DEAL_OVERTIME_PROCESS_JOB_NAME, PROCESS_JOB_TRIGGER_NAME);
        defaultJobTriggerNames.put(DEAL_OVERTIME_ACTIVITY_JOB_NAME, ACTIVITY_JOB_TRIGGER_NAME);
    }

    /**
     * Every instance starts with the default jobs, so a scheduler later filled by toObject already
     * holds them before any parsed jobs are added.
     */
    public SystematicScheduler() {
        this.name = DEFAULT_NAME;
        try {
            // HashMap iteration order is unspecified, so the order in which the default jobs are
            // added is not fixed.
            Iterator tDefaultJobIdIter = defaultJobAppIds.keySet().iterator();
            while (tDefaultJobIdIter.hasNext()) {
                String tDefaultJobName = (String)tDefaultJobIdIter.next();
                String tDefaultAppId = (String)defaultJobAppIds.get(tDefaultJobName);
                SystematicJob tJob = new SystematicJob(tDefaultJobName);
                tJob.setScheduler(this);
                // The job name is also used as the entry key and is mapped to the handler ID from
                // defaultJobAppIds.
                tJob.addEntry(tDefaultJobName, tDefaultAppId);
                // Only the trigger's name is set here; start time, end time and repeat settings
                // keep SimpleTrigger defaults until a caller such as constructXml fills them in.
                Trigger tTrigger = new SimpleTrigger();
                String tDefaultTriggerName = (String)defaultJobTriggerNames.get(tDefaultJobName);
                tTrigger.setName(tDefaultTriggerName);
                this.addJob(tJob, tTrigger);
            }
        }
        catch (Throwable e) {
            // Any failure is printed and swallowed, so construction still completes and the
            // scheduler keeps whatever jobs were added before the failure.
            e.printStackTrace();
        }
    }

    @Override
    public String toXmlDoc() {

        // Create scheduler XML document
        Document tSchedulerDoc = DocumentHelper.createDocument();
        // The declared encoding matches the UTF-8 that constructXml and main use when writing the
        // returned string to disk.
        tSchedulerDoc.setXMLEncoding("UTF-8");

        // Entity resolver for the job scheduling data DTD
        EntityResolver tEntityResolver = new DefaultHandler();
        try {
            // DefaultHandler.resolveEntity returns null, and that result is ignored here; the same
            // handler is then attached to the document.
            tEntityResolver.resolveEntity("http://www.opensymphony.com/quartz/xml/job_scheduling_data_1_5.xsd",
                "http://www.opensymphony.com/quartz/xml/job_scheduling_data_1_5.dtd");
            tSchedulerDoc.setEntityResolver(tEntityResolver);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // Root element - quartz
        Element tSchedulerElement = new DefaultElement("quartz");
        tSchedulerDoc.add(tSchedulerElement);

        // Namespace
        Namespace tNamespace = new DefaultNamespace("", "http://www.opensymphony.com/quartz/JobSchedulingData");
        // A namespace with an empty prefix makes the Quartz job-scheduling namespace the default
        // namespace of the root element.
        tSchedulerElement.add(tNamespace);

        // Attributes
        tSchedulerElement.addAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
        // The schemaLocation value is a namespace URI and a schema location joined by a single
        // space, the pair form XML Schema expects.
        StringBuffer tSchemaLocationBuf = new StringBuffer();
        tSchemaLocationBuf.append("http://www.opensymphony.com/quartz/JobSchedulingData").append(' ');
        tSchemaLocationBuf.append("http://www.opensymphony.com/quartz/xml/job_scheduling_data_1_5.xsd");
        tSchedulerElement.addAttribute("xsi:schemaLocation", tSchemaLocationBuf.toString());
        tSchedulerElement.addAttribute("version", "1.5");

        // Calendars
        List tCalendarElements = super.toXmlElement(this.calendars);
        for (int i = 0; i < tCalendarElements.size(); i++) {
            Element tCalendarElement = (Element)tCalendarElements.get(i);
            tSchedulerElement.add(tCalendarElement);
        }

        // Jobs
        Collection tJobs = this.jobs.values();
        for (Iterator tJobIter = tJobs.iterator(); tJobIter.hasNext();) {
            AbstractJob tJob = (AbstractJob)tJobIter.next();
            tSchedulerElement.add(tJob.toXmlElement());
        }

        String tScheduleXml = null;
        try {
            // If pretty printing throws IOException, the compact dom4j serialization is returned
            // instead, so that failure does not produce null.
            tScheduleXml = Dom4jUtil.toPrettyXml(tSchedulerDoc); // format for human's reading
        }
        catch (IOException e) {
            tScheduleXml = tSchedulerDoc.asXML();
        }
        return tScheduleXml;
    }

    @Override
    public void toObject(String pXmlDoc) throws Exception {

        // Parse document without resolving external entities
        SAXReader tReader = new SAXReader();
        // External general and parameter entities and external DTD loading are all switched off,
        // so parsing reads only the given string.
        tReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        tReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        tReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        Document tSchedulerDoc = tReader.read(new StringReader(pXmlDoc));

        // Get root element
        Element tSchedulerElement = tSchedulerDoc.getRootElement();

        // Calendars
        List tCalendarElements = tSchedulerElement.elements("calendar");
        // Parsed calendars replace the current calendar collection entirely, while each parsed job
        // below goes through addJob alongside the jobs already registered.
        this.calendars = super.toObject(tCalendarElements);

        // Jobs
        List tJobElements = tSchedulerElement.elements("job");
        AbstractJob tJob = null;
        for (int i = 0; i < tJobElements.size(); i++) {
            Element tJobElement = (Element)tJobElements.get(i);
            // Each job is created with a name built from its position (the third job element gets
            // FakeJobName_2) before its element is read into it.
            tJob = new SystematicJob("FakeJobName_" + i);
            tJob.toObject(tJobElement);
            this.addJob(tJob);
        }
    }

    /**
     * Builds a sample scheduler and writes it as UTF-8 XML to the given path: first a chain of
     * three calendars, then a name, description and schedule for each job's trigger.
     */
    private static void constructXml(String pXmlFilePath) throws Exception {
        AbstractScheduler tScheduler = new SystematicScheduler();

        // 1.Set calendars
        CalendarWrapper tHolidayCalendar = new CalendarWrapper();
        tHolidayCalendar.setClassName(HolidayCalendar.class.getName());
        tHolidayCalendar.setCalendarName("holidayCalendar");
        tHolidayCalendar.setDescription("HolidayCalendar");

        CalendarWrapper tWeeklyCalendar = new CalendarWrapper();
        tWeeklyCalendar.setClassName(WeeklyCalendar.class.getName());
        tWeeklyCalendar.setCalendarName("weeklyCalendar");
        tWeeklyCalendar.setDescription("WeeklyCalendar");
        // The calendars are chained holiday over weekly over annual through setBaseCalendar; only
        // the holiday calendar is added to the scheduler, so the other two are reached only
        // through it.
        tHolidayCalendar.setBaseCalendar(tWeeklyCalendar);

        CalendarWrapper tAnnualCalendar = new CalendarWrapper();
        tAnnualCalendar.setClassName(AnnualCalendar.class.getName());
        tAnnualCalendar.setCalendarName("annualCalendar");
        tAnnualCalendar.setDescription("AnnualCalendar");
        tWeeklyCalendar.setBaseCalendar(tAnnualCalendar);

        tScheduler.addCalendar(tHolidayCalendar);

        // 2.Customize jobs
        Set tJobsName = tScheduler.findAllJobsName();

        for (Iterator tJobsNameIter = tJobsName.iterator(); tJobsNameIter.hasNext();) {
            String tJobName = (String)tJobsNameIter.next();
            AbstractJob tJob = tScheduler.findJob(tJobName);

            // A job whose name matches neither constant keeps these empty strings as its trigger
            // name and description.
            String tTriggerDesc = "";
            String tTriggerName = "";
            if (tJobName.equals(SystematicScheduler.DEAL_OVERTIME_PROCESS_JOB_NAME)) {
                tJob.setDescription("Handle all overtime process instances inside workflow engine via EJB delegate.");
                tTriggerName = "ProcessJobTrigger";
                tTriggerDesc = "Regularly triggering a systematic job which handle all overtime process instances.";

            }
            else if (tJobName.equals(SystematicScheduler.DEAL_OVERTIME_ACTIVITY_JOB_NAME)) {
                tJob.setDescription("Handle all overtime activity instances inside workflow engine via EJB delegate.");
                tTriggerName = "ActivityJobTrigger";
                tTriggerDesc = "Regularly triggering a systematic job which handle all overtime activity instances.";
            }

            // Set trigger name and description
            Trigger tTrigger = tJob.getTrigger();
            tTrigger.setName(tTriggerName);
            tTrigger.setDescription(tTriggerDesc);

            // Schedule trigger
            SimpleTrigger tSimpleTrigger = (SimpleTrigger)tTrigger;
            tSimpleTrigger.setStartTime(new Date());
            Calendar tCalendar = Calendar.getInstance();
            tCalendar.setTime(new Date());
            // Calendar is lenient by default, so a minute value past 59 rolls into the next hour;
            // for example, 10:58 becomes 11:03.
            tCalendar.set(Calendar.MINUTE, tCalendar.get(Calendar.MINUTE) + 5); // end the trigger in 5 minutes
            tSimpleTrigger.setEndTime(tCalendar.getTime());
            // Ten repeats at 5000 ms each give 11 firings spread over 50 seconds, well before the
            // five-minute end time.
            tSimpleTrigger.setRepeatCount(10);
            tSimpleTrigger.setRepeatInterval(5000L);
        }

        // 3.Generate XML
        String tSchedulerDocStr = tScheduler.toXmlDoc();
        FileUtils.writeStringToFile(new File(pXmlFilePath), tSchedulerDocStr, "UTF-8");
    }

    /**
     * Reads the file as UTF-8 and loads it into a new scheduler, which also carries the default
     * jobs from its constructor.
     */
    private static AbstractScheduler constructScheduler(String pXmlFilePath) throws Exception {
        AbstractScheduler tScheduler = null;
        // Read from XML file
        String tJobsXmlDoc = FileUtils.readFileToString(new File(pXmlFilePath), "UTF-8");

        // Org.dom4j operation
        tScheduler = new SystematicScheduler();
        tScheduler.toObject(tJobsXmlDoc);
        return tScheduler;
    }

    /**
     * Round-trips the schedule through two files in the working directory, so comparing
     * NaNaTestJobs.xml with NaNaTestJobs1.xml shows what toObject followed by toXmlDoc keeps.
     */
    public static void main(String[] args) throws Exception {
        String tWorkingDirPath = System.getProperty("user.dir");
        System.out.println(tWorkingDirPath);
        String tTestingXmlFilePath = tWorkingDirPath + "/NaNaTestJobs.xml";
        constructXml(tTestingXmlFilePath);

        AbstractScheduler tScheduler = constructScheduler(tTestingXmlFilePath);
        String pAnotherFilePath = tWorkingDirPath + "/NaNaTestJobs1.xml";
        FileUtils.writeStringToFile(new File(pAnotherFilePath), tScheduler.toXmlDoc(), "UTF-8");
    }
}
