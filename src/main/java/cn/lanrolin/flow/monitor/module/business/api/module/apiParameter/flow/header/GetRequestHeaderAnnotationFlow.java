/*
 * Records a parameter carrying Spring's @RequestHeader as a header of the API from the context,
 * instead of as an APIParameter. It reads the reflected "parameter" and, for a bare annotation,
 * "parameterRawName" from the flow context. It leaves the "finished" flag set when it takes the
 * parameter and removes the flag otherwise.
 */
package cn.lanrolin.flow.monitor.module.business.api.module.apiParameter.flow.header;

import cn.lanrolin.flow.monitor.module.business.api.module.api.domain.API;
import cn.lanrolin.quickflow.domain.FlowContext;
import cn.lanrolin.quickflow.flow.BusinessFlow;

import java.lang.reflect.Parameter;

import org.springframework.core.annotation.AnnotatedElementUtils;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.ValueConstants;

/**
 * A @RequestHeader parameter becomes a header of the API and leaves "finished" in the context,
 * so it is not listed as a parameter; any other parameter clears "finished".
 */
public class GetRequestHeaderAnnotationFlow implements BusinessFlow {
    @Override
    public void executeBusinessFlow(FlowContext flowContext) throws Exception {
        // findMergedAnnotation resolves aliases, so @RequestHeader("X-Token") and
        // @RequestHeader(name = "X-Token") both yield name X-Token.
        Parameter parameter = flowContext.checkData("parameter", Parameter.class);
        RequestHeader requestHeader = AnnotatedElementUtils.findMergedAnnotation(parameter, RequestHeader.class);
        if(null==requestHeader){
            // Removing the key, rather than leaving it alone, stops a true left by an earlier
            // header parameter in the same context from marking this parameter as taken.
            flowContext.removeData("finished");
            return;
        }
        API api = flowContext.checkData("api", API.class);
        // Example: a bare @RequestHeader on a parameter whose raw name is token is stored under
        // token, while @RequestHeader("X-Token") is stored under X-Token.
        String headerName = requestHeader.name().isEmpty()?flowContext.checkData("parameterRawName", String.class):requestHeader.name();
        //有默认值时使用默认值
        String headerValue = ValueConstants.DEFAULT_NONE.equals(requestHeader.defaultValue())?"":requestHeader.defaultValue();
        // A header without a default value is stored with an empty string.
        api.headerMap.put(headerName, headerValue);
        flowContext.putData("finished", true);
    }

    @Override
    public String name() {
        return "获取请求头参数";
    }
}
