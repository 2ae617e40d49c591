/*
 * Looks a key up by deferring to getWithDefault for DefaultValueMap. Otherwise it throws
 * NoSuchElementException when the key is absent, but returns a stored null.
 */
@file:JvmName("MapUtils")

package unnamed

import java.util.NoSuchElementException

@Suppress("UNCHECKED_CAST")
fun <K, V> getValue(
    map: Map<K, V>,
    key: K
): V {
    if (map is DefaultValueMap<*, *>) return (map as DefaultValueMap<K, V>).getWithDefault(key)
    val value = map[key]
    if (value == null && !map.containsKey(key)) {
        throw NoSuchElementException("Key $key is missing in the map.")
    }
    return value as V
}
