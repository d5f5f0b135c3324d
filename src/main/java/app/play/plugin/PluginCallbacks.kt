/*
 * Hooks a play-page plugin can implement: five view slots that return null by default, plus
 * lifecycle, bind, back-press and configuration callbacks that do nothing by default.
 * PlayFragmentPluginHost implements this interface itself and passes each hook on to its plugins.
 */
package app.play.plugin

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import view.factory.ViewFactory

interface PluginCallbacks : ViewFactory {
    /**
     * 播放视图
     * @param inflater
     * @param container
     * @return 播放流程视图
     */
    override fun createPrimaryView(inflater: LayoutInflater, container: ViewGroup?): View? = null
    override fun createSecondaryView(inflater: LayoutInflater, container: ViewGroup?): View? = null
    override fun createFooterView(inflater: LayoutInflater, container: ViewGroup?): View? = null
    override fun createHeaderView(inflater: LayoutInflater, container: ViewGroup?): View? = null
    override fun createOverlayView(inflater: LayoutInflater, container: ViewGroup?): View? = null

    fun onCreate(savedInstanceState: Bundle?) {}

    fun onStart() {}

    fun beforeViewBind(rootView: View?) {}
    fun bindView(rootView: View?) {}
    fun afterViewBind(rootView: View?, savedInstanceState: Bundle?) {}

    fun onResume() {}

    fun onPause() {}

    fun onDestroy() {}

    /**
     * 分发[Fragment.onBackPressed]
     * @return true拦截
     */
    fun onBackPressed(): Boolean = false

    /**
     * Has no default body, so every implementer, the host included, must provide it.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    fun onConfigurationChanged(newConfig: Configuration) {}
}
