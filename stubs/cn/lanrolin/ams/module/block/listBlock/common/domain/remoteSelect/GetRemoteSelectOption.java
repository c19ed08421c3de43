// Stand-in for outside code: a data holder of the admin console (host program), written from this project's callers; the console is not rebuilt.
package cn.lanrolin.ams.module.block.listBlock.common.domain.remoteSelect;

import java.util.List;
import java.util.Map;

/**远程获取下拉框选项,控制台传入{"name": 用户输入}*/
public interface GetRemoteSelectOption {
    List<RemoteSelectOption> getRemoteOption(Map<String, String> amsRemoteSelectMap);
}
