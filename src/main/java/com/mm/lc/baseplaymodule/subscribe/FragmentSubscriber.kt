package com.mm.lc.baseplaymodule.subscribe

/**
 * 播放页订阅的设备推送：设备（did/pid）某通道（cid）的状态、能力与属性变化。
 * 各播放页与插件只覆写关心的回调，默认不处理。
 */
interface FragmentSubscriber {

    fun onAbilityChanged(did: String, cid: Int, pid: String, map: HashMap<*, *>?) {
    }

    fun onAlarmStateChanged(did: String, cid: Int, pid: String, state: Boolean) {
    }

    fun onChannelDisplayOrdersChanged(did: String, cid: Int, pid: String, displayOrders: List<HashMap<String, Int>>?) {
    }

    fun onChannelStateReported(did: String, cid: Int, pid: String, state: Boolean) {
    }

    fun onChannelStatusChanged(did: String, cid: Int, pid: String, status: Boolean) {
    }

    fun onCloseCameraStatusChanged(did: String, cid: Int, pid: String, status: Boolean) {
    }

    fun onDeviceDataPush(did: String, cid: Int, pid: String, map: HashMap<*, *>?) {
    }

    fun onDeviceEvent(did: String, cid: Int, pid: String, state: Boolean) {
    }

    fun onDeviceFeatureChanged(did: String, cid: Int, pid: String, state: Boolean) {
    }

    fun onDeviceModeReported(did: String, cid: Int, pid: String, state: Boolean) {
    }

    fun onDeviceOnline(did: String, cid: Int, pid: String, state: Boolean) {
    }

    fun onDeviceOnlineChanged(did: String, cid: Int, pid: String, status: Boolean) {
    }

    fun onDeviceStateChanged(did: String, cid: Int, pid: String, status: Boolean) {
    }

    fun onDeviceStateReported(did: String, cid: Int, pid: String, state: Boolean) {
    }

    fun onDeviceStatus(did: String, cid: Int, pid: String, status: Boolean) {
    }

    fun onDeviceStatusChanged(did: String, cid: Int, pid: String, status: Boolean) {
    }

    fun onDisplayOrderChanged(did: String, pid: String, displayOrders: List<HashMap<String, Int>>) {
    }

    fun onDisplayOrdersChanged(did: String, cid: Int, pid: String, displayOrders: List<HashMap<String, Int>>?) {
    }

    fun onDisplayOrdersChanged(did: String, pid: String, displayOrders: List<HashMap<String, Int>>) {
    }

    fun onDoorbellStateChanged(did: String, cid: Int, pid: String, state: Boolean) {
    }

    fun onExtraInfoChanged(did: String, cid: Int, pid: String, map: HashMap<*, *>?) {
    }

    fun onHumanDetectStatusChanged(did: String, cid: Int, pid: String, status: Boolean) {
    }

    fun onLightStatusChanged(did: String, cid: Int, pid: String, status: Boolean) {
    }

    fun onLinkStatusChanged(did: String, cid: Int, pid: String, status: Boolean) {
    }

    fun onMotionDetectStatusChanged(did: String, cid: Int, pid: String, status: Boolean) {
    }

    fun onNightVisionStatusChanged(did: String, cid: Int, pid: String, status: Boolean) {
    }

    fun onOnlineStatusChanged(did: String, cid: Int, pid: String, status: Boolean) {
    }

    fun onPickRegionChanged(did: String, cid: Int, pid: String, map: HashMap<*, *>?) {
    }

    fun onPidStatusChanged(did: String, cid: Int, pid: String, status: Boolean) {
    }

    fun onPidStatusUpdated(did: String, cid: Int, pid: String, status: Boolean) {
    }

    fun onPlayStatusChanged(did: String, cid: Int, pid: String, status: Boolean) {
    }

    fun onRecordStateChanged(did: String, cid: Int, pid: String, state: Boolean) {
    }

    fun onRecordingStatusChanged(did: String, cid: Int, pid: String, status: Boolean) {
    }

    fun onRemoteEventOne(did: String, cid: Int, pid: String, state: Boolean) {
    }

    fun onRemoteEventTwo(did: String, cid: Int, pid: String, state: Boolean) {
    }

    fun onRemoteEventThree(did: String, cid: Int, pid: String, state: Boolean) {
    }

    fun onSirenPush(did: String, cid: Int, pid: String, status: Boolean) {
    }

    fun onSirenStatusChanged(did: String, cid: Int, pid: String, status: Boolean) {
    }

    fun onSoundCameraPush(did: String, cid: Int, pid: String, status: Boolean) {
    }

    fun onSoundStatusChanged(did: String, cid: Int, pid: String, status: Boolean) {
    }

    fun onSupportBoundingBoxChanged(did: String, cid: Int, pid: String, state: Boolean) {
    }

    fun onTrackStateChanged(did: String, cid: Int, pid: String, state: Boolean) {
    }

    fun onVideoStatusChanged(did: String, cid: Int, pid: String, status: Boolean) {
    }

    fun onWhiteLightStateChanged(did: String, cid: Int, pid: String, state: Boolean) {
    }

    fun onZoomFocusChanged(zoomFocus: Float, did: String, cid: Int, pid: String) {
    }
}
