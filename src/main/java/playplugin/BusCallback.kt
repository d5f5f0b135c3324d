/*
 * Implementers return two views from an inflater and an optional parent, and either view may be
 * null.
 */
package playplugin

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * 给播放页底部总线出视图的插件：总线区的视图，与云面板里的视图。
 */
interface BusCallback {

    fun onCreateBusView(inflater: LayoutInflater, container: ViewGroup?): View?

    fun createView(inflater: LayoutInflater, container: ViewGroup?): View?
}
