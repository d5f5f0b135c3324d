package storage;

import com.alibaba.fastjson.TypeReference;

/**
 * The app's local settings cache (debug switches, push id, cached configs), kept in the default
 * preference store.
 */
public final class LocalCache {

    private LocalCache() {
    }

    private static PreferenceStore store() {
        return PreferenceStore.getInstance();
    }

    /**
     * Stores the value under its own type: booleans, numbers and strings as such, anything else as
     * JSON.
     */
    public static void save(String key, Object value) {
        store().put(key, value);
    }

    public static boolean isSet(String key) {
        return store().contains(key);
    }

    public static boolean getBoolean(String key, boolean def) {
        return store().getBoolean(key, def);
    }

    public static void putBoolean(String key, boolean value) {
        store().putBoolean(key, value);
    }

    public static String getString(String key) {
        return store().getString(key, null);
    }

    public static void putString(String key, String value) {
        store().putString(key, value);
    }

    /** The language file kept for a bundle (by its hash and language), or null. */
    public static String getLanguagePath(String key) {
        return getString("rn_language_path_" + key);
    }

    public static long getLong(String key, long def) {
        return store().getLong(key, def);
    }

    public static void putLong(String key, long value) {
        store().putLong(key, value);
    }

    public static void putObject(String key, Object value) {
        store().putObject(key, value);
    }

    public static <T> T getObject(String key, TypeReference<T> type) {
        return store().getObject(key, type.getType());
    }

    public static <T> T getObject(String key, java.lang.reflect.Type type) {
        return store().getObject(key, type);
    }
}
