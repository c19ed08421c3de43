package cn.lanrolin.flow.monitor.module.business.api.module.apiController.domain;

/**控制器*/
public class APIController {
    /**控制器类名*/
    public String className;
}
