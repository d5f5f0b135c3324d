/*
 * Runs a GeeTest captcha check: once every parameter field is present it reuses or creates a
 * GeeTestLoginFlow, gives it the captcha data and usage, and starts verification on the main
 * thread, reporting success with true or false. On Android Q and later a lifecycle listener on the
 * calling activity releases the flow when that activity is destroyed.
 */
package app.protocol.user

import callback.ActionCallback
import android.app.Activity
import android.app.Application
import android.os.Build
import android.os.Bundle
import androidx.annotation.RequiresApi
import app.auth.login.GeeTestLoginFlow
import com.lc.lib.dispatch.protocol.BaseProtocol
import com.lc.lib.entity.CaptchaInfo
import com.lc.lib.entity.UniAccountUniversalInfo
import com.mm.android.usermodule.react.param.GT4CaptchaParam
import callback.ProtocolCallback
import common.MainThreadRunner

class GT4CaptchaProtocol : BaseProtocol<GT4CaptchaParam?>() {

    /**
     * Kept across calls, so repeat requests from the same activity on Q and later reuse one flow.
     */
    private var captchaDialog: GeeTestLoginFlow? = null

    private var lifecycleCallbacks: Application.ActivityLifecycleCallbacks? = null

    private var lifecycleActivity: Activity? = null

    override fun doExecute(iAct: Activity?, iCallBack: ProtocolCallback?, param: GT4CaptchaParam?) {
        super.doExecute(iAct, iCallBack, param)
        if (iAct == null) return

        if (param == null || param.usage == null || param.account == null
            || param.captchaId == null || param.verifyToken == null || param.captchaServer == null
        ) {
            fail_arg_error(iCallBack)
            return
        }

        // Activity-scoped lifecycle callbacks need API 29, so older versions release and rebuild
        // the flow on every call instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Removes the previous call's listener so only one stays registered, and a flow built
            // for another activity is released rather than reused.
            lifecycleCallbacks?.let {
                (lifecycleActivity ?: iAct).unregisterActivityLifecycleCallbacks(it)
            }
            if (lifecycleActivity !== iAct) {
                captchaDialog?.release()
                captchaDialog = null
            }
            val listener = ActivityLifecycleListener()
            lifecycleCallbacks = listener
            lifecycleActivity = iAct
            iAct.registerActivityLifecycleCallbacks(listener)
        } else if (captchaDialog != null) {
            captchaDialog!!.release()
            captchaDialog = null
        }

        if (captchaDialog == null) {
            // Built with Login usage; the requested usage replaces it below through setUsage.
            captchaDialog = GeeTestLoginFlow(iAct, UniAccountUniversalInfo.Usage.Login, null)
        }

        // Replaces any earlier callback, so a reused flow reports to the newest caller; a failed
        // check arrives as success with false, not as an error.
        captchaDialog?.setCallback(object : ActionCallback {
            override fun onSuccess() {
                success(iCallBack, true)
            }

            override fun onFailure() {
                success(iCallBack, false)
            }
        })

        val data = CaptchaInfo.CaptchaData().apply {
            this.captchaId = param.captchaId
            this.verifyToken = param.verifyToken
            this.captchaServer = param.captchaServer
        }

        captchaDialog?.onCaptchaData(data)
        captchaDialog?.setUsage(param.usage!!)

        // The field is read when the post runs, so if the activity was destroyed in between, the
        // flow is null and verify is skipped.
        MainThreadRunner.post {
            captchaDialog?.verify(param.account!!)
        }
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    private inner class ActivityLifecycleListener : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

        override fun onActivityDestroyed(activity: Activity) {
            lifecycleCallbacks?.let {
                activity.unregisterActivityLifecycleCallbacks(it)
            }
            lifecycleCallbacks = null
            lifecycleActivity = null
            captchaDialog?.release()
            captchaDialog = null
        }
    }
}
