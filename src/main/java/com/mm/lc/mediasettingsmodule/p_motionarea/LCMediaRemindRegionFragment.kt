package com.mm.lc.mediasettingsmodule.p_motionarea

/**
 * The remind region of a channel whose device has no motion detection window: the motion area
 * editor on the device's non-pass region, which it loads and saves instead.
 */
class LCMediaRemindRegionFragment : LCMotionAreaSettingFragment() {

    override fun initData() {
        basePresenter.isMotionDetectRegion = false
        super.initData()
    }
}
