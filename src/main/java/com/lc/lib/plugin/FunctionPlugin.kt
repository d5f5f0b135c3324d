/*
 * Drives the action bar of one camera card in a home list: two function slots whose meaning comes
 * from a string tag, their countdown texts, and a third button that opens a value-added card or
 * device settings. bindChannel resolves the channel from ChannelCache, writes function names into
 * the slot tags and icons, and refreshBottomBar enables or disables slots from channel state.
 * Clicks are routed by tag to preview controls, dialogs and SirenPresenter requests, whose results
 * return through the SirenView callbacks. Siren and white-light countdowns tick on a main-thread
 * Handler, and the slots also follow property pushes, business events and the foreground state.
 * The constructor registers with the activity lifecycle, the foreground monitor and
 * PluginRegistry; release undoes the last two and runs automatically when the activity is
 * destroyed.
 */
package com.lc.lib.plugin

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import appcontext.AppContextHolder
import app.media.DeviceChannel
import app.channel.cache.ChannelCache
import com.lc.base.permissions.PermissionRequester
import com.lc.btl.image.impl.util.loadImage
import com.lc.device.helper.BasicDeviceHelper
import com.lc.device.manager.BasicInfoCacheManager
import com.lc.device.vas.VasInlet
import com.lc.lib.R
import com.lc.lib.adpater.home.HomeListItemAdapter
import com.lc.lib.dispatch.util.ActionHelper
import com.lc.lib.entity.HomeChannelInfo
import com.lc.lib.entity.HomeDeviceInfo
import com.lc.lib.helper.FunctionHelper
import com.lc.lib.presenter.SirenPresenter
import com.lc.lib.presenter.SirenState
import com.lc.lib.presenter.SirenView
import com.lc.lib.template.entity.SingleIpcLargeItemEntity
import com.lc.lib.template.view.SingleIpcActionBarView
import com.lc.stl.http.HttpResponse
import com.mm.android.business.event.BusinessEvent
import com.mm.lc.baseplaymodule.annotation.DefaultFunctionSelectedStatus
import com.mm.lc.baseplaymodule.helper.FragmentOrientationHelper
import com.mm.lc.baseplaymodule.utils.MediaPlayFuncSupportUtils
import com.mm.lc.media.live.preview.entity.VdpLockChannel
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

import commondialog.dialogButton
import commondialog.showCommonDialog
import app.iot.lock.DoorLockManager
import errors.ErrorMessages
import event.BaseEvent
import foreground.AppForegroundMonitor as ForegroundMonitor
import app.http.FailureInterceptor
import loading.LoadingDialogHelper
import ui.jalviria.VdpPopup
import app.mediaprovider.MediaProviders
import app.host.AccountChecker
import logging.Logger
import app.host.RecordProvider
import app.host.AccountManager
import action.ActionParams
import player.PlayerCallback
import toast.ToastUtils
import ui.toast

/**
 * Each instance serves one card view. The constructor wires click listeners and three
 * registrations, so an instance that outlives its card keeps receiving pushes until release or
 * unregisterAndHide is called.
 */
class FunctionPlugin(
    private val activity: FragmentActivity,
    private val viewRoot: SingleIpcActionBarView
) : SirenView,
    View.OnClickListener,
    PlayerCallback,
    PluginRegistry.PluginListener {

    /**
     * Per-instance registry key built from nanoTime plus the identity hash. The same key is used
     * by the constructor, registerPlugin, unregisterAndHide and release, so re-registering never
     * creates a second key.
     */
    private val pluginId = "hl_fp_" + System.nanoTime() + "_" + hashCode()
    /**
     * The presenter is given this object as its view, so every siren, white-light and loading
     * callback below is driven by presenter requests made here.
     */
    private val presenter = SirenPresenter(this)
    /**
     * Resolved in bindChannel and cleared in release. While it is null, almost every click handler
     * and push handler returns early.
     */
    private var mediaChannel: DeviceChannel? = null
    private var channelInfo: HomeChannelInfo? = null
    private var deviceInfo: HomeDeviceInfo? = null
    /**
     * Main-looper handler: countdown runnables post here so their text updates run on the UI
     * thread. It is also handed to FragmentOrientationHelper for the lock popup.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Non-null exactly while a siren countdown is scheduled. The siren push handler checks this to
     * avoid restarting a countdown that is already running.
     */
    private var sirenTimer: Runnable? = null
    private var whiteLightTimer: Runnable? = null
    /**
     * Slot (1 or 2) currently showing the siren countdown, or 0 when none. The runnable reads it
     * at each tick, so zeroing it stops text updates even if a tick is already queued.
     */
    private var sirenSlot = 0
    private var whiteLightSlot = 0
    private var vdpJalviRia: VdpPopup? = null
    private val lockHelper by lazy { DoorLockManager() }
    private var vasInlet: VasInlet? = null
    /**
     * Set true only by enableButtons. Every refresh method except refreshVlogButtons, and
     * bindChannel, reset it. The MIC click uses it to choose between starting talk and asking the
     * host to start the stream.
     */
    private var streamReady = false
    private var listAdapter: HomeListItemAdapter? = null
    private var visibilityListener: ((Boolean) -> Unit)? = null
    private var talkStartAction: (() -> Unit)? = null
    /**
     * Destroy releases the plugin and removes this observer; pause stops any recording on the live
     * preview so it does not continue in the background.
     */
    private val lifecycleObserver: DefaultLifecycleObserver = object : DefaultLifecycleObserver {
        override fun onDestroy(owner: LifecycleOwner) {
            release()
            activity.lifecycle.removeObserver(this)
        }

        override fun onPause(owner: LifecycleOwner) {
            val recordControl = RecordProvider.getLivePreview()
            if (recordControl != null) {
                recordControl.stopRecord()
            }
        }
    }

    init {
        // All five views share one listener. onClick filters by edit mode before onActionClick
        // decides by view id and tag.
        viewRoot.findViewById<ImageView>(R.id.action_child_item_1).setOnClickListener(this)
        viewRoot.findViewById<ImageView>(R.id.action_child_item_2).setOnClickListener(this)
        viewRoot.findViewById<TextView>(R.id.action_subchild_item_1).setOnClickListener(this)
        viewRoot.findViewById<TextView>(R.id.action_subchild_item_2).setOnClickListener(this)
        viewRoot.findViewById<ImageView>(R.id.action_child_item_3).setOnClickListener(this)
        activity.lifecycle.addObserver(lifecycleObserver)
        ForegroundMonitor.get().addOnForegroundChangedListener(this)
        PluginRegistry.register(pluginId, this)
    }

    /**
     * Rebinding a card resets stream readiness, replaces the cached entities, and runs
     * bindFunctions, which first cancels both countdowns of the previous binding. Missing NVR ids
     * are passed as empty strings when building the channel UUID.
     */
    fun bindChannel(dhChannel: HomeChannelInfo, dhDevice: HomeDeviceInfo) {
        streamReady = false
        this.channelInfo = dhChannel
        deviceInfo = dhDevice
        val channelUUID = BasicDeviceHelper.getChannelUUID(
            dhDevice.productId,
            dhDevice.deviceId,
            dhChannel.channelId,
            dhDevice.nvrDevInfo?.productId ?: "",
            dhDevice.nvrDevInfo?.deviceId ?: ""
        )
        // The cache can return null. bindFunctions then still sets tags and icons but skips the
        // privacy and vlog selection, and refreshBottomBar does nothing.
        mediaChannel = ChannelCache.getChannel(channelUUID)
        Logger.instance.info("FunctionPlugin , refreshBottomBar_did == " + mediaChannel?.deviceId + "_agentScene == " + (dhChannel.agentScene ?: ""))
        // The resolved list must hold at least two names, because bindFunctions reads indexes 0
        // and 1 unconditionally.
        val resolvedFunctions = FunctionHelper.resolveFunctions(dhChannel.functions, mediaChannel)
        bindFunctions(resolvedFunctions)
        updateVasIcon(dhChannel)
    }

    /**
     * Picks the first inlet named homePageVasSlotMaterialCard whose show flag is true. A
     * logged-out account always gets the settings icon. The stored vasInlet decides what the third
     * button opens.
     */
    private fun updateVasIcon(dhChannel: HomeChannelInfo) {
        // If the view is absent this returns before this.vasInlet is assigned, so an inlet from an
        // earlier binding remains in effect.
        val imageView: ImageView = viewRoot.findViewById(R.id.action_child_item_3) ?: return
        var vasInlet: VasInlet? = null
        val vasInletList = dhChannel.vasInlet
        if (vasInletList != null) {
            for (inlet in vasInletList) {
                if (TextUtils.equals(inlet.inletName, "homePageVasSlotMaterialCard") && inlet.show) {
                    vasInlet = inlet
                    break
                }
            }
        }
        if (!AccountManager.getInstance().isLoggedIn) {
            vasInlet = null
        }
        this.vasInlet = vasInlet
        if (vasInlet != null) {
            imageView.loadImage(vasInlet.icon)
        } else {
            imageView.setImageResource(R.drawable.home_feature_btn_setting)
        }
    }

    /**
     * Called once the stream is usable. It enables both slots whatever function they hold and
     * marks the stream ready for the MIC button.
     */
    fun enableButtons() {
        streamReady = true
        viewRoot.findViewById<ImageView>(R.id.action_child_item_1).isEnabled = true
        viewRoot.findViewById<ImageView>(R.id.action_child_item_2).isEnabled = true
    }

    /**
     * Disables both slots regardless of their tags, as used for an offline channel.
     */
    fun disableButtons() {
        streamReady = false
        viewRoot.findViewById<ImageView>(R.id.action_child_item_1).isEnabled = false
        viewRoot.findViewById<ImageView>(R.id.action_child_item_2).isEnabled = false
    }

    /**
     * Live state: slots tagged RECORD, PIC, PTZ or MIC are disabled, every other tag, including a
     * null tag, is enabled. For example a SIREN slot stays usable while a MIC slot waits for
     * enableButtons.
     */
    fun refreshLiveButtons() {
        streamReady = false
        val tag1 = viewRoot.findViewById<ImageView>(R.id.action_child_item_1).tag
        viewRoot.findViewById<ImageView>(R.id.action_child_item_1).isEnabled = !(tag1 == "RECORD" || tag1 == "PIC" || tag1 == "PTZ" || tag1 == "MIC")
        val tag2 = viewRoot.findViewById<ImageView>(R.id.action_child_item_2).tag
        viewRoot.findViewById<ImageView>(R.id.action_child_item_2).isEnabled = !(tag2 == "RECORD" || tag2 == "PIC" || tag2 == "PTZ" || tag2 == "MIC")
    }

    /**
     * Closed-camera state: the live set plus VLOG, WHITELIGHT and SIREN is disabled, so only tags
     * such as PRIVACY, LIGHT or LOCK remain enabled.
     */
    fun refreshPreviewButtons() {
        streamReady = false
        val tag1 = viewRoot.findViewById<ImageView>(R.id.action_child_item_1).tag
        viewRoot.findViewById<ImageView>(R.id.action_child_item_1).isEnabled = !(tag1 == "RECORD" || tag1 == "PIC" || tag1 == "MIC" || tag1 == "PTZ" || tag1 == "VLOG" || tag1 == "WHITELIGHT" || tag1 == "SIREN")
        val tag2 = viewRoot.findViewById<ImageView>(R.id.action_child_item_2).tag
        viewRoot.findViewById<ImageView>(R.id.action_child_item_2).isEnabled = !(tag2 == "RECORD" || tag2 == "PIC" || tag2 == "MIC" || tag2 == "PTZ" || tag2 == "VLOG" || tag2 == "WHITELIGHT" || tag2 == "SIREN")
    }

    /**
     * State chosen when a real-stream network card inlet is shown: the live set plus PRIVACY is
     * disabled.
     */
    fun refreshPrivacyButtons() {
        streamReady = false
        val tag1 = viewRoot.findViewById<ImageView>(R.id.action_child_item_1).tag
        viewRoot.findViewById<ImageView>(R.id.action_child_item_1).isEnabled = !(tag1 == "RECORD" || tag1 == "PIC" || tag1 == "MIC" || tag1 == "PTZ" || tag1 == "PRIVACY")
        val tag2 = viewRoot.findViewById<ImageView>(R.id.action_child_item_2).tag
        viewRoot.findViewById<ImageView>(R.id.action_child_item_2).isEnabled = !(tag2 == "RECORD" || tag2 == "PIC" || tag2 == "MIC" || tag2 == "PTZ" || tag2 == "PRIVACY")
    }

    /**
     * Low-battery state: the live set plus VLOG is disabled. Unlike the other refresh methods it
     * leaves streamReady untouched.
     */
    fun refreshVlogButtons() {
        val tag1 = viewRoot.findViewById<ImageView>(R.id.action_child_item_1).tag
        viewRoot.findViewById<ImageView>(R.id.action_child_item_1).isEnabled = !(tag1 == "RECORD" || tag1 == "PIC" || tag1 == "MIC" || tag1 == "PTZ" || tag1 == "VLOG")
        val tag2 = viewRoot.findViewById<ImageView>(R.id.action_child_item_2).tag
        viewRoot.findViewById<ImageView>(R.id.action_child_item_2).isEnabled = !(tag2 == "RECORD" || tag2 == "PIC" || tag2 == "MIC" || tag2 == "PTZ" || tag2 == "VLOG")
    }

    /**
     * Checks run in priority order, first match wins. For example a channel that is both offline
     * and low on battery gets refreshVlogButtons, not disableButtons. Nothing happens before a
     * channel is bound.
     */
    fun refreshBottomBar(lowBattery: Boolean) {
        val channel = mediaChannel ?: return
        if (lowBattery) {
            refreshVlogButtons()
        } else if (hasVasInlet(channel)) {
            refreshPrivacyButtons()
        } else if (channel.isChannelOffline) {
            disableButtons()
        } else if (channel.isCloseCamera) {
            refreshPreviewButtons()
        } else {
            refreshLiveButtons()
        }
    }

    /**
     * The countdown texts and the third button are recognised by view id; the two slot images are
     * dispatched by their tag string, and an untagged slot is ignored.
     */
    fun onActionClick(v: View?) {
        if (v == null) return
        val id = v.id
        if (id == R.id.action_subchild_item_1) {
            onSubchildClick(1)
            return
        }
        if (id == R.id.action_subchild_item_2) {
            onSubchildClick(2)
            return
        }
        if (id == R.id.action_child_item_3) {
            // The third button opens the VAS card only when updateVasIcon stored an inlet;
            // otherwise it falls back to device settings.
            vasInlet?.let { gotoVasMaterialCard(it) } ?: gotoDeviceSettings()
            return
        }
        val type = v.tag ?: return
        val typeStr = type.toString()
        when (typeStr) {
            "RECORD" -> toggleRecord()
            "MIC" -> {
                // Without RECORD_AUDIO the permission is requested with an empty callback and the
                // click ends, so the user must tap again after granting it.
                if (!PermissionRequester.hasPermissions(activity, arrayOf<String>("android.permission.RECORD_AUDIO"))) {
                    PermissionRequester.requestPermissions(activity, arrayOf<String>("android.permission.RECORD_AUDIO")) {}
                    return
                }
                val imageView = v as? ImageView ?: return
                // MIC selection is driven by the live_talk business events, so a selected icon
                // means a talk session is active and the tap ends it.
                if (imageView.isSelected) {
                    stopTalking()
                } else if (streamReady) {
                    startTalking()
                } else {
                    Logger.instance.info("FunctionPlugin MIC click before stream, request start play")
                    // Before the stream is ready the tap is handed to the host-supplied action; if
                    // none was set the tap only logs.
                    talkStartAction?.invoke()
                }
            }
            "PIC" -> takePicture()
            "PTZ" -> openPtzPanel()
            "LIGHT" -> {
                val channel = mediaChannel ?: return
                val light = v as? ImageView ?: return
                toggleLight(channel, light)
            }
            "SIREN" -> {
                val channel = mediaChannel ?: return
                val imageView = v as? ImageView
                // The enable flag is true unless the view is an ImageView that is already
                // selected. A selected siren therefore stops immediately, while an idle one first
                // shows a confirmation dialog.
                toggleSiren(channel, !(imageView != null && imageView.isSelected))
            }
            "WHITELIGHT" -> {
                val channel = mediaChannel ?: return
                val light = v as? ImageView ?: return
                // White light is toggled by the icon's current selection; the icon itself changes
                // later through the presenter's state callbacks.
                if (light.isSelected) {
                    presenter.stopWhiteLight(SirenPresenter.currentHost(), channel)
                } else {
                    presenter.startWhiteLight(SirenPresenter.currentHost(), channel)
                }
            }
            "PRIVACY" -> onPrivacyClick()
            "LOCK" -> onVdpUnlockClick()
            "VLOG" -> onVlogClick()
            else -> Logger.instance.info("FunctionPlugin executeCLick unknown tag=$typeStr")
        }
    }

    /**
     * Index 0 feeds slot 1 and index 1 feeds slot 2. resetSlots runs before the tags are replaced,
     * so it deselects slots by their previous SIREN or WHITELIGHT tags. A name without an icon
     * keeps its tag but leaves the image from the earlier binding.
     */
    private fun bindFunctions(funlist: List<String>) {
        resetSlots()
        viewRoot.findViewById<ImageView>(R.id.action_child_item_1).tag = funlist[0]
        viewRoot.findViewById<ImageView>(R.id.action_child_item_2).tag = funlist[1]
        getFunctionIcon(funlist[0])?.let { iconRes ->
            viewRoot.findViewById<ImageView>(R.id.action_child_item_1)?.setImageResource(iconRes)
        }
        getFunctionIcon(funlist[1])?.let { iconRes ->
            viewRoot.findViewById<ImageView>(R.id.action_child_item_2)?.setImageResource(iconRes)
        }
        val channel = mediaChannel ?: return
        // Privacy selection mirrors isCloseCamera; vlog is shown selected only when the switch
        // value is 1 and the channel is online.
        setPrivacySelected(channel.isCloseCamera)
        setVlogSelected(
            channel.vlogSwitch == 1 && !channel.isChannelOffline
        )
    }

    /**
     * Only slots tagged PRIVACY are touched, so this has no effect when privacy is not bound to
     * either slot; the three selectors below follow the same rule for their tags.
     */
    private fun setPrivacySelected(selected: Boolean) {
        for (id in listOf(R.id.action_child_item_1, R.id.action_child_item_2)) {
            val imageView = viewRoot.findViewById<ImageView?>(id) ?: continue
            if (imageView.tag?.toString() == "PRIVACY") {
                imageView.isSelected = selected
            }
        }
    }

    private fun setVlogSelected(selected: Boolean) {
        for (id in listOf(R.id.action_child_item_1, R.id.action_child_item_2)) {
            val imageView = viewRoot.findViewById<ImageView?>(id) ?: continue
            if (imageView.tag?.toString() == "VLOG") {
                imageView.isSelected = selected
            }
        }
    }

    private fun setMicSelected(selected: Boolean) {
        for (id in listOf(R.id.action_child_item_1, R.id.action_child_item_2)) {
            val imageView = viewRoot.findViewById<ImageView?>(id) ?: continue
            if (imageView.tag?.toString() == "MIC") {
                imageView.isSelected = selected
            }
        }
    }

    private fun setRecordSelected(selected: Boolean) {
        for (id in listOf(R.id.action_child_item_1, R.id.action_child_item_2)) {
            val imageView = viewRoot.findViewById<ImageView?>(id) ?: continue
            if (imageView.tag?.toString() == "RECORD") {
                imageView.isSelected = selected
            }
        }
    }

    // Stops both countdowns and clears the countdown text; siren and white light slots lose their selection.
    private fun resetSlots() {
        stopSirenTimer()
        stopWhiteLightTimer()
        for (slot in listOf(1, 2)) {
            val imageView = getSlotImageView(slot)
            val textView = getSubchildText(slot)
            textView.visibility = View.GONE
            textView.text = ""
            imageView.visibility = View.VISIBLE
            val type = imageView.tag?.toString()
            if (type == "SIREN" || type == "WHITELIGHT") {
                imageView.isSelected = false
            }
        }
    }

    /**
     * Returns a slot to its idle look: sets the requested selection, hides and empties the
     * countdown text, and keeps the icon visible. resetWhiteLightSlot below does the same for
     * white light.
     */
    private fun resetSirenSlot(slot: Int, selected: Boolean) {
        getSlotImageView(slot).let {
            it.isSelected = selected
            getSubchildText(slot).apply {
                setVisibility(View.GONE)
                setText("")
            }
            it.setVisibility(View.VISIBLE)
        }
    }

    private fun resetWhiteLightSlot(slot: Int, selected: Boolean) {
        getSlotImageView(slot).let {
            it.isSelected = selected
            getSubchildText(slot).apply {
                setVisibility(View.GONE)
                setText("")
            }
            it.setVisibility(View.VISIBLE)
        }
    }

    /**
     * Any slot number other than 1 maps to slot 2; getSubchildText below applies the same mapping
     * to the countdown texts.
     */
    private fun getSlotImageView(slot: Int): ImageView {
        return viewRoot.findViewById(if (slot == 1) R.id.action_child_item_1 else R.id.action_child_item_2)
    }

    private fun getSubchildText(slot: Int): TextView {
        return viewRoot.findViewById(if (slot == 1) R.id.action_subchild_item_1 else R.id.action_subchild_item_2)
    }

    /**
     * Slot 1 wins if both slots carry the same name; null means the function is not on this card,
     * and callers then skip all UI work.
     */
    private fun findFunctionSlot(functionName: String): Int? {
        val slot1Name = viewRoot.findViewById<ImageView?>(R.id.action_child_item_1)?.tag?.toString()
        val slot2Name = viewRoot.findViewById<ImageView?>(R.id.action_child_item_2)?.tag?.toString()
        return when {
            TextUtils.equals(slot1Name, functionName) -> 1
            TextUtils.equals(slot2Name, functionName) -> 2
            else -> null
        }
    }

    /**
     * Runs only for a bound, online channel whose media ability supports an alarm sound. A
     * non-push call first cancels the pending query and countdown and clears the slot; a push call
     * keeps the current UI and only queries.
     */
    private fun startSirenSound(isFromPush: Boolean) {
        val channel = mediaChannel ?: return
        if (channel.isChannelOffline) return
        val mediaAbility = channel.mediaAbility
        if (mediaAbility == null) return
        if (!mediaAbility.supportAlarmSound()) return
        if (!isFromPush) {
            presenter.cancelSirenQuery()
            stopSirenTimer()
            val slot = findFunctionSlot("SIREN")
            if (slot != null) {
                resetSirenSlot(slot, false)
            }
        }
        // The answer arrives later through onSirenStateLoaded or onSirenRemainTimeFetched, which
        // rebuild the countdown.
        presenter.querySiren(SirenPresenter.currentHost(), channel)
    }

    /**
     * Used when a push reports the siren as off: cancels the pending query and countdown and
     * returns the siren slot to idle.
     */
    private fun stopSiren() {
        presenter.cancelSirenQuery()
        stopSirenTimer()
        findFunctionSlot("SIREN")?.let { resetSirenSlot(it, false) }
    }

    /**
     * The feature counts as supported when the device has either the white-light ability or
     * white-light countdown support; otherwise the call returns without querying.
     */
    private fun startWhiteLight(isFromPush: Boolean) {
        val channel = mediaChannel ?: return
        if (channel.isChannelOffline) return
        val mediaAbility = channel.mediaAbility ?: return
        val supportAlarmHome = MediaPlayFuncSupportUtils.isWhiteLightCountdown(channel)
        if (!mediaAbility.supportWhiteLight() && !supportAlarmHome) return
        if (!isFromPush) {
            presenter.cancelWhiteLightQuery()
            stopWhiteLightTimer()
            val slot = findFunctionSlot("WHITELIGHT")
            if (slot != null) {
                resetWhiteLightSlot(slot, false)
            }
        }
        presenter.queryWhiteLight(SirenPresenter.currentHost(), channel)
    }

    /**
     * Counterpart of stopSiren for a push that reports the white light as off.
     */
    private fun turnOffWhiteLight() {
        presenter.cancelWhiteLightQuery()
        stopWhiteLightTimer()
        findFunctionSlot("WHITELIGHT")?.let { resetWhiteLightSlot(it, false) }
    }

    /**
     * A non-positive total resets the slot and ends any countdown. Example with 3: the text shows
     * "3s", then "2s" and "1s" at one-second ticks, and on the third tick remains reaches 0, the
     * slot is reset, sirenSlot becomes 0 and sirenTimer null.
     */
    private fun startSirenTimer(totalSec: Int) {
        val slot = findFunctionSlot("SIREN") ?: return
        if (totalSec <= 0) {
            stopSirenTimer()
            resetSirenSlot(slot, false)
            return
        }
        // Stopping first matters: stopSirenTimer resets the previous slot and zeroes sirenSlot, so
        // it must run before the new slot is stored.
        stopSirenTimer()
        sirenSlot = slot
        val imageView = getSlotImageView(slot)
        val textView = getSubchildText(slot)
        imageView.isSelected = true
        imageView.visibility = View.VISIBLE
        textView.visibility = View.VISIBLE
        // The remaining count lives in the runnable's closure, so each new countdown starts from
        // its own total.
        var remains = totalSec
        textView.text = formatSeconds(remains)
        sirenTimer = Runnable {
            remains--
            if (remains <= 0) {
                if (sirenSlot != 0) {
                    resetSirenSlot(sirenSlot, false)
                }
                sirenSlot = 0
                sirenTimer = null
                return@Runnable
            }
            if (sirenSlot != 0) {
                getSubchildText(sirenSlot).text = formatSeconds(remains)
            }
            // Reposts only while sirenTimer is still set; stopSirenTimer nulls it and removes
            // pending callbacks, which ends the chain.
            sirenTimer?.let { handler.postDelayed(it, 1000L) }
        }
        // The first tick is one second out because the starting value is already on screen.
        handler.postDelayed(sirenTimer!!, 1000L)
    }

    /**
     * Can be called with no countdown running; then it only clears the field. With one running it
     * also returns the slot to the unselected idle look.
     */
    private fun stopSirenTimer() {
        sirenTimer?.let { handler.removeCallbacks(it) }
        sirenTimer = null
        if (sirenSlot != 0) {
            resetSirenSlot(sirenSlot, false)
            sirenSlot = 0
        }
    }

    /**
     * Same countdown as the siren version but with its own runnable and slot fields, so a siren
     * and a white-light countdown can run together in different slots.
     */
    private fun startWhiteLightTimer(totalSec: Int) {
        val slot = findFunctionSlot("WHITELIGHT") ?: return
        if (totalSec <= 0) {
            stopWhiteLightTimer()
            resetWhiteLightSlot(slot, false)
            return
        }
        stopWhiteLightTimer()
        whiteLightSlot = slot
        val imageView = getSlotImageView(slot)
        val textView = getSubchildText(slot)
        imageView.isSelected = true
        imageView.visibility = View.VISIBLE
        textView.visibility = View.VISIBLE
        var remains = totalSec
        textView.text = formatSeconds(remains)
        whiteLightTimer = Runnable {
            remains--
            if (remains <= 0) {
                if (whiteLightSlot != 0) {
                    resetWhiteLightSlot(whiteLightSlot, false)
                }
                whiteLightSlot = 0
                whiteLightTimer = null
                return@Runnable
            }
            if (whiteLightSlot != 0) {
                getSubchildText(whiteLightSlot).text = formatSeconds(remains)
            }
            whiteLightTimer?.let { handler.postDelayed(it, 1000L) }
        }
        handler.postDelayed(whiteLightTimer!!, 1000L)
    }

    /**
     * Counterpart of stopSirenTimer for the white-light countdown and slot.
     */
    private fun stopWhiteLightTimer() {
        whiteLightTimer?.let { handler.removeCallbacks(it) }
        whiteLightTimer = null
        if (whiteLightSlot != 0) {
            resetWhiteLightSlot(whiteLightSlot, false)
            whiteLightSlot = 0
        }
    }

    /**
     * Tapping a countdown text stops that function: SIREN goes through toggleSiren with enable
     * false, so no dialog appears, and WHITELIGHT asks the presenter to stop; other tags are
     * ignored.
     */
    private fun onSubchildClick(slot: Int) {
        val channel = mediaChannel ?: return
        val type = getSlotImageView(slot).tag ?: return
        if (type.toString() == "SIREN") {
            toggleSiren(channel, false)
        } else {
            if (type.toString() == "WHITELIGHT") {
                presenter.stopWhiteLight(SirenPresenter.currentHost(), channel)
            }
        }
    }

    /**
     * Requires vlog support. A null switch counts as off, and only switching off asks for
     * confirmation; switching on is sent at once.
     */
    private fun onVlogClick() {
        val channel = mediaChannel ?: run {
            Logger.instance.info("FunctionPlugin onVlogClick mediaChannel null")
            return
        }
        if (!MediaPlayFuncSupportUtils.isSupportVlog(channel)) {
            Logger.instance.info("FunctionPlugin onVlogClick device not support vlog model")
            return
        }
        if ((channel.vlogSwitch ?: 0) == 1) {
            showVlogCloseDialog()
        } else {
            setVlogMode(1)
        }
    }

    /**
     * An empty productId skips the capability check and toggles at once. With the
     * std_privacyModeEnable ability, the privacy mode is queried first: a result of 1 shows the
     * schedule dialog, any other result or a failure toggles directly.
     */
    private fun onPrivacyClick() {
        val channel = mediaChannel ?: run {
            Logger.instance.info("FunctionPlugin showCameraCoverTip no mediaChannel")
            return
        }
        if (TextUtils.isEmpty(channel.productId)) {
            togglePrivacyMode(channel)
            return
        }
        if (MediaPlayFuncSupportUtils.isSupportAbility(channel, "std_privacyModeEnable")) {
            presenter.getPrivacyMode(channel, object : FailureInterceptor<Int>() {
                override fun onSuccess(result: HttpResponse<Int>?) {
                    super.onSuccess(result)
                    if (result?.data() == 1) {
                        showPrivacyScheduleDialog(channel)
                    } else {
                        togglePrivacyMode(channel)
                    }
                }

                override fun onFailure(response: HttpResponse<*>?): Boolean {
                    togglePrivacyMode(channel)
                    return super.onFailure(response)
                }
            })
            return
        }
        togglePrivacyMode(channel)
    }

    /**
     * Loading stays up until one callback fires. On failure the response code, or -1000 without a
     * response, is turned into a toast and the failure is reported as handled; on success the VLOG
     * slot selection and an on/off toast follow the requested value.
     */
    private fun setVlogMode(vlog: Int) {
        val channel = mediaChannel ?: return
        showLoading()
        presenter.setVlogSwitch(channel, vlog, object : FailureInterceptor<Void>() {
            override fun onFailure(response: HttpResponse<*>?): Boolean {
                hideLoading()
                activity.toast(ErrorMessages.getMessage(response?.code() ?: -1000))
                return true
            }

            override fun onSuccess(result: HttpResponse<Void>?) {
                super.onSuccess(result)
                hideLoading()
                setVlogSelected(vlog == 1)
                showVlogToast(vlog == 1)
            }
        })
    }

    private fun showVlogToast(isOpenVlog: Boolean) {
        ToastUtils.showWithIcon(
            AppContextHolder.getString(
                if (isOpenVlog) R.string.play_vlog_mode_start_log_suc_toast
                else R.string.play_vlog_mode_end_log_suc_toast
            ),
            if (isOpenVlog) R.drawable.video_guide_vlog_on else R.drawable.video_guide_vlog_off
        )
    }

    /**
     * Non-cancelable dialog: the cancel button does nothing beyond the dialog default, and the
     * disable button sends vlog 0 and dismisses.
     */
    private fun showVlogCloseDialog() {
        activity.showCommonDialog {
            setCancelable(false)
            setTitle(AppContextHolder.getString(R.string.common_notice))
            setMessage(AppContextHolder.getString(R.string.home_list_vlog_close_confirm))
            setButtons(
                arrayOf(
                    dialogButton(AppContextHolder.getString(R.string.common_cancel), null),
                    dialogButton(AppContextHolder.getString(R.string.home_list_vlog_disable)) { d ->
                        setVlogMode(0)
                        d?.dismiss()
                    }
                )
            )
        }
    }

    /**
     * Opens the playback screen for this channel with PTZ preselected through the
     * functionSelectedStatus extra; an empty channel id string becomes "0". Nothing happens if no
     * media aggregation provider is available.
     */
    private fun openPtzPanel() {
        val channelUUID = BasicDeviceHelper.getChannelUUID(
            mediaChannel?.productId,
            mediaChannel?.deviceId,
            if (mediaChannel?.channelId.toString().isEmpty()) "0" else mediaChannel?.channelId.toString()
        )
        val bundle = Bundle()
        bundle.putString("functionSelectedStatus", DefaultFunctionSelectedStatus.PTZ.getType())
        MediaProviders.getMediaAggProvider()?.openPlaybackChannel(bundle, channelUUID)
    }

    /**
     * Needs a bound channel and an added host fragment. The lock list is then queried, and every
     * outcome opens the popup: success with the returned list, exception or failure with null.
     */
    private fun onVdpUnlockClick() {
        val channel = mediaChannel ?: run {
            Logger.instance.info("FunctionPlugin onVdpUnlockClick mediaChannel null")
            return
        }
        val host = findHostFragment() ?: run {
            Logger.instance.info("FunctionPlugin onVdpUnlockClick host fragment unavailable")
            return
        }
        lockHelper.queryDoorLockList(channel, object : FailureInterceptor<VdpLockChannel>() {
            override fun onSuccess(result: HttpResponse<VdpLockChannel>?) {
                super.onSuccess(result)
                showLockChannels(host, channel, result?.data()?.vi_doorLocksList)
            }

            override fun onException(cause: Throwable?) {
                super.onException(cause)
                showLockChannels(host, channel, null)
            }

            override fun onFailure(response: HttpResponse<*>?): Boolean {
                showLockChannels(host, channel, null)
                return super.onFailure(response)
            }
        })
    }

    /**
     * The popup is built once and reused across calls. Its unlock callback reads mediaChannel at
     * tap time, falling back to the captured channel, so a rebind before the tap targets the new
     * channel.
     */
    private fun showLockChannels(host: FragmentOrientationHelper, channel: DeviceChannel, list: List<VdpLockChannel.ChannelItem>?) {
        if (vdpJalviRia == null) {
            vdpJalviRia = VdpPopup(activity, host, false, {
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }, { unlockChannel ->
                lockHelper.openVdpDoorLock(mediaChannel ?: channel, unlockChannel, ChannelRefreshCallback())
            })
        }
        vdpJalviRia?.show(viewRoot, list)
    }

    /**
     * This method and the three below forward to whatever live preview RecordProvider returns and
     * do nothing when none is registered.
     */
    fun takePicture() {
        RecordProvider.getLivePreview()?.resetPreview()
    }

    fun toggleRecord() {
        RecordProvider.getLivePreview()?.resumePreview()
    }

    fun startTalking() {
        RecordProvider.getLivePreview()?.releaseVideo()
    }

    fun stopTalking() {
        RecordProvider.getLivePreview()?.hideControls()
    }

    /**
     * The requested state is the opposite of the icon's selection, and the icon changes only after
     * success. Failure codes 3068, 14804 and 41205 show one fixed message; any other code, or
     * -1000 without a response, goes through ErrorMessages.
     */
    private fun toggleLight(channel: DeviceChannel, icon: ImageView) {
        val newState = if (icon.isSelected) 0 else 1
        showLoading()
        presenter.setLightSwitch(channel, newState, object : FailureInterceptor<Void>() {
            override fun onSuccess(result: HttpResponse<Void>?) {
                super.onSuccess(result)
                hideLoading()
                icon.isSelected = newState == 1
            }

            override fun onFailure(response: HttpResponse<*>?): Boolean {
                hideLoading()
                val code = response?.code()
                if (
                    (code != null && code == 3068) ||
                    (code != null && code == 14804) ||
                    (code != null && code == 41205)
                ) {
                    activity.toast(R.string.play_module_media_play_capture_failed)
                } else {
                    activity.toast(ErrorMessages.getMessage(response?.code() ?: -1000))
                }
                return true
            }
        })
    }

    /**
     * Enabling always asks for confirmation in a non-cancelable dialog before the presenter starts
     * the siren; disabling is sent immediately.
     */
    private fun toggleSiren(channel: DeviceChannel, enable: Boolean) {
        if (enable) {
            activity.showCommonDialog {
                setCancelable(false)
                setTitle(AppContextHolder.getString(R.string.common_notice))
                setMessage(AppContextHolder.getString(R.string.play_module_start_siren_tips))
                setButtons(
                    arrayOf(
                        dialogButton(AppContextHolder.getString(R.string.common_cancel), null),
                        dialogButton(AppContextHolder.getString(R.string.common_confirm)) { d ->
                            presenter.startSiren(SirenPresenter.currentHost(), channel)
                            d?.dismiss()
                        }
                    )
                )
            }
        } else {
            presenter.stopSiren(SirenPresenter.currentHost(), channel)
        }
    }

    /**
     * The new state is the inverse of the channel's isCloseCamera flag. On success the PRIVACY
     * slot, the visibility listener and a toast all receive that same value; on failure an open-
     * or close-failed toast matches the attempted direction.
     */
    private fun togglePrivacyMode(channel: DeviceChannel) {
        val newState = !channel.isCloseCamera
        showLoading()
        presenter.setCloseCamera(channel, newState, object : FailureInterceptor<Void>() {
            override fun onSuccess(result: HttpResponse<Void>?) {
                super.onSuccess(result)
                hideLoading()
                setPrivacySelected(newState)
                getVisibilityListener()?.invoke(newState)
                val message = if (newState) {
                    R.string.play_shared_privacy_mode_enabled
                } else {
                    R.string.me_security_center_device_privacy_disabled
                }
                activity.toast(message)
            }

            override fun onFailure(response: HttpResponse<*>?): Boolean {
                hideLoading()
                val errorMsgId = if (newState) {
                    R.string.common_open_failed
                } else {
                    R.string.common_close_failed
                }
                activity.toast(errorMsgId)
                return true
            }
        })
    }

    /**
     * Shown when a privacy schedule is active; confirming toggles privacy mode anyway, while
     * cancel leaves it unchanged.
     */
    private fun showPrivacyScheduleDialog(channel: DeviceChannel) {
        activity.showCommonDialog {
            setTitle(AppContextHolder.getString(R.string.common_notice))
            setMessage(AppContextHolder.getString(R.string.play_module_media_privacy_schedule_enabeled))
            setButtons(
                arrayOf(
                    dialogButton(AppContextHolder.getString(R.string.common_cancel), null),
                    dialogButton(AppContextHolder.getString(R.string.common_confirm)) { d ->
                        togglePrivacyMode(channel)
                        d?.dismiss()
                    }
                )
            )
        }
    }

    /**
     * Dialog with a title and a single confirm button that only dismisses it; no message is set.
     */
    override fun showNoticeDialog() {
        activity.showCommonDialog {
            setTitle(AppContextHolder.getString(R.string.common_notice))
            setButtons(
                arrayOf(
                    dialogButton(AppContextHolder.getString(R.string.common_confirm)) { it?.dismiss() }
                )
            )
        }
    }

    /**
     * Slot 1 is checked first; if slot 1 holds MIC, its selection is the answer and slot 2 is not
     * consulted.
     */
    private fun isTalking(): Boolean {
        val type1 = getSlotImageView(1).tag
        if (TextUtils.equals(type1?.toString(), "MIC")) {
            return getSlotImageView(1).isSelected
        }
        val type2 = getSlotImageView(2).tag
        return if (TextUtils.equals(type2?.toString(), "MIC")) {
            getSlotImageView(2).isSelected
        } else {
            false
        }
    }

    /**
     * Clears both talk and record highlights, as used when the card is hidden.
     */
    fun clearMicRecordSelection() {
        setMicSelected(false)
        setRecordSelected(false)
    }

    /**
     * Countdown label, for example 45 becomes "45s".
     */
    private fun formatSeconds(sec: Int): String {
        return "${sec}s"
    }

    /**
     * Prefers the resolved media channel. Otherwise it falls back to the cached home entities,
     * using "" for missing ids and "-1" for a null or empty channel id, and only logs when neither
     * source exists.
     */
    private fun gotoDeviceSettings() {
        val deviceNavigator = AccountChecker.deviceNavigator()
        if (deviceNavigator == null) {
            Logger.instance.info("FunctionPlugin gotoDeviceSettings provider null")
            return
        }
        val channel = mediaChannel
        if (channel != null) {
            deviceNavigator.openDeviceSettings(
                channel.deviceId,
                channel.channelId.toString(),
                channel.productId,
                channel.nvrDeviceId,
                channel.nvrProductId
            )
            return
        }
        val did = deviceInfo
        val cid = channelInfo
        if (did != null && cid != null) {
            deviceNavigator.openDeviceSettings(
                did.deviceId ?: "",
                cid.channelId?.takeIf { it.isNotEmpty() } ?: "-1",
                did.productId ?: "",
                did.nvrDevInfo?.deviceId ?: "",
                did.nvrDevInfo?.productId ?: ""
            )
            return
        }
        Logger.instance.info("FunctionPlugin gotoDeviceSettings missing cache")
    }

    /**
     * Runs the inlet's cloudUrl through the action dispatcher, tagging the entry point as
     * home_device_vas_icon.
     */
    private fun gotoVasMaterialCard(vas: VasInlet) {
        Logger.instance.info("FunctionPlugin gotoVasMaterialCard inletName=" + vas.inletName)
        ActionHelper.execute(activity, vas.cloudUrl, ActionParams().put("enter_from", "home_device_vas_icon"))
    }

    /**
     * Reads the basic channel cache, not HomeChannelInfo, and returns true only for a shown inlet
     * named realStreamNetworkCard. A cache miss returns false.
     */
    private fun hasVasInlet(ch: DeviceChannel): Boolean {
        val basicChannelInfo = BasicInfoCacheManager.getBasicChannel(ch.productId, ch.deviceId, ch.channelId.toString())
        if (basicChannelInfo == null) {
            return false
        } else if (basicChannelInfo.vasInlet != null) {
            for (vasInlet in basicChannelInfo.vasInlet.orEmpty()) {
                if (isRealStreamNetworkCard(vasInlet.inletName) && vasInlet.show) {
                    return true
                }
            }
        }
        return false
    }

    private fun isRealStreamNetworkCard(inletName: String?): Boolean {
        return "realStreamNetworkCard" == inletName
    }

    /**
     * Uses the first added fragment of the activity as the popup host; null when no fragment is
     * added.
     */
    private fun findHostFragment(): FragmentOrientationHelper? {
        val host = activity.supportFragmentManager.fragments.firstOrNull { it.isAdded }
        return if (host != null) FragmentOrientationHelper(host, handler) else null
    }

    /**
     * The adapter only gates clicks: while it is null or in edit mode, slot taps are ignored.
     */
    fun setListAdapter(adapter: HomeListItemAdapter?) {
        listAdapter = adapter
    }

    /**
     * Receives the new privacy state after a successful toggle.
     */
    fun setVisibilityListener(listener: ((Boolean) -> Unit)?) {
        visibilityListener = listener
    }

    /**
     * Invoked when MIC is tapped before the stream is ready.
     */
    fun setTalkStartAction(action: (() -> Unit)?) {
        talkStartAction = action
    }

    fun getVisibilityListener(): ((Boolean) -> Unit)? = visibilityListener

    /**
     * Undoes the registry and foreground registrations, stops both countdowns (resetting their
     * slots), cancels presenter and lock work, frees the popup and drops bound data, so later
     * clicks and pushes return early. The lifecycle observer is removed by onDestroy, not here.
     */
    fun release() {
        PluginRegistry.unregister(pluginId)
        stopSirenTimer()
        stopWhiteLightTimer()
        presenter.cancelTasks()
        vdpJalviRia?.release()
        vdpJalviRia = null
        lockHelper.cancelRelateLockQuery()
        mediaChannel = null
        channelInfo = null
        deviceInfo = null
        ForegroundMonitor.get().removeOnForegroundChangedListener(this)
    }

    /**
     * Pairs with unregisterAndHide, re-adding this instance under the same key.
     */
    fun registerPlugin() {
        PluginRegistry.register(pluginId, this)
    }

    /**
     * Only clears MIC and RECORD highlights and leaves the registry; countdowns, lifecycle and
     * foreground registrations stay in place.
     */
    fun unregisterAndHide() {
        clearMicRecordSelection()
        PluginRegistry.unregister(pluginId)
    }

    /**
     * A null item is never handled; the item's child id is compared as the channel id.
     */
    fun handleEvent(event: BaseEvent?, item: SingleIpcLargeItemEntity?): Boolean {
        if (item == null) return false
        return handleBusinessEvent(event, item.getProductId(), item.getDeviceId(), item.getChildId())
    }

    /**
     * Returns true only for a BusinessEvent with a bundle and action whose product, device and
     * channel ids equal the item's and whose action is known. Missing bundle keys become "", so an
     * item id of "0" does not match an event without channel_id, and a null item id never matches.
     */
    fun handleBusinessEvent(event: BaseEvent?, itemProductId: String?, itemDeviceId: String?, itemChannelId: String?): Boolean {
        if (event !is BusinessEvent) return false
        val bundle = event.bundle ?: return false
        val pid = bundle.getString("product_id", "") ?: ""
        val did = bundle.getString("device_id", "") ?: ""
        val cid = bundle.getString("channel_id", "") ?: ""
        val action = event.action ?: return false
        if (!TextUtils.equals(itemProductId, pid)) return false
        if (!TextUtils.equals(itemDeviceId, did)) return false
        if (!TextUtils.equals(itemChannelId, cid)) return false
        when (action) {
            "live_talk_start" -> {
                Logger.instance.info("FunctionPlugin LIVE_TALK_START")
                setMicSelected(true)
                return true
            }
            "live_talk_success" -> {
                Logger.instance.info("FunctionPlugin LIVE_TALK_SUCCESS")
                setMicSelected(true)
                activity.toast(R.string.device_mid_open_talk_success)
                return true
            }
            "live_talk_stop" -> {
                Logger.instance.info("FunctionPlugin LIVE_TALK_STOP")
                setMicSelected(false)
                return true
            }
            "live_talk_fail" -> {
                // The talk error code is only logged; the user sees a generic open-failed toast.
                val code = bundle.getInt("key_talk_error_code", 0)
                Logger.instance.info("FunctionPlugin LIVE_TALK_FAIL code=" + code)
                setMicSelected(false)
                activity.toast(R.string.common_open_failed)
                return true
            }
            "live_record_success" -> {
                // Window id, cover path and duration are only logged; the slot state depends
                // solely on the success or finish action.
                val winId = bundle.getInt("key_record_win_id", 0)
                Logger.instance.info("FunctionPlugin LIVE_RECORD_SUCCESS winId=" + winId)
                setRecordSelected(true)
                return true
            }
            "live_record_finish" -> {
                val winId = bundle.getInt("key_record_win_id", 0)
                val path = bundle.getString("key_record_cover_path", "") ?: ""
                val time = bundle.getInt("key_record_duration", 0)
                Logger.instance.info("FunctionPlugin LIVE_RECORD_FINISH winId=" + winId + " duration=" + time + " path=" + path)
                setRecordSelected(false)
                return true
            }
            else -> return false
        }
    }

    /**
     * Actions run only when an adapter is set and not in edit mode, so with no adapter every tap
     * does nothing; the analytics tracking call runs either way.
     */
    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        val adapter = listAdapter
        if (adapter != null && !adapter.isEditMode()) {
            onActionClick(v)
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Loading, hiding and toasts are shared by the presenter and by the request callbacks in this
     * class.
     */
    override fun showLoading() {
        LoadingDialogHelper.show(activity)
    }

    override fun hideLoading() {
        LoadingDialogHelper.hide()
    }

    override fun showToast(resId: Int) {
        activity.toast(resId)
    }

    /**
     * Elapsed seconds are (now minus startTime) in milliseconds, divided by 1000 and then by 2,
     * floored at 0. Example: started 20000 ms ago with duration 60 gives elapsed 10 and remaining
     * 50, so "50s" appears and counts down. A duration of -1 first deselects the icon and then,
     * being negative, resets the slot.
     */
    override fun onSirenStateLoaded(state: SirenState?) {
        if (state == null) return
        val slot = findFunctionSlot("SIREN") ?: return
        val imageView = getSlotImageView(slot)
        val elapsedSec = ((System.currentTimeMillis() - state.startTime).toInt() / 1000 / 2).coerceAtLeast(0)
        val remainSec = state.duration - elapsedSec
        if (imageView.isSelected && state.duration == -1) {
            imageView.isSelected = false
        }
        if (remainSec > 0) {
            imageView.isSelected = true
            imageView.visibility = View.VISIBLE
            getSubchildText(slot).visibility = View.VISIBLE
            getSubchildText(slot).text = formatSeconds(remainSec)
            // startSirenTimer repeats the selection and text setup and restarts the countdown from
            // remainSec.
            startSirenTimer(remainSec)
        } else {
            stopSirenTimer()
            resetSirenSlot(slot, false)
        }
    }

    /**
     * A fetched remaining time restarts the countdown; zero or less resets the slot.
     */
    override fun onSirenRemainTimeFetched(remainSec: Int) {
        startSirenTimer(remainSec)
    }

    /**
     * Stops the countdown and resets the siren slot to unselected.
     */
    override fun onSirenDisabled() {
        stopSirenTimer()
    }

    /**
     * Countdown-capable devices use the same elapsed formula as the siren; when nothing remains,
     * the slot keeps the reported isOn selection. Other devices simply mirror isOn with the
     * countdown text hidden.
     */
    override fun onWhiteLightStateLoaded(state: SirenState?) {
        if (state == null) return
        val channel = mediaChannel ?: return
        val slot = findFunctionSlot("WHITELIGHT") ?: return
        val imageView = getSlotImageView(slot)
        val textView = getSubchildText(slot)
        if (MediaPlayFuncSupportUtils.isWhiteLightCountdown(channel)) {
            val elapsedSec = ((System.currentTimeMillis() - state.startTime).toInt() / 1000 / 2).coerceAtLeast(0)
            val remainSec = state.duration - elapsedSec
            if (imageView.isSelected && state.duration == -1) {
                imageView.isSelected = false
            }
            if (remainSec > 0) {
                imageView.isSelected = true
                imageView.visibility = View.VISIBLE
                textView.visibility = View.VISIBLE
                textView.text = formatSeconds(remainSec)
                startWhiteLightTimer(remainSec)
            } else {
                stopWhiteLightTimer()
                resetWhiteLightSlot(slot, state.isOn)
            }
        } else {
            imageView.isSelected = state.isOn
            textView.visibility = View.GONE
            textView.text = ""
            imageView.visibility = View.VISIBLE
        }
    }

    /**
     * Each tick from the presenter restarts the local countdown from the given value.
     */
    override fun onWhiteLightTick(remainSec: Int) {
        startWhiteLightTimer(remainSec)
    }

    /**
     * Ends the white-light countdown and returns its slot to unselected.
     */
    override fun onSpotlightOn() {
        stopWhiteLightTimer()
    }

    /**
     * Shows the reported on/off state with no countdown text, without touching a running countdown
     * runnable.
     */
    override fun onSpotlightStateChanged(isOn: Boolean) {
        findFunctionSlot("WHITELIGHT")?.let { resetWhiteLightSlot(it, isOn) }
    }

    /**
     * Going to the background calls stopTalking only when the live preview is recording, playing
     * and has video ready; each check fetches the preview again.
     */
    override fun onAppForegroundChanged(isAppForeground: Boolean) {
        if (!isAppForeground) {
            val recordControl = RecordProvider.getLivePreview()
            if (recordControl != null && recordControl.isRecording()) {
                val playControl = RecordProvider.getLivePreview()
                if (playControl != null && playControl.isPlaying()) {
                    val videoControl = RecordProvider.getLivePreview()
                    if (videoControl != null && videoControl.isVideoReady()) {
                        stopTalking()
                    }
                }
            }
        }
    }

    /**
     * Acts only when device, channel and product ids all match the bound channel. An on-push is
     * ignored while talking and only queries when no countdown is already running, keeping the
     * current UI; an off-push clears the countdown locally.
     */
    override fun onSirenPropertyPush(did: String, cid: Int, pid: String, enabled: Boolean) {
        val channel = mediaChannel
        if (channel?.deviceId == did) {
            val channel1 = mediaChannel
            if (channel1 != null && channel1.channelId == cid) {
                val channel2 = mediaChannel
                if (channel2?.productId == pid) {
                    if (enabled) {
                        if (isTalking()) {
                            Logger.instance.info("FunctionPlugin siren property push ignored (talking)")
                            return
                        }
                        if (sirenTimer == null) {
                            startSirenSound(true)
                        }
                    } else {
                        stopSiren()
                    }
                }
            }
        }
    }

    /**
     * Same matching and handling as the siren push, without the talking check.
     */
    override fun onWhiteLightPropertyPush(did: String, cid: Int, pid: String, enabled: Boolean) {
        val channel = mediaChannel
        if (channel?.deviceId == did) {
            val channel1 = mediaChannel
            if (channel1 != null && channel1.channelId == cid) {
                val channel2 = mediaChannel
                if (channel2?.productId == pid) {
                    if (enabled) {
                        if (whiteLightTimer == null) {
                            startWhiteLight(true)
                        }
                    } else {
                        turnOffWhiteLight()
                    }
                }
            }
        }
    }

    /**
     * After an unlock attempt the popup is refreshed whether the request succeeded or failed;
     * exceptions use the base behaviour.
     */
    inner class ChannelRefreshCallback : FailureInterceptor<Any?>() {
        override fun onFailure(response: HttpResponse<*>?): Boolean {
            vdpJalviRia?.refresh()
            return super.onFailure(response)
        }

        override fun onSuccess(result: HttpResponse<Any?>?) {
            super.onSuccess(result)
            vdpJalviRia?.refresh()
        }
    }

    companion object {
        /**
         * Maps function names to selector drawables; null for unknown names, which bindFunctions
         * treats as "leave the current image".
         */
        private fun getFunctionIcon(name: String): Int? {
            return when (name) {
                "RECORD" -> R.drawable.home_list_record_selector
                "MIC" -> R.drawable.home_list_mic_selector
                "PIC" -> R.drawable.home_list_pic_selector
                "PTZ" -> R.drawable.home_list_ptz_selector
                "LOCK" -> R.drawable.home_list_lock_selector
                "VLOG" -> R.drawable.home_list_vlog_selector
                "LIGHT" -> R.drawable.home_list_light_selector
                "SIREN" -> R.drawable.home_list_siren_selector
                "PRIVACY" -> R.drawable.home_list_privacy_selector
                "WHITELIGHT" -> R.drawable.home_list_whitelight_selector
                else -> null
            }
        }
    }
}
