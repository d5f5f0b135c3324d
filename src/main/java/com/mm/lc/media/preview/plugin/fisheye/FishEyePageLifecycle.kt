/*
 * Lets a fisheye page supply optional views and lifecycle hooks through a ViewFactory: every
 * view-creation method returns null and every hook but one is empty by default, so an implementer
 * overrides only what it uses.
 */
package com.mm.lc.media.preview.plugin.fisheye

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import view.factory.ViewFactory

interface FishEyePageLifecycle : ViewFactory {

    override fun createPrimaryView(inflater: LayoutInflater, container: ViewGroup?): View? {
        return null
    }

    override fun createSecondaryView(inflater: LayoutInflater, container: ViewGroup?): View? {
        return null
    }

    override fun createHeaderView(inflater: LayoutInflater, container: ViewGroup?): View? {
        return null
    }

    override fun createFooterView(inflater: LayoutInflater, container: ViewGroup?): View? {
        return null
    }

    override fun createOverlayView(inflater: LayoutInflater, container: ViewGroup?): View? {
        return null
    }

    fun afterViewBind(rootView: View?, savedInstanceState: Bundle?) {
    }

    /**
     * The only abstract member, so each implementer must handle configuration changes itself.
     */
    fun onConfigurationChanged(newConfig: Configuration)

    fun onDestroy() {
    }

    fun onPause() {
    }

    fun onResume() {
    }

    fun onStop() {
    }
}
