package cn.lanrolin.flow.monitor.module.business.dataThread.aware;

import cn.lanrolin.ams.domain.block.router.RouterBlock;

import org.springframework.stereotype.Component;

/**
 * 数据线程进度页面。The page has a title only and shows no block yet.
 */
@Component
public class DataThreadProgressAware implements RouterBlock {
    @Override
    public String name() {
        return "数据线程进度";
    }

    @Override
    public Object blockOption() {
        return null;
    }
}
