/*
 * Builds the 测试用例 page as an entity table of TestCase. A flow run on the monitor's QuickFlow adds
 * a remote category select to the table option, which it finds through instance data.
 */
package cn.lanrolin.flow.monitor.module.business.testcase.aware;

import cn.lanrolin.ams.domain.block.list.dao.entityTable.EntityTableListBlockOption;
import cn.lanrolin.ams.domain.block.router.RouterBlock;
import cn.lanrolin.flow.monitor.domain.FlowMonitorOption;
import cn.lanrolin.flow.monitor.entity.TestCase;
import cn.lanrolin.flow.monitor.module.business.testcase.flow.select.AddTestCaseCategoryRemoteSelectFlow;
import cn.lanrolin.quickflow.domain.FlowContext;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**测试用例页面*/
@Component
public class TestCaseAware implements RouterBlock {
    @Autowired
    private FlowMonitorOption flowMonitorOption;

    @Override
    public String name() {
        return "测试用例";
    }

    @Override
    public Object blockOption() throws Exception {
        EntityTableListBlockOption entityTableListBlockOption = new EntityTableListBlockOption(TestCase.class);
        // The option is passed by instance type, so the select flow finds it by its class.
        FlowContext flowContext = flowMonitorOption.flowMonitorQuickFlow.startFlow(new AddTestCaseCategoryRemoteSelectFlow())
                .putInstanceData(entityTableListBlockOption)
                .execute();
        // An exception recorded by the select flow is rethrown instead of returning the table
        // without its select.
        if(null!=flowContext.getFlowException()){
            throw flowContext.getFlowException();
        }
        return entityTableListBlockOption;
    }
}
