/*
 * Hosts a React Native screen inside a FrameLayout and ties the life of its ReactInstanceManager
 * to the view's window attachment. startRNPage tears down any previous root view and manager
 * before building new ones, and it remembers its own arguments in lastStart. onDetachedFromWindow
 * releases both and nulls them, and onAttachedToWindow replays lastStart when the view returns
 * with nothing mounted. The page therefore survives a detach and reattach, at the cost of building
 * a fresh manager each time.
 */
package com.mm.lc.media.base.message.ui

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.widget.FrameLayout
import com.facebook.react.ReactInstanceManager
import com.facebook.react.ReactRootView
import com.facebook.react.common.LifecycleState
import com.lc.lib.rn.react.bean.StartRNViewExtendParam
import com.mm.android.react.ReactPackages

/**
 * The agent panel's React Native page: the module's component shown in place, with the page's
 * parameters (product, device, channel and the rest of the param) as its initial properties.
 */
class AgentRNPageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private var rootView: ReactRootView? = null
    private var instanceManager: ReactInstanceManager? = null
    /**
     * Replays the last startRNPage call so that reattachment can rebuild the page. It stays null
     * until the first start, so attaching before that shows nothing.
     */
    private var lastStart: (() -> Unit)? = null

    /** Each call replaces the page shown before. */
    fun startRNPage(moduleKey: String, moduleName: String, param: StartRNViewExtendParam) {
        lastStart = { startRNPage(moduleKey, moduleName, param) }
        // The old root is unmounted before its manager is destroyed, the same order
        // onDetachedFromWindow uses.
        rootView?.unmountReactApplication()
        removeAllViews()
        instanceManager?.destroy()
        // The current activity is set only when the view's own context is an Activity; a wrapped
        // context gives null here.
        val manager = ReactInstanceManager.builder()
            .setApplication(context.applicationContext as Application)
            .setCurrentActivity(context as? Activity)
            .addPackages(ReactPackages.createPackages())
            .setInitialLifecycleState(LifecycleState.RESUMED)
            .build()
        val props = Bundle().apply {
            putString("moduleKey", moduleKey)
            putString("pid", param.pid)
            putString("did", param.did)
            putString("cid", param.cid)
            putString("viewTag", param.viewTag)
            putSerializable("param", param)
        }
        val view = ReactRootView(context)
        view.startReactApplication(manager, moduleName, props)
        addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        rootView = view
        instanceManager = manager
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (rootView == null) lastStart?.invoke()
    }

    override fun onDetachedFromWindow() {
        rootView?.unmountReactApplication()
        instanceManager?.destroy()
        rootView = null
        instanceManager = null
        super.onDetachedFromWindow()
    }
}
