/*
 * Builds the fisheye preview title bar and routes its clicks. Back goes to the activity, settings
 * opens device settings for the channel, and tapping the mask hides it and passes 2 to the
 * playEvent callback.
 */
package com.mm.lc.media.preview.plugin.fisheye

import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.host.AccountChecker
import app.media.DeviceChannel
import com.mm.lc.media.preview.LCMediaFishEyePreviewActivity
import com.mm.lc.media.preview.R
import app.media.fisheye.FisheyeTitleLayout

class FisheyeTopBarPlugin(
    private val activity : LCMediaFishEyePreviewActivity,
    private val mediaChannel : DeviceChannel?, private val playEvent : (Int) -> Unit
) : FishEyePageLifecycle, View.OnClickListener {

    private var view : FisheyeTitleLayout? = null

    override fun createHeaderView(inflater: LayoutInflater, container: ViewGroup?): View? {
        // The plugin is the bar's click listener, while the mask gets its own handler; view stays
        // null until this runs, so setShown does nothing before it.
        view = FisheyeTitleLayout(inflater, container, this)
        view?.getMaskLayout()?.setOnClickListener(::onCloseClick)
        view?.setTitle(mediaChannel?.channelName ?: "")
        return view?.rootView
    }

    override fun onConfigurationChanged(newConfig: Configuration) {}

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.fisheye_iv_back -> {
                activity.onBackPressed()
            }
            R.id.iv_fisheye_settings -> {
                // With no channel, the settings tap does nothing; the status device id may be
                // null.
                mediaChannel?.let {
                    AccountChecker.getDeviceNavigator()
                        .goDeviceSettings(it.deviceId, "${it.channelId}", it.productId, it.deviceStatus?.deviceId,
                            it.productId
                        )
                }
            }
        }
    }

    fun setShown(isShow : Boolean) {
        view?.setMaskVisible(isShow)
    }

    private fun onCloseClick(v : View) {
        setShown(false)
        // The callback is invoked after the mask is hidden.
        playEvent(2)
    }
}
