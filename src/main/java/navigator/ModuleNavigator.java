package navigator;

import android.app.Activity;

import com.lc.lib.dispatch.util.ActionHelper;

/**
 * Opens the account pages that live in the "Mine" module (fingerprint login switch-off, decode
 * settings), through the app's module action as the account security page does for its other rows.
 */
public final class ModuleNavigator {

    private static final String MINE_MODULE = "ims://common/startModule?&moduleKey=Mine&moduleName=%s&debug=false&unpack=true";

    private ModuleNavigator() {
    }

    /** The Mine module's page of that name. */
    public static void openModule(Activity activity, String moduleName) {
        ActionHelper.execute(activity, String.format(MINE_MODULE, moduleName));
    }

    /** The page that asks for the finger while fingerprint login is being turned on. */
    public static void openDecodeSettings(Activity activity) {
        openModule(activity, "FINGERPRINT_VERIFY");
    }
}
