// Stand-in for outside code: the QuickFlow flow engine's data ranges, written from this project's callers.
package cn.lanrolin.quickflow.dto;

/**数据范围*/
public enum FlowContextDataRange {
    /**本次流程执行*/
    Flow,
    /**QuickFlow对象,跨多次执行保留*/
    Context
}
