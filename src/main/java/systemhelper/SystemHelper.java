package systemhelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.lc.device.model.BasicDeviceInfo;

import app.home.HomeDeviceRepository;
import app.host.UserSession;
import storage.PreferenceStore;

/**
 * 主页的系统处理：刷新单个设备，以及登出、会话过期后回到登录页。
 */
public final class SystemHelper {
    private SystemHelper() {
    }

    /** 让设备列表刷新这台设备：从云端重新取回首页仓库（其卡片随 DEVICE_CHANGED 重画）。 */
    public static void refreshDevice(BasicDeviceInfo deviceInfo) {
        HomeDeviceRepository.INSTANCE.getHomeDeviceByIdAsync(deviceInfo.getProductId(), deviceInfo.getDeviceId(), null);
    }

    /** 已登出：结束当前页面，打开登录页；clearAccount 为 true 时连账号一起清掉。 */
    public static void handleLogout(Activity activity, boolean clearAccount) {
        if (UserSession.get().isLoggedIn()) {
            UserSession.get().logout(null);
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("clearAccount", clearAccount);
        UserSession.get().startLogin(activity, bundle);
        activity.finish();
    }

    /** 会话过期：重新登录。 */
    public static void relogin(Activity activity) {
        UserSession.get().startLogin(activity, new Bundle());
        activity.finish();
    }

    /** The phone's maker, model and Android release. */
    public static String getDeviceInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }

    /** Before a launch from the IMS tool: the app's window counts as not in front until a page shows. */
    public static void resetState() {
        PreferenceStore.getInstance().putBoolean("app_visible", false);
    }

    /**
     * The IMS tool launched the app: its launcher page opens afresh; when the tool changed the
     * environment, the account of the old one is logged out first.
     */
    public static void startTool(Activity activity, boolean environmentChanged) {
        if (environmentChanged && UserSession.get().isLoggedIn()) {
            UserSession.get().logout(null);
        }
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
        }
        activity.finish();
    }

    /** Keeps whether the app's window is in front. */
    public static void setAppFlag(Context context, boolean visible) {
        PreferenceStore.getInstance(context).putBoolean("app_visible", visible);
    }
}
