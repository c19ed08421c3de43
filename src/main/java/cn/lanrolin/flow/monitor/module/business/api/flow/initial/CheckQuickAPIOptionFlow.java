/*
 * Validates the user's QuickAPI options before the rest of the flow runs, failing with
 * IllegalArgumentException on the first package name that has no dot.
 */
package cn.lanrolin.flow.monitor.module.business.api.flow.initial;

import cn.lanrolin.flow.monitor.domain.api.QuickAPIOption;
import cn.lanrolin.quickflow.domain.FlowContext;
import cn.lanrolin.quickflow.flow.BusinessFlow;

/**检查用户初始化参数*/
public class CheckQuickAPIOptionFlow implements BusinessFlow {

    @Override
    public void executeBusinessFlow(FlowContext flowContext) throws Exception {
        QuickAPIOption quickAPIOption = flowContext.checkInstanceData(QuickAPIOption.class);
        // The entity package list is optional: null or empty skips the check.
        if(null!=quickAPIOption.entityPackageNameList&&!quickAPIOption.entityPackageNameList.isEmpty()){
            for (String entityPackageName : quickAPIOption.entityPackageNameList) {
                // Only the presence of a dot is tested, so "com" fails while "com.demo" passes.
                if(!entityPackageName.contains(".")){
                    throw new IllegalArgumentException("实体类包名格式不合法!实体类包名:"+entityPackageName);
                }
            }
        }
        // Unlike the entity list, the controller list has no null guard, so it must be set.
        for (String controllerPackageName : quickAPIOption.controllerPackageNameList) {
            if(!controllerPackageName.contains(".")){
                throw new IllegalArgumentException("控制器类包名格式不合法!控制器类包名:"+controllerPackageName);
            }
        }
    }

    @Override
    public String name() {
        return "检查用户初始化参数";
    }

}
