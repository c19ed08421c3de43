/*
 * Adds an enable button for a single row and a batch-enable button for multi-select to an
 * entity-table list block. A click on either one starts an EnableScheduleJobFlow with the list
 * request as instance data. Unlike the cancel flow, the captions are fixed and the button type is
 * left at whatever the operation class sets by default.
 */
package cn.lanrolin.flow.monitor.module.business.scheduleJob.definition.flow.button;

import cn.lanrolin.ams.domain.block.common.operation.CustomerMessage;
import cn.lanrolin.ams.domain.block.common.operation.ListBlockHandlerBlockOperation;
import cn.lanrolin.ams.domain.block.list.common.ListBlockOperationHandler;
import cn.lanrolin.ams.domain.block.list.common.ShowButtonOption;
import cn.lanrolin.ams.domain.block.list.dao.entityTable.EntityTableListBlockOption;
import cn.lanrolin.ams.module.block.listBlock.common.domain.operation.BlockOperationPosition;
import cn.lanrolin.ams.module.block.listBlock.common.domain.operation.ListBlockRequest;
import cn.lanrolin.flow.monitor.domain.FlowMonitorOption;
import cn.lanrolin.flow.monitor.module.business.scheduleJob.definition.flow.business.EnableScheduleJobFlow;
import cn.lanrolin.quickflow.domain.FlowContext;
import cn.lanrolin.quickflow.flow.BusinessFlow;

import java.util.ArrayList;
import java.util.List;

import org.springframework.context.ApplicationContext;

/**
 * 添加启用定时任务按钮
 */
public class AddEnableScheduleJobButtonFlow implements BusinessFlow {

	@Override
	public void executeBusinessFlow(FlowContext flowContext) throws Exception {
		ApplicationContext applicationContext = flowContext.checkInstanceData(ApplicationContext.class);
		EntityTableListBlockOption entityTableListBlockOption = flowContext.checkInstanceData(EntityTableListBlockOption.class);

		// One handler instance serves both buttons. It resolves FlowMonitorOption from the
		// captured ApplicationContext at click time and returns no CustomerMessage.
		ListBlockOperationHandler blockOperationHandler = new ListBlockOperationHandler() {
			@Override
			public CustomerMessage handle(ListBlockRequest listBlockRequest) throws Exception {
				FlowMonitorOption flowMonitorOption = applicationContext.getBean(FlowMonitorOption.class);
				flowMonitorOption.flowMonitorQuickFlow.startFlow(new EnableScheduleJobFlow())
						.putInstanceData(listBlockRequest)
						.execute();
				return null;
			}
		};
		List<ShowButtonOption> showButtonOptionList = new ArrayList<>();
		// Both buttons carry this one condition, keyed "enable" with false, so they appear under
		// the same row state.
		showButtonOptionList.add(new ShowButtonOption("enable", false));
		//添加启用列表按钮
		ListBlockHandlerBlockOperation blockOperation = new ListBlockHandlerBlockOperation("启用", blockOperationHandler);
		blockOperation.showButtonOptionList.addAll(showButtonOptionList);
		entityTableListBlockOption.blockOperationList.add(blockOperation);

		//添加批量启用列表按钮
		ListBlockHandlerBlockOperation multipleBlockOperation = new ListBlockHandlerBlockOperation("批量启用", blockOperationHandler);
		multipleBlockOperation.showButtonOptionList.addAll(showButtonOptionList);
		// MultipleSelect is what separates the batch button from the row button; apart from that
		// the two are built the same way.
		multipleBlockOperation.position = BlockOperationPosition.MultipleSelect;
		entityTableListBlockOption.blockOperationList.add(multipleBlockOperation);
	}

	@Override
	public String name() {
		return "添加启用定时任务按钮";
	}
}
