package cn.draratra.buyer.view.wheelview;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds the data of a two-level picker: first-level names (the map's keys, in the map's order)
 * and the second-level names under each.
 */
public class AreaDataUtil {
	private Map<String, List<String>> cityMap;

	public void setCityMap(Map<String, List<String>> cityMap) {
		this.cityMap = cityMap;
	}

	public ArrayList<String> getProvinces() {
		ArrayList<String> provinces = new ArrayList<String>();
		if (cityMap != null) {
			provinces.addAll(cityMap.keySet());
		}
		return provinces;
	}

	/**
	 * An unknown name, or one without values, gives an empty list.
	 */
	public ArrayList<String> getCities(String province) {
		ArrayList<String> cities = new ArrayList<String>();
		if (cityMap != null && cityMap.get(province) != null) {
			cities.addAll(cityMap.get(province));
		}
		return cities;
	}
}
