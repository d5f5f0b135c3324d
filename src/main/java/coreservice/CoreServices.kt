package coreservice

import app.host.UserSession

/**
 * The services the app runs for the signed-in user. start() after login binds them to that user.
 */
class CoreServices private constructor() {
    var userId: Long = 0
        private set

    fun start() {
        userId = UserSession.getInstance().getUserId()
    }

    companion object {
        private val instance = CoreServices()

        @JvmStatic
        fun get(): CoreServices = instance
    }
}
