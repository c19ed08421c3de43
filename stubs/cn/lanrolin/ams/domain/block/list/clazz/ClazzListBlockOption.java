// Stand-in for outside code: a data holder of the admin console (host program), written from this project's callers; the console is not rebuilt.
package cn.lanrolin.ams.domain.block.list.clazz;

import cn.lanrolin.ams.module.block.listBlock.common.domain.remoteSelect.BlockRemoteSelect;

import java.util.ArrayList;
import java.util.List;

/**类列表区块,展示给定的数据行*/
public class ClazzListBlockOption {
    public Class clazz;
    public List list = new ArrayList();
    public List<BlockRemoteSelect> remoteSelectList = new ArrayList<>();

    public ClazzListBlockOption(Class clazz) {
        this.clazz = clazz;
    }
}
