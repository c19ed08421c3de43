/*
 * Runs small flows through the flow monitor's prepared QuickFlow instances and its
 * try-catch-finally handlers, then reads the log tables through the DAO to see which rows each run
 * leaves and what they hold. Each test gets a new context built from FlowMonitorExample plus
 * SampleBeans, which adds a config bean whose fields stored ConfigParameter rows can overwrite.
 * The three sample flows stand for success, failure by exception, and a deliberate break. Status 1
 * marks success, 2 an exception and 3 a break, as the assertions show.
 */
package example.order;

import cn.lanrolin.flow.monitor.config.flow.flow.SetConfigParameterFlow;
import cn.lanrolin.flow.monitor.config.flow.flow.SetFlowLogFlow;
import cn.lanrolin.flow.monitor.config.flow.handler.FlowMonitorFlowConfigMapHandler;
import cn.lanrolin.flow.monitor.domain.FlowMonitorOption;
import cn.lanrolin.flow.monitor.domain.handler.FlowMonitorQuickFlowCommonTryCatchFinally;
import cn.lanrolin.flow.monitor.domain.handler.FlowMonitorQuickFlowTestCaseTryCatchFinally;
import cn.lanrolin.flow.monitor.domain.handler.TaskLogTryCatchFinallyHandler;
import cn.lanrolin.flow.monitor.domain.parameter.ConfigParameterBean;
import cn.lanrolin.flow.monitor.entity.ConfigParameter;
import cn.lanrolin.flow.monitor.entity.ExceptionFlowLog;
import cn.lanrolin.flow.monitor.entity.FlowExecuteConfig;
import cn.lanrolin.flow.monitor.entity.FlowLog;
import cn.lanrolin.flow.monitor.entity.ScheduleJobLog;
import cn.lanrolin.flow.monitor.entity.TestCase;
import cn.lanrolin.flow.monitor.entity.TestCaseLog;
import cn.lanrolin.quickdao.domain.DAO;
import cn.lanrolin.quickflow.QuickFlow;
import cn.lanrolin.quickflow.domain.FlowContext;
import cn.lanrolin.quickflow.flow.BusinessFlow;
import cn.lanrolin.quickflow.listener.TryCatchFinallyHandler;

import com.alibaba.fastjson.JSONObject;

import example.FlowMonitorExample;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import static org.junit.Assert.*;

/** Flows in this package fall in the example's category "订单管理". */
public class FlowLogTest {
    private AnnotationConfigApplicationContext applicationContext;
    private FlowMonitorOption flowMonitorOption;
    private DAO dao;

    /**
     * Marks this bean as a target for ConfigParameter rows. Its defaults, 10 and "默认", show
     * whether a row was applied.
     */
    @ConfigParameterBean
    public static class SampleConfig {
        public Integer timeout = 10;
        public String title = "默认";
    }

    @Configuration
    public static class SampleBeans {
        /**
         * The bean takes its method name, "sampleConfig", which is the beanName the parameter rows
         * refer to.
         */
        @Bean
        public SampleConfig sampleConfig() {
            return new SampleConfig();
        }
    }

    public static class QueryFlow implements BusinessFlow {
        @Override
        public void executeBusinessFlow(FlowContext flowContext) {
            // The query runs a TestCase lookup with name "用例", so the SQL recorded in the log can
            // be checked.
            flowContext.checkInstanceData(FlowMonitorOption.class).dao.query(TestCase.class).addQuery("name", "用例").execute();
            flowContext.putData("result", "ok");
            // The config bean is present in the context only on some runs, so timeout is copied
            // only when it is there.
            SampleConfig sampleConfig = flowContext.getInstanceData(SampleConfig.class);
            if (null != sampleConfig) {
                flowContext.putData("timeout", sampleConfig.timeout);
            }
        }

        @Override
        public String name() {
            return "查询流程";
        }
    }

    public static class FailFlow implements BusinessFlow {
        @Override
        public void executeBusinessFlow(FlowContext flowContext) {
            throw new IllegalStateException("库存不足");
        }

        @Override
        public String name() {
            return "失败流程";
        }
    }

    public static class BrokenFlow implements BusinessFlow {
        @Override
        public void executeBusinessFlow(FlowContext flowContext) {
            // Breaking stops the run with a reason, and a later test shows that flows chained
            // after it do not run.
            flowContext.brokenCurrentFlow("无需处理");
        }

        @Override
        public String name() {
            return "中断流程";
        }
    }

    @Before
    public void start() {
        applicationContext = new AnnotationConfigApplicationContext(FlowMonitorExample.class, SampleBeans.class);
        flowMonitorOption = applicationContext.getBean(FlowMonitorOption.class);
        dao = flowMonitorOption.dao;
    }

    @After
    public void stop() {
        applicationContext.close();
    }

    /**
     * Tests index the result with get(0) and get(1), relying on rows coming back in insertion
     * order.
     */
    private <T> List<T> rows(Class<T> clazz) {
        return dao.query(clazz).execute().getList();
    }

    /**
     * Builds a bare QuickFlow that carries only the context, the option, and one handler, so each
     * handler's logging can be seen on its own.
     */
    private QuickFlow quickFlow(TryCatchFinallyHandler tryCatchFinallyHandler) {
        return QuickFlow.newInstance()
                .putContextInstanceData(applicationContext)
                .putContextInstanceData(flowMonitorOption)
                .tryCatchFinallyHandler(tryCatchFinallyHandler);
    }

    @Test
    public void runIsLoggedAtStartAndCompletedAtEnd() {
        // The data put before execute becomes the log's request data, so orderId 7 is read back
        // from it.
        FlowContext flowContext = flowMonitorOption.logQuickFlow.startFlow(new QueryFlow()).putData("orderId", 7).execute();
        assertNull(flowContext.getFlowException());
        FlowLog flowLog = rows(FlowLog.class).get(0);
        assertEquals(1, rows(FlowLog.class).size());
        assertEquals(flowContext.getId(), flowLog.getFlowId());
        assertEquals("查询流程", flowLog.getName());
        assertEquals("订单管理", flowLog.getCategoryName());
        assertEquals(7, flowLog.getRequestData().getIntValue("orderId"));
        assertEquals("ok", flowLog.getContextData().getString("result"));
        assertEquals(Integer.valueOf(1), flowLog.getStatus());
        assertTrue(flowLog.getFlowNameList().contains("查询流程"));
        assertTrue(flowLog.getFlowTrace().contains("查询流程"));
        // The recorded SQL shows each bound value in brackets after the statement.
        assertTrue(flowLog.getSql().contains("\"name\" = ? [用例]"));
        assertNotNull(flowLog.getStartTime());
        assertNotNull(flowLog.getEndTime());
        assertTrue(flowLog.getConsumeTime() >= 0);
        assertTrue(rows(ExceptionFlowLog.class).isEmpty());
    }

    @Test
    public void categoryFallsBackToOther() {
        // SetConfigParameterFlow is defined outside this package, so the run gets the fallback
        // category "其他".
        flowMonitorOption.logQuickFlow.startFlow(new SetConfigParameterFlow()).execute();
        assertEquals("其他", rows(FlowLog.class).get(0).getCategoryName());
    }

    @Test
    public void failedAndBrokenRunsGetTheirStatus() {
        flowMonitorOption.logQuickFlow.startFlow(new FailFlow()).execute();
        // QueryFlow is chained after BrokenFlow only to prove it never runs: the assertion at the
        // end checks that its name is missing from the flow name list.
        flowMonitorOption.logQuickFlow.startFlow(new BrokenFlow()).next(new QueryFlow()).execute();
        List<FlowLog> flowLogList = rows(FlowLog.class);
        assertEquals(Integer.valueOf(2), flowLogList.get(0).getStatus());
        assertEquals("库存不足", flowLogList.get(0).getExceptionMessage());
        assertEquals(Integer.valueOf(3), flowLogList.get(1).getStatus());
        assertEquals("无需处理", flowLogList.get(1).getBrokenReason());
        assertFalse(flowLogList.get(1).getFlowNameList().contains("查询流程"));
        List<ExceptionFlowLog> exceptionFlowLogList = rows(ExceptionFlowLog.class);
        assertEquals(1, exceptionFlowLogList.size());
        // The exception row keeps the full stack trace text, including the exception type and
        // message.
        assertTrue(exceptionFlowLogList.get(0).getException().contains("IllegalStateException: 库存不足"));
    }

    @Test
    public void exceptionFlowMarkLeavesOnlyAnExceptionLog() {
        // Setting "异常流程" sends even a successful run, with status 1, to the exception table and
        // leaves FlowLog empty.
        flowMonitorOption.logQuickFlow.startFlow(new QueryFlow()).putData("异常流程", true).execute();
        assertTrue(rows(FlowLog.class).isEmpty());
        ExceptionFlowLog exceptionFlowLog = rows(ExceptionFlowLog.class).get(0);
        assertEquals("查询流程", exceptionFlowLog.getName());
        assertEquals(Integer.valueOf(1), exceptionFlowLog.getStatus());
    }

    @Test
    public void domainHandlersLogWithUserFlowLog() {
        // Three handlers are tried. The common one logs the failure to FlowLog and
        // ExceptionFlowLog, the test case one writes TestCaseLog with testcaseId 3, and the task
        // one writes a ScheduleJobLog with status 1. Only one FlowLog row results.
        quickFlow(new FlowMonitorQuickFlowCommonTryCatchFinally()).startFlow(new FailFlow()).execute();
        quickFlow(new FlowMonitorQuickFlowTestCaseTryCatchFinally()).startFlow(new QueryFlow()).putData("testcaseId", 3).execute();
        quickFlow(new TaskLogTryCatchFinallyHandler()).startFlow(new QueryFlow()).execute();
        FlowLog flowLog = rows(FlowLog.class).get(0);
        assertEquals(1, rows(FlowLog.class).size());
        assertEquals(Integer.valueOf(2), flowLog.getStatus());
        assertTrue(flowLog.getUserFlowLog().contains("失败流程"));
        assertEquals(1, rows(ExceptionFlowLog.class).size());
        // The int 3 put into the data is read back as a Long.
        assertEquals(Long.valueOf(3), rows(TestCaseLog.class).get(0).getTestcaseId());
        assertTrue(rows(TestCaseLog.class).get(0).getUserFlowLog().contains("查询流程"));
        assertEquals(Integer.valueOf(1), rows(ScheduleJobLog.class).get(0).getStatus());
    }

    @Test
    public void testCaseRunsLeaveOneTestCaseLogEach() {
        flowMonitorOption.testcaseQuickFlow.startFlow(new QueryFlow()).putData("testcaseId", 5L).execute();
        flowMonitorOption.testcaseQuickFlow.startFlow(new FailFlow()).putData("testcaseId", 5L).execute();
        // Test case runs write only TestCaseLog, one row per run, whether the run succeeds or
        // fails.
        assertTrue(rows(FlowLog.class).isEmpty());
        List<TestCaseLog> testCaseLogList = rows(TestCaseLog.class);
        assertEquals(2, testCaseLogList.size());
        assertEquals(Long.valueOf(5), testCaseLogList.get(1).getTestcaseId());
        assertEquals(Integer.valueOf(1), testCaseLogList.get(0).getStatus());
        assertEquals(Integer.valueOf(2), testCaseLogList.get(1).getStatus());
        assertEquals("失败流程", testCaseLogList.get(1).getName());
    }

    @Test
    public void testCaseRunWithoutIdReportsTheMissingKey() {
        // Without testcaseId the run ends with an IllegalArgumentException whose message names the
        // key, and no test case log is written.
        FlowContext flowContext = flowMonitorOption.testcaseQuickFlow.startFlow(new QueryFlow()).execute();
        assertTrue(flowContext.getFlowException() instanceof IllegalArgumentException);
        assertTrue(flowContext.getFlowException().getMessage().contains("testcaseId"));
        assertTrue(rows(TestCaseLog.class).isEmpty());
    }

    @Test
    public void scheduledRunLeavesAScheduleJobLogOnly() {
        // A failed scheduled run leaves a ScheduleJobLog with status 2 and no FlowLog.
        flowMonitorOption.scheduleQuickFlow.startFlow(new FailFlow()).execute();
        assertTrue(rows(FlowLog.class).isEmpty());
        assertEquals(Integer.valueOf(2), rows(ScheduleJobLog.class).get(0).getStatus());
    }

    private void insertConfigParameter(String beanName, String value, int enable) {
        ConfigParameter configParameter = new ConfigParameter();
        configParameter.setBeanName(beanName);
        configParameter.setValue(JSONObject.parseObject(value));
        configParameter.setEnable(enable);
        dao.insert(configParameter);
    }

    @Test
    public void enabledConfigParametersAreAppliedAndBadRowsSkipped() {
        // The four rows cover an unknown bean, an unknown field, a string "30" for an Integer
        // field, and a disabled row. Only the third takes effect, and none of the bad rows makes
        // the run fail.
        insertConfigParameter("missingBean", "{\"timeout\":1}", 1);
        insertConfigParameter("sampleConfig", "{\"missingField\":1}", 1);
        insertConfigParameter("sampleConfig", "{\"timeout\":\"30\"}", 1);
        insertConfigParameter("sampleConfig", "{\"title\":\"停用\"}", 0);
        FlowContext flowContext = flowMonitorOption.logQuickFlow.startFlow(new QueryFlow()).execute();
        assertNull(flowContext.getFlowException());
        // The bean changed by the stored parameters is the same instance QueryFlow finds in the
        // context, so timeout 30 also reaches the logged context data.
        SampleConfig sampleConfig = applicationContext.getBean(SampleConfig.class);
        assertEquals(Integer.valueOf(30), sampleConfig.timeout);
        assertEquals("默认", sampleConfig.title);
        assertEquals(30, rows(FlowLog.class).get(0).getContextData().getIntValue("timeout"));
    }

    @Test
    public void flowConfigDataMergesWithStoredValuesWinning() {
        FlowMonitorFlowConfigMapHandler handler = applicationContext.getBean(FlowMonitorFlowConfigMapHandler.class);
        // Saving twice for the same category and flow keeps one row. On merging, keys already
        // stored keep their value, so a stays 5 and the new key b is added with 2.
        handler.saveFlowConfigRequestData("订单管理", "查询流程", JSONObject.parseObject("{\"a\":5}"));
        handler.saveFlowConfigRequestData("订单管理", "查询流程", JSONObject.parseObject("{\"a\":1,\"b\":2}"));
        assertEquals(1, rows(FlowExecuteConfig.class).size());
        JSONObject expected = JSONObject.parseObject("{\"a\":5,\"b\":2}");
        // The loaded map is keyed by flow name only.
        assertEquals(expected, handler.loadFlowConfigRequestDataMap().get("查询流程"));
        flowMonitorOption.logQuickFlow.startFlow(new QueryFlow()).execute();
        // The run logs the merged config data for its flow.
        assertEquals(expected, rows(FlowLog.class).get(0).getFlowConfigData());
    }

    @Test
    public void setFlowLogFlowLeavesTheLogInTheContext() {
        // QueryFlow then FailFlow run to completion first, and SetFlowLogFlow is then run on the
        // finished context to build a FlowLog and place it in the context as instance data.
        FlowContext flowContext = flowMonitorOption.flowMonitorQuickFlow.startFlow(new QueryFlow()).next(new FailFlow()).execute();
        flowContext.executeFlowList(new SetFlowLogFlow());
        FlowLog flowLog = flowContext.checkInstanceData(FlowLog.class);
        assertEquals(flowContext.getId(), flowLog.getFlowId());
        assertEquals("ok", flowLog.getContextData().getString("result"));
        assertEquals("库存不足", flowLog.getExceptionMessage());
        // SetFlowLogFlow's own name appears in the list because it ran in the same context.
        assertTrue(flowLog.getFlowNameList().contains("设置流程日志对象"));
        assertTrue(flowLog.getConsumeTime() >= 0);
    }
}
