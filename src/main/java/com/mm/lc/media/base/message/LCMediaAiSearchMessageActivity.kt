/*
 * Hosts the AI search message screen in one container and loads a new MediaMsgAISearchFragment
 * with the intent's extras, both when the view is bound and when a new intent arrives.
 * showFragment has two modes. It either swaps the container's content, or hides the current
 * fragment and stacks a new one with a back-stack entry. currentFragment is updated only in
 * replace mode. The status bar is colored directly, and no StatusBarConfig is returned.
 */
package com.mm.lc.media.base.message

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.lc.base.ui.LCActivity
import com.mm.lc.media.base.message.fragment.MediaMsgAISearchFragment
import statusbar.StatusBarConfig

/**
 * @apiNote AI查询消息页面
 */
class LCMediaAiSearchMessageActivity : LCActivity() {
    private var currentFragment: Fragment? = null
    /**
     * mHideOrShowAddReplace selects the mode: "replace" swaps the container content, and "add"
     * hides the visible fragment and pushes the new one. Any other string commits an empty
     * transaction and only sets the arguments.
     */
    fun showFragment(
        fragment: Fragment,
        mBundle: Bundle? = null,
        mHideOrShowAddReplace: String = "replace",
        mTag: String = ""
    ) {
        if (mHideOrShowAddReplace == "replace") {
            // Clear the existing fragment
            if (currentFragment != null) {
                currentFragment!!.onDestroy()
                currentFragment = null
            }
            currentFragment = fragment
        }

        val transaction = supportFragmentManager.beginTransaction()


        // Slide animations apply only once the back stack has entries, so the first fragment
        // appears without one.
        if (supportFragmentManager.backStackEntryCount != 0) {
            transaction.setCustomAnimations(
                R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_left_back_in, R.anim.slide_right_back_out
            )
        }
        if (mBundle != null) {
            fragment.arguments = mBundle
        }
        if (mHideOrShowAddReplace == "replace") {
            transaction.replace(R.id.message_container, fragment, mTag)
        } else if (mHideOrShowAddReplace == "add") {
            val fragment1: Fragment? = supportFragmentManager.findFragmentById(R.id.message_container)
            if (fragment1 != null) {
                transaction.hide(fragment1)
            }
            transaction.add(R.id.message_container, fragment, mTag)
            // The entry is named by the fragment's class simple name; popping it reverses this
            // transaction, so the hidden fragment shows again.
            transaction.addToBackStack(fragment::class.simpleName)
        }
        // The commit runs even after the activity state has been saved, but the change can then be
        // lost on restore.
        transaction.commitAllowingStateLoss()
    }

    override fun getRootLayoutId(): Int {
        return R.layout.media_ai_message_layout
    }

    override fun initStatusBar(): StatusBarConfig? {
        window.statusBarColor = ContextCompat.getColor(this, R.color.c43)
        return null
    }

    override fun afterViewBind(rootView: View?, savedInstanceState: Bundle?) {
        super.afterViewBind(rootView, savedInstanceState)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        showFragment(MediaMsgAISearchFragment(), intent.extras)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // intent may be null, and then the new fragment gets no arguments.
        showFragment(MediaMsgAISearchFragment(), intent?.extras)
    }

}
