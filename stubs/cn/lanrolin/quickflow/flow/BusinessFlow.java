// Stand-in for outside code: the QuickFlow flow engine's flow interface, written from this project's callers.
package cn.lanrolin.quickflow.flow;

import cn.lanrolin.quickflow.domain.FlowContext;

/**业务流程*/
public interface BusinessFlow {
    void executeBusinessFlow(FlowContext flowContext) throws Exception;

    String name();
}
