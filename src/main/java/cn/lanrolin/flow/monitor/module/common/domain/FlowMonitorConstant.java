/*
 * Shared project name and DAO name strings.
 */
package cn.lanrolin.flow.monitor.module.common.domain;

public class FlowMonitorConstant {
    public static final String PROJECT_NAME = "flowMonitor";
    public static final String DAO_NAME = "flowMonitorDAO";
}
