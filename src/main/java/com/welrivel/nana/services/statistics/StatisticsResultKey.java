package com.welrivel.nana.services.statistics;

/**统计结果类型**/
public class StatisticsResultKey
{
    /**
     * 平均处理总时间
     */
    public static final String AVERAGE_TOTAL_PROCESSING_TIME = "Avg.TotalProcessingTime";
    
    /** 
     * 平均处理物理(纯)时间
     */
    public static final String AVERAGE_PHYSICAL_PROCESSING_TIME = "Avg.PhysicalProcessingTime";
    
    /**
     * 未超时的WorkItem数量
     */
    public static final String QUANTITY_OF_NOT_OVERTIME_WORKITEM = "NotOvertimeWorkItem";
    
    /**
     * 超时的WorkItem数量
     */
    public static final String QUANTITY_OF_OVERTIME_WORKITEM = "OvertimeWorkItem";
}
