/*
 * Generic holder pairing a total count with one page of rows.
 */
package example.order.entity;

import java.util.List;

/**分页*/
public class Page<T> {
    /**总数*/
    public Long total;
    public List<T> rows;
}
