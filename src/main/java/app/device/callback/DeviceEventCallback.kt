/*
 * Declares an empty callback interface that only extends BaseApi.
 */
package app.device.callback

import app.base.BaseApi

interface DeviceEventCallback : BaseApi {

}
