/*
 * Builds one key from the session's key prefix plus a fixed suffix.
 */
package app.ui2

import app.host.UserSession

object KeyHolder {
    /**
     * 获取key
     */
    val key: String = UserSession.getInstance().getKeyPrefix() + "wz96lqunw4crdsnjh8"

}
