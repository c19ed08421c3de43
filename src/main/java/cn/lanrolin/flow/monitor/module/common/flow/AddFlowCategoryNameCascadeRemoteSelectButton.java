/*
 * Adds a cascading "flow category" dropdown to whichever list block option is present in the flow
 * context. It runs the shared option-list sub-flow in the current context, reads the options from
 * remoteSelectOptionList, wraps them in a cascading BlockRemoteSelect and attaches it to one
 * block.
 */
package cn.lanrolin.flow.monitor.module.common.flow;

import cn.lanrolin.ams.domain.block.list.clazz.ClazzListBlockOption;
import cn.lanrolin.ams.domain.block.list.dao.entityTable.EntityTableListBlockOption;
import cn.lanrolin.ams.module.block.listBlock.common.domain.remoteSelect.BlockRemoteSelect;
import cn.lanrolin.ams.module.block.listBlock.common.domain.remoteSelect.RemoteSelectOption;
import cn.lanrolin.quickflow.domain.FlowContext;
import cn.lanrolin.quickflow.flow.BusinessFlow;

import java.util.List;

/**添加流程分类的级联下拉框搜索按键*/
public class AddFlowCategoryNameCascadeRemoteSelectButton implements BusinessFlow {
    @Override
    public void executeBusinessFlow(FlowContext flowContext) throws Exception {
        EntityTableListBlockOption entityTableListBlockOption = flowContext.getInstanceData(EntityTableListBlockOption.class);
        ClazzListBlockOption clazzListBlockOption = flowContext.getInstanceData(ClazzListBlockOption.class);
        // No list or fieldName is put for this run, so the sub-flow works from whatever the
        // current context already holds.
        flowContext.executeFlowList(new GetRemoteSelectOptionListCommonFlow());
        List<RemoteSelectOption> remoteSelectOptionList = flowContext.getData("remoteSelectOptionList", List.class);
        BlockRemoteSelect blockRemoteSelect = new BlockRemoteSelect("categoryName", "流程分类", remoteSelectOptionList);
        blockRemoteSelect.cascade = true;
        // The entity table block wins: if both options are present only it gets the dropdown, and
        // if neither is, the select is built but dropped.
        if(null!=entityTableListBlockOption){
            entityTableListBlockOption.remoteSelectList.add(blockRemoteSelect);
        }else if(null!=clazzListBlockOption){
            clazzListBlockOption.remoteSelectList.add(blockRemoteSelect);
        }
    }

    @Override
    public String name() {
        return "添加流程分类级联搜索下拉框搜索";
    }
}
