/*
 * FlowLog subtype for test case run logs, adding only a test case id with a plain getter and
 * setter.
 */
package cn.lanrolin.flow.monitor.entity;

import cn.lanrolin.quickdao.annotation.Comment;

@Comment("测试用例执行日志")
public class TestCaseLog extends FlowLog{
    @Comment("测试用例id")
    private Long testcaseId;

    public Long getTestcaseId() {
        return testcaseId;
    }

    public void setTestcaseId(Long testcaseId) {
        this.testcaseId = testcaseId;
    }
}
