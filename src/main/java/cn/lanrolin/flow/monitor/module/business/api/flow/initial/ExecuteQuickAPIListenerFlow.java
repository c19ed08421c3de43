/*
 * Hands every document element collected earlier to the user's QuickAPIListener, if one is
 * configured. It reads QuickAPIOption and APIDocument from the shared FlowContext and calls the
 * listener in a fixed order: all controllers, then each API followed by its parameters, then all
 * entities, then all fields of every entity.
 */
package cn.lanrolin.flow.monitor.module.business.api.flow.initial;

import cn.lanrolin.flow.monitor.domain.api.QuickAPIOption;
import cn.lanrolin.flow.monitor.module.business.api.domain.APIDocument;
import cn.lanrolin.flow.monitor.module.business.api.domain.APIEntity;
import cn.lanrolin.flow.monitor.module.business.api.domain.APIField;
import cn.lanrolin.flow.monitor.module.business.api.module.api.domain.API;
import cn.lanrolin.flow.monitor.module.business.api.module.api.flow.SetAPIResponseBodyFlow;
import cn.lanrolin.flow.monitor.module.business.api.module.apiController.domain.APIController;
import cn.lanrolin.flow.monitor.module.business.api.module.apiParameter.domain.APIParameter;
import cn.lanrolin.quickflow.domain.FlowContext;
import cn.lanrolin.quickflow.flow.BusinessFlow;

/**执行监听器*/
public class ExecuteQuickAPIListenerFlow implements BusinessFlow {
    @Override
    public void executeBusinessFlow(FlowContext flowContext) throws Exception {
        QuickAPIOption quickAPIOption = flowContext.checkInstanceData(QuickAPIOption.class);
        // Without a listener the flow returns before the APIDocument is even read.
        if(null==quickAPIOption.quickAPIListener){
            return;
        }
        APIDocument apiDocument = flowContext.checkInstanceData(APIDocument.class);
        for (APIController apiController : apiDocument.apiControllerList) {
            quickAPIOption.quickAPIListener.handleAPIController(apiController);
        }
        for (API api : apiDocument.apiList) {
            quickAPIOption.quickAPIListener.handleAPI(api);
            for (APIParameter apiParameter : api.apiParameterList) {
                quickAPIOption.quickAPIListener.handleAPIParameter(apiParameter);
            }
            // handleAPI runs first, so a listener that sets responseBody stops the default one
            // from being built; otherwise SetAPIResponseBodyFlow fills it, with this API passed as
            // temporary data under "api".
            if(null==api.responseBody){
                flowContext.startFlow(new SetAPIResponseBodyFlow())
                        .putTemporaryData("api",api)
                        .execute();
            }
        }
        for (APIEntity apiEntity : apiDocument.apiEntityMap.values()) {
            quickAPIOption.quickAPIListener.handleAPIEntity(apiEntity);
        }
        // A second pass means every handleAPIEntity call finishes before the first handleAPIField
        // call.
        for (APIEntity apiEntity : apiDocument.apiEntityMap.values()) {
            for (APIField apiField : apiEntity.apiFieldList) {
                quickAPIOption.quickAPIListener.handleAPIField(apiField);
            }
        }
    }

    @Override
    public String name() {
        return "执行QuickAPI中用户指定的监听器";
    }
}
