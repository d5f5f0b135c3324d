/*
 * Adds the call fragment only when rootContent is empty, so a recreated activity keeps its
 * restored fragment instead of stacking a second one. The intent's extras are handed to that
 * fragment unchanged. Back presses go to the fragment first.
 */
package com.mm.lc.media.call

import android.os.Bundle
import android.view.View
import com.lc.base.ui.LCActivity
import com.mm.lc.baseplaymodule.base.BasePlayFragment
import com.mm.lc.media.call.fragment.LCMediaVideoTalkFragment

/**
 * 视频通话页：承载通话 fragment，通道（CHANNEL_UUID）、是否为呼叫（VIDEO_TALK_BY_CALL）与是否自动接听（auto_answer）随 intent 传入。
 */
class LCMediaCallActivity : LCActivity() {

    override fun getRootLayoutId(): Int {
        return R.layout.preview_activity_live_play
    }

    override fun beforeViewBind(rootView: View?) {
        super.beforeViewBind(rootView)
        if (supportFragmentManager.findFragmentById(R.id.rootContent) == null) {
            val fragment = LCMediaVideoTalkFragment()
            fragment.arguments = intent.extras ?: Bundle()
            // commitAllowingStateLoss lets the transaction go through even after the activity's
            // state has been saved.
            supportFragmentManager.beginTransaction()
                .replace(R.id.rootContent, fragment)
                .commitAllowingStateLoss()
        }
    }

    override fun onBackPressed() {
        // If there is no fragment, or it is not a BasePlayFragment, the activity handles back
        // itself.
        val fragment = supportFragmentManager.findFragmentById(R.id.rootContent) as? BasePlayFragment<*, *>
        // 通话中返回键不离开页面，由挂断结束
        if (fragment == null || !fragment.onBackPressed()) {
            super.onBackPressed()
        }
    }
}
