/*
 * Hosts the message screens in one container. It opens with the main message fragment, built from
 * the launching intent's extras, and builds a fresh one on every new intent. showFragment either
 * replaces the container's content or hides the current fragment and adds a new one on the back
 * stack. Back presses go first to the fragment in the container. Orientation requests are filtered
 * by which fragment fills the container, and a Koin scope with a fixed id lives until onDestroy.
 */
package com.mm.lc.media.message

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler
import com.lc.base.BaseFragment
import com.lc.base.ui.LCActivity
import com.mm.lc.media.message.fragment.LCMessageEditFragment
import com.mm.lc.media.message.fragment.LCMessageMainFragment
import org.koin.android.ext.android.getKoin
import org.koin.core.qualifier.TypeQualifier
import org.koin.core.scope.Scope
import statusbar.StatusBarConfig

class LCMediaMessageActivity : LCActivity(), DefaultHardwareBackBtnHandler {
    /**
     * The lookup by fixed id comes first, so an existing scope with that id is reused instead of
     * being created a second time; onDestroy deletes it by the same id.
     */
    private val scope: Scope = getKoin().let { koin ->
        val qualifier = TypeQualifier(LCMediaMessageActivity::class)
        koin.getScopeOrNull("LCMediaMessageActivity") ?: koin.createScope("LCMediaMessageActivity", qualifier)
    }
    private var currentFragment: Fragment? = null
    override fun getRootLayoutId(): Int {
        return R.layout.media_message_layout
    }

    override fun initStatusBar(): StatusBarConfig? {
        window.statusBarColor = ContextCompat.getColor(this, R.color.c43)
        return null
    }

    override fun afterViewBind(rootView: View, savedInstanceState: Bundle?) {
        super.afterViewBind(rootView, savedInstanceState)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        showFragment(LCMessageMainFragment(), intent.extras)
    }

    /**
     * For example, a landscape request becomes portrait while a main fragment reports
     * isPortraitLocked, and always while the edit fragment is shown; with any other fragment or an
     * empty container the request passes through unchanged.
     */
    override fun setRequestedOrientation(requestedOrientation: Int) {
        supportFragmentManager.findFragmentById(R.id.message_container).let {
            if (it is LCMessageMainFragment) {
                if (it.isPortraitLocked()) {
                    super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                } else {
                    super.setRequestedOrientation(requestedOrientation)
                }
            } else if (it is LCMessageEditFragment) {
                super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            } else {
                super.setRequestedOrientation(requestedOrientation)
            }
        }
    }

    /**
     * A BaseFragment returning true from onBackPressed has consumed the press; otherwise the
     * default back handling runs.
     */
    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.message_container)
        if (fragment is BaseFragment<*>) {
            if (!fragment.onBackPressed()) {
                super.onBackPressed()
            }
        }
        // Afterwards the fragment now filling the container is explicitly shown, so one hidden by
        // an "add" call is visible again.
        val currentFragment = supportFragmentManager.findFragmentById(R.id.message_container)
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        currentFragment?.let { fragmentTransaction.show(it) }
        fragmentTransaction.commitAllowingStateLoss()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        showFragment(LCMessageMainFragment(), intent?.extras)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

    }

    /**
     * Only "replace" and "add" change the container; any other method string commits a transaction
     * that only sets arguments.
     */
    fun showFragment(
        fragment: Fragment,
        bundle: Bundle? = null,
        method: String = "replace",
        tag: String = ""
    ) {
        if (method == "replace") {
            currentFragment = null
            currentFragment = fragment
        }
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        // The count is read before this transaction, so the first "add" (count 0) runs without
        // animation and later ones slide in.
        supportFragmentManager.backStackEntryCount.takeIf { it != 0 }?.let {
            fragmentTransaction.setCustomAnimations(
                R.anim.slide_in_right,    // 新页面从右侧滑入
                R.anim.slide_out_left,    // 当前页面向左侧滑出
                R.anim.slide_left_back_in,  // 返回时当前页面从左侧滑入
                R.anim.slide_right_back_out // 返回时新页面向右侧滑出
            )
        }
        // A null bundle leaves any arguments the fragment already has.
        bundle?.let {
            fragment.arguments = it
        }
        if (method == "replace") {
            fragmentTransaction.replace(R.id.message_container, fragment, tag)
        } else if (method == "add") {
            // The previous fragment is hidden rather than removed, so it keeps its state and
            // popping the back stack brings it back.
            supportFragmentManager.findFragmentById(R.id.message_container)?.let {
                fragmentTransaction.hide(it)
            }
            fragmentTransaction.add(R.id.message_container, fragment, tag)
            fragmentTransaction.addToBackStack(fragment::class.simpleName)
        }
        // commitAllowingStateLoss does not throw after onSaveInstanceState, but such a change can
        // be lost when state is restored.
        fragmentTransaction.commitAllowingStateLoss()
    }

    /**
     * Goes straight to the default Activity back handling, skipping the fragment dispatch in
     * onBackPressed.
     */
    override fun invokeDefaultOnBackPressed() {
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        getKoin().deleteScope("LCMediaMessageActivity")
    }
}
