/*
 * Handles a parameter carrying Spring's @RequestBody. It asks GetFieldValueObjectFlow for a sample
 * object of the parameter's declared type and writes it with fastjson into the shared
 * requestBodyBuilder. It then sets the API's content type to JSON and records the APIParameter as
 * a body parameter. A parameter without the annotation leaves the context untouched.
 */
package cn.lanrolin.flow.monitor.module.business.api.module.apiParameter.flow.parameter;

import cn.lanrolin.flow.monitor.module.business.api.flow.common.GetFieldValueObjectFlow;
import cn.lanrolin.flow.monitor.module.business.api.module.api.domain.API;
import cn.lanrolin.flow.monitor.module.business.api.module.apiParameter.domain.APIParameter;
import cn.lanrolin.quickflow.domain.FlowContext;
import cn.lanrolin.quickflow.flow.BusinessFlow;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Parameter;

import org.springframework.core.annotation.AnnotatedElementUtils;
import org.springframework.web.bind.annotation.RequestBody;

/**根据RequestBody注解获取参数,请求体为参数类型的模拟JSON数据*/
public class GetByRequestBodyAnnotationFlow implements BusinessFlow {
    @Override
    public void executeBusinessFlow(FlowContext flowContext) throws Exception {
        Parameter parameter = flowContext.checkData("parameter", Parameter.class);
        RequestBody requestBody = AnnotatedElementUtils.findMergedAnnotation(parameter, RequestBody.class);
        if(null==requestBody){
            return;
        }
        API api = flowContext.checkData("api", API.class);
        APIParameter apiParameter = flowContext.checkData("apiParameter", APIParameter.class);
        StringBuilder requestBodyBuilder = flowContext.checkData("requestBodyBuilder", StringBuilder.class);
        // The full generic type name is used both for the sample data and as the recorded
        // parameter type, e.g. java.util.List<java.lang.String>.
        String fieldTypeName = parameter.getParameterizedType().getTypeName();
        // The type name is handed to the sub-flow as "fieldTypeName", and the sample object is
        // read back from its "returnObject" entry.
        Object returnObject = flowContext.startFlow(new GetFieldValueObjectFlow())
                .putCurrentCompositeFlowData("fieldTypeName", fieldTypeName)
                .execute()
                .getData("returnObject");
        // If the sub-flow leaves no returnObject, fastjson serializes null as the text null, which
        // is then appended.
        requestBodyBuilder.append(JSON.toJSONString(returnObject));
        // This assignment replaces any content type set earlier for the same API.
        api.contentType = "application/json";
        apiParameter.type = fieldTypeName;
        apiParameter.position = "body";
        apiParameter.required = requestBody.required();
    }

    @Override
    public String name() {
        return "根据RequestBody注解获取参数";
    }
}
