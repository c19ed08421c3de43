/*
 * Adds a cascading category filter dropdown to an entity table list block, built from the category
 * names of stored test cases. It loads the categoryName column of every TestCase, hands that list
 * and the field name to a shared sub-flow, reads the options back from the context entry
 * remoteSelectOptionList, and appends a cascading BlockRemoteSelect to the block's
 * remoteSelectList. Both the ApplicationContext and the EntityTableListBlockOption must already be
 * in the flow context.
 */
package cn.lanrolin.flow.monitor.module.business.testcase.flow.select;

import cn.lanrolin.ams.domain.block.list.dao.entityTable.EntityTableListBlockOption;
import cn.lanrolin.ams.module.block.listBlock.common.domain.remoteSelect.BlockRemoteSelect;
import cn.lanrolin.ams.module.block.listBlock.common.domain.remoteSelect.RemoteSelectOption;
import cn.lanrolin.flow.monitor.domain.FlowMonitorOption;
import cn.lanrolin.flow.monitor.entity.TestCase;
import cn.lanrolin.flow.monitor.module.common.flow.GetRemoteSelectOptionListCommonFlow;
import cn.lanrolin.quickflow.domain.FlowContext;
import cn.lanrolin.quickflow.flow.BusinessFlow;

import java.util.List;

import org.springframework.context.ApplicationContext;

public class AddTestCaseCategoryRemoteSelectFlow implements BusinessFlow {
    @Override
    public void executeBusinessFlow(FlowContext flowContext) throws Exception {
        ApplicationContext applicationContext = flowContext.checkInstanceData(ApplicationContext.class);
        FlowMonitorOption flowMonitorOption = applicationContext.getBean(FlowMonitorOption.class);
        EntityTableListBlockOption entityTableListBlockOption = flowContext.checkInstanceData(EntityTableListBlockOption.class);
        // Only categoryName is selected, with no distinct or limit, so one row is loaded for every
        // test case.
        List<TestCase> testCaseList = flowMonitorOption.dao.query(TestCase.class)
                .addColumn("categoryName")
                .execute()
                .getList(TestCase.class);
        // The list and field name are passed as composite-flow data for this sub-flow run only,
        // and the options are read from the context after execute returns, so this order must
        // hold.
        flowContext.startFlow(new GetRemoteSelectOptionListCommonFlow())
                .putCurrentCompositeFlowData("list", testCaseList)
                .putCurrentCompositeFlowData("fieldName", "categoryName")
                .execute();
        List<RemoteSelectOption> remoteSelectOptionList = flowContext.getData("remoteSelectOptionList", List.class);
        BlockRemoteSelect blockRemoteSelect = new BlockRemoteSelect("categoryName", "用例分类", remoteSelectOptionList);
        blockRemoteSelect.cascade = true;
        entityTableListBlockOption.remoteSelectList.add(blockRemoteSelect);
    }

    @Override
    public String name() {
        return "添加分类下拉框选项";
    }
}
