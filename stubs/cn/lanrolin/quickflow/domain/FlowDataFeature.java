// Stand-in for outside code: the QuickFlow flow engine's data features, written from this project's callers.
package cn.lanrolin.quickflow.domain;

/**数据特性*/
public enum FlowDataFeature {
    /**临时数据,打印数据范围时不输出*/
    TemporaryData
}
