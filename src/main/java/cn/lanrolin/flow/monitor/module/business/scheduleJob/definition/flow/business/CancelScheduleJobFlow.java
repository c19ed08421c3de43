/*
 * Cancels the schedule jobs selected in a list block request. Each row's categoryName and name
 * pick a ScheduleJobContext from the list built by GetScheduleJobContextListFlow. The flow cancels
 * that context's future and stores enable=false for the row's ScheduleJob. FlowMonitorOption comes
 * from the ApplicationContext held as instance data.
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

/**
 * 取消定时任务
 */
public class CancelScheduleJobFlow implements BusinessFlow {
    @Override
    public void executeBusinessFlow(FlowContext flowContext) throws Exception {
        ApplicationContext applicationContext = flowContext.checkInstanceData(ApplicationContext.class);
        FlowMonitorOption flowMonitorOption = applicationContext.getBean(FlowMonitorOption.class);
        ListBlockRequest listBlockRequest = flowContext.checkInstanceData(ListBlockRequest.class);
        // The optional "mayInterruptIfRunning" entry defaults to false, so a run already in
        // progress is allowed to finish; true interrupts it.
        boolean mayInterruptIfRunning = flowContext.getData("mayInterruptIfRunning", boolean.class, false);
        // Cancelling needs the kept context objects, because only they hold the futures set by the
        // enable flow or at start-up.
        flowContext.executeFlowList(new GetScheduleJobContextListFlow());
        List<ScheduleJobContext> scheduleJobContextList = flowContext.getData("list", List.class);
        for(JSONObject row:listBlockRequest.rowList){
            // Rows are matched on the pair of categoryName and name, since a name alone is looked
            // up per category.
            ScheduleJobContext scheduleJobContext = QueryInstanceList.newQuery(scheduleJobContextList)
                    .addQuery("categoryName", row.getString("categoryName"))
                    .addQuery("name", row.getString("name"))
                    .execute()
                    .checkOne();
            // A job that was never scheduled has no future; it is only stored as disabled.
            if(null!=scheduleJobContext.scheduledFuture){
                // The cancelled future stays in the context; a later enable replaces it with a new
                // one.
                scheduleJobContext.scheduledFuture.cancel(mayInterruptIfRunning);
            }
            ScheduleJob scheduleJob = row.toJavaObject(ScheduleJob.class);
            scheduleJob.setEnable(false);
            // Only the enable column is written, matched by the entity's unique key, so other
            // fields in the row are not saved.
            flowMonitorOption.dao.partColumn(new String[]{"enable"}).updateType(UpdateType.UpdateByUniqueKey).update(scheduleJob);
        }
    }

    @Override
    public String name() {
        return "取消定时任务";
    }
}
