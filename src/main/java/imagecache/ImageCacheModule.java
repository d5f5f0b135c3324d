/*
 * Glide library module that also holds one static key-to-image store, shared by the whole process
 * through putCache and removeCache. Values sit in a WeakHashMap, so an entry can disappear once
 * its key string is no longer strongly referenced elsewhere; removal clears the key from both
 * maps.
 */
package imagecache;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.LibraryGlideModule;

import imagedata.CachedImage;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

@GlideModule
public class ImageCacheModule extends LibraryGlideModule {
    private final static CacheStore store=new CacheStore();
    private static class CacheStore{
        private final Map<String, CachedImage> values = new WeakHashMap<>();
        private final Map<String, Long> expiries = new HashMap<>();
        void put(String key, CachedImage bitmap) {
            values.put(key, bitmap);
        }
        void remove(String key) {
            values.remove(key);
            expiries.remove(key);
        }
    }
    public static void putCache(String key, CachedImage value){
        store.put(key, value);
    }
    public static void removeCache(String key){
        store.remove(key);
    }
}
