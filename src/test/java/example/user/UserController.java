package example.user;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/** A sample controller with overloaded handlers, for the API document tests. */
@RestController
@RequestMapping("/user")
public class UserController {
    /**按名称查询用户*/
    @GetMapping("/getByName")
    public void get(@RequestParam String name) {
    }

    /**按编号查询用户*/
    @GetMapping("/getById")
    public void get(@RequestParam Long id) {
    }

    /**按编号和名称查询用户*/
    @GetMapping("/get")
    public void get(@RequestParam Long id, @RequestParam String name) {
    }
}
