/*
 * Runs the selected schedule jobs once, right away, on the calling thread. Each request row is
 * matched by categoryName and name to a kept ScheduleJobContext, and its ScheduleJobFlow is
 * started on scheduleQuickFlow. The enable flag and any scheduled future are left as they are.
 */
package cn.lanrolin.flow.monitor.module.business.scheduleJob.definition.flow.business;

import cn.lanrolin.ams.module.block.listBlock.common.domain.operation.ListBlockRequest;
import cn.lanrolin.flow.monitor.domain.FlowMonitorOption;
import cn.lanrolin.flow.monitor.module.business.scheduleJob.definition.domain.ScheduleJobContext;
import cn.lanrolin.quickflow.domain.FlowContext;
import cn.lanrolin.quickflow.flow.BusinessFlow;
import cn.lanrolin.util.domain.query.instanceList.QueryInstanceList;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

import org.springframework.context.ApplicationContext;

/**
 * 立即执行定时任务,通过定时任务执行对象执行以记录定时任务日志
 */
public class ExecuteScheduleFlow implements BusinessFlow {
    @Override
    public void executeBusinessFlow(FlowContext flowContext) throws Exception {
        ApplicationContext applicationContext = flowContext.checkInstanceData(ApplicationContext.class);
        FlowMonitorOption flowMonitorOption = applicationContext.getBean(FlowMonitorOption.class);
        ListBlockRequest listBlockRequest = flowContext.checkInstanceData(ListBlockRequest.class);
        // This step fills "list" with the contexts that hold the ScheduleJobFlow beans.
        flowContext.executeFlowList(new GetScheduleJobContextListFlow());
        List<ScheduleJobContext> scheduleJobContextList = flowContext.getData("list", List.class);
        for(JSONObject row:listBlockRequest.rowList){
            ScheduleJobContext scheduleJobContext = QueryInstanceList.newQuery(scheduleJobContextList)
                    .addQuery("categoryName", row.getString("categoryName"))
                    .addQuery("name", row.getString("name"))
                    .execute()
                    .checkOne();
            // Rows run one after another in request order; the context this returns is not
            // inspected here.
            flowMonitorOption.scheduleQuickFlow.startFlow(scheduleJobContext.scheduleJobFlow).execute();
        }
    }

    @Override
    public String name() {
        return "执行定时任务";
    }
}
