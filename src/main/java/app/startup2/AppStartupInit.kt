/*
 * Startup task whose doInit branches on the period value. Period 2 sets up and then loads the
 * country-code table, and period 3 fetches user canary info and clears failed security attempts.
 * Every period then falls through to the base doInit result.
 */
package app.startup2

import android.app.Application
import android.content.Context
import app.common2.SecurityHelper
import app.user.UserModel
import app.util.CountryCodes

class AppStartupInit: com.lc.lf.api.init.BaseInitTask() {

    override fun initOnce(): Boolean {
        return false
    }

    override fun canAsync(): Boolean {
        return false
    }

    /**
     * Lists periods 3 and 2, which are exactly the two values doInit handles.
     */
    override fun initPeriod(): IntArray {
        return intArrayOf(
            3,
            2
        )
    }

    override fun doInit(application: Application, period: Int): Boolean {
        when(period){
            2 ->{
                // init runs before load on the same singleton instance.
                CountryCodes.getInstance().init(application)
                CountryCodes.getInstance().load(application)
            }
            3 -> {
                runDelayedInit(application)
                SecurityHelper.clearFailedAttempts()
            }
        }
        return super.doInit(application, period)
    }

    private fun runDelayedInit(context: Context) {
        val userModel = UserModel()
        userModel.getUserCanaryInfo()
    }
}
