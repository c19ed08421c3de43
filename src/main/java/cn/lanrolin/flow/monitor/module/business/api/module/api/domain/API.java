/*
 * Holds one documented endpoint: display fields labelled with AMSFieldLabel, plus transient links
 * to the reflective method, its controller and QDox source models used while the document is
 * built. Defaults apply until flows overwrite them: type "公共", requestMethod "POST", contentType
 * "/", and empty header, entity and parameter collections ready for appending.
 */
package cn.lanrolin.flow.monitor.module.business.api.module.api.domain;

import cn.lanrolin.ams.domain.annotation.AMSFieldLabel;
import cn.lanrolin.flow.monitor.module.business.api.module.apiController.domain.APIController;
import cn.lanrolin.flow.monitor.module.business.api.module.apiParameter.domain.APIParameter;

import com.alibaba.fastjson.JSONObject;
import com.thoughtworks.qdox.model.JavaClass;
import com.thoughtworks.qdox.model.JavaMethod;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * id comes from System.nanoTime(), so it is not a sequence; the transient modifier keeps method,
 * apiController, javaClass and javaMethod out of Java serialization and of serializers that honour
 * it.
 */
public class API {
	/**标识id*/
	@AMSFieldLabel("标识id")
	public long id = System.nanoTime();
	/**分类*/
	@AMSFieldLabel("类型")
	public String type = "公共";
	/**描述*/
	@AMSFieldLabel("描述")
	public String description;
	/**请求方式*/
	@AMSFieldLabel("请求方法")
	public String requestMethod = "POST";
	/**请求地址*/
	@AMSFieldLabel("请求地址")
	public String url;
	/**是否被废弃*/
	@AMSFieldLabel("是否被废弃")
	public boolean deprecated;
	/**请求头部*/
	@AMSFieldLabel("请求头部")
	public JSONObject headerMap = new JSONObject();
	/**请求类型*/
	@AMSFieldLabel("请求类型")
	public String contentType = "/";
	/**请求体*/
	@AMSFieldLabel("请求体")
	public String requestBody;
	/**响应体*/
	@AMSFieldLabel("响应体")
	public String responseBody;
	/**返回值类名*/
	@AMSFieldLabel("返回值类名")
	public String returnClassName;
	/**关联请求参数实体类*/
	@AMSFieldLabel("关联请求参数实体类")
	public Set<String> parameterEntityNameList = new HashSet<>();
	/**关联返回值实体类*/
	@AMSFieldLabel("关联返回值实体类")
	public Set<String> returnEntityNameList = new HashSet<>();
	/**参数列表*/
	@AMSFieldLabel("参数列表")
	public List<APIParameter> apiParameterList = new ArrayList<>();
	/**请求参数类型描述*/
	@AMSFieldLabel("请求参数实体类信息")
	public JSONObject parameterData = new JSONObject();
	/**返回参数实体类信息*/
	@AMSFieldLabel("返回参数实体类信息")
	public JSONObject returnData = new JSONObject();

	/**整体报文*/
	@AMSFieldLabel("整体报文")
	public String requestAndResponse;

	/**对应方法*/
	public transient Method method;
	/**所属控制器*/
	public transient APIController apiController;
	/**所属Java类源码信息*/
	public transient JavaClass javaClass;
	/**所属Java方法源码信息*/
	public transient JavaMethod javaMethod;
}
