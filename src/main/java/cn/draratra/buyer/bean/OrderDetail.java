package cn.draratra.buyer.bean;

import java.util.List;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * An order with its goods and what is needed to pay it.
 */
public class OrderDetail extends BaseModel {
	private static final long serialVersionUID = 1L;

	public Order order;
	public List<Product> orders_goods;
	public OrderCommitResp pay;
	public List<PayOrder.Payagent> pay_agents;

	/**
	 * Reads the "data" object of a whole {"code","msg","data":{...}} reply; null when unparsable.
	 */
	public static OrderDetail parse(String json) {
		try {
			HttpResult<OrderDetail> result = new Gson().fromJson(json,
					new TypeToken<HttpResult<OrderDetail>>() {
					}.getType());
			return result == null ? null : result.getData();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
