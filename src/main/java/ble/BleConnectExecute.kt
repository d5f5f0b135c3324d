/*
 * Dispatch protocol that logs the incoming entity and asks LcBleManager to connect. Whatever the
 * manager's callback delivers is passed on to the caller through success.
 */
package ble

import android.app.Activity
import com.lc.lib.dispatch.protocol.BaseProtocol
import com.mm.android.blelockmodule.lcble.entity.BluetoothExecuteEntity
import com.mm.android.blelockmodule.lcble.manager.LcBleManager
import logging.AppLogger
import callback.ProtocolCallback

/**
 * 连接蓝牙
 */
class BleConnectExecute : BaseProtocol<BluetoothExecuteEntity>() {
    public override fun doExecute(
        iAct: Activity?,
        iCallBack: ProtocolCallback?,
        param: BluetoothExecuteEntity
    ) {
        AppLogger.info("ConnectBluetoothExecute", "ble ---${param} ")

        // Arguments go productId first, then deviceId, which is the reverse of the order the bind
        // protocol uses.
        LcBleManager.connect(
            param.productId,
            param.deviceId,
            param.token,
            param.bleName,
            param.type
        )
        { success(iCallBack, it) }
    }
}
