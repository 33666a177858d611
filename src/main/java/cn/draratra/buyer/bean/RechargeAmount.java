package cn.draratra.buyer.bean;

import java.util.List;

import com.google.gson.Gson;

/**
 * The amounts a wallet can be recharged with and the payment agents for it.
 */
public class RechargeAmount extends BaseModel {
	private static final long serialVersionUID = 1L;

	/** Amounts in yuan, e.g. "50". */
	public List<String> amounts;
	public List<PayOrder.Payagent> pay_agents;

	public String[] getAmountStrings() {
		return amounts == null ? new String[0] : amounts.toArray(new String[amounts.size()]);
	}

	/**
	 * Reads the "result" text of a reply; null when unparsable.
	 */
	public static RechargeAmount fromJson(String json) {
		try {
			return new Gson().fromJson(json, RechargeAmount.class);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
