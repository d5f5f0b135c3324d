/*
 * A popup that unlocks the door of the device shown in one player window. OpenDoorView reports
 * state changes: the indicator is hidden in the default state, shows a code on click, shows
 * loading while waiting and stops loading once open. Reaching the wait state sends a
 * remoteOpenDoor IoT service call for the channel mapped from selectedWinId, so restoreState must
 * set that value first. A missing channel or a failed call shows a toast and resets the view. Back
 * dismisses the popup and clears the open-door flag for the window selected now.
 */
package com.mm.lc.media.professional.plugin

import app.http.FailureInterceptor
import app.base.plugin.BaseFragmentPlugin as BasePlugin
import app.channel.cache.ChannelCache
import app.media.DeviceChannel
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.biz.media.player.base.player.LCLiveBusPlayer
import com.lc.lib.http.bean.IOTServiceParam
import com.lc.lib.http.bean.IotManager
import com.lc.stl.http.HttpResponse
import com.mm.lc.media.professional.R
import com.mm.lc.media.professional.plugin.controller.LivePlayController
import com.mm.lc.media.professional.ui.OpenDoorIndicator
import com.mm.lc.media.professional.ui.OpenDoorView
import com.mm.lc.media.professional.utils.LoggerProvider
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class OpenDoorPlugin(
  private val basePlugin: BasePlugin<*, *>,
  private val player: LCLiveBusPlayer,
) : RightOutBasePopup(
  basePlugin, R.layout.professional_open_door_view_layout
) {
  companion object

  private val rootView: View

  /**
   * Stays -1 unless restoreState finds SELECTED_WINID in its bundle.
   */
  private var selectedWinId: Int = -1
  private var openDoorView: OpenDoorView? = null
  private var indicator: OpenDoorIndicator? = null

  override val titleResId: Int
    get() = R.string.play_unlock_remote_icon

  init {
    rootView = contentView
    // Root clicks go to basePlugin as the listener, not to this class's onClick.
    rootView.setOnClickListener(basePlugin)
    openDoorView = rootView.findViewById(R.id.open_lock_view)
    indicator = rootView.findViewById(R.id.indicator)
    openDoorView?.setStateListener { it, openCode -> onOpenStateChanged(it, openCode) }
  }

  private fun onOpenStateChanged(openState: OpenDoorView.OpenState, openCode: String) {
    // Enum constants are compared by identity; any state not listed leaves the indicator as it is.
    if (openState === OpenDoorView.OpenState.OPEN_DEFUALT) {
      indicator?.visibility = View.INVISIBLE
    } else if (openState === OpenDoorView.OpenState.OPEN_ONCLICK) {
      indicator?.visibility = View.VISIBLE
      indicator?.showCode(openCode)
    } else if (openState === OpenDoorView.OpenState.OPEN_WAIT) {
      indicator?.visibility = View.VISIBLE
      indicator?.showLoading(true)
      // The user finished the unlock gesture: ask the device to open the door
      sendRemoteOpenDoor()
    } else if (openState === OpenDoorView.OpenState.OPEN_OK) {
      indicator?.visibility = View.VISIBLE
      indicator?.showLoading(false)
    }
  }

  private fun resolveActivity(): FragmentActivity? {
    return basePlugin.fragment.activity
  }

  private fun getDeviceInfo(winID: Int): DeviceChannel? {
    // Maps the window to its player source, then that source's signKey to a cached channel; the
    // result is null when no source exists.
    val source = player.getSourceManager().getSource(winID)
    return source?.let { ChannelCache.getChannel(it.signKey) }
  }

  private fun sendRemoteOpenDoor() {
    val deviceInfo = getDeviceInfo(selectedWinId)
    // The failure path matches the network failure path, so the user sees the same toast and the
    // view can be tried again.
    if (deviceInfo == null) {
      basePlugin.showToast(R.string.message_door_open_fail)
      openDoorView?.resetState()
      return
    }

    // The call targets device, product and channel, so channelId 3 is sent as the string "3".
    val iotService = IOTServiceParam.Builder(deviceInfo.deviceId, deviceInfo.productId).channelId(
      deviceInfo.channelId.toString()
    ).service("remoteOpenDoor").builder()

    IotManager().doService(iotService, object : FailureInterceptor<Void>() {
      override fun onFailure(result: HttpResponse<*>): Boolean {
        basePlugin.showToast(R.string.message_door_open_fail)
        openDoorView?.resetState()
        return true
      }

      override fun onSuccess(result: HttpResponse<Void>) {
        super.onSuccess(result)
        // openSuccess runs only while the fragment still has an activity, so a reply after
        // detaching changes nothing on screen.
        val activity = resolveActivity()
        if (activity != null) {
          openDoorView?.openSuccess()
        }
      }
    })
  }

  @SensorsDataInstrumented
  override fun onClick(v: View?) {
    // Only the back button does more than tracking. It clears the state only when the host is a
    // LivePreviewPlugin, and uses the player's current selection, which can differ from
    // selectedWinId.
    if (v?.id == R.id.pop_iv_back) {
      dismiss()
      val basePlugin = basePlugin
      val livePreviewPlugin = if (basePlugin is LivePreviewPlugin) basePlugin else null
      livePreviewPlugin?.getChannelController()?.stateHolder
        ?.setOpenDoorState(player.getWindowManager().getSelectedWinID(), false)
    }
    SensorsDataAutoTrackHelper.trackViewOnClick(v)
  }

  fun restoreState(bundle: Bundle) {
    if (bundle.containsKey("SELECTED_WINID")) {
      selectedWinId = bundle.getInt("SELECTED_WINID")
      LoggerProvider.loggers.professionalLogger()
        .log("OpenDoorView initOpenDoorView,mSelectWinID == $selectedWinId")
    }
  }

  /**
   * Lets callers drive visibility with a single flag.
   */
  fun setVisible(show: Boolean) {
    if (show) {
      this.show()
    } else {
      dismiss()
    }
  }
}
