/*
 * Walks the type arguments of rootType. A plain class argument is handed to
 * GetRecycleClassNameFlow, and a parameterized one has its raw class handed over and is then
 * walked again by this flow. For Map<String, List<Item>>, String is checked and ignored outside
 * the entity packages, then List<Item> sends List and, one level down, Item. Wildcards, type
 * variables and generic arrays match neither branch and are skipped.
 */
package cn.lanrolin.flow.monitor.module.business.api.flow.common;

import cn.lanrolin.quickflow.domain.FlowContext;
import cn.lanrolin.quickflow.flow.BusinessFlow;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Adds to classNameSet the entity classes reachable from the type arguments of rootType, such as
 * Item in List&lt;Item&gt; or in Map&lt;String, List&lt;Item&gt;&gt;.
 */
public class GetGenericTypeRecycleClassNameFlow implements BusinessFlow {
    @Override
    public void executeBusinessFlow(FlowContext flowContext) throws Exception {
        Type rootType = flowContext.checkData("rootType", Type.class);
        // A raw class has no type arguments, so there is nothing to walk.
        if(!(rootType instanceof ParameterizedType)){
            return;
        }
        for(Type type:((ParameterizedType) rootType).getActualTypeArguments()){
            if(type instanceof Class){
                flowContext.startFlow(new GetRecycleClassNameFlow())
                        .putCurrentCompositeFlowData("rootClazz", type)
                        .execute();
            }else if(type instanceof ParameterizedType){
                flowContext.startFlow(new GetRecycleClassNameFlow())
                        .next(new GetGenericTypeRecycleClassNameFlow())
                        .putCurrentCompositeFlowData("rootClazz", ((ParameterizedType) type).getRawType())
                        .putCurrentCompositeFlowData("rootType", type)
                        .execute();
            }
        }
    }

    @Override
    public String name() {
        return "获取泛型关联实体类名";
    }
}
