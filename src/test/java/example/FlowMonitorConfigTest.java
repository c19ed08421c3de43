/*
 * Checks the menu and the DAO lookup offered by the flow monitor's QuickAMSListener bean. All
 * tests in the class share one Spring context built from FlowMonitorExample. The first test walks
 * the router tree that the listener fills in. The second compares DAO lookups with the option
 * bean's dao and shows a lookup failing while the schedule flow is unset.
 */
package example;

import cn.lanrolin.ams.domain.block.router.RouterBlock;
import cn.lanrolin.ams.domain.block.router.RouterBlockBuilder;
import cn.lanrolin.ams.domain.option.QuickAMSListener;
import cn.lanrolin.flow.monitor.domain.FlowMonitorOption;
import cn.lanrolin.quickflow.QuickFlow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

import static org.junit.Assert.*;

public class FlowMonitorConfigTest {
    private static AnnotationConfigApplicationContext applicationContext;

    @BeforeClass
    public static void start() {
        applicationContext = new AnnotationConfigApplicationContext(FlowMonitorExample.class);
    }

    @AfterClass
    public static void stop() {
        applicationContext.close();
    }

    @Test
    public void menuHasGroupsInOrderThenTopLevelPages() throws Exception {
        RouterBlockBuilder routerBlockBuilder = new RouterBlockBuilder();
        applicationContext.getBean(QuickAMSListener.class).addRouterBlockArray(routerBlockBuilder);
        List<String> pathList = new ArrayList<>();
        List<String> pageList = new ArrayList<>();
        for (RouterBlockBuilder children : routerBlockBuilder.childrenList) {
            pathList.add(children.path);
            for (RouterBlock routerBlock : children.blockList) {
                pageList.add(routerBlock.name());
            }
        }
        // Group paths in registration order: three carry a leading slash and two do not, and the
        // assertion fixes both forms.
        assertEquals(Arrays.asList("/log", "/config", "testcase", "scheduleJob", "/api"), pathList);
        // Nine pages sit inside groups; together with the two top-level pages checked below, this
        // gives the eleven pages that PageTest counts.
        assertEquals(9, pageList.size());
        assertEquals(Arrays.asList("代码生成", "数据线程进度"), Arrays.asList(routerBlockBuilder.blockList.get(0).name(), routerBlockBuilder.blockList.get(1).name()));
    }

    @Test
    public void getDAOChecksTheOptionAndMatchesTheNameOnly() {
        QuickAMSListener quickAMSListener = applicationContext.getBean(QuickAMSListener.class);
        FlowMonitorOption flowMonitorOption = applicationContext.getBean(FlowMonitorOption.class);
        assertSame(flowMonitorOption.dao, quickAMSListener.getDAO("flowMonitorDAO"));
        // The name match ignores case, while any other name yields null rather than an error.
        assertSame(flowMonitorOption.dao, quickAMSListener.getDAO("FLOWMONITORDAO"));
        assertNull(quickAMSListener.getDAO("otherDAO"));
        QuickFlow scheduleQuickFlow = flowMonitorOption.scheduleQuickFlow;
        // Clearing scheduleQuickFlow makes the lookup fail even for a matching name, which shows
        // that the option is checked before the name is compared.
        flowMonitorOption.scheduleQuickFlow = null;
        try {
            quickAMSListener.getDAO("flowMonitorDAO");
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("定时任务执行对象不能为空", e.getMessage());
        } finally {
            // Restored in finally because the context is shared, so the second test must not leave
            // the option broken for other tests.
            flowMonitorOption.scheduleQuickFlow = scheduleQuickFlow;
        }
    }
}
