package com.mm.lc.baseplaymodule.base

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.mm.lc.baseplaymodule.base_presenter.CoroutinePresenter
import com.mm.lc.baseplaymodule.base_presenter.PlayView
import com.mm.lc.baseplaymodule.helper.FragmentOrientationHelper
import com.mm.lc.baseplaymodule.utils.PlayPageTracker
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import loading.LoadingDialogHelper
import screen.ScreenUtils
import toast.ToastUtils
import java.lang.ref.WeakReference

/**
 * The play pages' fragment: its presenter is created on first use, its layout is inflated from
 * getLayoutId (or getLayoutResId), initData then initView run once the view exists, and the
 * orientation helper follows the system rotation while the page is resumed. cancel() is the
 * page's answer to a dismissed password or progress dialog.
 */
abstract class BasePlayFragment<V, P> : Fragment(), PlayView, View.OnClickListener {

    private var playPresenter: P? = null

    val helper: FragmentOrientationHelper by lazy {
        FragmentOrientationHelper(this, Handler(Looper.getMainLooper()))
    }

    /** The orientation helper, under the name the preview and call pages read. */
    @get:JvmName("orientationHelperValue")
    val orientationHelper: FragmentOrientationHelper
        get() = helper

    fun getOrientationHelper(): FragmentOrientationHelper = helper

    fun orientationHelper(): FragmentOrientationHelper = helper

    fun getPlayHelper(): FragmentOrientationHelper = helper

    /** The page's presenter; a page gives it here or under the name createModel. */
    open fun createPresenter(): P = createModel()

    open fun createModel(): P = throw IllegalStateException("${javaClass.simpleName} gives no presenter")

    /** The page's presenter, created on the first call. */
    fun getPresenter(): P = playPresenter ?: createPresenter().also { playPresenter = it }

    fun obtainPresenter(): P = getPresenter()

    /** The presenter, under the name the motion area editor reads. */
    val basePresenter: P
        get() = getPresenter()

    open fun getLayoutId(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): Int =
        getLayoutResId(inflater, container, savedInstanceState)

    /** The layout under the name some pages override; 0 (no layout) unless one of the two is overridden. */
    open fun getLayoutResId(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): Int = 0

    open fun initData() {
    }

    open fun initView() {
    }

    open fun onBackPressed(): Boolean = false

    open fun cancel() {
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        helper.updateSystemRotation()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(inflater, container, savedInstanceState), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        initView()
    }

    override fun onResume() {
        super.onResume()
        helper.registerRotationObserver()
        PlayPageTracker.getInstance().addFragment(WeakReference<Fragment>(this))
    }

    override fun onPause() {
        super.onPause()
        helper.unregisterRotationObserver()
    }

    override fun onClick(v: View?) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun setLayout(layoutId: Int) {
        showProgressDialog()
    }

    /** The loading dialog the editors show while a setting is saved. */
    fun showLoading() {
        showProgressDialog()
    }

    fun dismissLoading() {
        dismissProgressDialog()
    }

    fun hideLoading() = dismissLoading()

    fun hideProgressDialog() = dismissProgressDialog()

    override fun showProgressDialog() {
        activity?.let { LoadingDialogHelper.show(it) }
    }

    override fun dismissProgressDialog() {
        LoadingDialogHelper.dismiss()
    }

    override fun setProgressDialogCancelable(flag: Boolean) {
    }

    override fun showToast(resId: Int) {
        if (activity != null) {
            ToastUtils.showToast(resId)
        }
    }

    override fun showToast(content: String) {
        if (activity != null) {
            ToastUtils.showToast(content)
        }
    }

    /** Runs the editors' blocking calls off the main thread: the presenter when it is one. */
    fun coroutinePresenter(): CoroutinePresenter<*> =
        getPresenter() as? CoroutinePresenter<*> ?: object : CoroutinePresenter<PlayView> {}

    /** The system bars of the page's window. */
    fun barHelper(): BarHelper = BarHelper(activity)

    class BarHelper(private val activity: Activity?) {
        fun hideStatusBar() {
            ScreenUtils.hideStatusBar(activity)
        }

        @Suppress("DEPRECATION")
        fun hideNavigationBar() {
            val decor = activity?.window?.decorView ?: return
            decor.systemUiVisibility = decor.systemUiVisibility or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        }
    }
}
