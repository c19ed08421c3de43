/*
 * Public-field holder; itemList and parent both lead back to Order.
 */
package example.order.entity;

import java.util.List;

/**订单*/
public class Order {
    /**订单编号*/
    public Long id;
    public List<Item> itemList;
    /**上级订单,与自身同类型,模拟数据时跳过*/
    public Order parent;
}
