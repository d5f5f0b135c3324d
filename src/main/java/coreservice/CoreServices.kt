package coreservice

import app.host.UserSession

/**
 * The services the app runs for the signed-in user. start() after login binds them to that user;
 * a start for the same user again does nothing.
 */
class CoreServices private constructor() {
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
        private val instance = CoreServices()

        @JvmStatic
        fun get(): CoreServices = instance
    }
}
