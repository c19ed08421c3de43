/*
 * Integration tests that boot a Spring context around FlowMonitorExample, with or without the
 * SampleJob beans, and check how the program stores, schedules, re-syncs and exposes scheduled
 * jobs. Each test calls start first, which builds the context and takes the DAO from
 * FlowMonitorOption, and stop closes that context after every test. The helpers read ScheduleJob
 * and ScheduleJobLog rows through this DAO. They also run InitialScheduleJobFlow or
 * GetScheduleJobContextListFlow through the same flowMonitorQuickFlow the program uses. The jobs
 * themselves do nothing, so the tests observe them only as log rows and as cancelled or live
 * futures.
 */
package example.order;

import cn.lanrolin.ams.domain.block.common.operation.ListBlockHandlerBlockOperation;
import cn.lanrolin.ams.domain.block.list.dao.entityTable.EntityTableListBlockOption;
import cn.lanrolin.ams.module.block.listBlock.common.domain.operation.BlockButtonType;
import cn.lanrolin.ams.module.block.listBlock.common.domain.operation.BlockOperationPosition;
import cn.lanrolin.ams.module.block.listBlock.common.domain.operation.ListBlockRequest;
import cn.lanrolin.flow.monitor.domain.FlowMonitorOption;
import cn.lanrolin.flow.monitor.domain.ScheduleJobFlow;
import cn.lanrolin.flow.monitor.entity.ScheduleJob;
import cn.lanrolin.flow.monitor.entity.ScheduleJobLog;
import cn.lanrolin.flow.monitor.module.business.scheduleJob.definition.aware.ScheduleJobAware;
import cn.lanrolin.flow.monitor.module.business.scheduleJob.definition.domain.ScheduleJobContext;
import cn.lanrolin.flow.monitor.module.business.scheduleJob.definition.flow.business.GetScheduleJobContextListFlow;
import cn.lanrolin.flow.monitor.module.business.scheduleJob.initial.flow.InitialScheduleJobFlow;
import cn.lanrolin.quickdao.domain.DAO;
import cn.lanrolin.quickflow.domain.FlowContext;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import example.FlowMonitorExample;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import static org.junit.Assert.*;

public class ScheduleJobTest {
    /**
     * Built anew by start in each test and closed by stop. Every helper below reads beans from it,
     * so start must run before any of them.
     */
    private AnnotationConfigApplicationContext applicationContext;
    /**
     * The same DAO instance the program holds in FlowMonitorOption, so rows the test writes are
     * the rows the program's flows read.
     */
    private DAO dao;

    /**
     * Minimal job bean whose business flow is empty, so a test can only see a run through the
     * ScheduleJobLog rows it counts.
     */
    public static class SampleJob implements ScheduleJobFlow {
        private String name;
        private String cron;

        public SampleJob(String name, String cron) {
            this.name = name;
            this.cron = cron;
        }

        @Override
        public void executeBusinessFlow(FlowContext flowContext) {
        }

        @Override
        public String name() {
            return name;
        }

        @Override
        public String cron() {
            return cron;
        }
    }

    /**
     * Two job beans whose names are the keys the tests use to look up rows. The tests expect the
     * everySecondJob cron to fire within a few seconds and the yearlyJob cron not to fire during a
     * test.
     */
    @Configuration
    public static class SampleJobs {
        @Bean
        public SampleJob everySecondJob() {
            return new SampleJob("每秒任务", "* * * * * *");
        }

        @Bean
        public SampleJob yearlyJob() {
            return new SampleJob("每年任务", "0 0 0 1 1 *");
        }
    }

    /**
     * The classes go straight to the context constructor, which registers and refreshes them.
     * Passing SampleJobs or not decides whether any job beans exist.
     */
    private void start(Class... classes) {
        applicationContext = new AnnotationConfigApplicationContext(classes);
        dao = applicationContext.getBean(FlowMonitorOption.class).dao;
    }

    @After
    public void stop() {
        applicationContext.close();
    }

    /**
     * Returns the first row with that name. With no match, get(0) throws IndexOutOfBoundsException
     * rather than returning null.
     */
    private ScheduleJob job(String name) {
        return dao.query(ScheduleJob.class).addQuery("name", name).execute().getList().get(0);
    }

    /**
     * Counts the log rows for that name, which the tests treat as the number of runs, for example
     * 1 after one manual execute.
     */
    private int logCount(String name) {
        return dao.query(ScheduleJobLog.class).addQuery("name", name).execute().getList().size();
    }

    /**
     * Runs the start-up sync again by hand and returns its FlowContext, whose getFlowException and
     * getBrokenReason the tests check.
     */
    private FlowContext initialScheduleJob() {
        return applicationContext.getBean(FlowMonitorOption.class).flowMonitorQuickFlow.startFlow(new InitialScheduleJobFlow()).execute();
    }

    /**
     * Looks up a job's live in-memory context rather than its row. A missing name fails the test
     * with an AssertionError that carries the name.
     */
    private ScheduleJobContext context(String name) {
        FlowContext flowContext = applicationContext.getBean(FlowMonitorOption.class).flowMonitorQuickFlow.startFlow(new GetScheduleJobContextListFlow()).execute();
        // The flow stores its result under the key list as a raw List, which is why each element
        // is cast.
        for (Object scheduleJobContext : (List) flowContext.getData("list")) {
            if (((ScheduleJobContext) scheduleJobContext).name.equals(name)) {
                return (ScheduleJobContext) scheduleJobContext;
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void startUpStoresAndSchedulesEveryJob() throws Exception {
        start(FlowMonitorExample.class, SampleJobs.class);
        List<ScheduleJob> scheduleJobList = dao.query(ScheduleJob.class).execute().getList();
        assertEquals(2, scheduleJobList.size());
        ScheduleJob everySecondJob = job("每秒任务");
        assertEquals("订单管理", everySecondJob.getCategoryName());
        assertEquals("* * * * * *", everySecondJob.getCron());
        assertTrue(everySecondJob.isEnable());
        // Polls at most 40 times with 100 ms sleeps, about 4 seconds in all, and stops as soon as
        // the first log row appears.
        for (int i = 0; i < 40 && 0 == logCount("每秒任务"); i++) {
            Thread.sleep(100);
        }
        assertTrue(logCount("每秒任务") > 0);
        // The yearly cron must not have fired during those few seconds.
        assertEquals(0, logCount("每年任务"));
    }

    @Test
    public void restartKeepsEnableUpdatesCronAndDropsGoneJobs() {
        start(FlowMonitorExample.class, SampleJobs.class);
        // Changes the stored yearly row (enable off, cron altered) so the re-sync below must
        // choose between the database values and the bean values.
        ScheduleJob yearlyJob = job("每年任务");
        yearlyJob.setEnable(false);
        yearlyJob.setCron("0 0 0 2 2 *");
        dao.update(yearlyJob);
        // A row with no matching bean, which the re-sync is expected to delete.
        ScheduleJob goneJob = new ScheduleJob();
        goneJob.setCategoryName("其他");
        goneJob.setName("已删除任务");
        goneJob.setCron("0 0 0 1 1 *");
        dao.insert(goneJob);
        // Cancels the yearly job's current future so that a reschedule would show up as a new,
        // uncancelled future.
        context("每年任务").scheduledFuture.cancel(false);

        assertNull(initialScheduleJob().getFlowException());
        // Back to 2 rows: the extra row is gone and no duplicates were added.
        assertEquals(2, dao.query(ScheduleJob.class).execute().getList().size());
        // Enable is taken from the database and survives, while the cron returns to the bean's
        // value rather than the one stored above.
        assertFalse(job("每年任务").isEnable());
        assertEquals("0 0 0 1 1 *", job("每年任务").getCron());
        // The disabled job was not scheduled again: its future is still the cancelled one.
        assertTrue(context("每年任务").scheduledFuture.isCancelled());
        // The enabled job is still live after the re-sync.
        assertFalse(context("每秒任务").scheduledFuture.isCancelled());
    }

    @Test
    public void noJobsClearsTheTable() {
        // Only FlowMonitorExample is registered, so there are no SampleJob beans and the job list
        // is empty.
        start(FlowMonitorExample.class);
        ScheduleJob scheduleJob = new ScheduleJob();
        // A leftover row inserted after start-up. The manual sync with no jobs must report the
        // broken reason and empty the table.
        scheduleJob.setName("旧任务");
        dao.insert(scheduleJob);
        assertEquals("定时任务列表为空", initialScheduleJob().getBrokenReason());
        assertTrue(dao.query(ScheduleJob.class).execute().getList().isEmpty());
    }

    @Test
    public void pageButtonsExecuteCancelAndEnableJobs() throws Exception {
        start(FlowMonitorExample.class, SampleJobs.class);
        // blockOption builds the console page, and the cast expects an entity-table list page.
        EntityTableListBlockOption blockOption = (EntityTableListBlockOption) applicationContext.getBean(ScheduleJobAware.class).blockOption();
        assertEquals(ScheduleJob.class, blockOption.entityClass);
        List<String> nameList = new ArrayList<>();
        for (ListBlockHandlerBlockOperation operation : blockOption.blockOperationList) {
            nameList.add(operation.name);
            // Naming rule checked for every button: a 批量 prefix means a multi-select button and
            // anything else a row button; 强制 in the name means Danger style and anything else
            // Primary.
            assertEquals(operation.name.startsWith("批量") ? BlockOperationPosition.MultipleSelect : BlockOperationPosition.Row, operation.position);
            assertEquals(operation.name.contains("强制") ? BlockButtonType.Danger : BlockButtonType.Primary, operation.blockButtonType);
        }
        // The order matters because the handler calls below pick buttons by index: 1 is 批量执行, 6 is
        // 强制取消 and 2 is 启用.
        assertEquals(Arrays.asList("执行", "批量执行", "启用", "批量启用", "取消", "批量取消", "强制取消", "批量强制取消"), nameList);

        ListBlockRequest listBlockRequest = new ListBlockRequest();
        // One selected row, the yearly job converted to a JSONObject that includes its id.
        listBlockRequest.rowList.add((JSONObject) JSON.toJSON(job("每年任务")));
        blockOption.blockOperationList.get(1).handler.handle(listBlockRequest);
        // Running it by hand writes exactly one log row, since the yearly cron does not fire
        // during a test.
        assertEquals(1, logCount("每年任务"));

        // 强制取消 both cancels the future and disables the stored row.
        blockOption.blockOperationList.get(6).handler.handle(listBlockRequest);
        assertTrue(context("每年任务").scheduledFuture.isCancelled());
        assertFalse(job("每年任务").isEnable());

        // 启用 re-enables the row and schedules a fresh future, which is not cancelled.
        blockOption.blockOperationList.get(2).handler.handle(listBlockRequest);
        assertFalse(context("每年任务").scheduledFuture.isCancelled());
        assertTrue(job("每年任务").isEnable());
    }
}
