/*
 * Global try/catch/finally handler for monitored flows. At start it stores a save-log flag, which
 * is false for a context holding the "异常流程" key and true otherwise, then runs InsertFlowLogFlow
 * and SetConfigParameterFlow. Exceptions are printed. In finally it runs UpdateFlowLogFlow and
 * copies the FlowLog into an ExceptionFlowLog row when the context is an exception flow or a flow
 * exception was recorded.
 */
package cn.lanrolin.flow.monitor.config.flow.handler;

import cn.lanrolin.flow.monitor.config.flow.flow.InsertFlowLogFlow;
import cn.lanrolin.flow.monitor.config.flow.flow.SetConfigParameterFlow;
import cn.lanrolin.flow.monitor.config.flow.flow.UpdateFlowLogFlow;
import cn.lanrolin.flow.monitor.domain.FlowMonitorOption;
import cn.lanrolin.flow.monitor.entity.ExceptionFlowLog;
import cn.lanrolin.flow.monitor.entity.FlowLog;
import cn.lanrolin.quickflow.domain.FlowContext;
import cn.lanrolin.quickflow.listener.TryCatchFinallyHandler;
import cn.lanrolin.util.domain.beanCopy.BeanCopy;

import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Service;

/**流程全局处理器*/
@Service
public class FlowMonitorQuickFlowCommonTryCatchFinally implements TryCatchFinallyHandler {

    @Override
    public void handleTryStart(FlowContext flowContext) throws Exception {
        if(flowContext.containKey("异常流程")){
            flowContext.putTemporaryData("是否保存流程日志",false);
        }else{
            flowContext.putTemporaryData("是否保存流程日志",true);
        }
        // The flag is put into temporary data before these flows run, in the order they are
        // passed.
        flowContext.executeFlowList(new InsertFlowLogFlow(),new SetConfigParameterFlow());
    }

    @Override
    public void handleTryEnd(FlowContext flowContext) throws Exception {
    }

    @Override
    public void handleException(FlowContext flowContext, Exception e) {
        e.printStackTrace();
    }

    @Override
    public void handleFinally(FlowContext flowContext) {
        //更新流程日志
        flowContext.executeFlowList(new UpdateFlowLogFlow());

        //根据异常流程标志是否异常,判断是否保存异常流程
        ApplicationContext applicationContext = flowContext.checkInstanceData(ApplicationContext.class);
        // The bean is looked up through the ApplicationContext held in the flow context, because
        // this handler has no injected fields.
        FlowMonitorOption flowMonitorOption = applicationContext.getBean(FlowMonitorOption.class);
        FlowLog flowLog = flowContext.checkInstanceData(FlowLog.class);
        // Both branches insert the same ExceptionFlowLog copy. A run that is neither an exception
        // flow nor failed writes no exception row.
        if(flowContext.containKey("异常流程")){
            //异常流程,保存日志
            ExceptionFlowLog exceptionFlowLog = new ExceptionFlowLog();
            BeanCopy.copyProperties(flowLog, exceptionFlowLog);
            flowMonitorOption.dao.insert(exceptionFlowLog);
        }else if(null != flowContext.getFlowException()){
            //普通流程发生异常,保存日志
            ExceptionFlowLog exceptionFlowLog = new ExceptionFlowLog();
            BeanCopy.copyProperties(flowLog, exceptionFlowLog);
            flowMonitorOption.dao.insert(exceptionFlowLog);
        }
    }

    @Override
    public String name() {
        return "流程监控默认全局处理器";
    }
}
