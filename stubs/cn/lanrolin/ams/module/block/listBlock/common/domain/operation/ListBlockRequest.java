// Stand-in for outside code: a data holder of the admin console (host program), written from this project's callers; the console is not rebuilt.
package cn.lanrolin.ams.module.block.listBlock.common.domain.operation;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**按钮点击请求*/
public class ListBlockRequest {
    /**选中的行,每行为该行字段(含id)*/
    public List<JSONObject> rowList = new ArrayList<>();
}
