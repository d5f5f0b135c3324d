/*
 * Provides a base dialog that creates its ViewBinding through the subclass's createBinding() while
 * the base constructor runs, then sets the binding's root as content in onCreate. This happens
 * before subclass initializers run, so createBinding must not rely on subclass properties.
 */
package app.calvarex.request

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import androidx.viewbinding.ViewBinding
import com.mm.android.iotdeviceadd.R

/**
 * Dialog基类，支持 ViewBinding
 *
 * @param VB ViewBinding 泛型类
 * @param themeResId Dialog 主题
 */
abstract class ViewBindingDialog<VB: ViewBinding>(context: Context, themeResId: Int = R.style.calvarex_dialog_theme): Dialog(context, themeResId) {
    // 泛型VB实例化
    private var binding = createBinding()

    // 提供给子类调用
    protected fun getBinding() = binding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 设置根布局
        setContentView(binding.root)
    }

    // 由子类实例化泛型VB
    protected abstract fun createBinding(): VB

}
