/*
 * Holds the project name constant "quickapi" as a public static string.
 */
package cn.lanrolin.flow.monitor.module.business.api.domain;

public class QuickAPIConstant {
    /**项目名称*/
    public static final String PROJECT_NAME = "quickapi";
}
