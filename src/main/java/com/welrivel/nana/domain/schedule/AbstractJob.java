package com.welrivel.nana.domain.schedule;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.dom4j.Element;
import org.quartz.CronTrigger;
import org.quartz.SimpleTrigger;
import org.quartz.Trigger;

/**
 * Base for jobs held by an AbstractScheduler. A job carries a name, description, key/value entries
 * and one Quartz trigger, and converts to and from an XML fragment.
 */
public abstract class AbstractJob implements JobStateType, Serializable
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

	protected String description;

	public final String getDescription()
	{
		return this.description;
	}

	/**
	 * Job data. A later addEntry with the same key replaces the earlier value.
	 */
	protected Map entries = new HashMap();

	public void addEntry(String pKey, Object pValue)
	{
		this.entries.put(pKey, pValue);
	}

	public Object findValue(String pKey)
	{
		// Returns null both for a missing key and for a key mapped to null.
		Object tValue = null;
		if (this.entries.containsKey(pKey))
		{
			tValue = this.entries.get(pKey);
		}
		return tValue;
	}

	public void clearEntries()
	{
		this.entries.clear();
	}

	public final void setDescription(String pDescription)
	{
		this.description = pDescription;
	}

	protected Trigger trigger;

	public final Trigger getTrigger()
	{
		return this.trigger;
	}

	/**
	 * Just the scheduler can call the method.
	 * 
	 * @param pTrigger
	 *            Quartz's SimpleTrigger or CronTrigger
	 */
	final void setTrigger(Trigger pTrigger)
	{
		if (pTrigger == null)
		{
			throw new IllegalArgumentException("The trigger object could not be null.");
		}

		// Subclasses are expected to handle only these two trigger types when writing XML.
		if (!(pTrigger instanceof SimpleTrigger) && !(pTrigger instanceof CronTrigger))
		{
			throw new IllegalArgumentException("No support Quartz's class '"
					+ pTrigger.getClass().getName() + "', please replace class with "
					+ "SimpleTrigger or CronTrigger!");
		}

		// Only null group, job name and job group are filled in. Values already on the trigger are
		// kept.
		if (pTrigger.getGroup() == null)
		{
			pTrigger.setGroup(this.scheduler.getName());
		}

		if (pTrigger.getJobName() == null)
		{
			pTrigger.setJobName(this.name);
		}

		if (pTrigger.getJobGroup() == null)
		{
			pTrigger.setJobGroup(this.scheduler.getName());
		}

		this.trigger = pTrigger;
	}

	protected AbstractScheduler scheduler;

	AbstractScheduler getScheduler()
	{
		return this.scheduler;
	}

	/**
	 * Just the scheduler can call the method.
	 * 
	 * @param pScheduler
	 *            job scheduler
	 */
	void setScheduler(AbstractScheduler pScheduler)
	{
		this.scheduler = pScheduler;
	}

	public AbstractJob(String pName)
	{
		this.name = pName;
	}

	/**
	 * Make job object as xml fragment for file of job schedule
	 * 
	 * @return the job xml fragment
	 */
	public abstract Element toXmlElement();

	/**
	 * Make job xml fragment as job object
	 * 
	 * @param pXmlElement
	 *            xml Element object
	 */
	public abstract void toObject(Element pXmlElement);

}
