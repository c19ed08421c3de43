// Stand-in for outside code: the QuickFlow flow engine's flow config data handler, written from this project's callers.
package cn.lanrolin.quickflow.listener;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**流程配置请求数据处理器*/
public interface FlowConfigRequestDataHandler {
    /**流程名称 -> 配置请求数据*/
    Map<String, JSONObject> loadFlowConfigRequestDataMap();

    void saveFlowConfigRequestData(String categoryName, String flowName, JSONObject requestData);
}
