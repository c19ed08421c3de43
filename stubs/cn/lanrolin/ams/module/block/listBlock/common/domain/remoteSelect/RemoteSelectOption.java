// Stand-in for outside code: a data holder of the admin console (host program), written from this project's callers; the console is not rebuilt.
package cn.lanrolin.ams.module.block.listBlock.common.domain.remoteSelect;

/**下拉框选项*/
public class RemoteSelectOption {
    public String label;
    public String value;
}
