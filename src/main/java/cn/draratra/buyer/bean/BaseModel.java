package cn.draratra.buyer.bean;

import java.io.Serializable;

import com.google.gson.Gson;

/**
 * Common base of the beans: Serializable, so they travel in Intents and Settings, and written as
 * JSON for the "json" column of the local tables.
 */
public class BaseModel implements Serializable {
	private static final long serialVersionUID = 1L;

	public String toJson() {
		return new Gson().toJson(this);
	}
}
