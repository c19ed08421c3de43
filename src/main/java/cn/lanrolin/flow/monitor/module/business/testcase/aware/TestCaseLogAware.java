/*
 * Spring component for the test case log page: it takes its page behaviour from
 * AbstractFlowLogAware and only supplies the title and the TestCaseLog entity class.
 */
package cn.lanrolin.flow.monitor.module.business.testcase.aware;

import cn.lanrolin.flow.monitor.entity.TestCaseLog;
import cn.lanrolin.flow.monitor.module.business.flowLog.aware.AbstractFlowLogAware;

import org.springframework.stereotype.Component;

/**测试用例日志页面*/
@Component
public class TestCaseLogAware extends AbstractFlowLogAware {
    @Override
    public String name() {
        return "测试用例日志";
    }

    @Override
    protected Class entityClass() {
        return TestCaseLog.class;
    }
}
