/*
 * Stores every key upper-cased via toString on put and get, so lookups ignore letter case; null
 * keys throw.
 */
package sg.com.telbebex.irisdroid;

import java.util.HashMap;

public class CaseInsensitiveMap<K,V> extends HashMap<K,V> {

    @Override
    public V put(K key, V value) {
        return super.put((K) key.toString().toUpperCase(), value);
    }

    @Override
    public V get(Object key) {
        return super.get(key.toString().toUpperCase());
    }
}
