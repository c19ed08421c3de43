package cn.lanrolin.flow.monitor.module.business.api.domain;

import cn.lanrolin.flow.monitor.module.business.api.module.api.domain.API;

import java.time.LocalDateTime;
import java.util.HashSet;
import java.util.Set;

/**api版本信息*/
public class APIHistory {
    /**更新时间*/
    public LocalDateTime updateTime = LocalDateTime.now();
    /**新增接口列表*/
    public Set<String> addList = new HashSet<>();
    /**修改接口列表*/
    public Set<String> modifyList = new HashSet<>();
    /**删除接口列表*/
    public Set<API> deleteList = new HashSet<>();
}
