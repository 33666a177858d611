/*
 * Carries the fields needed to start a WeChat payment and builds them from a JSON string with
 * Gson. Parse errors are logged and turned into a null result instead of an exception.
 */
package cn.draratra.buyer.bean;

import cn.draratra.buyer.util.log.LogUtil;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

/**
 * 微信支付信息
 */
public class WxPayInfo extends BaseModel {

	
	public String appurl;
	public String partnerid;
	public String prepayid;
	/**
	 * The JSON key is "package", which is a Java keyword, so the field uses another name and is
	 * mapped back to that key.
	 */
	@SerializedName("package")
	public String packageVal;
	public String noncestr;
	public long timestamp;
	public String sign;
	public String appid;
	
	@Override
	public String toString() {
		return "WxPayInfo [packageVal=" + packageVal + ", timeStamp="
				+ timestamp + ", sign=" + sign
				+ ", partnerid=" + partnerid + ", appid=" + appid
				+ ", prepayid=" + prepayid + ", noncestr=" + noncestr + "]";
	}

	public static WxPayInfo fromJson(String json) {
		WxPayInfo wxpayinfo = null;
		try {
			Gson gson = new Gson();
			java.lang.reflect.Type t = new TypeToken<WxPayInfo>() {
			}.getType();
			wxpayinfo = gson.fromJson(json, t);
		} catch (Exception e) {
			LogUtil.error("fromJson", "fromJson error");
		}
		return wxpayinfo;
	}
}
