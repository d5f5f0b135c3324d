/*
 * Wraps SharedPreferences files by name, one cached wrapper per name, the default file being
 * lc_preferences. Every read and write fetches the preferences through AppContextHolder's context,
 * and every write goes through apply(). Objects and lists are written as Gson JSON strings by
 * putObject and read back by the getObject overloads, which give a default or null when nothing
 * parses. The many static factories and getters are aliases of getByName, getInstance and a few
 * core readers.
 */
package storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import appcontext.AppContextHolder;

/**
 * Key-value store over SharedPreferences. The default store is shared by the whole app; named
 * stores are kept apart. Objects and lists are kept as Gson JSON.
 */
public class PreferenceStore {
    private static final String DEFAULT_NAME = "lc_preferences";
    /**
     * Touched only inside the synchronized getByName, so two threads asking for one name get the
     * same wrapper.
     */
    private static final Map<String, PreferenceStore> STORES = new HashMap<>();
    private static final Gson GSON = new Gson();

    private final String name;

    private PreferenceStore(String name) {
        this.name = name;
    }

    /**
     * Creates the wrapper on first request and returns that same object afterwards; it holds only
     * the name, so no file is opened here.
     */
    public static synchronized PreferenceStore getByName(String name) {
        PreferenceStore store = STORES.get(name);
        if (store == null) {
            store = new PreferenceStore(name);
            STORES.put(name, store);
        }
        return store;
    }

    public static PreferenceStore getInstance() {
        return getByName(DEFAULT_NAME);
    }

    /**
     * The Context is ignored here and in every other Context overload; each returns the default
     * store.
     */
    public static PreferenceStore getInstance(Context context) {
        return getInstance();
    }

    /**
     * This and the String overloads below (getPreferences, of, getStore, named, withId) all
     * resolve to getByName.
     */
    public static PreferenceStore getInstance(String name) {
        return getByName(name);
    }

    public static PreferenceStore getPreferences(Context context) {
        return getInstance();
    }

    public static PreferenceStore getPreferences(String name) {
        return getByName(name);
    }

    public static PreferenceStore getPreferences() {
        return getInstance();
    }

    public static PreferenceStore getDefault() {
        return getInstance();
    }

    public static PreferenceStore get() {
        return getInstance();
    }

    public static PreferenceStore get(Context context) {
        return getInstance();
    }

    public static PreferenceStore instance() {
        return getInstance();
    }

    public static PreferenceStore shared() {
        return getInstance();
    }

    public static PreferenceStore of(Context context) {
        return getInstance();
    }

    public static PreferenceStore of(String name) {
        return getByName(name);
    }

    public static PreferenceStore from(Context context) {
        return getInstance();
    }

    public static PreferenceStore with(Context context) {
        return getInstance();
    }

    public static PreferenceStore getStore(Context context) {
        return getInstance();
    }

    public static PreferenceStore getStore(String name) {
        return getByName(name);
    }

    public static PreferenceStore named(String name) {
        return getByName(name);
    }

    public static PreferenceStore withId(String name) {
        return getByName(name);
    }

    /**
     * Removes a key from the default store.
     */
    public static void remove(String key) {
        // Static, so it edits the default file; removeKey does the same on a named store.
        getInstance().prefs().edit().remove(key).apply();
    }

    /** The key of a device's own value in the store. */
    public static String getDeviceKey(String deviceId, String productId) {
        // Product comes before device: getDeviceKey("D1", "P1") gives "device_P1_D1".
        return joinKey("device", productId, deviceId);
    }

    public static String joinKey(String... parts) {
        return TextUtils.join("_", parts);
    }

    private SharedPreferences prefs() {
        // AppContextHolder must already hold a context before any read or write.
        return AppContextHolder.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public boolean contains(String key) {
        return prefs().contains(key);
    }

    public void clear() {
        prefs().edit().clear().apply();
    }

    public void removeKey(String key) {
        prefs().edit().remove(key).apply();
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public boolean getFlag(String key) {
        return getBoolean(key, false);
    }

    public boolean isTrue(String key) {
        return getBoolean(key, false);
    }

    /**
     * A flag never written reads as set.
     */
    public boolean isFlagSet(String key) {
        // getFlag and isTrue read a missing key as false instead.
        return getBoolean(key, true);
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public String getString(String key) {
        // A missing key gives an empty string here and in the other one-argument string readers;
        // the two-argument form with null tells missing from empty.
        return getString(key, "");
    }

    public String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    public String getStringValue(String key) {
        return getString(key, "");
    }

    public String readString(String key) {
        return getString(key, "");
    }

    public String getValue(String key) {
        return getString(key, "");
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public void putValue(String key, String value) {
        putString(key, value);
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int def) {
        return prefs().getInt(key, def);
    }

    public void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public long getLong(String key) {
        return getLong(key, 0L);
    }

    public long getLong(String key, long def) {
        return prefs().getLong(key, def);
    }

    public void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public float getFloat(String key) {
        return getFloat(key, 0f);
    }

    public float getFloat(String key, float def) {
        return prefs().getFloat(key, def);
    }

    public void putFloat(String key, float value) {
        prefs().edit().putFloat(key, value).apply();
    }

    /**
     * Stores the value under its own type: booleans, numbers and strings as such, anything else
     * as JSON.
     */
    public void put(String key, Object value) {
        // Double, Short and Byte match no branch and are stored as JSON text, e.g. 1.5d as the
        // string "1.5", so they must be read back through getObject, not getFloat.
        if (value instanceof Boolean) {
            putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            putLong(key, (Long) value);
        } else if (value instanceof Float) {
            putFloat(key, (Float) value);
        } else if (value instanceof String) {
            putString(key, (String) value);
        } else {
            // A null value also lands here, and putObject then removes the key.
            putObject(key, value);
        }
    }

    public void putObject(String key, Object value) {
        if (value == null) {
            removeKey(key);
        } else {
            putString(key, GSON.toJson(value));
        }
    }

    /**
     * Reads JSON back as the default value's class; the default is returned when nothing is
     * stored or the JSON does not parse.
     */
    @SuppressWarnings("unchecked")
    public <T> T getObject(String key, T def) {
        String json = getString(key, null);
        // Without a default there is no class to parse into, so the default, null included, comes
        // back as is.
        if (TextUtils.isEmpty(json) || def == null) {
            return def;
        }
        try {
            // The default's runtime class is the target, so for a generic default such as a list
            // Gson fills in its own default types (maps, doubles) rather than the declared element
            // type.
            T value = (T) GSON.fromJson(json, def.getClass());
            return value != null ? value : def;
        } catch (Exception e) {
            return def;
        }
    }

    public <T> T getObject(String key, Type type) {
        String json = getString(key, null);
        // Missing or empty text gives null, as does JSON that fails to parse.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    public <T> T getObject(String key, Class<T> clazz) {
        return getObject(key, (Type) clazz);
    }

    public <T> T getObject(String key, Object def, Class<T> clazz) {
        T value = getObject(key, (Type) clazz);
        // The default is used only when nothing parsed and it is an instance of clazz; a String
        // default for Integer.class still gives null.
        if (value == null && clazz.isInstance(def)) {
            return clazz.cast(def);
        }
        return value;
    }

    public void putList(String key, List<?> list) {
        putObject(key, list);
    }

    public List<String> getList(String key) {
        // Null, not an empty list, when the key is absent or does not parse.
        List<String> list = getObject(key, new TypeToken<ArrayList<String>>() {
        }.getType());
        return list;
    }

    public <T> List<T> getList(String key, Class<T> clazz) {
        // Builds the ArrayList-of-clazz type at runtime so Gson fills the list with clazz objects.
        return getObject(key, TypeToken.getParameterized(ArrayList.class, clazz).getType());
    }

    /**
     * The time a cover image was last refreshed, kept under its URL.
     */
    public long getCoverTime(String url) {
        // The URL itself is the key, in the same file as every other key; 0 means never recorded.
        return getLong(url, 0L);
    }

    public long getTime(String url) {
        return getCoverTime(url);
    }

    public long getKey(String url) {
        return getCoverTime(url);
    }

    public long getPicTime(String url) {
        return getCoverTime(url);
    }

    public void setSnapTime(String url, long time) {
        // Writes the value that getCoverTime and its aliases read for the same URL.
        putLong(url, time);
    }

    // live lock fragment
    public boolean readBoolean(String key) {
        return getBoolean(key, false);
    }
}
