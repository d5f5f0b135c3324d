package iot

import android.app.Activity
import sweeper.SweeperRouter

/**
 * Opens an IoT device's own page. The device router sends the devices whose catalog is "Sweeper"
 * here; their page is the sweeper module's main page.
 */
class IotRouter private constructor() {

    fun openDevicePage(activity: Activity?, productId: String?, deviceId: String?, from: String?) {
        SweeperRouter.getInstance().openSweeper(activity, productId, deviceId, null)
    }

    companion object {
        private val INSTANCE = IotRouter()

        @JvmStatic
        fun getInstance(): IotRouter = INSTANCE
    }
}
