/*
 * Caches load paths per data, resource and transcode class triple in a map locked on itself,
 * borrowing one shared lookup key as ClassListCache does. A stored null becomes a shared sentinel
 * path, so get can tell a triple stored with no path (sentinel, checked by isEmptyResult) from a
 * triple never stored (null).
 */
package app.cache;

import androidx.collection.ArrayMap;

import com.bumptech.glide.load.engine.DecodePath;
import com.bumptech.glide.load.engine.LoadPath;
import com.bumptech.glide.load.resource.transcode.UnitTranscoder;
import com.bumptech.glide.util.MultiClassKey;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

public class LoadPathCache {
    /**
     * The sentinel uses Object for every class and holds one decode path with no decoders; it is
     * only a marker, shared by every instance.
     */
    private static final LoadPath<Object, Object, Object> EMPTY_LOAD_PATH = new LoadPath<>(Object.class, Object.class, Object.class, Collections.singletonList(new DecodePath(Object.class, Object.class, Object.class, Collections.emptyList(), new UnitTranscoder(), null)), null);
    private final ArrayMap cache = new ArrayMap();
    private final AtomicReference<MultiClassKey> reusableKey = new AtomicReference<>();

    private MultiClassKey acquireKey(Class<?> dataClass, Class<?> resourceClass, Class<?> transcodeClass) {
        MultiClassKey key = this.reusableKey.getAndSet(null);
        if (key == null) {
            key = new MultiClassKey();
        }
        key.set(dataClass, resourceClass, transcodeClass);
        return key;
    }

    public <Data, TResource, Transcode> LoadPath<Data, TResource, Transcode> get(Class<Data> dataClass, Class<TResource> resourceClass, Class<Transcode> transcodeClass) {
        LoadPath<Data, TResource, Transcode> result;
        MultiClassKey key = acquireKey(dataClass, resourceClass, transcodeClass);
        synchronized (this.cache) {
            result = (LoadPath) this.cache.get(key);
        }
        // Putting the key back after the read lets the next lookup skip an allocation; if another
        // thread put one back meanwhile, one of the two is simply dropped.
        this.reusableKey.set(key);
        return result;
    }

    public boolean isEmptyResult(LoadPath<?, ?, ?> o) {
        return EMPTY_LOAD_PATH.equals(o);
    }

    public void put(Class<?> dataClass, Class<?> resourceClass, Class<?> transcodeClass, LoadPath<?, ?, ?> result) {
        synchronized (this.cache) {
            this.cache.put(new MultiClassKey(dataClass, resourceClass, transcodeClass), result == null ? EMPTY_LOAD_PATH : result);
        }
    }
}
