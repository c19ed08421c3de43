/*
 * Turns controller classes into the APIDocument's controller and API lists. Classes come from the
 * configured list first and then from scanning the configured packages. Each one carrying
 * @Controller, directly or through @RestController, and accepted by the optional filter becomes an
 * APIController, and each of its public methods with a merged @RequestMapping becomes an API.
 * Every API is added to the document before SetAPIResponseBodyFlow fills its response body and
 * return entity names.
 */
package cn.lanrolin.flow.monitor.module.business.api.flow.initial;

import cn.lanrolin.flow.monitor.domain.api.QuickAPIOption;
import cn.lanrolin.flow.monitor.module.business.api.domain.APIDocument;
import cn.lanrolin.flow.monitor.module.business.api.module.api.domain.API;
import cn.lanrolin.flow.monitor.module.business.api.module.api.flow.SetAPIResponseBodyFlow;
import cn.lanrolin.flow.monitor.module.business.api.module.apiController.domain.APIController;
import cn.lanrolin.flow.monitor.module.business.api.util.QuickAPIUtil;
import cn.lanrolin.quickflow.domain.FlowContext;
import cn.lanrolin.quickflow.flow.BusinessFlow;

import com.thoughtworks.qdox.JavaProjectBuilder;
import com.thoughtworks.qdox.model.JavaMethod;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.Set;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.core.annotation.AnnotatedElementUtils;
import org.springframework.core.type.filter.AnnotationTypeFilter;
import org.springframework.stereotype.Controller;
import org.springframework.util.ClassUtils;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * Fills the document's controllers and APIs from the @Controller and @RestController classes of
 * the configured packages and classes: one API per mapped method, with its url (class mapping +
 * method mapping), request method, javadoc description and response body.
 */
public class GetAPIListFlow implements BusinessFlow {
    @Override
    public void executeBusinessFlow(FlowContext flowContext) throws Exception {
        QuickAPIOption quickAPIOption = flowContext.checkInstanceData(QuickAPIOption.class);
        APIDocument apiDocument = flowContext.checkInstanceData(APIDocument.class);
        // Null when no source tree was supplied; the javadoc lookup below is skipped then.
        JavaProjectBuilder javaProjectBuilder = flowContext.getInstanceData(JavaProjectBuilder.class);
        //扫描控制器
        Set<Class> controllerClassSet = new LinkedHashSet<>(quickAPIOption.controllerClassList);
        // false turns off the default filters, so only the @Controller filter decides; it also
        // matches annotations meta-annotated with @Controller, such as @RestController.
        ClassPathScanningCandidateComponentProvider scanner = new ClassPathScanningCandidateComponentProvider(false);
        scanner.addIncludeFilter(new AnnotationTypeFilter(Controller.class));
        // The set keeps the configured classes first, in their order, and drops a scanned class
        // already listed.
        for(String controllerPackageName:quickAPIOption.controllerPackageNameList){
            for(BeanDefinition beanDefinition:scanner.findCandidateComponents(controllerPackageName)){
                controllerClassSet.add(ClassUtils.forName(beanDefinition.getBeanClassName(), Thread.currentThread().getContextClassLoader()));
            }
        }
        for(Class clazz:controllerClassSet){
            if(!AnnotatedElementUtils.hasAnnotation(clazz, Controller.class)){
                continue;
            }
            if(null!=quickAPIOption.quickAPIFilterOption&&!quickAPIOption.quickAPIFilterOption.isController(clazz)){
                continue;
            }
            APIController apiController = new APIController();
            apiController.className = clazz.getName();
            apiDocument.apiControllerList.add(apiController);
            RequestMapping classMapping = AnnotatedElementUtils.findMergedAnnotation(clazz, RequestMapping.class);
            String classUrl = null==classMapping||classMapping.path().length==0?"":classMapping.path()[0];
            Method[] methods = clazz.getMethods();
            // getMethods returns public methods, inherited ones included, in no fixed order;
            // sorting by name gives a repeatable order, and the stable sort leaves overloads in
            // getMethods order.
            Arrays.sort(methods, Comparator.comparing(Method::getName));
            for(Method method:methods){
                // Merged lookup also finds composed mappings such as @GetMapping, whose path and
                // method show up through the RequestMapping view.
                RequestMapping methodMapping = AnnotatedElementUtils.findMergedAnnotation(method, RequestMapping.class);
                if(null==methodMapping){
                    continue;
                }
                API api = new API();
                String methodUrl = methodMapping.path().length==0?"":methodMapping.path()[0];
                // Slashes are joined then collapsed: class "api/" and method "/list" give
                // "/api///list", then "/api/list"; class "order" and no method path give
                // "/order/", trimmed below to "/order".
                api.url = ("/"+classUrl+"/"+methodUrl).replaceAll("/+", "/");
                // The length check keeps the root "/" when both paths are empty.
                if(api.url.length()>1&&api.url.endsWith("/")){
                    api.url = api.url.substring(0, api.url.length()-1);
                }
                if(methodMapping.method().length>0){
                    api.requestMethod = methodMapping.method()[0].name();
                }
                api.method = method;
                api.apiController = apiController;
                api.deprecated = method.isAnnotationPresent(Deprecated.class)||clazz.isAnnotationPresent(Deprecated.class);
                api.returnClassName = method.getReturnType().getName();
                api.headerMap.putAll(quickAPIOption.headerMap);
                //从源码中获取接口描述
                if(null!=javaProjectBuilder){
                    api.javaClass = javaProjectBuilder.getClassByName(clazz.getName());
                    for(JavaMethod javaMethod:api.javaClass.getMethods()){
                        // Matching on parameter types as well as name picks the right overload;
                        // the first match wins.
                        if(javaMethod.getName().equals(method.getName())&&QuickAPIUtil.sameParameterTypes(javaMethod, method)){
                            api.javaMethod = javaMethod;
                            api.description = javaMethod.getComment();
                            break;
                        }
                    }
                }
                // The nested flow fills this same object, so the list entry gets its response body
                // and return entity names.
                apiDocument.apiList.add(api);
                flowContext.startFlow(new SetAPIResponseBodyFlow())
                        .putTemporaryData("api", api)
                        .execute();
            }
        }
    }

    @Override
    public String name() {
        return "获取接口列表";
    }
}
