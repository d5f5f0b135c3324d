/*
 * Initializer that runs InsensitiveAddEvents.init during period 0 only, then returns what the base
 * doInit reports.
 */
package app.iot

import android.app.Application
import com.lc.lf.api.init.BaseInitializer

class IotInsensitiveInit : BaseInitializer() {

    override fun initPeriod(): IntArray {
        return intArrayOf(0)
    }

    override fun doInit(application: Application, period: Int): Boolean {
        InsensitiveAddEvents.init()
        return super.doInit(application, period)
    }
}
