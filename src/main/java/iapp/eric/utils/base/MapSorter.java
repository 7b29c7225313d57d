/*
 * Copies a map into a new TreeMap ordered by ascending Long key; the input map is left unchanged.
 */
package iapp.eric.utils.base;

import java.util.Comparator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class MapSorter {
	public static Map sort(Map map) {
		Map mapVK = new TreeMap(new Comparator<Object>() {
			@Override
			public int compare(Object object1, Object object2) {
				Long key1 = (Long) object1;
				Long key2 = (Long) object2;
				return key1 == key2 || key1.longValue() == key2.longValue() ? 0 : key1 > key2 ? 1 : -1;
			}
		});
		// Keys must be Long and values String, or the casts throw ClassCastException.
		for (Long key : (Set<Long>) map.keySet()) {
			String value = (String) map.get(key);
			mapVK.put(key, value);
		}
		return mapVK;
	}
}
