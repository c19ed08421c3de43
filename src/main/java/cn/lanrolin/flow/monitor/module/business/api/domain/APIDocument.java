/*
 * Holder for a parsed API document: a list of controllers, a list of APIs and a map of entity info
 * keyed by string, all public and starting empty so callers fill them directly.
 */
package cn.lanrolin.flow.monitor.module.business.api.domain;

import cn.lanrolin.flow.monitor.module.business.api.module.api.domain.API;
import cn.lanrolin.flow.monitor.module.business.api.module.apiController.domain.APIController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class APIDocument {
    public List<APIController> apiControllerList = new ArrayList<>();
    public List<API> apiList = new ArrayList<>();
    public Map<String, APIEntity> apiEntityMap = new HashMap<>();
}
