/*
 * Adds two optional callbacks to NetConfigCallbacks: one taking a DEVICE_NET_INFO_EX and one
 * taking nothing; neither is called here.
 */
package devicenet

import netconfig.NetConfigCallbacks
import com.company.NetSDK.DEVICE_NET_INFO_EX

/**
 * 设备网络信息回调扩展
 */
class DeviceNetInfoCallbacks : NetConfigCallbacks() {
    var netInfoBlock : ((info: DEVICE_NET_INFO_EX) -> Unit)? = null
        /**
         * The setter is private, so onNetInfo is the only way to set this from outside;
         * completeBlock can be assigned directly.
         */
        private set
    var completeBlock: (() -> Unit)? = null

    fun onNetInfo(block: (info: DEVICE_NET_INFO_EX) -> Unit) {
        netInfoBlock = block
    }
}
