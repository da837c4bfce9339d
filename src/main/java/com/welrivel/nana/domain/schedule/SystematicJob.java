/*
 * Writes a job, its data entries and its Quartz trigger as one dom4j job element holding a
 * job-detail part and an optional trigger part, and rebuilds name, description, entries and
 * trigger from such an element. Both group values in the output come from the scheduler's name, so
 * the job must belong to a scheduler before it is written. Start and end times use XSD_DATE_FORMAT
 * in both directions. Entry values are written with toString and read back as trimmed strings, so
 * a non-string value returns as a string.
 */
package com.welrivel.nana.domain.schedule;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.dom4j.Element;
import org.dom4j.tree.DefaultElement;
import org.quartz.CronTrigger;
import org.quartz.SimpleTrigger;

public class SystematicJob extends AbstractJob
{

	public SystematicJob(String pName)
	{
		super(pName);
	}

	/**
	 * No zone and no milliseconds in the pattern: times go through the JVM's default time zone,
	 * and a start time 500 ms past a second reads back with 0 ms.
	 */
	protected static final String XSD_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

	protected static final String DTD_DATE_FORMAT = "yyyy-MM-dd hh:mm:ss a";

	public Element toXmlElement()
	{
		Element tJobElement = new DefaultElement("job");

		Element tJobDetailElement = new DefaultElement("job-detail");
		tJobElement.add(tJobDetailElement);

		// add name
		Element tJobNameElement = new DefaultElement("name");
		tJobNameElement.addText(this.getName());
		tJobDetailElement.add(tJobNameElement);

		// add group
		Element tJobGroupElement = new DefaultElement("group");
		// The group is the scheduler's name, not the trigger's job group, so this.scheduler must
		// be set (addJob does so) before this method runs.
		tJobGroupElement.addText(this.scheduler.getName());
		tJobDetailElement.add(tJobGroupElement);

		// add description
		Element tJobDescElement = new DefaultElement("description");
		tJobDescElement.addText(this.getDescription());
		tJobDetailElement.add(tJobDescElement);

		// add volatility
		Element tVolatilityElement = new DefaultElement("volatility");
		// Volatility, durability and recover are always written as false; toObject does not read
		// them back.
		tVolatilityElement.addText("false");
		tJobDetailElement.add(tVolatilityElement);

		// add durability
		Element tDurabilityElement = new DefaultElement("durability");
		tDurabilityElement.addText("false");
		tJobDetailElement.add(tDurabilityElement);

		// add recover
		Element tRecoverElement = new DefaultElement("recover");
		tRecoverElement.addText("false");
		tJobDetailElement.add(tRecoverElement);

		// add job-data-map
		Element tJobDataMapElement = new DefaultElement("job-data-map");
		tJobDataMapElement.addAttribute("allows-transient-data", "true");
		tJobDetailElement.add(tJobDataMapElement);

		// Each entry becomes an entry element with key and value children; keys are cast to
		// String, so a non-string key fails with ClassCastException, and entries follow HashMap
		// iteration order.
		if (!this.entries.isEmpty())
		{
			Set tKeys = this.entries.keySet();
			Iterator tKeyIter = tKeys.iterator();
			while (tKeyIter.hasNext())
			{
				// add entry
				Element tEntryElement = new DefaultElement("entry");

				String tKey = (String) tKeyIter.next();
				Element tKeyElement = new DefaultElement("key");
				tKeyElement.addText(tKey);
				tEntryElement.add(tKeyElement);

				Object tValue = this.entries.get(tKey);
				Element tValueElement = new DefaultElement("value");
				tValueElement.addText(tValue.toString());
				tEntryElement.add(tValueElement);

				tJobDataMapElement.add(tEntryElement);
			}
		}

		// A job without a trigger is written as job-detail only.
		if (this.trigger != null)
		{
			Element tTriggerElement = new DefaultElement("trigger");
			Element tTriggerTypeElement = null;

			// Only the two trigger types that setTrigger accepts are handled here.
			if (this.trigger instanceof SimpleTrigger)
			{
				tTriggerTypeElement = new DefaultElement("simple");
			}
			else if (this.trigger instanceof CronTrigger)
			{
				tTriggerTypeElement = new DefaultElement("cron");
			}

			tTriggerElement.add(tTriggerTypeElement);

			// add name
			Element tTriggerNameElement = new DefaultElement("name");
			tTriggerNameElement.addText(this.trigger.getName());
			tTriggerTypeElement.add(tTriggerNameElement);

			// add group
			Element tTriggerGroupElement = new DefaultElement("group");
			tTriggerGroupElement.addText(this.scheduler.getName());
			tTriggerTypeElement.add(tTriggerGroupElement);

			// add description
			Element tTriggerDescElement = new DefaultElement("description");
			tTriggerDescElement.addText(this.trigger.getDescription());
			tTriggerTypeElement.add(tTriggerDescElement);

			Element tCalendarNameElement = null;
			// The calendar-name element is left out entirely when the trigger names no calendar.
			if (this.trigger.getCalendarName() != null)
			{
				// add calendar-name if the value is not null.
				tCalendarNameElement = new DefaultElement("calendar-name");
				tCalendarNameElement.addText(this.trigger.getCalendarName());
				tTriggerTypeElement.add(tCalendarNameElement);
			}

			// add job-name
			tJobNameElement = (Element) tJobNameElement.clone();
			tJobNameElement.setName("job-name");
			tTriggerTypeElement.add(tJobNameElement);

			// add job-group
			tJobGroupElement = (Element) tJobGroupElement.clone();
			tJobGroupElement.setName("job-group");
			tTriggerTypeElement.add(tJobGroupElement);

			// add start-time
			SimpleDateFormat tDateFormat = new SimpleDateFormat(XSD_DATE_FORMAT);
			if (this.trigger.getStartTime() != null)
			{
				Element tStartTimeNameElement = new DefaultElement("start-time");
				tStartTimeNameElement.addText(tDateFormat.format(this.trigger.getStartTime()));
				tTriggerTypeElement.add(tStartTimeNameElement);
			}

			// add end-time
			if (this.trigger.getEndTime() != null)
			{
				Element tEndTimeNameElement = new DefaultElement("end-time");
				tEndTimeNameElement.addText(tDateFormat.format(this.trigger.getEndTime()));
				tTriggerTypeElement.add(tEndTimeNameElement);
			}

			if (this.trigger instanceof SimpleTrigger)
			{
				SimpleTrigger tSimpleTrigger = (SimpleTrigger) this.trigger;
				// add repeat-count
				Element tRepeatCountElement = new DefaultElement("repeat-count");
				// Repeat count and repeat interval are written as decimal text; Quartz measures
				// the interval in milliseconds.
				tRepeatCountElement.addText(String.valueOf(tSimpleTrigger.getRepeatCount()));
				tTriggerTypeElement.add(tRepeatCountElement);

				// add repeat-interval
				Element tRepeatIntervalElement = new DefaultElement("repeat-interval");
				tRepeatIntervalElement.addText(String.valueOf(tSimpleTrigger.getRepeatInterval()));
				tTriggerTypeElement.add(tRepeatIntervalElement);
			}
			else
			{
				CronTrigger tCronTrigger = (CronTrigger) this.trigger;
				// add cron-expression
				Element tCronExpressionElement = new DefaultElement("cron-expression");
				// String.valueOf writes the text "null" when no expression has been set.
				tCronExpressionElement.addText(String.valueOf(tCronTrigger.getCronExpression()));
				tTriggerTypeElement.add(tCronExpressionElement);
			}

			tJobElement.add(tTriggerElement);
		}

		return tJobElement;
	}

	/**
	 * Expects job-detail with name, description, group and job-data-map, and a trigger with a
	 * simple or cron child; a missing one of these gives a NullPointerException. The trigger is
	 * assigned directly rather than through setTrigger, so no group defaults are filled and no
	 * scheduler is needed here.
	 */
	public void toObject(Element pXmlElement)
	{

		Element tJobDetailElement = pXmlElement.element("job-detail");

		Element tJobNameElement = tJobDetailElement.element("name");
		this.name = tJobNameElement.getTextTrim();

		Element tJobDescElement = tJobDetailElement.element("description");
		this.description = tJobDescElement.getTextTrim();

		Element tJobDataMapElement = tJobDetailElement.element("job-data-map");
		// Entries are added to those already held, not cleared first; a key read again overwrites
		// the stored value.
		List tEntryElements = tJobDataMapElement.elements("entry");
		for (int i = 0; i < tEntryElements.size(); i++)
		{
			Element tEntryElement = (Element) tEntryElements.get(i);
			Element tKeyElement = tEntryElement.element("key");
			Element tValueElement = tEntryElement.element("value");
			this.addEntry(tKeyElement.getTextTrim(), tValueElement.getTextTrim());
		}

		Element tTriggerElement = pXmlElement.element("trigger");

		// When there is no simple child the trigger is taken to be cron.
		Element tTriggerTypeElement = tTriggerElement.element("simple");
		if (tTriggerTypeElement != null)
		{
			this.trigger = new SimpleTrigger();
		}
		else
		{
			tTriggerTypeElement = tTriggerElement.element("cron");

			this.trigger = new CronTrigger();
		}

		Element tTriggerNameElement = tTriggerTypeElement.element("name");
		this.trigger.setName(tTriggerNameElement.getTextTrim());

		Element tTriggerGroupElement = tTriggerTypeElement.element("group");
		this.trigger.setGroup(tTriggerGroupElement.getTextTrim());

		Element tTriggerDescElement = tTriggerTypeElement.element("description");
		this.trigger.setDescription(tTriggerDescElement.getTextTrim());

		Element tCalendarNameElement = tTriggerTypeElement.element("calendar-name");
		if (tCalendarNameElement != null)
		{
			this.trigger.setCalendarName(tCalendarNameElement.getTextTrim());
		}

		// Job name and job group come from job-detail, not from the trigger's job-name and
		// job-group elements, so the two always agree after reading.
		this.trigger.setJobName(tJobNameElement.getTextTrim());

		Element tJobGroupElement = tJobDetailElement.element("group");
		this.trigger.setJobGroup(tJobGroupElement.getTextTrim());

		// Same pattern as writing, so a written time reads back to the same second.
		SimpleDateFormat tDateFormat = new SimpleDateFormat(XSD_DATE_FORMAT);

		Element tStartTimeElement = tTriggerTypeElement.element("start-time");
		if (tStartTimeElement != null)
		{
			Date tStartTime = null;
			// If the time cannot be parsed, the job cannot be read and an unchecked exception is
			// thrown.
			try
			{
				tStartTime = tDateFormat.parse(tStartTimeElement.getTextTrim());
				this.trigger.setStartTime(tStartTime);
			}
			catch (ParseException e)
			{
				// The checked ParseException is wrapped because this method declares no checked
				// exceptions.
				throw new RuntimeException(e);
			}
		}

		Element tEndTimeElement = tTriggerTypeElement.element("end-time");
		if (tEndTimeElement != null)
		{
			Date tEndTime = null;
			try
			{
				tEndTime = tDateFormat.parse(tEndTimeElement.getTextTrim());
				this.trigger.setEndTime(tEndTime);
			}
			catch (ParseException e)
			{
				throw new RuntimeException(e);
			}
		}

		if (this.trigger instanceof SimpleTrigger)
		{
			SimpleTrigger tSimpleTrigger = (SimpleTrigger) this.trigger;
			Element tRepeatCountElement = tTriggerTypeElement.element("repeat-count");
			// A missing repeat-count or repeat-interval leaves SimpleTrigger's own default in
			// place.
			if (tRepeatCountElement != null)
			{
				tSimpleTrigger.setRepeatCount(Integer.parseInt(tRepeatCountElement.getTextTrim()));
			}

			Element tRepeatIntervalElement = tTriggerTypeElement.element("repeat-interval");
			if (tRepeatIntervalElement != null)
			{
				tSimpleTrigger.setRepeatInterval(Long.parseLong(tRepeatIntervalElement
						.getTextTrim()));
			}
		}
		else
		{
			CronTrigger tCronTrigger = (CronTrigger) this.trigger;
			Element tCronExpressionElement = tTriggerTypeElement.element("cron-expression");
			if (tCronExpressionElement != null)
			{
				// An expression that fails to parse is printed and the trigger keeps no
				// expression; no exception reaches the caller.
				try
				{
					tCronTrigger.setCronExpression(tCronExpressionElement.getTextTrim());
				}
				catch (ParseException e)
				{
					e.printStackTrace();
				}
			}
		}
	}
}
