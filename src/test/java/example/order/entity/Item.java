package example.order.entity;

/**订单项*/
public class Item {
    public String sku;
}
