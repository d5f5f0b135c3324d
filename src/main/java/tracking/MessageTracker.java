/*
 * Static helpers that alarm-message pages and push handling call, with no state of their own. Each
 * one either starts a page, writes one line to the push-message log MessageKeys.pushMsg, or reads
 * a value from a channel, the app's resources or the signed-in account.
 */
package tracking;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lc.device.model.BasicChannelInfo;

import com.mm.android.messagemodule.ui.mvp.view.AlarmMessageActivity;
import com.mm.android.messagemodule.ui.mvp.view.AlarmMessageFragment;

import app.message.MessageKeys;
import app.momo.MomoHelper;
import appcontext.AppContextHolder;

/**
 * 消息推送点开后的去处与记录：设备（通道）的报警消息页、网页，报警消息被打开与删除等操作的记录；
 * 报警消息页的类型筛选与类型图标。
 */
public final class MessageTracker {
    private MessageTracker() {
    }

    /**
     * The page is started from the app-wide context rather than an activity, and Android then
     * requires FLAG_ACTIVITY_NEW_TASK; the child id travels under the source-id key.
     */
    public static void gotoDeviceMessages(String productId, String deviceId, String childId) {
        Intent intent = new Intent(AppContextHolder.getContext(), AlarmMessageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(AlarmMessageFragment.KEY_PRODUCT_ID, productId);
        intent.putExtra(AlarmMessageFragment.KEY_DEVICE_ID, deviceId);
        intent.putExtra(AlarmMessageFragment.KEY_SOURCE_ID, childId);
        AppContextHolder.getContext().startActivity(intent);
    }

    public static void openUrl(Activity activity, String url, Bundle bundle) {
        MomoHelper.instance.openAction(activity, url, bundle);
    }

    public static void onAlarmMessageOpened(Context context) {
        MessageKeys.pushMsg.log("alarm message opened");
    }

    /** 记一次消息操作（如删除设备消息） */
    public static void track(String event, String deviceId, String childId, String name, String page) {
        // For example, track("delete", "D1", "0", "Cam", "list") logs "delete list Cam: D1/0".
        MessageKeys.pushMsg.log(event + " " + page + " " + name + ": " + deviceId + "/" + childId);
    }

    /** 记一次消息页的刷新（页面数据上报） */
    public static void track(Activity activity) {
        // Only the activity's simple class name is logged, not its package.
        MessageKeys.pushMsg.log("page refreshed " + activity.getClass().getSimpleName());
    }

    /** 有能力集（refs）的通道，其报警可按类型筛选（类型按能力集向云端查询） */
    public static boolean supportsTypeFilter(BasicChannelInfo channel) {
        // A null channel, or refs that are null or empty, gives false.
        return channel != null && !TextUtils.isEmpty(channel.getRefs());
    }

    /** 按名字查应用里的图片资源，没有为 0 */
    public static int getDrawableId(String name, String packageName, Context context) {
        // The package name chooses whose resources are searched, so a name that only another
        // package defines still resolves to 0.
        return context.getResources().getIdentifier(name, "drawable", packageName);
    }

    /** 消息按家庭显示时的当前家庭：账号的当前家庭 */
    public static family.FamilyInfo getCurrentFamily() {
        return app.host.AccountManager.getInstance().getCurrentFamily();
    }
}
