/*
 * Registers, as a Spring component, the router page 参数配置, whose block is an entity table list of
 * ConfigParameter.
 */
package cn.lanrolin.flow.monitor.module.business.configParameter.aware;

import cn.lanrolin.ams.domain.block.list.dao.entityTable.EntityTableListBlockOption;
import cn.lanrolin.ams.domain.block.router.RouterBlock;
import cn.lanrolin.flow.monitor.entity.ConfigParameter;

import org.springframework.stereotype.Component;

/**参数配置页面*/
@Component
public class ConfigParameterAware implements RouterBlock {
    @Override
    public String name() {
        return "参数配置";
    }

    @Override
    public Object blockOption() {
        // A new option is created on each call.
        return new EntityTableListBlockOption(ConfigParameter.class);
    }
}
