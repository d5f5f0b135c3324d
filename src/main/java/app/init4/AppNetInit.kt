package app.init4

import android.app.Application
import app.config2.ServerSettings
import app.host.HostManager

/**
 * The app's network at start: the HTTP clients are pointed at the host kept from the last run,
 * else the entry host of the build's server config, and the build's server config (report, push,
 * P2P servers) is read for that host.
 */
class AppNetInit : AppBaseInit() {
    override fun doInit(application: Application): Boolean {
        HostManager.getInstance().setHost(HostManager.getInstance().host)
        ServerSettings.initialize(application, HostManager.getInstance().host)
        return true
    }
}
