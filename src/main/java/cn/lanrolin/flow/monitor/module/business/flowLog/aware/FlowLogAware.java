/*
 * Gives the log page built by AbstractFlowLogAware the title 流程日志 and the FlowLog entity.
 */
package cn.lanrolin.flow.monitor.module.business.flowLog.aware;

import cn.lanrolin.flow.monitor.entity.FlowLog;

import org.springframework.stereotype.Component;

/**流程日志页面*/
@Component
public class FlowLogAware extends AbstractFlowLogAware {
    @Override
    public String name() {
        return "流程日志";
    }

    @Override
    protected Class entityClass() {
        return FlowLog.class;
    }
}
