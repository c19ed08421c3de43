/*
 * Persists per-flow request configuration through the dao held by the injected FlowMonitorOption.
 * Loading reads every FlowExecuteConfig row into a map of flow name to requestData. Saving inserts
 * a row if the dao reports none, reads the stored requestData back by name, merges it into the
 * incoming object so stored leaf values win, then updates the row by unique key.
 */
package cn.lanrolin.flow.monitor.config.flow.handler;

import cn.lanrolin.flow.monitor.domain.FlowMonitorOption;
import cn.lanrolin.flow.monitor.entity.FlowExecuteConfig;
import cn.lanrolin.quickdao.domain.database.dml.UpdateType;
import cn.lanrolin.quickflow.listener.FlowConfigRequestDataHandler;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**持久化流程配置参数*/
@Service
public class FlowMonitorFlowConfigMapHandler implements FlowConfigRequestDataHandler {
    @Autowired
    private FlowMonitorOption flowMonitorOption;

    @Override
    public Map<String, JSONObject> loadFlowConfigRequestDataMap() {
        // The map is keyed by name alone, so rows that share a name in different categories leave
        // only the one that comes later in the list.
        List<FlowExecuteConfig> projectFlowConfigList = flowMonitorOption.dao.query(FlowExecuteConfig.class).execute().getList();
        Map<String,JSONObject> flowConfigMap = new HashMap<>();
        for(FlowExecuteConfig flowExecuteConfig:projectFlowConfigList){
            flowConfigMap.put(flowExecuteConfig.getName(),flowExecuteConfig.getRequestData());
        }
        return flowConfigMap;
    }

    @Override
    public void saveFlowConfigRequestData(String categoryName, String flowName,JSONObject requestData) {
        FlowExecuteConfig flowExecuteConfig = new FlowExecuteConfig();
        flowExecuteConfig.setCategoryName(categoryName);
        flowExecuteConfig.setName(flowName);
        flowExecuteConfig.setRequestData(requestData);
        // An existing row is not inserted again; its stored data is merged below instead.
        if(!flowMonitorOption.dao.exist(flowExecuteConfig)){
            flowMonitorOption.dao.insert(flowExecuteConfig);
        }

        JSONObject databaseRequestData = flowMonitorOption.dao.query(FlowExecuteConfig.class)
                .addQuery("name",flowExecuteConfig.getName())
                .addColumn("requestData")
                .setColumnTypeMap("requestData", JSONObject.class)
                .execute().getSingleColumn(JSONObject.class);
        // The merge edits requestData in place before the update runs.
        putIncrementConfig(requestData, databaseRequestData);
        flowMonitorOption.dao.updateType(UpdateType.UpdateByUniqueKey).update(flowExecuteConfig);
    }

    /**
     * Walks the source keys: a nested object recurses into the target's matching object, and any
     * other key also found in target takes target's value. Keys only in target are dropped, and a
     * null target ends the walk. Example: source {a:1,b:{c:2},d:3} with target {a:5,b:{c:7}}
     * becomes {a:5,b:{c:7},d:3}.
     */
    private void putIncrementConfig(JSONObject source, JSONObject target) {
        if (null == target) {
            return;
        }
        Set<String> keySet = source.keySet();
        for (String key : keySet) {
            if(source.get(key) instanceof JSONObject){
                putIncrementConfig(source.getJSONObject(key),target.getJSONObject(key));
            }else{
                if(target.containsKey(key)){
                    source.put(key,target.get(key));
                }
            }
        }
    }
}
