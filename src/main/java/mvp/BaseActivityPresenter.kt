/*
 * Base presenter tied to one Activity. It builds its view through the subclass's createView during
 * construction. It answers BaseCallback requests for context, liveness, loading dialogs and toasts
 * by delegating to LoadingDialogHelper and ToastUtils.
 */
package mvp

import android.app.Activity
import android.content.Context
import mvp.BaseCallback
import mvp.IntentPresenter
import toast.ToastUtils
import loading.LoadingDialogHelper

abstract class BaseActivityPresenter<T : IntentPresenter>(context: Activity) : BaseCallback {
    val activity: Activity = context
    protected val view: T

    /**
     * createView runs from the superclass initializer, before any subclass property initializers,
     * so an override that reads its own fields sees them unset.
     */
    init {
        view = this.createView()
    }

    override fun getContext(): Context? {
        return this.activity
    }

    override fun isViewActive(): Boolean {
        return !this.activity.isDestroyed
    }

    override fun showLoading() {
        LoadingDialogHelper.show(this.activity)
    }

    override fun showLoading(msg: String) {
        LoadingDialogHelper.show(this.activity)
    }

    override fun dismissLoading() {
        LoadingDialogHelper.dismiss()
    }

    override fun showToast(msgId: Int) {
        this.showToastRes(msgId)
    }

    override fun showToast(msg: String?) {
        this.showToastText(msg)
    }

    override fun finish() {
    }

    private fun showToastRes(res: Int) {
        ToastUtils.showRes(res)
    }

    private fun showToastText(content: String?) {
        ToastUtils.showText(content)
    }

    abstract fun createView(): T
}
