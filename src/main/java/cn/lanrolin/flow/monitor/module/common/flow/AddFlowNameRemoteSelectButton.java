/*
 * Adds a "flow name" dropdown that searches the name column of the entity class listed by the
 * current entity table block. The callback built here queries that table each time the user types,
 * returning distinct names as label/value options, and the select is attached to the block's
 * remoteSelectList. An EntityTableListBlockOption must be in the context; there is no class-block
 * fallback.
 */
package cn.lanrolin.flow.monitor.module.common.flow;

import cn.lanrolin.ams.domain.block.list.dao.entityTable.EntityTableListBlockOption;
import cn.lanrolin.ams.module.block.listBlock.common.domain.remoteSelect.BlockRemoteSelect;
import cn.lanrolin.ams.module.block.listBlock.common.domain.remoteSelect.GetRemoteSelectOption;
import cn.lanrolin.ams.module.block.listBlock.common.domain.remoteSelect.RemoteSelectOption;
import cn.lanrolin.flow.monitor.domain.FlowMonitorOption;
import cn.lanrolin.quickdao.domain.database.dql.condition.Condition;
import cn.lanrolin.quickflow.domain.FlowContext;
import cn.lanrolin.quickflow.flow.BusinessFlow;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.context.ApplicationContext;

/**添加流程名称远程下拉框选项按键*/
public class AddFlowNameRemoteSelectButton implements BusinessFlow {
    @Override
    public void executeBusinessFlow(FlowContext flowContext) throws Exception {
        // The result is not null-checked, so a missing entity table block fails when the select is
        // added at the end.
        EntityTableListBlockOption entityTableListBlockOption = flowContext.getInstanceData(EntityTableListBlockOption.class);
        ApplicationContext applicationContext = flowContext.checkInstanceData(ApplicationContext.class);
        FlowMonitorOption flowMonitorOption = applicationContext.getBean(FlowMonitorOption.class);
        BlockRemoteSelect blockRemoteSelect = new BlockRemoteSelect("name", "流程名称", new GetRemoteSelectOption() {
            @Override
            public List<RemoteSelectOption> getRemoteOption(Map<String, String> amsRemoteSelectMap) {
                String name = amsRemoteSelectMap.get("name");
                // The table is taken from entityClass when the callback runs, so the dropdown
                // follows whatever entity the block lists, provided that entity has a name column.
                Condition condition = flowMonitorOption.dao.query(entityTableListBlockOption.entityClass)
                        .distinct()
                        .addColumnAs("name","label")
                        .addColumnAs("name","value")
                        .limit(0,5);
                // Blank input returns unfiltered distinct names within the limit; typing "order"
                // builds the pattern "%order%".
                if(StringUtils.isNotBlank(name)){
                    condition.addLikeQuery("name","%"+name+"%");
                }
                List<RemoteSelectOption> remoteSelectOptionList = condition.execute().getList(RemoteSelectOption.class);
                return remoteSelectOptionList;
            }
        });
        entityTableListBlockOption.remoteSelectList.add(blockRemoteSelect);
    }

    @Override
    public String name() {
        return "添加流程名称远程下拉框搜索";
    }
}
