/*
 * Registered for init period 3 only and reporting false for both initOnce and canAsync, each
 * doInit first writes a fixed set of home-screen visibility flags into ShareAuthConfig and then,
 * for a logged-in session, asks DeviceListManager for device lites before returning the base class
 * result.
 */
package app.init3

import android.app.Application
import app.host.DeviceListManager
import app.host.UserSession
import com.lc.lf.api.init.BaseInit
import config.ShareAuthConfig
import log.LogUtil

class DeviceHomeInit : BaseInit() {

    override fun initOnce(): Boolean {
        return false
    }

    override fun initPeriod(): IntArray {
        return intArrayOf(3)
    }

    override fun canAsync(): Boolean {
        return false
    }

    override fun doInit(application: Application, period: Int): Boolean {
        LogUtil.debug("DeviceHomeInit  doInit$period")
        applyDefaultSettings()
        loadDeviceLites()
        return super.doInit(application, period)
    }

    private fun applyDefaultSettings() {
        // Every setter goes through getInstance()?., so when no instance exists all nine flags are
        // silently skipped.
        val shareAuthHolder = ShareAuthConfig.Companion
        shareAuthHolder.getInstance()?.setShowShare(true)
        shareAuthHolder.getInstance()?.setShowCloud(false)
        shareAuthHolder.getInstance()?.setShowMessage(true)
        shareAuthHolder.getInstance()?.setShowUpgrade(false)
        shareAuthHolder.getInstance()?.setShowScan(false)
        shareAuthHolder.getInstance()?.setShowGroup(false)
        shareAuthHolder.getInstance()?.setShowAd(false)
        shareAuthHolder.getInstance()?.setShowAddDevice(true)
        shareAuthHolder.getInstance()?.setShowSearch(true)
    }

    private fun loadDeviceLites() {
        // Without a logged-in session the device-lite request is skipped entirely.
        if (!UserSession.getInstance().isLogin()) {
            return
        }
        LogUtil.debug("DeviceHomeInit getDeviceLites")
        DeviceListManager.getInstance().getDeviceLites(null)
    }
}
