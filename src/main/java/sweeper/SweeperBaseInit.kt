package sweeper

import android.app.Application
import com.lc.lf.api.init.BaseInitTask

/**
 * The sweeper module's start-up work when the application is created: its provider is created
 * (and so initialised) up front, ready for the first sweeper a user opens.
 */
class SweeperBaseInit : BaseInitTask() {
    override fun doInit(application: Application): Boolean {
        SweeperRouter.getInstance().provider()
        return true
    }
}
