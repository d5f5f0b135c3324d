package com.mm.lc.media.record

import android.os.Bundle
import android.view.View
import com.lc.base.BaseFragment
import com.lc.base.ui.LCActivity

/**
 * The record page of a channel (route /playback/record/main): it holds LCMediaRecordFragment,
 * which gets the launch extras (CHANNEL_UUID, time, queryType).
 */
class LCMediaRecordActivity : LCActivity() {
    override fun getRootLayoutId(): Int {
        return R.layout.biz_media_record_activity_media_record
    }

    override fun afterViewBind(rootView: View, savedInstanceState: Bundle?) {
        super.afterViewBind(rootView, savedInstanceState)
        if (savedInstanceState != null) return
        val fragment = LCMediaRecordFragment()
        fragment.arguments = intent.extras
        supportFragmentManager.beginTransaction().replace(R.id.record_container, fragment).commitNow()
    }

    /** The page first asks its fragment, which leaves landscape before the page closes. */
    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.record_container)
        if (fragment is BaseFragment<*> && fragment.onBackPressed()) return
        super.onBackPressed()
    }
}
