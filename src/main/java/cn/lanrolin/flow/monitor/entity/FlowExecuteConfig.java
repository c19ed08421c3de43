/*
 * Entity holding the stored request data of a flow, with the flow's category and name, each field
 * labelled with a QuickDAO @Comment.
 */
package cn.lanrolin.flow.monitor.entity;

import cn.lanrolin.quickdao.annotation.Comment;
import cn.lanrolin.quickdao.annotation.UniqueKey;

import com.alibaba.fastjson.JSONObject;

/**
 * The stored config request data of one flow, unique by flow name.
 */
@Comment("流程配置请求数据")
public class FlowExecuteConfig {
    @Comment("id")
    private Long id;

    @Comment("流程分类")
    private String categoryName;

    @Comment("流程名称")
    @UniqueKey
    private String name;

    /**
     * Kept as a JSON object, so request data of any shape fits.
     */
    @Comment("请求数据")
    private JSONObject requestData;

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

    public JSONObject getRequestData() {
        return requestData;
    }

    public void setRequestData(JSONObject requestData) {
        this.requestData = requestData;
    }
}
