package cn.draratra.buyer.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * Carries a map through an Intent or Bundle. The map and its values must be Serializable.
 */
public class SerializableMap implements Serializable {
	private static final long serialVersionUID = 1L;

	private Map map;

	public SerializableMap() {
	}

	public SerializableMap(Map map) {
		this.map = map;
	}

	public Map getMap() {
		return map;
	}

	public void setMap(Map map) {
		this.map = map;
	}

	/**
	 * Equal when both hold equal maps (or both none).
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof SerializableMap)) {
			return false;
		}
		Map other = ((SerializableMap) o).map;
		return map == null ? other == null : map.equals(other);
	}

	@Override
	public int hashCode() {
		return map == null ? 0 : map.hashCode();
	}
}
