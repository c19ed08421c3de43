/*
 * Builds a complete FlowLog in one step from the flow context: the data maps are serialized into
 * JSON snapshots, then the trace, broken reason, flow exception and elapsed time are added. The
 * log is only put into the context as temporary flow-range data; nothing here writes it to
 * storage.
 */
package cn.lanrolin.flow.monitor.config.flow.flow;

import cn.lanrolin.flow.monitor.entity.FlowLog;
import cn.lanrolin.flow.monitor.util.FlowMonitorUtil;
import cn.lanrolin.quickflow.domain.FlowContext;
import cn.lanrolin.quickflow.domain.FlowDataFeature;
import cn.lanrolin.quickflow.dto.FlowContextDataRange;
import cn.lanrolin.quickflow.flow.BusinessFlow;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.Map;

public class SetFlowLogFlow implements BusinessFlow {

    @Override
    public void executeBusinessFlow(FlowContext flowContext) throws Exception {
        FlowLog flowLog = new FlowLog();
        flowLog.setFlowId(flowContext.getId());
        flowLog.setName(flowContext.getFlowName());

        try {
            Map<String, Object> requestDataMap = flowContext.getRequestDataMap();
            flowLog.setRequestData(JSON.parseObject(JSON.toJSONString(requestDataMap, SerializerFeature.WriteClassName)));

            Map<String, Object> flowExecuteDataMap = flowContext.getFlowExecuteDataMap();
            flowLog.setContextData(JSON.parseObject(JSON.toJSONString(flowExecuteDataMap)));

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

        flowLog.setFlowTrace(flowContext.getFlowTrace());
        flowLog.setBrokenReason(flowContext.getBrokenReason());
        Exception e = flowContext.getFlowException();
        // A flow exception replaces any serialization error written in the catch above.
        if(null!=e){
            flowLog.setException(FlowMonitorUtil.exception2String(e));
            flowLog.setExceptionMessage(e.getMessage());
        }
        // __startTime must hold a System.currentTimeMillis value; for example 1000 and an end of
        // 1350 give a consume time of 350. When it is absent the consume time stays unset.
        Long startTime = flowContext.getData("__startTime");
        if(null!=startTime){
            long endTime = System.currentTimeMillis();
            flowLog.setConsumeTime(endTime-startTime);
        }

        flowContext.putInstanceData(flowLog, FlowContextDataRange.Flow,FlowDataFeature.TemporaryData);
    }

    @Override
    public String name() {
        return "设置流程日志对象";
    }
}
