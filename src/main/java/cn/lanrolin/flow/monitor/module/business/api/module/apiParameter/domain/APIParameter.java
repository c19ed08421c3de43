package cn.lanrolin.flow.monitor.module.business.api.module.apiParameter.domain;

import cn.lanrolin.ams.domain.annotation.AMSFieldLabel;
import cn.lanrolin.flow.monitor.module.business.api.module.api.domain.API;

import java.lang.reflect.Parameter;

/**
 * One method parameter of an API. type, position and required are filled by the flow of the
 * parameter's annotation.
 */
public class APIParameter {
    /**参数名称*/
    @AMSFieldLabel("参数名称")
    public String name;
    /**参数类型*/
    @AMSFieldLabel("参数类型")
    public String type;
    /**参数位置(path,query,body,multipart)*/
    @AMSFieldLabel("参数位置")
    public String position;
    /**是否必须*/
    @AMSFieldLabel("是否必须")
    public boolean required;

    /**对应方法参数*/
    public transient Parameter parameter;
    /**所属接口*/
    public transient API api;
}
