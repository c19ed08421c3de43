package cn.lanrolin.flow.monitor.module.business.api.flow.common;

import cn.lanrolin.flow.monitor.domain.api.QuickAPIOption;
import cn.lanrolin.quickflow.domain.FlowContext;
import cn.lanrolin.quickflow.flow.BusinessFlow;
import cn.lanrolin.util.domain.query.reflection.QueryReflection;

import java.lang.reflect.Field;
import java.util.Set;

/**
 * Adds to classNameSet the entity classes reachable from rootClazz: the class itself when it is
 * in an entity package, then the types of its fields, recursively. A class already in the set is
 * not walked again, so cycles end.
 */
public class GetRecycleClassNameFlow implements BusinessFlow {
    @Override
    public void executeBusinessFlow(FlowContext flowContext) throws Exception {
        Class rootClazz = flowContext.checkData("rootClazz", Class.class);
        Set<String> classNameSet = flowContext.checkData("classNameSet", Set.class);
        QuickAPIOption quickAPIOption = flowContext.checkInstanceData(QuickAPIOption.class);
        if(rootClazz.isArray()){
            rootClazz = rootClazz.getComponentType();
        }
        String className = rootClazz.getName();
        if(quickAPIOption.entityPackageNameList.stream().noneMatch(className::startsWith)||!classNameSet.add(className)){
            return;
        }
        for(Field field:QueryReflection.newQuery(rootClazz).execute().getFieldList()){
            flowContext.startFlow(new GetRecycleClassNameFlow())
                    .next(new GetGenericTypeRecycleClassNameFlow())
                    .putCurrentCompositeFlowData("rootClazz", field.getType())
                    .putCurrentCompositeFlowData("rootType", field.getGenericType())
                    .execute();
        }
    }

    @Override
    public String name() {
        return "获取关联实体类名";
    }
}
