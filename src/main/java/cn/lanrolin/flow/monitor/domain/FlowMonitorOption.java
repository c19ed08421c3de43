/*
 * Holds the settings the monitor reads from the Spring context: the DAO, the base package name and
 * the QuickFlow instances used for logging, flow records, test cases, scheduled jobs and other
 * actions.
 */
package cn.lanrolin.flow.monitor.domain;

import cn.lanrolin.quickdao.QuickDAO;
import cn.lanrolin.quickdao.domain.DAO;
import cn.lanrolin.quickflow.QuickFlow;

public class FlowMonitorOption{
    /**基础包名*/
    public String basePackageName;
    /**数据库操作对象*/
    public DAO dao;
    /**流程日志记录对象*/
    public QuickFlow logQuickFlow;
    /**流程记录对象*/
    public QuickFlow flowRecordQuickFlow;
    /**测试用例执行对象*/
    public QuickFlow testcaseQuickFlow;
    /**定时任务执行对象*/
    public QuickFlow scheduleQuickFlow;
    /**其他操作执行对象*/
    public QuickFlow flowMonitorQuickFlow;

    /**
     * Registers the entity package on the given QuickDAO under the name "flowMonitor".
     */
    public static void initialQuickDAO(QuickDAO quickDAO) {
        quickDAO.packageName("cn.lanrolin.flow.monitor.entity","flowMonitor");
    }
}
