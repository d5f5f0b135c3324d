package base

import androidx.fragment.app.FragmentActivity
import com.mm.lc.baseplaymodule.base_presenter.BasePresenter
import com.mm.lc.baseplaymodule.base_presenter.PlayView
import loading.LoadingDialogHelper
import toast.ToastUtils

/**
 * 播放页插件的基类：插件属于一个页面（activity），视图与 presenter 的类型由子类给出。插件即其
 * presenter 的视图：加载框与提示在页面上显示。
 */
open class BasePlugin<V : PlayView?, P : BasePresenter<V>?>(val activity: FragmentActivity) : PlayView {

    /** Dismisses the loading dialog; layoutId is not used. */
    override fun setLayout(layoutId: Int) = dismissProgressDialog()

    override fun showProgressDialog() = LoadingDialogHelper.showLoading(activity)

    /** The plugin pages' loading dialog is never cancelable; the flag is not used. */
    override fun setProgressDialogCancelable(flag: Boolean) {}

    override fun dismissProgressDialog() = LoadingDialogHelper.dismiss(activity)

    open fun showLoading() = showProgressDialog()

    open fun hideLoading() = dismissProgressDialog()

    override fun showToast(resId: Int) = ToastUtils.showTextRes(resId)

    override fun showToast(content: String) = ToastUtils.showText(content)
}
