/*
 * Keeps a forward and a reverse hash map in step under the instance lock.
 */
package cn.evledex.android.library.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 一个值只对应一个键：同一个值放到新键下时，旧键随之移除。
 */
public class SingleKVMap<K, V> {

	private final Map<K, V> values = new HashMap<K, V>();
	private final Map<V, K> keys = new HashMap<V, K>();

	public synchronized void put(K key, V value) {
		K oldKey = keys.remove(value);
		if (oldKey != null) {
			values.remove(oldKey);
		}
		// Replacing a key's value must also drop the old value's reverse entry: after put(a, x),
		// put(a, y) leaves only y pointing back to a.
		V oldValue = values.put(key, value);
		if (oldValue != null) {
			keys.remove(oldValue);
		}
		keys.put(value, key);
	}

	public synchronized V get(K key) {
		return values.get(key);
	}

	public synchronized void removeValue(V value) {
		K key = keys.remove(value);
		if (key != null) {
			values.remove(key);
		}
	}
}
