package coreservice

import app.host.UserSession

/**
 * The sync of the signed-in user's data with the cloud. start() after login binds it to that user.
 */
class CoreSyncScheduler private constructor() {
    var userId: Long = 0
        private set

    fun start() {
        userId = UserSession.getInstance().getUserId()
    }

    companion object {
        private val instance = CoreSyncScheduler()

        @JvmStatic
        fun get(): CoreSyncScheduler = instance
    }
}
