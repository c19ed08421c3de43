/*
 * Registers a Spring bean that adds the flow-monitor pages and a DAO lookup to the AMS admin
 * framework. The anonymous QuickAMSListener keeps the injected ApplicationContext and fetches
 * every page block and the FlowMonitorOption from it only when its callbacks run, not when the
 * bean is created. addRouterBlockArray puts blocks in named groups under router paths and adds two
 * blocks without a group. getDAO gives out the configured DAO for one name only, after checking
 * that the option's required fields are set.
 */
package cn.lanrolin.flow.monitor.config;

import cn.lanrolin.ams.domain.block.router.RouterBlockBuilder;
import cn.lanrolin.ams.domain.option.QuickAMSListener;
import cn.lanrolin.flow.monitor.domain.FlowMonitorOption;
import cn.lanrolin.flow.monitor.module.business.api.aware.APIClazzListBlockAware;
import cn.lanrolin.flow.monitor.module.business.configParameter.aware.ConfigParameterAware;
import cn.lanrolin.flow.monitor.module.business.dataThread.aware.DataThreadProgressAware;
import cn.lanrolin.flow.monitor.module.business.flowLog.aware.ExceptionFlowLogAware;
import cn.lanrolin.flow.monitor.module.business.flowLog.aware.FlowLogAware;
import cn.lanrolin.flow.monitor.module.business.flowRecord.aware.FlowRecordAware;
import cn.lanrolin.flow.monitor.module.business.generateCode.aware.GenerateCodeAware;
import cn.lanrolin.flow.monitor.module.business.scheduleJob.definition.aware.ScheduleJobAware;
import cn.lanrolin.flow.monitor.module.business.scheduleJob.definition.aware.ScheduleJobLogAware;
import cn.lanrolin.flow.monitor.module.business.testcase.aware.TestCaseAware;
import cn.lanrolin.flow.monitor.module.business.testcase.aware.TestCaseLogAware;
import cn.lanrolin.quickdao.domain.DAO;
import cn.lanrolin.util.domain.check.instance.CheckInstance;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

@ComponentScan(basePackages = "cn.lanrolin.flow.monitor")
@Configuration
public class FlowMonitorConfig {
    /**
     * Spring supplies the ApplicationContext parameter when it creates the bean, and the anonymous
     * class captures it.
     */
    @Autowired
    @Bean
    public QuickAMSListener flowMonitorQuickAMSListener(ApplicationContext applicationContext) {
        QuickAMSListener quickAMSListener = new QuickAMSListener() {
            @Override
            public void addRouterBlockArray(RouterBlockBuilder routerBlockBuilder) {
                // Groups appear in the order they are added.
                routerBlockBuilder.children("/log", "流程日志")
                        .block(applicationContext.getBean(FlowLogAware.class))
                        .block(applicationContext.getBean(ExceptionFlowLogAware.class));
                // Each children call opens a group with a path and a title, and the chained block
                // calls add that group's pages in order.
                routerBlockBuilder.children("/config", "项目配置")
                        .block(applicationContext.getBean(FlowRecordAware.class))
                        .block(applicationContext.getBean(ConfigParameterAware.class));
                routerBlockBuilder.children("testcase", "项目测试")
                        .block(applicationContext.getBean(TestCaseAware.class))
                        .block(applicationContext.getBean(TestCaseLogAware.class));
                routerBlockBuilder.children("scheduleJob", "定时任务")
                        .block(applicationContext.getBean(ScheduleJobAware.class))
                        .block(applicationContext.getBean(ScheduleJobLogAware.class));
                routerBlockBuilder.children("/api", "接口文档")
                        .block(applicationContext.getBean(APIClazzListBlockAware.class));
                // These two blocks go straight on the builder rather than under a children group,
                // so they sit at the top level.
                routerBlockBuilder.block(applicationContext.getBean(GenerateCodeAware.class));
                routerBlockBuilder.block(applicationContext.getBean(DataThreadProgressAware.class));
            }

            @Override
            public DAO getDAO(String daoName) {
                // Calling equalsIgnoreCase on the constant means a null daoName gives false
                // instead of throwing, and any casing of "flowMonitorDAO" matches.
                if("flowMonitorDAO".equalsIgnoreCase(daoName)){
                    FlowMonitorOption flowMonitorOption = applicationContext.getBean(FlowMonitorOption.class);
                    // The checks run again on every matching call, each pairing a field with its
                    // message. flowRecordQuickFlow and flowMonitorQuickFlow are not checked here.
                    CheckInstance.newCheck()
                            .notNullCheck(flowMonitorOption.basePackageName, "基础包名不能为空")
                            .notNullCheck(flowMonitorOption.dao, "数据库对象不能为空")
                            .notNullCheck(flowMonitorOption.logQuickFlow, "流程日志记录对象不能为空")
                            .notNullCheck(flowMonitorOption.testcaseQuickFlow, "测试用例执行对象不能为空")
                            .notNullCheck(flowMonitorOption.scheduleQuickFlow, "定时任务执行对象不能为空");
                    return flowMonitorOption.dao;
                }
                // Any other name, including null, returns null.
                return null;
            }
        };
        return quickAMSListener;
    }
}
