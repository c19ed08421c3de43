/*
 * Adds a "flow category" dropdown whose options are fetched on demand from FlowLog records rather
 * than computed up front. The anonymous GetRemoteSelectOption captures the DAO option and runs a
 * query each time it is called with the user's typed text. The resulting BlockRemoteSelect is
 * attached to the entity table block, the class block, or both, depending on which are present in
 * the context.
 */
package cn.lanrolin.flow.monitor.module.common.flow;

import cn.lanrolin.ams.domain.block.list.clazz.ClazzListBlockOption;
import cn.lanrolin.ams.domain.block.list.dao.entityTable.EntityTableListBlockOption;
import cn.lanrolin.ams.module.block.listBlock.common.domain.remoteSelect.BlockRemoteSelect;
import cn.lanrolin.ams.module.block.listBlock.common.domain.remoteSelect.GetRemoteSelectOption;
import cn.lanrolin.ams.module.block.listBlock.common.domain.remoteSelect.RemoteSelectOption;
import cn.lanrolin.flow.monitor.domain.FlowMonitorOption;
import cn.lanrolin.flow.monitor.entity.FlowLog;
import cn.lanrolin.quickdao.domain.database.dql.condition.Condition;
import cn.lanrolin.quickflow.domain.FlowContext;
import cn.lanrolin.quickflow.flow.BusinessFlow;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.context.ApplicationContext;

/**添加流程分类远程下拉框选项按键*/
public class AddFlowCategoryNameRemoteSelectButton implements BusinessFlow {
    @Override
    public void executeBusinessFlow(FlowContext flowContext) throws Exception {
        EntityTableListBlockOption entityTableListBlockOption = flowContext.getInstanceData(EntityTableListBlockOption.class);
        ClazzListBlockOption clazzListBlockOption = flowContext.getInstanceData(ClazzListBlockOption.class);
        ApplicationContext applicationContext = flowContext.checkInstanceData(ApplicationContext.class);
        FlowMonitorOption flowMonitorOption = applicationContext.getBean(FlowMonitorOption.class);
        // Each option uses categoryName as both label and value; the query is distinct and capped
        // by limit(0,5), so only a short list of categories comes back per call.
        BlockRemoteSelect blockRemoteSelect = new BlockRemoteSelect("categoryName", "流程分类", new GetRemoteSelectOption() {
            @Override
            public List<RemoteSelectOption> getRemoteOption(Map<String, String> amsRemoteSelectMap) {
                // The typed text arrives under the key "name" in the request map, even though the
                // column searched is categoryName.
                String categoryName = amsRemoteSelectMap.get("name");
                Condition condition = flowMonitorOption.dao.query(FlowLog.class)
                        .distinct()
                        .addColumnAs("categoryName","label")
                        .addColumnAs("categoryName","value")
                        .limit(0,5);
                // Blank or missing input skips the filter, so an empty box lists distinct
                // categories unfiltered; typing "pay" builds the LIKE pattern "%pay%", matching
                // any category containing it.
                if(StringUtils.isNotBlank(categoryName)){
                    condition.addLikeQuery("categoryName","%"+categoryName+"%");
                }
                List<RemoteSelectOption> remoteSelectOptionList = condition.execute().getList(RemoteSelectOption.class);
                return remoteSelectOptionList;
            }
        });
        // These two checks are independent, so when both block options exist the same select
        // instance is added to each list.
        if(null!=entityTableListBlockOption){
            entityTableListBlockOption.remoteSelectList.add(blockRemoteSelect);
        }
        if(null!=clazzListBlockOption){
            clazzListBlockOption.remoteSelectList.add(blockRemoteSelect);
        }
    }

    @Override
    public String name() {
        return "添加流程分类远程下拉框搜索";
    }
}
