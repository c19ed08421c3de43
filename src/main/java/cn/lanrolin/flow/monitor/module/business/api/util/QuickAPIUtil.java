package cn.lanrolin.flow.monitor.module.business.api.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;

/**
 * Helpers for the API document.
 */
public class QuickAPIUtil {
    /**JSON字符串优美格式化,不是JSON时原样返回*/
    public static String formatAndPrettyJSON(String text) {
        if (null == text || text.isEmpty() || !JSON.isValid(text)) {
            return text;
        }
        return JSON.toJSONString(JSON.parse(text, Feature.OrderedField), SerializerFeature.PrettyFormat, SerializerFeature.WriteMapNullValue);
    }
}
