/*
 * Base for the add-flow pages, built on a ViewBinding. The binding is created in getViewBinding
 * and kept in binding. bindView then wires the common title bar, status bar padding and initView,
 * and afterViewBind calls onViewReady and then initData. Each page is added to IotActivityManager
 * and may register a broadcast receiver in beforeViewBind; in onDestroy it has its coroutines
 * cancelled, its receiver unregistered and its entry removed. Saving state marks the bundle with a
 * calvaRex flag, and a page recreated from such a bundle clears the cached flow data and finishes.
 */
package com.mm.android.iotdeviceadd.base

import iotstate.IotStateHelper
import logging.Logger
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.viewbinding.ViewBinding
import app.calvarex.IotDeviceAddState
import com.lc.base.BaseActivity
import com.lc.lib.coroutine.CoroutineConfig
import com.lc.lib.coroutine.LcCoroutineManager
import com.lc.lib.coroutine.lazyCoroutineConfig
import com.lc.lib.coroutine.lazyCoroutineManager
import com.mm.android.iotdeviceadd.CalvaRexInfoManager
import com.mm.android.iotdeviceadd.IotDeviceAddInfo
import com.mm.android.iotdeviceadd.R
import com.mm.android.iotdeviceadd.common.IotActivityManager
import com.mm.android.iotdeviceadd.entity.BindIotResponse
import com.mm.android.iotdeviceadd.entity.QueryNetworkIntroduction
import com.mm.android.iotdeviceadd.helper.AutoReport
import com.mm.android.iotdeviceadd.helper.lazyAutoReport
import com.lc.lib.ui.widget.CommonTitle
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import org.koin.android.ext.android.getKoin
import loading.LoadingDialogHelper
import statusbar.StatusBarUtils
import toast.ToastUtils
import mvp.IntentPresenter

/**
 * 项目Activity 基类
 */
abstract class BaseViewModelActivity<VB : ViewBinding> : BaseActivity<IntentPresenter>(),
    CommonTitle.OnTitleClickListener {
    val autoReport: AutoReport by lazyAutoReport()

    init {
        // 提前创建AutoReport
        autoReport
    }

    /**
     * 协程管理工具
     */
    val coroutineManager: LcCoroutineManager by lazyCoroutineManager()

    /**
     * Loading shown or dismissed by coroutines run with this config goes through this page's
     * showLoading and dismissLoading.
     */
    val coroutineConfig: CoroutineConfig by lazyCoroutineConfig {
        setOnShowLoading {
            showLoading()
        }
        setOnDismissLoading {
            dismissLoading()
        }
    }
    /**
     * Set only in getViewBinding; reading it earlier throws UninitializedPropertyAccessException.
     */
    protected lateinit var binding: VB
    /**
     * Kept so unRegisterBroadCast removes exactly the receiver that was registered; null while
     * none is registered.
     */
    private var broadcastReceiver: BroadcastReceiver? = null

    /** The binding and the coroutine manager in the call form the pages use. */
    @JvmName("bindingOfPage")
    fun getBinding(): VB = binding

    /**
     * The property getters already take the JVM names getBinding and getCoroutineManager, so these
     * functions need other JVM names to avoid a signature clash.
     */
    @JvmName("coroutineManagerOfPage")
    fun getCoroutineManager(): LcCoroutineManager = coroutineManager

    /** The page itself, as its flows name it. */
    val context: BaseViewModelActivity<VB>
        get() = this

    /** A button of a dialog the page showed was tapped (0 the first). */
    open fun onDialogButtonClick(which: Int) {}

    private fun initCommonTitle() {
        // Every subclass layout must contain calvarex_common_title, otherwise the next line throws;
        // initGreyTitle tolerates its absence instead.
        val views = binding.root.findViewById<CommonTitle>(R.id.calvarex_common_title)
        views.setVisibleBottom(View.GONE)
        views.setLeftIcon(R.drawable.common_nav_back, 0, 0)
        // Taps on the title reach onTitleClick, which hands the index to onNavigationClick.
        views.setOnTitleClickListener(this)
    }

    private fun registerBroadCast() {
        val intentFilter = createBroadCast()
        // Registers nothing unless a subclass returns a filter with at least one action; the
        // default createBroadCast returns null.
        if (intentFilter != null && intentFilter.countActions() > 0) {
            val receiver = ActionReceiver()
            broadcastReceiver = receiver
            //注册广播
            IotDeviceAddState.registerBroadcast(this, receiver, intentFilter)
        }
    }

    fun initGreyTitle(colorId: Int = R.color.c54) {
        val views = binding.root.findViewById<CommonTitle>(R.id.calvarex_common_title)
        // Unlike initCommonTitle, a missing title view is tolerated here and only the status bar
        // colour is applied.
        views?.background = AppCompatResources.getDrawable(this, colorId)
        // colorId serves both as the title's background drawable and as the status bar colour.
        StatusBarUtils.applyStatusBarColor(this, 0, R.id.calvarex_common_title, resources.getColor(colorId))
    }

    private fun unRegisterBroadCast() {
        broadcastReceiver?.let {
            //解注册广播
            unregisterReceiver(it)
            // Cleared so a second call does nothing.
            broadcastReceiver = null
        }
    }

    /**
     * 当布局加载完毕，用户可以执行操作事件
     */
    open fun onViewReady() {}

    override fun getRootLayoutId(): Int {
        return 0
    }

    override fun onTitleClick(currentIndex: Int) {
        onNavigationClick(currentIndex)
    }

    /** A title bar item was tapped (0 the back icon, 2 the right one); back leaves the page. */
    open fun onNavigationClick(navType: Int) {
        // Only index 0 acts here; subclasses override to handle other items.
        if (navType == 0) {
            onBackPressed()
        }
    }

    /** The title bar's background colour (and the status bar's). */
    fun setTitleBackground(colorId: Int) = initGreyTitle(colorId)

    /**
     * ViewBinding
     */
    open fun createBinding(): VB = createViewBinding()

    /** ViewBinding, under the name some pages give it. */
    open fun createViewBinding(): VB = throw IllegalStateException("no binding for " + javaClass.simpleName)

    /**
     * Subclasses return the actions they want; matching broadcasts arrive in onReceive.
     */
    override fun createBroadCast(): IntentFilter? {
        return null
    }

    override fun afterViewBind(rootView: View?, savedInstanceState: Bundle?) {
        super.afterViewBind(rootView, savedInstanceState)
        // onViewReady runs before initData, both after the base class has bound the view.
        onViewReady()
        initData(savedInstanceState)
    }

    override fun beforeViewBind(rootView: View?) {
        super.beforeViewBind(rootView)
        // The page is tracked and its receiver registered before the view is bound.
        IotActivityManager.addActivity(this)
        registerBroadCast()
    }

    override fun bindView(rootView: View) {
        super.bindView(rootView)
        // Relies on binding already being set by getViewBinding, then configures the title before
        // initView so subclasses find it ready.
        initCommonTitle()
        StatusBarUtils.applyStatusBarPadding(this, 0, R.id.calvarex_common_title)
        initView(rootView)
    }

    override fun dismissLoading() {
        LoadingDialogHelper.dismiss()
    }

    /**
     * 初始化数据
     * @param savedInstanceState 页面堆栈保存的参数
     */
    open fun initData(savedInstanceState: Bundle?) {}

    /**
     * 初始化view
     */
    open fun initView(rootView: View) {}

    override fun getViewBinding(): VB {
        // createBinding falls back to createViewBinding, which throws unless a subclass overrides
        // one of the two.
        binding = createBinding()
        return binding
    }

    /**
     * When recreated from saved state carrying the "calvaRex" flag, the add flow is not resumed:
     * state and cached device, network and bind info are reset and the activity finishes.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            if (savedInstanceState.getBoolean("calvaRex", false)) {
                IotStateHelper.reset()
                // 业务缓存数据清除
                (getKoin().get(
                    CalvaRexInfoManager::class,
                    null,
                    null
                ) as CalvaRexInfoManager).apply {
                    setDeviceInfo(IotDeviceAddInfo())
                    setNetWorkInfo(QueryNetworkIntroduction(ArrayList()))
                    // All seven fields are blank strings.
                    setBindIotResponse(BindIotResponse("", "", "", "", "", "", ""))
                }
                Logger.info(
                    "316661",
                    "onCreate--savedInstanceState" + javaClass.simpleName
                )
                // finish() only schedules the close, so super.onCreate below still runs for this
                // page.
                finish()
            }
        }
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The page's coroutines end with it.
        coroutineManager.cancel()
        // Cancelling first means the page's coroutines stop before its receiver and registration
        // go away.
        unRegisterBroadCast()
        IotActivityManager.removeActivity(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        Logger.info("316661", "onSaveInstanceState" + javaClass.simpleName)
        // Set on every save, so any page later recreated from this bundle takes the
        // reset-and-finish path in onCreate.
        outState.putBoolean("calvaRex", true)
    }

    override fun showLoading() {
        LoadingDialogHelper.show(this)
    }

    /**
     * Empty by default; receives the broadcasts forwarded by ActionReceiver.
     */
    override fun onReceive(context: Context?, intent: Intent?) {

    }

    protected fun toast(msg: String?) {
        ToastUtils.show(msg)
    }

    override fun showLoading(msg: String) {
        // Same dialog as showLoading(), with msg as its message.
        LoadingDialogHelper.show(this) {
            setMessage(msg)
        }
    }

    /**
     * 吐司显示
     */
    protected fun toast(@StringRes msg: Int) {
        ToastUtils.show(msg)
    }

    private inner class ActionReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The broadcast is passed to the analytics SDK's receiver hook, then forwarded to the
            // page's onReceive.
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
            this@BaseViewModelActivity.onReceive(
                context,
                intent
            )
        }
    }
}
