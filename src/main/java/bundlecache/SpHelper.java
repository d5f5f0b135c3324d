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
}
