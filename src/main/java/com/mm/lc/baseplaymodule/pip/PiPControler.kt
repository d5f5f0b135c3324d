/*
 * Drives the picture-in-picture window of a live preview activity. It keeps the aspect ratio, the
 * paused and sound state and the auto-enter flag, and rebuilds the activity's
 * PictureInPictureParams from them whenever one of them changes. Each window button sends a
 * broadcast carrying a control type; a receiver registered on entering picture-in-picture turns it
 * into a call on the ActionListener and is unregistered on leaving or on release. The companion
 * holds weak references to the activity and controller now in picture-in-picture, so another page
 * can reach the controller with current() or finish that activity with close().
 */
package com.mm.lc.baseplaymodule.pip

import android.app.Activity
import android.app.PendingIntent
import android.app.PictureInPictureParams
import android.app.RemoteAction
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.drawable.Icon
import android.os.Build
import android.util.Rational
import app.media.DeviceChannel
import com.mm.lc.baseplaymodule.R
import java.lang.ref.WeakReference

/**
 * 实时预览的画中画：画面比例，以及画中画窗口上的播放 / 暂停 / 声音按钮
 */
class PiPControler(private val activity: Activity?) {

    interface ActionListener {
        fun onActionPlay()
        fun onActionPause()
        fun onActionVoice()
        fun onActionVoiceOff()
    }

    /**
     * Stays 16:9 until setAspectRatio gets a positive size.
     */
    private var aspectRatio: Rational = Rational(16, 9)
    private var pipKey: String = ""
    private var listener: ActionListener? = null
    private var receiver: BroadcastReceiver? = null
    private var inPipMode = false
    /**
     * Last paused and sound state from updateActions, reused whenever the params are rebuilt for
     * another reason.
     */
    private var lastPaused = false
    private var lastSoundOn = true

    /**
     * 画中画窗口的宽高比，key 为当前播放通道
     */
    fun setAspectRatio(width: Int, height: Int, key: String) {
        // A zero or negative side leaves the ratio, the key and the params unchanged.
        if (width <= 0 || height <= 0) return
        aspectRatio = Rational(width, height)
        pipKey = key
        applyParams(lastPaused, lastSoundOn)
    }

    /** 画中画中播放的是该通道（setAspectRatio 记下的 key：deviceId_channelId） */
    fun isPipChannel(channel: DeviceChannel?): Boolean =
        pipKey == "${channel?.getDeviceId() ?: ""}_${channel?.getChannelId()?.toString() ?: "null"}"

    /**
     * True when either the flag set by onPipModeChanged or the activity's own state says
     * picture-in-picture.
     */
    fun isPipMode(): Boolean = inPipMode || (activity?.isInPictureInPictureMode == true)

    fun isActive(): Boolean = isPipMode()

    /**
     * 进入画中画时监听窗口上的按钮，退出时取消监听
     */
    fun onPipModeChanged(isInPictureInPictureMode: Boolean, listener: ActionListener) {
        inPipMode = isInPictureInPictureMode
        if (isInPictureInPictureMode) {
            this.listener = listener
            register()
            // Recorded app-wide so that close() and current() can reach this page while it is in
            // picture-in-picture.
            pipActivity = activity?.let { WeakReference(it) }
            pipControler = WeakReference(this)
        } else {
            unregister()
            this.listener = null
            // Clears the shared references only when they still point at this page, so a page that
            // leaves late does not wipe another page that has entered since.
            if (pipActivity?.get() == activity) pipActivity = null
            if (pipControler?.get() == this) pipControler = null
        }
    }

    /**
     * 刷新画中画按钮：暂停中显示播放，否则显示暂停；声音开着时按钮关声音，关着时开声音
     */
    fun updateActions(isPaused: Boolean, isSoundOn: Boolean) {
        lastPaused = isPaused
        lastSoundOn = isSoundOn
        applyParams(isPaused, isSoundOn)
    }

    private var autoEnter = false

    // live preview fragment
    /** Picture-in-picture is offered for the page ([isShow]); with [isAuto] the page goes into it on its own when left. */
    fun setPipState(isShow: Boolean, isAuto: Boolean) {
        // Auto-enter needs both flags: isShow false turns it off whatever isAuto is. applyParams
        // passes it on only on API 31 and above.
        autoEnter = isShow && isAuto
        applyParams(lastPaused, lastSoundOn)
    }

    fun release() {
        unregister()
        listener = null
    }

    /** The page's pause and play buttons in picture-in-picture; its sound button plays no part. */
    interface ActionCallback : ActionListener {
        fun onPauseClick()
        fun onPlayClick()
        override fun onActionPlay() = onPlayClick()
        override fun onActionPause() = onPauseClick()
        override fun onActionVoice() {}
        override fun onActionVoiceOff() {}
    }

    fun isSupported(): Boolean = isSupported(activity)

    fun setAspectRatio(width: Int, height: Int) = setAspectRatio(width, height, "")

    /** The play button shows (the window is paused); the system's icon and title are used. */
    fun showPlayAction(icon: Int, title: String) = updateActions(true, true)

    fun showPauseAction(icon: Int, title: String) = updateActions(false, true)

    fun setAction(icon: Int, title: String) = showPauseAction(icon, title)

    private fun applyParams(isPaused: Boolean, isSoundOn: Boolean) {
        val act = activity ?: return
        // Below API 26, or without the feature, nothing is set; the setters then only store their
        // values.
        if (Build.VERSION.SDK_INT < 26 || !isSupported(act)) return
        val actions = ArrayList<RemoteAction>()
        // The first button is play while paused and pause while playing. The second, with sound
        // on, sends CONTROL_VOICE_OFF with the sound-on icon; with sound off it sends
        // CONTROL_VOICE.
        actions.add(
            if (isPaused) action(act, CONTROL_PLAY, android.R.drawable.ic_media_play, R.string.live_pip_play)
            else action(act, CONTROL_PAUSE, android.R.drawable.ic_media_pause, R.string.live_pip_pause)
        )
        actions.add(
            action(
                act, if (isSoundOn) CONTROL_VOICE_OFF else CONTROL_VOICE,
                if (isSoundOn) android.R.drawable.ic_lock_silent_mode_off else android.R.drawable.ic_lock_silent_mode,
                R.string.live_pip_voice
            )
        )
        // The params are replaced in full each time, so both buttons and the ratio are always set
        // together.
        act.setPictureInPictureParams(
            PictureInPictureParams.Builder().setAspectRatio(aspectRatio).setActions(actions)
                .also { if (Build.VERSION.SDK_INT >= 31) it.setAutoEnterEnabled(autoEnter) }.build()
        )
    }

    private fun action(context: Context, type: Int, icon: Int, title: Int): RemoteAction {
        // setPackage keeps the broadcast inside this app.
        val intent = Intent(ACTION_PIP_CONTROL).setPackage(context.packageName).putExtra(EXTRA_CONTROL_TYPE, type)
        // The control type doubles as the request code, giving each button its own PendingIntent.
        // The intents differ only in extras, so with one shared code they would resolve to the
        // same PendingIntent and keep the first extra.
        val pending = PendingIntent.getBroadcast(context, type, intent, PendingIntent.FLAG_IMMUTABLE)
        val text = context.getString(title)
        return RemoteAction(Icon.createWithResource(context, icon), text, text, pending)
    }

    private fun register() {
        val act = activity ?: return
        // Registers at most once; entering again while registered keeps the first receiver.
        if (receiver != null) return
        val r = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // A missing extra reads as 0, which matches no control, so the broadcast is
                // dropped.
                when (intent.getIntExtra(EXTRA_CONTROL_TYPE, 0)) {
                    CONTROL_PLAY -> listener?.onActionPlay()
                    CONTROL_PAUSE -> listener?.onActionPause()
                    CONTROL_VOICE -> listener?.onActionVoice()
                    CONTROL_VOICE_OFF -> listener?.onActionVoiceOff()
                }
            }
        }
        receiver = r
        act.registerReceiver(r, IntentFilter(ACTION_PIP_CONTROL))
    }

    private fun unregister() {
        val r = receiver ?: return
        // Cleared before unregistering, so the controller can register again even if the call
        // throws.
        receiver = null
        try {
            activity?.unregisterReceiver(r)
        } catch (e: IllegalArgumentException) {
            // 已被系统注销
        }
    }

    companion object {
        const val ACTION_PIP_CONTROL = "pip_control"
        const val EXTRA_CONTROL_TYPE = "control_type"
        /**
         * Control types sent as the broadcast extra and also used as PendingIntent request codes.
         */
        const val CONTROL_PLAY = 1
        const val CONTROL_PAUSE = 2
        const val CONTROL_VOICE = 3
        const val CONTROL_VOICE_OFF = 4

        /** 正在画中画中的预览页 */
        private var pipActivity: WeakReference<Activity>? = null

        /** 正在画中画中的预览页的画中画控制 */
        private var pipControler: WeakReference<PiPControler>? = null

        @JvmStatic
        fun current(): PiPControler? = pipControler?.get()

        /**
         * 关闭画中画中的预览页（另一路预览或设置页打开前）
         */
        @JvmStatic
        fun close() {
            // Finishes the page only if it is not already finishing; the reference is dropped
            // either way.
            pipActivity?.get()?.takeIf { !it.isFinishing }?.finish()
            pipActivity = null
        }

        /**
         * 系统支持画中画（API 26 及以上且有该特性）
         */
        @JvmStatic
        fun isSupported(activity: Activity?): Boolean =
            activity != null && Build.VERSION.SDK_INT >= 26 &&
                    activity.packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)

        /**
         * 画中画按钮的广播在进入画中画时才注册，启动时无需准备
         */
        @JvmStatic
        fun init() {
        }

        @JvmStatic
        fun isPipSupported(activity: Activity?): Boolean = isSupported(activity)
    }
}
