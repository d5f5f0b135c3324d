/*
 * writeByte keeps only each id's low 8 bits, and writeShort writes the length big-endian in two
 * bytes, so a 300-byte payload gets 0x01 0x2C.
 */
package com.mm.android.iotdeviceadd.bluetoothble.utils

import java.io.DataOutputStream

/**
 * 蓝牙配网数据帧的参数写法：每个参数为两字节参数号（高、低字节）、两字节长度与数据本身
 */
object BleDataUtil {

    /** 不加密写入一个参数 */
    @JvmStatic
    fun writeCommonParmDataNotEncrypt(out: DataOutputStream, idHigh: Int, idLow: Int, data: ByteArray) {
        out.writeByte(idHigh)
        out.writeByte(idLow)
        out.writeShort(data.size)
        out.write(data)
    }
}
