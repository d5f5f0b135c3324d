package com.mm.lc.media.message.vm

import app.message.api.MessageProvider
import app.user.UserRepositoryFactory

/**
 * Whether the user may see a device's encrypted alarm pictures and videos. Both calls block, so
 * they run on an IO thread.
 */
object EncryptPermissionManager {

    /** The device's encrypt flag as the message provider reads it from the cloud. */
    fun getEncryptPermission(pid: String?, did: String?): Boolean =
        MessageProvider.get().checkShareCode(pid, did) ?: false

    /** Sets the user's permission, as the user service does (the account's login-allowed switch). */
    fun setEncryptPermission(enable: Boolean): Boolean =
        UserRepositoryFactory.getInstance().isLoginAllowed(enable, 15000)
}
