// Stand-in for outside code: QuickDAO's query condition, written from this project's callers; every value is a parameter.
package cn.lanrolin.quickdao.domain.database.dql.condition;

import cn.lanrolin.quickdao.domain.DAO;
import cn.lanrolin.quickdao.domain.database.dql.response.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**查询条件*/
public class Condition<T> {
    private DAO dao;
    private Class<T> clazz;
    private List<String> columnList = new ArrayList<>();
    private List<String> whereList = new ArrayList<>();
    private List<Object> parameterList = new ArrayList<>();
    private boolean distinct;
    private Integer offset;
    private Integer count;
    private Map<String, Class> columnTypeMap = new HashMap<>();

    public Condition(DAO dao, Class<T> clazz) {
        this.dao = dao;
        this.clazz = clazz;
    }

    public Condition<T> addQuery(String field, Object value) {
        whereList.add("\"" + field + "\" = ?");
        parameterList.add(value);
        return this;
    }

    public Condition<T> addLikeQuery(String field, String pattern) {
        whereList.add("\"" + field + "\" LIKE ?");
        parameterList.add(pattern);
        return this;
    }

    public Condition<T> addColumn(String field) {
        columnList.add("\"" + field + "\"");
        return this;
    }

    public Condition<T> addColumnAs(String field, String alias) {
        columnList.add("\"" + field + "\" AS \"" + alias + "\"");
        return this;
    }

    public Condition<T> distinct() {
        distinct = true;
        return this;
    }

    public Condition<T> limit(int offset, int count) {
        this.offset = offset;
        this.count = count;
        return this;
    }

    /**查询结果中该列转换为指定类型*/
    public Condition<T> setColumnTypeMap(String column, Class type) {
        columnTypeMap.put(column, type);
        return this;
    }

    public Response<T> execute() {
        StringBuilder sqlBuilder = new StringBuilder("SELECT ");
        if (distinct) {
            sqlBuilder.append("DISTINCT ");
        }
        sqlBuilder.append(columnList.isEmpty() ? "*" : String.join(",", columnList));
        sqlBuilder.append(" FROM ").append(dao.getTableName(clazz));
        List<Object> queryParameterList = new ArrayList<>(parameterList);
        if (!whereList.isEmpty()) {
            sqlBuilder.append(" WHERE ").append(String.join(" AND ", whereList));
        }
        if (null != count) {
            sqlBuilder.append(" LIMIT ? OFFSET ?");
            queryParameterList.add(count);
            queryParameterList.add(offset);
        }
        List<Map<String, Object>> rowList = dao.executeQuery(sqlBuilder.toString(), queryParameterList);
        for (Map<String, Object> row : rowList) {
            for (Map.Entry<String, Class> entry : columnTypeMap.entrySet()) {
                row.computeIfPresent(entry.getKey(), (key, value) -> Response.convert(value, entry.getValue()));
            }
        }
        return new Response<>(clazz, rowList);
    }
}
