// Stand-in for outside code: a data holder of the admin console (host program), written from this project's callers; the console is not rebuilt.
package cn.lanrolin.ams.domain.option;

import cn.lanrolin.ams.domain.block.router.RouterBlockBuilder;
import cn.lanrolin.quickdao.domain.DAO;

/**插件监听器,由控制台调用以构建菜单和获取数据库对象*/
public interface QuickAMSListener {
    void addRouterBlockArray(RouterBlockBuilder routerBlockBuilder);

    DAO getDAO(String daoName);
}
