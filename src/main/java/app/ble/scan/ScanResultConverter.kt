/*
 * Declares how one Bluetooth LE scan result becomes a nullable BatchDevice.
 */
package app.ble.scan

import android.bluetooth.le.ScanResult
import com.lc.lib.entity.BatchDevice

interface ScanResultConverter {

    fun convert(result: ScanResult): BatchDevice?
}
