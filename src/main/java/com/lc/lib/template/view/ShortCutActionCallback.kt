/*
 * Callback for shortcut actions run with an added enter_from parameter. Whichever way the action
 * ends, it hides the loading indicator shown on tap, if the view's context implements
 * ILoadingControl.
 */
package com.lc.lib.template.view

import control.ILoadingControl
import com.lc.lib.dispatch.callback.Callback

class ShortCutActionCallback(private val view: SingleDoorBellLockLargeItemView) : Callback<Any> {

    override fun onFail(code: String, message: String) {
        if(view.mActivity is ILoadingControl) {
            (view.mActivity as ILoadingControl).dismissLoading()
        }
    }

    override fun onSuccess(data: Any?) {
        if(view.mActivity is ILoadingControl) {
            (view.mActivity as ILoadingControl).dismissLoading()
        }
    }
}
