/*
 * Enables the schedule jobs selected in a list block request. Each row is matched by categoryName
 * and name to a kept ScheduleJobContext, and the row's ScheduleJob is stored with enable=true. The
 * context's ScheduleJobFlow is then scheduled on Spring's ThreadPoolTaskScheduler with a
 * CronTrigger from its cron expression. The new future is written into the kept context, which is
 * where CancelScheduleJobFlow looks for it.
 */
package cn.lanrolin.flow.monitor.module.business.scheduleJob.definition.flow.business;

import cn.lanrolin.ams.module.block.listBlock.common.domain.operation.ListBlockRequest;
import cn.lanrolin.flow.monitor.domain.FlowMonitorOption;
import cn.lanrolin.flow.monitor.entity.ScheduleJob;
import cn.lanrolin.flow.monitor.module.business.scheduleJob.definition.domain.ScheduleJobContext;
import cn.lanrolin.quickdao.domain.database.dml.UpdateType;
import cn.lanrolin.quickflow.domain.FlowContext;
import cn.lanrolin.quickflow.flow.BusinessFlow;
import cn.lanrolin.util.domain.query.instanceList.QueryInstanceList;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

import org.springframework.context.ApplicationContext;
import org.springframework.scheduling.concurrent.ThreadPoolTaskScheduler;
import org.springframework.scheduling.support.CronTrigger;

/**
 * 启用定时任务
 */
public class EnableScheduleJobFlow implements BusinessFlow {
    @Override
    public void executeBusinessFlow(FlowContext flowContext) throws Exception {
        ApplicationContext applicationContext = flowContext.checkInstanceData(ApplicationContext.class);
        FlowMonitorOption flowMonitorOption = applicationContext.getBean(FlowMonitorOption.class);
        // getBean by type fails when the ApplicationContext holds no ThreadPoolTaskScheduler, or
        // more than one.
        ThreadPoolTaskScheduler threadPoolTaskScheduler = applicationContext.getBean(ThreadPoolTaskScheduler.class);
        ListBlockRequest listBlockRequest = flowContext.checkInstanceData(ListBlockRequest.class);
        // Running this first makes "list" hold the same context objects that later cancels will
        // search.
        flowContext.executeFlowList(new GetScheduleJobContextListFlow());
        List<ScheduleJobContext> scheduleJobContextList = flowContext.getData("list", List.class);
        for(JSONObject row:listBlockRequest.rowList){
            ScheduleJobContext scheduleJobContext = QueryInstanceList.newQuery(scheduleJobContextList)
                    .addQuery("categoryName", row.getString("categoryName"))
                    .addQuery("name", row.getString("name"))
                    .execute()
                    .checkOne();
            // Only the enable column is updated, matched by the ScheduleJob's unique key.
            ScheduleJob scheduleJob = row.toJavaObject(ScheduleJob.class);
            scheduleJob.setEnable(true);
            flowMonitorOption.dao.partColumn(new String[]{"enable"}).updateType(UpdateType.UpdateByUniqueKey).update(scheduleJob);
            //按Cron表达式重新调度
            scheduleJobContext.scheduledFuture = threadPoolTaskScheduler.schedule(new Runnable() {
                @Override
                public void run() {
                    // Each cron firing starts the job on scheduleQuickFlow, the same entry a
                    // manual run uses; the returned context is not inspected.
                    flowMonitorOption.scheduleQuickFlow.startFlow(scheduleJobContext.scheduleJobFlow).execute();
                }
            },new CronTrigger(scheduleJobContext.cron));
        }
    }

    @Override
    public String name() {
        return "启用定时任务";
    }
}
