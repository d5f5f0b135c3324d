// Stand-in for the phone's Bluetooth LE scan of nearby devices waiting to be added (BLE hardware):
// no radio is reached here, so a scan round finds no device and ends (status true) after its time.
package com.mm.android.iotdeviceadd.helper.ble

import android.os.Handler
import android.os.Looper
import com.lc.lib.entity.BatchDevice

class BleScanner private constructor() {

    private val handler = Handler(Looper.getMainLooper())
    private var roundEnd: Runnable? = null

    /** Starts a scan round: each device found is handed over with status false, the end with (null, true). */
    fun startScan(callback: (BatchDevice?, Boolean) -> Unit) {
        stopScan()
        val end = Runnable {
            roundEnd = null
            callback(null, true)
        }
        roundEnd = end
        handler.postDelayed(end, SCAN_TIME_MS)
    }

    fun stopScan() {
        roundEnd?.let { handler.removeCallbacks(it) }
        roundEnd = null
    }

    companion object {
        private const val SCAN_TIME_MS = 10_000L

        @JvmField
        val instance = BleScanner()
    }
}
