package bundlecache;

import android.content.Context;

/**
 * The bundle settings kept on the phone (per bundle switches such as its unpack mode).
 */
public final class SpHelper {
    private static final String NAME = "rn_bundle_settings";

    private SpHelper() {
    }

    public static boolean getBoolean(String key, boolean def, Context context) {
        return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE).getBoolean(key, def);
    }

    // live preview plugin
    private Context appContext;

    /** The same settings, held for one context (the live page keeps its one-time guide flags here). */
    public static SpHelper getInstance(Context context) {
        SpHelper helper = new SpHelper();
        helper.appContext = context.getApplicationContext();
        return helper;
    }

    public boolean getBoolean(String key, boolean def) {
        return getBoolean(key, def, appContext);
    }

    public void putBoolean(String key, boolean value) {
        appContext.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
