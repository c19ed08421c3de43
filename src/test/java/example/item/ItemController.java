package example.item;

import example.order.entity.Category;
import example.order.entity.Item;

import java.util.List;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

/** A sample controller in a package with no label, for the API document tests. */
@RestController
public class ItemController {
    /**批量保存订单项*/
    @PostMapping("/item/saveList")
    public void saveList(@RequestBody List<Item> itemList) {
    }

    /**分类树*/
    @GetMapping("/category/tree")
    public List<Category> tree() {
        return null;
    }
}
