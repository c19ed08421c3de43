// Stand-in for outside code: a data holder of the admin console (host program), written from this project's callers; the console is not rebuilt.
package cn.lanrolin.ams.domain.option;

import java.util.LinkedHashMap;
import java.util.Map;

/**控制台选项*/
public class QuickAMSOption {
    /**子包名 -> 分类名称,按插入顺序*/
    public Map<String, String> packageNameLabelMap = new LinkedHashMap<>();
}
