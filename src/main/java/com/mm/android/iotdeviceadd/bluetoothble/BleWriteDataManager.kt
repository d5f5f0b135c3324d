/*
 * Builds the byte frames the app sends to a device over BLE while adding it: an EC public key, a
 * device-info query, Wi-Fi credentials, an entry address and port, and APN settings. Each builder
 * writes into a fresh DataOutputStream over a ByteArrayOutputStream. Each frame starts with a zero
 * byte, a command byte and a count byte, and then its parameters are added through
 * BleDataUtil.writeCommonParmDataNotEncrypt, each with a parameter id. The Wi-Fi and APN builders
 * read shared state from a CalvaRexInfoManager injected through Koin. If an exception is caught,
 * it is printed and whatever bytes were already written are returned.
 */
package com.mm.android.iotdeviceadd.bluetoothble

import logging.Logger
import app.calvarex.IotDeviceAddState
import com.mm.android.iotdeviceadd.CalvaRexInfoManager
import com.mm.android.iotdeviceadd.bluetoothble.utils.BleDataUtil
import com.mm.android.iotdeviceadd.bluetoothble.utils.HexUtil
import com.mm.android.iotdeviceadd.helper.isNotEmptyText
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.IOException
import java.security.interfaces.ECPublicKey
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

object BleWriteDataManager : KoinComponent {
    /**
     * Builds command 0x01 with one parameter, id 0x03, holding the public key point as X followed
     * by Y. Each coordinate is a fixed-width big-endian value, and there is no format prefix byte.
     */
    fun sendECPublicKey(publicKey: ECPublicKey): ByteArray {
        val byteArrayOutputStream = ByteArrayOutputStream()
        val dataOutputStream = DataOutputStream(byteArrayOutputStream)
        try {
            var pubkeyX = publicKey.w.affineX
            var pubkeyY = publicKey.w.affineY
            // Gives the hex characters per coordinate: the field size in bits is rounded up to
            // whole bytes, then doubled. For a 256-bit curve, (256+7)/8*2 = 64, so the payload is
            // 32+32 = 64 bytes. padStart is needed because BigInteger.toString(16) drops leading
            // zeros, and without it X and Y would have variable widths.
            val coordHexLen = (publicKey.params.curve.field.fieldSize + 7) / 8 * 2
            dataOutputStream.writeByte(0)
            dataOutputStream.writeByte(0x01)
            dataOutputStream.writeByte(0x01)
            BleDataUtil.writeCommonParmDataNotEncrypt(
                dataOutputStream, 0x00, 0x03,
                HexUtil.hexStringToBytes(pubkeyX.toString(16).padStart(coordHexLen, '0') + pubkeyY.toString(16).padStart(coordHexLen, '0'))
            )
        } catch (e: IOException) {
            // The stack trace is printed and the method carries on, so the caller gets the bytes
            // written up to the failure.
            e.printStackTrace()
        }
        return byteArrayOutputStream.toByteArray()
    }

    /**
     * Builds the three-byte frame 00 10 00: command 0x10 with a count of zero and no parameters.
     */
    fun getDeviceInfo(): ByteArray {
        val byteArrayOutputStream = ByteArrayOutputStream()
        val dataOutputStream = DataOutputStream(byteArrayOutputStream)
        try {
            dataOutputStream.writeByte(0)
            dataOutputStream.writeByte(0x10)
            dataOutputStream.writeByte(0x00)
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return byteArrayOutputStream.toByteArray()
    }

    fun setWifiConfig(ssid: String, password: String): ByteArray {
        val byteArrayOutputStream = ByteArrayOutputStream()
        val dataOutputStream = DataOutputStream(byteArrayOutputStream)
        // This is a lazy Koin delegate, so the manager is resolved on first access, on the next
        // line.
        val calvaRexInfoManager by inject<CalvaRexInfoManager>()
        var uuid: String = calvaRexInfoManager.addReport.requestId
        try {
            dataOutputStream.writeByte(0)
            dataOutputStream.writeByte(0x11)
            // The count byte is 3 for the SSID, the password and the request id. It is 4 when the
            // fourth parameter is added below, so this check must stay the same as the one before
            // parameter 0x06.
            var needRandomCode = 0x03
            if (IotDeviceAddState.isSelfUnbind() && isNotEmptyText(calvaRexInfoManager.deviceInfo.selfServiceRandomCode)) {
                needRandomCode = 0x04
            }
            dataOutputStream.writeByte(needRandomCode)
            BleDataUtil.writeCommonParmDataNotEncrypt(
                dataOutputStream,
                0x00,
                0x01,
                ssid.toByteArray(Charsets.UTF_8)
            )
            BleDataUtil.writeCommonParmDataNotEncrypt(
                dataOutputStream,
                0x00,
                0x02,
                password.toByteArray(Charsets.UTF_8)
            )
            // Parameter 0x05 carries the requestId taken from addReport, encoded as UTF-8.
            BleDataUtil.writeCommonParmDataNotEncrypt(
                dataOutputStream,
                0x00,
                0x05,
                uuid.toByteArray(Charsets.UTF_8)
            )
            if (IotDeviceAddState.isSelfUnbind() && isNotEmptyText(calvaRexInfoManager.deviceInfo.selfServiceRandomCode)) {
                BleDataUtil.writeCommonParmDataNotEncrypt(
                    dataOutputStream, 0x00, 0x06,
                    calvaRexInfoManager.deviceInfo.selfServiceRandomCode.toByteArray(Charsets.UTF_8)
                )
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return byteArrayOutputStream.toByteArray()
    }

    /**
     * Builds command 0x12 with two parameters: id 0x01 holds the UTF-8 address, and id 0x02 holds
     * the port as four big-endian bytes from intToBytes. For example, 443 becomes 00 00 01 BB.
     */
    fun setEntryUrl(addr: String, port: Int): ByteArray {
        val byteArrayOutputStream = ByteArrayOutputStream()
        val dataOutputStream = DataOutputStream(byteArrayOutputStream)
        try {
            dataOutputStream.writeByte(0)
            dataOutputStream.writeByte(0x12)
            dataOutputStream.writeByte(2)
            BleDataUtil.writeCommonParmDataNotEncrypt(
                dataOutputStream,
                0x00,
                0x01,
                addr.toByteArray(Charsets.UTF_8)
            )
            BleDataUtil.writeCommonParmDataNotEncrypt(
                dataOutputStream,
                0x00,
                0x02,
                intToBytes(port)
            )
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return byteArrayOutputStream.toByteArray()
    }

    //整数转大端4字节
    fun intToBytes(n: Int): ByteArray {
        // Takes each byte from the top of n down to the bottom. For example, 0x12345678 becomes 12
        // 34 56 78, and a negative n keeps its two's-complement bits, so -1 becomes FF FF FF FF.
        val b = ByteArray(4)
        b[3] = (n and 0xff).toByte()
        b[2] = (n shr 8 and 0xff).toByte()
        b[1] = (n shr 16 and 0xff).toByte()
        b[0] = (n shr 24 and 0xff).toByte()
        return b
    }

    //整数转大端2字节
    fun intTo2Bytes(n: Int): ByteArray {
        // Keeps only the low 16 bits. For example, 70000 (0x11170) becomes 11 70, and the higher
        // bits are dropped silently.
        val b = ByteArray(2)
        b[1] = (n and 0xff).toByte()
        b[0] = (n shr 8 and 0xff).toByte()
        return b
    }


    fun setApnConfigInfo(): ByteArray {
        val byteArrayOutputStream = ByteArrayOutputStream()
        val dataOutputStream = DataOutputStream(byteArrayOutputStream)
        val calvaRexInfoManager by inject<CalvaRexInfoManager>()
        try {
            dataOutputStream.writeByte(0x00)
            dataOutputStream.writeByte(0x14)

            // writeByte writes only the low 8 bits of count. The parameters that follow add id
            // 0x01 always and ids 0x02 to 0x05 only when those fields are non-null.
            dataOutputStream.writeByte(calvaRexInfoManager.apnConfigData.count)
            BleDataUtil.writeCommonParmDataNotEncrypt(
                dataOutputStream, 0x00, 0x01,
                calvaRexInfoManager.apnConfigData.apn.toByteArray(Charsets.UTF_8)
            )
            // The APN values are logged in plain text, while the password is logged only as a
            // mask.
            Logger.log("316661", "apn = " + calvaRexInfoManager.apnConfigData.apn)
            if (calvaRexInfoManager.apnConfigData.apnProtocol != null) {
                BleDataUtil.writeCommonParmDataNotEncrypt(
                    dataOutputStream, 0x00, 0x02,
                    calvaRexInfoManager.apnConfigData.apnProtocol!!.toByteArray(Charsets.UTF_8)
                )
                Logger.log("316661", "apnProtocol = " + calvaRexInfoManager.apnConfigData.apnProtocol)
            }
            if (calvaRexInfoManager.apnConfigData.apnAuthType != null) {
                BleDataUtil.writeCommonParmDataNotEncrypt(
                    dataOutputStream, 0x00, 0x03,
                    calvaRexInfoManager.apnConfigData.apnAuthType!!.toByteArray(Charsets.UTF_8)
                )
                Logger.log("316661", "apnAuthType = " + calvaRexInfoManager.apnConfigData.apnAuthType)
            }
            if (calvaRexInfoManager.apnConfigData.userName != null) {
                BleDataUtil.writeCommonParmDataNotEncrypt(
                    dataOutputStream, 0x00, 0x04,
                    calvaRexInfoManager.apnConfigData.userName!!.toByteArray(Charsets.UTF_8)
                )
                Logger.log("316661", "userName = " + calvaRexInfoManager.apnConfigData.userName)
            }
            if (calvaRexInfoManager.apnConfigData.password != null) {
                BleDataUtil.writeCommonParmDataNotEncrypt(
                    dataOutputStream, 0x00, 0x05,
                    calvaRexInfoManager.apnConfigData.password!!.toByteArray(Charsets.UTF_8)
                )
                Logger.log("316661", "password = ******")
            }

        } catch (e: Exception) {
            // This block catches any Exception, not just IOException, so a failure partway through
            // returns a truncated frame.
            e.printStackTrace()
        }
        return byteArrayOutputStream.toByteArray()
    }
}
