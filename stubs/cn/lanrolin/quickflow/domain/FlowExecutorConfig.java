// Stand-in for outside code: the QuickFlow flow engine's executor config, written from this project's callers.
package cn.lanrolin.quickflow.domain;

import cn.lanrolin.quickflow.flow.BusinessFlow;

import java.util.ArrayList;
import java.util.List;

/**流程执行器配置*/
public class FlowExecutorConfig {
    /**待执行流程列表*/
    public List<BusinessFlow> flowList = new ArrayList<>();
}
