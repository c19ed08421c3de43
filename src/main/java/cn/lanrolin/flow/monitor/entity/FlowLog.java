/*
 * Entity recording one run of a flow in a single row. The run's inputs and state are kept as four
 * JSON objects: the request data, the flow context data, QuickFlow's own data and the flow config
 * data. The executed flow names, the call trace, the break reason, the exception text and message,
 * the user log and the executed SQL are plain strings. A status code, start and end times and the
 * time consumed in milliseconds close the record.
 */
package cn.lanrolin.flow.monitor.entity;

import cn.lanrolin.quickdao.annotation.Comment;

import com.alibaba.fastjson.JSONObject;

import java.time.LocalDateTime;

/**
 * One run of a flow: its data, trace, outcome and timing.
 */
@Comment("流程日志")
public class FlowLog {
    @Comment("id")
    private Long id;

    /**
     * A string identifier of the run, separate from the numeric id.
     */
    @Comment("流程编号")
    private String flowId;

    @Comment("流程名称")
    private String name;

    @Comment("流程分类")
    private String categoryName;

    @Comment("请求数据")
    private JSONObject requestData;

    @Comment("流程数据")
    private JSONObject contextData;

    @Comment("QuickFlow数据")
    private JSONObject quickFlowData;

    @Comment("流程配置数据")
    private JSONObject flowConfigData;

    /**
     * Held as one string rather than a list of names.
     */
    @Comment("执行流程列表")
    private String flowNameList;

    @Comment("流程调用链")
    private String flowTrace;

    @Comment("中断原因")
    private String brokenReason;

    /**
     * Two strings for one failure: exception keeps the stack trace text and exceptionMessage the
     * message alone; both stay null until set.
     */
    @Comment("异常堆栈")
    private String exception;

    @Comment("异常信息")
    private String exceptionMessage;

    /**
     * The user log and the SQL are free text with no format fixed by this class.
     */
    @Comment("用户流程日志")
    private String userFlowLog;

    @Comment("执行SQL")
    private String sql;

    /**
     * An Integer, so it can also be null besides the four codes listed in its label.
     */
    @Comment("状态(1:执行完毕,2:异常,3:中断,0:未知)")
    private Integer status;

    /**
     * LocalDateTime carries no zone, so these times read as the local time of whoever set them.
     */
    @Comment("开始时间")
    private LocalDateTime startTime;

    @Comment("结束时间")
    private LocalDateTime endTime;

    /**
     * A Long count of milliseconds, not a Duration; a run of one and a quarter seconds is 1250.
     */
    @Comment("耗时(毫秒)")
    private Long consumeTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFlowId() {
        return flowId;
    }

    public void setFlowId(String flowId) {
        this.flowId = flowId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public JSONObject getRequestData() {
        return requestData;
    }

    public void setRequestData(JSONObject requestData) {
        this.requestData = requestData;
    }

    public JSONObject getContextData() {
        return contextData;
    }

    public void setContextData(JSONObject contextData) {
        this.contextData = contextData;
    }

    public JSONObject getQuickFlowData() {
        return quickFlowData;
    }

    public void setQuickFlowData(JSONObject quickFlowData) {
        this.quickFlowData = quickFlowData;
    }

    public JSONObject getFlowConfigData() {
        return flowConfigData;
    }

    public void setFlowConfigData(JSONObject flowConfigData) {
        this.flowConfigData = flowConfigData;
    }

    public String getFlowNameList() {
        return flowNameList;
    }

    public void setFlowNameList(String flowNameList) {
        this.flowNameList = flowNameList;
    }

    public String getFlowTrace() {
        return flowTrace;
    }

    public void setFlowTrace(String flowTrace) {
        this.flowTrace = flowTrace;
    }

    public String getBrokenReason() {
        return brokenReason;
    }

    public void setBrokenReason(String brokenReason) {
        this.brokenReason = brokenReason;
    }

    public String getException() {
        return exception;
    }

    public void setException(String exception) {
        this.exception = exception;
    }

    public String getExceptionMessage() {
        return exceptionMessage;
    }

    public void setExceptionMessage(String exceptionMessage) {
        this.exceptionMessage = exceptionMessage;
    }

    public String getUserFlowLog() {
        return userFlowLog;
    }

    public void setUserFlowLog(String userFlowLog) {
        this.userFlowLog = userFlowLog;
    }

    public String getSql() {
        return sql;
    }

    public void setSql(String sql) {
        this.sql = sql;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public LocalDateTime getStartTime() {
        return startTime;
    }

    public void setStartTime(LocalDateTime startTime) {
        this.startTime = startTime;
    }

    public LocalDateTime getEndTime() {
        return endTime;
    }

    public void setEndTime(LocalDateTime endTime) {
        this.endTime = endTime;
    }

    public Long getConsumeTime() {
        return consumeTime;
    }

    public void setConsumeTime(Long consumeTime) {
        this.consumeTime = consumeTime;
    }
}
