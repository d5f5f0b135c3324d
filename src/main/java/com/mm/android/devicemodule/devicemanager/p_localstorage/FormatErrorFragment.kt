/*
 * Shows an error page with a retry action and an exit action. A host registers a
 * FormatErrorCallback through setFormatErrorCallback. The again button calls its onRetry and then
 * pops the back stack, while the exit button and the title's back icon both call finish. onDestroy
 * drops the callback.
 */
package com.mm.android.devicemodule.devicemanager.p_localstorage

import android.view.View
import com.lc.base.BaseFragment
import com.lc.lib.ui.widget.CommonTitle
import com.mm.android.devicemodule.R
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import mvp.IntentPresenter

class FormatErrorFragment<T : IntentPresenter> : BaseFragment<T>(),
    CommonTitle.OnTitleClickListener {

    private var callback: FormatErrorCallback? = null

    interface FormatErrorCallback {
        fun onRetry()
    }

    override fun bindView(rootView: View?) {
        super.bindView(rootView)
        setupViews(rootView)
    }

    override fun getRootLayoutId(): Int {
        return R.layout.fragment_format_error
    }

    private fun setupViews(view: View?) {
        // onRetry is called before popBackStack, so the host is notified first. If no callback was
        // set, the page is still popped.
        view?.findViewById<View>(R.id.btn_again)?.setOnClickListener {
            callback?.onRetry()
            activity?.supportFragmentManager?.popBackStack()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        view?.findViewById<View>(R.id.btn_exit)?.setOnClickListener {
            finish()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        (view?.findViewById<View>(R.id.title) as CommonTitle).apply {
            initView(R.drawable.common_image_nav_back, 0, 0)
            setOnTitleClickListener(this@FormatErrorFragment)
        }
    }

    override fun onTitleClick(position: Int) {
        // Only position 0 closes the page; taps at any other title position do nothing.
        if (position == 0) {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the reference means a click that arrives after destruction reaches no host. Any
        // new instance needs setFormatErrorCallback called again.
        if (callback != null) {
            callback = null
        }
    }

    fun setFormatErrorCallback(formatErrorCallback: FormatErrorCallback) {
        this.callback = formatErrorCallback
    }
}
