/*
 * Try/catch/finally handler for test case runs. At start it sets the "是否保存流程日志" flag to false and
 * runs the flows that insert the flow log and load configuration parameters. In finally it runs
 * the update flow and then writes a TestCaseLog built from the FlowLog. It writes this log on
 * every run, whether the flow succeeded or failed.
 */
package cn.lanrolin.flow.monitor.domain.handler;

import cn.lanrolin.flow.monitor.config.flow.flow.InsertFlowLogFlow;
import cn.lanrolin.flow.monitor.domain.FlowMonitorOption;
import cn.lanrolin.flow.monitor.entity.FlowLog;
import cn.lanrolin.flow.monitor.entity.TestCaseLog;
import cn.lanrolin.flow.monitor.module.initial.flow.SetConfigParameterFlow;
import cn.lanrolin.flow.monitor.module.initial.flow.UpdateFlowLogFlow;
import cn.lanrolin.quickflow.domain.FlowContext;
import cn.lanrolin.quickflow.listener.TryCatchFinallyHandler;
import cn.lanrolin.util.domain.beanCopy.BeanCopy;

import org.springframework.context.ApplicationContext;

/**
 * 测试用例全局执行器
 * */
public class FlowMonitorQuickFlowTestCaseTryCatchFinally implements TryCatchFinallyHandler {
    @Override
    public void handleTryStart(FlowContext flowContext) throws Exception {
        // Unlike the default handler, this sets the flag to false without checking for the "异常流程"
        // key.
        flowContext.putTemporaryData("是否保存流程日志", false);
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

        ApplicationContext applicationContext = flowContext.checkInstanceData(ApplicationContext.class);
        FlowMonitorOption flowMonitorOption = applicationContext.getBean(FlowMonitorOption.class);
        FlowLog flowLog = flowContext.checkInstanceData(FlowLog.class);
        // The run must carry a Long under "testcaseId" in its data, which links the log row to its
        // test case.
        Long testcaseId = flowContext.checkData("testcaseId",Long.class);
        TestCaseLog testCaseLog = new TestCaseLog();
        testCaseLog.setTestcaseId(testcaseId);
        // The test case id is set first, and copyProperties then fills the new log from the flow
        // log's properties.
        BeanCopy.copyProperties(flowLog, testCaseLog);
        flowMonitorOption.dao.insert(testCaseLog);
    }

    @Override
    public String name() {
        // Name this handler reports.
        return "测试用例全局处理器";
    }
}
