// Stand-in for outside code: QuickDAO's query result, written from this project's callers.
package cn.lanrolin.quickdao.domain.database.dql.response;

import cn.lanrolin.quickdao.domain.DAO;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.util.TypeUtils;

import java.lang.reflect.Field;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**查询结果*/
public class Response<T> {
    private Class<T> clazz;
    /**每行为列标签 -> 值*/
    private List<Map<String, Object>> rowList;

    public Response(Class<T> clazz, List<Map<String, Object>> rowList) {
        this.clazz = clazz;
        this.rowList = rowList;
    }

    /**将数据库中的值转换为字段类型*/
    public static Object convert(Object value, Class<?> type) {
        if (null == value || type.isInstance(value)) {
            return value;
        }
        if (type == JSONObject.class) {
            return JSON.parseObject(value.toString());
        }
        if (type == LocalDateTime.class && value instanceof Timestamp) {
            return ((Timestamp) value).toLocalDateTime();
        }
        return TypeUtils.cast(value, type, ParserConfig.getGlobalInstance());
    }

    public List<T> getList() {
        return getList(clazz);
    }

    /**按列标签映射到指定类的同名字段*/
    public <E> List<E> getList(Class<E> clazz) {
        List<E> list = new ArrayList<>();
        List<Field> fieldList = DAO.getFieldList(clazz);
        try {
            for (Map<String, Object> row : rowList) {
                E instance = clazz.getConstructor().newInstance();
                for (Field field : fieldList) {
                    Object value = row.get(field.getName());
                    if (null != value) {
                        field.set(instance, convert(value, field.getType()));
                    }
                }
                list.add(instance);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return list;
    }

    /**第一行第一列,没有数据时为空*/
    public <E> E getSingleColumn(Class<E> clazz) {
        if (rowList.isEmpty()) {
            return null;
        }
        return (E) convert(rowList.get(0).values().iterator().next(), clazz);
    }
}
