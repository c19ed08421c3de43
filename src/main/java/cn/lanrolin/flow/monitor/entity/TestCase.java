/*
 * Entity naming one test case by category and name, with an id; unlike ScheduleJob, nothing here
 * is marked unique, so two cases may share a category and name.
 */
package cn.lanrolin.flow.monitor.entity;

import cn.lanrolin.quickdao.annotation.Comment;

/**
 * A test case of the application.
 */
@Comment("测试用例")
public class TestCase {
    @Comment("id")
    private Long id;

    @Comment("用例分类")
    private String categoryName;

    @Comment("用例名称")
    private String name;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
