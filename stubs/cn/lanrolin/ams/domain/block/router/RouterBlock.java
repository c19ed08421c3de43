// Stand-in for outside code: a data holder of the admin console (host program), written from this project's callers; the console is not rebuilt.
package cn.lanrolin.ams.domain.block.router;

/**控制台页面*/
public interface RouterBlock {
    /**页面标题*/
    String name();

    /**页面展示的区块,打开页面时构建*/
    Object blockOption() throws Exception;
}
