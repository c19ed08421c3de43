/*
 * Adds a pair of cancel buttons to an entity-table list block: one acts on a single row and one on
 * the rows picked in multi-select mode. Both buttons share one handler. When clicked, the handler
 * starts a CancelScheduleJobFlow and hands it the list request and the mayInterruptIfRunning flag.
 * The context must supply ApplicationContext and EntityTableListBlockOption. The flag, button
 * style and button captions are optional and fall back to defaults, so a caller flow can reuse
 * this one with different settings.
 */
package cn.lanrolin.flow.monitor.module.business.scheduleJob.definition.flow.button;

import cn.lanrolin.ams.domain.block.common.operation.CustomerMessage;
import cn.lanrolin.ams.domain.block.common.operation.ListBlockHandlerBlockOperation;
import cn.lanrolin.ams.domain.block.list.common.ListBlockOperationHandler;
import cn.lanrolin.ams.domain.block.list.common.ShowButtonOption;
import cn.lanrolin.ams.domain.block.list.dao.entityTable.EntityTableListBlockOption;
import cn.lanrolin.ams.module.block.listBlock.common.domain.operation.BlockButtonType;
import cn.lanrolin.ams.module.block.listBlock.common.domain.operation.BlockOperationPosition;
import cn.lanrolin.ams.module.block.listBlock.common.domain.operation.ListBlockRequest;
import cn.lanrolin.flow.monitor.domain.FlowMonitorOption;
import cn.lanrolin.flow.monitor.module.business.scheduleJob.definition.flow.business.CancelScheduleJobFlow;
import cn.lanrolin.quickflow.domain.FlowContext;
import cn.lanrolin.quickflow.flow.BusinessFlow;

import java.util.ArrayList;
import java.util.List;

import org.springframework.context.ApplicationContext;

/**
 * 添加取消定时任务按钮
 */
public class AddCancelScheduleJobButtonFlow implements BusinessFlow {

	@Override
	public void executeBusinessFlow(FlowContext flowContext) throws Exception {
		ApplicationContext applicationContext = flowContext.checkInstanceData(ApplicationContext.class);
		EntityTableListBlockOption entityTableListBlockOption = flowContext.checkInstanceData(EntityTableListBlockOption.class);
		// Defaults to false, which is the plain cancel. The force-cancel flow sets it to true, and
		// the value is passed on to the cancel flow as temporary data.
		boolean mayInterruptIfRunning = flowContext.getData("mayInterruptIfRunning", boolean.class, false);
		BlockButtonType blockButtonType = flowContext.getInstanceData(BlockButtonType.class, BlockButtonType.Primary);
		String buttonName = flowContext.getData("buttonName", String.class, "取消");
		String multipleButtonName = flowContext.getData("multipleButtonName", String.class, "批量取消");

		// The anonymous handler captures these local values once. FlowMonitorOption is looked up
		// on every click rather than now, and the handler returns no CustomerMessage.
		ListBlockOperationHandler blockOperationHandler = new ListBlockOperationHandler() {
			@Override
			public CustomerMessage handle(ListBlockRequest listBlockRequest) throws Exception {
				FlowMonitorOption flowMonitorOption = applicationContext.getBean(FlowMonitorOption.class);
				flowMonitorOption.flowMonitorQuickFlow.startFlow(new CancelScheduleJobFlow())
						.putTemporaryData("mayInterruptIfRunning", mayInterruptIfRunning)
						.putInstanceData(listBlockRequest)
						.execute();
				return null;
			}
		};
		// This one condition list is copied into both buttons by addAll, so the row button and the
		// batch button follow the same "running", "done" and "cancel" rules.
		List<ShowButtonOption> showButtonOptionList = new ArrayList<>();
		showButtonOptionList.add(new ShowButtonOption("running", true));
		showButtonOptionList.add(new ShowButtonOption("done", false));
		showButtonOptionList.add(new ShowButtonOption("cancel", false));
		//添加取消列表按钮
		ListBlockHandlerBlockOperation blockOperation = new ListBlockHandlerBlockOperation(buttonName, blockOperationHandler);
		blockOperation.blockButtonType = blockButtonType;
		blockOperation.showButtonOptionList.addAll(showButtonOptionList);
		entityTableListBlockOption.blockOperationList.add(blockOperation);

		//添加批量取消列表按钮
		ListBlockHandlerBlockOperation multipleBlockOperation = new ListBlockHandlerBlockOperation(multipleButtonName, blockOperationHandler);
		multipleBlockOperation.blockButtonType = blockButtonType;
		multipleBlockOperation.showButtonOptionList.addAll(showButtonOptionList);
		// Only this second operation is moved to MultipleSelect; the first keeps the default
		// position of the operation class.
		multipleBlockOperation.position = BlockOperationPosition.MultipleSelect;
		entityTableListBlockOption.blockOperationList.add(multipleBlockOperation);
	}

	@Override
	public String name() {
		return "添加取消定时任务按钮";
	}
}
