/*
 * Dispatch protocol that resets the BLE session by disconnecting LcBleManager; the nullable param
 * is unused and the empty completion lambda leaves the callback untold.
 */
package ble

import android.app.Activity
import com.lc.lib.dispatch.protocol.BaseProtocol
import com.mm.android.blelockmodule.lcble.entity.BluetoothExecuteEntity
import com.mm.android.blelockmodule.lcble.manager.LcBleManager
import callback.ProtocolCallback

class BleResetExecute : BaseProtocol<BluetoothExecuteEntity>() {
    public override fun doExecute(
        iAct: Activity?,
        iCallBack: ProtocolCallback?,
        param: BluetoothExecuteEntity?
    ) {
        LcBleManager.disconnect { }
    }
}
