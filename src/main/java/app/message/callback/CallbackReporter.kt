/*
 * Sends a storage exposure report for a callback, but only when its view sits inside a visible
 * ViewGroup parent.
 */
package app.message.callback

import android.view.ViewGroup
import app.ext.isViewVisible
import app.media.DeviceChannel
import app.featurereport.FeatureReportHolder

// 父布局可见时上报曝光埋点
fun BaseCallback.reportExposure(mediaChannel: DeviceChannel?) {
    (view?.parent as? ViewGroup)?.let {
        if (!it.isViewVisible()) return@let
        // A null mediaChannel still reports, with empty ids and channel "0", and enterFrom is sent
        // as the position id.
        FeatureReportHolder()
            .storageReport
            .setPid(mediaChannel?.productId ?: "")
            .setDid(mediaChannel?.deviceId ?: "")
            .setCid((mediaChannel?.channelId ?: 0).toString())
            .setPosId(enterFrom)
            .report()
    }
}
