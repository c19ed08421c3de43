/*
 * Public-field holder with no behaviour, linking a SKU to its order.
 */
package example.order.entity;

/**订单项*/
public class Item {
    public String sku;
    /**所属订单,与订单互相引用*/
    public Order order;
}
