/*
 * Serves one shared HomeDeviceStatisticsBean through a lazily created singleton.
 */
package app.statistics

import com.mm.android.devicehomestatisticsmodule.entity.HomeDeviceStatisticsBean

class DeviceStatisticsHolder {

    fun getStatisticsBean(): HomeDeviceStatisticsBean? {
        return statisticsBean
    }

    companion object {
        @Volatile
        private var instance: DeviceStatisticsHolder? = null

        /**
         * Lives in the companion, so every instance returns the same bean.
         */
        private var statisticsBean: HomeDeviceStatisticsBean? = null

        fun getInstance(): DeviceStatisticsHolder {
            // Double-checked locking: the volatile read skips the lock once the instance is set,
            // and the second check stops two threads from each creating one.
            if (instance == null) {
                synchronized(DeviceStatisticsHolder::class.java) {
                    if (instance == null) {
                        instance = DeviceStatisticsHolder()
                    }
                }
            }
            return instance!!
        }
    }
}
