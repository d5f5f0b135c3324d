/*
 * Shows a toast after a set-properties request that changes the AP name. The toast text is a
 * string resource looked up through BasePresenter2.getString2.
 */
package com.mm.android.robot.presenter

import com.lc.base.BasePresenter2
import com.mm.android.robot.R
import com.mm.android.robot.api.SetPropertiesAPI
import com.mm.android.sweeper.base.base.RequestCallback
import com.mm.android.sweeper.base.base.showToast

class ModifyApNameCallback : RequestCallback<SetPropertiesAPI.ResponseData> {
    override fun onSuccess(response: SetPropertiesAPI.ResponseData) {
        showToast(
            BasePresenter2.getString2(R.string.add_device_modify_ap_name_succeed)
        )
    }

    /**
     * The exception is not inspected, so every failure shows the same message.
     */
    override fun onFailure(e: Exception) {
        showToast(
            BasePresenter2.getString2(
                R.string.add_device_modify_ap_name_failed
            )
        )
    }
}
