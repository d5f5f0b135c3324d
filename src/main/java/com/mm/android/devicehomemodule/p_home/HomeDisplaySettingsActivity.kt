/*
 * Lets the user customise the home screen: shortcuts, groups, message preview, display mode,
 * professional or standard list mode, device status and quick preview. initViews reads each
 * control's starting state from the AnalyticsReporter singleton, which serves as the settings
 * store. Every user change goes through saveConfig, which writes the store, sends ReportHelper
 * events for most settings and posts a HomeConfigChangedEvent on EventBus. Preview images above
 * the controls mirror the settings. A display-mode change animates the device-list preview by
 * shrinking it, swapping its image when the shrink ends and expanding it again. The fields
 * deviceMode and professionalMode cache store values and are re-read after writes that may change
 * them, and modeAnimation keeps the latest animation so onDestroy can stop it.
 */
package com.mm.android.devicehomemodule.p_home

import android.animation.Animator
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.host.AnalyticsReporter
import appconfig.ConfigManager
import app.host.UserSession
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.lc.base.ui.LCActivity
import com.lc.lib.constract.DeviceMode
import com.lc.lib.entity.HomeMsgMode
import com.lc.lib.ui.widget.ImsSwitch
import com.mm.android.devicehomemodule.R
import com.mm.android.devicehomemodule.report.AndroidHomeLocalConfigMessage
import com.mm.android.devicehomemodule.report.ReportHelper
import com.mm.android.devicehomemodule.report.ReportHelper.HomeLocalConfigType
import com.mm.android.devicehomemodule.views.DisplayModeDialog
import com.mm.android.devicehomemodule.views.HomeMsgModeDialog
import com.mm.lc.config.api.HomeListMode
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import Fk.LocalConfig
import navigation.ChannelNavigator
import viewext.visibleOrGone
import statusbar.StatusBarUtils
import statusbar.StatusBarConfig
import events.HomeConfigChangedEvent
import anim.CardExpandAnimator
import anim.CardShrinkAnimator
import org.greenrobot.eventbus.EventBus

/**
 * The screen itself is the click listener for the display-mode row, the message-mode row and both
 * list-mode tabs, so onClick tells them apart by view id.
 */
class HomeDisplaySettingsActivity : LCActivity(), View.OnClickListener {
    private lateinit var messageDisplayLayout: RelativeLayout

    private lateinit var messageModeTv: TextView

    private lateinit var messageTextIv: ImageView
    private lateinit var weatherIv: ImageView

    private lateinit var messageThumbLayout: RelativeLayout
    private lateinit var qualaNixLayout: RelativeLayout

    private lateinit var displayModeLayout: RelativeLayout
    private lateinit var serviceStatusLayout: RelativeLayout
    private lateinit var deviceStatusLayout: RelativeLayout
    private lateinit var videoQuickPreviewLayout: RelativeLayout
    /**
     * Filled from initStatusBar in initViews and released in onDestroy; it stays null if initViews
     * never ran, hence the nullable type and safe calls.
     */
    private var statusBarHelper: StatusBarConfig? = null
    private lateinit var displayModeTv: TextView
    private lateinit var groupTv: TextView
    private lateinit var shortcutsIv: ImageView
    private lateinit var shortcutsSwitch: ImsSwitch
    private lateinit var serviceStatusSwitch: ImsSwitch
    private lateinit var deviceStatusSwitch: ImsSwitch
    private lateinit var videoQuickPreviewSwitch: ImsSwitch

    /**
     * Only the most recently started animation is held here, because each new animation overwrites
     * it; onDestroy stops that one.
     */
    private var modeAnimation: YoYo.YoYoString? = null
    private lateinit var bgIv: ImageView

    private lateinit var llModelLayout: LinearLayout
    private lateinit var llModelProfessional: LinearLayout
    private lateinit var llModelStandard: LinearLayout
    private lateinit var ivModelSpecial: ImageView
    private lateinit var ivModelStandard: ImageView
    private lateinit var tvModelSpecial: TextView
    private lateinit var tvModelStandard: TextView

    private lateinit var messageThumbIv: ImageView
    private lateinit var deviceListIv: ImageView
    private lateinit var groupListIv: ImageView
    private lateinit var groupSwitch: ImsSwitch
    private lateinit var messageThumbSwitch: ImsSwitch
    private lateinit var qualaNixSwitch: ImsSwitch
    private lateinit var statisticsServiceIv: ImageView

    /**
     * These defaults (large mode, professional) hold only until initViews overwrites both from the
     * store.
     */
    private var deviceMode = DeviceMode.LARGE_DEVICE.getDeviceModeType()
    private var professionalMode = true

    override fun getRootLayoutId(): Int = R.layout.activity_home_display_settings

    /**
     * The returned config is kept in statusBarHelper so it can be released when the screen is
     * destroyed.
     */
    override fun initStatusBar(): StatusBarConfig {
        return StatusBarUtils.setup(this, 0, R.id.appBar)
    }

    /**
     * After whichever branch runs, the click is passed to the Sensors auto-track helper, including
     * ids that match no branch.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.large_layout -> {
                // The dialog opens on the cached mode and list mode, and its callback runs later,
                // once the user has chosen.
                DisplayModeDialog.newInstance(deviceMode, professionalMode)
                    .setListener(object : DisplayModeDialog.OnModeSelectedListener {
                        override fun onModeSelected(modeDisplay: Int) {
                            // Choosing the mode already shown saves nothing and reports nothing.
                            if (deviceMode == modeDisplay) {
                                return
                            }
                            // The field is updated before refreshDeviceModeViews because that
                            // method and its animation end callback read deviceMode.
                            deviceMode = modeDisplay
                            refreshDeviceModeViews()
                            // professionalMode is passed again alongside the new mode, so the
                            // store's list mode is rewritten with the cached value before the mode
                            // report is labelled.
                            saveConfig(null, null, null, deviceMode, null, null, professionalMode, null, null, null, null)
                            notifyConfigChanged()
                        }
                    })
                    .show(supportFragmentManager, "")
            }

            R.id.ll_model_professional, R.id.ll_model_standard -> {
                // Either tab id lands here; for example, tapping ll_model_standard gives false, so
                // the standard tab is selected and the device-status row is hidden.
                professionalMode = v.id == R.id.ll_model_professional
                updateModelTabs(professionalMode)
                deviceStatusLayout.visibility = if(!professionalMode) View.GONE else View.VISIBLE
                // The new list mode is stored first because every refresh below reads
                // isProfessionalMode from the store, not from the field.
                saveConfig(null, null, null, null, null, null, professionalMode, null, null, null, null)
                // deviceMode is re-read from the store after the save, so the views below show
                // whatever display mode the store holds for this list mode.
                deviceMode = AnalyticsReporter.instance().modeDisplay
                refreshDeviceModeViews()
                syncSwitches()
                updateStatisticsServiceIcon()
                messageThumbIv.setImageResource(
                    if (AnalyticsReporter.instance()
                            .isProfessionalMode
                    ) R.drawable.diyhome_normal_image_advanced else R.drawable.diyhome_normal_image_thumbnails
                )
                notifyConfigChanged()
                // The chosen list mode is also written to ConfigManager under the "homepage" key,
                // as "professional" or "standard".
                reportConfig(
                    "homepage",
                    if (professionalMode) "professional" else "standard"
                )
                updateMessageModeText()
            }
            R.id.message_display_layout -> {
                // The mode is captured when the row is tapped, and the callback compares the
                // choice against this captured value.
                val mode = AnalyticsReporter.instance().homeMsgMode
                HomeMsgModeDialog.newInstance(mode).setListener(object : HomeMsgModeDialog.OnModeSelectedListener {
                        override fun onModeSelected(modeDisplay: Int) {
                            if (mode == modeDisplay) {
                                return
                            }
                            // Only the message mode is saved; saveConfig applies it to the store
                            // and posts the change event.
                            saveConfig(null, null, null, null, null, null, null, null, null, null, modeDisplay)
                            updateMessageModeText()
                            // Each message preview shows only in large mode with messages switched
                            // on, and only for its own mode: text for characters mode, thumbnail
                            // for thumbnail mode.
                            messageTextIv.visibility = if (deviceMode == DeviceMode.LARGE_DEVICE.getDeviceModeType() && AnalyticsReporter.instance().isMessageVisible && modeDisplay == HomeMsgMode.CHARACTERS_MODE.getHomeMsgModeType()) View.VISIBLE else View.GONE
                            messageThumbIv.visibility = if (deviceMode == DeviceMode.LARGE_DEVICE.getDeviceModeType() && AnalyticsReporter.instance().isMessageVisible && modeDisplay == HomeMsgMode.THUMBNAIL_MODE.getHomeMsgModeType()) View.VISIBLE else View.GONE
                            // Any mode other than thumbnail counts as the word type in this event,
                            // and the list mode comes from the store.
                            val messageType = if(modeDisplay == HomeMsgMode.THUMBNAIL_MODE.getHomeMsgModeType()) "messageThumbnail" else "messageWord"
                            val listMode = if(AnalyticsReporter.instance().isProfessionalMode) "professional" else "standard"
                            AndroidHomeLocalConfigMessage().setUserId(UserSession.instance().userId).setMessageType(messageType).setListMode(listMode).setTimeStamp(System.currentTimeMillis()).report()
                        }
                    }).show(supportFragmentManager, "")
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

    override fun onDestroy() {
        super.onDestroy()
        // This stops the pending end callback from starting more work after the screen has gone;
        // the callbacks also check isDestroyed.
        modeAnimation?.stop()
        statusBarHelper?.release()
    }

    /**
     * Views are looked up first, then switches are set from the store before their change
     * listeners are attached, so the initial values are not saved back as user changes.
     */
    fun initViews() {
        shortcutsSwitch = findViewById(R.id.shortcuts_switch)

        findViewById<Toolbar>(R.id.toolBar).run {
            setNavigationOnClickListener {
                finish()
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        }

        bgIv = findViewById(R.id.home_settings_bg)
        shortcutsIv = findViewById(R.id.home_settings_scene)
        statisticsServiceIv = findViewById(R.id.home_settings_statistics_service)
        messageThumbIv = findViewById(R.id.home_settings_message)
        groupListIv = findViewById(R.id.home_settings_group)
        deviceListIv = findViewById(R.id.home_settings_list)

        messageThumbLayout = findViewById(R.id.message_thumb_layout)
        qualaNixLayout = findViewById(R.id.device_photo_layout)
        displayModeLayout = findViewById(R.id.large_layout)
        groupTv = findViewById(R.id.group_text)
        displayModeTv = findViewById(R.id.display_mode)
        groupSwitch = findViewById(R.id.group_switch)
        messageThumbSwitch = findViewById(R.id.message_thumb_switch)
        qualaNixSwitch = findViewById(R.id.device_photo_switch)

        llModelLayout = findViewById(R.id.mode_layout)
        llModelProfessional = findViewById(R.id.ll_model_professional)
        llModelStandard = findViewById(R.id.ll_model_standard)
        ivModelSpecial = findViewById(R.id.iv_professional)
        ivModelStandard = findViewById(R.id.iv_standard)
        tvModelSpecial = findViewById(R.id.tv_professional)
        tvModelStandard = findViewById(R.id.tv_standard)

        serviceStatusLayout = findViewById(R.id.service_status_layout)
        deviceStatusLayout = findViewById(R.id.device_status_layout)
        serviceStatusSwitch = findViewById(R.id.service_status_switch)
        deviceStatusSwitch = findViewById(R.id.device_status_switch)
        videoQuickPreviewLayout = findViewById(R.id.video_quick_preview_layout)
        videoQuickPreviewSwitch = findViewById(R.id.video_quick_preview_switch)

        // The status bar is set up only after the views are found, because the setup is given
        // R.id.appBar.
        statusBarHelper = initStatusBar()

        messageDisplayLayout = findViewById(R.id.message_display_layout)
        messageDisplayLayout.setOnClickListener(this)
        messageModeTv = findViewById(R.id.message_mode)
        messageTextIv = findViewById(R.id.home_settings_message_text)
        // This must come after messageModeTv is assigned, since it writes that view's text.
        updateMessageModeText()

        weatherIv = findViewById(R.id.home_settings_weather)
        val userId = UserSession.instance().userId
        val isShortcutVisible = AnalyticsReporter.instance().isShortcutVisible
        val isGroupVisible = AnalyticsReporter.instance().isGroupVisible
        val isMessageVisible = AnalyticsReporter.instance().isMessageVisible
        // The list-mode tabs show only when LocalConfig's home list mode is custom; in any other
        // list mode the user cannot switch between professional and standard here.
        llModelLayout.visibleOrGone(LocalConfig.getInstance().getHomeListMode2() == HomeListMode.custom)
        // The service-status row is always hidden on this screen, although its switch keeps a
        // listener.
        serviceStatusLayout.visibility = View.GONE
        // This runs before the two fields below are refreshed, so it relies only on the store and
        // not on the cached mode values.
        syncSwitches()
        professionalMode = AnalyticsReporter.instance().isProfessionalMode
        deviceMode = AnalyticsReporter.instance().modeDisplay
        shortcutsIv.setVisibility(if (isShortcutVisible) View.VISIBLE else View.GONE)
        groupListIv.setVisibility(if (isGroupVisible) View.VISIBLE else View.GONE)
        updateStatisticsServiceIcon()
        updateDeviceListImage()
        messageThumbIv.setImageResource(
            if (AnalyticsReporter.instance()
                    .isProfessionalMode
            ) R.drawable.diyhome_normal_image_advanced else R.drawable.diyhome_normal_image_thumbnails
        )
        // In large mode the message row shows and the small-card cover row (qualaNixLayout, set
        // further down) hides. Small mode does the reverse, and any other mode, such as the gather
        // mode, hides both.
        messageThumbLayout.visibility = if (deviceMode == DeviceMode.LARGE_DEVICE.getDeviceModeType()) View.VISIBLE else View.GONE
        // Each preview needs three conditions together: large mode, messages switched on, and a
        // matching message mode.
        messageThumbIv.visibility = if (deviceMode == DeviceMode.LARGE_DEVICE.getDeviceModeType() && isMessageVisible && AnalyticsReporter.instance().homeMsgMode == HomeMsgMode.THUMBNAIL_MODE.getHomeMsgModeType()) View.VISIBLE else View.GONE
        messageTextIv.visibility = if (deviceMode == DeviceMode.LARGE_DEVICE.getDeviceModeType() && isMessageVisible && AnalyticsReporter.instance().homeMsgMode == HomeMsgMode.CHARACTERS_MODE.getHomeMsgModeType()) View.VISIBLE else View.GONE
        messageDisplayLayout.visibility = if (deviceMode == DeviceMode.LARGE_DEVICE.getDeviceModeType() && isMessageVisible) View.VISIBLE else View.GONE
        // Without a default group name the label asks the user to create a home room list;
        // otherwise it shows the default group name.
        groupTv.text =
            if (!UserSession.instance().hasDefaultGroupName()) getString(R.string.home_manage_create_new_home_room_list) else getString(R.string.home_add_group_default_name)
        // This three-way choice is repeated in refreshDeviceModeViews: large mode gives the
        // big-view label, small mode the small-view label, and any other value the group-mode
        // label.
        displayModeTv.text =
            if (deviceMode == DeviceMode.LARGE_DEVICE.getDeviceModeType()) getString(R.string.device_display_big_view) else if (deviceMode == DeviceMode.SMALL_DEVICE.getDeviceModeType()) getString(R.string.device_display_small_view) else getString(
                R.string.me_settings_customize_homepage_group_mode
            )
        displayModeLayout.setOnClickListener(this)
        // This listener and the group listener below save on every checked change, with no pressed
        // check like the other switches use.
        shortcutsSwitch.setOnCheckedChangeListener { view, isChecked ->
            shortcutsIv.setVisibility(if (isChecked) View.VISIBLE else View.GONE)
            saveConfig(null, isChecked, null, null, null, null, null, null, null, null, null)
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        groupSwitch.setOnCheckedChangeListener { view, isChecked ->
            groupListIv.setVisibility(if (isChecked) View.VISIBLE else View.GONE)
            saveConfig(null, null, isChecked, null, null, null, null, null, null, null, null)
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        // The isPressed check limits the save and the report to changes made while the user is
        // touching the switch.
        messageThumbSwitch.setOnCheckedChangeListener { view, isChecked ->
            if (view?.isPressed == true) {
                messageThumbIv.setVisibility(if (isChecked && AnalyticsReporter.instance().homeMsgMode == HomeMsgMode.THUMBNAIL_MODE.getHomeMsgModeType()) View.VISIBLE else View.GONE)
                messageDisplayLayout.setVisibility(if (isChecked) View.VISIBLE else View.GONE)
                messageTextIv.setVisibility(if (isChecked && AnalyticsReporter.instance().homeMsgMode == HomeMsgMode.CHARACTERS_MODE.getHomeMsgModeType()) View.VISIBLE else View.GONE)
                // Switching on slides the thumbnail in from the right over 200 ms, and switching
                // off slides it out the same way.
                modeAnimation = if (isChecked) YoYo.with(Techniques.SlideInRight).duration(200L)
                        .interpolate(AccelerateDecelerateInterpolator())
                        .playOn(messageThumbIv) else YoYo.with(Techniques.SlideOutRight).duration(
                        200L
                    ).interpolate(AccelerateDecelerateInterpolator()).playOn(messageThumbIv)
                // The store is written before the event below is built, but the event type reads
                // only homeMsgMode, which this save leaves alone.
                saveConfig(null, null, null, null, null, isChecked, null, null, null, null, null)
                // For example, switching on while the store holds thumbnail mode gives
                // "messageThumbnail", and switching off always gives "messageOff" whatever the
                // mode.
                val messageType = if(isChecked) {
                    if(AnalyticsReporter.instance().homeMsgMode == HomeMsgMode.THUMBNAIL_MODE.getHomeMsgModeType()) "messageThumbnail" else "messageWord"
                } else {
                    "messageOff"
                }
                val listMode = if(AnalyticsReporter.instance().isProfessionalMode) "professional" else "standard"
                AndroidHomeLocalConfigMessage().setUserId(UserSession.instance().userId).setMessageType(messageType).setListMode(listMode).setTimeStamp(System.currentTimeMillis()).report()
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        qualaNixSwitch.setOnCheckedChangeListener { view, isChecked ->
            if (view?.isPressed == true) {
                // The card shrinks for 300 ms around pivot y 100, the image is swapped while
                // shrunk, then it expands back. In standard mode the swap picks between the two
                // small card images; professional mode keeps its own card.
                modeAnimation =
                    YoYo.with(CardShrinkAnimator()).duration(300L).interpolate(AccelerateDecelerateInterpolator())
                        .pivotY(100.0f).onEnd {
                            // The end callback can run after the screen is destroyed, so it stops
                            // early rather than touching views.
                            if (isDestroyed) return@onEnd
                            if (AnalyticsReporter.instance().isProfessionalMode) {
                                updateDeviceListImage()
                            } else if (isChecked) {
                                deviceListIv.setImageResource(R.drawable.diyhome_normal_small_video_card)
                            } else {
                                deviceListIv.setImageResource(R.drawable.diyhome_normal_small_card)
                            }
                            modeAnimation = YoYo.with(CardExpandAnimator()).duration(300L).pivotY(
                                100.0f
                            ).interpolate(AccelerateDecelerateInterpolator()).playOn(
                                deviceListIv
                            )
                        }.playOn(deviceListIv)
                // The save runs right after the shrink starts, so the store already holds the new
                // value before the end callback picks an image.
                saveConfig(null, null, null, null, isChecked, null, null, null, null, null, null)
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        llModelProfessional.setOnClickListener(this)
        llModelStandard.setOnClickListener(this)
        // The tabs are drawn from professionalMode, which was just read from the store a few lines
        // above.
        updateModelTabs(professionalMode)

        videoQuickPreviewLayout.visibility =
            if (deviceMode == DeviceMode.LARGE_DEVICE.getDeviceModeType()) View.VISIBLE else View.GONE
        // The device-status row appears only in professional mode; the list-mode tab click applies
        // the same rule.
        deviceStatusLayout.visibility = if(professionalMode) View.VISIBLE else View.GONE
        serviceStatusSwitch.setOnCheckedChangeListener { view, isChecked ->
            if (view?.isPressed == true) {
                // The current list mode is saved again along with the service-status flag.
                saveConfig(null, null, null, null, null, null, professionalMode, isChecked, null, null, null)
                // The icon is refreshed after the save because its visibility reads the store.
                updateStatisticsServiceIcon()
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        deviceStatusSwitch.setOnCheckedChangeListener { view, isChecked ->
            if (view?.isPressed == true) {
                saveConfig(null, null, null, null, null, null, null, null, isChecked, null, null)
                updateStatisticsServiceIcon()
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        val isQuickPreviewVisible = AnalyticsReporter.instance().isQuickPreviewVisible
        videoQuickPreviewSwitch = findViewById(R.id.video_quick_preview_switch)
        // The checked state is applied before the listener is attached, so this starting value is
        // not saved back.
        videoQuickPreviewSwitch.isChecked = isQuickPreviewVisible
        videoQuickPreviewSwitch.setOnCheckedChangeListener { view, isChecked ->
            if (view?.isPressed == true) {
                saveConfig(null, null, null, null, null, null, null, null, null, isChecked, null)
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        qualaNixLayout.visibility =
            if (deviceMode == DeviceMode.SMALL_DEVICE.getDeviceModeType()) View.VISIBLE else View.GONE
        findViewById<RelativeLayout>(R.id.shortcut_layout).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.group_layout).visibility = View.VISIBLE
        // Called at the end of setup, as it is after each mode change in onClick.
        notifyConfigChanged()
    }

    /**
     * Every argument is optional, and null means "leave that setting unchanged". Callers pass
     * exactly the settings that changed, in this fixed order of eleven parameters.
     */
    internal fun saveConfig(
        weatherVisibility: Boolean?,
        shortcutVisibility: Boolean?,
        groupVisibility: Boolean?,
        modeDisplay: Int?,
        qualaNixVisibility: Boolean?,
        messageVisibility: Boolean?,
        isProfessionalMode: Boolean?,
        serviceStatusVisibility: Boolean?,
        deviceStatusVisibility: Boolean?,
        videoquickPreviewVisibility: Boolean?,
        homeMsgMod: Int?
    ) {
        // The list mode is applied first so the reports below get the right label. For example,
        // passing false stores standard, so the later label check reads false from the store and
        // gives "standard".
        isProfessionalMode?.let {
            AnalyticsReporter.instance().setProfessionalMode(it)
        }
        weatherVisibility?.let {
            AnalyticsReporter.instance().isWeatherVisible = it
            // The label is "professional" if this call switches professional mode on or the store
            // already holds it; otherwise it is "standard".
            ReportHelper.report(HomeLocalConfigType.WEATHER.typeName, if (it) "on" else "off", if(isProfessionalMode == true || AnalyticsReporter.instance().isProfessionalMode) "professional" else "standard")
        }

        deviceStatusVisibility?.let {
            ReportHelper.report(HomeLocalConfigType.DEVICE_STATE.typeName, if (it) "on" else "off", if(isProfessionalMode == true || AnalyticsReporter.instance().isProfessionalMode) "professional" else "standard")
            AnalyticsReporter.instance().isDeviceStatusVisible = it
        }
        // The service-status, message-visibility and message-mode settings are stored without a
        // ReportHelper report.
        serviceStatusVisibility?.let {
            AnalyticsReporter.instance().setServiceStatusVisible(it)
        }
        shortcutVisibility?.let {
            AnalyticsReporter.instance().isShortcutVisible = it
            ReportHelper.report(HomeLocalConfigType.SHORTCUT.typeName, if (it) "on" else "off", if(isProfessionalMode == true || AnalyticsReporter.instance().isProfessionalMode) "professional" else "standard")
        }

        groupVisibility?.let {
            AnalyticsReporter.instance().isGroupVisible = it
            ReportHelper.report(HomeLocalConfigType.GROUP.typeName, if (it) "on" else "off", if(isProfessionalMode == true || AnalyticsReporter.instance().isProfessionalMode) "professional" else "standard")
        }

        modeDisplay?.let {
            // The display-mode report is "on" only for large mode; small and gather modes both
            // report "off".
            ReportHelper.report(
                HomeLocalConfigType.LARGE_VIEW.typeName,
                if (it == DeviceMode.LARGE_DEVICE.getDeviceModeType()) "on" else "off", if(isProfessionalMode == true || AnalyticsReporter.instance().isProfessionalMode) "professional" else "standard"
            )
            AnalyticsReporter.instance().setModeDisplay(it)
        }
        qualaNixVisibility?.let {
            ReportHelper.report(HomeLocalConfigType.LIVE_VIEW_COVER.typeName, if (it) "on" else "off", if(isProfessionalMode == true || AnalyticsReporter.instance().isProfessionalMode) "professional" else "standard")
            AnalyticsReporter.instance().isQualaNixVisible = it
        }
        videoquickPreviewVisibility?.let {
            ReportHelper.report(HomeLocalConfigType.QUICK_PREVIEW.typeName, if (it) "on" else "off", if(isProfessionalMode == true || AnalyticsReporter.instance().isProfessionalMode) "professional" else "standard")
            AnalyticsReporter.instance().isQuickPreviewVisible = it
        }

        messageVisibility?.let {
            AnalyticsReporter.instance().isMessageVisible = it
        }

        homeMsgMod?.let {
            AnalyticsReporter.instance().homeMsgMode = it
        }
        // The change event is posted on every call, even when every argument is null.
        EventBus.getDefault().post(HomeConfigChangedEvent())
    }

    /**
     * The selected tab gets the selected state, colour c10 and bold text, and the other tab gets
     * colour c40 and normal text.
     */
    private fun updateModelTabs(isProfessionalMode: Boolean) {
        ivModelSpecial.isSelected = isProfessionalMode
        ivModelStandard.isSelected = !isProfessionalMode
        tvModelSpecial.setTextColor(resources.getColor(if (isProfessionalMode) R.color.c10 else R.color.c40))
        tvModelSpecial.setTypeface(
            Typeface.defaultFromStyle(
                if (isProfessionalMode) Typeface.BOLD else Typeface.NORMAL
            )
        )
        tvModelStandard.setTextColor(resources.getColor(if (!isProfessionalMode) R.color.c10 else R.color.c40))
        tvModelStandard.setTypeface(
            Typeface.defaultFromStyle(
                if (!isProfessionalMode) Typeface.BOLD else Typeface.NORMAL
            )
        )
    }

    /**
     * The row visibility and the label change at once, while the device-list image and the message
     * previews change only in onModeAnimationEnd, after a 300 ms shrink around pivot y 100.
     */
    private fun refreshDeviceModeViews() {
        messageThumbLayout.visibility = if (deviceMode == DeviceMode.LARGE_DEVICE.getDeviceModeType()) View.VISIBLE else View.GONE
        qualaNixLayout.visibility =
            if (deviceMode == DeviceMode.SMALL_DEVICE.getDeviceModeType()) View.VISIBLE else View.GONE
        displayModeTv.text =
            if (deviceMode == DeviceMode.LARGE_DEVICE.getDeviceModeType()) getString(R.string.device_display_big_view) else if (deviceMode == DeviceMode.SMALL_DEVICE.getDeviceModeType()) getString(R.string.device_display_small_view) else getString(
                R.string.me_settings_customize_homepage_group_mode
            )
        modeAnimation = YoYo.with(CardShrinkAnimator()).duration(300L).interpolate(AccelerateDecelerateInterpolator())
            .pivotY(100.0f).onEnd { onModeAnimationEnd(it) }.playOn(deviceListIv)
    }

    /**
     * The preview is swapped while shrunk and then expanded over 300 ms. The isDestroyed check
     * keeps a late callback from touching views after the screen is gone.
     */
    private fun onModeAnimationEnd(animator: Animator) {
        if (isDestroyed) return
        val userId = UserSession.instance().userId
        updateDeviceListImage()
        // These visibility rules match those in initViews and depend on the deviceMode field,
        // which was set before the animation started.
        messageDisplayLayout.visibility = if (deviceMode == DeviceMode.LARGE_DEVICE.getDeviceModeType() && AnalyticsReporter.instance().isMessageVisible) View.VISIBLE else View.GONE
        messageThumbIv.visibility = if (deviceMode == DeviceMode.LARGE_DEVICE.getDeviceModeType() && AnalyticsReporter.instance().isMessageVisible && AnalyticsReporter.instance().homeMsgMode == HomeMsgMode.THUMBNAIL_MODE.getHomeMsgModeType()) View.VISIBLE else View.GONE
        messageTextIv.visibility = if (deviceMode == DeviceMode.LARGE_DEVICE.getDeviceModeType() && AnalyticsReporter.instance().isMessageVisible && AnalyticsReporter.instance().homeMsgMode == HomeMsgMode.CHARACTERS_MODE.getHomeMsgModeType()) View.VISIBLE else View.GONE
        videoQuickPreviewLayout.visibility = if (deviceMode == DeviceMode.LARGE_DEVICE.getDeviceModeType()) View.VISIBLE else View.GONE
        modeAnimation = YoYo.with(CardExpandAnimator()).duration(300L).pivotY(100.0f)
            .interpolate(AccelerateDecelerateInterpolator()).playOn(deviceListIv)
    }

    /**
     * This writes a key-value pair straight to ConfigManager; the only caller stores the list mode
     * under "homepage".
     */
    private fun reportConfig(key: String, value: String) {
        ConfigManager.instance().setConfigValue(key, value)
    }

    /**
     * In professional mode, gather mode gets the group card and every other mode the advanced big
     * card. In standard mode, large mode gets the big card; any other mode gets the small video
     * card if the qualaNix setting is on and the plain small card if not.
     */
    private fun updateDeviceListImage() {
        if (AnalyticsReporter.instance().isProfessionalMode) {
            if (deviceMode == DeviceMode.GATHER_DEVICE.getDeviceModeType()) {
                deviceListIv.setImageResource(R.drawable.diyhome_advanced_group_card)
            } else {
                deviceListIv.setImageResource(R.drawable.diyhome_advanced_bigcard)
            }
        } else if (deviceMode == DeviceMode.LARGE_DEVICE.getDeviceModeType()) {
            deviceListIv.setImageResource(R.drawable.diyhome_normal_bigcard)
        } else if (AnalyticsReporter.instance().isQualaNixVisible) {
            deviceListIv.setImageResource(R.drawable.diyhome_normal_small_video_card)
        } else {
            deviceListIv.setImageResource(R.drawable.diyhome_normal_small_card)
        }
    }

    /**
     * The image depends on whether ChannelNavigator reports the service as enabled. The icon shows
     * only in professional mode with device status switched on; for example, standard mode hides
     * it whatever the switch says.
     */
    private fun updateStatisticsServiceIcon() {
        statisticsServiceIv.setImageResource(
            if (isStatisticsServiceEnabled()) R.drawable.diyhome_advanced_service else R.drawable.diyhome_advanced_service_am
        )
        if (!AnalyticsReporter.instance().isProfessionalMode) {
            statisticsServiceIv.visibility = View.GONE
        } else {
            statisticsServiceIv.visibility = if (AnalyticsReporter.instance().isDeviceStatusVisible) View.VISIBLE else View.GONE
        }
    }

    /**
     * The service-status switch is not set here.
     */
    private fun syncSwitches() {
        shortcutsSwitch.isChecked = AnalyticsReporter.instance().isShortcutVisible
        groupSwitch.isChecked = AnalyticsReporter.instance().isGroupVisible
        messageThumbSwitch.isChecked = AnalyticsReporter.instance().isMessageVisible
        qualaNixSwitch.isChecked = AnalyticsReporter.instance().isQualaNixVisible
        deviceStatusSwitch.isChecked = AnalyticsReporter.instance().isDeviceStatusVisible
        videoQuickPreviewSwitch.isChecked = AnalyticsReporter.instance().isQuickPreviewVisible
    }

    private fun notifyConfigChanged() {

    }

    private fun isStatisticsServiceEnabled() = ChannelNavigator.instance().isServiceEnabled

    /**
     * Characters mode gets the text label, and every other value, thumbnail mode included, gets
     * the thumbnail label.
     */
    private fun updateMessageModeText() {
        val mode = AnalyticsReporter.instance().homeMsgMode
        if (mode == HomeMsgMode.CHARACTERS_MODE.getHomeMsgModeType()) {
            messageModeTv.text = getString(R.string.user_settings_customize_homepage_text)
        } else {
            messageModeTv.text = getString(R.string.user_settings_customize_homepage_thumbnail)
        }
    }
}
