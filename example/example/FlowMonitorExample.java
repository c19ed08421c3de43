/*
 * Wires the flow monitor as a Spring configuration and drives it from a console main. The
 * configuration supplies the option beans, a two-thread task scheduler and a FlowMonitorOption
 * that owns a DAO over a fresh in-memory H2 database and four QuickFlow instances, each carrying
 * the application context and that option. main starts the context and asks QuickAMSListener to
 * fill a RouterBlockBuilder. It prints the menu from that builder, then opens every page in menu
 * order and prints what its block option holds, counting entity rows through the DAO named
 * flowMonitorDAO.
 */
package example;

import cn.lanrolin.ams.domain.block.common.operation.ListBlockHandlerBlockOperation;
import cn.lanrolin.ams.domain.block.list.clazz.ClazzListBlockOption;
import cn.lanrolin.ams.domain.block.list.dao.entityTable.EntityTableListBlockOption;
import cn.lanrolin.ams.domain.block.router.RouterBlock;
import cn.lanrolin.ams.domain.block.router.RouterBlockBuilder;
import cn.lanrolin.ams.domain.option.QuickAMSListener;
import cn.lanrolin.ams.domain.option.QuickAMSOption;
import cn.lanrolin.ams.module.block.listBlock.common.domain.remoteSelect.BlockRemoteSelect;
import cn.lanrolin.flow.monitor.config.FlowMonitorConfig;
import cn.lanrolin.flow.monitor.config.flow.handler.FlowMonitorFlowConfigMapHandler;
import cn.lanrolin.flow.monitor.config.flow.handler.FlowMonitorQuickFlowCommonTryCatchFinally;
import cn.lanrolin.flow.monitor.config.flow.handler.FlowMonitorQuickFlowTestCaseTryCatchFinally;
import cn.lanrolin.flow.monitor.config.flow.handler.TaskLogTryCatchFinallyHandler;
import cn.lanrolin.flow.monitor.domain.FlowMonitorOption;
import cn.lanrolin.flow.monitor.domain.api.QuickAPIOption;
import cn.lanrolin.quickdao.QuickDAO;
import cn.lanrolin.quickdao.domain.DAO;
import cn.lanrolin.quickflow.QuickFlow;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.h2.jdbcx.JdbcDataSource;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.context.annotation.Lazy;
import org.springframework.scheduling.concurrent.ThreadPoolTaskScheduler;

/**
 * The example: an application's wiring of the flow monitor (DAO over H2 in memory, the options,
 * the scheduler and the four QuickFlows), and a main that plays the console: it builds the menu,
 * prints it, then opens each page and prints its block.
 */
@Configuration
@Import(FlowMonitorConfig.class)
public class FlowMonitorExample {
    @Bean
    public QuickAMSOption quickAMSOption() {
        QuickAMSOption quickAMSOption = new QuickAMSOption();
        // Keyed by package name; only the package "order" is given a label here.
        quickAMSOption.packageNameLabelMap.put("order", "订单管理");
        return quickAMSOption;
    }

    @Bean
    public QuickAPIOption quickAPIOption() {
        return new QuickAPIOption();
    }

    @Bean
    public ThreadPoolTaskScheduler threadPoolTaskScheduler() {
        ThreadPoolTaskScheduler threadPoolTaskScheduler = new ThreadPoolTaskScheduler();
        // At most two scheduled tasks run at the same time; further due tasks wait for a free
        // thread.
        threadPoolTaskScheduler.setPoolSize(2);
        return threadPoolTaskScheduler;
    }

    @Bean
    public FlowMonitorOption flowMonitorOption(ApplicationContext applicationContext, @Lazy FlowMonitorFlowConfigMapHandler flowMonitorFlowConfigMapHandler) {
        JdbcDataSource dataSource = new JdbcDataSource();
        // A random database name gives each application context its own empty database;
        // DB_CLOSE_DELAY=-1 keeps it alive for the life of the JVM instead of dropping it when the
        // last connection closes.
        dataSource.setURL("jdbc:h2:mem:" + UUID.randomUUID() + ";DB_CLOSE_DELAY=-1");
        QuickDAO quickDAO = QuickDAO.newInstance().dataSource(dataSource);
        // initialQuickDAO receives the builder, so it runs before build() turns the builder into
        // the DAO stored below.
        FlowMonitorOption.initialQuickDAO(quickDAO);

        FlowMonitorOption flowMonitorOption = new FlowMonitorOption();
        flowMonitorOption.basePackageName = "example";
        flowMonitorOption.dao = quickDAO.build();
        // quickFlow() makes a new instance per call, so the handlers set on one flow stay off the
        // other three, and flowMonitorQuickFlow gets no handler at all. The option passed in is
        // this same object, so fields assigned after this line are still seen through it.
        flowMonitorOption.logQuickFlow = quickFlow(applicationContext, flowMonitorOption)
                .tryCatchFinallyHandler(new FlowMonitorQuickFlowCommonTryCatchFinally())
                .flowConfigRequestDataHandler(flowMonitorFlowConfigMapHandler);
        flowMonitorOption.testcaseQuickFlow = quickFlow(applicationContext, flowMonitorOption)
                .tryCatchFinallyHandler(new FlowMonitorQuickFlowTestCaseTryCatchFinally());
        flowMonitorOption.scheduleQuickFlow = quickFlow(applicationContext, flowMonitorOption)
                .tryCatchFinallyHandler(new TaskLogTryCatchFinallyHandler());
        flowMonitorOption.flowMonitorQuickFlow = quickFlow(applicationContext, flowMonitorOption);
        return flowMonitorOption;
    }

    /**
     * Puts the context and the option as context instance data, so flows run by the returned
     * QuickFlow can fetch them by type.
     */
    private static QuickFlow quickFlow(ApplicationContext applicationContext, FlowMonitorOption flowMonitorOption) {
        return QuickFlow.newInstance()
                .putContextInstanceData(applicationContext)
                .putContextInstanceData(flowMonitorOption);
    }

    public static void main(String[] args) throws Exception {
        // try-with-resources closes the context when main ends or throws, which shuts down its
        // beans, the scheduler among them.
        try (AnnotationConfigApplicationContext applicationContext = new AnnotationConfigApplicationContext(FlowMonitorExample.class)) {
            QuickAMSListener quickAMSListener = applicationContext.getBean(QuickAMSListener.class);
            RouterBlockBuilder routerBlockBuilder = new RouterBlockBuilder();
            quickAMSListener.addRouterBlockArray(routerBlockBuilder);
            DAO dao = quickAMSListener.getDAO("flowMonitorDAO");

            List<RouterBlock> routerBlockList = new ArrayList<>();
            System.out.println("菜单:");
            // Pages nested under a child menu are collected before the top-level ones, and that
            // list order is the order the pages are opened in below.
            for (RouterBlockBuilder children : routerBlockBuilder.childrenList) {
                System.out.println("  " + children.path + " " + children.label);
                for (RouterBlock routerBlock : children.blockList) {
                    System.out.println("    " + routerBlock.name());
                    routerBlockList.add(routerBlock);
                }
            }
            for (RouterBlock routerBlock : routerBlockBuilder.blockList) {
                System.out.println("  " + routerBlock.name());
                routerBlockList.add(routerBlock);
            }
            // blockOption() may throw; any exception ends the loop and leaves main through the try
            // block.
            for (RouterBlock routerBlock : routerBlockList) {
                System.out.println("页面:" + routerBlock.name());
                printBlock(routerBlock.blockOption(), dao);
            }
        }
    }

    /**
     * Prints one page's block option. Entity table options show the entity's row count and
     * buttons, class list options show each row as JSON, and any other option prints only a
     * no-content marker. Remote selects are printed only for the first two kinds, since the list
     * stays empty for the rest.
     */
    private static void printBlock(Object blockOption, DAO dao) {
        List<BlockRemoteSelect> remoteSelectList = new ArrayList<>();
        if (blockOption instanceof EntityTableListBlockOption) {
            EntityTableListBlockOption entityTableListBlockOption = (EntityTableListBlockOption) blockOption;
            // The row count comes from querying every row of the entity class and taking the list
            // size.
            System.out.println("  实体类:" + entityTableListBlockOption.entityClass.getSimpleName() + ",行数:" + dao.query(entityTableListBlockOption.entityClass).execute().getList().size());
            for (ListBlockHandlerBlockOperation operation : entityTableListBlockOption.blockOperationList) {
                System.out.println("  按钮:" + operation.name + "(" + operation.blockButtonType + "," + operation.position + ")");
            }
            remoteSelectList = entityTableListBlockOption.remoteSelectList;
        } else if (blockOption instanceof ClazzListBlockOption) {
            ClazzListBlockOption clazzListBlockOption = (ClazzListBlockOption) blockOption;
            System.out.println("  类:" + clazzListBlockOption.clazz.getSimpleName() + ",行数:" + clazzListBlockOption.list.size());
            for (Object row : clazzListBlockOption.list) {
                System.out.println("  " + JSON.toJSONString(row));
            }
            remoteSelectList = clazzListBlockOption.remoteSelectList;
        } else {
            System.out.println("  (无内容)");
        }
        for (BlockRemoteSelect blockRemoteSelect : remoteSelectList) {
            // A remote select is asked the way the console asks it, with blank typed text.
            Object optionList = null != blockRemoteSelect.getRemoteSelectOption
                    ? blockRemoteSelect.getRemoteSelectOption.getRemoteOption(Collections.singletonMap("name", ""))
                    : blockRemoteSelect.remoteSelectOptionList;
            System.out.println("  下拉框:" + blockRemoteSelect.label + (blockRemoteSelect.cascade ? "(级联)" : "") + JSON.toJSONString(optionList));
        }
    }
}
