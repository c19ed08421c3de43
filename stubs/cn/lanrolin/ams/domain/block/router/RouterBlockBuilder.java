// Stand-in for outside code: a data holder of the admin console (host program), written from this project's callers; the console is not rebuilt.
package cn.lanrolin.ams.domain.block.router;

import java.util.ArrayList;
import java.util.List;

/**菜单构建器,保存添加的分组和页面*/
public class RouterBlockBuilder {
    public String path;
    public String label;
    public List<RouterBlockBuilder> childrenList = new ArrayList<>();
    public List<RouterBlock> blockList = new ArrayList<>();

    public RouterBlockBuilder children(String path, String label) {
        RouterBlockBuilder routerBlockBuilder = new RouterBlockBuilder();
        routerBlockBuilder.path = path;
        routerBlockBuilder.label = label;
        childrenList.add(routerBlockBuilder);
        return routerBlockBuilder;
    }

    public RouterBlockBuilder block(RouterBlock routerBlock) {
        blockList.add(routerBlock);
        return this;
    }
}
