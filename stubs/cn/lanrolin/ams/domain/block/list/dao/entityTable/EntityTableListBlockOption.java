// Stand-in for outside code: a data holder of the admin console (host program), written from this project's callers; the console is not rebuilt.
package cn.lanrolin.ams.domain.block.list.dao.entityTable;

import cn.lanrolin.ams.domain.block.common.operation.ListBlockHandlerBlockOperation;
import cn.lanrolin.ams.module.block.listBlock.common.domain.remoteSelect.BlockRemoteSelect;

import java.util.ArrayList;
import java.util.List;

/**实体表列表区块,数据行由控制台通过插件的数据库对象查询*/
public class EntityTableListBlockOption {
    public Class entityClass;
    public List<ListBlockHandlerBlockOperation> blockOperationList = new ArrayList<>();
    public List<BlockRemoteSelect> remoteSelectList = new ArrayList<>();

    public EntityTableListBlockOption(Class entityClass) {
        this.entityClass = entityClass;
    }
}
