/*
 * Fills LcTalraNorEditorFragment's watermark time view from the stream. Each PackageFrame's string
 * is shown there, but only when the window callback is a DeviceAdapter and the fragment's channel
 * has videoWatermarkSwitch equal to 1. Other frame types pass through to the base class only.
 */
package com.mm.lc.mediasettingsmodule.talraNor

import com.lc.media.components.base.bean.BaseFrame
import com.lc.media.components.base.bean.PackageFrame
import app.multicast.window.DeviceAdapter
import frame.FrameCallbackBase
import ui.ViewUtils

internal class WaterMarkFrameCallback(private val fragment: LcTalraNorEditorFragment) :
    FrameCallbackBase() {
    override fun onFrame(winId: Int, dataType: Int, frameInfo: BaseFrame?) {
        super.onFrame(winId, dataType, frameInfo)
        if (frameInfo is PackageFrame) {
            val windowCallback = LcTalraNorEditorFragment.getWindowCallback(fragment)
            if (windowCallback is DeviceAdapter) {
                val channel = LcTalraNorEditorFragment.getMediaChannel(fragment)
                if (channel != null) {
                    // A null switch gives null here, not 1, so nothing is set. This callback never
                    // hides the view again once it has been shown.
                    if (channel.videoWatermarkSwitch?.toInt() == 1) {
                        ViewUtils.setVisible(LcTalraNorEditorFragment.getWaterMarkerTimeView(fragment), true)
                        LcTalraNorEditorFragment.getWaterMarkerTimeView(fragment).setText(frameInfo.getStr())
                    }
                }
            }
        }
    }
}
