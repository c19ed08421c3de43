package cn.lanrolin.flow.monitor.domain;

import cn.lanrolin.quickflow.flow.BusinessFlow;

/**测试用例*/
public interface TestCaseFlow extends BusinessFlow {
}
