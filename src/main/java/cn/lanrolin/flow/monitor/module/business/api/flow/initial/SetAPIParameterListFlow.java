/*
 * Builds each API's parameter list, query string and request body from its controller method, then
 * records the entity classes its parameters refer to and assigns its category. The three steps run
 * in that order on the APIDocument in the shared FlowContext, since parameter objects must exist
 * before their types can be walked. Per parameter, annotation sub-flows receive shared
 * StringBuilders and append query and body fragments, which are joined into the API afterwards.
 * Parameter names come from source via QDox when a JavaProjectBuilder is present, else from
 * reflection.
 */
package cn.lanrolin.flow.monitor.module.business.api.flow.initial;

import cn.lanrolin.ams.domain.option.QuickAMSOption;
import cn.lanrolin.flow.monitor.module.business.api.domain.APIDocument;
import cn.lanrolin.flow.monitor.module.business.api.flow.common.GetGenericTypeRecycleClassNameFlow;
import cn.lanrolin.flow.monitor.module.business.api.flow.common.GetRecycleClassNameFlow;
import cn.lanrolin.flow.monitor.module.business.api.module.api.domain.API;
import cn.lanrolin.flow.monitor.module.business.api.module.apiParameter.domain.APIParameter;
import cn.lanrolin.flow.monitor.module.business.api.module.apiParameter.flow.header.GetRequestHeaderAnnotationFlow;
import cn.lanrolin.flow.monitor.module.business.api.module.apiParameter.flow.parameter.GetByPathVariableAnnotationFlow;
import cn.lanrolin.flow.monitor.module.business.api.module.apiParameter.flow.parameter.GetByRequestBodyAnnotationFlow;
import cn.lanrolin.flow.monitor.module.business.api.module.apiParameter.flow.parameter.GetByRequestParamAnnotationFlow;
import cn.lanrolin.flow.monitor.module.business.api.module.apiParameter.flow.parameter.GetByRequestPartAnnotationFlow;
import cn.lanrolin.flow.monitor.module.business.api.util.QuickAPIUtil;
import cn.lanrolin.flow.monitor.module.common.flow.GetCategoryNameCommonFlow;
import cn.lanrolin.quickflow.domain.FlowContext;
import cn.lanrolin.quickflow.flow.BusinessFlow;

import com.thoughtworks.qdox.JavaProjectBuilder;
import com.thoughtworks.qdox.model.JavaClass;
import com.thoughtworks.qdox.model.JavaMethod;
import com.thoughtworks.qdox.model.JavaParameter;

import java.lang.reflect.Parameter;
import java.util.ArrayList;
import java.util.List;

public class SetAPIParameterListFlow implements BusinessFlow {
    @Override
    public void executeBusinessFlow(FlowContext flowContext) throws Exception {
        // setParameterEntity walks api.apiParameterList, so it relies on the list filled here.
        setAPIParameterList(flowContext);
        setParameterEntity(flowContext);
        setAPIType(flowContext);
    }

    @Override
    public String name() {
        return "设置API参数列表复合流程";
    }

    /**
     * 把方法参数转换成API参数对象
     */
    private void setAPIParameterList(FlowContext flowContext) throws Exception {
        APIDocument apiDocument = flowContext.checkInstanceData(APIDocument.class);
        // getInstanceData is used rather than checkInstanceData because source parsing is
        // optional; a null builder leaves parameterNameList empty.
        JavaProjectBuilder javaProjectBuilder = flowContext.getInstanceData(JavaProjectBuilder.class);
        for (API api : apiDocument.apiList) {
            //获取源码中方法参数
            List<String> parameterNameList = new ArrayList<>();
            if(null!=javaProjectBuilder){
                String className = api.apiController.className;
                JavaClass javaClass = javaProjectBuilder.getClassByName(className);
                List<JavaMethod> javaMethodList = javaClass.getMethods();
                for(JavaMethod javaMethod:javaMethodList){
                    // Only public methods whose names match case-insensitively and whose parameter
                    // types match are considered, so an overloaded method takes its own names.
                    if(!javaMethod.getModifiers().contains("public")){
                        continue;
                    }
                    if(!javaMethod.getName().equalsIgnoreCase(api.method.getName())||!QuickAPIUtil.sameParameterTypes(javaMethod, api.method)){
                        continue;
                    }
                    List<JavaParameter> javaParameterList = javaMethod.getParameters();
                    for(JavaParameter javaParameter:javaParameterList){
                        parameterNameList.add(javaParameter.getName());
                    }
                    // The first matching method wins; later methods are not examined.
                    break;
                }
            }

            Parameter[] parameters = api.method.getParameters();
            //需要拼接到url中的参数字符串
            StringBuilder queryBuilder = new StringBuilder();
            //需要写入请求体中的字符串
            StringBuilder requestBodyBuilder = new StringBuilder();
            for(int i=0;i<parameters.length;i++){
                Parameter parameter = parameters[i];
                APIParameter apiParameter = new APIParameter();
                // Reflection gives names like arg0 unless the class was compiled with -parameters,
                // hence the source-name override below.
                apiParameter.name = parameter.getName();
                // Source names are matched to reflective parameters by position.
                if(!parameterNameList.isEmpty()){
                    // parameterNameList is either empty or holds the names of the method whose
                    // parameter types matched, so index i refers to the same parameter.
                    apiParameter.name = parameterNameList.get(i);
                }
                apiParameter.parameter = parameter;
                apiParameter.api = api;
                String parameterRawName = apiParameter.name;

                // The header sub-flow runs alone first; it gets only the parameter data, not the
                // query or body builders.
                flowContext.startFlow(new GetRequestHeaderAnnotationFlow())
                        .putCurrentCompositeFlowData("parameterRawName",parameterRawName)
                        .putCurrentCompositeFlowData("apiParameter",apiParameter)
                        .putCurrentCompositeFlowData("parameter",parameter)
                        .putCurrentCompositeFlowData("api",api)
                        .execute();
                // A "finished" key in the context marks the parameter as handled by the header
                // flow, so it skips the query and body flows and is never added to
                // apiParameterList.
                if(flowContext.containKey("finished")){
                    continue;
                }

                // The four annotation flows run in sequence over the same builders, each appending
                // fragments that may end in '&' to the query or the body.
                flowContext.startFlow(new GetByPathVariableAnnotationFlow())
                        .next(new GetByRequestParamAnnotationFlow())
                        .next(new GetByRequestBodyAnnotationFlow())
                        .next(new GetByRequestPartAnnotationFlow())
                        .putCurrentCompositeFlowData("queryBuilder",queryBuilder)
                        .putCurrentCompositeFlowData("requestBodyBuilder",requestBodyBuilder)
                        .putCurrentCompositeFlowData("parameterRawName",parameterRawName)
                        .putCurrentCompositeFlowData("apiParameter",apiParameter)
                        .putCurrentCompositeFlowData("parameter",parameter)
                        .putCurrentCompositeFlowData("api",api)
                        .execute();

                api.apiParameterList.add(apiParameter);
            }
            //拼接url
            if(queryBuilder.length()>0) {
                // Only one trailing '&' is removed; for example "page=1&size=10&" becomes
                // "page=1&size=10" and url "/user/list" becomes "/user/list?page=1&size=10".
                if(queryBuilder.charAt(queryBuilder.length()-1)=='&'){
                    queryBuilder.deleteCharAt(queryBuilder.length()-1);
                }
                api.url = api.url + "?" + queryBuilder.toString();
            }
            //拼接请求体
            if(requestBodyBuilder.length()>0) {
                if (requestBodyBuilder.charAt(requestBodyBuilder.length() - 1) == '&') {
                    requestBodyBuilder.deleteCharAt(requestBodyBuilder.length() - 1);
                }
            }
            // With no body fragments the request body is the empty string before formatting.
            api.requestBody = requestBodyBuilder.toString();
            //JSON优美格式化
            api.requestBody = QuickAPIUtil.formatAndPrettyJSON(api.requestBody);
        }
    }

    /**设置请求参数实体类*/
    private void setParameterEntity(FlowContext flowContext) {
        // Both the raw class and the parameterized type are passed so the second sub-flow can look
        // inside generic arguments; both write into api.parameterEntityNameList.
        APIDocument apiDocument = flowContext.checkInstanceData(APIDocument.class);
        for (API api : apiDocument.apiList) {
            for (APIParameter apiParameter : api.apiParameterList) {
                // Found class names go into a Set, so repeated entity names collapse.
                flowContext.startFlow(new GetRecycleClassNameFlow())
                        .next(new GetGenericTypeRecycleClassNameFlow())
                        .putCurrentCompositeFlowData("rootClazz", apiParameter.parameter.getType())
                        .putCurrentCompositeFlowData("rootType", apiParameter.parameter.getParameterizedType())
                        .putCurrentCompositeFlowData("classNameSet", api.parameterEntityNameList)
                        .execute();
            }
        }
    }

    /**设置API类型*/
    private void setAPIType(FlowContext flowContext) {
        APIDocument apiDocument = flowContext.checkInstanceData(APIDocument.class);
        QuickAMSOption quickAMSOption = flowContext.checkInstanceData(QuickAMSOption.class);
        // With no package labels configured every API keeps its default type "公共".
        if(quickAMSOption.packageNameLabelMap.isEmpty()){
            return;
        }
        for (API api : apiDocument.apiList) {
            // The category is looked up by the declaring class name of the controller method.
            String className = api.method.getDeclaringClass().getName();
            // Clearing the key first stops one API from inheriting the previous API's category
            // when the lookup finds none.
            flowContext.removeData("categoryName");
            flowContext.startFlow(new GetCategoryNameCommonFlow())
                .putData("className", className)
                .execute();
            // Falls back to "其他" when GetCategoryNameCommonFlow sets no category.
            api.type = flowContext.getData("categoryName",String.class,"其他");
        }
    }
}
