/*
 * Runs InitialScheduleJobFlow on the monitor's QuickFlow when the first ContextRefreshedEvent
 * arrives. If that flow records an exception, it is logged.
 */
package cn.lanrolin.flow.monitor.module.business.scheduleJob.initial.listener;

import cn.lanrolin.flow.monitor.domain.FlowMonitorOption;
import cn.lanrolin.flow.monitor.module.business.scheduleJob.initial.flow.InitialScheduleJobFlow;
import cn.lanrolin.quickflow.domain.FlowContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.stereotype.Component;

/**
 * 容器刷新完成后初始化定时任务,只执行一次
 */
@Component
public class InitialScheduleJobListener implements ApplicationListener<ContextRefreshedEvent> {
    private Logger logger = LoggerFactory.getLogger(InitialScheduleJobListener.class);

    @Autowired
    private FlowMonitorOption flowMonitorOption;

    /**
     * A ContextRefreshedEvent can arrive more than once, for example when a child context
     * refreshes. The flag keeps initialization to one run, and the synchronized method makes the
     * check and the set atomic.
     */
    private boolean initialized;

    @Override
    public synchronized void onApplicationEvent(ContextRefreshedEvent event) {
        if(initialized){
            return;
        }
        // The flag is set before the flow runs, so a failed initialization is not retried on a
        // later refresh.
        initialized = true;
        FlowContext flowContext = flowMonitorOption.flowMonitorQuickFlow.startFlow(new InitialScheduleJobFlow()).execute();
        // The failure is only logged, so application start-up carries on without the schedules.
        if(null!=flowContext.getFlowException()){
            logger.error("初始化定时任务失败!", flowContext.getFlowException());
        }
    }
}
