/*
 * Base fragment for play pages that wires presenter, rotation, page tracking and analytics into
 * the fragment lifecycle. The view is inflated from getLayoutId, which returns 0 unless
 * overridden, and initData then initView run in onViewCreated. The rotation observer is registered
 * in onResume and unregistered in onPause. Each resume, and each change to shown while visible,
 * records a weak reference in PlayPageTracker. The Sensors Data helpers are told of clicks, view
 * creation, resume, pause, hidden changes and visibility hints.
 */
package com.mm.lc.baseplaymodule.base

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.mm.lc.baseplaymodule.base_presenter.BasePresenter
import com.mm.lc.baseplaymodule.base_presenter.PlayView
import com.mm.lc.baseplaymodule.helper.FragmentOrientationHelper
import com.mm.lc.baseplaymodule.utils.PlayPageTracker
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import toast.ToastUtils
import loading.LoadingDialogHelper
import java.lang.ref.WeakReference

/**
 * The presenter is created in onCreate and destroyed in onDestroy; subclasses supply the
 * presenter and layout.
 */
abstract class BaseFragment<out V : PlayView, out P: BasePresenter<V>> : Fragment(), PlayView, View.OnClickListener  {

     /**
      * Set in onCreate; reading it earlier throws UninitializedPropertyAccessException.
      */
     lateinit var presenter : @UnsafeVariance P

     val helper: FragmentOrientationHelper by lazy {
        FragmentOrientationHelper(this, Handler())
    }

    abstract fun createPresenter() : @UnsafeVariance P
    /**
     * The default 0 is not a valid layout, so subclasses that rely on onCreateView must override
     * it.
     */
    open fun getLayoutId(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = 0

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Touching the lazy helper here is what first creates it, before onResume registers its
        // observer.
        helper.updateSystemRotation()
    }

    /**
     * Only records the click for analytics; subclasses handle the click itself.
     */
    override fun onClick(v: View?) {
        /*	添加无痕点击埋点	*/
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = createPresenter()
        @Suppress("UNCHECKED_CAST")
        presenter.attachView(this as V)
    }



    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(inflater, container, savedInstanceState), container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
        presenter.destroy()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        // Records the page only when it becomes shown while added with a visible view.
        if (isVisible && !hidden) {
            PlayPageTracker.getInstance().addFragment(WeakReference<Fragment>(this))
        }
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    override fun onPause() {
        super.onPause()
        helper.unregisterRotationObserver()
        /*	fragment Resume/pause	*/
        FragmentTrackHelper.trackFragmentPause(this);
    }

    override fun onResume() {
        super.onResume()
        helper.registerRotationObserver()

        // 回到前面
        PlayPageTracker.getInstance().addFragment(WeakReference(this))
        /*	fragment Resume/pause	*/
        FragmentTrackHelper.trackFragmentResume(this);
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order is initData then initView, both after the view exists.
        initData()
        initView()
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    override fun showProgressDialog() {
        activity?.let {
            LoadingDialogHelper.show(it)
        }
    }

    override fun dismissProgressDialog() {
        LoadingDialogHelper.dismiss()
    }

    /**
     * layoutId is ignored; this shows the same shared loading dialog.
     */
    override fun showProgressDialog(layoutId: Int) {
        activity?.let {
            LoadingDialogHelper.show(it)
        }
    }

    /**
     * Left empty, so the shared loading dialog's cancelable state is not changed here.
     */
    override fun setProgressDialogCancelable(flag: Boolean) {
    }

    override fun showToast(content: String) {
        activity?.let {
            // Exceptions from the toast call are caught and printed so a toast failure does not
            // crash the page; nothing is shown when detached.
            try {
                ToastUtils.showToast(content)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun showToast(resId: Int) {
        activity?.let {
            try {
                ToastUtils.showToast(resId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    open fun onBackPressed() = false

    open fun initView() {

    }

    open fun initData() {

    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

}
