package com.welrivel.nana.services.schedule;

import com.welrivel.nana.domain.DomainException;
import com.welrivel.nana.domain.NotFoundException;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.sql.Timestamp;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

/**
 * Singleton class that keeps one Timer per id.
*/

public class SingletonTimer{

	private static final NaNaLog log = NaNaLogFactory.getLog(SingletonTimer.class);

	private static final int MAX_NUM_OF_TIMER = 100;

	/**
	 * Shared by all callers and keyed by timer id; the synchronized map guards single calls, not a
	 * get followed by a put.
	 */
	private static Map timerMap = Collections.synchronizedMap(new HashMap());
	static boolean startUp = false;

	public boolean isStartUp(){
		return startUp;
	}

	/** Creates a new instance of SingletonTimer */
	private SingletonTimer() {}


	private static SingletonTimer instance;

	public static SingletonTimer getInstance(){
		if(instance==null){
			instance = new SingletonTimer();
		}
		return instance;
	}
	public void setStartUp(boolean pNewValue){
		startUp = pNewValue;
	}

	/**
	 * creates timer and stores it in the internal timer map
	 * @throws DomainException if the timer already exists or too many timers exist
	 * @return Timer
	 * @param pId
	 */
	private synchronized Timer createTimer(String pId) throws DomainException{
		// Re-checked under the lock because startTimer's lookup is unlocked; a second caller for
		// the same id gets DomainException here.
		Timer tTimer = (Timer)timerMap.get(pId);      // one Timer per id
		if(tTimer == null){
			log.debug("Create a timer now, pId is: " + pId +".");
			// Allowed while the map holds fewer than MAX_NUM_OF_TIMER entries, so it never exceeds
			// MAX_NUM_OF_TIMER timers.
			if(timerMap.values().size()<MAX_NUM_OF_TIMER){
				/** in case of too many timers created **/
				tTimer = new Timer();
				timerMap.put(pId, tTimer);
				log.debug("Create a Timer instance success, Timer id is: " + pId);
				return tTimer;
			}
			throw new DomainException("It's not enough timer instance to create.");
		}
		throw new DomainException("Timer is exist already.");
	}

	/**
	* creates a timer for the id and schedules the timer work on it,
	* unless a timer for the id already exists
	* @throws DomainException
	* @param pId JNDI Name of JVM scope variable
	* @return void
	*/
	public void startTimer(String pId, TimerWork pTimerWork, Timestamp pFirstTime, long pPeriod)
		throws DomainException{
		// pTimerWork must not have been scheduled before; java.util.Timer rejects a reused task
		// with IllegalStateException.
		Timer tTimer = (Timer)timerMap.get(pId);
		if(tTimer == null){
			log.debug("Can not found timer in timerMap, create one and set schedule ...");
			tTimer = this.createTimer(pId);

			// Positive period: fixed-delay repeats in milliseconds from pFirstTime; zero or
			// negative means a single run.
			if(pPeriod > 0){
				tTimer.schedule(pTimerWork, pFirstTime, pPeriod);
				log.debug("Start repeated fixed-delay execution timer successfully!"
							+"TimerWork is: " + pTimerWork.toString()+","
							+"FirstTime is: " + pFirstTime + ", "
							+"Period is: " + pPeriod+". ");

			}else{
				// A one-time run in the past is not scheduled, and the unused timer is cancelled
				// and removed from the map, so later starts for this id can proceed.
				if(pFirstTime.getTime()>System.currentTimeMillis()){
					tTimer.schedule(pTimerWork, pFirstTime);
					log.debug("Start one-time execution timer successfully!"
							+"TimerWork is: " + pTimerWork.toString()+","
							+"FirstTime is: " + pFirstTime + ", "
							+"Period is: " + pPeriod+". ");
				}else{
					tTimer.cancel();
					timerMap.remove(pId);
					log.debug("Start one-time execution timer failed..."
							+"FIRST_TIME is out-of-date..."
							+"TimerWork is: " + pTimerWork.toString()+","
							+"FirstTime is: " + pFirstTime + ", "
							+"Period is: " + pPeriod+". ");
				}
			}

		}else{
			/** do nothing **/
			log.debug("Found timer in timerMap, pId is: "+pId+", "
					+"skip start timer.");
		}
	}

	/**
	* cancels and removes the timer from the timer table
	* @throws NotFoundException
	* @param pId JNDI Name of JVM scope variable
	* @return void
	*/
	public void cancelTimer(String pId) throws NotFoundException{
		Timer tTimer = (Timer)timerMap.get(pId);
		if(tTimer != null){
			/** found timer from Map, cancel it and remove from timer table **/
			log.debug("Found timer in timerMap, pId is: "+pId+", "
					+"beginning to cancel timer ...");
			// Stops future runs; a run already in progress finishes.
			tTimer.cancel();
			timerMap.remove(pId);
			log.debug("cancel timer success, size of timerMap is: "+timerMap.size());
			return;
		}
		log.debug("Can not found timer in timerMap, pId is: "+pId+", "
				+"size of timerMap is: "+timerMap.size());
		throw new NotFoundException("Timer is not exist.");
	}

	/**
	* refresh timer <br>
	* the result is as if the timer is cancelled and re-scheduled
	* @throws DomainException
	* @throws NotFoundException
	* @param pId JNDI Name of JVM scope variable
	* @param pFirstTime Due time of the first execution.
	* @param pPeriod Fixed-delay period. Unit is millisecond and follows the rules in java corelib.
	* @return void
	*/
	public void updateTimer(String pId, TimerWork pTimerWork, Timestamp pFirstTime, long pPeriod)
		throws DomainException{
		// Throws NotFoundException before scheduling if the id has no timer; pass a new TimerWork,
		// since the cancelled one was already scheduled.
		cancelTimer(pId);
		startTimer(pId, pTimerWork, pFirstTime, pPeriod);
	}
}
