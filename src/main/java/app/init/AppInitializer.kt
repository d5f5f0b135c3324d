/*
 * Runs cache and report setup on the calling thread, since canAsync is false, before the base
 * task's doInit; initPeriod asks for period 3 only.
 */
package app.init

import android.app.Application
import cache.CacheInit
import com.lc.lf.api.init.BaseInitTask
import report.ReportInit

class AppInitializer : BaseInitTask() {
    override fun canAsync(): Boolean = false

    public override fun doInit(application: Application, period: Int): Boolean {
        CacheInit.init(application)
        ReportInit.init(application)
        return super.doInit(application, period)
    }

    public override fun initPeriod(): IntArray? {
        return intArrayOf(3)
    }
}
