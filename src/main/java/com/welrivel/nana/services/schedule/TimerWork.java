/*
 * Scheduled unit of work that runs a workflow application. When a java.util.Timer fires it, run
 * splits the comma-separated parameter string into a list and calls executeSessionbean on a
 * WorkflowEngine created from the JNDI home named "WorkflowEngine". A state string for each
 * application, bound in JNDI under TIMER_WORK_STATE_JNDI_PREFIX plus the application id, keeps
 * runs of the same application apart. A run that finds the state other than Idle skips; otherwise
 * it binds Running, executes, and binds Idle again. The state is checked once without a lock and
 * again inside a lock before it is set to Running.
 */
package com.welrivel.nana.services.schedule;

import com.welrivel.nana.services.engine.WorkflowEngine;
import com.welrivel.nana.services.engine.WorkflowEngineHome;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.TimerTask;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class TimerWork extends TimerTask implements java.io.Serializable{

	public static final String TIMER_WORK_STATE_JNDI_PREFIX = "NaNaTimerWork";
	public static final String TIMER_WORK_IN_RUNNING_STATE = "Running";
	public static final String TIMER_WORK_IN_IDLE_STATE = "Idle";

	private static final NaNaLog log = NaNaLogFactory.getLog(TimerWork.class);
	/**
	 * Both fields are fixed at construction; a null parameterValue yields an empty parameter list
	 * in run.
	 */
	private String applicationDefinitionId = null;
	private String parameterValue = null;

	public TimerWork(String pApplicationDefId, String pParameterValue){
		applicationDefinitionId = pApplicationDefId;
		parameterValue = pParameterValue;
	}

	public String getAppId(){
		return applicationDefinitionId;
	}

	public String getParameterValue(){
		return parameterValue;
	}

	public void run(){

		ArrayList tParameterValueArray = new ArrayList();
		// Comma split: "a,b" gives [a, b], "a,,b" and "a,," keep their empty items; null gives an
		// empty list.
		if(parameterValue!=null){
			tParameterValueArray = new ArrayList(Arrays.asList(parameterValue.split(",", -1)));
		}


		Context tContext = null;
		try {
			tContext = new InitialContext();
		} catch (NamingException ex) {
			// An exception thrown out of run reaches the java.util.Timer thread, which then stops
			// running every task scheduled on that timer.
			log.error("Error occurred while constructing InitialContext", ex);
			throw new RuntimeException("Error occurred while constructing InitialContext", ex);
		}

		String tTimerWorkState = null;
		try {
			log.debug("[TimeWork "+this.hashCode()+"] This thread is attemping to invoke application " + applicationDefinitionId);
			// The key is the prefix joined to the id, so application id 42 gives NaNaTimerWork42.
			// A null state is treated the same as Idle.
			tTimerWorkState = (String)tContext.lookup(TIMER_WORK_STATE_JNDI_PREFIX+applicationDefinitionId);
		} catch (NamingException ex) {
			log.error("Error occurred while looking up TimerWorkState from JNDI tree", ex);
			throw new RuntimeException("Error occurred while looking up TimerWorkState from JNDI tree", ex);
		}

		// This unlocked check lets a busy application be skipped without waiting for the class
		// lock. It is not enough on its own, since two threads can both pass it.
		if(tTimerWorkState!=null && !TIMER_WORK_IN_IDLE_STATE.equals(tTimerWorkState)){
			log.debug("[TimeWork "+this.hashCode()+"] There is a Timework thread is dealing the same application(id="+applicationDefinitionId+"). Skip the attemping this time");
			
			return;
		}else{
			log.debug("[TimeWork "+this.hashCode()+"] First check. Timework state is Idle");
		}

		// re-check under lock before marking the application as running
		synchronized(TimerWork.class){

			try {
				// The lock is the TimerWork class, so it orders threads of every TimerWork
				// instance in this class loader.
				tTimerWorkState = (String)tContext.lookup(TIMER_WORK_STATE_JNDI_PREFIX+applicationDefinitionId);
			} catch (NamingException ex) {
				log.error("Error occurred while looking up TimerWorkState from JNDI tree", ex);
				throw new RuntimeException("Error occurred while looking up TimerWorkState from JNDI tree", ex);
			}

			// Only one thread at a time reaches this check, so a second thread that passed the
			// first check still skips once the first thread has bound Running.
			if(tTimerWorkState!=null && !TIMER_WORK_IN_IDLE_STATE.equals(tTimerWorkState)){
				log.debug("[TimeWork "+this.hashCode()+"] There is a Timework thread is dealing the same application(id="+applicationDefinitionId+"). Skip the attemping this time");
				return;
			}else{
				log.debug("[TimeWork "+this.hashCode()+"] Second check. Timework state is still Idle");

				try {
					log.debug("TimeWork "+this.hashCode()+" is chnaging state into Running");
					// Binding Running before leaving the lock is what makes the second check fail
					// for later threads; binding after the lock would let two threads both
					// proceed.
					tContext.rebind(TIMER_WORK_STATE_JNDI_PREFIX+applicationDefinitionId, TIMER_WORK_IN_RUNNING_STATE);
				} catch (NamingException ex) {
					log.error("Error occurred while changing TimerWorkState to Running state", ex);
					throw new RuntimeException("Error occurred while changing TimerWorkState to Running state", ex);
				}
			}

		}//end synchronized block


		// Any exception from the lookup, create or executeSessionbean is logged and not rethrown,
		// so the finally block still resets the state and the timer keeps this task scheduled.
		try{

			WorkflowEngineHome tWorkflowEngineHome = (WorkflowEngineHome)tContext.lookup("WorkflowEngine");
			WorkflowEngine tWorkflowEngine = tWorkflowEngineHome.create();
			tWorkflowEngine.executeSessionbean(this.applicationDefinitionId, tParameterValueArray);

		}catch(Exception e){
			log.error("[TimerWork "+this.hashCode()+"] Error occurred while invoking WorkflowEngine.executeSessionbean()", e);
		} finally{
			try {
				log.debug("[TimerWork "+this.hashCode()+"] Changing TimerWork state into Idle state");

				// Resetting to Idle in finally is needed because a failed run would otherwise
				// leave the application Running, and every later run would skip it.
				tContext.rebind(TIMER_WORK_STATE_JNDI_PREFIX+applicationDefinitionId, TIMER_WORK_IN_IDLE_STATE);
			} catch (NamingException ex) {
				log.error("Error occurred while changing TimerWorkState into Idle", ex);
				throw new RuntimeException("Error occurred while changing TimerWorkState into Idle", ex);
			}
		}

	}

	/**
	 * Used in SingletonTimer's debug log lines when a timer is scheduled.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("App ID: ");
		sb.append(this.applicationDefinitionId);
		sb.append("Parameter Values: ");
		sb.append(this.parameterValue);

		return sb.toString();
	}
}
