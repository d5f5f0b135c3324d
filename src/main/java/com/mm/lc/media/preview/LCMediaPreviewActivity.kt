/*
 * Hosts the live preview by placing one fragment in R.id.rootContent. It chooses the lock variant
 * or the standard variant depending on whether the cached channel has a middle jump, and it copies
 * the extras it knows from the intent into the fragment's arguments. init runs from beforeViewBind
 * and again on every new intent, replacing the fragment each time. Back presses go to the hosted
 * BaseFragment first. The stopped flag makes a later exit from picture-in-picture finish the
 * activity.
 */
package com.mm.lc.media.preview

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.channel.cache.ChannelCache
import com.biz.media.player.base.helper.PlayerHelper
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler
import com.lc.base.BaseFragment
import com.lc.base.ui.LCActivity
import com.mm.lc.baseplaymodule.fragment.LCSTDPlayFragment
import com.mm.lc.media.preview.fragment.LCLockLivePlayFragment
import com.mm.lc.media.preview.fragment.LCSTDLivePlayFragment
import statusbar.StatusBarConfig
import statusbar.StatusBarUtils
import task.keys.TaskKeys
import app.util.BooleanUtils

class LCMediaPreviewActivity : LCActivity(), DefaultHardwareBackBtnHandler {

    /**
     * The fragment most recently placed by init.
     */
    private var fragment: Fragment? = null
    /**
     * True from onStop until the next onResume; read when picture-in-picture mode changes.
     */
    private var stopped = false

    private fun init() {
        if (intent == null) {
            return
        } else {
            if (fragment != null && fragment is LCSTDPlayFragment) {
                fragment!!.onDestroy()
                fragment = null
            }
            fragment = createFragment()
            // commitAllowingStateLoss lets the replacement happen even after state was saved, for
            // example on a new intent while stopped, at the cost that it may be lost on restore.
            supportFragmentManager.beginTransaction()
                .replace(R.id.rootContent, fragment!!)
                .commitAllowingStateLoss()
        }
    }

    override fun getRootLayoutId(): Int {
        return R.layout.preview_activity_live_play
    }

    override fun invokeDefaultOnBackPressed() {
        super.onBackPressed()
    }

    override fun initStatusBar(): StatusBarConfig {
        window.statusBarColor = ContextCompat.getColor(this, R.color.c43)
        return StatusBarUtils.build(this, 0)
    }

    private fun createFragment(): Fragment {
        val arguments = Bundle()
        // Each extra is copied only when present, so the fragment can tell a missing extra from a
        // default value.
        if (intent.hasExtra("CHANNEL_UUID")) {
            arguments.putString("CHANNEL_UUID", intent.getStringExtra("CHANNEL_UUID"))
        }
        if (intent.hasExtra("NEED_SHOW_OFFLINE_AUTO")) {
            arguments.putBoolean(
                "NEED_SHOW_OFFLINE_AUTO",
                intent.getBooleanExtra("NEED_SHOW_OFFLINE_AUTO", false)
            )
        }
        if (intent.hasExtra("STREAM_HANDLER")) {
            arguments.putLong("STREAM_HANDLER", intent.getLongExtra("STREAM_HANDLER", 0))
            // PLAY_PORT is copied whenever STREAM_HANDLER is present and becomes 0 if it is
            // missing itself.
            arguments.putLong("PLAY_PORT", intent.getLongExtra("PLAY_PORT", 0))
        }
        if (intent.hasExtra("is_from_home_get_more")) {
            arguments.putBoolean(
                "is_from_home_get_more",
                intent.getBooleanExtra(
                    "is_from_home_get_more", false
                )
            )
        }
        intent.getStringExtra("CHANNEL_UUID")
        if (intent.hasExtra("live_function_config_info")) {
            arguments.putSerializable("live_function_config_info", intent.getSerializableExtra("live_function_config_info"))
        }

        var channel =
            ChannelCache.getChannel(BooleanUtils.orDefault(intent.getStringExtra("CHANNEL_UUID"), ""))
        if (intent.hasExtra("functionSelectedStatus")) {
            arguments.putString(
                "functionSelectedStatus",
                intent.getStringExtra("functionSelectedStatus")
            )
        }
        // An uncached channel selects the standard fragment.
        var hasMiddleJump = channel != null && channel.hasMiddleJump()
        val fragment: Fragment = if (hasMiddleJump) LCLockLivePlayFragment() else LCSTDLivePlayFragment()
        fragment.arguments = arguments
        return fragment
    }

    override fun beforeViewBind(rootView: View?) {
        super.beforeViewBind(rootView)
        init()
    }

    override fun afterViewBind(rootView: View, savedInstanceState: Bundle?) {
        super.afterViewBind(rootView, savedInstanceState)
        PlayerHelper.attach(this)
    }

    override fun bindView(rootView: View) {
        super.bindView(rootView)
    }

    override fun onNewIntent(newIntent: Intent) {
        // Landscape is forced back to portrait before the fragment is rebuilt.
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        // Replaced before init, because createFragment reads its extras from intent.
        intent = newIntent
        init()
        super.onNewIntent(newIntent)
    }


    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode)
        // Closing the picture-in-picture window after the activity has stopped ends it; while
        // still in picture-in-picture, or when it was never stopped, it stays.
        if (stopped && !isInPictureInPictureMode) {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        stopped = false
    }

    override fun onStop() {
        super.onStop()
        stopped = true
        TaskKeys.mediaKey.log("previewLog--RN_Notice:onStop")
    }

    override fun onBackPressed() {
        val base =
            supportFragmentManager.findFragmentById(R.id.rootContent) as? BaseFragment<*>
        // The activity's default back runs only when the hosted fragment does not consume the
        // press.
        if (base != null && !base.onBackPressed()) {
            super.onBackPressed()
        }
    }
}
