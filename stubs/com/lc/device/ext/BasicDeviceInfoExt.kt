// Stand-in for the maker's device SDK (not served): what kind of device a cached device is, read from its catalog, role and access type.
package com.lc.device.ext

import com.lc.device.model.BasicDeviceInfo
import com.lc.device.model.DeviceLite

private val MULTI_CHANNEL_CATALOGS = setOf("NVR", "DVR", "HCVR")

/** An NVR on the IoT platform (it has a product id). */
fun BasicDeviceInfo.isIotNVR(): Boolean = catalog == "NVR" && !productId.isNullOrEmpty()

/** Shared with this user by its owner. */
fun BasicDeviceInfo.isShare(): Boolean = role == "share"

/** A recorder or any device with more than one channel. */
fun BasicDeviceInfo.isMultiDevice(): Boolean = catalog in MULTI_CHANNEL_CATALOGS || channelList.size > 1

fun BasicDeviceInfo.isDoorbell(): Boolean = "Doorbell".equals(catalog, ignoreCase = true)

/** Connected over NB-IoT. */
fun BasicDeviceInfo.isNB(): Boolean = "NB".equals(accessType, ignoreCase = true)

/** A recorder or any device with more than one channel, in its short form. */
fun DeviceLite.isMultiDeviceLite(): Boolean = catalog in MULTI_CHANNEL_CATALOGS || channelLites.size > 1
