/*
 * Callback interface with one hook for each kind of API document element: controller, API,
 * parameter, entity and field. The quickAPIListener field of QuickAPIOption holds one
 * implementation, which receives each element as an object.
 */
package cn.lanrolin.flow.monitor.domain.api;

import cn.lanrolin.flow.monitor.module.business.api.domain.APIEntity;
import cn.lanrolin.flow.monitor.module.business.api.domain.APIField;
import cn.lanrolin.flow.monitor.module.business.api.module.api.domain.API;
import cn.lanrolin.flow.monitor.module.business.api.module.apiController.domain.APIController;
import cn.lanrolin.flow.monitor.module.business.api.module.apiParameter.domain.APIParameter;

public interface QuickAPIListener {
    void handleAPIController(APIController apiController);
    void handleAPI(API api);
    void handleAPIParameter(APIParameter apiParameter);
    void handleAPIEntity(APIEntity apiEntity);
    void handleAPIField(APIField apiField);
}
