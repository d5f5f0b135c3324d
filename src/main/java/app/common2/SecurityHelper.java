/*
 * Static helpers for the gesture and fingerprint login flow: MD5 hashing of a gesture password
 * into uppercase hex, checks read from PreferenceStore and UserManager, and resetting the gesture
 * error count. They also dispatch an action carrying a title and build and show a dialog whose
 * icon, texts and buttons depend on a string tag. The class keeps no state of its own; every
 * persistent value it reads or writes lives in those two singletons.
 */
package app.common2;

import mergers.MergerMarker;
import storage.PreferenceStore;
import app.user.UserManager;
import logging.AppLogger;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lc.lib.dispatch.util.ActionHelper;
import com.mm.android.usermodule.R;
import com.mm.android.usermodule.widget.CommonDialogFragment;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class SecurityHelper {

    /**
     * Returns "" for null or empty input, otherwise the uppercase MD5 hex of src. If MD5 is
     * unavailable it falls back to returning src unchanged, and the log line records only whether
     * hashing worked, never the value.
     */
    public static String encryptGesturePwd(@NonNull String src) {
        if (TextUtils.isEmpty(src)) {
            return "";
        }
        String srcMd5Pwd = null;
        try {
            srcMd5Pwd = md5Hex(src);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        AppLogger.logger.log("getGestureMD5Pwd - pwdMd5 computed: " + (srcMd5Pwd != null));
        return srcMd5Pwd != null ? srcMd5Pwd : src;
    }

    /**
     * Hashes the bytes of src in the platform default charset; the 16-byte digest becomes 32 hex
     * characters, uppercased at the end.
     */
    public static String md5Hex(String src) throws NoSuchAlgorithmException {
        MessageDigest md5 = MessageDigest.getInstance("md5");
        StringBuilder sb = new StringBuilder();
        for (byte b : md5.digest(src.getBytes())) {
            // Masking with 255 undoes Java's signed bytes, and single digits are zero-padded: byte
            // -1 gives "ff", byte 10 gives "a", which is written as "0a".
            String dStr = Integer.toHexString(b & 255);
            if (dStr.length() == 1) {
                sb.append("0");
            }
            sb.append(dStr);
        }
        return sb.toString().toUpperCase();
    }

    /**
     * Dispatches the action at path for the activity with a MergerMarker parameter holding only
     * the title, under the key "title".
     */
    public static void showActionWithTitle(Activity activity, String path, String title) {
        MergerMarker param = new MergerMarker();
        param.put("title", title);
        ActionHelper.doAction(activity, path, param);
    }

    /**
     * True only when the stored fpSwitchStatus is exactly "open" and the stored FingerprintAbility
     * flag is true.
     */
    public static boolean isFingerprintOpen(@NonNull Context context) {
        return PreferenceStore.getInstance().getString("fpSwitchStatus").equals("open") && PreferenceStore.getInstance().getBoolean("FingerprintAbility");
    }

    /**
     * Being logged in is judged solely by hasSavedToken, that is, by UserManager holding a
     * non-empty gesture password; null and empty both count as none.
     */
    public static boolean isLoggedIn() {
        return hasSavedToken();
    }

    public static boolean hasSavedToken() {
        return !TextUtils.isEmpty(UserManager.getInstance().getGesturePwd());
    }

    /**
     * Resets the gesture error count kept by UserManager to 0.
     */
    public static void clearFailedAttempts() {
        UserManager.getInstance().saveGestureErrCount(0);
    }

    /**
     * Builds the dialog arguments from tag and shows the dialog at once through the activity's
     * platform FragmentManager, returning the shown fragment so the caller can keep it.
     */
    public static CommonDialogFragment showFingerprintDialog(Activity activity, String tag) {
        CommonDialogFragment mAuthenticationDialogFragment = new CommonDialogFragment();
        Bundle bundle = new Bundle();
        // Flag always carries the tag, even for an unknown one; a null tag throws
        // NullPointerException at the switch, after this put.
        bundle.putString("Flag", tag);
        // Each known tag sets the same five keys, with icon 0 where no icon is wanted and "" for a
        // button given no text; for example, verifyFingerprint fills only the left button, with
        // common_cancel.
        switch (tag) {
            case "verifyFingerprint":
                bundle.putInt("commonIcon", R.drawable.user_module_touch_id_body_fingerprint);
                bundle.putString("commonTitle", activity.getString(R.string.ev_touch_id));
                bundle.putString("commonTips", activity.getString(R.string.plz_verify_touch_id));
                bundle.putString("commonLeftBtnText", activity.getString(R.string.common_cancel));
                bundle.putString("commonRightBtnText", "");
                break;
            case "showSettingAccountTip":
                bundle.putInt("commonIcon", 0);
                bundle.putString("commonTitle", activity.getString(R.string.ev_touch_id));
                bundle.putString("commonTips", activity.getString(R.string.goto_account_safety_setting_tip));
                bundle.putString("commonLeftBtnText", "");
                bundle.putString("commonRightBtnText", activity.getString(R.string.common_i_know));
                break;
            case "UP_TO_MAXIXUM_WRONG_TIMES":
                bundle.putInt("commonIcon", 0);
                bundle.putString("commonTitle", activity.getString(R.string.common_hint));
                bundle.putString("commonTips", activity.getString(R.string.wrong_times_up_to_maximum));
                bundle.putString("commonLeftBtnText", "");
                bundle.putString("commonRightBtnText", activity.getString(R.string.common_confirm));
                break;
            case "openFingerprint":
                bundle.putInt("commonIcon", 0);
                bundle.putString("commonTitle", activity.getResources().getString(R.string.ev_touch_id));
                bundle.putString("commonTips", activity.getResources().getString(R.string.touch_id_tip));
                bundle.putString("commonLeftBtnText", activity.getResources().getString(R.string.common_cancel));
                bundle.putString("commonRightBtnText", activity.getResources().getString(R.string.common_open));
                break;
            case "settingFingerprint":
                bundle.putInt("commonIcon", 0);
                bundle.putString("commonTitle", activity.getString(R.string.ev_touch_id));
                bundle.putString("commonTips", activity.getString(R.string.not_set_touch_id_open));
                bundle.putString("commonLeftBtnText", activity.getString(R.string.common_cancel));
                bundle.putString("commonRightBtnText", activity.getString(R.string.go_to_setting));
                break;
            case "tryAgain":
                bundle.putInt("commonIcon", R.drawable.user_module_touch_id_body_fingerprint);
                bundle.putString("commonTitle", activity.getString(R.string.mobile_common_retry));
                bundle.putString("commonTips", activity.getString(R.string.plz_verify_touch_id));
                bundle.putString("commonLeftBtnText", activity.getString(R.string.common_cancel));
                bundle.putString("commonRightBtnText", "");
                break;
            case "closeFingerprint":
                bundle.putInt("commonIcon", 0);
                bundle.putString("commonTitle", activity.getString(R.string.ev_touch_id));
                bundle.putString("commonTips", activity.getString(R.string.sure_to_close_fingerprint));
                bundle.putString("commonLeftBtnText", activity.getString(R.string.common_cancel));
                bundle.putString("commonRightBtnText", activity.getString(R.string.common_confirm));
                break;
            // Any other tag leaves only Flag in the bundle.
            default:
                break;
        }
        mAuthenticationDialogFragment.setArguments(bundle);
        // Shown under an empty fragment tag.
        mAuthenticationDialogFragment.show(activity.getFragmentManager(), "");
        return mAuthenticationDialogFragment;
    }
}
