/*
 * Builds and drives the tab header of a record playback screen, with cloud, device (NVR), local
 * and cloud-picture tabs. It picks the starting tab from fragment arguments and channel state, and
 * sends tab taps to an attached RecordTypeAbility as type strings. The lifecycle runs in order:
 * onCreate attaches the type host and device listener, createHeaderView builds the RecordTabView
 * and selects a tab, beforeViewBind and afterViewBind register observers, set the title and switch
 * to the selected type, and onDestroy removes the registrations. Four visibility checks decide
 * which tabs show, and they are recomputed whenever the record state changes.
 */
package com.mm.lc.media.record.plugin.sub

import recordbus.ObserverRegistry
import app.record.RecordListener
import recordlistener.RecordStateListener
import devicelistener.DeviceListener
import ext.orDefault
import player.PlayerWindowAdapter
import app.media.MediaChannel
import app.playback.ability.RecordTypeAbility
import app.playback.notify.RecordTypeAbilityHost
import app.play.plugin.PluginCallbacks
import app.timer.TypeProvider
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.lc.device.manager.BasicInfoCacheManager
import com.mm.lc.baseplaymodule.cache.entity.MediaConfig
import com.mm.lc.baseplaymodule.cache.entity.RulesConfig
import com.mm.lc.baseplaymodule.fragment.LCSTDPlayFragment
import com.mm.lc.baseplaymodule.helper.PlayModeManager
import com.mm.lc.baseplaymodule.utils.BehaviorUtils
import com.mm.lc.baseplaymodule.utils.MediaPlayFuncSupportUtils
import com.mm.lc.baseplaymodule.utils.PipUtils
import com.mm.lc.baseplaymodule.utils.getAbilityValue
import com.mm.lc.baseplaymodule.utils.getDeviceKey as getSetting
import com.mm.lc.baseplaymodule.utils.hasFlagProperty as hasAbility
import com.mm.lc.baseplaymodule.utils.isNvrChannel
import com.mm.lc.baseplaymodule.utils.isRestricted
import com.mm.lc.baseplaymodule.utils.supportsAbility
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.record.LCMediaRecordFragment
import com.mm.lc.media.record.R
import com.mm.lc.media.record.constant.BusinessConstants
import com.mm.lc.media.record.controller.RecordPlayController
import com.mm.lc.media.record.holder.RecordTabView
import app.cache.download.MediaProviderLocator
import navigation.ChannelNavigator
import org.koin.core.component.KoinComponent
import java.util.HashMap
import java.util.Observer

/**
 * The fragment must be an LCMediaRecordFragment because several members cast it with as, so any
 * other fragment throws on first use. Back, settings and share clicks are passed on to
 * onClickListener. With a null channel every visibility check returns false, and the default tab
 * is cloud unless pet feed or queryType says otherwise.
 */
class RecordTabPresenter(
    private val fragment: LCSTDPlayFragment,
    private val onClickListener: View.OnClickListener,
    lcMediaChannel: MediaChannel?
) : TypeProvider, RecordTypeAbilityHost, PluginCallbacks, View.OnClickListener, KoinComponent {
    /**
     * Stays null until attachRecordTypeAbility runs, and every switchType call before then is
     * skipped.
     */
    private var typeAbility: RecordTypeAbility? = null
    private var recordTabView: RecordTabView? = null
    /**
     * Lazy, so the cast and the controller lookup happen on first use in onCreate, not at
     * construction.
     */
    private val playController: RecordPlayController by lazy { (fragment as LCMediaRecordFragment).playController }
    /**
     * Read from IS_DEFAULT_SHOW_CLOUD in createHeaderView just before resolveTabSelect runs. When
     * false, the default tab becomes local once the earlier checks there have passed.
     */
    private var cloudEnabled = true
    /**
     * Set only by createHeaderView, and afterViewBind reads it, so the header view must be created
     * before binding.
     */
    private var tabType: String = ""
    private val playModeManager: PlayModeManager by lazy {
        fragment.getPlayUtils()
    }

    /** The header's title: the channel's name, or the package guard's. */
    fun getTitle(): String = recordTabView?.getTitle().orEmpty()

    override fun attachRecordTypeAbility(typeAbility: RecordTypeAbility) {
        this.typeAbility = typeAbility
    }

    /**
     * Checks the NVR, local and cloud-picture selections in that order and falls back to cloud. It
     * also returns TYPE_CLOUD when no header view exists yet.
     */
    override fun getType(): String {
        if (recordTabView?.isNvrSelected() == true) {
            return "TYPE_DEVICE_LOCAL"
        } else if (recordTabView?.isLocalSelected() == true) {
            return "TYPE_LOCAL"
        } else {
            if (recordTabView?.isCloudPicSelected() == true) {
                return "TYPE_CLOUD_IMAGE"
            }
            return "TYPE_CLOUD"
        }

    }

    /**
     * Only init can change this, and only to TYPE_PET_FEED. In pet feed mode all four visibility
     * checks return false and resolveTabSelect always returns the cloud tab.
     */
    private var recordType = "TYPE_CLOUD"


    /**
     * 认证/远程配置 是否显示云回放
     */
    private fun isCloudAllowed(): Boolean {
        // All of these must hold: cloud support for the channel's ids, not pet feed, and, when a
        // device status exists, an auth flag that resolves true through orDefault. A restricted
        // channel then passes only if playModeManager permits it, and a missing status skips the
        // auth check.
        val channel = mediaChannel ?: return false
        if (ChannelNavigator.getInstance()
                .isCloudSupported(channel.productId, channel.deviceId, channel.channelId.toString())
            && recordType != "TYPE_PET_FEED"
        ) {
            if (channel.deviceStatus != null) {
                if (!(channel.deviceStatus?.isDevAuthPassed).orDefault()) {
                    return false
                }
            }
            return !channel.isRestricted() || playModeManager.isPermitted()
        }
        return false
    }

    /**
     * Notified through ObserverRegistry once afterViewBind has registered it.
     */
    private val recordObserver = object : RecordListener() {
        override fun onRecordsLoaded(
            records: List<RecordInfo>,
            multiRecords: HashMap<String, HashMap<String, RecordInfo>>?,
            recordType: String,
            queryDate: Long,
            isBreak: Boolean
        ) {
            super.onRecordsLoaded(records, multiRecords, recordType, queryDate, isBreak)
            // Only an empty result clears the has-record flag. A non-empty load leaves it
            // unchanged.
            if (records.isEmpty()) {
                recordTabView?.setHasRecord(false)
            }
        }

        override fun onSpaceUpdated(space: Int) {
            // Space updates are dropped for restricted channels and when there is no channel.
            mediaChannel?.takeIf { !it.isRestricted() }?.let {
                recordTabView?.updateSpace(space)
            }
        }
    }


    private val deviceObserver = object : DeviceListener() {
        override fun onDeviceChanged() {
            super.onDeviceChanged()
            // Any device change clears the has-record flag until a later playback finish queries
            // the record service again.
            recordTabView?.setHasRecord(false)

        }
    }

    private val stateObserver = object : RecordStateListener() {
        override fun onStateChanged() {
            // Passes the four flags in the same order as afterViewBind: cloud, storage shown,
            // storage clickable, record type.
            recordTabView?.refreshTabs(
                isCloudAllowed(),
                isStorageAvailable(),
                isStorageAllowed(),
                isRecordAllowed()
            )
        }

    }

    /**
     * 远程配置中是否显示录像类型
     */
    private fun isRecordAllowed(): Boolean {
        // Needs a cached basic channel with a vasInlet list that has an entry named evenSnapTab
        // with show set. Without the cache entry or the list the result is false.
        val ch = mediaChannel ?: return false
        val basicChannel =
            BasicInfoCacheManager.getBasicChannel(ch.productId, ch.deviceId, ch.channelId.toString())
        var evenSnapTab = false
        val vasInlet = basicChannel?.vasInlet ?: return false
        // Every entry is scanned, so one matching entry with show true is enough even if other
        // entries share the name.
        vasInlet.forEach {
            if (it.inletName == "evenSnapTab" && it.show) {
                evenSnapTab = true
            }
        }
        if (BehaviorUtils.isRecordDevice(ch)
            && when {
                // With active rules the channel needs videoRecord or calreRioManage support and
                // a channelType other than 0. Without them, the device check alone decides.
                ch.rules.isActive() -> {
                    val function = MediaPlayFuncSupportUtils.isFunctionSupported(ch, RulesConfig.Function.videoRecord) ||
                            MediaPlayFuncSupportUtils.isFunctionSupported(ch, RulesConfig.Function.calreRioManage)
                    function && ch.channelType != 0
                }
                else -> true
            }
            && evenSnapTab
            && recordType != "TYPE_PET_FEED"
        ) {
            // Ends with the same auth and restriction rules as isCloudAllowed.
            if (ch.deviceStatus != null) {
                if (!(ch.deviceStatus?.isDevAuthPassed).orDefault()) {
                    return false
                }
            }
            return !ch.isRestricted() || playModeManager.isPermitted()
        }
        return false
    }

    init {
        // The fragment's recordType is read once at construction, so later changes to it are not
        // seen here.
        if ((fragment as LCMediaRecordFragment).recordType == "TYPE_PET_FEED") {
            recordType = (fragment as LCMediaRecordFragment).recordType
        }
    }


    /**
     * 判断默认tab的逻辑
     */
    private fun resolveTabSelect(): BusinessConstants.TabSelect {
        // The first match wins, so the order of these checks decides the tab. Example: queryType
        // "2" returns cloud before any channel state is looked at, while queryType "1" matches no
        // branch and falls through to the channel checks.
        if (recordType == "TYPE_PET_FEED") {
            return BusinessConstants.TabSelect.TAB_SELECT_CLOUD
        }
        val arguments = fragment.arguments
        val queryType = arguments?.getString("queryType")
        if (!TextUtils.isEmpty(queryType)) {
            when (queryType) {
                "0" -> return BusinessConstants.TabSelect.TAB_SELECT_LOCAL
                "2" -> return BusinessConstants.TabSelect.TAB_SELECT_CLOUD
                "4" -> return BusinessConstants.TabSelect.TAB_SELECT_CLOUD_PIC
            }
        }
        val ch = mediaChannel ?: return BusinessConstants.TabSelect.TAB_SELECT_CLOUD
        val status = ch.deviceStatus
        // A failed device auth or an NVR channel forces the NVR tab before cloud support is
        // checked.
        if (status != null && !status.isDevAuthPassed
            || ch.isNvrChannel()
        ) {
            return BusinessConstants.TabSelect.TAB_SELECT_NVR
        }
        // For the LC project a channel with a non-empty channelSet opens on local.
        if (PipUtils.isLcProject() && !ch.channelSet.isEmpty()) {
            return BusinessConstants.TabSelect.TAB_SELECT_LOCAL
        }
        if (!ChannelNavigator.getInstance()
                .isCloudSupported(ch.productId, ch.deviceId, ch.channelId.toString())
        ) {
            return BusinessConstants.TabSelect.TAB_SELECT_LOCAL
        }


        if (!cloudEnabled) {
            return BusinessConstants.TabSelect.TAB_SELECT_LOCAL
        }
        // cloudStorage equal to 1, or a ccd entry in the media config, opens cloud even though
        // later checks might pick NVR or local.
        if (ch.cloudStorage == 1) {
            return BusinessConstants.TabSelect.TAB_SELECT_CLOUD
        }
        if (hasCcdVas(ch.mediaConfig)) {
            return BusinessConstants.TabSelect.TAB_SELECT_CLOUD
        }

        if (ch.getSetting(4).matches(1)) {
            return BusinessConstants.TabSelect.TAB_SELECT_NVR
        }
        // Example: a record device with channelType 2 opens on local, while channelType 0 or 3
        // moves on to the device key flag check.
        if (BehaviorUtils.isRecordDevice(ch) && ch.channelType != 0 && ch.channelType != 3) {
            return BusinessConstants.TabSelect.TAB_SELECT_LOCAL
        }
        if (ch.deviceKey.hasFlag(1)) return BusinessConstants.TabSelect.TAB_SELECT_LOCAL
        return BusinessConstants.TabSelect.TAB_SELECT_CLOUD
    }

    /**
     * Returns true as soon as any vas entry has type "ccd". A null config or a null vas list gives
     * false.
     */
    private fun hasCcdVas(mConfig: MediaConfig?): Boolean {
        if (mConfig != null) {
            val vasDTOS = mConfig.vas
            if (vasDTOS != null) {
                for (vasDTO in vasDTOS) {
                    if (vasDTO.get("type") == "ccd") {
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * 远程配置能力里面是否显示存储状态
     */
    private fun isStorageAvailable(): Boolean {
        // The check depends on productId. With no productId the NoLocalStorage ability value must
        // be exactly false. Otherwise any one of four storage abilities is enough. Unlike the
        // other checks, neither path looks at device auth.
        if (TextUtils.isEmpty(mediaChannel?.productId)) {
            return mediaChannel?.let {
                (it.getAbilityValue("NoLocalStorage", 4) == false
                        && recordType != "TYPE_PET_FEED"
                        && (!it.isRestricted() || playModeManager.isPermitted()))
            } == true
        }
        return mediaChannel?.let {
            (it.supportsAbility("std_multiStorageCaps", 4)
                    || it.supportsAbility("StorageCapacity", 4)
                    || it.supportsAbility("std_emmc_storage", 4)
                    || it.supportsAbility("std_hardDiskInfo", 4))
                    && recordType != "TYPE_PET_FEED"
                    && (!it.isRestricted() || playModeManager.isPermitted())
        } == true
    }

    /**
     * 远程配置里面存储状态是否允许点击
     */
    private fun isStorageAllowed(): Boolean {
        // Uses the same productId split as isStorageAvailable, but tests with hasAbility and adds
        // the device-auth check. Anything not matched ends at the final return false.
        if (TextUtils.isEmpty(mediaChannel?.productId)) {
            mediaChannel?.let {
                if (!it.hasAbility("NoLocalStorage")
                    && recordType != "TYPE_PET_FEED"
                ) {
                    if (it.deviceStatus != null) {
                        if (!(it.deviceStatus?.isDevAuthPassed).orDefault()) {
                            return false
                        }
                    }
                    return !it.isRestricted()
                            || playModeManager.isPermitted()
                }
            }
        } else {
            mediaChannel?.let {
                if ((it.hasAbility("std_multiStorageCaps")
                            || it.hasAbility("StorageCapacity")
                            || it.hasAbility("std_emmc_storage")
                            || it.hasAbility("std_hardDiskInfo"))
                    && recordType != "TYPE_PET_FEED"
                ) {
                    if (it.deviceStatus != null) {
                        if (!(it.deviceStatus?.isDevAuthPassed).orDefault()) {
                            return false
                        }
                    }
                    return !it.isRestricted()
                            || playModeManager.isPermitted()
                }
            }
        }
        return false
    }

    override fun onClick(v: View?) {
        // Tapping the tab that is already selected does nothing, so the current type is not
        // switched again. The other tabs map to the same type strings that getType returns.
        if (v?.id == R.id.tv_cloud) {
            if (recordTabView?.isCloudSelected() == true) {
                return
            }
            typeAbility?.switchType("TYPE_CLOUD")
        } else if (v?.id == R.id.tv_nvr) {
            if (recordTabView?.isNvrSelected() == true) {
                return
            }
            typeAbility?.switchType("TYPE_DEVICE_LOCAL")
        } else if (v?.id == R.id.tv_local) {
            if (recordTabView?.isLocalSelected() == true) {
                return
            }
            typeAbility?.switchType("TYPE_LOCAL")
        } else if (v?.id == R.id.tv_cloud_pic) {
            if (recordTabView?.isCloudPicSelected() == true) {
                return
            }
            typeAbility?.switchType("TYPE_CLOUD_IMAGE")
        } else if (v?.id == R.id.iv_back) {
            // Back, settings and share are passed on to the outer listener without any handling
            // here.
            onClickListener.onClick(v)
        } else if (v?.id == R.id.iv_device_settings) {
            onClickListener.onClick(v)
        } else if (v?.id == R.id.iv_device_share) {
            onClickListener.onClick(v)
        }
    }

    override fun createPrimaryView(inflater: LayoutInflater, container: ViewGroup?): View? {
        return super.createPrimaryView(inflater, container)
    }

    override fun createSecondaryView(inflater: LayoutInflater, container: ViewGroup?): View? {
        return super.createSecondaryView(inflater, container)
    }

    override fun createHeaderView(inflater: LayoutInflater, container: ViewGroup?): View? {
        // cloudEnabled must be updated before resolveTabSelect below reads it. Without arguments
        // it keeps its previous value, which starts as true.
        val arguments = fragment.arguments
        if (arguments != null) {
            cloudEnabled = arguments.getBoolean("IS_DEFAULT_SHOW_CLOUD", true)
        }
        recordTabView = RecordTabView(inflater, container, this)
        val select: BusinessConstants.TabSelect = resolveTabSelect()
        // resolveTabSelect returns a single value, so at most one of these flags is true.
        recordTabView?.selectTab(
            select == BusinessConstants.TabSelect.TAB_SELECT_CLOUD,
            select == BusinessConstants.TabSelect.TAB_SELECT_NVR,
            select == BusinessConstants.TabSelect.TAB_SELECT_LOCAL,
            select == BusinessConstants.TabSelect.TAB_SELECT_CLOUD_PIC
        )
        // Package-duty setup runs after the tab is selected and records tabType for afterViewBind.
        if ((fragment as LCMediaRecordFragment).recordType == "TYPE_PACKAGE_DUTY") {
            recordTabView?.setupPackageDuty()
            tabType = "TYPE_PACKAGE_DUTY"
        }
        return recordTabView?.getView()
    }


    override fun createFooterView(inflater: LayoutInflater, container: ViewGroup?): View? {
        return super.createFooterView(inflater, container)
    }

    override fun createOverlayView(inflater: LayoutInflater, container: ViewGroup?): View? {
        return super.createOverlayView(inflater, container)
    }

    override fun afterViewBind(view: View?, savedInstanceState: Bundle?) {
        super.afterViewBind(view, savedInstanceState)
        // Registers the same two observer instances that onDestroy removes, so replacing either
        // field would leave a registration behind.
        mutableListOf<Observer>(recordObserver, stateObserver).apply {
            ObserverRegistry.addObservers(this)
        }

        // Package duty switches straight to its own type. It skips the channel title, the tab
        // refresh and the player listener.
        if (tabType == "TYPE_PACKAGE_DUTY") {
            recordTabView?.setTitle(fragment.getString(R.string.package_guard))
            typeAbility?.switchType("TYPE_PACKAGE_DUTY")
        } else {
            // With no channel, the title and tab visibility are left as they are, but the type
            // switch below still runs.
            mediaChannel?.let {
                recordTabView?.setTitle(BehaviorUtils.getChannelName(it))
                recordTabView?.refreshTabs(
                    isCloudAllowed(),
                    isStorageAvailable(),
                    isStorageAllowed(),
                    isRecordAllowed()
                )
            }

            // Falls back to TYPE_CLOUD when the view or its selected type is missing.
            typeAbility?.switchType(recordTabView?.getSelectedType() ?: "TYPE_CLOUD")
            playController.setPlayerListener(PlaybackListener())

        }
    }

    /**
     * Keeps the header's playing flag in step with the player. Begin and resume set it, and every
     * other event clears it.
     */
    inner class PlaybackListener : PlayerWindowAdapter() {
        override fun onPlayFinished(winId: Int) {
            super.onPlayFinished(winId)
            recordTabView?.setPlaying(false)
            // When playback finishes, the record service is asked again whether records exist for
            // the controller's current type.
            recordTabView?.setHasRecord(
                MediaProviderLocator.getRecordService().hasRecord(mediaChannel, playController.getCurrentType())
            )
        }

        override fun onPlayBegin(winId: Int) {
            super.onPlayBegin(winId)
            recordTabView?.setPlaying(true)
        }

        override fun onPlayResumed(winId: Int) {
            super.onPlayResumed(winId)
            recordTabView?.setPlaying(true)
        }

        override fun onPlayStopped(winId: Int) {
            super.onPlayStopped(winId)
            recordTabView?.setPlaying(false)
        }

        override fun onPlayError(winId: Int, code: Int, info: String?) {
            super.onPlayError(winId, code, info)
            recordTabView?.setPlaying(false)

        }

        override fun onPlayPaused(winId: Int) {
            super.onPlayPaused(winId)
            recordTabView?.setPlaying(false)
        }
    }


    override fun beforeViewBind(view: View?) {
        super.beforeViewBind(view)
        // Attaches the presenter to the registry before afterViewBind adds the record and state
        // observers.
        ObserverRegistry.attach(this@RecordTabPresenter)
    }

    override fun bindView(view: View?) {
        super.bindView(view)
        // Only share and settings are wired here, and their taps reach onClick and then the outer
        // listener.
        view?.findViewById<ImageView>(R.id.iv_device_share)?.setOnClickListener(this)
        view?.findViewById<ImageView>(R.id.iv_device_settings)?.setOnClickListener(this)
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Pairs with the detach and removeListener calls in onDestroy. The device listener is
        // active from creation, before any view exists, which is why its handler null-checks
        // recordTabView.
        playController.getRegistry().getTypeHost().attach(this)
        playController.getRegistry().getDeviceEvents().addListener(deviceObserver)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

    }

    override fun onPause() {
        super.onPause()
    }

    override fun onBackPressed(): Boolean {
        return super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // A new list holding the same observer instances is passed for removal.
        ObserverRegistry.removeObservers(mutableListOf<Observer>(recordObserver, stateObserver))
        playController.getRegistry().getTypeHost().detach()
        playController.getRegistry().getDeviceEvents().removeListener(deviceObserver)
    }

    /**
     * Properties initialize in declaration order, so this is set only after the init block and the
     * observer fields. Only methods read it, and they all run after construction.
     */
    private val mediaChannel: MediaChannel? = lcMediaChannel
}
