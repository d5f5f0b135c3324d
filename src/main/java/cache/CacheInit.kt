/*
 * Stores the application context, then installs a stamp config whose source reports the signed-in
 * user's id.
 */
package cache

import android.app.Application
import app.calrerio.StampConfig
import app.calrerio.StampConfigHolder
import app.host.UserSession
import appcontext.AppContextHolder

/**
 * 录像缓存的初始化：云录像数据库按用户分开保存（以用户 id 作为数据库的 stamp），在打开数据库之前设置
 */
object CacheInit {
    fun init(application: Application) {
        AppContextHolder.init(application)
        StampConfigHolder.setConfig(StampConfig(object : StampConfig.StampSource {
            // Evaluated on each getStamp call, not captured once at init.
            override fun getStamp(): Long = UserSession.get().userId
        }))
    }
}
