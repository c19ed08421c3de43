// Stand-in for outside code: a data holder of the admin console (host program), written from this project's callers; the console is not rebuilt.
package cn.lanrolin.ams.domain.block.list.common;

import cn.lanrolin.ams.domain.block.common.operation.CustomerMessage;
import cn.lanrolin.ams.module.block.listBlock.common.domain.operation.ListBlockRequest;

/**列表按钮点击处理器*/
public interface ListBlockOperationHandler {
    CustomerMessage handle(ListBlockRequest listBlockRequest) throws Exception;
}
