package cn.draratra.buyer.bean;

/**
 * A page visit reported to the statistics API.
 */
public class StatisticsData extends BaseModel {
	private static final long serialVersionUID = 1L;

	public String store_id;
	public String active_id;
	public String active_type;
	public String page_url;
	public String sources;
	public String device;
}
