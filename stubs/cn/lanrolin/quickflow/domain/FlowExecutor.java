// Stand-in for outside code: the QuickFlow flow engine's executor, written from this project's callers.
package cn.lanrolin.quickflow.domain;

import cn.lanrolin.quickflow.QuickFlow;
import cn.lanrolin.quickflow.flow.BusinessFlow;
import cn.lanrolin.quickflow.listener.TryCatchFinallyHandler;

import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 流程执行器。由QuickFlow创建时为一次新的执行(调用全局处理器),
 * 由FlowContext创建时为当前执行中的子流程(不调用处理器,异常抛给调用者)。
 */
public class FlowExecutor {
    private QuickFlow quickFlow;
    /**子流程的调用者上下文,顶层执行时为空*/
    private FlowContext parentContext;
    private FlowExecutorConfig flowExecutorConfig = new FlowExecutorConfig();
    private Map<String, Object> dataMap = new LinkedHashMap<>();
    /**临时数据和当前复合流程数据*/
    private Map<String, Object> scopeDataMap = new LinkedHashMap<>();
    private Map<Class<?>, Object> instanceDataMap = new LinkedHashMap<>();

    public FlowExecutor(QuickFlow quickFlow, FlowContext parentContext, BusinessFlow businessFlow) {
        this.quickFlow = quickFlow;
        this.parentContext = parentContext;
        flowExecutorConfig.flowList.add(businessFlow);
    }

    public FlowExecutor next(BusinessFlow businessFlow) {
        flowExecutorConfig.flowList.add(businessFlow);
        return this;
    }

    public FlowExecutor putData(String key, Object value) {
        dataMap.put(key, value);
        return this;
    }

    public FlowExecutor putTemporaryData(String key, Object value) {
        scopeDataMap.put(key, value);
        return this;
    }

    public FlowExecutor putCurrentCompositeFlowData(String key, Object value) {
        scopeDataMap.put(key, value);
        return this;
    }

    public FlowExecutor putInstanceData(Object instance) {
        instanceDataMap.put(instance.getClass(), instance);
        return this;
    }

    /**执行流程,顶层执行不抛出异常,异常记录在返回的上下文中*/
    public FlowContext execute() {
        if (null != parentContext) {
            FlowContext flowContext = new FlowContext(quickFlow, parentContext, flowExecutorConfig);
            flowContext.getFlowExecuteDataMap().putAll(dataMap);
            flowContext.scopeDataMap.putAll(scopeDataMap);
            flowContext.scopeInstanceDataMap.putAll(instanceDataMap);
            try {
                flowContext.executeFlows(flowExecutorConfig.flowList);
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            return flowContext;
        }
        FlowContext flowContext = new FlowContext(quickFlow, null, flowExecutorConfig);
        flowContext.getRequestDataMap().putAll(dataMap);
        flowContext.getRequestDataMap().putAll(scopeDataMap);
        flowContext.getFlowExecuteDataMap().putAll(dataMap);
        flowContext.temporaryDataMap.putAll(scopeDataMap);
        flowContext.temporaryDataMap.put("__startTime", System.currentTimeMillis());
        flowContext.scopeInstanceDataMap.putAll(instanceDataMap);
        TryCatchFinallyHandler handler = quickFlow.tryCatchFinallyHandler;
        try {
            if (null != quickFlow.flowConfigRequestDataHandler) {
                JSONObject flowConfigData = quickFlow.flowConfigRequestDataHandler.loadFlowConfigRequestDataMap().get(flowContext.getFlowName());
                if (null != flowConfigData) {
                    flowContext.getFlowConfigDataMap().putAll(flowConfigData);
                }
            }
            if (null != handler) {
                handler.handleTryStart(flowContext);
            }
            flowContext.executeFlows(flowExecutorConfig.flowList);
            if (null != handler) {
                handler.handleTryEnd(flowContext);
            }
        } catch (Exception e) {
            flowContext.flowException = e;
            flowContext.log("流程执行异常:" + e);
            if (null != handler) {
                handler.handleException(flowContext, e);
            }
        } finally {
            if (null != handler) {
                try {
                    handler.handleFinally(flowContext);
                } catch (RuntimeException e) {
                    flowContext.flowException = e;
                    flowContext.log("全局处理器执行异常:" + e);
                }
            }
        }
        return flowContext;
    }
}
