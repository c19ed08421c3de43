/*
 * Builds sample values for a type named by a string. executeBusinessFlow splits the name from the
 * flow context into raw and generic parts and skips a few types; a name under a configured entity
 * package has its class loaded, created through its public no-arg constructor and filled by a
 * nested copy of this flow per field. Other names go to getValueByField, which returns fixed
 * samples and starts nested flows for the element, key and value types of collections and maps.
 * Values come back as returnObject data, and the entity path shares one javaTypeList with its
 * nested flows to stop cycles.
 */
package cn.lanrolin.flow.monitor.module.business.api.flow.common;

import cn.lanrolin.flow.monitor.domain.api.QuickAPIOption;
import cn.lanrolin.quickflow.domain.FlowContext;
import cn.lanrolin.quickflow.flow.BusinessFlow;
import cn.lanrolin.util.domain.query.reflection.QueryReflection;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.sql.Time;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 模拟数据
 */
public class GetFieldValueObjectFlow implements BusinessFlow {
    private Logger logger = LoggerFactory.getLogger(GetFieldValueObjectFlow.class);

    @Override
    public void executeBusinessFlow(FlowContext flowContext) throws Exception {
        String fieldTypeName = flowContext.checkData("fieldTypeName", String.class);
        // javaTypeList collects the raw entity class names entered so far, falling back to a new
        // empty list; nested entity flows receive this same list object.
        List<String> javaTypeList = flowContext.getData("javaTypeList", List.class, new ArrayList<String>());

        String javaType = fieldTypeName;
        String genericType = null;
        // With "java.util.Map<java.lang.String, java.util.List<java.lang.Long>>", javaType is
        // "java.util.Map" and genericType is "java.lang.String, java.util.List<java.lang.Long>",
        // because the cut ends at the last '>' and so keeps inner brackets.
        if (fieldTypeName.contains("<")) {
            javaType = fieldTypeName.substring(0, fieldTypeName.indexOf("<"));
            genericType = fieldTypeName.substring(fieldTypeName.indexOf("<") + 1, fieldTypeName.lastIndexOf(">"));
        }
        // JDK sun.* and reflection types, Object and a type variable spelled T or t get no sample,
        // so no returnObject is put; type variables with other names reach getValueByField and its
        // warning.
        if (javaType.startsWith("sun.") || javaType.startsWith("java.lang.reflect") || javaType.equalsIgnoreCase("T") || javaType.equalsIgnoreCase("java.lang.Object")) {
            /**过滤*/
        } else if (isEntityPackageName(flowContext)) {
            ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
            Class clazz = null;
            // A class that cannot be loaded ends this flow with a warning and no returnObject.
            try {
                clazz = classLoader.loadClass(javaType);
            } catch (Exception e) {
                logger.warn("类加载器加载类失败!类名:" + fieldTypeName + ",原因:" + e.getMessage());
                return;
            }
            // A type already on this list (e.g. the element type of a List field of its own type)
            // stores no returnObject; each field's full generic type name is checked against it too.
            if (javaTypeList.contains(javaType)) {
                logger.warn("存在循环依赖!类名:" + javaType);
                return;
            }
            // Names are added before the fields are walked and never removed, so a type already
            // filled anywhere earlier in the same walk is skipped later too, not only beneath
            // itself.
            javaTypeList.add(javaType);

            List<Field> fieldList = QueryReflection.newQuery(clazz).execute().getFieldList();
            // getConstructor needs a public no-arg constructor; without one the exception leaves
            // this method uncaught, unlike a class-load failure.
            Object childInstance = clazz.getConstructor().newInstance();
            for (Field field : fieldList) {
                // getTypeName gives the full generic name, e.g. "java.util.List<pkg.Foo>", which
                // the nested flow splits again into raw and generic parts.
                String currentFieldTypeName = field.getGenericType().getTypeName();
                if (javaTypeList.contains(currentFieldTypeName)) {
                    logger.warn("存在循环依赖!类名:" + currentFieldTypeName);
                    continue;
                }
                Object returnObject = flowContext
                        .startFlow(new GetFieldValueObjectFlow())
                        .putCurrentCompositeFlowData("fieldTypeName", currentFieldTypeName)
                        .putCurrentCompositeFlowData("javaTypeList", javaTypeList)
                        .execute()
                        .getData("returnObject");
                // A primitive field gets a boxed sample, e.g. Integer 1 for an int, which
                // Field.set unboxes.
                field.set(childInstance, returnObject);
            }
            flowContext.putReturnData("returnObject", childInstance);
        } else {
            /**组装基本类型数据*/
            Object fieldValue = getValueByField(javaType, genericType, flowContext);
            // For unsupported types fieldValue is null, and null is still put as returnObject.
            flowContext.putReturnData("returnObject",fieldValue);
        }
    }

    @Override
    public String name() {
        return "模拟数据";
    }

    /**判断是否是实体对象*/
    private boolean isEntityPackageName(FlowContext flowContext) {
        // The test uses the full name with its generic part, so "java.util.List<pkg.Foo>" never
        // counts as an entity; it is a plain prefix match, so package "a.b" also matches
        // "a.bc.Foo".
        String fieldTypeName = flowContext.checkData("fieldTypeName", String.class);
        // Reads QuickAPIOption from the context's instance data; an empty entityPackageNameList
        // makes every name a non-entity.
        QuickAPIOption quickAPIOption = flowContext.checkInstanceData(QuickAPIOption.class);
        for (String entityPackageName : quickAPIOption.entityPackageNameList) {
            if (fieldTypeName.startsWith(entityPackageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matches only exact raw names, so arrays other than Integer[], Long[] and String[] fall
     * through to the closing warning and get null.
     */
    private Object getValueByField(String javaType, String genericType, FlowContext flowContext) {
        switch (javaType) {
            case "byte":
            case "java.lang.Byte": {
                return (byte) 1;
            }
            case "boolean":
            case "java.lang.Boolean": {
                return true;
            }
            case "char":
            case "java.lang.Character": {
                return 'a';
            }
            case "short":
            case "java.lang.Short": {
                return (short) 1;
            }
            case "int":
            case "java.lang.Integer": {
                return 1;
            }
            case "java.lang.Integer[]": {
                Integer[] array = new Integer[3];
                array[0] = 1;
                array[1] = 2;
                array[2] = 3;
                return array;
            }
            case "float":
            case "java.lang.Float": {
                return 1.1f;
            }
            case "long":
            case "java.lang.Long": {
                return (long) 1;
            }
            case "java.lang.Long[]": {
                Long[] array = new Long[3];
                array[0] = 1L;
                array[1] = 2L;
                array[2] = 3L;
                return array;
            }
            case "double":
            case "java.lang.Double": {
                return 1.1d;
            }
            case "java.lang.String": {
                return "string";
            }
            case "java.lang.String[]": {
                String[] array = new String[3];
                array[0] = "string1";
                array[1] = "string2";
                array[2] = "string3";
                return array;
            }
            // Date and time samples take the current clock, so they differ from call to call.
            case "java.util.Date":{
                return new Date();
            }
            case "java.sql.Date":{
                return new java.sql.Date(System.currentTimeMillis());
            }
            case "java.sql.Time":{
                return new Time(System.currentTimeMillis());
            }
            case "java.sql.Timestamp":{
                return new Timestamp(System.currentTimeMillis());
            }
            case "java.time.LocalDate":{
                return LocalDate.now();
            }
            case "java.time.LocalDateTime": {
                return LocalDateTime.now();
            }
            case "java.math.BigDecimal":{
                // The float 1.23456f is widened to double before valueOf, so the digits come from
                // the widened float, not exactly 1.23456.
                return BigDecimal.valueOf(1.23456f);
            }
            case "com.alibaba.fastjson.JSONObject":{
                JSONObject object = new JSONObject();
                object.put("key", "value");
                return object;
            }
            case "com.alibaba.fastjson.JSONArray": {
                JSONArray array = new JSONArray();
                JSONObject object = new JSONObject();
                object.put("key", "value");
                array.add(object);
                return array;
            }
            case "java.util.Collection":
            case "java.util.List":
            case "java.util.Set": {
                Object returnObject = null;
                // genericType is the bracket text, e.g. "java.lang.Long" for List<java.lang.Long>;
                // a raw Collection, List or Set starts no nested flow.
                if (null != genericType) {
                    returnObject = flowContext
                            .startFlow(new GetFieldValueObjectFlow())
                            .putCurrentCompositeFlowData("fieldTypeName", genericType)
                            .execute()
                            .getData("returnObject");
                }
                // Each of the three names returns inside this inner switch, so control never falls
                // through into the Map case.
                switch (javaType) {
                    case "java.util.Collection":
                    case "java.util.List": {
                        List list = new ArrayList();
                        if (null != returnObject) {
                            list.add(returnObject);
                        } else {
                            // A bare Object stands in when the element flow gave nothing, so the
                            // sample collection always holds one element.
                            list.add(new Object());
                        }
                        return list;
                    }
                    case "java.util.Set": {
                        Set set = new HashSet();
                        if (null != returnObject) {
                            set.add(returnObject);
                        } else {
                            set.add(new Object());
                        }
                        return set;
                    }
                }
            }
            case "java.util.Map": {
                Map map = new HashMap();
                /**未指定泛型时返回空Map*/
                if (null == genericType) {
                    return map;
                }
                // Split at the first comma and trim: "java.lang.String, java.lang.Integer" gives
                // key type "java.lang.String" and value type "java.lang.Integer".
                String keyClassName = genericType.substring(0, genericType.indexOf(",")).trim();
                Object keyObject = flowContext
                        .startFlow(new GetFieldValueObjectFlow())
                        .putCurrentCompositeFlowData("fieldTypeName", keyClassName)
                        .execute()
                        .getData("returnObject");
                String valueClassName = genericType.substring(genericType.indexOf(",") + 1).trim();
                Object valueObject = flowContext
                        .startFlow(new GetFieldValueObjectFlow())
                        .putCurrentCompositeFlowData("fieldTypeName", valueClassName)
                        .execute()
                        .getData("returnObject");
                map.put(keyObject, valueObject);
                return map;
            }
        }

        /**内部类直接跳过*/
        if (javaType.contains("$")) {
            return null;
        } else {
            logger.warn("不支持的字段类型!类型:" + javaType);
            return null;
        }
    }
}
