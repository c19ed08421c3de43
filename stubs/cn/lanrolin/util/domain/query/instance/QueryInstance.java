// Stand-in for outside code: a utility of the maker's util library, written from this project's callers.
package cn.lanrolin.util.domain.query.instance;

import cn.lanrolin.util.domain.query.reflection.QueryReflection;

import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.util.TypeUtils;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**设置实例的字段值*/
public class QueryInstance {
    private Object instance;
    private Map<String, Object> fieldValueMap = new LinkedHashMap<>();

    public static QueryInstance newQuery(Object instance) {
        QueryInstance queryInstance = new QueryInstance();
        queryInstance.instance = instance;
        return queryInstance;
    }

    public QueryInstance setFieldValue(String fieldName, Object value) {
        fieldValueMap.put(fieldName, value);
        return this;
    }

    /**按字段类型转换并设置值,有字段不存在时抛出异常且不设置任何字段*/
    public void execute() {
        List<Field> fieldList = QueryReflection.newQuery(instance.getClass()).execute().getFieldList();
        Map<Field, Object> valueMap = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : fieldValueMap.entrySet()) {
            Field field = fieldList.stream().filter(f -> f.getName().equals(entry.getKey())).findFirst()
                    .orElseThrow(() -> new IllegalArgumentException("字段不存在!类名:" + instance.getClass().getName() + ",字段名:" + entry.getKey()));
            valueMap.put(field, TypeUtils.cast(entry.getValue(), field.getGenericType(), ParserConfig.getGlobalInstance()));
        }
        try {
            for (Map.Entry<Field, Object> entry : valueMap.entrySet()) {
                entry.getKey().set(instance, entry.getValue());
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
