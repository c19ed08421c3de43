// Stand-in for outside code: the QuickFlow flow engine, written from this project's callers.
package cn.lanrolin.quickflow;

import cn.lanrolin.quickflow.domain.FlowExecutor;
import cn.lanrolin.quickflow.flow.BusinessFlow;
import cn.lanrolin.quickflow.listener.FlowConfigRequestDataHandler;
import cn.lanrolin.quickflow.listener.TryCatchFinallyHandler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 流程执行入口,一个对象可同时被多个线程使用。
 * Context范围的数据跨多次执行保留。
 */
public class QuickFlow {
    /**Context范围数据*/
    public final Map<String, Object> contextDataMap = new ConcurrentHashMap<>();
    /**Context范围实例数据*/
    public final Map<Class<?>, Object> contextInstanceDataMap = new ConcurrentHashMap<>();
    /**全局处理器*/
    public TryCatchFinallyHandler tryCatchFinallyHandler;
    /**流程配置请求数据处理器*/
    public FlowConfigRequestDataHandler flowConfigRequestDataHandler;

    public static QuickFlow newInstance() {
        return new QuickFlow();
    }

    public QuickFlow putContextInstanceData(Object instance) {
        contextInstanceDataMap.put(instance.getClass(), instance);
        return this;
    }

    public QuickFlow tryCatchFinallyHandler(TryCatchFinallyHandler tryCatchFinallyHandler) {
        this.tryCatchFinallyHandler = tryCatchFinallyHandler;
        return this;
    }

    public QuickFlow flowConfigRequestDataHandler(FlowConfigRequestDataHandler flowConfigRequestDataHandler) {
        this.flowConfigRequestDataHandler = flowConfigRequestDataHandler;
        return this;
    }

    public FlowExecutor startFlow(BusinessFlow businessFlow) {
        return new FlowExecutor(this, null, businessFlow);
    }
}
