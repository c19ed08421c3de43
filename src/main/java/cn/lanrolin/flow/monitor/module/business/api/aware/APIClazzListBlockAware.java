/*
 * Builds the API list page each time it opens. blockOption runs a chain of five flows on
 * flowMonitorQuickFlow that fill a fresh APIDocument, then wraps the document's API list in a
 * class list option of API rows. The chain gets the API and AMS options and the document as
 * instance data, plus a JavaProjectBuilder over the source tree when that directory exists.
 */
package cn.lanrolin.flow.monitor.module.business.api.aware;

import cn.lanrolin.ams.domain.block.list.clazz.ClazzListBlockOption;
import cn.lanrolin.ams.domain.block.router.RouterBlock;
import cn.lanrolin.ams.domain.option.QuickAMSOption;
import cn.lanrolin.flow.monitor.domain.FlowMonitorOption;
import cn.lanrolin.flow.monitor.domain.api.QuickAPIOption;
import cn.lanrolin.flow.monitor.module.business.api.domain.APIDocument;
import cn.lanrolin.flow.monitor.module.business.api.flow.initial.CheckQuickAPIOptionFlow;
import cn.lanrolin.flow.monitor.module.business.api.flow.initial.ExecuteQuickAPIListenerFlow;
import cn.lanrolin.flow.monitor.module.business.api.flow.initial.GetAPIListFlow;
import cn.lanrolin.flow.monitor.module.business.api.flow.initial.SetAPIEntityMapFlow;
import cn.lanrolin.flow.monitor.module.business.api.flow.initial.SetAPIParameterListFlow;
import cn.lanrolin.flow.monitor.module.business.api.module.api.domain.API;
import cn.lanrolin.quickflow.domain.FlowContext;
import cn.lanrolin.quickflow.domain.FlowExecutor;

import com.thoughtworks.qdox.JavaProjectBuilder;

import java.io.File;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * API document page: the class list of API, one row per mapped controller method. The document
 * is built anew each time the page opens.
 */
@Component
public class APIClazzListBlockAware implements RouterBlock {
    @Autowired
    private FlowMonitorOption flowMonitorOption;
    @Autowired
    private QuickAPIOption quickAPIOption;
    @Autowired
    private QuickAMSOption quickAMSOption;

    @Override
    public String name() {
        return "接口列表";
    }

    @Override
    public Object blockOption() throws Exception {
        APIDocument apiDocument = new APIDocument();
        FlowExecutor flowExecutor = flowMonitorOption.flowMonitorQuickFlow.startFlow(new CheckQuickAPIOptionFlow())
                .next(new GetAPIListFlow())
                .next(new SetAPIParameterListFlow())
                .next(new SetAPIEntityMapFlow())
                .next(new ExecuteQuickAPIListenerFlow())
                .putInstanceData(quickAPIOption)
                .putInstanceData(quickAMSOption)
                .putInstanceData(apiDocument);
        //源码目录存在时读取注释和参数名称
        File sourceDirectory = new File(quickAPIOption.sourceJavaProjectPath);
        // Without the directory no JavaProjectBuilder is put, and the flows that read it with
        // getInstanceData skip the javadoc lookups, leaving descriptions unset.
        if(sourceDirectory.exists()){
            JavaProjectBuilder javaProjectBuilder = new JavaProjectBuilder();
            javaProjectBuilder.addSourceTree(sourceDirectory);
            // Must be put before execute() below, since the flows read instance data while
            // running.
            flowExecutor.putInstanceData(javaProjectBuilder);
        }
        FlowContext flowContext = flowExecutor.execute();
        // A failure in any flow is rethrown, so opening the page fails instead of showing a
        // partial list.
        if(null!=flowContext.getFlowException()){
            throw flowContext.getFlowException();
        }
        ClazzListBlockOption clazzListBlockOption = new ClazzListBlockOption(API.class);
        // Rows appear in the order GetAPIListFlow added them: controllers in set order, methods by
        // name.
        clazzListBlockOption.list.addAll(apiDocument.apiList);
        return clazzListBlockOption;
    }
}
