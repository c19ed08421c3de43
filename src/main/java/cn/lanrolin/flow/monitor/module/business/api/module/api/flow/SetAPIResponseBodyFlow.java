/*
 * Handles one API, given as temporary data "api". It asks GetFieldValueObjectFlow for a mock value
 * of the generic return type and stores it as pretty JSON. It then collects the entity classes
 * reachable from the return type into the API's return entity name list.
 */
package cn.lanrolin.flow.monitor.module.business.api.module.api.flow;

import cn.lanrolin.flow.monitor.module.business.api.flow.common.GetFieldValueObjectFlow;
import cn.lanrolin.flow.monitor.module.business.api.flow.common.GetGenericTypeRecycleClassNameFlow;
import cn.lanrolin.flow.monitor.module.business.api.flow.common.GetRecycleClassNameFlow;
import cn.lanrolin.flow.monitor.module.business.api.module.api.domain.API;
import cn.lanrolin.flow.monitor.module.business.api.util.QuickAPIUtil;
import cn.lanrolin.quickflow.domain.FlowContext;
import cn.lanrolin.quickflow.flow.BusinessFlow;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Type;

/**
 * Sets the API's response body to the pretty mock JSON of the method's generic return type and
 * collects the returned entity classes. A void method has no response body.
 */
public class SetAPIResponseBodyFlow implements BusinessFlow {
    @Override
    public void executeBusinessFlow(FlowContext flowContext) throws Exception {
        API api = flowContext.checkData("api", API.class);
        // Only the primitive void is skipped; a method returning Void still goes through both
        // steps.
        if(void.class==api.method.getReturnType()){
            return;
        }
        Type returnType = api.method.getGenericReturnType();
        Object returnObject = flowContext.startFlow(new GetFieldValueObjectFlow())
                .putCurrentCompositeFlowData("fieldTypeName", returnType.getTypeName())
                .execute()
                .getData("returnObject");
        // With no mock value the response body stays unset, but the entity names are still
        // collected.
        if(null!=returnObject){
            api.responseBody = QuickAPIUtil.formatAndPrettyJSON(JSON.toJSONString(returnObject));
        }
        // The API's own list is passed as the set, so names are added to it in place, where
        // SetAPIEntityMapFlow later reads them.
        flowContext.startFlow(new GetRecycleClassNameFlow())
                .next(new GetGenericTypeRecycleClassNameFlow())
                .putCurrentCompositeFlowData("rootClazz", api.method.getReturnType())
                .putCurrentCompositeFlowData("rootType", returnType)
                .putCurrentCompositeFlowData("classNameSet", api.returnEntityNameList)
                .execute();
    }

    @Override
    public String name() {
        return "设置API响应体";
    }
}
