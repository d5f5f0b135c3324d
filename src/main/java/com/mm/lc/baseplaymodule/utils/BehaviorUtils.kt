/*
 * Gathers the play pages' shared behaviour in one stateless object: showing, retargeting, erroring
 * and closing the single password input dialog, hashing device passwords, building settings
 * extras, mapping pan-tilt directions and storing play preferences. Every dialog method finds the
 * dialog through the fragment manager under ENCRYPT_DIALOG_TAG, so the dialog itself carries the
 * shared state: which window it serves (winId) and whether it asks for a device password
 * (setSupportTcm). A typical flow is showPasswordDialog when a stream needs a password,
 * showPasswordError when the password is rejected, and dismissPasswordDialog or onPlayBegin once
 * the window plays. Most public methods are aliases that forward to one of these core methods.
 * Preference methods all read and write one private SharedPreferences file.
 */
package com.mm.lc.baseplaymodule.utils

import android.app.Activity
import android.content.Context
import android.util.Base64
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.fragment.app.FragmentActivity
import appcontext.AppContextHolder
import com.media.lcmediauicomponent.entity.Direction
import com.media.lcmediauicomponent.entity.PtzReqParams
import com.mm.lc.baseplaymodule.dialog.VideoEncryptInputDialog
import com.mm.lc.baseplaymodule.R
import java.security.MessageDigest

/**
 * 播放页公共行为：设备密码 / 视频加密密码输入框的显示、报错与关闭，设备密码的编码，播放偏好的存取
 */
object BehaviorUtils {

    /** 输入框在 Activity 中的 tag，同一页面只有一个 */
    const val ENCRYPT_DIALOG_TAG = "VideoEncryptInputDialog"

    /** TCM 设备（取流用设备密码鉴权）的 signKey 后缀 */
    const val TCM_SIGN_SUFFIX = "\$tcm"

    /**
     * Name of the SharedPreferences file behind every preference method below; changing it makes
     * previously saved definitions and zoom values unreachable.
     */
    private const val PREFS = "media_play_behavior"

    /** 双目云图：多目通道且支持云存储时，消息录像查询同时查云图片 */
    @JvmStatic
    fun isSupportDualCloud(channel: app.media.MediaChannel?): Boolean =
        channel?.channelSet?.isMultiCamera == true && channel.channelRefSet.hasCloudStorageSupport()

    /** isSupportDualCloud, as the professional message page asks whether to query the cloud pictures. */
    @JvmStatic
    fun isBehaviorRecordSupported(channel: app.media.MediaChannel?): Boolean = isSupportDualCloud(channel)

    /** 事件抓图设备：通道有事件抓图（eventSnapStrategy）权益 */
    @JvmStatic
    fun isSnapDevice(channel: app.media.MediaChannel?): Boolean = channel?.eventSnapStrategy != null

    /** 增值服务操作只对自己的设备开放：分享来的设备不行 */
    @JvmStatic
    fun supportsBehavior(channel: app.media.MediaChannel?): Boolean = channel != null && !channel.isSharedDevice

    /** 上报用的网络类型名：2g/3g/4g/5g/wifi/unknown，null 或其他为 notreachable */
    @JvmStatic
    fun getNetworkTypeName(networkType: com.lc.stl.util.NetworkUtil.NetworkType?): String = when (networkType) {
        // Each known network type maps to a fixed lowercase report name; the else branch covers
        // null and any other type as "notreachable".
        com.lc.stl.util.NetworkUtil.NetworkType.NETWORK_2G -> "2g"
        com.lc.stl.util.NetworkUtil.NetworkType.NETWORK_3G -> "3g"
        com.lc.stl.util.NetworkUtil.NetworkType.NETWORK_4G -> "4g"
        com.lc.stl.util.NetworkUtil.NetworkType.NETWORK_5G -> "5g"
        com.lc.stl.util.NetworkUtil.NetworkType.NETWORK_WIFI -> "wifi"
        com.lc.stl.util.NetworkUtil.NetworkType.NETWORK_UNKNOWN -> "unknown"
        else -> "notreachable"
    }

    // ---------- 密码输入框 ----------

    /**
     * 显示密码输入框。isTcm 为 true 时输入的是设备密码（RTSP 鉴权），否则是视频加密密码。
     * 已显示时只更新窗口号。
     */
    @JvmStatic
    @JvmOverloads
    fun showPasswordDialog(
        activity: Activity?,
        listener: VideoEncryptInputDialog.PasswordInputListener,
        winIndex: Int,
        isTcm: Boolean,
        isRtspAuthFailed: Boolean = false,
        errorCode: String? = null
    ) {
        // A null activity or one that is not a FragmentActivity returns silently, because the
        // dialog needs a support fragment manager.
        val fa = activity as? FragmentActivity ?: return
        // No dialog is shown over an activity that is finishing.
        if (fa.isFinishing) return
        // Only one dialog exists per page: when one is already attached, the call just points it
        // at the new window, keeping the listener, title and tip it was created with.
        val shown = findPasswordDialog(fa)
        if (shown != null && shown.isAdded) {
            shown.winId = winIndex
            return
        }
        // Either flag selects the device password texts; with both false the video encryption
        // texts are used. For example isTcm=false, isRtspAuthFailed=true gives the device password
        // title and RTSP tip.
        val title = if (isTcm || isRtspAuthFailed) R.string.device_manager_device_password else R.string.mobile_common_custom_video_encryption
        val tip = if (isTcm || isRtspAuthFailed) R.string.play_module_dev_rtsp_auth_password_content else R.string.mobile_common_input_video_password_tip
        // The two flags are merged into one, so the dialog is told it is in device-password mode
        // whenever either was set.
        showPasswordDialog(fa, listener, winIndex, title, tip, isTcm || isRtspAuthFailed)
    }

    /**
     * Same as the flag overload above; kept so callers can pass every argument by position.
     */
    @JvmStatic
    fun showVideoEncryptDialog(activity: Activity?, listener: VideoEncryptInputDialog.PasswordInputListener, winIndex: Int,
                               isTcm: Boolean, isRtspAuthFailed: Boolean, errorCode: String?) =
        showPasswordDialog(activity, listener, winIndex, isTcm, isRtspAuthFailed, errorCode)

    /** An input box with its own title and tip (the remote unlock's verification). */
    @JvmStatic
    fun showPasswordDialog(activity: Activity?, listener: VideoEncryptInputDialog.PasswordInputListener, winIndex: Int,
                           @StringRes titleRes: Int, @StringRes tipRes: Int, isTcm: Boolean) {
        // Unlike the flag overload, this one does not look for an existing dialog, so it creates
        // and shows a new one on every call.
        val fa = activity as? FragmentActivity ?: return
        if (fa.isFinishing) return
        val dialog = VideoEncryptInputDialog(listener, titleRes, tipRes, winIndex)
        // The mode is set before show so the dialog has it when it is first laid out.
        dialog.setSupportTcm(isTcm)
        // Showing under ENCRYPT_DIALOG_TAG is what lets findPasswordDialog and every update and
        // dismiss method locate this dialog later.
        dialog.show(fa.supportFragmentManager, ENCRYPT_DIALOG_TAG)
    }

    /**
     * Closes the loading indicator of the activity through the shared loading helper.
     */
    @JvmStatic
    fun dismissLoading(activity: Activity?) = loading.LoadingDialogHelper.dismiss(activity)

    /**
     * Sends the user operation event for the channel to the analytics tracker, with the main and
     * sub operation types as given.
     */
    @JvmStatic
    fun reportOperation(channel: app.media.MediaChannel?, userOperateType: String, subOperateType: String) =
        analytics.AnalyticsTracker.track(channel, userOperateType, subOperateType)

    /** The same operation event, under the name the professional playback page and the record page's bus call it. */
    @JvmStatic
    fun reportBehavior(channel: app.media.MediaChannel?, userOperateType: String, subOperateType: String) =
        reportOperation(channel, userOperateType, subOperateType)

    /** Asks again in the input box already shown (a wrong password): only its window changes. */
    @JvmStatic
    fun showPasswordDialog(activity: Activity?, winIndex: Int, isTcm: Boolean, isRtspAuthFailed: Boolean) {
        // Only the window id of a found dialog changes; with no dialog present the call does
        // nothing.
        findPasswordDialog(activity)?.winId = winIndex
    }

    /**
     * Forwards to showPasswordDialog with the same flags; isRtspAuthFailed defaults to false.
     */
    @JvmStatic
    @JvmOverloads
    fun showEncryptDialog(activity: Activity?, listener: VideoEncryptInputDialog.PasswordInputListener, winIndex: Int,
                          isTcm: Boolean, isRtspAuthFailed: Boolean = false) =
        showPasswordDialog(activity, listener, winIndex, isTcm, isRtspAuthFailed)

    /**
     * Forwards to showPasswordDialog with the error code included.
     */
    @JvmStatic
    fun showEncryptDialog(activity: Activity?, listener: VideoEncryptInputDialog.PasswordInputListener, winIndex: Int,
                          isTcm: Boolean, isRtspAuthFailed: Boolean, errorCode: String?) =
        showPasswordDialog(activity, listener, winIndex, isTcm, isRtspAuthFailed, errorCode)

    /**
     * Another forwarding name for showPasswordDialog.
     */
    @JvmStatic
    @JvmOverloads
    fun showEncryptInputDialog(activity: Activity?, listener: VideoEncryptInputDialog.PasswordInputListener, winIndex: Int,
                               isTcm: Boolean, isRtspAuthFailed: Boolean = false) =
        showPasswordDialog(activity, listener, winIndex, isTcm, isRtspAuthFailed)

    @JvmStatic
    @JvmOverloads
    fun showPlayAuthDialog(activity: Activity?, listener: VideoEncryptInputDialog.PasswordInputListener, winIndex: Int,
                           isTcm: Boolean, isRtspAuthFailed: Boolean = false) =
        showPasswordDialog(activity, listener, winIndex, isTcm, isRtspAuthFailed)

    @JvmStatic
    @JvmOverloads
    fun showPasswordInput(activity: Activity?, listener: VideoEncryptInputDialog.PasswordInputListener, winIndex: Int,
                          isTcm: Boolean, isRtspAuthFailed: Boolean = false) =
        showPasswordDialog(activity, listener, winIndex, isTcm, isRtspAuthFailed)

    /**
     * Forwards every argument, including the defaults, to showPasswordDialog.
     */
    @JvmStatic
    @JvmOverloads
    fun showPasswordInputDialog(activity: Activity?, listener: VideoEncryptInputDialog.PasswordInputListener, winIndex: Int,
                                isTcm: Boolean, isRtspAuthFailed: Boolean = false, errorCode: String? = null) =
        showPasswordDialog(activity, listener, winIndex, isTcm, isRtspAuthFailed, errorCode)

    @JvmStatic
    fun showPasswordInputDialogWithCode(activity: Activity?, listener: VideoEncryptInputDialog.PasswordInputListener,
                                        winIndex: Int, isTcm: Boolean, isRtspAuthFailed: Boolean, errorCode: String?) =
        showPasswordDialog(activity, listener, winIndex, isTcm, isRtspAuthFailed, errorCode)

    @JvmStatic
    fun showWindowOperation(activity: Activity?, listener: VideoEncryptInputDialog.PasswordInputListener, winIndex: Int,
                            isTcm: Boolean, isRtspAuthFailed: Boolean, errorCode: String?) =
        showPasswordDialog(activity, listener, winIndex, isTcm, isRtspAuthFailed, errorCode)

    // ---------- 密码错误 ----------

    /**
     * 密码错误：输入框在显示时把错误提示显示在框内并清空输入，否则以 Toast 提示
     */
    @JvmStatic
    @JvmOverloads
    fun showPasswordError(activity: Activity?, winIndex: Int, @StringRes resId: Int, isTcm: Boolean = false,
                          isRtspAuthFailed: Boolean = false) {
        // Without a FragmentActivity there is no dialog to look up and no toast is shown either.
        val fa = activity as? FragmentActivity ?: return
        val dialog = findPasswordDialog(fa)
        // The dialog must be attached (isAdded), not just found, before its error tip is used.
        if (dialog != null && dialog.isAdded) {
            dialog.winId = winIndex
            // The dialog is retargeted to the window and its mode refreshed from the merged flags
            // before the tip appears, so a retry is sent for the right window.
            dialog.setSupportTcm(isTcm || isRtspAuthFailed)
            dialog.showErrorTip(resId)
        } else {
            // With no attached dialog the error falls back to a short toast of the same string.
            Toast.makeText(fa, resId, Toast.LENGTH_SHORT).show()
        }
    }

    @JvmStatic
    @JvmOverloads
    fun showPasswordError(activity: Activity?, winIndex: Int, message: String?, isTcm: Boolean = false,
                          isRtspAuthFailed: Boolean = false) {
        // Text variant: the dialog always shows the standard password error string, while the
        // passed message is used only for the toast.
        val fa = activity as? FragmentActivity ?: return
        val dialog = findPasswordDialog(fa)
        if (dialog != null && dialog.isAdded) {
            dialog.winId = winIndex
            dialog.showErrorTip(R.string.device_manager_password_error)
        } else if (!message.isNullOrEmpty()) {
            Toast.makeText(fa, message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Resource variant forwarded to showPasswordError.
     */
    @JvmStatic
    fun showPasswordErrorDialog(activity: Activity?, winIndex: Int, @StringRes resId: Int, isTcm: Boolean, isRtspAuthFailed: Boolean) =
        showPasswordError(activity, winIndex, resId, isTcm, isRtspAuthFailed)

    /** The password dialog still open shows the password error. */
    @JvmStatic
    fun showPasswordErrorDialog(activity: Activity?, winIndex: Int, isTcm: Boolean, isRtspAuthFailed: Boolean) =
        showPasswordError(activity, winIndex, null as String?, isTcm, isRtspAuthFailed)

    /**
     * Resource variant forwarded to showPasswordError.
     */
    @JvmStatic
    fun showErrorDialog(activity: Activity?, winIndex: Int, @StringRes resId: Int, isTcm: Boolean, isRtspAuthFailed: Boolean) =
        showPasswordError(activity, winIndex, resId, isTcm, isRtspAuthFailed)

    /**
     * Text variant forwarded to showPasswordError.
     */
    @JvmStatic
    fun showErrorDialog(activity: Activity?, winIndex: Int, message: String?, isTcm: Boolean, isRtspAuthFailed: Boolean) =
        showPasswordError(activity, winIndex, message, isTcm, isRtspAuthFailed)

    /**
     * Resource variant forwarded to showPasswordError.
     */
    @JvmStatic
    fun showEncryptError(activity: Activity?, winIndex: Int, @StringRes resId: Int, isTcm: Boolean, isRtspAuthFailed: Boolean) =
        showPasswordError(activity, winIndex, resId, isTcm, isRtspAuthFailed)

    /**
     * Text variant forwarded to showPasswordError.
     */
    @JvmStatic
    fun showEncryptError(activity: Activity?, winIndex: Int, message: String?, isTcm: Boolean, isRtspAuthFailed: Boolean) =
        showPasswordError(activity, winIndex, message, isTcm, isRtspAuthFailed)

    @JvmStatic
    fun showEncryptErrorDialog(activity: Activity?, winIndex: Int, message: String?, isTcm: Boolean, isRtspAuthFailed: Boolean) =
        showPasswordError(activity, winIndex, message, isTcm, isRtspAuthFailed)

    /**
     * Resource variant forwarded to showPasswordError.
     */
    @JvmStatic
    fun showPlayErrorDialog(activity: Activity?, winIndex: Int, @StringRes resId: Int, isTcm: Boolean, isRtspAuthFailed: Boolean) =
        showPasswordError(activity, winIndex, resId, isTcm, isRtspAuthFailed)

    @JvmStatic
    fun showPlayErrorDialog(activity: Activity?, winIndex: Int, message: String?, isTcm: Boolean, isRtspAuthFailed: Boolean) =
        showPasswordError(activity, winIndex, message, isTcm, isRtspAuthFailed)

    /** 默认的密码错误提示（设备密码错误）。 */
    @JvmStatic
    fun showDefaultErrorDialog(activity: Activity?, winIndex: Int, isTcm: Boolean, isRtspAuthFailed: Boolean) =
        showPasswordError(activity, winIndex, R.string.device_manager_password_error, isTcm, isRtspAuthFailed)

    @JvmStatic
    fun showErrorMessage(activity: Activity?, winIndex: Int, @StringRes resId: Int, isTcm: Boolean, isRtspAuthFailed: Boolean) =
        showPasswordError(activity, winIndex, resId, isTcm, isRtspAuthFailed)

    @JvmStatic
    fun showErrorMessage(activity: Activity?, winIndex: Int, message: String?, isTcm: Boolean, isRtspAuthFailed: Boolean) =
        showPasswordError(activity, winIndex, message, isTcm, isRtspAuthFailed)

    /**
     * Shows only a short toast and never looks for the dialog; any Activity works, not just a
     * FragmentActivity.
     */
    @JvmStatic
    fun showToast(activity: Activity?, winIndex: Int, @StringRes resId: Int, isTcm: Boolean) {
        activity ?: return
        Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show()
    }

    // ---------- 查找与关闭 ----------

    @JvmStatic
    fun findPasswordDialog(activity: Activity?): VideoEncryptInputDialog? =
        (activity as? FragmentActivity)?.supportFragmentManager?.findFragmentByTag(ENCRYPT_DIALOG_TAG) as? VideoEncryptInputDialog

    /**
     * Same lookup as findPasswordDialog.
     */
    @JvmStatic
    fun findEncryptDialog(activity: Activity?): VideoEncryptInputDialog? = findPasswordDialog(activity)

    @JvmStatic
    fun findPasswordInputDialog(activity: Activity?): VideoEncryptInputDialog? = findPasswordDialog(activity)

    @JvmStatic
    fun getEncryptDialog(activity: Activity?): VideoEncryptInputDialog? = findPasswordDialog(activity)

    /**
     * A dialog found by tag but no longer added counts as not showing.
     */
    @JvmStatic
    fun isEncryptDialogShowing(activity: Activity?): Boolean = findPasswordDialog(activity)?.isAdded == true

    /**
     * 关闭密码输入框；传入窗口号时只关闭该窗口的输入框
     */
    @JvmStatic
    @JvmOverloads
    fun dismissPasswordDialog(activity: Activity?, winIndex: Int = -1) {
        // Closing is a no-op when no dialog is found.
        val dialog = findPasswordDialog(activity) ?: return
        // A negative window index closes the dialog whatever window it serves; otherwise it must
        // match. For example with winId 2, winIndex 1 leaves it open and winIndex 2 closes it.
        if (winIndex < 0 || dialog.winId == winIndex) {
            // Allowing state loss lets this run after the activity has saved its state without the
            // fragment manager throwing.
            dialog.dismissAllowingStateLoss()
        }
    }

    /** The window's password dialog closes (every window's when all). */
    @JvmStatic
    fun stopPlaying(activity: Activity?, winIndex: Int, all: Boolean) = dismissPasswordDialog(activity, if (all) -1 else winIndex)

    /** The password dialog over the activity, where the device's password is typed (null when none). */
    @JvmStatic
    fun getCurrentDevice(activity: Activity?): VideoEncryptInputDialog? = findPasswordDialog(activity)

    /** Whether the password dialog is showing (a password is being asked for). */
    @JvmStatic
    fun isPasswordRequired(activity: Activity?): Boolean = isEncryptDialogShowing(activity)

    /**
     * Same behaviour as dismissPasswordDialog, including the -1 default.
     */
    @JvmStatic
    @JvmOverloads
    fun dismissEncryptDialog(activity: Activity?, winIndex: Int = -1) = dismissPasswordDialog(activity, winIndex)

    /**
     * Always closes regardless of window, since the default index -1 is used.
     */
    @JvmStatic
    fun dismissPasswordInputDialog(activity: Activity?) = dismissPasswordDialog(activity)

    @JvmStatic
    @JvmOverloads
    fun dismissDialog(activity: Activity?, winIndex: Int = -1) = dismissPasswordDialog(activity, winIndex)

    /**
     * Closes the dialog regardless of window.
     */
    @JvmStatic
    fun dismissDialogs(activity: Activity?) = dismissPasswordDialog(activity)

    @JvmStatic
    @JvmOverloads
    fun closeWindowDialog(activity: Activity?, winIndex: Int = -1) = dismissPasswordDialog(activity, winIndex)

    /**
     * Same behaviour as dismissPasswordDialog, including the -1 default.
     */
    @JvmStatic
    @JvmOverloads
    fun stopWindow(activity: Activity?, winIndex: Int = -1) = dismissPasswordDialog(activity, winIndex)

    /** The window plays: its password dialog has done its work. */
    @JvmStatic
    fun onPlayBegin(activity: Activity?, winIndex: Int, dismissDialog: Boolean) {
        // The dialog closes only when the caller asks and only if it serves this window.
        if (dismissDialog) dismissPasswordDialog(activity, winIndex)
    }

    /**
     * Same behaviour as dismissPasswordDialog, including the -1 default.
     */
    @JvmStatic
    @JvmOverloads
    fun stopPlayback(activity: Activity?, winIndex: Int = -1) = dismissPasswordDialog(activity, winIndex)

    /**
     * 窗口切换后输入框跟随新窗口，是否为 RTSP 鉴权随之更新
     */
    @JvmStatic
    fun updateEncryptDialog(activity: Activity?, winIndex: Int, isRtspAuthFailed: Boolean) {
        // Nothing happens when no dialog is open; a new one is not created.
        val dialog = findPasswordDialog(activity) ?: return
        dialog.winId = winIndex
        // Here the mode comes from isRtspAuthFailed alone, so switching to a window without an
        // RTSP auth failure sets device-password mode off.
        dialog.setSupportTcm(isRtspAuthFailed)
    }

    // ---------- 密码与密钥 ----------

    /** signKey 是否属于 TCM 设备（用设备密码鉴权） */
    @JvmStatic
    fun isTcmSign(signKey: String): Boolean = signKey.endsWith(TCM_SIGN_SUFFIX)

    /**
     * Same check as isTcmSign: a key ending in the suffix, such as "abc$tcm", gives true.
     */
    @JvmStatic
    fun isTcmSignKey(signKey: String): Boolean = isTcmSign(signKey)

    /**
     * Returns the result of isTcmSign.
     */
    @JvmStatic
    fun isPasswordValid(signKey: String): Boolean = isTcmSign(signKey)

    @JvmStatic
    fun getEncryptTip(signKey: String): Boolean = isTcmSign(signKey)

    /**
     * Returns isTcmSign(signKey); the two-argument encryptPassword below is the hashing one.
     */
    @JvmStatic
    fun encryptPassword(signKey: String): Boolean = isTcmSign(signKey)

    /**
     * 设备密码以设备序列号为盐做 SHA-256，十六进制输出，用于 RTSP 鉴权
     */
    @JvmStatic
    fun encryptPassword(password: String?, deviceId: String?): String {
        // The hashed text is "deviceId:password" in UTF-8, with a null part taken as empty; for
        // device "ABC" and password "123" the input is "ABC:123".
        val digest = MessageDigest.getInstance("SHA-256")
            .digest(((deviceId ?: "") + ":" + (password ?: "")).toByteArray(Charsets.UTF_8))
        // Each of the 32 digest bytes becomes two lowercase hex digits, giving a 64-character
        // string; negative bytes still format as two digits.
        return digest.joinToString("") { "%02x".format(it) }
    }

    /**
     * Returns the same SHA-256 hex string as encryptPassword(password, deviceId).
     */
    @JvmStatic
    fun encryptDevicePassword(password: String?, deviceId: String?): String = encryptPassword(password, deviceId)

    @JvmStatic
    fun hashPassword(password: String?, deviceId: String?): String = encryptPassword(password, deviceId)

    @JvmStatic
    fun transformPassword(password: String?, deviceId: String?): String = encryptPassword(password, deviceId)

    /**
     * Returns the same SHA-256 hex string as encryptPassword(password, deviceId).
     */
    @JvmStatic
    fun createAuthPassword(password: String?, deviceId: String?): String = encryptPassword(password, deviceId)

    /** 鉴权用户名：设备账号，没有时用设备序列号 */
    @JvmStatic
    fun buildAuthName(deviceAccount: String?, deviceId: String?): String =
        if (deviceAccount.isNullOrEmpty()) deviceId ?: "" else deviceAccount

    /**
     * The extras of a device settings page: the device and the channel ([childType] says the page is
     * on the channel), which page ([settingType], as its ordinal), the request code and whether the
     * page was opened from the live page.
     */
    @JvmStatic
    fun buildSettingBundle(childType: com.mm.lc.baseplaymodule.constant.Constants.ChildType, deviceId: String, channelId: String,
                           settingType: com.mm.android.business.common.Constants.DeviceSettingType, requestCode: Int,
                           fromLive: Boolean): android.os.Bundle {
        // The receiving settings page reads these exact keys, so renaming one breaks that page's
        // lookup.
        val bundle = android.os.Bundle()
        bundle.putString("device_id", deviceId)
        bundle.putString("channel_id", channelId)
        // The child type travels as its enum name, which the reader can turn back with valueOf.
        bundle.putString("CHILD_TYPE", childType.name)
        // The setting type travels as its ordinal, so reordering that enum's constants changes
        // which page an older value selects.
        bundle.putInt("DEVICE_SETTING_TYPE_PARAM", settingType.ordinal)
        bundle.putInt("request_code", requestCode)
        bundle.putBoolean("FROM_LIVE", fromLive)
        return bundle
    }

    /** 本地保存的密钥，Base64 编码 */
    @JvmStatic
    fun encodeLabel(code: String?, deviceId: String?): String =
        Base64.encodeToString(((deviceId ?: "") + ":" + (code ?: "")).toByteArray(Charsets.UTF_8), Base64.NO_WRAP)

    // ---------- 云台 ----------

    @JvmStatic
    fun toPtzDirection(direction: Direction?): PtzReqParams.Direction? = when (direction) {
        // A null direction maps to null, and every other constant maps one-to-one to the constant
        // of the same name; the when has no else, so a new Direction constant needs its own branch
        // here.
        null -> null
        Direction.Up -> PtzReqParams.Direction.Up
        Direction.Down -> PtzReqParams.Direction.Down
        Direction.Left -> PtzReqParams.Direction.Left
        Direction.Right -> PtzReqParams.Direction.Right
        Direction.Left_up -> PtzReqParams.Direction.Left_up
        Direction.Left_down -> PtzReqParams.Direction.Left_down
        Direction.Right_up -> PtzReqParams.Direction.Right_up
        Direction.Right_down -> PtzReqParams.Direction.Right_down
    }

    /**
     * Same mapping as toPtzDirection.
     */
    @JvmStatic
    fun directionToCode(direction: Direction?): PtzReqParams.Direction? = toPtzDirection(direction)

    // ---------- 播放偏好 ----------

    private fun prefs(context: Context = AppContextHolder.getContext()) =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /**
     * These overloads without a context use the application context from AppContextHolder.
     */
    @JvmStatic
    fun putString(key: String, value: String) {
        // apply writes asynchronously, so the value is readable at once in memory but may not yet
        // be on disk.
        prefs().edit().putString(key, value).apply()
    }

    /**
     * A null value passed to the SharedPreferences editor removes the key.
     */
    @JvmStatic
    fun putString(context: Context, key: String, value: String?) {
        prefs(context).edit().putString(key, value).apply()
    }

    // live preview plugin
    @JvmStatic
    fun getString(context: Context, key: String, def: String): String = prefs(context).getString(key, def) ?: def

    /**
     * A key never saved reads as 0.
     */
    @JvmStatic
    fun getInt(key: String?): Int = prefs().getInt(key ?: "", 0)

    @JvmStatic
    fun putInt(key: String, value: Int) {
        // Stores the int under the plain key, readable back through getInt.
        prefs().edit().putInt(key, value).apply()
    }

    @JvmStatic
    fun remove(key: String) {
        // Removes the key from the same preference file the other methods use.
        prefs().edit().remove(key).apply()
    }

    /** 记住设备选择的清晰度 */
    @JvmStatic
    fun saveDefinition(key: String, deviceKey: String, value: String) {
        // The stored key is key + "_" + deviceKey; for example "definition" and "D1" become
        // "definition_D1".
        prefs().edit().putString(key + "_" + deviceKey, value).apply()
    }

    /** 记住通道的变焦倍数 */
    @JvmStatic
    fun saveZoomFocus(deviceId: String, channelId: Int, zoomFocus: Float) {
        // Stored under "zoom_focus_<deviceId>_<channelId>", such as "zoom_focus_D1_3";
        // getZoomFocus builds the same key to read it back.
        prefs().edit().putFloat("zoom_focus_" + deviceId + "_" + channelId, zoomFocus).apply()
    }

    /** 读回 saveZoomFocus 存下的变焦倍率，没有存过为 0 */
    @JvmStatic
    fun getZoomFocus(deviceId: String, channelId: Int): Float =
        prefs().getFloat("zoom_focus_" + deviceId + "_" + channelId, 0f)

    // live lock fragment
    @JvmStatic
    fun save(key: String, deviceKey: String, value: String) = saveDefinition(key, deviceKey, value)

    // record tab presenter
    /** The channel records on the device (its refs name LocalRecord). */
    @JvmStatic
    fun isRecordDevice(channel: app.media.MediaChannel): Boolean = channel.channelRefSet.isLocalRecordSupported()

    /**
     * A null channel yields an empty string instead of null.
     */
    @JvmStatic
    fun getChannelName(channel: app.media.MediaChannel?): String = channel?.getChannelName().orEmpty()

    // motion area pages
    /** Closes the password dialog of the window (all windows by default) as the page ends or plays. */
    @JvmStatic
    fun closeWindow(activity: Activity?, winIndex: Int = -1) = stopWindow(activity, winIndex)

    /**
     * Resource variant forwarded to showPasswordError.
     */
    @JvmStatic
    fun showEncryptErrorDialog(activity: Activity?, winIndex: Int, @StringRes resId: Int, isTcm: Boolean, isRtspAuthFailed: Boolean) =
        showPasswordError(activity, winIndex, resId, isTcm, isRtspAuthFailed)

    // professional service plugin
    /** The channel may be offered value-added services: its owner's device, or one whose VIP plan can be bought (as the free trial asks). */
    @JvmStatic
    fun isEligible(channel: app.media.MediaChannel): Boolean =
        !app.meltalix.MeltaLixHelper.isNotOwnerDevice(channel.productId, channel.deviceId) ||
            app.meltalix.MeltaLixHelper.canPayVip(channel.productId, channel.deviceId, channel.channelId.toString())

    /** The channel's event snap rights are supported (the record part's event snap policy). */
    @JvmStatic
    fun isEventSnapSupported(channel: app.media.MediaChannel): Boolean =
        app.cache.download.MediaProviderLocator.getMediaRecordEventSnapDiff().isSnapSupported(channel)

    // professional talk listener
    /** 对讲变声不向分享来的设备提供：只有设备的主人在对讲中可变声 */
    @JvmStatic
    fun isSpeechChangeBlocked(channel: app.media.MediaChannel?): Boolean = channel?.isSharedDevice == true
}
