package cn.draratra.buyer.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One delivery day with its time slots, and the slot the user picked.
 */
public class DeliveryTime extends BaseModel {
	private static final long serialVersionUID = 1L;

	public int date_id;
	/** The day as shown, e.g. "明天". */
	public String desc;
	/** The date, e.g. "2016-05-01". */
	public String date;
	/** Slots as {start, end}, e.g. {"9:00", "10:00"}. */
	public List<String[]> time;
	/** Index of the chosen slot in time. */
	public int timeselected;

	public int getDate_id() {
		return date_id;
	}

	public void setDate_id(int date_id) {
		this.date_id = date_id;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setTime(List<String[]> time) {
		this.time = time;
	}

	public void setTimeselected(int timeselected) {
		this.timeselected = timeselected;
	}

	/**
	 * The slots as "start-end" texts.
	 */
	public List<String> getTimesString() {
		List<String> list = new ArrayList<String>();
		if (time != null) {
			for (String[] slot : time) {
				list.add(slot[0] + "-" + slot[1]);
			}
		}
		return list;
	}

	public String getStartTime() {
		return time == null || timeselected >= time.size() ? "" : time.get(timeselected)[0];
	}

	public String getEndTime() {
		return time == null || timeselected >= time.size() ? "" : time.get(timeselected)[1];
	}

	/**
	 * The chosen slot as "start-end".
	 */
	public String getTotalDesc() {
		return getStartTime() + "-" + getEndTime();
	}
}
