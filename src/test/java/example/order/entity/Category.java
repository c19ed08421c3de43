/*
 * Plain public-field holder; children nests the same type to any depth.
 */
package example.order.entity;

import java.util.List;

/**分类,子分类与自身同类型*/
public class Category {
    public String name;
    public List<Category> children;
}
