package com.mm.android.sweeper.base.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.viewbinding.ViewBinding
import mvp.BaseCallback

/**
 * Sweeper dialog base: inflates the dialog's view binding, then lets it set up its views and data.
 */
abstract class SweeperBaseDialogFragment<VB : ViewBinding> : DialogFragment() {
    protected lateinit var vBinding: VB

    abstract fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): VB

    abstract fun initView()

    abstract fun initData()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        vBinding = inflateBinding(inflater, container)
        return vBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }

    /**
     * Loading UI belongs to the host activity; nothing shows when the activity is not a BaseCallback.
     */
    fun showLoading() {
        (activity as? BaseCallback)?.showLoading()
    }

    fun dismissLoading() {
        (activity as? BaseCallback)?.dismissLoading()
    }
}
