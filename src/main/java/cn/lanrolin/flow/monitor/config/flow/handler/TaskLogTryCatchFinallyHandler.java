/*
 * Handler for scheduled-task runs. It turns the save-log flag off and runs the log-insert and
 * config-parameter flows at start. In finally it runs UpdateFlowLogFlow and inserts a
 * ScheduleJobLog cloned from the FlowLog on every run. Unlike the other handlers here, it carries
 * no @Service annotation.
 */
package cn.lanrolin.flow.monitor.config.flow.handler;

import cn.lanrolin.flow.monitor.config.flow.flow.InsertFlowLogFlow;
import cn.lanrolin.flow.monitor.config.flow.flow.SetConfigParameterFlow;
import cn.lanrolin.flow.monitor.config.flow.flow.UpdateFlowLogFlow;
import cn.lanrolin.flow.monitor.domain.FlowMonitorOption;
import cn.lanrolin.flow.monitor.entity.FlowLog;
import cn.lanrolin.flow.monitor.entity.ScheduleJobLog;
import cn.lanrolin.quickflow.domain.FlowContext;
import cn.lanrolin.quickflow.listener.TryCatchFinallyHandler;
import cn.lanrolin.util.domain.beanCopy.BeanCopy;

import org.springframework.context.ApplicationContext;

/**保存定时任务日志*/
public class TaskLogTryCatchFinallyHandler implements TryCatchFinallyHandler {
    @Override
    public void handleTryStart(FlowContext flowContext) {
        flowContext.putTemporaryData("是否保存流程日志",false);
        flowContext.executeFlowList(new InsertFlowLogFlow(),new SetConfigParameterFlow());
    }

    @Override
    public void handleTryEnd(FlowContext flowContext) throws Exception {

    }

    @Override
    public void handleException(FlowContext flowContext, Exception e) {
        e.printStackTrace();
    }

    @Override
    public void handleFinally(FlowContext flowContext) {
        // The FlowMonitorOption bean is looked up before the update flow runs; only the FlowLog is
        // read after it.
        ApplicationContext applicationContext = flowContext.checkInstanceData(ApplicationContext.class);
        FlowMonitorOption flowMonitorOption = applicationContext.getBean(FlowMonitorOption.class);

        //更新流程日志
        flowContext.executeFlowList(new UpdateFlowLogFlow());

        //保存定时任务日志
        FlowLog flowLog = flowContext.checkInstanceData(FlowLog.class);
        // cloneObject returns a new ScheduleJobLog built from the FlowLog, where the other
        // handlers first create the target and then call copyProperties.
        ScheduleJobLog scheduleJobLog = BeanCopy.cloneObject(flowLog, ScheduleJobLog.class);
        flowMonitorOption.dao.insert(scheduleJobLog);
    }

    @Override
    public String name() {
        return "定时任务日志记录处理器";
    }
}
