/*
 * Settings for building API documentation: where the Java sources are, which controller packages
 * or classes and entity packages to read, an optional filter and listener, named API group
 * predicates, and request headers. All fields are public and mutable. The lists, map and header
 * object start empty rather than null, and the source path defaults to src/main/java under the JVM
 * working directory.
 */
package cn.lanrolin.flow.monitor.domain.api;

import cn.lanrolin.flow.monitor.module.business.api.module.api.domain.API;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class QuickAPIOption {
    /**是否为调试模式*/
    public boolean debug;

    /**Java项目源码所在目录*/
    public String sourceJavaProjectPath = System.getProperty("user.dir") + "/src/main/java";
    /**控制器包名列表*/
    public List<String> controllerPackageNameList = new ArrayList<>();
    /**控制器类列表*/
    public List<Class> controllerClassList = new ArrayList<>();

    /**实体包名列表*/
    public List<String> entityPackageNameList = new ArrayList<>();

    /**自定义全局过滤器对象*/
    public QuickAPIFilterOption quickAPIFilterOption;

    /**接口文档标签*/
    public Map<String, Predicate<API>> apiGroup = new HashMap<>();

    /**接口监听器*/
    public QuickAPIListener quickAPIListener;

    /**请求头*/
    public JSONObject headerMap = new JSONObject();
}
