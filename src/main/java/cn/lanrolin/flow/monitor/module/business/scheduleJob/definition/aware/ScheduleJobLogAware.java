/*
 * Gives the log page built by AbstractFlowLogAware the title 定时任务日志 and the ScheduleJobLog entity.
 */
package cn.lanrolin.flow.monitor.module.business.scheduleJob.definition.aware;

import cn.lanrolin.flow.monitor.entity.ScheduleJobLog;
import cn.lanrolin.flow.monitor.module.business.flowLog.aware.AbstractFlowLogAware;

import org.springframework.stereotype.Component;

/**定时任务日志页面*/
@Component
public class ScheduleJobLogAware extends AbstractFlowLogAware {
    @Override
    public String name() {
        return "定时任务日志";
    }

    @Override
    protected Class entityClass() {
        return ScheduleJobLog.class;
    }
}
