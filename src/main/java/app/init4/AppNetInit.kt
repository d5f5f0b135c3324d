package app.init4

import android.app.Application
import app.host.HostManager

/**
 * The app's network at start: the HTTP clients are pointed at the host kept from the last run,
 * else the entry host of the build's server config.
 */
class AppNetInit : AppBaseInit() {
    override fun doInit(application: Application): Boolean {
        HostManager.getInstance().setHost(HostManager.getInstance().host)
        return true
    }
}
