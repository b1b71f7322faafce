package t3.utils;

import com.google.common.collect.ForwardingMap;

import java.util.Map;
import java.util.function.Function;

/**
 * A map over a backing map whose get creates, stores and returns the value of a missing key.
 */
public class DefaultingMap<K, V> extends ForwardingMap<K, V> {
    private final Map<K, V> backing;
    private final Function<? super K, ? extends V> factory;

    public DefaultingMap(Map<K, V> backing, Function<? super K, ? extends V> factory) {
        this.backing = backing;
        this.factory = factory;
    }

    @Override
    protected Map<K, V> delegate() {
        return backing;
    }

    @Override
    public V get(Object key) {
        return backing.computeIfAbsent((K) key, factory);
    }
}
