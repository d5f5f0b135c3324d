/*
 * Looks up the device-add provider through the Router by its path and casts it to IDeviceAddApi;
 * getInstance only delegates.
 */
package app.host

import com.lc.lib.api.IDeviceAddApi
import router.Router

class DeviceAddApiHolder {
    companion object {
        @JvmStatic
        fun getInstance(): IDeviceAddApi = getDeviceAddApi()

        @JvmStatic
        fun getDeviceAddApi(): IDeviceAddApi {
            return Router.getInstance().build("/DeviceAdd/provider/DeviceAddProvider").navigation() as IDeviceAddApi
        }
    }
}
