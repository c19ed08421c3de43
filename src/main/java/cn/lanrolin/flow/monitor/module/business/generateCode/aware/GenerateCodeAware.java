package cn.lanrolin.flow.monitor.module.business.generateCode.aware;

import cn.lanrolin.ams.domain.block.router.RouterBlock;

import org.springframework.stereotype.Component;

/**
 * 代码生成页面。The page has a title only and shows no block yet.
 */
@Component
public class GenerateCodeAware implements RouterBlock {
    @Override
    public String name() {
        return "代码生成";
    }

    @Override
    public Object blockOption() {
        return null;
    }
}
