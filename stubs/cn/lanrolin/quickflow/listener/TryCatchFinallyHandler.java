// Stand-in for outside code: the QuickFlow flow engine's run handler, written from this project's callers.
package cn.lanrolin.quickflow.listener;

import cn.lanrolin.quickflow.domain.FlowContext;

/**流程执行的开始、结束、异常和最终处理器*/
public interface TryCatchFinallyHandler {
    void handleTryStart(FlowContext flowContext) throws Exception;

    void handleTryEnd(FlowContext flowContext) throws Exception;

    void handleException(FlowContext flowContext, Exception e);

    void handleFinally(FlowContext flowContext);

    String name();
}
