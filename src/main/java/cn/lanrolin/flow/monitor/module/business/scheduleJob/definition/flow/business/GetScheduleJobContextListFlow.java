/*
 * Builds a context for every ScheduleJobFlow bean, holding its name, cron, the bean itself and a
 * category. The category is found by running GetCategoryNameCommonFlow on the bean's class name.
 * The cancel, enable and execute flows run this step first, then read "list" to match request
 * rows.
 */
package cn.lanrolin.flow.monitor.module.business.scheduleJob.definition.flow.business;

import cn.lanrolin.flow.monitor.domain.ScheduleJobFlow;
import cn.lanrolin.flow.monitor.module.business.scheduleJob.definition.domain.ScheduleJobContext;
import cn.lanrolin.flow.monitor.module.common.flow.GetCategoryNameCommonFlow;
import cn.lanrolin.quickflow.domain.FlowContext;
import cn.lanrolin.quickflow.dto.FlowContextDataRange;
import cn.lanrolin.quickflow.flow.BusinessFlow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.context.ApplicationContext;

/**
 * Puts the ScheduleJobContext of every ScheduleJobFlow bean under "list". The contexts are built
 * on the first call and kept in the QuickFlow's Context range, so every later call hands back the
 * same objects with their futures.
 */
public class GetScheduleJobContextListFlow implements BusinessFlow {
    @Override
    public void executeBusinessFlow(FlowContext flowContext) throws Exception {
        // The cache is stored and looked up as instance data keyed by the array class
        // ScheduleJobContext[].
        ScheduleJobContext[] scheduleJobContexts = flowContext.getInstanceData(ScheduleJobContext[].class);
        if(null==scheduleJobContexts){
            ApplicationContext applicationContext = flowContext.checkInstanceData(ApplicationContext.class);
            List<ScheduleJobContext> scheduleJobContextList = new ArrayList<>();
            // With no ScheduleJobFlow beans, an empty array is cached; it is not null, so later
            // calls do not look again.
            for(ScheduleJobFlow scheduleJobFlow:applicationContext.getBeansOfType(ScheduleJobFlow.class).values()){
                ScheduleJobContext scheduleJobContext = new ScheduleJobContext();
                scheduleJobContext.name = scheduleJobFlow.name();
                scheduleJobContext.cron = scheduleJobFlow.cron();
                scheduleJobContext.scheduleJobFlow = scheduleJobFlow;
                //分类名称,没有匹配的分类时为其他
                flowContext.removeData("categoryName");
                flowContext.startFlow(new GetCategoryNameCommonFlow())
                        .putCurrentCompositeFlowData("className", scheduleJobFlow.getClass().getName())
                        .execute();
                // When the sub-flow leaves no categoryName, the job is filed under 其他.
                scheduleJobContext.categoryName = flowContext.getData("categoryName", String.class, "其他");
                scheduleJobContextList.add(scheduleJobContext);
            }
            scheduleJobContexts = scheduleJobContextList.toArray(new ScheduleJobContext[0]);
            // The array is stored in the Context range, so it outlives this call and the cached
            // objects are returned from then on.
            flowContext.putInstanceData(scheduleJobContexts, FlowContextDataRange.Context);
        }
        // Arrays.asList wraps the cached array without copying, so callers get the same context
        // objects, and a future written into one is seen by later calls.
        flowContext.putData("list", Arrays.asList(scheduleJobContexts));
    }

    @Override
    public String name() {
        return "获取定时任务列表";
    }
}
