/*
 * Marker type: a BusinessFlow subtype that adds no methods.
 */
package cn.lanrolin.flow.monitor.domain;

import cn.lanrolin.quickflow.flow.BusinessFlow;

public interface FlowRecordable extends BusinessFlow {
}
