/*
 * Reports battery state for a BLE device, reduced from a list of per-source BatteryInfo entries.
 * Each getter walks the list in order and returns the first entry that matches. It returns -1 or
 * false when no entry matches or the list is empty.
 */
package com.mm.android.unifiedapimodule.entity.device.ble

import com.lc.btl.lf.bean.DataInfo

data class BleEletricInfo(var list: List<BatteryInfo> = ArrayList()) : DataInfo() {

    /**
     * Returns the percent of the first entry whose percent is not -1, whatever its type. For
     * example, [type 2 at 40, type 1 at 80] gives 40.
     */
    fun getBatteryPower(): Int {
        for (info in list) {
            if (info.type == 1 && info.percent != -1) {
                return info.percent
            }

            if (info.type == 5 && info.percent != -1) {
                return info.percent
            }

            if (info.percent != -1) {
                return info.percent
            }
        }
        return -1
    }

    /**
     * Accepts type 2 or type 5. List order decides between them, so [type 5 at 30, type 2 at 60]
     * gives 30.
     */
    fun getDryElec(): Int {
        for (info in list) {
            if (info.type == 2 && info.percent != -1) {
                return info.percent
            }

            if (info.type == 5 && info.percent != -1) {
                return info.percent
            }
        }
        return -1
    }

    /**
     * Works like getDryElec, but accepts type 1 or type 6.
     */
    fun getLitElec(): Int {
        for (info in list) {
            if (info.type == 1 && info.percent != -1) {
                return info.percent
            }

            if (info.type == 6 && info.percent != -1) {
                return info.percent
            }
        }
        return -1
    }

    fun isCharing(): Boolean {
        for (info in list) {
            // Only type 1 or type 5 entries count; a charging flag on any other type is ignored.
            if ((info.type == 1 || info.type == 5) && info.isCharing) {
                return true
            }
        }
        return false
    }

    fun getLowState(): Boolean {
        for (info in list) {
            if (info.isLowBatteryState) {
                return true
            }
        }
        return false
    }

    /**
     * Returns -1 both for an empty list and when no entry is low.
     */
    fun getLowType(): Int {
        for (info in list) {
            if (info.isLowBatteryState) {
                return info.type
            }
        }
        return -1
    }
}
