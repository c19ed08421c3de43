// Stand-in for outside code: QuickDAO's list comparison result, written from this project's callers.
package cn.lanrolin.quickdao.domain.database.dml;

import java.util.ArrayList;
import java.util.List;

/**新旧列表按唯一性约束对比的结果*/
public class CompareInstanceListResult<T> {
    /**需要新增的实例*/
    public List<T> insertInstanceList = new ArrayList<>();
    /**需要更新的实例(已设置数据库中的id)*/
    public List<T> updateInstanceList = new ArrayList<>();
    /**需要删除的实例(数据库中已有)*/
    public List<T> deleteInstanceList = new ArrayList<>();
}
