/*
 * Integer codes for a job's state, inherited by AbstractJob and its subclasses.
 */
package com.welrivel.nana.domain.schedule;

public interface JobStateType
{

	public static final int UNKONW_STATE = -1;

	public static final int RUNNING_STATE = 0;

	public static final int PAUSE_STATE = 1;
}
