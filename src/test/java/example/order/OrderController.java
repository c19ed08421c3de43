/*
 * Spring REST controller under /order. GET /order/get binds orderId and name from query parameters
 * and token from a request header, and POST /order/save binds an Order from the request body.
 * Neither handler does any work.
 */
package example.order;

import example.order.entity.Order;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/** A sample controller for the API document tests. */
@RestController
@RequestMapping("/order")
public class OrderController {
    /**查询订单*/
    @GetMapping("/get")
    public Order get(@RequestParam Long orderId, @RequestHeader("token") String token, @RequestParam("name") String name) {
        // Always returns null, so every call gets an empty response body.
        return null;
    }

    /**保存订单*/
    @PostMapping("save")
    public void save(@RequestBody Order order) {
    }
}
