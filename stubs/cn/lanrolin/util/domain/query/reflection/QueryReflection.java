// Stand-in for outside code: a utility of the maker's util library, written from this project's callers.
package cn.lanrolin.util.domain.query.reflection;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**反射查询类的字段*/
public class QueryReflection {
    private Class clazz;
    private List<Field> fieldList = new ArrayList<>();

    public static QueryReflection newQuery(Class clazz) {
        QueryReflection queryReflection = new QueryReflection();
        queryReflection.clazz = clazz;
        return queryReflection;
    }

    /**查找类及其父类的实例字段(静态和final字段除外)*/
    public QueryReflection execute() {
        fieldList.clear();
        for (Class c = clazz; null != c && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                    field.setAccessible(true);
                    fieldList.add(field);
                }
            }
        }
        return this;
    }

    public List<Field> getFieldList() {
        return fieldList;
    }
}
