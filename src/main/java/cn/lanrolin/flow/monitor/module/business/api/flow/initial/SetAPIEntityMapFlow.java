/*
 * Builds the document's entity map from the entity class names collected on every API's parameter
 * and return lists. Names are merged in first-seen order without duplicates, and names already in
 * the map are dropped. Each remaining class is loaded and described field by field. Javadoc
 * descriptions of the class and its fields are added only when a JavaProjectBuilder is present.
 */
package cn.lanrolin.flow.monitor.module.business.api.flow.initial;

import cn.lanrolin.flow.monitor.module.business.api.domain.APIDocument;
import cn.lanrolin.flow.monitor.module.business.api.domain.APIEntity;
import cn.lanrolin.flow.monitor.module.business.api.domain.APIField;
import cn.lanrolin.flow.monitor.module.business.api.module.api.domain.API;
import cn.lanrolin.quickflow.domain.FlowContext;
import cn.lanrolin.quickflow.flow.BusinessFlow;
import cn.lanrolin.util.domain.query.reflection.QueryReflection;

import com.thoughtworks.qdox.JavaProjectBuilder;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Describes every entity class named by the APIs' parameter and return entity lists, once each,
 * keyed by class name. Descriptions come from the javadoc when sources are available.
 */
public class SetAPIEntityMapFlow implements BusinessFlow {
    @Override
    public void executeBusinessFlow(FlowContext flowContext) throws Exception {
        APIDocument apiDocument = flowContext.checkInstanceData(APIDocument.class);
        JavaProjectBuilder javaProjectBuilder = flowContext.getInstanceData(JavaProjectBuilder.class);
        Set<String> classNameSet = new LinkedHashSet<>();
        for(API api:apiDocument.apiList){
            classNameSet.addAll(api.parameterEntityNameList);
            classNameSet.addAll(api.returnEntityNameList);
        }
        // Entities already in the map are neither rebuilt nor replaced.
        classNameSet.removeAll(apiDocument.apiEntityMap.keySet());
        for(String className:classNameSet){
            APIEntity apiEntity = new APIEntity();
            // A name that the context class loader cannot find throws ClassNotFoundException and
            // stops the flow.
            apiEntity.clazz = Thread.currentThread().getContextClassLoader().loadClass(className);
            apiEntity.simpleName = apiEntity.clazz.getSimpleName();
            apiEntity.className = className;
            if(null!=javaProjectBuilder){
                apiEntity.javaClass = javaProjectBuilder.getClassByName(className);
                apiEntity.description = apiEntity.javaClass.getComment();
            }
            apiEntity.apiFieldList = new ArrayList<>();
            for(Field field:QueryReflection.newQuery(apiEntity.clazz).execute().getFieldList()){
                APIField apiField = new APIField();
                apiField.name = field.getName();
                apiField.type = field.getType().getName();
                // For a List<Item> field, type is "java.util.List" while genericTypeClassName
                // keeps the arguments, as in "java.util.List<example.Item>".
                apiField.genericTypeClassName = field.getGenericType().getTypeName();
                apiField.field = field;
                apiField.apiEntity = apiEntity;
                if(null!=apiEntity.javaClass){
                    apiField.javaClass = apiEntity.javaClass;
                    // A source class without a matching field yields null here, and the
                    // description then stays null.
                    apiField.javaField = apiEntity.javaClass.getFieldByName(field.getName());
                    apiField.description = null==apiField.javaField?null:apiField.javaField.getComment();
                }
                apiEntity.apiFieldList.add(apiField);
            }
            // Keyed by the fully qualified name, the same string the API lists hold.
            apiDocument.apiEntityMap.put(className, apiEntity);
        }
    }

    @Override
    public String name() {
        return "设置实体类信息";
    }
}
