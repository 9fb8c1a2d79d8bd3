/*
 * Caches a list of classes per triple of classes in a map locked on itself; get returns null for a
 * triple never stored. Lookups borrow one shared key through getAndSet(null), so concurrent
 * lookups never mutate the same key.
 */
package app.cache;

import androidx.collection.ArrayMap;

import com.bumptech.glide.util.MultiClassKey;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class ClassListCache {
    private final AtomicReference<MultiClassKey> reusableKey = new AtomicReference<>();
    private final ArrayMap cache = new ArrayMap();

    public List<Class<?>> get(Class<?> dataClass, Class<?> opts, Class<?> iv) {
        List<Class<?>> classes;
        MultiClassKey key = this.reusableKey.getAndSet(null);
        if (key == null) {
            key = new MultiClassKey(dataClass, opts, iv);
        } else {
            key.set(dataClass, opts, iv);
        }
        synchronized (this.cache) {
            classes = (List<Class<?>>) this.cache.get(key);
        }
        this.reusableKey.set(key);
        return classes;
    }

    public void put(Class<?> dataClass, Class<?> opts, Class<?> iv, List<Class<?>> classes) {
        synchronized (this.cache) {
            // Each store needs a fresh key because the map keeps this object, while the key
            // borrowed in get is mutated by later lookups.
            this.cache.put(new MultiClassKey(dataClass, opts, iv), classes);
        }
    }
}
