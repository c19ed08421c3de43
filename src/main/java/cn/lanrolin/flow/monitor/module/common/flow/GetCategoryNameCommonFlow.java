/*
 * Derives a category label for a class name and stores it under categoryName in the flow context.
 * It requires className and takes QuickAMSOption and FlowMonitorOption from the context, falling
 * back to Spring beans from the ApplicationContext. It then matches the class against
 * basePackageName plus each key of packageNameLabelMap.
 */
package cn.lanrolin.flow.monitor.module.common.flow;

import cn.lanrolin.ams.domain.option.QuickAMSOption;
import cn.lanrolin.flow.monitor.domain.FlowMonitorOption;
import cn.lanrolin.quickflow.domain.FlowContext;
import cn.lanrolin.quickflow.flow.BusinessFlow;

import java.util.Map;

import org.springframework.context.ApplicationContext;

/**获取分类名称*/
public class GetCategoryNameCommonFlow implements BusinessFlow {
    @Override
    public void executeBusinessFlow(FlowContext flowContext) throws Exception {
        String className = flowContext.checkData("className",String.class);
        QuickAMSOption quickAMSOption = flowContext.getInstanceData(QuickAMSOption.class);
        if(null==quickAMSOption){
            ApplicationContext applicationContext = flowContext.checkInstanceData(ApplicationContext.class);
            quickAMSOption = applicationContext.getBean(QuickAMSOption.class);
        }
        FlowMonitorOption flowMonitorOption = flowContext.getInstanceData(FlowMonitorOption.class);
        if(null==flowMonitorOption){
            ApplicationContext applicationContext = flowContext.checkInstanceData(ApplicationContext.class);
            flowMonitorOption = applicationContext.getBean(FlowMonitorOption.class);
        }
        // The first prefix match stores its label and returns; with no match, categoryName is left
        // untouched. Example: base "com.app" and key "order" match "com.app.order.PayFlow". When
        // keys overlap, the map's iteration order decides which label is used.
        for (Map.Entry<String, String> entry : quickAMSOption.packageNameLabelMap.entrySet()) {
            if(className.startsWith(flowMonitorOption.basePackageName+"."+entry.getKey())){
                flowContext.putData("categoryName",entry.getValue());
                return;
            }
        }
    }

    @Override
    public String name() {
        return "提取分类名称";
    }
}
