/*
 * Loads enabled configuration rows through the monitor's DAO and applies each one to a Spring
 * bean: the bean is looked up by the stored name, every key of the stored JSON value is set as a
 * field through QueryInstance, and the updated bean is put into the flow context for later steps.
 * Each row is handled on its own, so a failure is logged as a warning and the remaining rows still
 * load.
 */
package cn.lanrolin.flow.monitor.config.flow.flow;

import cn.lanrolin.flow.monitor.domain.FlowMonitorOption;
import cn.lanrolin.flow.monitor.entity.ConfigParameter;
import cn.lanrolin.quickflow.domain.FlowContext;
import cn.lanrolin.quickflow.domain.FlowDataFeature;
import cn.lanrolin.quickflow.dto.FlowContextDataRange;
import cn.lanrolin.quickflow.flow.BusinessFlow;
import cn.lanrolin.util.domain.query.instance.QueryInstance;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

public class SetConfigParameterFlow implements BusinessFlow {
    private Logger logger = LoggerFactory.getLogger(SetConfigParameterFlow.class);

    @Override
    public void executeBusinessFlow(FlowContext flowContext) throws Exception {
        ApplicationContext applicationContext = flowContext.checkInstanceData(ApplicationContext.class);
        FlowMonitorOption flowMonitorOption = applicationContext.getBean(FlowMonitorOption.class);
        List<ConfigParameter> configParameterList = flowMonitorOption.dao.query(ConfigParameter.class)
                .addQuery("enable",1)
                .execute()
                .getList();
        for(ConfigParameter configParameter:configParameterList){
            try{
                Object instance = applicationContext.getBean(configParameter.getBeanName());
                JSONObject value = configParameter.getValue();
                QueryInstance queryInstance = QueryInstance.newQuery(instance);
                // Each JSON key is taken as a field name on the bean; an empty value object sets
                // nothing, yet the bean is still executed and placed in the context.
                for(String key:value.keySet()){
                    queryInstance.setFieldValue(key,value.get(key));
                }
                queryInstance.execute();

                //将配置实例放入上下文
                flowContext.putInstanceData(instance, FlowContextDataRange.Context);
            }catch (Exception e){
                logger.warn("加载配置类失败!bean名称:"+configParameter.getBeanName()+",原因:"+e.getMessage());
            }
        }
    }

    @Override
    public String name() {
        return "设置参数配置选项";
    }
}
