/*
 * Dispatch protocol that sends the entity's deviceId, productId and modelInfo to LcBleManager.
 */
package ble

import android.app.Activity
import com.lc.lib.dispatch.protocol.BaseProtocol
import com.mm.android.blelockmodule.lcble.entity.BluetoothExecuteEntity
import com.mm.android.blelockmodule.lcble.manager.LcBleManager
import callback.ProtocolCallback

class BleBindExecute : BaseProtocol<BluetoothExecuteEntity>() {
    public override fun doExecute(
        iAct: Activity?,
        iCallBack: ProtocolCallback?,
        param: BluetoothExecuteEntity
    ) {
        // The completion lambda is empty and iCallBack is unused, so the caller gets no result
        // from this call.
        LcBleManager.send(
            param.deviceId,
            param.productId,
            param.modelInfo
        ) { }
    }
}
