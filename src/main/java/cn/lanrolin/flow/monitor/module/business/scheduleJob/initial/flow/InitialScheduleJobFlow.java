/*
 * Syncs the scheduled jobs found by GetScheduleJobContextListFlow with the ScheduleJob table, then
 * schedules the enabled ones on Spring's ThreadPoolTaskScheduler. Both steps read the same "list"
 * entry from the flow context. The insert step must run first, because the start step expects
 * exactly one database row for each job, matched by categoryName and name. Each job that gets
 * scheduled stores its ScheduledFuture on its ScheduleJobContext. That leaves a handle on the
 * context objects for later control of the running schedule.
 */
package cn.lanrolin.flow.monitor.module.business.scheduleJob.initial.flow;

import cn.lanrolin.flow.monitor.domain.FlowMonitorOption;
import cn.lanrolin.flow.monitor.entity.ScheduleJob;
import cn.lanrolin.flow.monitor.module.business.scheduleJob.definition.domain.ScheduleJobContext;
import cn.lanrolin.flow.monitor.module.business.scheduleJob.definition.flow.business.GetScheduleJobContextListFlow;
import cn.lanrolin.quickdao.domain.database.dml.CompareInstanceListResult;
import cn.lanrolin.quickflow.domain.FlowContext;
import cn.lanrolin.quickflow.flow.BusinessFlow;
import cn.lanrolin.util.domain.beanCopy.BeanCopy;
import cn.lanrolin.util.domain.query.instanceList.QueryInstanceList;

import java.util.List;
import java.util.concurrent.ScheduledFuture;

import org.springframework.context.ApplicationContext;
import org.springframework.scheduling.concurrent.ThreadPoolTaskScheduler;
import org.springframework.scheduling.support.CronTrigger;

/**
 * 将定时任务插入数据库,并启动定时任务
 */
public class InitialScheduleJobFlow implements BusinessFlow {
    @Override
    public void executeBusinessFlow(FlowContext flowContext) throws Exception {
        // The order matters: startScheduleJob reads rows that insertScheduleJob has just inserted,
        // and checkOne would not find a job that has no row yet.
        insertScheduleJob(flowContext);
        startScheduleJob(flowContext);
    }

    @Override
    public String name() {
        return "初始化定时任务";
    }

    /**
     * 将定时任务插入数据库
     */
    private void insertScheduleJob(FlowContext flowContext){
        ApplicationContext applicationContext = flowContext.checkInstanceData(ApplicationContext.class);
        FlowMonitorOption flowMonitorOption = applicationContext.getBean(FlowMonitorOption.class);

        flowContext.executeFlowList(new GetScheduleJobContextListFlow());
        //从Spring中获取所有定时任务并存入数据库
        List<ScheduleJobContext> scheduleJobContextList = (List<ScheduleJobContext>)flowContext.getData("list",List.class);
        // If no jobs are found, the whole ScheduleJob table is cleared before the current flow is
        // broken.
        if(null == scheduleJobContextList || scheduleJobContextList.isEmpty()){
            flowMonitorOption.dao.clear(ScheduleJob.class);
            flowContext.brokenCurrentFlow("定时任务列表为空");
        }
        List<ScheduleJob> scheduleJobList = BeanCopy.cloneObjectList(scheduleJobContextList, ScheduleJob.class);
        // Every scanned job is marked enabled. This value only reaches rows that are newly
        // inserted, because updates below write only cron.
        for(ScheduleJob scheduleJob:scheduleJobList){
            scheduleJob.setEnable(true);
        }
        //和数据库里面的列表对比
        List<ScheduleJob> totalList = flowMonitorOption.dao.query(ScheduleJob.class).execute().getList();
        CompareInstanceListResult<ScheduleJob> compareInstanceListResult = flowMonitorOption.dao.compareInstanceList(scheduleJobList, totalList);
        flowMonitorOption.dao.insert(compareInstanceListResult.insertInstanceList);
        //这里只需要更新cron字段即可
        flowMonitorOption.dao.partColumn(new String[]{"cron"}).update(compareInstanceListResult.updateInstanceList);
        // Rows whose job is no longer found in the scanned list are removed.
        flowMonitorOption.dao.delete(compareInstanceListResult.deleteInstanceList);
    }

    /**
     * 启动定时任务
     */
    private void startScheduleJob(FlowContext flowContext){
        //选出需要启动的任务
        List<ScheduleJobContext> scheduleJobContextList = (List<ScheduleJobContext>) flowContext.getData("list",List.class);
        ApplicationContext applicationContext = flowContext.checkInstanceData(ApplicationContext.class);
        ThreadPoolTaskScheduler threadPoolTaskScheduler = applicationContext.getBean(ThreadPoolTaskScheduler.class);
        FlowMonitorOption flowMonitorOption = applicationContext.getBean(FlowMonitorOption.class);
        // The table is queried again here, so the rows inserted a moment ago are included in the
        // lookup below.
        List<ScheduleJob> scheduleJobList = flowMonitorOption.dao.query(ScheduleJob.class).execute().getList();

        //启动定时任务
        for(ScheduleJobContext scheduleJobContext:scheduleJobContextList){
            // This matches on both categoryName and name; checkOne requires exactly one row for
            // that pair.
            ScheduleJob scheduleJob = QueryInstanceList.newQuery(scheduleJobList)
                    .addQuery("categoryName", scheduleJobContext.categoryName)
                    .addQuery("name", scheduleJobContext.name)
                    .execute()
                    .checkOne();
            // Disabled jobs are skipped and keep a null scheduledFuture.
            if(!scheduleJob.isEnable()){
                continue;
            }
            ScheduledFuture scheduledFuture = threadPoolTaskScheduler.schedule(new Runnable() {
                @Override
                public void run() {
                    // Each tick runs the job's own flow through scheduleQuickFlow, which is
                    // separate from flowMonitorQuickFlow used by the buttons.
                    flowMonitorOption.scheduleQuickFlow.startFlow(scheduleJobContext.scheduleJobFlow).execute();
                }
            },new CronTrigger(scheduleJobContext.cron));
            scheduleJobContext.scheduledFuture = scheduledFuture;
        }
    }
}
