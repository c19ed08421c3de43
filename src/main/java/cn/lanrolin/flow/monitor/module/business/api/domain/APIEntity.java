/*
 * Record describing an entity class: simple name, class name, description and field list. The
 * reflected Class and the qdox JavaClass and JavaField are marked transient, so Java serialization
 * leaves them out.
 */
package cn.lanrolin.flow.monitor.module.business.api.domain;

import cn.lanrolin.quickdao.annotation.Comment;

import com.thoughtworks.qdox.model.JavaClass;
import com.thoughtworks.qdox.model.JavaField;

import java.util.List;

@Comment("实体类信息")
public class APIEntity {
    @Comment("简写类名")
    public String simpleName;

    @Comment("类名")
    public String className;

    @Comment("描述")
    public String description;

    @Comment("字段列表")
    public List<APIField> apiFieldList;

    @Comment("实体类")
    public transient Class clazz;

    public transient JavaClass javaClass;

    public transient JavaField javaField;
}
