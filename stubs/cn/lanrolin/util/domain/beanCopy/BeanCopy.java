// Stand-in for outside code: a utility of the maker's util library, written from this project's callers.
package cn.lanrolin.util.domain.beanCopy;

import cn.lanrolin.util.domain.query.reflection.QueryReflection;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**按同名且类型可赋值的字段复制对象(含父类字段)*/
public class BeanCopy {
    public static void copyProperties(Object source, Object target) {
        List<Field> targetFieldList = QueryReflection.newQuery(target.getClass()).execute().getFieldList();
        try {
            for (Field sourceField : QueryReflection.newQuery(source.getClass()).execute().getFieldList()) {
                for (Field targetField : targetFieldList) {
                    if (targetField.getName().equals(sourceField.getName()) && targetField.getType().isAssignableFrom(sourceField.getType())) {
                        targetField.set(target, sourceField.get(source));
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public static <T> T cloneObject(Object source, Class<T> clazz) {
        try {
            T target = clazz.getConstructor().newInstance();
            copyProperties(source, target);
            return target;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    public static <T> List<T> cloneObjectList(List<?> sourceList, Class<T> clazz) {
        List<T> targetList = new ArrayList<>();
        for (Object source : sourceList) {
            targetList.add(cloneObject(source, clazz));
        }
        return targetList;
    }
}
