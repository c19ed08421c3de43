/*
 * Closes out the FlowLog record of a finished flow. It copies the context data, user log, flow
 * trace, interruption reason and exception into the log, and sets the end time and duration. It
 * then works out the status code from the exception and the break reason. Last, it stops the DAO's
 * SQL recording and writes the chosen columns back. The three steps must run in this order,
 * because the update writes whatever the first two have set.
 */
package cn.lanrolin.flow.monitor.module.initial.flow;

import cn.lanrolin.flow.monitor.domain.FlowMonitorOption;
import cn.lanrolin.flow.monitor.entity.FlowLog;
import cn.lanrolin.flow.monitor.util.FlowMonitorUtil;
import cn.lanrolin.quickflow.domain.FlowContext;
import cn.lanrolin.quickflow.flow.BusinessFlow;

import com.alibaba.fastjson.JSON;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

public class UpdateFlowLogFlow implements BusinessFlow {
    private Logger logger = LoggerFactory.getLogger(UpdateFlowLogFlow.class);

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

    /**
     * 设置更新流程日志
     *
     * @param flowContext 流程执行上下文
     */
    private void setUpdateFlowLog(FlowContext flowContext) {
        FlowLog flowLog = flowContext.checkInstanceData(FlowLog.class);
        try {
            Map<String, Object> flowExecuteDataMap = flowContext.getFlowExecuteDataMap();
            // The map goes to a JSON string and back, giving a JSONObject snapshot. Only Errors
            // are caught: contextData is then not replaced, and the Error is stored as the log's
            // exception.
            flowLog.setContextData(JSON.parseObject(JSON.toJSONString(flowExecuteDataMap)));
        } catch (Error e) {
            logger.error(e.getMessage(), e);
            flowContext.printFlowDataRange();
            flowLog.setException(FlowMonitorUtil.error2String(e));
            flowLog.setExceptionMessage(e.getMessage());
        }
        String userFlowLog = flowContext.getLog();
        flowLog.setUserFlowLog(userFlowLog);
        flowLog.setFlowNameList(flowContext.getFlowArray().toJSONString());
        flowLog.setFlowTrace(flowContext.getFlowTrace());
        flowLog.setBrokenReason(flowContext.getBrokenReason());

        // A flow exception overwrites any exception fields set by the serialization Error above.
        Exception e = flowContext.getFlowException();
        if (null != e) {
            flowLog.setException(FlowMonitorUtil.exception2String(e));
            flowLog.setExceptionMessage(e.getMessage());
        }
        flowLog.setEndTime(LocalDateTime.now());
        // startTime must already be set. With a start of 10:00:00.000 and an end of 10:00:01.250,
        // consumeTime is 1250.
        Duration duration = Duration.between(flowLog.getStartTime(), flowLog.getEndTime());
        flowLog.setConsumeTime(duration.toMillis());
    }

    /**
     * 设置流程运行状态
     *
     * @param flowContext 流程执行上下文
     */
    private void setStatus(FlowContext flowContext) {
        FlowLog flowLog = flowContext.checkInstanceData(FlowLog.class);
        // Codes: 1 means no break reason and no exception, 2 means an exception (this wins when a
        // break reason is also present), and 3 means only a break reason.
        if (null == flowContext.getBrokenReason() && null == flowContext.getFlowException()) {
            //流程正常执行完毕
            flowLog.setStatus(1);
        } else if (null != flowContext.getFlowException()) {
            //流程执行异常
            flowLog.setStatus(2);
        } else if (null != flowContext.getBrokenReason()) {
            //流程中断
            flowLog.setStatus(3);
        } else {
            flowLog.setStatus(0);
        }
    }

    /**
     * 更新流程日志
     *
     * @param flowContext 流程执行上下文
     */
    private void updateFlowLog(FlowContext flowContext) {
        FlowLog flowLog = flowContext.checkInstanceData(FlowLog.class);
        ApplicationContext applicationContext = flowContext.checkInstanceData(ApplicationContext.class);
        FlowMonitorOption flowMonitorOption = applicationContext.getBean(FlowMonitorOption.class);

        //设置日志记录结束状态
        String sql = flowMonitorOption.dao.stopRecord();
        // stopRecord() runs before the save check, so recording is ended even when the log isn't
        // saved.
        flowLog.setSql(sql);

        // If this exact context key is absent, the default is true; set it to false to skip the
        // database update.
        boolean shouldSaveFlowLog = flowContext.getData("是否保存流程日志", boolean.class, true);
        // Only the listed columns are updated, so a new FlowLog field must be added to that array
        // to be written.
        if (shouldSaveFlowLog) {
            //更新流程日志
            flowMonitorOption.dao.partColumn(new String[]{"contextData", "exception", "exceptionMessage", "flowNameList", "flowTrace", "brokenReason", "endTime", "consumeTime","sql", "status", "userFlowLog"}).update(flowLog);
        }
    }

}
