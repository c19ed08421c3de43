/*
 * Entity for one scheduled job: its category and name, both marked @UniqueKey, the cron expression
 * that times it and whether it is enabled.
 */
package cn.lanrolin.flow.monitor.entity;

import cn.lanrolin.quickdao.annotation.Comment;
import cn.lanrolin.quickdao.annotation.UniqueKey;

/**
 * One ScheduleJobFlow bean, unique by category and name.
 */
@Comment("定时任务")
public class ScheduleJob {
    @Comment("id")
    private Long id;

    @Comment("任务分类")
    @UniqueKey
    private String categoryName;

    @Comment("任务名称")
    @UniqueKey
    private String name;

    /**
     * Held as text; the entity itself does not check that the expression is valid.
     */
    @Comment("Cron表达式")
    private String cron;

    /**
     * A primitive boolean, so it can never be null and a new ScheduleJob starts disabled until set
     * to true.
     */
    @Comment("是否启用")
    private boolean enable;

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

    public String getCron() {
        return cron;
    }

    public void setCron(String cron) {
        this.cron = cron;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
