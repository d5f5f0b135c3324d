/*
 * Base fragment that splits post-bind setup into overridable hooks and handles back presses
 * through the fragment back stack. The parent's afterViewBind runs first, then initView2 and
 * observeLiveData with a non-null root view, then onAfterBind. viewDestroyed2 is cleared in
 * afterViewBind and set in onDestroyView.
 */
package com.lc.base.mvvm

import android.os.Bundle
import android.view.View

import com.lc.base.BaseFragment

import mvp.IntentPresenter

/**
 * @description: 基础Fragment层
 */
abstract class BaseVmFragment :
    BaseFragment<IntentPresenter>() {

    /**
     * 视图是否已销毁
     */
    private var viewDestroyed2 = false

    /**
     * 页面布局资源id
     */
    private var layoutRes: Int = 0

    override fun getRootLayoutId(): Int = layoutRes

    override fun bindView(rootView: View) {
        super.bindView(rootView)
    }

    override fun afterViewBind(rootView: View?, savedInstanceState: Bundle?) {
        super.afterViewBind(rootView, savedInstanceState)
        viewDestroyed2 = false
        rootView?.let {
            initView2(it)
            observeLiveData(it)
        }
        onAfterBind(savedInstanceState)
    }

    /**
     * 在afterViewBind最后调用, 此时initView2和observeLiveData已执行
     */
    open fun onAfterBind(savedInstanceState: Bundle?) {}

    /**
     * view初始化
     * @param rootView 根布局view
     */
    open fun initView2(rootView: View) {}

    /**
     * 数据监听等初始化操作，请注意大多数数据监听放在监听最外边写
     * @param rootView 根布局view
     */
    open fun observeLiveData(rootView: View) {}

    override fun onBackPressed(): Boolean {
        val fragmentManager = fragmentManager
        if (fragmentManager != null) {
            // With more than one entry, the top entry is popped and that call's result is
            // returned; with one entry or none, the host activity is finished and false is
            // returned.
            return if (fragmentManager.backStackEntryCount > 1) {
                fragmentManager.popBackStackImmediate()
            } else {
                activity?.finish()
                false
            }
        } else {
            // Without a fragment manager, the activity is likewise finished.
            activity?.finish()
            return  false
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewDestroyed2 = true
    }
}
