/*
 * Builds the 定时任务 page as an entity table of ScheduleJob. Four button flows run in sequence on the
 * monitor's QuickFlow: execute, enable, cancel and force cancel. Each flow reaches the same table
 * option through instance data. An exception recorded by any of them is rethrown instead of
 * returning a partly built option.
 */
package cn.lanrolin.flow.monitor.module.business.scheduleJob.definition.aware;

import cn.lanrolin.ams.domain.block.list.dao.entityTable.EntityTableListBlockOption;
import cn.lanrolin.ams.domain.block.router.RouterBlock;
import cn.lanrolin.flow.monitor.domain.FlowMonitorOption;
import cn.lanrolin.flow.monitor.entity.ScheduleJob;
import cn.lanrolin.flow.monitor.module.business.scheduleJob.definition.flow.button.AddCancelScheduleJobButtonFlow;
import cn.lanrolin.flow.monitor.module.business.scheduleJob.definition.flow.button.AddEnableScheduleJobButtonFlow;
import cn.lanrolin.flow.monitor.module.business.scheduleJob.definition.flow.button.AddExecuteScheduleJobButtonFlow;
import cn.lanrolin.flow.monitor.module.business.scheduleJob.definition.flow.button.AddForceCancelScheduleJobFlow;
import cn.lanrolin.quickflow.domain.FlowContext;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**定时任务页面*/
@Component
public class ScheduleJobAware implements RouterBlock {
    @Autowired
    private FlowMonitorOption flowMonitorOption;

    @Override
    public String name() {
        return "定时任务";
    }

    @Override
    public Object blockOption() throws Exception {
        EntityTableListBlockOption entityTableListBlockOption = new EntityTableListBlockOption(ScheduleJob.class);
        // The next calls fix the order in which the four button flows run against the option.
        FlowContext flowContext = flowMonitorOption.flowMonitorQuickFlow.startFlow(new AddExecuteScheduleJobButtonFlow())
                .next(new AddEnableScheduleJobButtonFlow())
                .next(new AddCancelScheduleJobButtonFlow())
                .next(new AddForceCancelScheduleJobFlow())
                .putInstanceData(entityTableListBlockOption)
                .execute();
        // Without this check, a failure inside a button flow would go unnoticed and the page would
        // be returned without that button.
        if(null!=flowContext.getFlowException()){
            throw flowContext.getFlowException();
        }
        return entityTableListBlockOption;
    }
}
