/*
 * Builds the 流程配置 page as an entity table of FlowExecuteConfig. Two flows run on the monitor's
 * QuickFlow against the same table option and add a cascading category select and a flow name
 * select. The cascade select gets every stored FlowExecuteConfig row under "list" and
 * "categoryName" as the field to read.
 */
package cn.lanrolin.flow.monitor.module.business.flowRecord.aware;

import cn.lanrolin.ams.domain.block.list.dao.entityTable.EntityTableListBlockOption;
import cn.lanrolin.ams.domain.block.router.RouterBlock;
import cn.lanrolin.flow.monitor.domain.FlowMonitorOption;
import cn.lanrolin.flow.monitor.entity.FlowExecuteConfig;
import cn.lanrolin.flow.monitor.module.common.flow.AddFlowCategoryNameCascadeRemoteSelectButton;
import cn.lanrolin.flow.monitor.module.common.flow.AddFlowNameRemoteSelectButton;
import cn.lanrolin.quickflow.domain.FlowContext;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**流程配置页面*/
@Component
public class FlowRecordAware implements RouterBlock {
    @Autowired
    private FlowMonitorOption flowMonitorOption;

    @Override
    public String name() {
        return "流程配置";
    }

    @Override
    public Object blockOption() throws Exception {
        // The option goes in as instance data, so the select flows find it by its class rather
        // than by a key.
        EntityTableListBlockOption entityTableListBlockOption = new EntityTableListBlockOption(FlowExecuteConfig.class);
        // The cascade select lists the categories of the stored rows.
        FlowContext flowContext = flowMonitorOption.flowMonitorQuickFlow.startFlow(new AddFlowCategoryNameCascadeRemoteSelectButton())
                .next(new AddFlowNameRemoteSelectButton())
                .putData("list", flowMonitorOption.dao.query(FlowExecuteConfig.class).execute().getList())
                .putData("fieldName", "categoryName")
                .putInstanceData(entityTableListBlockOption)
                .execute();
        // Any exception the flows recorded in the context is rethrown, so the caller gets the
        // error instead of an option missing its selects.
        if(null!=flowContext.getFlowException()){
            throw flowContext.getFlowException();
        }
        return entityTableListBlockOption;
    }
}
