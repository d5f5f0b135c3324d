package dp.device

import app.cloud.pwd.CloudKeyApi

/** The name a device's pictures are keyed by when its channel gives no key: the cloud key kept for the serial. */
fun CloudKeyApi.getDisplayDeviceName(sn: String): String = cloudKey(did = sn)
