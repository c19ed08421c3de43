/*
 * Entity for one stored parameter row: the id, the name of the bean to configure, a JSON object
 * from field name to value, and the enable flag, each field labelled with a QuickDAO @Comment.
 */
package cn.lanrolin.flow.monitor.entity;

import cn.lanrolin.quickdao.annotation.Comment;

import com.alibaba.fastjson.JSONObject;

/**
 * Field values written onto a named Spring bean; only rows with enable = 1 are applied.
 */
@Comment("参数配置")
public class ConfigParameter {
    @Comment("id")
    private Long id;

    @Comment("bean名称")
    private String beanName;

    @Comment("字段名 -> 字段值")
    private JSONObject value;

    /**
     * An Integer, so besides 1 and other numbers it may be null when unset.
     */
    @Comment("是否启用(1:启用)")
    private Integer enable;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getBeanName() {
        return beanName;
    }

    public void setBeanName(String beanName) {
        this.beanName = beanName;
    }

    public JSONObject getValue() {
        return value;
    }

    public void setValue(JSONObject value) {
        this.value = value;
    }

    public Integer getEnable() {
        return enable;
    }

    public void setEnable(Integer enable) {
        this.enable = enable;
    }
}
