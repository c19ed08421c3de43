/*
 * Static helpers for the API document: pretty-printing JSON text, and matching a source-parsed
 * method to its reflected counterpart by parameter types.
 */
package cn.lanrolin.flow.monitor.module.business.api.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.thoughtworks.qdox.model.JavaMethod;

import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * Helpers for the API document.
 */
public class QuickAPIUtil {
    /**JSON字符串优美格式化,不是JSON时原样返回*/
    public static String formatAndPrettyJSON(String text) {
        // Null, empty or non-JSON text is handed back unchanged, so callers can pass any body
        // text.
        if (null == text || text.isEmpty() || !JSON.isValid(text)) {
            return text;
        }
        // OrderedField keeps keys in their source order, and WriteMapNullValue keeps keys whose
        // value is null, so the printed text lists the same fields as the input.
        return JSON.toJSONString(JSON.parse(text, Feature.OrderedField), SerializerFeature.PrettyFormat, SerializerFeature.WriteMapNullValue);
    }

    /**源码方法与反射方法的参数类型是否一致,用于区分重载方法*/
    public static boolean sameParameterTypes(JavaMethod javaMethod, Method method) {
        // Varargs get [] appended on the source side because reflection reports String... as
        // String[], and getCanonicalName prints that as java.lang.String[]; both sides then match.
        return Arrays.equals(javaMethod.getParameters().stream().map(javaParameter -> javaParameter.getType().getFullyQualifiedName() + (javaParameter.isVarArgs() ? "[]" : "")).toArray(),
                Arrays.stream(method.getParameterTypes()).map(Class::getCanonicalName).toArray());
    }
}
