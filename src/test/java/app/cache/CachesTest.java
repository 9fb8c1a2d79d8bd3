/*
 * Checks that the two caches keyed by an ordered triple of classes return exactly what was stored
 * for that triple. For the load-path cache, storing null keeps a distinct "no path" placeholder
 * that isEmptyResult recognises, while a triple never stored returns null.
 */
package app.cache;

import static org.junit.Assert.*;

import com.bumptech.glide.load.engine.DecodePath;
import com.bumptech.glide.load.engine.LoadPath;
import com.bumptech.glide.load.resource.transcode.UnitTranscoder;

import org.junit.Test;

import java.util.Collections;
import java.util.List;

public class CachesTest {
    @Test
    public void loadPathCacheKeepsPathsAndNoPathPerTriple() {
        LoadPathCache cache = new LoadPathCache();
        LoadPath<String, Integer, Long> path = new LoadPath<>(String.class, Integer.class, Long.class,
                Collections.singletonList(new DecodePath<>(String.class, Integer.class, Long.class,
                        Collections.emptyList(), new UnitTranscoder(), null)), null);
        cache.put(String.class, Integer.class, Long.class, path);
        // A null put is not the same as no entry: the lookup at 26 gets a non-null object back,
        // and only isEmptyResult marks it as "no path".
        cache.put(Integer.class, String.class, Long.class, null);
        // Lookups alternate so the reused key is rewritten between them.
        assertSame(path, cache.get(String.class, Integer.class, Long.class));
        LoadPath<Integer, String, Long> none = cache.get(Integer.class, String.class, Long.class);
        assertNotNull(none);
        assertTrue(cache.isEmptyResult(none));
        assertFalse(cache.isEmptyResult(path));
        assertSame(path, cache.get(String.class, Integer.class, Long.class));
        // Key order counts: this triple swaps the last two classes of the first put and was never
        // stored, so it yields plain null rather than the placeholder.
        assertNull(cache.get(String.class, Long.class, Integer.class));
    }

    @Test
    public void classListCacheKeepsListsPerTriple() {
        ClassListCache cache = new ClassListCache();
        List<Class<?>> classes = Collections.singletonList(Object.class);
        cache.put(String.class, Integer.class, Long.class, classes);
        assertSame(classes, cache.get(String.class, Integer.class, Long.class));
        // Swapping the first two classes gives a different key, so the lookup misses even though
        // the same three classes were stored.
        assertNull(cache.get(Integer.class, String.class, Long.class));
        assertSame(classes, cache.get(String.class, Integer.class, Long.class));
    }
}
