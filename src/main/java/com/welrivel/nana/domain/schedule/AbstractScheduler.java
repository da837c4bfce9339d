/*
 * Holds a named set of jobs and Quartz calendars, each kept under its name, and turns the
 * calendars into dom4j elements and back. Adding a job links it to this scheduler before its
 * trigger is set, so a trigger's missing group and job group can fall back to this scheduler's
 * name. Removing a job also drops the calendar its trigger named once no remaining job's trigger
 * uses it. Subclasses write and read the whole schedule document and use the calendar conversions
 * here for the calendar part.
 */
package com.welrivel.nana.domain.schedule;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.dom4j.Element;
import org.dom4j.tree.DefaultElement;
import org.dom4j.tree.DefaultText;
import org.quartz.Trigger;

public abstract class AbstractScheduler implements Serializable
{

	protected String name;

	public final String getName()
	{
		return this.name;
	}

	public final void setName(String pName)
	{
		this.name = pName;
	}

	protected Map calendars = new HashMap();

	public void addCalendar(CalendarWrapper pCalendar)
	{
		// A second calendar with a name already present is ignored, so the first one stored under
		// that name stays.
		if (!this.calendars.containsKey(pCalendar.getCalendarName()))
		{
			this.calendars.put(pCalendar.getCalendarName(), pCalendar);
		}
	}

	public CalendarWrapper findCalendar(String pCanlendarName)
	{
		CalendarWrapper tCalendar = null;
		if (this.calendars.containsKey(pCanlendarName))
		{
			tCalendar = (CalendarWrapper) this.calendars.get(pCanlendarName);
		}
		return tCalendar;
	}

	/**
	 * Jobs keyed by job name; adding a job whose name is already present replaces the earlier one.
	 */
	protected Map jobs = new HashMap();

	/**
	 * Return unmodified jobs collection.
	 * 
	 * @return jobs collection.
	 */
	public final Map getJobs()
	{
		return Collections.unmodifiableMap(this.jobs);
	}

	public final Set findAllJobsName()
	{
		return this.jobs.keySet();
	}

	public void addJob(AbstractJob pJob, Trigger pTrigger)
	{
		// The scheduler is set first because setTrigger reads this scheduler's name to fill a
		// trigger's missing group and job group; in the other order a trigger without a group
		// would meet a null scheduler.
		pJob.setScheduler(this);
		pJob.setTrigger(pTrigger);
		this.jobs.put(pJob.getName(), pJob);
	}

	public void addJob(AbstractJob pJob)
	{
		// This overload keeps the job's existing trigger, so the job must already have one, and
		// the group defaults of setTrigger are not applied again.
		if (pJob.getTrigger() == null)
		{
			throw new IllegalArgumentException(
					"The argument 'pJob' object must includes a trigger object.");
		}
		pJob.setScheduler(this);
		this.jobs.put(pJob.getName(), pJob);
	}

	public AbstractJob findJob(String pJobName)
	{
		AbstractJob tJob = null;
		if (this.jobs.containsKey(pJobName))
		{
			tJob = (AbstractJob) this.jobs.get(pJobName);
		}
		return tJob;
	}

	public void removeJob(String pJobName)
	{
		if (this.jobs.containsKey(pJobName))
		{
			AbstractJob tJob = (AbstractJob) this.jobs.get(pJobName);
			// The job leaves the map before the scan below, so it never counts as a user of its
			// own calendar.
			this.jobs.remove(pJobName);

			// Remove the calendar if necessary.
			Trigger tTrigger = tJob.getTrigger();
			String tCalendarName = tTrigger.getCalendarName();
			// Null or empty calendar names, and names not registered here, leave the calendars
			// untouched.
			if (tCalendarName != null && !"".equals(tCalendarName)
					&& findCalendar(tCalendarName) != null)
			{
				// Scans every remaining job; e.g. if jobs A and B both name calendar "h", removing
				// A keeps "h" because B still refers to it, and removing B afterwards drops it.
				Collection tJobs = this.jobs.values();
				boolean tBeReferred = false;
				Iterator tJobIter = tJobs.iterator();
				while (tJobIter.hasNext())
				{
					tJob = (AbstractJob) tJobIter.next();

					if (tJob.getTrigger() != null)
					{
						if (tCalendarName.equals(tJob.getTrigger().getCalendarName()))
						{
							tBeReferred = true;
						}
					}
				}

				if (!tBeReferred)
				{
					this.calendars.remove(tCalendarName);
				}
			}
		}
	}

	/**
	 * Make all calendars of scheduler as xml fragment for file of job
	 * schedule
	 * 
	 * @param pCalendars
	 *            all calendars of scheduler
	 * @return all calendars xml fragment
	 */
	protected List toXmlElement(Map pCalendars)
	{
		// Returns an empty list when there are no calendars, otherwise one calendar element per
		// entry in the map's iteration order, which a HashMap does not fix.
		List tCalendarElements = new ArrayList();
		Set tCalendars = pCalendars.keySet();
		if (!tCalendars.isEmpty())
		{
			Iterator tCalendarIter = tCalendars.iterator();
			while (tCalendarIter.hasNext())
			{
				String tCalendarName = (String) tCalendarIter.next();
				CalendarWrapper tCalendar = (CalendarWrapper) pCalendars.get(tCalendarName);

				Element tCalendarElement = new DefaultElement("calendar");
				tCalendarElement.addAttribute("class-name", tCalendar.getCalendar().getClass()
						.getName());
				// Top-level calendars are written with replace set to true, and toObject sets
				// replace to true again when reading them back.
				tCalendarElement.addAttribute("replace", "true");
				// add name
				Element tCalendarNameElement = new DefaultElement("name");
				tCalendarNameElement.add(new DefaultText(tCalendarName));
				tCalendarElement.add(tCalendarNameElement);

				// add description
				Element tCalendarDescElement = new DefaultElement("description");
				tCalendarDescElement.add(new DefaultText(tCalendar.getDescription()));
				tCalendarElement.add(tCalendarDescElement);

				// The base chain is written as nested elements, e.g. A based on B based on C
				// becomes calendar A containing base-calendar B containing base-calendar C.
				if (tCalendar.getBaseCalendar() != null)
				{
					tCalendarElement.add(toXmlElement(tCalendar.getBaseCalendarWrapper()));
				}

				tCalendarElements.add(tCalendarElement);
			}
		}

		return tCalendarElements;
	}

	/**
	 * Writes one level of the base chain and recurses for its own base; unlike a top-level
	 * calendar, no replace attribute is written.
	 */
	private Element toXmlElement(CalendarWrapper pCalendar)
	{
		Element tBaseCalendarElement = new DefaultElement("base-calendar");
		tBaseCalendarElement.addAttribute("class-name", pCalendar.getCalendar().getClass()
				.getName());

		// add name
		Element tCalendarNameElement = new DefaultElement("name");
		tCalendarNameElement.add(new DefaultText(pCalendar.getCalendarName()));
		tBaseCalendarElement.add(tCalendarNameElement);

		// add description
		Element tCalendarDescElement = new DefaultElement("description");
		tCalendarDescElement.add(new DefaultText(pCalendar.getDescription()));
		tBaseCalendarElement.add(tCalendarDescElement);

		if (pCalendar.getBaseCalendar() != null)
		{
			tBaseCalendarElement.add(toXmlElement(pCalendar.getBaseCalendarWrapper()));
		}

		return tBaseCalendarElement;
	}

	/**
	 * Make the calendar xml fragments of scheduler as calendar objects
	 * 
	 * @param pCalendarElements
	 *            the calendar xml fragments of scheduler
	 * @return calendars keyed by calendar name
	 */
	protected Map toObject(List pCalendarElements) throws Exception
	{
		// Each element needs name and description children, since dom4j's element returns null for
		// a missing child and getTextTrim would then throw. A later element with the same name
		// overwrites an earlier one in the result.
		Map tCalendars = new HashMap();
		for (int i = 0; i < pCalendarElements.size(); i++)
		{
			Element tCalendarElement = (Element) pCalendarElements.get(i);
			CalendarWrapper tCalendarWrapper = new CalendarWrapper();

			String tCalendarClassName = tCalendarElement.attributeValue("class-name");
			// The class name is set before any base calendar is attached, because
			// CalendarWrapper.setBaseCalendar links the base onto the calendar this bundle builds
			// from that class name.
			tCalendarWrapper.setClassName(tCalendarClassName);
			tCalendarWrapper.setReplace(true);

			String tCalendarName = tCalendarElement.element("name").getTextTrim();
			tCalendarWrapper.setCalendarName(tCalendarName);

			String tCalendarDesc = tCalendarElement.element("description").getTextTrim();
			tCalendarWrapper.setDescription(tCalendarDesc);

			Element tBaseCalendarElement = tCalendarElement.element("base-calendar");
			if (tBaseCalendarElement != null)
			{
				// Recursion rebuilds the nested chain in the order it was written.
				tCalendarWrapper.setBaseCalendar(toObject(tBaseCalendarElement));
			}

			tCalendars.put(tCalendarName, tCalendarWrapper);
		}

		return tCalendars;
	}

	/**
	 * Reads one base level and recurses for deeper ones; replace is not set at this level.
	 */
	private CalendarWrapper toObject(Element pBaseCalendarElement) throws Exception
	{
		CalendarWrapper tBaseCalendarWrapper = new CalendarWrapper();

		String tBaseCalendarClassName = pBaseCalendarElement.attributeValue("class-name");
		tBaseCalendarWrapper.setClassName(tBaseCalendarClassName);

		// set name
		String tBaseCalendarName = pBaseCalendarElement.element("name").getTextTrim();
		tBaseCalendarWrapper.setCalendarName(tBaseCalendarName);

		// set description
		String tBaseCalendarDesc = pBaseCalendarElement.element("description").getTextTrim();
		tBaseCalendarWrapper.setDescription(tBaseCalendarDesc);

		Element tNestedCalendarElement = pBaseCalendarElement.element("base-calendar");
		if (tNestedCalendarElement != null)
		{
			tBaseCalendarWrapper.setBaseCalendar(toObject(tNestedCalendarElement));
		}

		return tBaseCalendarWrapper;
	}

	/**
	 * Make current scheduler as xml document
	 * 
	 * @return the scheduler xml document
	 */
	public abstract String toXmlDoc();

	public abstract void toObject(String pXmlDoc) throws Exception;
}
