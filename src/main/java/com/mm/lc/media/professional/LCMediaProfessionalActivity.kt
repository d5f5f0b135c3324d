package com.mm.lc.media.professional

import android.os.Bundle
import com.lc.base.BaseFragment
import com.lc.base.ui.LCActivity
import com.mm.lc.media.professional.fragment.LCMediaLivePreviewFragment

/**
 * The professional player's page (route /biz_play/professional/main): it hosts the live page, whose
 * arguments are the extras it was opened with.
 */
class LCMediaProfessionalActivity : LCActivity() {

    override fun getRootLayoutId(): Int = R.layout.preview_activity_live_play

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.rootContent, LCMediaLivePreviewFragment().apply { arguments = intent.extras })
                .commitAllowingStateLoss()
        }
    }

    /** The page first asks its fragment, which leaves landscape before the page closes. */
    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.rootContent)
        if (fragment is BaseFragment<*> && fragment.onBackPressed()) return
        super.onBackPressed()
    }
}
