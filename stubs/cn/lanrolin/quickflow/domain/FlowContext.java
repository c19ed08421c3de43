// Stand-in for outside code: the QuickFlow flow engine's run context, written from this project's callers.
package cn.lanrolin.quickflow.domain;

import cn.lanrolin.quickflow.QuickFlow;
import cn.lanrolin.quickflow.dto.FlowContextDataRange;
import cn.lanrolin.quickflow.flow.BusinessFlow;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.util.TypeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;

/**
 * 流程执行上下文。顶层执行的上下文保存本次执行的数据;子流程的上下文只保存子流程自己的数据,
 * 其余委托给顶层上下文。查找顺序:返回数据、各层子流程数据(由内到外)、临时数据、流程数据、QuickFlow数据。
 */
public class FlowContext {
    private static final ThreadLocal<Map<String, Object>> contextThreadLocal = ThreadLocal.withInitial(HashMap::new);

    private final QuickFlow quickFlow;
    private final FlowContext parent;
    private final FlowContext root;
    private final FlowExecutorConfig flowExecutorConfig;
    /**子流程数据,顶层时为调用者传入的临时数据*/
    final Map<String, Object> scopeDataMap = new LinkedHashMap<>();
    /**当前范围实例数据,顶层时为本次执行的实例数据*/
    final Map<Class<?>, Object> scopeInstanceDataMap = new LinkedHashMap<>();
    private final Map<String, Object> returnDataMap = new LinkedHashMap<>();
    /**当前流程列表是否被中断*/
    private boolean broken;

    /**以下为本次执行数据,只在顶层上下文使用*/
    private final String id = UUID.randomUUID().toString();
    private final Map<String, Object> requestDataMap = new LinkedHashMap<>();
    private final Map<String, Object> dataMap = new LinkedHashMap<>();
    final Map<String, Object> temporaryDataMap = new LinkedHashMap<>();
    private final Map<String, Object> flowConfigDataMap = new LinkedHashMap<>();
    private final Set<Class<?>> temporaryInstanceClassSet = new HashSet<>();
    private final JSONArray flowArray = new JSONArray();
    private final List<String> flowTraceList = new ArrayList<>();
    private final StringBuilder log = new StringBuilder();
    private int depth;
    private String brokenReason;
    Exception flowException;

    FlowContext(QuickFlow quickFlow, FlowContext parent, FlowExecutorConfig flowExecutorConfig) {
        this.quickFlow = quickFlow;
        this.parent = parent;
        this.root = null == parent ? this : parent.root;
        this.flowExecutorConfig = flowExecutorConfig;
    }

    /**在当前范围内依次执行流程,被中断时停止*/
    void executeFlows(List<BusinessFlow> flowList) throws Exception {
        broken = false;
        for (BusinessFlow businessFlow : flowList) {
            if (broken) {
                break;
            }
            root.flowArray.add(businessFlow.name());
            int index = root.flowTraceList.size();
            String indent = StringUtils.repeat("  ", root.depth);
            root.flowTraceList.add(indent + businessFlow.name());
            log("执行流程:" + businessFlow.name());
            long startTime = System.currentTimeMillis();
            root.depth++;
            try {
                businessFlow.executeBusinessFlow(this);
            } finally {
                root.depth--;
                root.flowTraceList.set(index, indent + businessFlow.name() + " " + (System.currentTimeMillis() - startTime) + "ms");
            }
        }
    }

    void log(String line) {
        root.log.append(line).append("\n");
    }

    public String getId() {
        return root.id;
    }

    public String getFlowName() {
        return root.flowExecutorConfig.flowList.get(0).name();
    }

    public FlowExecutorConfig getFlowExecutorConfig() {
        return root.flowExecutorConfig;
    }

    public Map<String, Object> getRequestDataMap() {
        return root.requestDataMap;
    }

    public Map<String, Object> getFlowExecuteDataMap() {
        return root.dataMap;
    }

    public Map<String, Object> getContextDataMap() {
        return quickFlow.contextDataMap;
    }

    public Map<String, Object> getFlowConfigDataMap() {
        return root.flowConfigDataMap;
    }

    public JSONArray getFlowArray() {
        return root.flowArray;
    }

    public String getFlowTrace() {
        return String.join("\n", root.flowTraceList);
    }

    public String getLog() {
        return root.log.toString();
    }

    public String getBrokenReason() {
        return root.brokenReason;
    }

    public Exception getFlowException() {
        return root.flowException;
    }

    /**中断当前流程列表*/
    public void brokenCurrentFlow(String reason) {
        broken = true;
        root.brokenReason = reason;
        log("流程中断:" + reason);
    }

    /**在当前上下文中依次执行流程,不调用处理器*/
    public void executeFlowList(BusinessFlow... businessFlows) {
        try {
            executeFlows(Arrays.asList(businessFlows));
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**启动子流程*/
    public FlowExecutor startFlow(BusinessFlow businessFlow) {
        return new FlowExecutor(quickFlow, this, businessFlow);
    }

    public void putData(String key, Object value) {
        root.dataMap.put(key, value);
    }

    public void putTemporaryData(String key, Object value) {
        root.temporaryDataMap.put(key, value);
    }

    /**子流程返回数据,调用者通过execute()返回的上下文读取*/
    public void putReturnData(String key, Object value) {
        returnDataMap.put(key, value);
    }

    public void removeData(String key) {
        root.dataMap.remove(key);
        root.temporaryDataMap.remove(key);
    }

    public void putContextThreadLocalData(String key, Object value) {
        contextThreadLocal.get().put(key, value);
    }

    private Map<String, Object> findDataMap(String key) {
        if (returnDataMap.containsKey(key)) {
            return returnDataMap;
        }
        for (FlowContext flowContext = this; null != flowContext; flowContext = flowContext.parent) {
            if (flowContext.scopeDataMap.containsKey(key)) {
                return flowContext.scopeDataMap;
            }
        }
        for (Map<String, Object> map : Arrays.asList(root.temporaryDataMap, root.dataMap, quickFlow.contextDataMap)) {
            if (map.containsKey(key)) {
                return map;
            }
        }
        return null;
    }

    public boolean containKey(String key) {
        return null != findDataMap(key);
    }

    public <T> T getData(String key) {
        Map<String, Object> map = findDataMap(key);
        return null == map ? null : (T) map.get(key);
    }

    /**值为其他类型时转换为指定类型*/
    public <T> T getData(String key, Class<T> clazz) {
        Object value = getData(key);
        return clazz.isInstance(value) ? (T) value : TypeUtils.cast(value, clazz, ParserConfig.getGlobalInstance());
    }

    public <T> T getData(String key, Class<T> clazz, T defaultValue) {
        return containKey(key) ? getData(key, clazz) : defaultValue;
    }

    public <T> T checkData(String key) {
        if (null == getData(key)) {
            throw new IllegalArgumentException("上下文数据不存在!键名:" + key);
        }
        return getData(key);
    }

    public <T> T checkData(String key, Class<T> clazz) {
        checkData(key);
        return getData(key, clazz);
    }

    /**当前范围实例数据*/
    public void putInstanceData(Object instance) {
        scopeInstanceDataMap.put(instance.getClass(), instance);
    }

    public void putInstanceData(Object instance, FlowContextDataRange flowContextDataRange) {
        if (FlowContextDataRange.Context == flowContextDataRange) {
            quickFlow.putContextInstanceData(instance);
        } else {
            root.scopeInstanceDataMap.put(instance.getClass(), instance);
        }
    }

    public void putInstanceData(Object instance, FlowContextDataRange flowContextDataRange, FlowDataFeature flowDataFeature) {
        putInstanceData(instance, flowContextDataRange);
        if (FlowDataFeature.TemporaryData == flowDataFeature) {
            root.temporaryInstanceClassSet.add(instance.getClass());
        }
    }

    /**以指定类型为键放入本次执行的临时实例数据*/
    public void putTemporaryInstanceData(Object instance, Class<?> clazz) {
        root.scopeInstanceDataMap.put(clazz, instance);
        root.temporaryInstanceClassSet.add(clazz);
    }

    private static Object findInstance(Map<Class<?>, Object> instanceDataMap, Class<?> clazz) {
        for (Map.Entry<Class<?>, Object> entry : instanceDataMap.entrySet()) {
            if (clazz.isAssignableFrom(entry.getKey())) {
                return entry.getValue();
            }
        }
        return null;
    }

    public <T> T getInstanceData(Class<T> clazz) {
        for (FlowContext flowContext = this; null != flowContext; flowContext = flowContext.parent) {
            Object instance = findInstance(flowContext.scopeInstanceDataMap, clazz);
            if (null != instance) {
                return (T) instance;
            }
        }
        return (T) findInstance(quickFlow.contextInstanceDataMap, clazz);
    }

    public <T> T getInstanceData(Class<T> clazz, T defaultValue) {
        T instance = getInstanceData(clazz);
        return null == instance ? defaultValue : instance;
    }

    public <T> T checkInstanceData(Class<T> clazz) {
        T instance = getInstanceData(clazz);
        if (null == instance) {
            throw new IllegalArgumentException("上下文实例数据不存在!类名:" + clazz.getName());
        }
        return instance;
    }

    /**将各范围的数据写入日志,临时实例数据除外*/
    public void printFlowDataRange() {
        List<String> instanceNameList = new ArrayList<>();
        for (Class<?> clazz : root.scopeInstanceDataMap.keySet()) {
            if (!root.temporaryInstanceClassSet.contains(clazz)) {
                instanceNameList.add(clazz.getName());
            }
        }
        log("[Flow]数据:" + root.dataMap.keySet() + ",临时数据:" + root.temporaryDataMap.keySet() + ",实例数据:" + instanceNameList);
        log("[Context]数据:" + quickFlow.contextDataMap.keySet() + ",实例数据:" + quickFlow.contextInstanceDataMap.keySet());
    }
}
