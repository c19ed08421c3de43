/*
 * Flow step that reads a QuickAPIOption and the "apiParameter" entry from the flow context, then
 * hands that parameter to the option's listener when one is configured.
 */
package cn.lanrolin.flow.monitor.module.business.api.module.apiParameter.flow.parameter;

import cn.lanrolin.flow.monitor.domain.api.QuickAPIOption;
import cn.lanrolin.flow.monitor.module.business.api.module.apiParameter.domain.APIParameter;
import cn.lanrolin.quickflow.domain.FlowContext;
import cn.lanrolin.quickflow.flow.BusinessFlow;

public class GetByAPIParameterFunctionFlow implements BusinessFlow {
    @Override
    public void executeBusinessFlow(FlowContext flowContext) throws Exception {
        QuickAPIOption quickAPIOption = flowContext.checkInstanceData(QuickAPIOption.class);
        APIParameter apiParameter = flowContext.checkData("apiParameter");
        // With no listener set, the step returns without changing apiParameter.
        if(null==quickAPIOption.quickAPIListener){
            return;
        }
        // Filling in or adjusting the parameter's values is left to the listener.
        quickAPIOption.quickAPIListener.handleAPIParameter(apiParameter);
    }

    @Override
    public String name() {
        return "根据APIParameterFunction配置参数获取参数";
    }
}
