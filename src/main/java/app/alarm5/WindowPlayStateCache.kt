/*
 * Stores playback state per window, keyed by an integer window id, with one Bundle per window
 * created on first access. Setters and getters meet only through the shared key constants. Until a
 * value's setter has run for a window, its getter returns false, 0, null, the empty string or a
 * passed default. Eight stored values, such as stop-by-user and PIP, have no getter here and
 * cannot be read back through this class. Nothing removes a window's Bundle, so state lasts as
 * long as the instance.
 */
package app.alarm5

import android.os.Bundle
import com.mm.lc.media.professional.bean.FavAdapterItemBean
import java.io.Serializable
import java.util.ArrayList
import java.util.HashMap

/**
 * 窗口播放相关状态管理类
 *
 */
class WindowPlayStateCache {

    /**
     * Not synchronized; getters add entries too, since every access goes through getBundle.
     */
    private val bundles: HashMap<Int, Bundle> = HashMap()

    /**
     * Creates an empty Bundle for a new window id; the !! holds because the slot was filled just
     * above.
     */
    private fun getBundle(winId: Int): Bundle {
        if (this.bundles[winId] == null) {
            this.bundles[winId] = Bundle()
        }
        return this.bundles[winId]!!
    }

    fun setPropertyRTSPAuthFailed(winId: Int, isRTSPAuthFailed: Boolean) {
        getBundle(winId)
            .putBoolean(PROPERTY_RTSP_AUTH_FAILED, isRTSPAuthFailed)
    }

    fun setPropertyChannelCameraClose(winId: Int, isCamerState: Boolean) {
        getBundle(winId)
            .putBoolean(PROPERTY_CHANNEL_CAMERA_CLOSE, isCamerState)
    }

    fun setPropertyStopByUser(winId: Int, isStopByUser: Boolean) {
        getBundle(winId)
            .putBoolean(PROPERTY_STOP_BY_USER, isStopByUser)
    }

    fun setSoundStatus(winId: Int, isPlayAudio: Boolean) {
        getBundle(winId)
            .putBoolean(SOUND_STATUS, isPlayAudio)
    }

    fun setFocusBtnState(winId: Int, isFocusBtnState: Boolean) {
        getBundle(winId)
            .putBoolean(FOCUS_BTN_STATE, isFocusBtnState)
    }

    /**
     * Plain getBoolean, so this is false until setFocusBtnState runs for this window.
     */
    fun isFocusBtnState(winId: Int): Boolean {
        return getBundle(winId)
            .getBoolean(FOCUS_BTN_STATE)
    }

    fun setOpenDoorState(winId: Int, isOpenDoorState: Boolean) {
        getBundle(winId)
            .putBoolean(OPEN_DOOR_BTN_STATE, isOpenDoorState)
    }

    fun isOpenDoorState(winId: Int): Boolean {
        return getBundle(winId)
            .getBoolean(OPEN_DOOR_BTN_STATE)
    }

    fun setPtzBtnState(winId: Int, isPtzBtnState: Boolean) {
        getBundle(winId)
            .putBoolean(PTZ_BTN_STATE, isPtzBtnState)
    }

    fun setCollectionPointInfos(winId: Int, poinitList: ArrayList<FavAdapterItemBean>) {
        getBundle(winId)
            .putSerializable(COLLECTION_POINT_INFOS, poinitList)
    }

    /**
     * Returns null when nothing was stored. The return null inside let leaves the whole function
     * when the value is not an ArrayList. Element types are not checked because generics are
     * erased, so a wrong element type shows up only when an item is used.
     */
    fun getCollectionPointInfos(winId: Int): ArrayList<FavAdapterItemBean>? {
        return getBundle(winId)
            .getSerializable(COLLECTION_POINT_INFOS)?.let {
                if (it !is ArrayList<*>) {
                    return null
                }
                it as ArrayList<FavAdapterItemBean>
            }
    }

    /**
     * The key is MIRROR_CAST_STATE with signKey appended, so one window keeps a separate flag per
     * signKey; for example, signKey tv gives MIRROR_CAST_STATEtv. isMirrorCastState must be given
     * the same signKey.
     */
    fun setMirrorCastState(winId: Int, signKey: String, isMirrorCast: Boolean) {
        getBundle(winId)
            .putBoolean(MIRROR_CAST_STATE + signKey, isMirrorCast)
    }

    fun isMirrorCastState(winId: Int, signKey: String): Boolean {
        return getBundle(winId)
            .getBoolean(MIRROR_CAST_STATE + signKey)
    }

    fun setPlayPIP(winId: Int, isPlayPIP: Boolean) {
        getBundle(winId)
            .putBoolean(IS_PLAY_PIP, isPlayPIP)
    }

    /**
     * defaultOpen applies only while no sound status is stored for the window; setSoundStatus
     * overrides it.
     */
    fun getSoundStatus(winId: Int, defaultOpen: Boolean = false): Boolean {
        return getBundle(winId)
            .getBoolean(SOUND_STATUS, defaultOpen)
    }

    fun setBackgroundSoundStatus(winId: Int, isPlayAudio: Boolean) {
        getBundle(winId)
            .putBoolean(BACKGROUND_SOUND_STATUS, isPlayAudio)
    }

    /**
     * Uses a separate key from getSoundStatus, so foreground and background sound are tracked
     * independently.
     */
    fun getBackgroundSoundStatus(winId: Int, defaultOpen: Boolean = false): Boolean {
        return getBundle(winId)
            .getBoolean(BACKGROUND_SOUND_STATUS, defaultOpen)
    }

    fun setPTZOpened(winId: Int, isPtzOpen: Boolean) {
        getBundle(winId)
            .putBoolean(PTZ_STATE_IS_OPENED, isPtzOpen)
    }

    fun isPTZOpened(winId: Int): Boolean {
        return getBundle(winId)
            .getBoolean(PTZ_STATE_IS_OPENED)
    }

    fun setCanPlay(winId: Int, isCanPlay: Boolean) {
        getBundle(winId)
            .putBoolean(PROPERTY_CAN_PLAY, isCanPlay)
    }

    /**
     * Shares PROPERTY_CAN_PLAY with setPlayed below, so either setter changes what this returns.
     */
    fun isCanPlay(winId: Int): Boolean {
        return getBundle(winId)
            .getBoolean(PROPERTY_CAN_PLAY)
    }

    fun isChannelCameraClosed(winId: Int): Boolean {
        return getBundle(winId)
            .getBoolean(PROPERTY_CHANNEL_CAMERA_CLOSE)
    }

    fun isRTSPAuthFailed(winId: Int): Boolean {
        return getBundle(winId)
            .getBoolean(PROPERTY_RTSP_AUTH_FAILED)
    }

    /**
     * Null is accepted; getPanoramaUrl then reports it as the empty string.
     */
    fun setPanoramaUrl(winId: Int, panoramaURL: String?) {
        getBundle(winId)
            .putString(PANORAMA_URL, panoramaURL)
    }

    fun setPanoramaLoaded(winId: Int, isPanoramaLoadState: Boolean) {
        getBundle(winId)
            .putBoolean(PANORAMA_HAS_LOADED, isPanoramaLoadState)
    }

    fun setPanoramaProgress(winId: Int, progress: Int) {
        getBundle(winId)
            .putInt(GET_PANORAMA_PROGRESS, progress)
    }

    fun setPanoramaViewState(winId: Int, state: Int) {
        getBundle(winId)
            .putInt(PANORAMA_VIEW_STATE, state)
    }

    /**
     * Null may be stored; getBuildPanoramaState then returns null, the same as when nothing was
     * set.
     */
    fun setBuildPanoramaState(winId: Int, panoramaState: Serializable?) {
        getBundle(winId)
            .putSerializable(BUILD_PANORAMA_STATE, panoramaState)
    }

    fun setCheckedService(winId: Int, serializable: Serializable?) {
        getBundle(winId)
            .putSerializable(CHECKED_SERVICE, serializable)
    }

    fun getBuildPanoramaState(winId: Int): Serializable? {
        return getBundle(winId)
            .getSerializable(BUILD_PANORAMA_STATE)
    }

    /**
     * The empty-string default covers both an unset URL and a stored null.
     */
    fun getPanoramaUrl(winId: Int): String {
        return getBundle(winId)
            .getString(PANORAMA_URL, "")
    }

    /**
     * Returns 0 when no state was stored for the window.
     */
    fun getPanoramaViewState(winId: Int): Int {
        return getBundle(winId)
            .getInt(PANORAMA_VIEW_STATE)
    }

    fun getPanoramaProgress(winId: Int): Int {
        return getBundle(winId)
            .getInt(GET_PANORAMA_PROGRESS)
    }

    fun setChargeServiceDetailInfo(winId: Int, chargeServiceInfo: String) {
        getBundle(winId)
            .putString(GET_CHARGE_SERVICE_DETAIL_INFO, chargeServiceInfo)
    }

    /**
     * The flag is stored as passed, under PROPERTY_CHANNEL_ONLINE; no getter reads it in this
     * class.
     */
    fun setChannelOnline(winId: Int, offLine: Boolean)  {
        getBundle(winId).putBoolean(PROPERTY_CHANNEL_ONLINE, offLine)
    }

    fun setWaitPreview(winId: Int, isWait: Boolean)  {
        getBundle(winId).putBoolean(WAIT_PREVIEW, isWait)
    }

    fun isWaitPreview(winId: Int): Boolean {
        return getBundle(winId).getBoolean(WAIT_PREVIEW)
    }

    fun setChannelDevsha(winId: Int, isDevsha: Boolean)  {
        getBundle(winId).putBoolean(CHANNEL_DEVSHA, isDevsha)
    }

    companion object {
        /**
         * Each value equals its constant's name, so the keys are distinct within one window's
         * Bundle; only mirror-cast keys get a suffix.
         */
        const val PROPERTY_CAN_PLAY = "PROPERTY_CAN_PLAY"
        const val PROPERTY_RTSP_AUTH_FAILED = "PROPERTY_RTSP_AUTH_FAILED"
        const val PROPERTY_CHANNEL_CAMERA_CLOSE = "PROPERTY_CHANNEL_CAMERA_CLOSE"
        const val PROPERTY_CHANNEL_ONLINE = "PROPERTY_CHANNEL_ONLINE"
        const val PROPERTY_STOP_BY_USER = "PROPERTY_STOP_BY_USER"
        const val SOUND_STATUS = "SOUND_STATUS"
        const val FOCUS_BTN_STATE = "FOCUS_BTN_STATE"
        const val OPEN_DOOR_BTN_STATE = "OPEN_DOOR_BTN_STATE"
        const val PTZ_BTN_STATE = "PTZ_BTN_STATE"
        const val PTZ_STATE_IS_OPENED = "PTZ_STATE_IS_OPENED"
        const val MIRROR_CAST_STATE = "MIRROR_CAST_STATE"
        const val COLLECTION_POINT_INFOS = "COLLECTION_POINT_INFOS"
        const val IS_PLAY_PIP = "IS_PLAY_PIP"
        const val BACKGROUND_SOUND_STATUS = "BACKGROUND_SOUND_STATUS"
        const val CHECKED_SERVICE = "CHECKED_SERVICE"
        const val WAIT_PREVIEW = "WAIT_PREVIEW"
        const val CHANNEL_DEVSHA = "CHANNEL_DEVSHA"
        //获取全景图的状态
        const val GET_PANORAMA_PROGRESS = "GET_PANORAMA_PROGRESS"
        //云服务详细信息
        const val GET_CHARGE_SERVICE_DETAIL_INFO = "GET_CHARGE_SERVICE_DETAIL_INFO"
        //全景视频URL 加载状态 进度 播放界面
        const val BUILD_PANORAMA_STATE = "BUILD_PANORAMA_STATE"
        const val PANORAMA_URL = "PANORAMA_URL"
        const val PANORAMA_VIEW_STATE = "PANORAMA_VIEW_STATE"
        const val PANORAMA_HAS_LOADED = "PANORAMA_HAS_LOADED"
    }

    // playback listener
    /** 窗口播放成功过：与 setCanPlay 同一状态，之后可再请求播放 */
    fun setPlayed(winId: Int, played: Boolean) = setCanPlay(winId, played)
}
