/*
 * Runs at the start of a flow to create its log: it builds a FlowLog from the context's id, name
 * and data maps, picks a category label, saves the row and starts SQL recording. The steps must
 * run in this order because the later two read the FlowLog that the first stores in the context,
 * and both of them also need an ApplicationContext already placed there. UpdateFlowLogFlow later
 * completes this same FlowLog and stops the recording.
 */
package cn.lanrolin.flow.monitor.config.flow.flow;

import cn.lanrolin.ams.domain.option.QuickAMSOption;
import cn.lanrolin.flow.monitor.domain.FlowMonitorOption;
import cn.lanrolin.flow.monitor.entity.FlowLog;
import cn.lanrolin.flow.monitor.util.FlowMonitorUtil;
import cn.lanrolin.quickflow.domain.FlowContext;
import cn.lanrolin.quickflow.domain.FlowDataFeature;
import cn.lanrolin.quickflow.dto.FlowContextDataRange;
import cn.lanrolin.quickflow.flow.BusinessFlow;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.time.LocalDateTime;
import java.util.Map;

import org.springframework.context.ApplicationContext;

public class InsertFlowLogFlow implements BusinessFlow {

    @Override
    public void executeBusinessFlow(FlowContext flowContext) throws Exception {
        setFlowLog(flowContext);
        setCategory(flowContext);
        insertFlowLog(flowContext);
    }

    @Override
    public String name() {
        return "流程开始时插入流程日志对象";
    }

    /**设置流程日志对象*/
    private void setFlowLog(FlowContext flowContext){
        FlowLog flowLog = new FlowLog();
        flowLog.setFlowId(flowContext.getId());
        flowLog.setName(flowContext.getFlowName());

        try {
            Map<String, Object> requestDataMap = flowContext.getRequestDataMap();
            // WriteClassName embeds type names in the JSON; serializing and then parsing gives a
            // JSONObject snapshot of the map.
            flowLog.setRequestData(JSON.parseObject(JSON.toJSONString(requestDataMap, SerializerFeature.WriteClassName)));

            Map<String, Object> contextDataMap = flowContext.getContextDataMap();
            flowLog.setQuickFlowData(JSON.parseObject(JSON.toJSONString(contextDataMap)));

            Map<String, Object> flowConfigDataMap = flowContext.getFlowConfigDataMap();
            flowLog.setFlowConfigData(JSON.parseObject(JSON.toJSONString(flowConfigDataMap)));
        } catch (Exception e) {
            e.printStackTrace();
            flowContext.printFlowDataRange();
            //序列化失败时记录异常信息
            flowLog.setException(FlowMonitorUtil.exception2String(e));
            flowLog.setExceptionMessage(e.getMessage());
        }
        flowLog.setFlowNameList(flowContext.getFlowArray().toJSONString());
        // UpdateFlowLogFlow subtracts this from its end time to get the consume time.
        flowLog.setStartTime(LocalDateTime.now());
        flowContext.putInstanceData(flowLog, FlowContextDataRange.Flow,FlowDataFeature.TemporaryData);
    }

    /**根据流程执行对象设置分类名称*/
    private void setCategory(FlowContext flowContext){
        FlowLog flowLog = flowContext.checkInstanceData(FlowLog.class);
        ApplicationContext applicationContext = flowContext.checkInstanceData(ApplicationContext.class);
        QuickAMSOption quickAMSOption = applicationContext.getBean(QuickAMSOption.class);
        flowLog.setCategoryName("其他");
        if(flowContext.getFlowExecutorConfig().flowList.isEmpty()){
            return;
        }
        BusinessFlow businessFlow = flowContext.getFlowExecutorConfig().flowList.get(0);
        String className = businessFlow.getClass().getName();
        // Only the first business flow's class name is tested, by substring; a match does not end
        // the loop, so the last matching key in the map's iteration order sets the label,
        // otherwise the fallback stays.
        for(Map.Entry<String, String> entry:quickAMSOption.packageNameLabelMap.entrySet()){
            if(className.contains(entry.getKey())){
                flowLog.setCategoryName(entry.getValue());
            }
        }
    }

    /**插入流程日志对象*/
    private void insertFlowLog(FlowContext flowContext){
        FlowLog flowLog = flowContext.checkInstanceData(FlowLog.class);
        Boolean shouldSaveFlowLog = flowContext.getData("是否保存流程日志", boolean.class,true);
        ApplicationContext applicationContext = flowContext.checkInstanceData(ApplicationContext.class);
        FlowMonitorOption flowMonitorOption = applicationContext.getBean(FlowMonitorOption.class);
        //在上下文中放入流程编号
        flowContext.putContextThreadLocalData("flowId",flowContext.getId());
        if(shouldSaveFlowLog){
            flowMonitorOption.dao.insert(flowLog);
        }
        //开启sql监视
        flowMonitorOption.dao.startRecord();
    }
}
