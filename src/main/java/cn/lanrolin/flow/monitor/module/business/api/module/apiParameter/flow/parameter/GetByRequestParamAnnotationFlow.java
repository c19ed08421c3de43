/*
 * Handles a parameter carrying Spring's @RequestParam. It appends the parameter name with an empty
 * value to the shared queryBuilder and records the APIParameter as a query parameter with its
 * generic type and required flag. A parameter without the annotation leaves the context untouched.
 */
package cn.lanrolin.flow.monitor.module.business.api.module.apiParameter.flow.parameter;

import cn.lanrolin.flow.monitor.module.business.api.module.apiParameter.domain.APIParameter;
import cn.lanrolin.quickflow.domain.FlowContext;
import cn.lanrolin.quickflow.flow.BusinessFlow;

import java.lang.reflect.Parameter;

import org.springframework.core.annotation.AnnotatedElementUtils;
import org.springframework.web.bind.annotation.RequestParam;

/**根据RequestParam注解获取参数,参数拼接到url中*/
public class GetByRequestParamAnnotationFlow implements BusinessFlow {
    @Override
    public void executeBusinessFlow(FlowContext flowContext) throws Exception {
        Parameter parameter = flowContext.checkData("parameter", Parameter.class);
        RequestParam requestParam = AnnotatedElementUtils.findMergedAnnotation(parameter, RequestParam.class);
        if(null==requestParam){
            return;
        }
        APIParameter apiParameter = flowContext.checkData("apiParameter", APIParameter.class);
        StringBuilder queryBuilder = flowContext.checkData("queryBuilder", StringBuilder.class);
        // An annotation without a name falls back to "parameterRawName". For example, a bare
        // @RequestParam on page uses page, while @RequestParam("p") uses p.
        String name = requestParam.name().isEmpty()?flowContext.checkData("parameterRawName", String.class):requestParam.name();
        // Each parameter adds its name, an equals sign and an ampersand, so page and size together
        // build page=&size=&.
        queryBuilder.append(name+"=&");
        // getParameterizedType keeps generic arguments in the recorded type name.
        apiParameter.type = parameter.getParameterizedType().getTypeName();
        apiParameter.position = "query";
        apiParameter.required = requestParam.required();
    }

    @Override
    public String name() {
        return "根据RequestParam注解获取参数";
    }
}
