/*
 * Shows a TLS on/off switch for a device, backed by DeviceTlsPresenter. initPresenter creates the
 * presenter, and initData passes it the launching intent. initView draws the switch from the
 * presenter's Vt() boolean and sends taps to ea(). Among the TlsView overrides, qe redraws the
 * switch, th and ft swap it with a progress bar and back, and ds shows a timeout toast.
 */
package com.mm.android.devicemodule.devicemanager.p_tls

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import app.device.view.SettingsPageView
import app.device.view.TlsPresenter
import app.device.view.TlsView
import app.device2.DeviceTlsPresenter
import com.lc.lib.ui.widget.CommonTitle
import com.mm.android.devicemodule.R
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragmentActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class DeviceTlsActivity<T : TlsPresenter> : BaseManagerFragmentActivity<T>(),
        CommonTitle.OnTitleClickListener, TlsView, SettingsPageView,
    View.OnClickListener {

    /**
     * These fields are assigned in xj and initView. Calling qe, th or ft before initView would
     * throw an uninitialized-property exception.
     */
    private lateinit var mTlsSwitch: TextView
    private lateinit var mProgressBar: ProgressBar
    private lateinit var mTitle: CommonTitle

    override fun initLayout() {
        setContentView(R.layout.activity_device_tls_config)
    }

    override fun xj(): View {
        mTitle = findViewById<CommonTitle>(R.id.title).apply {
            k(R.drawable.common_image_nav_back, 0, R.string.device_manager_tls_enable)
            // The activity registers itself, so title taps arrive in onTitleClick.
            setOnTitleClickListener(this@DeviceTlsActivity)
        }
        return mTitle
    }

    @Suppress("UNCHECKED_CAST")
    override fun initPresenter() {
        super.initPresenter()
        // This replaces any presenter the superclass set. The cast is unchecked at runtime because
        // T is erased.
        mPresenter = DeviceTlsPresenter(this) as T
    }

    override fun initData() {
        // The !! assumes initPresenter has already run; otherwise mPresenter is null here and this
        // throws.
        mPresenter!!.k1(intent)
    }

    override fun initView() {
        super.initView()
        mTlsSwitch = findViewById(R.id.tls_switch)
        mProgressBar = findViewById(R.id.progress_bar)
        // Draws the initial state before any qe call arrives.
        updateTlsSwitch(mPresenter!!.Vt())
        mTlsSwitch.setOnClickListener(this)
    }

    override fun onTitleClick(position: Int) {
        if (position == 0) {
            onBackPressed()
        }
    }

    override fun qe(isTlsEnable: Boolean) {
        updateTlsSwitch(isTlsEnable)
    }

    private fun updateTlsSwitch(isTlsEnable: Boolean) {
        // true picks the on selector and false picks the off one; for example, qe(false) sets the
        // off background.
        val i = if (isTlsEnable) R.drawable.switch_btn_on_selector else R.drawable.switch_btn_off_selector
        mTlsSwitch.setBackgroundResource(i)
    }

    override fun th() {
        // The switch becomes GONE, so it cannot be tapped again until ft restores it.
        mProgressBar.visibility = View.VISIBLE
        mTlsSwitch.visibility = View.GONE
    }

    override fun ft() {
        mProgressBar.visibility = View.GONE
        mTlsSwitch.visibility = View.VISIBLE
    }

    override fun S0() {
        TODO("Not yet implemented")
    }

    override fun ds() {
        showToast(R.string.mobile_common_bec_common_timeout)
    }

    override fun J3() {
        TODO("Not yet implemented")
    }

    override fun If(number: String) {}

    override fun getRootLayoutId(): Int {
        return R.layout.activity_device_tls_config
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        // Each tap is forwarded to the presenter. The switch appearance changes only when qe is
        // called.
        mPresenter!!.ea()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
