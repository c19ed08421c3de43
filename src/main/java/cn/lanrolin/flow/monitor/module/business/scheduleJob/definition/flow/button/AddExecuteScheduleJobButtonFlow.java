/*
 * Adds an execute button for a single row and a batch-execute button for multi-select to an
 * entity-table list block. Both share a handler that runs an ExecuteScheduleFlow with the clicked
 * list request. No show conditions or button type are set, so the framework defaults apply to
 * both.
 */
package cn.lanrolin.flow.monitor.module.business.scheduleJob.definition.flow.button;

import cn.lanrolin.ams.domain.block.common.operation.CustomerMessage;
import cn.lanrolin.ams.domain.block.common.operation.ListBlockHandlerBlockOperation;
import cn.lanrolin.ams.domain.block.list.common.ListBlockOperationHandler;
import cn.lanrolin.ams.domain.block.list.dao.entityTable.EntityTableListBlockOption;
import cn.lanrolin.ams.module.block.listBlock.common.domain.operation.BlockOperationPosition;
import cn.lanrolin.ams.module.block.listBlock.common.domain.operation.ListBlockRequest;
import cn.lanrolin.flow.monitor.domain.FlowMonitorOption;
import cn.lanrolin.flow.monitor.module.business.scheduleJob.definition.flow.business.ExecuteScheduleFlow;
import cn.lanrolin.quickflow.domain.FlowContext;
import cn.lanrolin.quickflow.flow.BusinessFlow;

import org.springframework.context.ApplicationContext;

/**
 * 添加执行定时任务按钮
 */
public class AddExecuteScheduleJobButtonFlow implements BusinessFlow {

	@Override
	public void executeBusinessFlow(FlowContext flowContext) throws Exception {
		ApplicationContext applicationContext = flowContext.checkInstanceData(ApplicationContext.class);
		EntityTableListBlockOption entityTableListBlockOption = flowContext.checkInstanceData(EntityTableListBlockOption.class);

		// The handler captures the ApplicationContext and looks up FlowMonitorOption on each
		// click, so the bean does not need to exist while the buttons are being built.
		ListBlockOperationHandler blockOperationHandler = new ListBlockOperationHandler() {
			@Override
			public CustomerMessage handle(ListBlockRequest listBlockRequest) throws Exception {
				FlowMonitorOption flowMonitorOption = applicationContext.getBean(FlowMonitorOption.class);
				flowMonitorOption.flowMonitorQuickFlow.startFlow(new ExecuteScheduleFlow())
						.putInstanceData(listBlockRequest)
						.execute();
				return null;
			}
		};
		//添加执行按钮
		ListBlockHandlerBlockOperation blockOperation = new ListBlockHandlerBlockOperation("执行", blockOperationHandler);
		entityTableListBlockOption.blockOperationList.add(blockOperation);

		//添加批量执行按钮
		ListBlockHandlerBlockOperation multipleBlockOperation = new ListBlockHandlerBlockOperation("批量执行", blockOperationHandler);
		// This is the only setting that differs between the two operations: it places the second
		// button in multi-select.
		multipleBlockOperation.position = BlockOperationPosition.MultipleSelect;
		entityTableListBlockOption.blockOperationList.add(multipleBlockOperation);
	}

	@Override
	public String name() {
		return "添加执行定时任务按钮";
	}
}
