/*
 * Supplies a notice dialog's setup as a function over CommonDialogScope: a fixed title, a message
 * asking the user to check the router's internet access, and one confirm button. The button's
 * handler is the nested class, which shares the same model and ignores which result it receives.
 */
package com.mm.android.iotdeviceadd.repository

import dialog.CommonDialogScope
import dialog.CommonDialogs
import androidx.fragment.app.FragmentActivity
import com.mm.android.iotdeviceadd.R
import com.mm.android.iotdeviceadd.common.utils.WifiHelper
import uicontract.DialogResult

internal class HeartBeatNetworkDialog(
    private val activity: FragmentActivity,
    private val model: IotModel
) : (CommonDialogScope) -> Unit {

    // Clears the bound Wi-Fi network and restarts the add flow.
    private class ClearNetworkAndRestart(
        private val model: IotModel
    ) : (DialogResult) -> Unit {
        override fun invoke(result: DialogResult) {
            WifiHelper.clearNetWork()
            model.addControl.restart()
        }
    }

    override fun invoke(scope: CommonDialogScope) {
        // Cancel is off, so the dialog is meant to close through its confirm button.
        scope.setCancelable(false)
        scope.setTitle(activity.resources.getString(R.string.common_notice))
        scope.setMessage(activity.resources.getString(R.string.add_device_add_check_router_internet_note))
        scope.setButtons(
            CommonDialogs.button(
                activity.resources.getString(R.string.common_confirm),
                ClearNetworkAndRestart(model)
            )
        )
    }
}
