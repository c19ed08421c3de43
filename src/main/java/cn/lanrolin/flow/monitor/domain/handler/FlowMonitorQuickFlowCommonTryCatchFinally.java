/*
 * Default try/catch/finally handler for monitored flows. At start it sets the "是否保存流程日志" flag and
 * runs the flows that insert the flow log and load configuration parameters. In finally it runs
 * the flow that updates the log and, for some runs, writes a copy of the FlowLog as an
 * ExceptionFlowLog row. handleTryEnd and handleException do nothing, so the only record of a
 * failure is the copy written in finally.
 */
package cn.lanrolin.flow.monitor.domain.handler;

import cn.lanrolin.flow.monitor.config.flow.flow.InsertFlowLogFlow;
import cn.lanrolin.flow.monitor.domain.FlowMonitorOption;
import cn.lanrolin.flow.monitor.entity.ExceptionFlowLog;
import cn.lanrolin.flow.monitor.entity.FlowLog;
import cn.lanrolin.flow.monitor.module.initial.flow.SetConfigParameterFlow;
import cn.lanrolin.flow.monitor.module.initial.flow.UpdateFlowLogFlow;
import cn.lanrolin.quickflow.domain.FlowContext;
import cn.lanrolin.quickflow.listener.TryCatchFinallyHandler;
import cn.lanrolin.util.domain.beanCopy.BeanCopy;

import org.springframework.context.ApplicationContext;

/**
 * 流程监控默认全局执行器
 * */
public class FlowMonitorQuickFlowCommonTryCatchFinally implements TryCatchFinallyHandler {
    @Override
    public void handleTryStart(FlowContext flowContext) throws Exception {
        // A context that holds the key "异常流程" gets the temporary flag set to false, and any other
        // context gets true. The flag is put before InsertFlowLogFlow and SetConfigParameterFlow
        // run, in that order.
        if(flowContext.containKey("异常流程")){
            flowContext.putTemporaryData("是否保存流程日志", false);
        }else{
            flowContext.putTemporaryData("是否保存流程日志", true);
        }
        //插入流程日志并获取配置参数
        flowContext.executeFlowList(new InsertFlowLogFlow(), new SetConfigParameterFlow());
    }

    @Override
    public void handleTryEnd(FlowContext flowContext) throws Exception {
    }

    @Override
    public void handleException(FlowContext flowContext, Exception e) {

    }

    @Override
    public void handleFinally(FlowContext flowContext) {
        //更新流程结束
        flowContext.executeFlowList(new UpdateFlowLogFlow());

        // The option bean is looked up through the ApplicationContext kept in the flow context's
        // data, so the flow must carry one.
        ApplicationContext applicationContext = flowContext.checkInstanceData(ApplicationContext.class);
        FlowMonitorOption flowMonitorOption = applicationContext.getBean(FlowMonitorOption.class);
        FlowLog flowLog = flowContext.checkInstanceData(FlowLog.class);
        // Both branches insert the same kind of copy. A run marked "异常流程" is recorded even without
        // an exception, an unmarked run is recorded if getFlowException is non-null, and a run
        // that is unmarked and succeeds inserts nothing.
        if(flowContext.containKey("异常流程")){
            ExceptionFlowLog exceptionFlowLog = new ExceptionFlowLog();
            BeanCopy.copyProperties(flowLog, exceptionFlowLog);
            flowMonitorOption.dao.insert(exceptionFlowLog);
        }else if(null!=flowContext.getFlowException()){
            ExceptionFlowLog exceptionFlowLog = new ExceptionFlowLog();
            BeanCopy.copyProperties(flowLog, exceptionFlowLog);
            flowMonitorOption.dao.insert(exceptionFlowLog);
        }
    }

    @Override
    public String name() {
        // Name this handler reports.
        return "流程监控默认全局处理器";
    }
}
