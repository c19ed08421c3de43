package cn.lanrolin.flow.monitor.domain;

import cn.lanrolin.quickflow.flow.BusinessFlow;

/**定时任务*/
public interface ScheduleJobFlow extends BusinessFlow {
    /**Cron表达式*/
    String cron();
}
