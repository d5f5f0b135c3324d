/*
 * Eight modes, each value being its constant name in lower case, such as Iot4GMulti with
 * "iot4gmulti".
 */
package com.mm.android.iotdeviceadd

/**
 * 配网方式；value 为小写的方式名，按包含关系与云端返回的 communicate（wifi、lan、bluetooth、4g 等）匹配
 */
enum class ConfigMode(val value: String) {
    IotWifi("iotwifi"),
    IotLan("iotlan"),
    IotLanWeak("iotlanweak"),
    IotBluetooth("iotbluetooth"),
    IotBluetoothBatch("iotbluetoothbatch"),
    Iot4G("iot4g"),
    Iot4GMulti("iot4gmulti"),
    IotVlog("iotvlog")
}
