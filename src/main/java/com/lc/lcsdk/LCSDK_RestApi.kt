/*
 * Provides one process-wide instance that passes init and login calls to RestApi.instance and
 * client identity settings to HsviewClientEnvironment_inside. The instance adds no state of its
 * own to these calls. Only setClientUaTTid among the environment setters is public; the rest are
 * internal to the module.
 */
package com.lc.lcsdk

import com.iotcom.commonsdk.log.LCLogger
import com.lc.common.rest.client.HsviewClientEnvironment_inside
import com.lc.common.rest.client.ProxySeverParameter
import com.lc.lcsdk.rest.RestApi
import com.lc.lcsdk.utils.Utils

class LCSDK_RestApi private constructor() {

    /**
     * Read once, when the singleton is constructed, so every call goes to this same RestApi
     * object.
     */
    private val mRestApi: RestApi = RestApi.instance

    var isUseKeepAlive = 0

    fun init(host: String, type: Int, userName: String, passwd: String?) {
        // When Utils.checkNUll returns true, init only logs and RestApi.init is never called.
        if (Utils.checkNUll(host, userName, passwd)) {
            LCLogger.d(tag, "LCSDK_RestApi init error! param is null")
        } else {
            mRestApi.init(host, type, userName, passwd)
        }
    }

    fun loginRemoteServers(servers: Array<ProxySeverParameter>): Boolean {
        // Returns RestApi's result unchanged.
        return mRestApi.loginRemoteServers(servers)
    }

    fun resetAllAliveLogin(): Boolean {
        return mRestApi.resetAllAliveLogin()
    }

    internal fun setClientProject(project: String?) {
        HsviewClientEnvironment_inside.setProject(project)
    }

    internal fun setClientPushId(pushId: String?) {
        HsviewClientEnvironment_inside.setClientPushId(pushId)
    }

    internal fun setClientUaInfo(
        uaClientType: String,
        uaClientVersion: String,
        uaClientOV: String,
        uaClientOS: String,
        uaTerminalModel: String,
        uaTerminalId: String,
        appid: String,
        project: String,
        language: String,
        uaClientProtocolVersion: String
    ) {
        HsviewClientEnvironment_inside.setClientUaInfo(
            uaClientType,
            uaClientVersion,
            uaClientOV,
            uaClientOS,
            uaTerminalModel,
            uaTerminalId,
            appid,
            project,
            language,
            uaClientProtocolVersion
        )
    }

    fun setClientUaTTid(ttid: String?) {
        HsviewClientEnvironment_inside.setClientUaTTid(ttid)
    }

    internal fun setClientVersion(version: String?) {
        HsviewClientEnvironment_inside.setClientVersion(version)
    }

    companion object {
        private const val tag = "LCSDK"

        /**
         * Volatile is needed for the double-checked lock in the getter, so a thread that skips the
         * lock still sees a fully constructed instance.
         */
        @Volatile
        private var sInstance: LCSDK_RestApi? = null

        @JvmStatic
        val instance: LCSDK_RestApi
            get() {
                if (sInstance == null) {
                    // The second null check inside the lock stops two threads that both passed the
                    // first check from creating two instances. The lock is held on the RestApi
                    // class object.
                    synchronized(RestApi::class.java) {
                        if (sInstance == null) {
                            sInstance = LCSDK_RestApi()
                        }
                    }
                }
                // Cannot throw here: the only assignment to sInstance is a non-null instance, and
                // nothing resets it.
                return sInstance!!
            }
    }
}
