// Stand-in for outside code: a data holder of the admin console (host program), written from this project's callers; the console is not rebuilt.
package cn.lanrolin.ams.domain.block.common.operation;

import cn.lanrolin.ams.domain.block.list.common.ListBlockOperationHandler;
import cn.lanrolin.ams.domain.block.list.common.ShowButtonOption;
import cn.lanrolin.ams.module.block.listBlock.common.domain.operation.BlockButtonType;
import cn.lanrolin.ams.module.block.listBlock.common.domain.operation.BlockOperationPosition;

import java.util.ArrayList;
import java.util.List;

/**列表按钮*/
public class ListBlockHandlerBlockOperation {
    public String name;
    public ListBlockOperationHandler handler;
    public BlockButtonType blockButtonType = BlockButtonType.Primary;
    public List<ShowButtonOption> showButtonOptionList = new ArrayList<>();
    public BlockOperationPosition position = BlockOperationPosition.Row;

    public ListBlockHandlerBlockOperation(String name, ListBlockOperationHandler handler) {
        this.name = name;
        this.handler = handler;
    }
}
