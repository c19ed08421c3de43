/*
 * Finishes the log begun by InsertFlowLogFlow: it takes the FlowLog left in the context, fills in
 * results and timing, derives a status, stops SQL recording and updates the stored row. The steps
 * run in this order because setStatus and updateFlowLog read the FlowLog the first step has
 * filled, and the update writes only the columns set here.
 */
package cn.lanrolin.flow.monitor.config.flow.flow;

import cn.lanrolin.flow.monitor.domain.FlowMonitorOption;
import cn.lanrolin.flow.monitor.entity.FlowLog;
import cn.lanrolin.flow.monitor.util.FlowMonitorUtil;
import cn.lanrolin.quickflow.domain.FlowContext;
import cn.lanrolin.quickflow.flow.BusinessFlow;

import com.alibaba.fastjson.JSON;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.Map;

import org.springframework.context.ApplicationContext;

public class UpdateFlowLogFlow implements BusinessFlow {

    @Override
    public void executeBusinessFlow(FlowContext flowContext) throws Exception {
        setUpdateFlowLog(flowContext);
        setStatus(flowContext);
        updateFlowLog(flowContext);
    }

    @Override
    public String name() {
        return "流程执行完毕更新流程日志";
    }

    /**设置更新选项*/
    private void setUpdateFlowLog(FlowContext flowContext) {
        FlowLog flowLog = flowContext.checkInstanceData(FlowLog.class);
        try {
            Map<String, Object> flowExecuteDataMap = flowContext.getFlowExecuteDataMap();
            flowLog.setContextData(JSON.parseObject(JSON.toJSONString(flowExecuteDataMap)));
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
        // A flow exception overwrites any serialization error recorded just above.
        Exception e = flowContext.getFlowException();
        if(null!=e){
            flowLog.setException(FlowMonitorUtil.exception2String(e));
            flowLog.setExceptionMessage(e.getMessage());
        }
        flowLog.setEndTime(LocalDateTime.now());
        // Needs the start time set when the log was inserted; for example 10:00:00.000 to
        // 10:00:01.250 gives 1250 ms.
        Duration duration = Duration.between(flowLog.getStartTime(), flowLog.getEndTime());
        flowLog.setConsumeTime(duration.toMillis());
    }

    /**设置状态*/
    private void setStatus(FlowContext flowContext){
        FlowLog flowLog = flowContext.checkInstanceData(FlowLog.class);
        // The checks run in this order, so a flow with both an exception and a broken reason is
        // given status 2.
        if(null==flowContext.getBrokenReason()&&null==flowContext.getFlowException()){
            //1:执行成功
            flowLog.setStatus(1);
        }else if(null != flowContext.getFlowException()){
            //2:抛出异常
            flowLog.setStatus(2);
        }else if(null != flowContext.getBrokenReason()){
            //3:流程中断
            flowLog.setStatus(3);
        }else{
            //0:未知错误
            flowLog.setStatus(0);
        }
    }

    /**更新流程日志对象*/
    private void updateFlowLog(FlowContext flowContext){
        FlowLog flowLog = flowContext.checkInstanceData(FlowLog.class);
        ApplicationContext applicationContext = flowContext.checkInstanceData(ApplicationContext.class);
        FlowMonitorOption flowMonitorOption = applicationContext.getBean(FlowMonitorOption.class);
        //停止监视sql信息
        String sql = flowMonitorOption.dao.stopRecord();
        flowLog.setSql(sql);
        Boolean shouldSaveFlowLog = flowContext.getData("是否保存流程日志", boolean.class,true);
        if(shouldSaveFlowLog){
            // Only these columns are written; the request data, name and start time stay as first
            // inserted.
            flowMonitorOption.dao.partColumn(new String[]{"contextData","exception","exceptionMessage","flowNameList","flowTrace","brokenReason","endTime","consumeTime","sql","status"}).update(flowLog);
        }
    }
}
