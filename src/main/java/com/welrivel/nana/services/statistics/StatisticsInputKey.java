package com.welrivel.nana.services.statistics;

/** 统计时间类别 **/
public class StatisticsInputKey
{
  /**
   *时间类别类型：月
   */
  public static final String TIME_TYPE_MONTH = "Month";
  
  /**
   *时间类别类型：季
   */
  public static final String TIME_TYPE_QUARTER = "Quarter";
  
  /**
   *时间类别类型：日
   */
  public static final String TIME_TYPE_DAY = "Day";
}
