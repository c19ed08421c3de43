/*
 * Gives the log page built by AbstractFlowLogAware the title 异常流程日志 and the ExceptionFlowLog
 * entity.
 */
package cn.lanrolin.flow.monitor.module.business.flowLog.aware;

import cn.lanrolin.flow.monitor.entity.ExceptionFlowLog;

import org.springframework.stereotype.Component;

/**异常流程日志页面*/
@Component
public class ExceptionFlowLogAware extends AbstractFlowLogAware {
    @Override
    public String name() {
        return "异常流程日志";
    }

    @Override
    protected Class entityClass() {
        return ExceptionFlowLog.class;
    }
}
