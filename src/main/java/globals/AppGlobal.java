package globals;

import android.util.Log;

/**
 * App-wide helpers shared by the base classes.
 */
public final class AppGlobal {
    public static final GlobalBase globalBase = new GlobalBase();

    private AppGlobal() {
    }

    public static class GlobalBase {
        public void log(String msg) {
            Log.d("GlobalBase", msg);
        }
    }
}
