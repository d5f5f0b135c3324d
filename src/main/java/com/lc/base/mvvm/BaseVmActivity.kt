/*
 * Base activity that uses the layout resource passed to its constructor as the root layout and
 * splits post-bind setup into overridable hooks, each empty by default.
 */
package com.lc.base.mvvm

import android.os.Bundle
import android.view.View

import androidx.annotation.LayoutRes

import com.lc.base.BaseActivity

import mvp.IntentPresenter

/**
 * @description: 基础Activity层
 */
abstract class BaseVmActivity(
    @LayoutRes
    private val layoutRes: Int
) : BaseActivity<IntentPresenter>() {

    override fun getRootLayoutId(): Int = layoutRes

    override fun afterViewBind(rootView: View?, savedInstanceState: Bundle?) {
        super.afterViewBind(rootView, savedInstanceState)
        // A null root view skips initView and observeLiveData, but onAfterBind still runs at the
        // end.
        rootView?.let {
            initView(it)
            observeLiveData(it)
        }
        onAfterBind(savedInstanceState)
    }

    /**
     * 在afterViewBind最后调用, 此时initView和observeLiveData已执行
     */
    open fun onAfterBind(savedInstanceState: Bundle?) {}

    /**
     * view初始化
     * @param rootView 根布局
     */
    open fun initView(rootView: View) {}

    /**
     * 数据监听等初始化操作，请注意大多数数据监听放在监听最外边写
     * @param rootView 根布局
     */
    open fun observeLiveData(rootView: View) {}

}
