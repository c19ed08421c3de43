/*
 * Opens each menu page of the example application and checks the list block option it builds, then
 * inserts rows through the DAO to see what the pages' drop-down selects answer. A fresh Spring
 * context is built before each test and closed after it. The expected lists assume that every new
 * context starts with empty tables. The helpers cast a page to its entity table option, flatten
 * selects to "field:label" text, and sort option values so that comparisons ignore return order.
 */
package example;

import cn.lanrolin.ams.domain.block.list.dao.entityTable.EntityTableListBlockOption;
import cn.lanrolin.ams.domain.block.router.RouterBlock;
import cn.lanrolin.ams.domain.block.router.RouterBlockBuilder;
import cn.lanrolin.ams.domain.option.QuickAMSListener;
import cn.lanrolin.ams.module.block.listBlock.common.domain.remoteSelect.BlockRemoteSelect;
import cn.lanrolin.ams.module.block.listBlock.common.domain.remoteSelect.RemoteSelectOption;
import cn.lanrolin.flow.monitor.domain.FlowMonitorOption;
import cn.lanrolin.flow.monitor.entity.ConfigParameter;
import cn.lanrolin.flow.monitor.entity.ExceptionFlowLog;
import cn.lanrolin.flow.monitor.entity.FlowExecuteConfig;
import cn.lanrolin.flow.monitor.entity.FlowLog;
import cn.lanrolin.flow.monitor.entity.ScheduleJobLog;
import cn.lanrolin.flow.monitor.entity.TestCase;
import cn.lanrolin.flow.monitor.entity.TestCaseLog;
import cn.lanrolin.flow.monitor.module.business.configParameter.aware.ConfigParameterAware;
import cn.lanrolin.flow.monitor.module.business.flowLog.aware.ExceptionFlowLogAware;
import cn.lanrolin.flow.monitor.module.business.flowLog.aware.FlowLogAware;
import cn.lanrolin.flow.monitor.module.business.flowRecord.aware.FlowRecordAware;
import cn.lanrolin.flow.monitor.module.business.scheduleJob.definition.aware.ScheduleJobLogAware;
import cn.lanrolin.flow.monitor.module.business.testcase.aware.TestCaseAware;
import cn.lanrolin.flow.monitor.module.business.testcase.aware.TestCaseLogAware;
import cn.lanrolin.quickdao.domain.DAO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

import static org.junit.Assert.*;

public class PageTest {
    private AnnotationConfigApplicationContext applicationContext;
    private DAO dao;

    @Before
    public void start() {
        applicationContext = new AnnotationConfigApplicationContext(FlowMonitorExample.class);
        dao = applicationContext.getBean(FlowMonitorOption.class).dao;
    }

    @After
    public void stop() {
        applicationContext.close();
    }

    /**
     * Fetches the page bean and builds its option. The bean must be a RouterBlock whose option is
     * an EntityTableListBlockOption, or the cast fails.
     */
    private EntityTableListBlockOption open(Class awareClass) throws Exception {
        return (EntityTableListBlockOption) ((RouterBlock) applicationContext.getBean(awareClass)).blockOption();
    }

    /**
     * Joining field and label gives each select one comparable string, so a single list equality
     * checks both parts and their order.
     */
    private static List<String> selectLabels(EntityTableListBlockOption blockOption) {
        List<String> labelList = new ArrayList<>();
        for (BlockRemoteSelect blockRemoteSelect : blockOption.remoteSelectList) {
            labelList.add(blockRemoteSelect.field + ":" + blockRemoteSelect.label);
        }
        return labelList;
    }

    /**
     * Each option must carry equal label and value. Sorting makes the assertions independent of
     * the order in which the select returns values.
     */
    private static List<String> values(List<RemoteSelectOption> remoteSelectOptionList) {
        List<String> valueList = new ArrayList<>();
        for (RemoteSelectOption remoteSelectOption : remoteSelectOptionList) {
            assertEquals(remoteSelectOption.label, remoteSelectOption.value);
            valueList.add(remoteSelectOption.value);
        }
        Collections.sort(valueList);
        return valueList;
    }

    private static List<String> ask(BlockRemoteSelect blockRemoteSelect, String text) {
        // The search text is passed under the key "name", the same map a remote select receives
        // when the user types.
        return values(blockRemoteSelect.getRemoteSelectOption.getRemoteOption(Collections.singletonMap("name", text)));
    }

    /**
     * The setters come from FlowLog, so this also fills ExceptionFlowLog and TestCaseLog rows.
     */
    private void insertLog(FlowLog flowLog, String categoryName, String name) {
        flowLog.setCategoryName(categoryName);
        flowLog.setName(name);
        dao.insert(flowLog);
    }

    @Test
    public void everyMenuPageOpens() throws Exception {
        RouterBlockBuilder routerBlockBuilder = new RouterBlockBuilder();
        applicationContext.getBean(QuickAMSListener.class).addRouterBlockArray(routerBlockBuilder);
        // The top-level list is copied so that adding the grouped pages does not change the
        // builder.
        List<RouterBlock> routerBlockList = new ArrayList<>(routerBlockBuilder.blockList);
        for (RouterBlockBuilder children : routerBlockBuilder.childrenList) {
            routerBlockList.addAll(children.blockList);
        }
        // Two top-level pages plus nine grouped ones make eleven.
        assertEquals(11, routerBlockList.size());
        for (RouterBlock routerBlock : routerBlockList) {
            Object blockOption = routerBlock.blockOption();
            // The two top-level pages must return a null option, and every other page a non-null
            // one.
            assertEquals(routerBlock.name().equals("代码生成") || routerBlock.name().equals("数据线程进度"), null == blockOption);
        }
    }

    @Test
    public void logPagesOpenOnTheirEntityWithCategoryAndNameSelects() throws Exception {
        // The two lists pair up by index: each log page with the entity it must show.
        List<Class> awareList = Arrays.asList(FlowLogAware.class, ExceptionFlowLogAware.class, TestCaseLogAware.class, ScheduleJobLogAware.class);
        List<Class> entityList = Arrays.asList(FlowLog.class, ExceptionFlowLog.class, TestCaseLog.class, ScheduleJobLog.class);
        for (int i = 0; i < awareList.size(); i++) {
            EntityTableListBlockOption blockOption = open(awareList.get(i));
            assertEquals(entityList.get(i), blockOption.entityClass);
            // All four log pages expose the same two selects, category first and name second.
            assertEquals(Arrays.asList("categoryName:流程分类", "name:流程名称"), selectLabels(blockOption));
        }
        assertEquals(ConfigParameter.class, open(ConfigParameterAware.class).entityClass);
    }

    @Test
    public void categorySelectAnswersAtMostFiveMatchingFlowLogCategories() throws Exception {
        // Seven categories, each inserted twice, give fourteen FlowLog rows but only seven
        // distinct categories.
        for (int i = 1; i <= 7; i++) {
            insertLog(new FlowLog(), "分类" + i, "流程");
            insertLog(new FlowLog(), "分类" + i, "流程");
        }
        insertLog(new ExceptionFlowLog(), "异常分类", "流程");
        // The category select is taken from the exception log page on purpose, to show that its
        // answers still come from FlowLog.
        BlockRemoteSelect categorySelect = open(ExceptionFlowLogAware.class).remoteSelectList.get(0);
        List<String> blankList = ask(categorySelect, " ");
        // A blank search matches all seven categories, yet only five come back, and the category
        // stored only in ExceptionFlowLog is absent.
        assertEquals(5, blankList.size());
        assertFalse(blankList.contains("异常分类"));
        // "3" matches only "分类3" out of the seven categories.
        assertEquals(Collections.singletonList("分类3"), ask(categorySelect, "3"));
    }

    @Test
    public void nameSelectQueriesThePagesOwnEntity() throws Exception {
        insertLog(new FlowLog(), "分类", "普通流程");
        insertLog(new TestCaseLog(), "分类", "用例流程");
        insertLog(new TestCaseLog(), "分类", "用例流程");
        insertLog(new TestCaseLog(), "分类", "另一个流程");
        // Index 1 is the name select, following the order fixed above.
        BlockRemoteSelect nameSelect = open(TestCaseLogAware.class).remoteSelectList.get(1);
        // An empty search lists both TestCaseLog names once each and leaves out the FlowLog name
        // "普通流程", so the name select reads the page's own entity.
        assertEquals(Arrays.asList("另一个流程", "用例流程"), ask(nameSelect, ""));
        assertEquals(Collections.singletonList("用例流程"), ask(nameSelect, "用例"));
    }

    @Test
    public void cascadeSelectsListEachStoredCategoryOnce() throws Exception {
        for (String categoryName : Arrays.asList("订单", "订单", "库存")) {
            FlowExecuteConfig flowExecuteConfig = new FlowExecuteConfig();
            flowExecuteConfig.setCategoryName(categoryName);
            // The nanoTime suffix gives each config row its own name, while "订单" appears twice as
            // a category to test that duplicates are removed.
            flowExecuteConfig.setName(categoryName + System.nanoTime());
            dao.insert(flowExecuteConfig);
            TestCase testCase = new TestCase();
            // Test case categories become "订单用例" twice and "库存用例" once.
            testCase.setCategoryName(categoryName + "用例");
            dao.insert(testCase);
        }
        EntityTableListBlockOption flowRecordBlock = open(FlowRecordAware.class);
        assertEquals(FlowExecuteConfig.class, flowRecordBlock.entityClass);
        assertEquals(Arrays.asList("categoryName:流程分类", "name:流程名称"), selectLabels(flowRecordBlock));
        assertTrue(flowRecordBlock.remoteSelectList.get(0).cascade);
        // These options are read from the preloaded remoteSelectOptionList rather than through a
        // remote query, and each stored category appears once.
        assertEquals(Arrays.asList("库存", "订单"), values(flowRecordBlock.remoteSelectList.get(0).remoteSelectOptionList));

        EntityTableListBlockOption testCaseBlock = open(TestCaseAware.class);
        assertEquals(TestCase.class, testCaseBlock.entityClass);
        // The test case page has a single select, with its own label.
        assertEquals(Collections.singletonList("categoryName:用例分类"), selectLabels(testCaseBlock));
        assertEquals(Arrays.asList("库存用例", "订单用例"), values(testCaseBlock.remoteSelectList.get(0).remoteSelectOptionList));
    }
}
