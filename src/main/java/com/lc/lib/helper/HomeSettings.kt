/*
 * Reads and writes home-screen display settings in PreferenceStore. Each key is a fixed prefix
 * followed by the current user's id, so every user keeps separate values. Most settings have a
 * standard key and a _4_PROFESSIONAL_ key, chosen through isProfessionalMode(). Since that returns
 * false, the standard keys are the ones read and written. Values are read from the store on every
 * call, and a getter that does not use the exact prefix its setter writes gets its default
 * instead.
 */
package com.lc.lib.helper

import app.host.UserSession
import com.lc.lib.constract.DeviceMode
import com.lc.lib.entity.AppMode
import com.lc.lib.entity.HomeMsgMode
import storage.PreferenceStore

class HomeSettings {

    companion object SettingsAccessor {

        /**
         * The store instance is fetched once, when the companion initializes, and is shared by
         * every accessor.
         */
        @JvmStatic
        private val settings: PreferenceStore = PreferenceStore.getInstance()

        /** Every setting is read from the store when asked, so there is nothing cached to reload. */
        fun refresh() {
        }

        fun setDeviceListMode(modeDisplay: Int) {
            // The user id is read on each call, e.g. userId "42" in standard mode writes under
            // "dev_list_mode_42".
            val key = if (isProfessionalMode()) "DEV_LIST_MODE_4_PROFESSIONAL_" else "dev_list_mode_"
            settings.putInt(key + UserSession.instance.userId, modeDisplay)
        }

        fun setGroupDisplay(groupStatus: Boolean) {
            val key = if (isProfessionalMode()) "HOME_DEVICE_LIST_GROUP_DISPLAY_4_PROFESSIONAL_" else "HOME_DEVICE_LIST_GROUP_DISPLAY_"
            settings.putBoolean(key + UserSession.instance.userId, groupStatus)
        }

        fun setMessageDisplay(messageEnable: Boolean) {
            val key = if (isProfessionalMode()) "HOME_DEVICE_LIST_MESSAGE_DISPLAY_4_PROFESSIONAL_" else "HOME_DEVICE_LIST_MESSAGE_DISPLAY_"
            settings.putBoolean(key + UserSession.instance.userId, messageEnable)
        }

        fun setShortcutDisplay(shortCutStatus: Boolean) {
            val key = if (isProfessionalMode()) "HOME_DEVICE_LIST_SHORTCUT_DISPLAY_4_PROFESSIONAL_" else "HOME_DEVICE_LIST_SHORTCUT_DISPLAY_"
            settings.putBoolean(key + UserSession.instance.userId, shortCutStatus)
        }

        fun setDeviceStatusVisible(deviceStatus: Boolean) {
            // No professional variant here: there is one key per user whatever the mode.
            settings.putBoolean("HOME_DEVICE_LIST_DEVICE_STATUS_" + UserSession.instance.userId, deviceStatus)
        }

        fun setAppMode(isProfessionalMode: Boolean) {
            // Stored as the AppMode type number; no getter in this class reads this key back.
            val appModeType = if (isProfessionalMode) AppMode.PEOFESSIONAL_MODE.appModeType else AppMode.STANDARD_MODE.appModeType
            settings.putInt("APP_MODE_" + UserSession.instance.userId, appModeType)
        }

        fun setWeatherVisible(weatherVisible: Boolean) {
            val key = if (isProfessionalMode()) "HOME_WEATHER_ENABLE_4_PROFESSIONAL_" else "HOME_WEATHER_ENABLE_"
            settings.putBoolean(key + UserSession.instance.userId, weatherVisible)
        }

        fun setSmallCoverDisplay(smallCoverStatus: Boolean) {
            settings.putBoolean("HOME_DEVICE_LIST_SMALL_DISPLAY_COVER_" + UserSession.instance.userId, smallCoverStatus)
        }

        fun setVideoQuickPreview(videoquickPreview: Boolean) {
            // This setter and isVideoQuickPreviewEnabled must keep this key string identical,
            // character for character.
            settings.putBoolean("HOME_DEVICE_LIST_VIDEAO_QUICK_PREVIEW_NEW_" + UserSession.instance.userId, videoquickPreview)
        }

        fun setServiceStatus(serviceStatus: Boolean) {
            val key = if (isProfessionalMode()) "HOME_DEVICE_LIST_SERVICE_STATUS_4_PROFESSIONAL_" else "HOME_DEVICE_LIST_SERVICE_STATUS_"
            settings.putBoolean(key + UserSession.instance.userId, serviceStatus)
        }

        /** 首页是否显示服务（setServiceStatus 存下的），默认显示。 */
        fun isServiceStatus(): Boolean {
            val key = if (isProfessionalMode()) "HOME_DEVICE_LIST_SERVICE_STATUS_4_PROFESSIONAL_" else "HOME_DEVICE_LIST_SERVICE_STATUS_"
            return settings.getBoolean(key + UserSession.instance.userId, true)
        }

        /** 首页是否显示天气（setWeatherVisible 存下的），默认显示。 */
        fun isWeatherVisible(): Boolean {
            val key = if (isProfessionalMode()) "HOME_WEATHER_ENABLE_4_PROFESSIONAL_" else "HOME_WEATHER_ENABLE_"
            return settings.getBoolean(key + UserSession.instance.userId, true)
        }

        /**
         * Writes only the current mode's key, so the other mode's stored value is kept.
         */
        fun setMsgMode(modeDisplay: Int) {
            val userId = UserSession.instance.userId
            if (isProfessionalMode()) {
                settings.putInt("HOME_MSG_MODE_4_PROFESSIONAL_" + userId, modeDisplay)
            } else {
                settings.putInt("HOME_MSG_MODE_" + userId, modeDisplay)
            }
        }

        fun getLargeDeviceMode(): Int {
            return DeviceMode.LARGE_DEVICE.deviceModeType
        }

        /**
         * Exposes the companion object itself as a property.
         */
        val companion: SettingsAccessor
            get() = this

        fun getHomeMsgMode(): Int = getMsgMode()

        /**
         * Both keys are read, but only the current mode's value is returned; an unset key gives
         * CHARACTERS_MODE.
         */
        fun getMsgMode(): Int {
            val userId = UserSession.instance.userId
            val typeStandard = settings.getInt("HOME_MSG_MODE_" + userId, HomeMsgMode.CHARACTERS_MODE.homeMsgModeType)
            val typePro = settings.getInt("HOME_MSG_MODE_4_PROFESSIONAL_" + userId, HomeMsgMode.CHARACTERS_MODE.homeMsgModeType)
            return if (isProfessionalMode()) typePro else typeStandard
        }

        /**
         * The stored flag counts only in professional mode, and standard mode returns false even
         * when true is stored. With isProfessionalMode() returning false, the result is always
         * false.
         */
        fun isDeviceStatusShown(): Boolean {
            val pro = isProfessionalMode()
            val isShow = settings.getBoolean("HOME_DEVICE_LIST_DEVICE_STATUS_" + UserSession.instance.userId, true)
            return if (pro) isShow else false
        }

        fun isExperimental(): Boolean {
            return false
        }

        fun isGroupDisplayEnabled(): Boolean {
            val userId = UserSession.instance.userId
            val isShowStandard = settings.getBoolean("HOME_DEVICE_LIST_GROUP_DISPLAY_" + userId, true)
            val isShowPro = settings.getBoolean("HOME_DEVICE_LIST_GROUP_DISPLAY_4_PROFESSIONAL_" + userId, true)
            return if (isProfessionalMode()) isShowPro else isShowStandard
        }

        /**
         * Constant false; every mode-dependent key in this class resolves to its standard variant
         * through it.
         */
        fun isProfessionalMode(): Boolean {
            return false
        }

        fun isShortcutDisplayed(): Boolean {
            val userId = UserSession.instance.userId
            val isShowStandard = settings.getBoolean("HOME_DEVICE_LIST_SHORTCUT_DISPLAY_" + userId, true)
            val isShowPro = settings.getBoolean("HOME_DEVICE_LIST_SHORTCUT_DISPLAY_4_PROFESSIONAL_" + userId, true)
            return if (isProfessionalMode()) isShowPro else isShowStandard
        }

        fun isSmallCoverDisplayed(): Boolean {
            return settings.getBoolean("HOME_DEVICE_LIST_SMALL_DISPLAY_COVER_" + UserSession.instance.userId, true)
        }

        fun isSupported(): Boolean {
            return true
        }

        /** 设备列表的展示模式（setDeviceListMode 存下的），未设置时为大卡片。 */
        fun getSettings(): Int {
            val key = if (isProfessionalMode()) "DEV_LIST_MODE_4_PROFESSIONAL_" else "dev_list_mode_"
            // An unset value defaults to LARGE_DEVICE, the same value getLargeDeviceMode returns.
            return settings.getInt(key + UserSession.instance.userId, DeviceMode.LARGE_DEVICE.deviceModeType)
        }

        /** 首页卡片上是否显示报警消息（setMessageDisplay 存下的），默认显示。 */
        fun isAlarmMessageEnabled(): Boolean {
            val key = if (isProfessionalMode()) "HOME_DEVICE_LIST_MESSAGE_DISPLAY_4_PROFESSIONAL_" else "HOME_DEVICE_LIST_MESSAGE_DISPLAY_"
            return settings.getBoolean(key + UserSession.instance.userId, true)
        }

        /** No setting hides the sort entry for every group. */
        fun isSortHidden(): Boolean {
            return false
        }

        fun isVideoQuickPreviewEnabled(): Boolean {
            // The preview is enabled by default when no value is stored.
            return settings.getBoolean("HOME_DEVICE_LIST_VIDEAO_QUICK_PREVIEW_NEW_" + UserSession.instance.userId, true)
        }

        // home channel items
        /** getMsgMode 的属性名 */
        val msgMode: Int
            /**
             * Without JvmName, this getter's JVM name would be getMsgMode, which clashes with the
             * function of that name.
             */
            @JvmName("msgMode") get() = getMsgMode()
    }
}
