/*
 * Shows the user's recent login records in a list, and switches between the list, an empty view
 * and a network-error view. bindView looks up the views and wires the back and refresh buttons.
 * afterViewBind then builds the adapter and fires the first request. Each request reports back
 * through callbacks that toggle the loading indicator and pick one of the three views. On success
 * they also copy the results into loginInfos and hand them to the adapter. The collapsing toolbar
 * may scroll only while the list is visible.
 */
package com.mm.android.mine.history

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.http.MessageFailureInterceptor
import app.mine.api.MineApi
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.lc.base.ui.LCActivity
import com.lc.lib.ui.recycle.SpaceItemDecoration
import com.lc.stl.http.HttpResponse
import com.mm.android.mine.R
import com.mm.android.mine.bean.UniClientLoginInfo
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import screen.ScreenUtils
import errors.ErrorMessages
import ktx.hide
import ktx.show

class UserLoginHistoryActivity: LCActivity() {

    /**
     * setScrollEnabled casts its layout params to AppBarLayout.LayoutParams, so it must sit
     * directly inside an AppBarLayout.
     */
    private var appBarLayout: CollapsingToolbarLayout? = null
    private var toolbar: Toolbar? = null

    private var recyclerView: RecyclerView? = null

    private var noDataView: View? = null
    private var noNetworkView: View? = null
    private var adapter: UserLoginHistoryAdapter? = null

    private val request: MineApi by lazy {
        createRequest()
    }

    /**
     * Reused across loads; onSuccess clears and refills it, so a refresh replaces the old items
     * rather than appending to them.
     */
    private val loginInfos: ArrayList<UniClientLoginInfo> = ArrayList()

    private fun setupRecyclerView() {
        // Requires bindView to have run first, otherwise the !! throws.
        adapter = UserLoginHistoryAdapter(recyclerView!!)
        recyclerView?.layoutManager = LinearLayoutManager(this)
        recyclerView?.addItemDecoration(SpaceItemDecoration(ScreenUtils.dp2px(10f)))
        recyclerView?.adapter = adapter
    }

    private fun showContent() {
        recyclerView?.show()
        noDataView?.hide()
        noNetworkView?.hide()
        setScrollEnabled(true)
    }

    private fun showEmpty() {
        recyclerView?.hide()
        noDataView?.show()
        noNetworkView?.hide()
        setScrollEnabled(false)
    }

    private fun showNetworkError() {
        recyclerView?.hide()
        noDataView?.hide()
        noNetworkView?.show()
        setScrollEnabled(false)
    }

    /**
     * Scroll plus exit-until-collapsed lets the header collapse as the list scrolls. Flags of 0
     * keep it fixed, so the empty and error views cannot collapse it.
     */
    @SuppressLint("WrongConstant")
    private fun setScrollEnabled(enable: Boolean) {
        appBarLayout?.let {
            val params = it.layoutParams as AppBarLayout.LayoutParams
            if (enable) {
                params.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED
            } else {
                params.scrollFlags = 0
            }
            // Assigning the params back is what applies the changed flags.
            it.layoutParams = params
        }
    }

    private fun loadLoginHistory() {
        request.getLoginHistory(10, object : MessageFailureInterceptor<List<UniClientLoginInfo>>() {
            override fun onBeforeCall() {
                super.onBeforeCall()
                showLoading()
            }

            override fun onAfterCall() {
                super.onAfterCall()
                dismissLoading()
            }

            override fun onSuccess(result: HttpResponse<List<UniClientLoginInfo>>) {
                super.onSuccess(result)
                val datas = result.data()
                // A successful response with a null payload shows the network-error view, not the
                // empty view.
                if (datas == null) {
                    showNetworkError()
                    return
                }
                // On an empty result, loginInfos and the adapter keep any earlier items; only the
                // list is hidden.
                if (datas.isEmpty()) {
                    showEmpty()
                    return
                }
                showContent()
                loginInfos.clear()
                loginInfos.addAll(datas)
                adapter?.setData(loginInfos)
            }

            override fun onFailure(result: HttpResponse<*>): Boolean {
                val tip: String = ErrorMessages.getErrorTip(result.code(), activity)
                showToast(tip)
                showNetworkError()
                return true
            }
        })
    }

    private fun createRequest(): MineApi {
        return MineApi()
    }

    /**
     * The adapter is created before the first request, so onSuccess finds it non-null.
     */
    override fun afterViewBind(rootView: View, savedInstanceState: Bundle?) {
        super.afterViewBind(rootView, savedInstanceState)
        setupRecyclerView()
        loadLoginHistory()
    }

    override fun bindView(rootView: View) {
        super.bindView(rootView)
        appBarLayout = findViewById(R.id.toolBar_layout)
        toolbar = rootView.findViewById(R.id.toolBar)
        recyclerView = rootView.findViewById(R.id.rv_login_history)
        noDataView = rootView.findViewById(R.id.view_no_data)
        noNetworkView = rootView.findViewById(R.id.view_no_network)
        toolbar?.setNavigationOnClickListener(this::onNavigationClick)
        // The refresh button is looked up with a safe call, so a layout without it just leaves
        // refresh unwired. Tapping it reruns loadLoginHistory, loading indicator included.
        rootView.findViewById<Button>(R.id.btn_common_refresh)?.setOnClickListener(this::onRefreshClick)
    }

    @SensorsDataInstrumented
    private fun onNavigationClick(view: View) {
        finish()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun onRefreshClick(view: View) {
        loadLoginHistory()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    override fun getRootLayoutId(): Int = R.layout.activity_user_login_history
}
