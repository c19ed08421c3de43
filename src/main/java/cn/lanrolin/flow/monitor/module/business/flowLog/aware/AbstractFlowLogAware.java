package cn.lanrolin.flow.monitor.module.business.flowLog.aware;

import cn.lanrolin.ams.domain.block.list.dao.entityTable.EntityTableListBlockOption;
import cn.lanrolin.ams.domain.block.router.RouterBlock;
import cn.lanrolin.flow.monitor.domain.FlowMonitorOption;
import cn.lanrolin.flow.monitor.module.common.flow.AddFlowCategoryNameRemoteSelectButton;
import cn.lanrolin.flow.monitor.module.common.flow.AddFlowNameRemoteSelectButton;
import cn.lanrolin.quickflow.domain.FlowContext;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * A log table page: the entity table of a FlowLog class with the flow category and flow name
 * selects. A failure while building the block reaches the console.
 */
public abstract class AbstractFlowLogAware implements RouterBlock {
    @Autowired
    private FlowMonitorOption flowMonitorOption;

    /**页面展示的日志实体类*/
    protected abstract Class entityClass();

    @Override
    public Object blockOption() throws Exception {
        EntityTableListBlockOption entityTableListBlockOption = new EntityTableListBlockOption(entityClass());
        FlowContext flowContext = flowMonitorOption.flowMonitorQuickFlow.startFlow(new AddFlowCategoryNameRemoteSelectButton())
                .next(new AddFlowNameRemoteSelectButton())
                .putInstanceData(entityTableListBlockOption)
                .execute();
        if(null!=flowContext.getFlowException()){
            throw flowContext.getFlowException();
        }
        return entityTableListBlockOption;
    }
}
