/*
 * Exercises the API document page and the flows behind it, with a fresh example context for each
 * test. Setup points QuickAPIOption at the example.order controllers and entities and at the test
 * source tree. Tests change these settings before the page is opened and expect the changes to
 * show in the result. The remaining tests run single flows through flowMonitorQuickFlow to check
 * generated sample values, the mock upload file, and the mock response that writes to disk.
 */
package example.order;

import cn.lanrolin.ams.domain.block.list.clazz.ClazzListBlockOption;
import cn.lanrolin.ams.domain.block.router.RouterBlockBuilder;
import cn.lanrolin.ams.domain.option.QuickAMSListener;
import cn.lanrolin.flow.monitor.domain.FlowMonitorOption;
import cn.lanrolin.flow.monitor.domain.api.QuickAPIListener;
import cn.lanrolin.flow.monitor.domain.api.QuickAPIOption;
import cn.lanrolin.flow.monitor.module.business.api.aware.APIClazzListBlockAware;
import cn.lanrolin.flow.monitor.module.business.api.domain.APIEntity;
import cn.lanrolin.flow.monitor.module.business.api.domain.APIField;
import cn.lanrolin.flow.monitor.module.business.api.flow.common.GetFieldValueObjectFlow;
import cn.lanrolin.flow.monitor.module.business.api.module.api.domain.API;
import cn.lanrolin.flow.monitor.module.business.api.module.apiController.domain.APIController;
import cn.lanrolin.flow.monitor.module.business.api.module.apiParameter.domain.APIParameter;
import cn.lanrolin.flow.monitor.module.common.flow.MockHttpServletResponseCommonFlow;
import cn.lanrolin.flow.monitor.module.common.flow.MockMultipartFileCommonFlow;
import cn.lanrolin.quickflow.QuickFlow;
import cn.lanrolin.quickflow.domain.FlowContext;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import example.FlowMonitorExample;
import example.order.entity.Category;
import example.order.entity.Item;
import example.order.entity.Order;
import example.order.entity.Page;
import example.user.UserController;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.web.multipart.MultipartFile;

import static org.junit.Assert.*;

public class ApiDocumentTest {
    private AnnotationConfigApplicationContext applicationContext;
    private QuickAPIOption quickAPIOption;
    private QuickFlow quickFlow;

    @Before
    public void start() {
        applicationContext = new AnnotationConfigApplicationContext(FlowMonitorExample.class);
        quickAPIOption = applicationContext.getBean(QuickAPIOption.class);
        quickAPIOption.controllerPackageNameList.add("example.order");
        quickAPIOption.entityPackageNameList.add("example.order.entity");
        // Built from the working directory, so the test expects to be run from the project root.
        quickAPIOption.sourceJavaProjectPath = System.getProperty("user.dir") + "/src/test/java";
        // This flow instance is used by mock() and the two file tests.
        quickFlow = applicationContext.getBean(FlowMonitorOption.class).flowMonitorQuickFlow;
    }

    @After
    public void stop() {
        applicationContext.close();
    }

    @Test
    public void apiPageDocumentsEveryMappedMethod() throws Exception {
        List<String> heardList = new ArrayList<>();
        // The listener records every callback in arrival order, so the final assertions can check
        // which callbacks fired and in what sequence.
        quickAPIOption.quickAPIListener = new QuickAPIListener() {
            public void handleAPIController(APIController apiController) {
                heardList.add(apiController.className);
            }

            public void handleAPI(API api) {
                heardList.add(api.url);
            }

            public void handleAPIParameter(APIParameter apiParameter) {
                heardList.add(apiParameter.name + ":" + apiParameter.position + ":" + apiParameter.required);
            }

            public void handleAPIEntity(APIEntity apiEntity) {
                heardList.add(apiEntity.simpleName + ":" + apiEntity.description);
            }

            public void handleAPIField(APIField apiField) {
                heardList.add(apiField.apiEntity.simpleName + "." + apiField.name + ":" + apiField.description);
            }
        };
        // Adding example.item brings in ItemController, whose package has no label, so its APIs
        // fall under the type "其他".
        quickAPIOption.controllerPackageNameList.add("example.item");
        RouterBlockBuilder routerBlockBuilder = new RouterBlockBuilder();
        applicationContext.getBean(QuickAMSListener.class).addRouterBlockArray(routerBlockBuilder);
        // The API group is found by its path rather than its position among the groups.
        RouterBlockBuilder apiChildren = routerBlockBuilder.childrenList.stream().filter(children -> "/api".equals(children.path)).findFirst().get();
        ClazzListBlockOption blockOption = (ClazzListBlockOption) apiChildren.blockList.get(0).blockOption();
        assertEquals(API.class, blockOption.clazz);
        // There are four APIs: order get and save, item saveList, and category tree. The tree API
        // is later found by URL instead of by index.
        assertEquals(4, blockOption.list.size());

        API getAPI = (API) blockOption.list.get(0);
        // Query parameters are appended to the path with empty values, in declaration order.
        assertEquals("/order/get?orderId=&name=", getAPI.url);
        assertEquals("GET", getAPI.requestMethod);
        assertEquals("查询订单", getAPI.description);
        assertEquals("订单管理", getAPI.type);
        assertEquals("", getAPI.headerMap.getString("token"));
        assertEquals(2, getAPI.apiParameterList.size());
        // A newline in the body shows that the sample response is pretty-printed JSON.
        assertTrue(getAPI.responseBody.contains("\n"));
        JSONObject item = JSON.parseObject(getAPI.responseBody).getJSONArray("itemList").getJSONObject(0);
        assertEquals("string", item.getString("sku"));
        // Item's back-reference "order" is left out of the nested sample, so Order → Item → Order
        // does not repeat.
        assertFalse(item.containsKey("order"));
        // The returned entity names include the Item nested in Order's item list, not only the
        // declared return type.
        assertEquals(new HashSet<>(Arrays.asList(Order.class.getName(), Item.class.getName())), getAPI.returnEntityNameList);

        API saveAPI = (API) blockOption.list.get(1);
        assertEquals("/order/save", saveAPI.url);
        assertEquals("POST", saveAPI.requestMethod);
        assertEquals("application/json", saveAPI.contentType);
        // The request body is a generated Order sample whose Long id is filled with 1, the same
        // value mock() produces for Long fields.
        assertEquals(1L, JSON.parseObject(saveAPI.requestBody).getLongValue("id"));
        // Parameter entities are gathered the same way as return entities, so an Order body yields
        // both Order and Item.
        assertEquals(saveAPI.parameterEntityNameList, getAPI.returnEntityNameList);
        // A void handler leaves the response body null.
        assertNull(saveAPI.responseBody);

        API saveListAPI = (API) blockOption.list.get(2);
        assertEquals("/item/saveList", saveListAPI.url);
        assertEquals("其他", saveListAPI.type);
        // A List<Item> body yields Item and, through Item's order field, Order as well.
        assertEquals(getAPI.returnEntityNameList, saveListAPI.parameterEntityNameList);
        API treeAPI = (API) blockOption.list.stream().filter(api -> "/category/tree".equals(((API) api).url)).findFirst().get();
        // Category refers to itself. The generated sample stops at one level: "children" holds a
        // single empty object and "name" the placeholder "string".
        assertEquals("{\"children\":[{}],\"name\":\"string\"}", JSON.parseArray(treeAPI.responseBody).getJSONObject(0).toJSONString());
        assertEquals(Collections.singleton(Category.class.getName()), treeAPI.returnEntityNameList);

        // Both controllers are reported first. After that, each API's URL is followed by its
        // parameters, each given as name:position:required.
        assertEquals(Arrays.asList("example.order.OrderController", "example.item.ItemController", "/order/get?orderId=&name=", "orderId:query:true", "name:query:true", "/order/save", "order:body:true", "/item/saveList", "itemList:body:true"), heardList.subList(0, 9));
        // A field without a description shows up as the text "null" through string concatenation.
        assertTrue(heardList.containsAll(Arrays.asList("Order:订单", "Item:订单项", "Order.id:订单编号", "Item.sku:null", "Item.order:所属订单,与订单互相引用")));
        assertEquals(20, heardList.size());
    }

    @Test
    public void overloadedHandlersTakeTheirOwnParameterNamesAndDescriptions() throws Exception {
        // A single controller class is added directly instead of a package, and its handlers
        // overload the same method name.
        quickAPIOption.controllerClassList.add(UserController.class);
        // The page is built through its own aware bean, without going through the menu.
        ClazzListBlockOption blockOption = (ClazzListBlockOption) applicationContext.getBean(APIClazzListBlockAware.class).blockOption();
        Map<String, String> descriptionMap = new HashMap<>();
        for (Object api : blockOption.list) {
            descriptionMap.put(((API) api).url, ((API) api).description);
        }
        assertEquals("按名称查询用户", descriptionMap.get("/user/getByName?name="));
        assertEquals("按编号查询用户", descriptionMap.get("/user/getById?id="));
        assertEquals("按编号和名称查询用户", descriptionMap.get("/user/get?id=&name="));
    }

    @Test
    public void packageNameWithoutDotIsRefused() {
        // "entity" has no dot, so building the page fails with a message that names the rejected
        // package.
        quickAPIOption.entityPackageNameList.add("entity");
        try {
            applicationContext.getBean(APIClazzListBlockAware.class).blockOption();
            fail();
        } catch (Exception e) {
            assertEquals("实体类包名格式不合法!实体类包名:entity", e.getMessage());
        }
    }

    /**
     * Runs GetFieldValueObjectFlow for a type name, with the option object in the context, and
     * returns the sample object the flow leaves under "returnObject".
     */
    private Object mock(String fieldTypeName) {
        return quickFlow.startFlow(new GetFieldValueObjectFlow())
                .putData("fieldTypeName", fieldTypeName)
                .putInstanceData(quickAPIOption)
                .execute()
                .getData("returnObject");
    }

    @Test
    public void mockDataForEveryKindOfType() {
        assertEquals(1, mock("int"));
        // Array types produce three elements.
        assertEquals(3, ((String[]) mock("java.lang.String[]")).length);
        assertTrue(mock("java.time.LocalDate") instanceof LocalDate);
        assertEquals("value", ((JSONObject) mock("com.alibaba.fastjson.JSONObject")).getString("key"));
        // Generic arguments are read from the type name, so Set<Integer> becomes a one-element set
        // holding 1.
        assertEquals(Collections.singleton(1), mock("java.util.Set<java.lang.Integer>"));
        // Nested generics resolve recursively: Map<String, List<Long>> becomes {"string": [1L]}.
        assertEquals(Collections.singletonMap("string", Collections.singletonList(1L)), mock("java.util.Map<java.lang.String, java.util.List<java.lang.Long>>"));
        Order order = (Order) mock("example.order.entity.Order");
        assertEquals(Long.valueOf(1), order.id);
        assertEquals("string", order.itemList.get(0).sku);
        // Fields that would lead back into Order, either Item.order or Order.parent of the same
        // type, stay null, so generation ends.
        assertNull(order.itemList.get(0).order);
        assertNull(order.parent);
        // A generic entity is filled too: Page<Order> gets total 1.
        assertEquals(Long.valueOf(1), ((Page) mock("example.order.entity.Page<example.order.entity.Order>")).total);
        // Types the generator gives no sample for, such as Method and plain Object, produce null.
        assertNull(mock("java.lang.reflect.Method"));
        assertNull(mock("java.lang.Object"));
    }

    @Test
    public void mockMultipartFileReadsTheTestResource() throws Exception {
        // "sample.txt" is read as a test resource whose content is the five bytes "hello".
        FlowContext flowContext = quickFlow.startFlow(new MockMultipartFileCommonFlow()).putData("mockFilePath", "sample.txt").execute();
        MultipartFile multipartFile = flowContext.checkInstanceData(MultipartFile.class);
        assertEquals("file", multipartFile.getName());
        assertEquals("sample.txt", multipartFile.getOriginalFilename());
        assertEquals("hello", new String(multipartFile.getBytes(), "utf-8"));
        assertEquals(5, multipartFile.getSize());
        // The input stream starts at the first byte of the content.
        assertEquals('h', multipartFile.getInputStream().read());
    }

    @Test
    public void mockResponseWritesFlushedBytesToTheFile() throws Exception {
        // Two rounds are run. Without a header, the file name comes from mockFilePath. With an RFC
        // 5987 filename* header, the percent-decoded name "a b.txt" is used instead, in the same
        // folder.
        for (String header : Arrays.asList(null, "attachment;filename*=utf-8''a%20b.txt")) {
            FlowContext flowContext = quickFlow.startFlow(new MockHttpServletResponseCommonFlow()).putData("mockFilePath", "test/out.txt").execute();
            HttpServletResponse httpServletResponse = flowContext.checkInstanceData(HttpServletResponse.class);
            if (null != header) {
                httpServletResponse.setHeader("Content-Disposition", header);
            }
            ServletOutputStream servletOutputStream = httpServletResponse.getOutputStream();
            // Writing from offset 1 with length 5 drops the leading "x", which checks that offset
            // and length are honoured.
            servletOutputStream.write("xhello".getBytes("utf-8"), 1, 5);
            servletOutputStream.flush();
            // Output lands under target/flowMonitor/ followed by the folder part of mockFilePath.
            File file = new File(System.getProperty("user.dir") + "/target/flowMonitor/test/" + (null == header ? "out.txt" : "a b.txt"));
            assertEquals("hello", new String(Files.readAllBytes(file.toPath()), "utf-8"));
            // Deleting the file keeps a leftover from this round from passing a later one.
            file.delete();
        }
    }
}
