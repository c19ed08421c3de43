/*
 * Try/catch/finally handler for scheduled job runs. At start it sets the "是否保存流程日志" flag to false
 * and runs the flows that insert the flow log and load configuration parameters. Exceptions are
 * logged through SLF4J. In finally it runs the update flow and then stores a ScheduleJobLog cloned
 * from the FlowLog, so every run leaves a job log whether or not it failed.
 */
package cn.lanrolin.flow.monitor.domain.handler;

import cn.lanrolin.flow.monitor.config.flow.flow.InsertFlowLogFlow;
import cn.lanrolin.flow.monitor.domain.FlowMonitorOption;
import cn.lanrolin.flow.monitor.entity.FlowLog;
import cn.lanrolin.flow.monitor.entity.ScheduleJobLog;
import cn.lanrolin.flow.monitor.module.initial.flow.SetConfigParameterFlow;
import cn.lanrolin.flow.monitor.module.initial.flow.UpdateFlowLogFlow;
import cn.lanrolin.quickflow.domain.FlowContext;
import cn.lanrolin.quickflow.listener.TryCatchFinallyHandler;
import cn.lanrolin.util.domain.beanCopy.BeanCopy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

public class TaskLogTryCatchFinallyHandler implements TryCatchFinallyHandler {
    /**
     * Each handler instance creates its own logger, named after this class.
     */
    private Logger logger = LoggerFactory.getLogger(TaskLogTryCatchFinallyHandler.class);

    @Override
    public void handleTryStart(FlowContext flowContext) {
        flowContext.putTemporaryData("是否保存流程日志", false);
        //插入流程日志并获取配置参数
        flowContext.executeFlowList(new InsertFlowLogFlow(), new SetConfigParameterFlow());
    }

    @Override
    public void handleTryEnd(FlowContext flowContext) throws Exception {

    }

    @Override
    public void handleException(FlowContext flowContext, Exception e) {
        // Logs the message together with the stack trace, and nothing here rethrows the exception.
        logger.error(e.getMessage(),e);
    }

    @Override
    public void handleFinally(FlowContext flowContext) {
        // The option bean is fetched before the update flow runs, so a flow context without an
        // ApplicationContext stops here before the log is updated.
        ApplicationContext applicationContext = flowContext.checkInstanceData(ApplicationContext.class);
        FlowMonitorOption flowMonitorOption = applicationContext.getBean(FlowMonitorOption.class);
        //更新流程结束
        flowContext.executeFlowList(new UpdateFlowLogFlow());

        //保存任务日志
        FlowLog flowLog = flowContext.checkInstanceData(FlowLog.class);
        // cloneObject builds a new ScheduleJobLog from the flow log's properties. Unlike the test
        // case handler, no extra id is set on it.
        ScheduleJobLog scheduleJobLog = BeanCopy.cloneObject(flowLog, ScheduleJobLog.class);
        flowMonitorOption.dao.insert(scheduleJobLog);
    }

    @Override
    public String name() {
        // Name this handler reports.
        return "定时任务日志记录处理器";
    }
}
