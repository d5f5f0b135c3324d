package bridge

import android.content.Context
import android.os.Bundle
import com.lc.lib.ServerInfo

/**
 * The shared instance is held in LoaderHolder.loader, so callers reach the host through that
 * property.
 */
interface HostBridge
{
    fun getAppId(): String

    fun isOnline(): Boolean

    fun isSupported(): Boolean

    fun getAccount(): String?

    fun getRegion(): Int

    fun initialize(context: Context)

    fun getToken(): String?

    fun getDeviceId(): String

    fun sendEvent(key: String, params: Bundle)

    fun getServerList(): List<ServerInfo>?

    fun getVersionCode(): Int
}
