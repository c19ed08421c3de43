// Stand-in for outside code: QuickDAO's update types, written from this project's callers.
package cn.lanrolin.quickdao.domain.database.dml;

/**更新方式*/
public enum UpdateType {
    /**根据id更新*/
    UpdateById,
    /**根据唯一性约束更新*/
    UpdateByUniqueKey
}
