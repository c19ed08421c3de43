/*
 * Loads every configuration row whose enable column is 1 and, for each one, takes the Spring bean
 * named in the row and copies the row's JSON key/value pairs into that bean's fields through
 * QueryInstance. Each configured bean is then placed in the flow context, so later steps in the
 * same flow can read it. The ApplicationContext and FlowMonitorOption must already be in the flow
 * context, or the first two lookups fail.
 */
package cn.lanrolin.flow.monitor.module.initial.flow;

import cn.lanrolin.flow.monitor.domain.FlowMonitorOption;
import cn.lanrolin.flow.monitor.entity.ConfigParameter;
import cn.lanrolin.quickflow.domain.FlowContext;
import cn.lanrolin.quickflow.dto.FlowContextDataRange;
import cn.lanrolin.quickflow.flow.BusinessFlow;
import cn.lanrolin.util.domain.query.instance.QueryInstance;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

/**获取参数配置选项*/
public class SetConfigParameterFlow implements BusinessFlow{
    private Logger logger = LoggerFactory.getLogger(SetConfigParameterFlow.class);

    @Override
    public void executeBusinessFlow(FlowContext flowContext) throws Exception {
        ApplicationContext applicationContext = flowContext.checkInstanceData(ApplicationContext.class);
        FlowMonitorOption flowMonitorOption = flowContext.checkInstanceData(FlowMonitorOption.class);

        // Only rows with enable = 1 are applied; if there are none, the loop does nothing and the
        // context is left unchanged.
        List<ConfigParameter> configParameterList = flowMonitorOption.dao.query(ConfigParameter.class)
                .addQuery("enable",1)
                .execute()
                .getList();
        for(ConfigParameter configParameter:configParameterList){
            try{
                Object instance = applicationContext.getBean(configParameter.getBeanName());
                JSONObject value = configParameter.getValue();
                QueryInstance queryInstance = QueryInstance.newQuery(instance);
                // Each JSON key is used as a field name on the bean, so a key with no matching
                // field throws and skips the rest of this row.
                for(String key:value.keySet()){
                    queryInstance.setFieldValue(key, value.get(key));
                }
                queryInstance.execute();
                // The bean is added with Context range whether or not the row had any keys, so an
                // empty value still makes the bean available.
                flowContext.putInstanceData(instance, FlowContextDataRange.Context);
            }catch(Exception e){
                // The try is inside the loop, so one bad row only logs a warning and the other
                // rows are still applied; this step itself never fails because of a row.
                logger.warn("加载配置类失败!bean名称:"+configParameter.getBeanName()+",原因:"+e.getMessage());
            }
        }
    }

    @Override
    public String name() {
        return "设置参数配置选项";
    }
}
