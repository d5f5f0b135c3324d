/*
 * Static helpers for the device settings pages. Failures reach a page through handleException,
 * which turns any throwable into a BusinessException message on the page's Handler. The device and
 * channel checks read ability names, status or share data, and return false for a null device or
 * channel; isNotificationUnsupported is the exception and returns true. The three delete dialogs
 * build their tick options with options and then go through showOptionsDialog. The menu helpers go
 * through showBottomMenu, which adds a cancel button to the caller's menus.
 */
package com.mm.android.devicemodule.devicemanager.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.lc.stl.exception.BusinessException;
import com.mm.android.business.ui.dialog.BottomMenuDialog;
import com.mm.android.business.ui.dialog.CommonMenu4Lc;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.views.VasProtectRemoveBottomDialog;
import com.mm.android.unifiedapimodule.entity.device.DHChannel;
import com.mm.android.unifiedapimodule.entity.device.DHDevice;

import java.util.ArrayList;
import java.util.List;

import app.host.UserSession;

/**
 * Helpers of the device settings pages: failures handed to a page's Handler, the ability checks
 * that decide which setting rows show, and the delete and menu dialogs.
 */
public class DeviceUtils {
    /** The Handler message of a failure: what 2, arg1 the error code, obj the BusinessException. */
    public static final int MSG_FAILED = 2;

    /** The choices of the delete dialogs, as the labels ticked. */
    public interface DeleteCallback {
        /**
         * Called only when the user presses delete, always with true and right after
         * onOptionsSelected; cancel calls nothing.
         */
        void onDeleteResult(boolean success);

        /**
         * The ticked labels in the order the options were built; the list is empty when nothing
         * was ticked or the dialog had no options.
         */
        void onOptionsSelected(List<String> selectOptions);
    }

    /** The labels ticked in a delete dialog, told once the user confirms. */
    public interface CheckCallback {
        /**
         * The list may be empty; cancelling the dialog calls nothing.
         */
        void onCheckResult(List<String> resultList);

        /** An option was ticked or cleared. */
        void onStateChanged(boolean isChecked);
    }

    /** The answer to the delete menus of the delete provider. */
    public interface OnDeleteDeviceClickListener {
        void onMenuItemsSelected(List<String> list);

        void onDeleteConfirmed(boolean isDeleteCloudData);
    }

    /**
     * Sends a failure to the handler: what 2, arg1 the error code, obj a BusinessException (other
     * throwables are wrapped with code 1 and their message). A null handler drops it.
     */
    public static void handleException(Throwable throwable, Handler handler) {
        if (handler == null) {
            return;
        }
        // A null throwable becomes code 1 with an empty message; a non-null throwable whose
        // message is null gets the text "null", since String.valueOf writes a null object that
        // way.
        BusinessException exception = throwable instanceof BusinessException
                ? (BusinessException) throwable
                : new BusinessException(1, throwable == null ? "" : String.valueOf(throwable.getMessage()));
        // obtainMessage(what, arg1, arg2, obj) takes a pooled Message and sendToTarget queues it
        // on the handler's own looper; arg2 is always 0.
        handler.obtainMessage(MSG_FAILED, exception.errorCode, 0, exception).sendToTarget();
    }

    /**
     * Only delegates to handleException.
     */
    public static void handleError(Throwable throwable, Handler handler) {
        handleException(throwable, handler);
    }

    /** Local mode: the app used without a cloud account (as a guest). */
    public static boolean isLocalMode() {
        // Reads the session's guest flag on every call, so the answer follows the current login
        // state.
        return UserSession.getInstance().isGuestMode();
    }

    public static boolean isLocalAccount() {
        // Gives the same result as isLocalMode.
        return isLocalMode();
    }

    /** The gray (trial) release; device names follow channel names only outside it. */
    public static boolean isGrayMode() {
        // Returns false in every case.
        return false;
    }

    /** The lite build hides the AP removal choices. */
    public static boolean isLiteVersion() {
        // Returns false in every case.
        return false;
    }

    public static boolean isDeviceOnline(DHDevice device) {
        // Any status other than "offline" (case ignored), a null status included, counts as
        // online; only a null device or that status gives false.
        return device != null && !"offline".equalsIgnoreCase(device.getStatus());
    }

    public static boolean isChannelEnabled(DHChannel channel) {
        // Same rule for a channel: only a null channel or the status "offline" gives false.
        return channel != null && !"offline".equalsIgnoreCase(channel.getStatus());
    }

    /** True when the device is its own and the function is granted, or shared with that function. */
    public static boolean hasFunction(DHDevice device, String function) {
        // Example: a shared device whose share functions hold only "talk" gives true for "talk"
        // and false for any other function.
        if (device == null) {
            return false;
        }
        // A device that is neither temporarily authorized nor shared gets every function.
        if (!device.isTempAuthOrShared()) {
            return true;
        }
        // A null list of share functions denies every function.
        return device.getShareFunctions() != null && device.getShareFunctions().contains(function);
    }

    public static boolean isFunctionEnabled(DHChannel channel, String function) {
        if (channel == null) {
            return false;
        }
        // Unlike hasFunction, this reads the channel's share status text: anything but "share"
        // (case ignored), a null status included, allows every function.
        if (!"share".equalsIgnoreCase(channel.getShareStatus())) {
            return true;
        }
        return channel.getShareFunctions() != null && channel.getShareFunctions().contains(function);
    }

    public static boolean isDoorLock(DHDevice device) {
        // Either the DoorLock ability or the BluetoothLock catalog is enough; the catalog compare
        // is case-sensitive.
        return device != null && (device.hasAbility("DoorLock") || "BluetoothLock".equals(device.getCatalog()));
    }

    public static boolean isLimitedDevice(DHDevice device) {
        return device != null && device.hasAbility("LimitedFunc");
    }

    public static boolean isOldDevice(DHDevice device) {
        // Compares the access type with the Easy4IP enum name, ignoring case; a null access type
        // gives false.
        return device != null && DHDevice.AccessType.Easy4IP.name().equalsIgnoreCase(device.getAccessType());
    }

    public static boolean isNotificationUnsupported(DHDevice device) {
        // The null rule is reversed here: with no device, notifications count as unsupported.
        return device == null || device.hasAbility("NoAlarmMsg");
    }

    public static boolean supportsVolume(DHDevice device) {
        // Either of the two ability names is enough, here and in hasAlarmSound.
        return device != null && (device.hasAbility("VolumeControl") || device.hasAbility("SoundVolume"));
    }

    public static boolean hasAlarmSound(DHDevice device) {
        return device != null && (device.hasAbility("AlarmSound") || device.hasAbility("AbAlarmSound"));
    }

    public static boolean hasAlertTone(DHChannel channel) {
        // Channel checks ask hasAbilityInDevice; the device checks above ask hasAbility.
        return channel != null && (channel.hasAbilityInDevice("AlarmSound") || channel.hasAbilityInDevice("CustomRing"));
    }

    public static boolean supportsAiDetection(DHChannel channel) {
        // Delegates to isAiCapable, so both names always give the same answer.
        return isAiCapable(channel);
    }

    public static boolean isAiCapable(DHChannel channel) {
        // Any one of AiHuman, AiCar or SMDH makes the channel count as AI capable.
        return channel != null && (channel.hasAbilityInDevice("AiHuman") || channel.hasAbilityInDevice("AiCar")
                || channel.hasAbilityInDevice("SMDH"));
    }

    public static boolean supportTls(DHChannel channel) {
        return channel != null && channel.hasAbilityInDevice("TLS");
    }

    public static boolean supportLoginMode(String deviceId) {
        // Only checks that an id is given: a null or empty id gives false, any other id gives
        // true.
        return !TextUtils.isEmpty(deviceId);
    }

    public static boolean supportTimeFormat(DHChannel channel) {
        return channel != null && channel.hasAbilityInDevice("TimeFormat");
    }

    public static boolean supportTimeZone(DHChannel channel) {
        // Either TimeZoneConfig or TimeZone is enough.
        return channel != null && (channel.hasAbilityInDevice("TimeZoneConfig") || channel.hasAbilityInDevice("TimeZone"));
    }

    public static boolean isRelateSupported(DHChannel channel) {
        return channel != null && channel.hasAbilityInDevice("VoiceReply");
    }

    public static boolean showFirstGroupDivider(DHChannel channel) {
        // The first divider shows whenever there is a channel.
        return channel != null;
    }

    public static boolean showSecondGroupDivider(DHChannel channel) {
        // The second divider shows when the time zone row or the time format row would show.
        return supportTimeZone(channel) || supportTimeFormat(channel);
    }

    public static boolean showThirdGroupDivider(DHChannel channel) {
        // The third divider follows the TLS row.
        return supportTls(channel);
    }

    /** Devices added as plain P2P devices are sent to the guide before their settings. */
    public static boolean needsDeviceGuide(DHDevice device) {
        // Returns false for every device.
        return false;
    }

    public static void openDeviceGuide(Activity activity, DHDevice device) {
    }

    public static boolean isNewPasswordSetting() {
        // Returns true in every case.
        return true;
    }

    /** A device that is not yet added to the account asks to be added. */
    public static boolean shouldShowPrompt(DHDevice device) {
        // True only for a device with a non-empty id whose channel list is null; an empty but
        // non-null list gives false.
        return device != null && TextUtils.isEmpty(device.getDeviceId()) == false && device.getChannels() == null;
    }

    public static boolean isCustomPeriodOnly() {
        // Returns false in every case, as does useTalkKeyEncoding below.
        return false;
    }

    public static boolean useChannelAuthority() {
        // Returns true in every case.
        return true;
    }

    public static boolean useTalkKeyEncoding() {
        return false;
    }

    /** The security mode of an AP, as shown: "0" none, other values unchanged. */
    public static String convert(String security) {
        return security == null ? "" : security;
    }

    /** The version text of an upgrade info string "version|description" (the part before "|"). */
    public static String parseUpgradeVersion(String upgradeInfo) {
        if (TextUtils.isEmpty(upgradeInfo)) {
            return "";
        }
        // Example: "2.1.0|fixes" gives "2.1.0"; text without "|" comes back whole, and "|fixes"
        // gives an empty string. Only the first "|" counts.
        int index = upgradeInfo.indexOf('|');
        return index >= 0 ? upgradeInfo.substring(0, index) : upgradeInfo;
    }

    public static String buildCloudStorageUrl(String deviceId, String channelId, String productId) {
        // String concatenation writes a null deviceId or channelId as "null"; only productId is
        // turned into an empty string when null. enter_from is always ###.
        return "lcims://cloudstorage?deviceId=" + deviceId + "&channelId=" + channelId
                + "&productId=" + (productId == null ? "" : productId) + "&enter_from=###";
    }

    /** Shows a bottom menu with a title, a message and the given buttons. */
    public static void showBottomMenu(int title, String message, int gravity, List<CommonMenu4Lc> menus,
                                      BottomMenuDialog dialog, FragmentActivity activity) {
        // Nothing shows without an activity to host the dialog or without a dialog.
        if (activity == null || dialog == null) {
            return;
        }
        // A cancel button always comes after the caller's menus, so callers pass only their own
        // actions.
        CommonMenu4Lc cancel = new CommonMenu4Lc();
        cancel.setStringId(R.string.common_cancel);
        // The copy takes the cancel button, so the caller's list stays as it was.
        ArrayList<CommonMenu4Lc> buttons = new ArrayList<>(menus);
        buttons.add(cancel);
        Bundle bundle = new Bundle();
        // Both -1 and 0 mean no title; any other value goes in under TITLE.
        if (title != -1 && title != 0) {
            bundle.putInt("TITLE", title);
        }
        if (!TextUtils.isEmpty(message)) {
            bundle.putString("MESSAGE", message);
            // The gravity is sent only along with a message, and -1 sends none.
            if (gravity != -1) {
                bundle.putInt("MESSAGE_GRAVITY", gravity);
            }
        }
        // putParcelableArrayList takes an ArrayList of Parcelables, so the buttons must be in this
        // ArrayList copy.
        bundle.putParcelableArrayList("BUTTON_KEY_LIST", buttons);
        dialog.setArguments(bundle);
        // The tag is the dialog's simple class name, so dialogs of one class share a tag.
        dialog.show(activity.getSupportFragmentManager(), dialog.getClass().getSimpleName());
    }

    public static void showMenuDialog(int title, String message, int gravity, List<CommonMenu4Lc> menus,
                                      BottomMenuDialog dialog, FragmentActivity activity) {
        // Same as showBottomMenu, as is showDeleteMenuDialog below.
        showBottomMenu(title, message, gravity, menus, dialog, activity);
    }

    public static void showDeleteMenuDialog(int title, String message, int gravity, List<CommonMenu4Lc> menus,
                                            BottomMenuDialog dialog, FragmentActivity activity) {
        showBottomMenu(title, message, gravity, menus, dialog, activity);
    }

    /** The delete sheet of a device with value-added services: a message and the options to tick. */
    public static void showVasDeleteDialog(int title, String message, int gravity, List<String> options,
                                           VasProtectRemoveBottomDialog dialog, FragmentActivity activity) {
        // Unlike showBottomMenu, every value is sent as given: no cancel button is added, and a
        // title or gravity of -1 is still put in the bundle.
        if (activity == null || dialog == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("TITLE", title);
        bundle.putString("MESSAGE", message);
        bundle.putInt("MESSAGE_GRAVITY", gravity);
        // putStringArrayList needs an ArrayList, hence the copy; a null options list throws here.
        bundle.putStringArrayList("OPTIONS", new ArrayList<>(options));
        dialog.setArguments(bundle);
        dialog.show(activity.getSupportFragmentManager(), dialog.getClass().getSimpleName());
    }

    /** Tells that the camera of the device is closed (privacy cover). */
    public static void showDeviceDialog(Activity activity, DHDevice device) {
        // A missing or finishing activity shows nothing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(R.string.device_manager_camera_closed_tip)
                .setPositiveButton(R.string.common_confirm, null)
                .show();
    }

    /** The plain delete confirmation; a channel with cloud records also offers to delete them. */
    public static void showDeleteDialog(DHDevice device, boolean isNvr, boolean online, boolean showAutoRenew,
                                        final DeleteCallback callback, FragmentActivity activity) {
        // The message is a fixed string. The cloud option shows for every device except an NVR,
        // and the auto renew option shows when showAutoRenew is set. Example: isNvr false and
        // showAutoRenew true give two options, cloud recordings first.
        showOptionsDialog(activity, activity == null ? null : activity.getString(R.string.device_manager_delete_device_no_use),
                options(activity, showAutoRenew, !isNvr), callback, null);
    }

    public static void showDeleteDialog(DHDevice device, boolean active, boolean isNvr, boolean showAutoRenew,
                                        boolean showCloud, CheckCallback callback, FragmentActivity activity, String message) {
        // Here showCloud alone decides the cloud option, and the answer goes to a CheckCallback
        // instead of a DeleteCallback.
        showOptionsDialog(activity, message, options(activity, showAutoRenew, showCloud), null, callback);
    }

    public static void showDeleteDialogWithWarning(DHDevice device, boolean online, boolean isNvr, boolean autoRenew,
                                                   boolean showAutoRenew, DeleteCallback callback,
                                                   FragmentActivity activity, String message) {
        // The options come from autoRenew and isNvr, and the answer goes to the DeleteCallback.
        showOptionsDialog(activity, message, options(activity, autoRenew, !isNvr), callback, null);
    }

    private static List<String> options(Activity activity, boolean autoRenew, boolean cloud) {
        List<String> list = new ArrayList<>();
        // With no activity the list is empty, and showOptionsDialog then returns as well.
        if (activity == null) {
            return list;
        }
        // Cloud comes before auto renew. The callbacks get these label texts back, so callers
        // compare the labels against the same strings.
        if (cloud) {
            list.add(activity.getString(R.string.common_share_device_delete_cloud_recordings));
        }
        if (autoRenew) {
            list.add(activity.getString(R.string.device_setting_delete_device_disable_auto_renew));
        }
        return list;
    }

    private static void showOptionsDialog(FragmentActivity activity, String message, final List<String> options,
                                          final DeleteCallback deleteCallback, final CheckCallback checkCallback) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // One flag per option, all false at the start; the tick listener writes these flags and
        // the delete button reads them through this shared final array.
        final boolean[] checked = new boolean[options.size()];
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(R.string.device_manager_is_delete_device);
        // With options the message is not set, and the tick list shows in its place.
        if (options.isEmpty()) {
            builder.setMessage(message);
        } else {
            builder.setMultiChoiceItems(options.toArray(new String[0]), checked, (d, which, isChecked) -> {
                // which is the option's index in options, so it matches the flag array.
                checked[which] = isChecked;
                if (checkCallback != null) {
                    checkCallback.onStateChanged(isChecked);
                }
            });
        }
        // Cancel has no listener, so neither callback hears of it.
        builder.setPositiveButton(R.string.common_delete, (d, w) -> {
            List<String> selected = new ArrayList<>();
            // Collects the ticked labels in option order. Example: options [cloud, renew] with
            // only renew ticked give [renew].
            for (int i = 0; i < options.size(); i++) {
                if (checked[i]) {
                    selected.add(options.get(i));
                }
            }
            // When both callbacks are given, the DeleteCallback hears first; onOptionsSelected
            // always comes before onDeleteResult(true).
            if (deleteCallback != null) {
                deleteCallback.onOptionsSelected(selected);
                deleteCallback.onDeleteResult(true);
            }
            if (checkCallback != null) {
                checkCallback.onCheckResult(selected);
            }
        }).setNegativeButton(R.string.common_cancel, null).show();
    }
}
