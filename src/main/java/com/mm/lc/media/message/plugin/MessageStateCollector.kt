/*
 * Turns each list state into matching load-service screens on the vertical and landscape views,
 * then hands follow-up work to the plugin. In the empty state it also wires the error-reason icon
 * in each layout to open the channel page and decides whether that icon is visible. The
 * no-NVR-binding state only refreshes the plugin. When either view is null, its calls are skipped.
 */
package com.mm.lc.media.message.plugin

import android.widget.ImageView
import com.mm.lc.media.base.message.utils.MessageUtils
import com.mm.lc.media.message.R
import com.mm.lc.media.message.helper.MessageBusUtils
import com.mm.lc.media.message.load.MessageEmptyCallback
import com.mm.lc.media.message.load.MessageErrorCallback
import com.mm.lc.media.message.load.MessageLoadingCallback
import com.mm.lc.media.message.load.MessageNoPermissionCallback
import com.mm.lc.media.message.state.MsgListState
import ui.ViewUtils
import kit.DjKit
import kotlinx.coroutines.flow.FlowCollector
import logging.AppLogger

internal class MessageStateCollector(
    private val plugin: MessageBusinessPlugin,
) : FlowCollector<MsgListState> {
    override suspend fun emit(value: MsgListState) {
        AppLogger.info("msgListState changed: ${value.name}")
        when (value) {
            MsgListState.Loading -> {
                plugin.vertical?.loadService?.showCallback(MessageLoadingCallback::class.java)
                plugin.land?.loadService?.showCallback(MessageLoadingCallback::class.java)
                plugin.refreshBusinessView()
            }
            MsgListState.Empty -> {
                plugin.vertical?.loadService?.showCallback(MessageEmptyCallback::class.java)
                plugin.refreshEditState()
                plugin.land?.loadService?.showCallback(MessageEmptyCallback::class.java)

                // Looked up after the empty callback is shown; a missing icon skips both the click
                // and the visibility steps.
                plugin.vertical?.loadService?.getLoadLayout()?.apply {
                    val errorReasonView = findViewById<ImageView>(R.id.iv_error_reason_tv)
                    errorReasonView?.setOnClickListener {
                        // The channel is read at click time, not captured when the listener is
                        // set.
                        MessageUtils.helper.openChannelPage(plugin.fragment, plugin.getAlarmHelper().mediaChannel)
                    }

                    val mediaChannel = plugin.getAlarmHelper().mediaChannel
                    // True when the channel reports any device status; a null channel gives false.
                    val deviceStatus = plugin.getAlarmHelper().mediaChannel?.deviceStatus != null
                    errorReasonView?.let {
                        // The error reason icon stays hidden as soon as one of the conditions below applies.
                        ViewUtils.setVisible(
                            view = it,
                            visible = !plugin.getAlarmHelper().isPlaybackEnabled && DjKit.getInstance().isErrorReasonEnabled() && !deviceStatus && when {
                                mediaChannel?.rules?.isEnabled() == true -> false
                                mediaChannel?.isChannelOffline == true -> false
                                // Example: cloudStorage 0 or 3, with hasFlag(0) true on the device
                                // key and an unsupported mediaConfig, hides the icon; cloudStorage
                                // 1 falls through to true.
                                mediaChannel != null && (mediaChannel.cloudStorage == 0 || mediaChannel.cloudStorage == 3) && mediaChannel.deviceKey.hasFlag(0) && !MessageBusUtils.isSupported(mediaChannel.mediaConfig) -> false
                                else -> true
                            },
                        )
                    }
                }

                // The landscape layout gets the same click handler, but its icon is always hidden.
                plugin.land?.loadService?.getLoadLayout()?.apply {
                    val errorReasonView = findViewById<ImageView>(R.id.iv_error_reason_tv)
                    errorReasonView?.setOnClickListener {
                        MessageUtils.helper.openChannelPage(plugin.fragment, plugin.getAlarmHelper().mediaChannel)
                    }

                    plugin.getAlarmHelper().mediaChannel
                    errorReasonView?.let {
                        ViewUtils.setVisible(
                            view = it,
                            visible = false,
                        )
                    }
                }

                // Plugin-level empty handling runs after both layouts are set up.
                plugin.applyEmptyState()
            }
            MsgListState.Error -> {
                // Both views show the error screen before the plugin applies its own error state.
                plugin.vertical?.loadService?.showCallback(MessageErrorCallback::class.java)
                plugin.land?.loadService?.showCallback(MessageErrorCallback::class.java)
                plugin.applyErrorState()
            }
            MsgListState.NO_PERMISSION -> {
                plugin.vertical?.loadService?.showCallback(MessageNoPermissionCallback::class.java)
                // Besides the no-permission screen, the vertical list is disabled and the
                // landscape view is hidden.
                plugin.vertical?.setListEnabled(false)
                plugin.land?.loadService?.showCallback(MessageNoPermissionCallback::class.java)
                plugin.land?.setVisibleState(false)
                plugin.applyNoPermissionState()
            }
            MsgListState.NVR_NO_BIND -> {
                // No screen is switched here; the plugin refresh handles this state.
                plugin.refreshPlugin()
            }
            MsgListState.NORMAL -> {
                // Shows each view's real content in place of any callback screen.
                plugin.vertical?.loadService?.showSuccess()
                plugin.land?.loadService?.showSuccess()
            }
        }
    }
}
