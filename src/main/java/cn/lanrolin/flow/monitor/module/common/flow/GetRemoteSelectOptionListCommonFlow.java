/*
 * Builds drop-down options from a list of objects. It reads the objects from "list" and a field
 * name from "fieldName" in the flow context, and reads that field from each object by reflection.
 * It then turns each distinct value into an option whose label and value hold the same text, and
 * puts the result back under "remoteSelectOptionList". An empty list yields an empty option list.
 */
package cn.lanrolin.flow.monitor.module.common.flow;

import cn.lanrolin.ams.module.block.listBlock.common.domain.remoteSelect.RemoteSelectOption;
import cn.lanrolin.quickflow.domain.FlowContext;
import cn.lanrolin.quickflow.flow.BusinessFlow;
import cn.lanrolin.util.domain.query.reflection.QueryReflection;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**获取下拉框选项列表*/
public class GetRemoteSelectOptionListCommonFlow implements BusinessFlow {
    @Override
    public void executeBusinessFlow(FlowContext flowContext) throws Exception {
        List list = flowContext.checkData("list", List.class);
        String fieldName = flowContext.checkData("fieldName", String.class);
        // One option per distinct non-null value, in the order first met; label and value are the
        // same text.
        Set<String> valueSet = new LinkedHashSet<>();
        for (Object instance : list) {
            // The field is looked up again for each element, so a list that mixes classes works
            // when every class has a field with this name. An element lacking the field stops the
            // flow with an IllegalArgumentException naming its class. Elements must be non-null,
            // because getClass is called on each one.
            Field field = QueryReflection.newQuery(instance.getClass()).execute().getFieldList().stream()
                    .filter(f -> f.getName().equals(fieldName)).findFirst()
                    .orElseThrow(() -> new IllegalArgumentException("字段不存在!类名:" + instance.getClass().getName() + ",字段名:" + fieldName));
            Object value = field.get(instance);
            if (null != value) {
                // Values are compared by their toString text, so the Long 1 and the String "1"
                // collapse into a single option "1".
                valueSet.add(value.toString());
            }
        }
        List<RemoteSelectOption> remoteSelectOptionList = new ArrayList<>();
        for (String value : valueSet) {
            RemoteSelectOption remoteSelectOption = new RemoteSelectOption();
            remoteSelectOption.label = value;
            remoteSelectOption.value = value;
            remoteSelectOptionList.add(remoteSelectOption);
        }
        flowContext.putData("remoteSelectOptionList", remoteSelectOptionList);
    }

    @Override
    public String name() {
        return "获取下拉框选项列表";
    }
}
