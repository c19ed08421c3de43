/*
 * Reuses AddCancelScheduleJobButtonFlow as a sub-flow to add force-cancel buttons. It passes
 * mayInterruptIfRunning as true, the Danger button type, and the captions 强制取消 and 批量强制取消, which
 * override that flow's defaults.
 */
package cn.lanrolin.flow.monitor.module.business.scheduleJob.definition.flow.button;

import cn.lanrolin.ams.module.block.listBlock.common.domain.operation.BlockButtonType;
import cn.lanrolin.quickflow.domain.FlowContext;
import cn.lanrolin.quickflow.flow.BusinessFlow;

/**
 * 添加强制取消定时任务按钮
 */
public class AddForceCancelScheduleJobFlow implements BusinessFlow {
    @Override
    public void executeBusinessFlow(FlowContext flowContext) throws Exception {
        flowContext.startFlow(new AddCancelScheduleJobButtonFlow())
                .putTemporaryData("mayInterruptIfRunning",true)
                .putInstanceData(BlockButtonType.Danger)
                .putTemporaryData("buttonName","强制取消")
                .putTemporaryData("multipleButtonName","批量强制取消")
                .execute();
    }

    @Override
    public String name() {
        return "添加强制取消定时任务按钮";
    }
}
