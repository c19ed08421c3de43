// Stand-in for outside code: QuickDAO's builder, written from this project's callers; the work is handed to JDBC.
package cn.lanrolin.quickdao;

import cn.lanrolin.quickdao.domain.DAO;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.sql.DataSource;

/**数据库操作对象构建器*/
public class QuickDAO {
    private DataSource dataSource;
    /**包名 -> 表名前缀*/
    private Map<String, String> packageNameMap = new LinkedHashMap<>();

    public static QuickDAO newInstance() {
        return new QuickDAO();
    }

    public QuickDAO dataSource(DataSource dataSource) {
        this.dataSource = dataSource;
        return this;
    }

    public QuickDAO packageName(String packageName, String tablePrefix) {
        packageNameMap.put(packageName, tablePrefix);
        return this;
    }

    public DAO build() {
        return new DAO(dataSource, packageNameMap);
    }
}
