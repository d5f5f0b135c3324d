package app.device.callback

import base.BaseApi

/**
 * Marker interface that adds no members to BaseApi.
 */
interface DeviceEventCallback : BaseApi {

}
