// Stand-in for outside code: a utility of the maker's util library, written from this project's callers.
package cn.lanrolin.util.domain.query.instanceList;

import cn.lanrolin.util.domain.query.reflection.QueryReflection;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**按字段值筛选列表*/
public class QueryInstanceList<T> {
    private List<T> list;
    private Map<String, Object> queryMap = new LinkedHashMap<>();
    private List<T> resultList = new ArrayList<>();

    public static <T> QueryInstanceList<T> newQuery(List<T> list) {
        QueryInstanceList<T> queryInstanceList = new QueryInstanceList<>();
        queryInstanceList.list = list;
        return queryInstanceList;
    }

    public QueryInstanceList<T> addQuery(String fieldName, Object value) {
        queryMap.put(fieldName, value);
        return this;
    }

    public QueryInstanceList<T> execute() {
        resultList.clear();
        try {
            for (T instance : list) {
                boolean match = true;
                for (Field field : QueryReflection.newQuery(instance.getClass()).execute().getFieldList()) {
                    if (queryMap.containsKey(field.getName()) && !Objects.equals(queryMap.get(field.getName()), field.get(instance))) {
                        match = false;
                    }
                }
                if (match) {
                    resultList.add(instance);
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return this;
    }

    /**有且只有一个匹配时返回,否则抛出异常*/
    public T checkOne() {
        if (resultList.size() != 1) {
            throw new IllegalArgumentException("查询结果不唯一!条件:" + queryMap + ",结果数量:" + resultList.size());
        }
        return resultList.get(0);
    }
}
