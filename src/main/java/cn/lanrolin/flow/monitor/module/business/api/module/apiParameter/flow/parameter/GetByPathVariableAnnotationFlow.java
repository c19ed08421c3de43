/*
 * Fills type, position and required on the context's APIParameter when the reflected parameter
 * carries Spring's @PathVariable. A parameter without it leaves the context unchanged.
 */
package cn.lanrolin.flow.monitor.module.business.api.module.apiParameter.flow.parameter;

import cn.lanrolin.flow.monitor.module.business.api.module.apiParameter.domain.APIParameter;
import cn.lanrolin.quickflow.domain.FlowContext;
import cn.lanrolin.quickflow.flow.BusinessFlow;

import java.lang.reflect.Parameter;

import org.springframework.core.annotation.AnnotatedElementUtils;
import org.springframework.web.bind.annotation.PathVariable;

/**根据PathVariable注解获取参数*/
public class GetByPathVariableAnnotationFlow implements BusinessFlow {
    @Override
    public void executeBusinessFlow(FlowContext flowContext) throws Exception {
        Parameter parameter = flowContext.checkData("parameter", Parameter.class);
        PathVariable pathVariable = AnnotatedElementUtils.findMergedAnnotation(parameter, PathVariable.class);
        if(null==pathVariable){
            return;
        }
        APIParameter apiParameter = flowContext.checkData("apiParameter", APIParameter.class);
        // getParameterizedType keeps generic arguments, so a List<Long> parameter is recorded as
        // java.util.List<java.lang.Long> rather than java.util.List.
        apiParameter.type = parameter.getParameterizedType().getTypeName();
        // Nothing is written to the query or body builders; the position "path" alone marks the
        // parameter.
        apiParameter.position = "path";
        apiParameter.required = pathVariable.required();
    }

    @Override
    public String name() {
        return "根据PathVariable注解获取参数";
    }
}
