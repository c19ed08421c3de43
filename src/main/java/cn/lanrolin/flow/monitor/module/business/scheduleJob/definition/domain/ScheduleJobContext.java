package cn.lanrolin.flow.monitor.module.business.scheduleJob.definition.domain;

import cn.lanrolin.flow.monitor.domain.ScheduleJobFlow;

import java.util.concurrent.ScheduledFuture;

/**
 * A ScheduleJobFlow bean with its category and, once scheduled, its future. The same objects are
 * kept after start-up so that later cancels find the futures.
 */
public class ScheduleJobContext {
    /**任务分类*/
    public String categoryName;
    /**任务名称*/
    public String name;
    /**Cron表达式*/
    public String cron;
    /**定时任务*/
    public ScheduleJobFlow scheduleJobFlow;
    /**定时任务调度结果*/
    public ScheduledFuture scheduledFuture;
}
