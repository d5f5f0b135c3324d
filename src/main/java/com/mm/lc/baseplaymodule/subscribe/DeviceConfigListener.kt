package com.mm.lc.baseplaymodule.subscribe

/**
 * 门锁实况页订阅的设备配置推送：在播放页的推送回调之外，还有声音、设置、夜视、码流、TLS、密码、加密、
 * 动检、画框、翻转、镜头开关与码流模式的变化。只覆写关心的回调，默认不处理。
 */
interface DeviceConfigListener : FragmentSubscriber {

    fun onSoundChanged(did: String, cid: Int, pid: String, status: Boolean) {
    }

    fun onSettingStatusChanged(did: String, cid: Int, pid: String, status: Boolean) {
    }

    fun onChannelDisplayOrderChanged(did: String, cid: Int, pid: String, displayOrders: List<HashMap<String, Int>>) {
    }

    fun onNightVisionChanged(did: String, cid: Int, pid: String, status: Boolean) {
    }

    fun onStreamInfoChanged(did: String, cid: Int, pid: String, map: HashMap<*, *>?) {
    }

    fun onIndicatorChanged(did: String, cid: Int, pid: String, status: Boolean) {
    }

    fun onTlsChanged(did: String, cid: Int, pid: String, status: Boolean) {
    }

    fun onPasswordChanged(did: String, cid: Int, pid: String, state: Boolean) {
    }

    fun onEncryptChanged(did: String, cid: Int, pid: String, state: Boolean) {
    }

    fun onMotionDetectChanged(did: String, cid: Int, pid: String, status: Boolean) {
    }

    fun onBoundingBoxChanged(did: String, cid: Int, pid: String, state: Boolean) {
    }

    fun onFlipChanged(did: String, cid: Int, pid: String, state: Boolean) {
    }

    fun onCameraStatusChanged(did: String, cid: Int, pid: String, status: Boolean) {
    }

    fun onStreamModeChanged(did: String, cid: Int, pid: String, state: Boolean) {
    }
}
