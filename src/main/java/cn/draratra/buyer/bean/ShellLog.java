package cn.draratra.buyer.bean;

import java.util.Date;
import java.util.List;

import cn.draratra.buyer.util.TimeUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * One change of the user's shells.
 */
public class ShellLog extends BaseModel {
	private static final long serialVersionUID = 1L;

	public String desc;
	/** The change, e.g. "+5". */
	public String value;
	/** Seconds since 1970. */
	public long update_time;

	public String getUpdateTime() {
		return TimeUtils.formatDate(new Date(update_time * 1000L), TimeUtils.DATETIME_DASH_FORMAT);
	}

	/**
	 * Reads the "data" list of a whole {"code","msg","data":[...]} reply; null when unparsable.
	 */
	public static List<ShellLog> parse(String json) {
		try {
			HttpResult<List<ShellLog>> result = new Gson().fromJson(json,
					new TypeToken<HttpResult<List<ShellLog>>>() {
					}.getType());
			return result == null ? null : result.getData();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
