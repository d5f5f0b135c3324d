/*
 * Handles the result of a set-properties request. It shows a generic operation-failed toast only
 * when the request fails.
 */
package com.mm.android.robot.presenter

import com.mm.android.robot.R
import com.mm.android.robot.api.SetPropertiesAPI
import com.mm.android.sweeper.base.base.RequestCallback
import toast.ToastUtils

class SetPropertiesCallback: RequestCallback<SetPropertiesAPI.ResponseData> {

    /**
     * A successful response gives no visible feedback.
     */
    override fun onSuccess(response: SetPropertiesAPI.ResponseData) {
    }

    override fun onFailure(e: Exception) {
        ToastUtils.showToast(R.string.sweeper_operation_failed)
    }
}
