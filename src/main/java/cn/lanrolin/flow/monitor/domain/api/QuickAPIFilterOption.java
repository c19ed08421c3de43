package cn.lanrolin.flow.monitor.domain.api;

/**数据过滤*/
public interface QuickAPIFilterOption{
    /**判断类是否为控制器*/
    boolean isController(Class clazz);

    /**
     * 获取类的模拟值
     * @param clazz 类
     * @return 返回模拟值
     * */
    String mockData(Class clazz);
}
