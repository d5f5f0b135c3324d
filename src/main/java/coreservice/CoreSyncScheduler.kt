package coreservice

import app.host.UserSession

/**
 * The sync of the signed-in user's data with the cloud. start() after login binds it to that user;
 * a start for the same user again does nothing.
 */
class CoreSyncScheduler private constructor() {
    var userId: Long = 0
        private set

    fun start() {
        val current = UserSession.getInstance().getUserId()
        if (current == userId) {
            return
        }
        userId = current
    }

    companion object {
        private val instance = CoreSyncScheduler()

        @JvmStatic
        fun get(): CoreSyncScheduler = instance
    }
}
