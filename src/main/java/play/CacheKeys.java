package play;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.config2.ServerSettings;
import util.AuthUtils;

/**
 * The video encryption page's helpers: the password as the cloud keeps it (signed with the user
 * name and the device), and opening a page with extras.
 */
public class CacheKeys {

    public static String encryptPassword(String password, String deviceId) {
        return AuthUtils.signHmac(ServerSettings.getInstance().getUserName(), password, deviceId);
    }

    public static void goToActivity(Activity activity, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(activity, cls);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
}
