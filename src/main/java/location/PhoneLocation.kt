/*
 * Returns the last known position as {longitude, latitude, source}, with source 2.0 when a
 * provider has a cached fix and {0, 0, 0} otherwise. One shared instance serves all callers.
 */
package location

import android.content.Context
import android.location.LocationManager
import appcontext.AppContextHolder

/**
 * 手机最近一次的位置：{经度, 纬度, 来源}，来源 2 为系统定位，0 为没有位置（无权限或无定位）。
 */
class PhoneLocation private constructor() {

    fun getLocation(): DoubleArray {
        // Without location permission, getLastKnownLocation throws SecurityException, which falls
        // through to the zero result.
        try {
            val manager = AppContextHolder.getContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager?
            if (manager != null) {
                // Takes the first enabled provider that has a cached fix, in the order
                // getProviders returns. No fresh fix is requested.
                for (provider in manager.getProviders(true)) {
                    val location = manager.getLastKnownLocation(provider) ?: continue
                    return doubleArrayOf(location.longitude, location.latitude, 2.0)
                }
            }
        } catch (e: SecurityException) {
            e.printStackTrace()
        }
        return doubleArrayOf(0.0, 0.0, 0.0)
    }

    companion object {
        private val instance = PhoneLocation()

        @JvmStatic
        fun getInstance(): PhoneLocation = instance
    }
}
