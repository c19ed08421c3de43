/*
 * Global handler for test-case runs. It always turns the save-log flag off and runs the log-insert
 * and config-parameter flows at start. In finally it runs UpdateFlowLogFlow and writes a
 * TestCaseLog built from the FlowLog, whether or not the run failed.
 */
package cn.lanrolin.flow.monitor.config.flow.handler;

import cn.lanrolin.flow.monitor.config.flow.flow.InsertFlowLogFlow;
import cn.lanrolin.flow.monitor.config.flow.flow.SetConfigParameterFlow;
import cn.lanrolin.flow.monitor.config.flow.flow.UpdateFlowLogFlow;
import cn.lanrolin.flow.monitor.domain.FlowMonitorOption;
import cn.lanrolin.flow.monitor.entity.FlowLog;
import cn.lanrolin.flow.monitor.entity.TestCaseLog;
import cn.lanrolin.quickflow.domain.FlowContext;
import cn.lanrolin.quickflow.listener.TryCatchFinallyHandler;
import cn.lanrolin.util.domain.beanCopy.BeanCopy;

import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Service;

/**测试用例全局处理器*/
@Service
public class FlowMonitorQuickFlowTestCaseTryCatchFinally implements TryCatchFinallyHandler {
    @Override
    public void handleTryStart(FlowContext flowContext) throws Exception {
        flowContext.putTemporaryData("是否保存流程日志",false);
        flowContext.executeFlowList(new InsertFlowLogFlow(),new SetConfigParameterFlow());
    }

    @Override
    public void handleTryEnd(FlowContext flowContext) throws Exception {
    }

    @Override
    public void handleException(FlowContext flowContext, Exception e) {
        // The exception is only printed; handleFinally still writes the TestCaseLog.
        e.printStackTrace();
    }

    @Override
    public void handleFinally(FlowContext flowContext) {
        //更新流程日志
        flowContext.executeFlowList(new UpdateFlowLogFlow());

        //保存测试用例日志
        ApplicationContext applicationContext = flowContext.checkInstanceData(ApplicationContext.class);
        FlowMonitorOption flowMonitorOption = applicationContext.getBean(FlowMonitorOption.class);
        FlowLog flowLog = flowContext.checkInstanceData(FlowLog.class);
        // The test case id comes from the context's data under the "testcaseId" key, read as a
        // Long.
        Long testcaseId = flowContext.checkData("testcaseId",Long.class);
        TestCaseLog testCaseLog = new TestCaseLog();
        testCaseLog.setTestcaseId(testcaseId);
        // The id is set before the properties are copied from the FlowLog, which is fetched after
        // UpdateFlowLogFlow has run.
        BeanCopy.copyProperties(flowLog,testCaseLog);
        flowMonitorOption.dao.insert(testCaseLog);
    }

    @Override
    public String name() {
        return "测试用例全局处理器";
    }
}
