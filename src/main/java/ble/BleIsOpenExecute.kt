/*
 * Reports whether Bluetooth is switched on by wrapping the default adapter's enabled flag in a
 * BluetoothIsOpen and returning it through success; param is ignored.
 */
package ble

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import com.lc.lib.dispatch.protocol.BaseProtocol
import com.mm.android.blelockmodule.lcble.entity.BluetoothIsOpen
import callback.ProtocolCallback

/**
 * 判断蓝牙是否开启
 */
class BleIsOpenExecute : BaseProtocol<Any>() {
    public override fun doExecute(iAct: Activity?, iCallBack: ProtocolCallback?, param: Any) {
        val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        val bluetoothIsOpen = BluetoothIsOpen()
        bluetoothIsOpen.setEnable(bluetoothAdapter.isEnabled())
        // The result is delivered on the thread that called doExecute.
        success(iCallBack, bluetoothIsOpen)
    }
}
