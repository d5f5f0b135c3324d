/*
 * Shows a single preview-list fragment in the R.id.comment container and passes it up to four
 * launch extras as arguments when it builds a new one. When the activity is recreated, it reuses
 * the fragment already in the container. Back presses go to that fragment first, before the
 * activity's default handling.
 */
package com.mm.lc.media.previewlist

import android.os.Bundle
import android.view.View
import com.lc.base.ui.LCActivity

/**
 * 多画面多设备预览Activity
 */
class LCMediaPreviewListActivity : LCActivity() {

    /**
     * Assigned in afterViewBind; it stays null before then.
     */
    private var previewFragment: LCMediaPreviewListFragment? = null

    /**
     * Each extra is copied only when the intent has it, so the fragment can tell an absent key
     * from a false or null value.
     */
    private fun createPreviewFragment(): LCMediaPreviewListFragment {
        val args = Bundle()
        if (intent.hasExtra("IS_RECORD_PREVIEW_LIST_PLAY_INDEX")) {
            args.putString(
                "IS_RECORD_PREVIEW_LIST_PLAY_INDEX",
                intent.getStringExtra("IS_RECORD_PREVIEW_LIST_PLAY_INDEX")
            )
        }
        if (intent.hasExtra("IS_RECORD_PREVIEW_LIST_PLAY_ALL")) {
            args.putBoolean(
                "IS_RECORD_PREVIEW_LIST_PLAY_ALL",
                intent.getBooleanExtra("IS_RECORD_PREVIEW_LIST_PLAY_ALL", false)
            )
        }
        if (intent.hasExtra("RECORD_PREVIEW_NVR_CHANNELS_LIST")) {
            args.putStringArrayList(
                "RECORD_PREVIEW_NVR_CHANNELS_LIST",
                intent.getStringArrayListExtra("RECORD_PREVIEW_NVR_CHANNELS_LIST")
            )
        }
        if (intent.hasExtra("SHOW_NO_AUTH_DEVICE")) {
            args.putBoolean(
                "SHOW_NO_AUTH_DEVICE",
                intent.getBooleanExtra("SHOW_NO_AUTH_DEVICE", false)
            )
        }
        val media = LCMediaPreviewListFragment()
        media.arguments = args
        return media
    }

    override fun getRootLayoutId(): Int = R.layout.activity_preview_list

    override fun afterViewBind(rootView: View, savedInstanceState: Bundle?) {
        super.afterViewBind(rootView, savedInstanceState)
        // A restored fragment is kept; otherwise a new one replaces whatever the container holds.
        if (savedInstanceState != null) {
            // as? gives null when the container is empty or holds another fragment type, and
            // either case falls through to creating a new fragment.
            previewFragment = supportFragmentManager.findFragmentById(R.id.comment) as? LCMediaPreviewListFragment
            if (previewFragment != null) return
        }
        previewFragment = createPreviewFragment()
        supportFragmentManager.beginTransaction()
            .replace(R.id.comment, previewFragment!!)
            .commitAllowingStateLoss()
    }

    override fun onBackPressed() {
        // Let the fragment handle back first
        if (previewFragment != null) {
            // A true result means the fragment consumed the press, so the activity stays open;
            // false falls back to the default handling.
            if (!previewFragment!!.onBackPressed()) {
                super.onBackPressed()
                return
            }
        } else {
            super.onBackPressed()
        }
    }

}
