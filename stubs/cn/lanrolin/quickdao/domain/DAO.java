// Stand-in for outside code: QuickDAO's database access object, written from this project's callers; the work is handed to JDBC.
package cn.lanrolin.quickdao.domain;

import cn.lanrolin.quickdao.annotation.UniqueKey;
import cn.lanrolin.quickdao.domain.database.dml.CompareInstanceListResult;
import cn.lanrolin.quickdao.domain.database.dml.UpdateType;
import cn.lanrolin.quickdao.domain.database.dql.condition.Condition;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.sql.DataSource;

/**
 * 数据库操作对象。类第一次使用时建表,表名为前缀_类名,列为类及其父类的实例字段(静态和transient字段除外),
 * id为自增主键。partColumn和updateType返回带有该选项的新对象,共享的对象不变。
 */
public class DAO {
    private final DataSource dataSource;
    /**包名 -> 表名前缀*/
    private final Map<String, String> packageNameMap;
    /**已建表的类*/
    private final Set<Class<?>> tableClassSet;
    /**当前线程记录的SQL语句*/
    private final ThreadLocal<List<String>> recordThreadLocal;
    private String[] partColumns;
    private UpdateType updateType = UpdateType.UpdateById;

    public DAO(DataSource dataSource, Map<String, String> packageNameMap) {
        this.dataSource = dataSource;
        this.packageNameMap = packageNameMap;
        this.tableClassSet = ConcurrentHashMap.newKeySet();
        this.recordThreadLocal = new ThreadLocal<>();
    }

    private DAO(DAO dao) {
        this.dataSource = dao.dataSource;
        this.packageNameMap = dao.packageNameMap;
        this.tableClassSet = dao.tableClassSet;
        this.recordThreadLocal = dao.recordThreadLocal;
        this.partColumns = dao.partColumns;
        this.updateType = dao.updateType;
    }

    /**只更新指定列*/
    public DAO partColumn(String[] partColumns) {
        DAO dao = new DAO(this);
        dao.partColumns = partColumns;
        return dao;
    }

    public DAO updateType(UpdateType updateType) {
        DAO dao = new DAO(this);
        dao.updateType = updateType;
        return dao;
    }

    /**实例字段列表(含父类,静态和transient字段除外)*/
    public static List<Field> getFieldList(Class<?> clazz) {
        List<Field> fieldList = new ArrayList<>();
        for (Class<?> c = clazz; null != c && c != Object.class; c = c.getSuperclass()) {
            List<Field> currentFieldList = new ArrayList<>();
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())) {
                    field.setAccessible(true);
                    currentFieldList.add(field);
                }
            }
            fieldList.addAll(0, currentFieldList);
        }
        return fieldList;
    }

    private static Field getField(Class<?> clazz, String name) {
        for (Field field : getFieldList(clazz)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        throw new IllegalArgumentException("字段不存在!类名:" + clazz.getName() + ",字段名:" + name);
    }

    private static Object getValue(Field field, Object instance) {
        try {
            return field.get(instance);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static void setValue(Field field, Object instance, Object value) {
        try {
            field.set(instance, value);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Any field type other than Long, Integer, Boolean and LocalDateTime becomes VARCHAR in this
     * stub, so double, float, BigDecimal and Date fields are all stored as text. QuickDAO instead
     * maps such types to numeric and date columns of the connected database.
     */
    private static String columnType(Class<?> type) {
        if (type == Long.class || type == long.class) {
            return "BIGINT";
        }
        if (type == Integer.class || type == int.class) {
            return "INT";
        }
        if (type == Boolean.class || type == boolean.class) {
            return "BOOLEAN";
        }
        if (type == LocalDateTime.class) {
            return "TIMESTAMP";
        }
        return "VARCHAR";
    }

    /**唯一性约束字段,没有时为id*/
    private static List<Field> getUniqueKeyFieldList(Class<?> clazz) {
        List<Field> uniqueKeyFieldList = new ArrayList<>();
        for (Field field : getFieldList(clazz)) {
            if (field.isAnnotationPresent(UniqueKey.class)) {
                uniqueKeyFieldList.add(field);
            }
        }
        return uniqueKeyFieldList.isEmpty() ? Collections.singletonList(getField(clazz, "id")) : uniqueKeyFieldList;
    }

    /**返回表名,表不存在时建表*/
    public synchronized String getTableName(Class<?> clazz) {
        String tableName = clazz.getSimpleName();
        for (Map.Entry<String, String> entry : packageNameMap.entrySet()) {
            if (clazz.getName().startsWith(entry.getKey() + ".")) {
                tableName = entry.getValue() + "_" + tableName;
                break;
            }
        }
        tableName = "\"" + tableName + "\"";
        if (tableClassSet.add(clazz)) {
            List<String> columnList = new ArrayList<>();
            List<String> uniqueKeyList = new ArrayList<>();
            for (Field field : getFieldList(clazz)) {
                String column = "\"" + field.getName() + "\" ";
                // The DDL here is written in one fixed SQL dialect, with double-quoted names and
                // GENERATED BY DEFAULT AS IDENTITY for id, whatever database the DataSource points
                // at. QuickDAO instead builds its table statements for the detected database, such
                // as MySQL or SQLite.
                columnList.add(column + ("id".equals(field.getName()) ? "BIGINT GENERATED BY DEFAULT AS IDENTITY PRIMARY KEY" : columnType(field.getType())));
                if (field.isAnnotationPresent(UniqueKey.class)) {
                    uniqueKeyList.add("\"" + field.getName() + "\"");
                }
            }
            if (!uniqueKeyList.isEmpty()) {
                columnList.add("UNIQUE (" + String.join(",", uniqueKeyList) + ")");
            }
            executeUpdate("CREATE TABLE IF NOT EXISTS " + tableName + " (" + String.join(",", columnList) + ")", new ArrayList<>(), null);
        }
        return tableName;
    }

    private void record(String sql, List<Object> parameterList) {
        List<String> sqlList = recordThreadLocal.get();
        if (null != sqlList) {
            sqlList.add(sql + " " + parameterList);
        }
    }

    private static void setParameterList(PreparedStatement preparedStatement, List<Object> parameterList) throws SQLException {
        for (int i = 0; i < parameterList.size(); i++) {
            Object value = parameterList.get(i);
            preparedStatement.setObject(i + 1, value instanceof JSON ? ((JSON) value).toJSONString() : value);
        }
    }

    /**执行更新语句,instance不为空时将生成的id设置回实例*/
    private int executeUpdate(String sql, List<Object> parameterList, Object instance) {
        record(sql, parameterList);
        try (Connection connection = dataSource.getConnection();
             PreparedStatement preparedStatement = connection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
            setParameterList(preparedStatement, parameterList);
            int effect = preparedStatement.executeUpdate();
            if (null != instance) {
                try (ResultSet resultSet = preparedStatement.getGeneratedKeys()) {
                    if (resultSet.next()) {
                        setValue(getField(instance.getClass(), "id"), instance, resultSet.getLong(1));
                    }
                }
            }
            return effect;
        } catch (SQLException e) {
            throw new RuntimeException("执行SQL失败!语句:" + sql, e);
        }
    }

    /**执行查询语句,每行为列标签 -> 值*/
    public List<Map<String, Object>> executeQuery(String sql, List<Object> parameterList) {
        record(sql, parameterList);
        List<Map<String, Object>> rowList = new ArrayList<>();
        try (Connection connection = dataSource.getConnection();
             PreparedStatement preparedStatement = connection.prepareStatement(sql)) {
            setParameterList(preparedStatement, parameterList);
            try (ResultSet resultSet = preparedStatement.executeQuery()) {
                ResultSetMetaData metaData = resultSet.getMetaData();
                while (resultSet.next()) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    for (int i = 1; i <= metaData.getColumnCount(); i++) {
                        row.put(metaData.getColumnLabel(i), resultSet.getObject(i));
                    }
                    rowList.add(row);
                }
            }
        } catch (SQLException e) {
            throw new RuntimeException("执行SQL失败!语句:" + sql, e);
        }
        return rowList;
    }

    /**插入实例,不写入id,插入后设置生成的id*/
    public void insert(Object instance) {
        String tableName = getTableName(instance.getClass());
        List<String> columnList = new ArrayList<>();
        List<Object> parameterList = new ArrayList<>();
        for (Field field : getFieldList(instance.getClass())) {
            if (!"id".equals(field.getName())) {
                columnList.add("\"" + field.getName() + "\"");
                parameterList.add(getValue(field, instance));
            }
        }
        String placeholders = String.join(",", Collections.nCopies(columnList.size(), "?"));
        executeUpdate("INSERT INTO " + tableName + " (" + String.join(",", columnList) + ") VALUES (" + placeholders + ")", parameterList, instance);
    }

    public void insert(List instanceList) {
        for (Object instance : instanceList) {
            insert(instance);
        }
    }

    private String whereSql(List<Field> fieldList, Object instance, List<Object> parameterList) {
        List<String> whereList = new ArrayList<>();
        for (Field field : fieldList) {
            whereList.add("\"" + field.getName() + "\" = ?");
            parameterList.add(getValue(field, instance));
        }
        return " WHERE " + String.join(" AND ", whereList);
    }

    /**根据id或唯一性约束更新,指定partColumn时只更新这些列*/
    public void update(Object instance) {
        Class<?> clazz = instance.getClass();
        String tableName = getTableName(clazz);
        List<Field> whereFieldList = UpdateType.UpdateByUniqueKey == updateType ? getUniqueKeyFieldList(clazz) : Collections.singletonList(getField(clazz, "id"));
        List<String> setList = new ArrayList<>();
        List<Object> parameterList = new ArrayList<>();
        for (Field field : getFieldList(clazz)) {
            if ("id".equals(field.getName()) || whereFieldList.contains(field)) {
                continue;
            }
            if (null != partColumns && !Arrays.asList(partColumns).contains(field.getName())) {
                continue;
            }
            setList.add("\"" + field.getName() + "\" = ?");
            parameterList.add(getValue(field, instance));
        }
        String where = whereSql(whereFieldList, instance, parameterList);
        executeUpdate("UPDATE " + tableName + " SET " + String.join(",", setList) + where, parameterList, null);
    }

    public void update(List instanceList) {
        for (Object instance : instanceList) {
            update(instance);
        }
    }

    /**根据唯一性约束(没有时为id)判断是否存在*/
    public boolean exist(Object instance) {
        String tableName = getTableName(instance.getClass());
        List<Object> parameterList = new ArrayList<>();
        String where = whereSql(getUniqueKeyFieldList(instance.getClass()), instance, parameterList);
        return !executeQuery("SELECT 1 FROM " + tableName + where, parameterList).isEmpty();
    }

    /**根据id删除*/
    public void delete(List instanceList) {
        for (Object instance : instanceList) {
            List<Object> parameterList = new ArrayList<>();
            String where = whereSql(Collections.singletonList(getField(instance.getClass(), "id")), instance, parameterList);
            executeUpdate("DELETE FROM " + getTableName(instance.getClass()) + where, parameterList, null);
        }
    }

    public void clear(Class clazz) {
        executeUpdate("DELETE FROM " + getTableName(clazz), new ArrayList<>(), null);
    }

    public <T> Condition<T> query(Class<T> clazz) {
        return new Condition<>(this, clazz);
    }

    /**按唯一性约束对比新旧列表,匹配到的新实例设置数据库中的id*/
    public <T> CompareInstanceListResult<T> compareInstanceList(List<T> newList, List<T> oldList) {
        CompareInstanceListResult<T> compareInstanceListResult = new CompareInstanceListResult<>();
        Map<List<Object>, T> oldMap = new LinkedHashMap<>();
        for (T instance : oldList) {
            oldMap.put(getUniqueKeyValueList(instance), instance);
        }
        for (T instance : newList) {
            T oldInstance = oldMap.remove(getUniqueKeyValueList(instance));
            if (null == oldInstance) {
                compareInstanceListResult.insertInstanceList.add(instance);
            } else {
                Field idField = getField(instance.getClass(), "id");
                setValue(idField, instance, getValue(idField, oldInstance));
                compareInstanceListResult.updateInstanceList.add(instance);
            }
        }
        compareInstanceListResult.deleteInstanceList.addAll(oldMap.values());
        return compareInstanceListResult;
    }

    private List<Object> getUniqueKeyValueList(Object instance) {
        List<Object> valueList = new ArrayList<>();
        for (Field field : getUniqueKeyFieldList(instance.getClass())) {
            valueList.add(getValue(field, instance));
        }
        return valueList;
    }

    /**开始记录当前线程执行的SQL语句*/
    public void startRecord() {
        recordThreadLocal.set(new ArrayList<>());
    }

    /**停止记录并返回记录的SQL语句,每行一条*/
    public String stopRecord() {
        List<String> sqlList = recordThreadLocal.get();
        recordThreadLocal.remove();
        return null == sqlList ? null : String.join("\n", sqlList);
    }
}
