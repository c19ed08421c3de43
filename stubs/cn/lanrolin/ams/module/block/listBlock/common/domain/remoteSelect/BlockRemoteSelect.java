// Stand-in for outside code: a data holder of the admin console (host program), written from this project's callers; the console is not rebuilt.
package cn.lanrolin.ams.module.block.listBlock.common.domain.remoteSelect;

import java.util.List;

/**列表搜索下拉框,选项固定或远程获取*/
public class BlockRemoteSelect {
    public String field;
    public String label;
    /**是否级联*/
    public boolean cascade;
    public List<RemoteSelectOption> remoteSelectOptionList;
    public GetRemoteSelectOption getRemoteSelectOption;

    public BlockRemoteSelect(String field, String label, List<RemoteSelectOption> remoteSelectOptionList) {
        this.field = field;
        this.label = label;
        this.remoteSelectOptionList = remoteSelectOptionList;
    }

    public BlockRemoteSelect(String field, String label, GetRemoteSelectOption getRemoteSelectOption) {
        this.field = field;
        this.label = label;
        this.getRemoteSelectOption = getRemoteSelectOption;
    }
}
