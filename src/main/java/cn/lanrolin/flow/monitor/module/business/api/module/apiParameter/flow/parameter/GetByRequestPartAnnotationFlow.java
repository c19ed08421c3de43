/*
 * Handles a parameter carrying Spring's @RequestPart. It appends the part name with an empty value
 * to the shared requestBodyBuilder and sets the API's content type to multipart/form-data. It
 * records the APIParameter at position multipart. A parameter without the annotation leaves the
 * context untouched.
 */
package cn.lanrolin.flow.monitor.module.business.api.module.apiParameter.flow.parameter;

import cn.lanrolin.flow.monitor.module.business.api.module.api.domain.API;
import cn.lanrolin.flow.monitor.module.business.api.module.apiParameter.domain.APIParameter;
import cn.lanrolin.quickflow.domain.FlowContext;
import cn.lanrolin.quickflow.flow.BusinessFlow;

import java.lang.reflect.Parameter;

import org.springframework.core.annotation.AnnotatedElementUtils;
import org.springframework.web.bind.annotation.RequestPart;

/**根据RequestPart注解获取参数,参数以multipart表单提交*/
public class GetByRequestPartAnnotationFlow implements BusinessFlow {
    @Override
    public void executeBusinessFlow(FlowContext flowContext) throws Exception {
        Parameter parameter = flowContext.checkData("parameter", Parameter.class);
        RequestPart requestPart = AnnotatedElementUtils.findMergedAnnotation(parameter, RequestPart.class);
        if(null==requestPart){
            return;
        }
        API api = flowContext.checkData("api", API.class);
        APIParameter apiParameter = flowContext.checkData("apiParameter", APIParameter.class);
        StringBuilder requestBodyBuilder = flowContext.checkData("requestBodyBuilder", StringBuilder.class);
        // A bare @RequestPart falls back to the raw parameter name from "parameterRawName".
        String name = requestPart.name().isEmpty()?flowContext.checkData("parameterRawName", String.class):requestPart.name();
        // Parts use the same name=& form as query parameters, so parts file and meta build
        // file=&meta=& in the body text.
        requestBodyBuilder.append(name+"=&");
        // This assignment replaces any content type set earlier for the same API, such as
        // application/json.
        api.contentType = "multipart/form-data";
        apiParameter.type = parameter.getParameterizedType().getTypeName();
        apiParameter.position = "multipart";
        apiParameter.required = requestPart.required();
    }

    @Override
    public String name() {
        return "根据RequestPart注解获取参数";
    }
}
