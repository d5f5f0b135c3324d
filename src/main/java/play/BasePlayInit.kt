/*
 * Configures the device password manager when the app starts. Its timestamps come from the system
 * clock, and its storage suffix comes from the logged-in user's id. doInit always returns true.
 */
package play

import android.app.Application
import app.cloud.pwd.PwdConfig
import app.device4.PasswordManager
import app.host.UserSession
import com.lc.lf.api.init.BaseInit

/**
 * 基础播放模块的初始化：设备密码库在使用前配置好，每个登录用户的密码各存一处。
 */
class BasePlayInit : BaseInit() {
    override fun doInit(application: Application): Boolean {
        PasswordManager.obtainInstance().setConfig(PwdConfig.Builder(object : PwdConfig.Callback {
            override fun getTimestamp(): Long = System.currentTimeMillis()

            // This is evaluated on each call, so it follows the current user, e.g. user id 42
            // gives "_42".
            override fun kvSuffix(): String = "_" + UserSession.get().userId
        }).build())
        return true
    }
}
