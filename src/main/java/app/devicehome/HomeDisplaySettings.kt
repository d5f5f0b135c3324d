/*
 * Getter and setter pairs for home-page display switches: message reminders, quick camera preview,
 * groups, services, shortcuts, small covers, professional mode and weather, plus two Int
 * display-mode pairs.
 */
package app.devicehome

interface HomeDisplaySettings {
    /** 是否展示-显示模式 */
    fun setDisplayMode(modeDisplay: Int)

    /** 是否展示-显示模式 */
    fun getDisplayMode(): Int

    /** 是否展示-消息提醒 */
    fun setMessageEnable(messageEnable: Boolean)

    /** 是否展示-消息提醒 */
    fun isMessageEnable(): Boolean

    /** 是否展示-摄像头快览 */
    fun setVideoQuickPreview(videoquickPreview: Boolean)

    /** 是否展示-摄像头快览 */
    fun isVideoQuickPreview(): Boolean

    /** 是否展示-分组 */
    fun setGroupStatus(groupStatus: Boolean)

    /** 是否展示-分组 */
    fun isGroupStatus(): Boolean

    /** 是否展示-服务 */
    fun setServiceStatus(serviceStatus: Boolean)

    /** 是否展示-服务 */
    fun isServiceStatus(): Boolean

    /**
     * Only a setter is declared for device status here.
     */
    fun setDeviceStatus(deviceStatus: Boolean)

    /** 是否展示-快捷方式 */
    fun setShortCutStatus(shortCutStatus: Boolean)

    /** 是否展示-快捷方式 */
    fun isShortCutStatus(): Boolean

    /** 是否展示-小封面 */
    fun setSmallCoverStatus(smallCoverStatus: Boolean)

    /** 是否展示-小封面 */
    fun isSmallCoverStatus(): Boolean

    /** 是否专业模式 */
    fun setProfessionalMode(isProfessionalMode: Boolean)

    /** 是否专业模式 */
    fun isProfessionalMode(): Boolean
    /**
     * Same Int shape as setDisplayMode and getDisplayMode; whether the two pairs share storage is
     * up to the implementation.
     */
    fun setModeDisplay(modeDisplay: Int)

    fun getModeDisplay(): Int

    fun isWeatherVisible(): Boolean

    fun setWeatherVisible(weatherVisible: Boolean)
}
