/*
 * Declares the callbacks a host page passes to each plugin. initPlugin comes first with the saved
 * state and arguments, followed by fragment-style calls from onAttach through onDetach.
 * BaseFragmentPlugin implements all of them.
 */
package app.base.plugin

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

interface PluginLifecycle {
    fun initPlugin(savedInstanceState: Bundle?, arguments: Bundle?)
    fun onAttach(context: Context?)
    fun onViewCreated(view: View, savedInstanceState: Bundle?)
    fun onActivityCreated(savedInstanceState: Bundle?)
    /**
     * savedInstanceState defaults to null, so callers may leave it out. Overrides inherit this
     * default.
     */
    fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle? = null): View?
    fun onConfigurationChanged(newConfig: Configuration?)
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    fun onStart()
    fun onResume()
    fun onPause()
    fun onStop()
    fun onDestroyView()
    fun onDestroy()
    fun onDetach()
}
