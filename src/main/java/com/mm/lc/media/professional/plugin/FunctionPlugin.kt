package com.mm.lc.media.professional.plugin

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.http.FailureInterceptor
import com.lc.lib.coroutine.withIO
import com.lc.lib.coroutine.withMain
import com.lc.lib.dispatch.callback.Callback
import com.lc.stl.http.HttpResponse
import com.media.lcmediauicomponent.bus_package.MVWOpenDoorPackage
import com.media.lcmediauicomponent.view.MVWLongClickImageView
import com.mm.lc.media.professional.R
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import router.Router
import loading.LoadingDialogHelper
import toast.ToastUtils

class FunctionPlugin(view: View) : DeviceCallPlugin(view) {

    /**
     * 返回主页面
     */
    class MainActivityNavCallback(private  val activity: Activity) : Callback<Any> {
        override fun onSuccess(result: Any?) {
            // CLEAR_TOP finishes the activities above an existing MainActivity in the task.
            Router.getInstance().build("/app/activity/MainActivity")
                .prepare()
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .navigation(activity)
        }

        /**
         * On failure the user stays on the current page.
         */
        override fun onFail(code: String?, msg: String?) {}
    }

    /**
     * Both outcomes dismiss the loading dialog, reset the open-door button for deviceId to its
     * default state and schedule the preview button's return to the cancel state.
     */
    class UnlockCallback(
        private val plugin: FunctionPlugin,
        private val deviceId: String,
        private val animaCancelJob: Ref.ObjectRef<Job?>,
        private val des: Float
    ) :
        FailureInterceptor<Any>() {
        override fun onFailure(result: HttpResponse<*>): Boolean {
            ToastUtils.showWithIcon(R.string.play_call_unlock_failed, R.drawable.common_placeholder_icon_unlock_fail)
            LoadingDialogHelper.dismiss()
            val openDoorPackage: MVWOpenDoorPackage? = plugin.getOpenDoorPackage()
            openDoorPackage?.updateClickState(
                MVWLongClickImageView.ClickState.CLICK_DEFUALT,
                deviceId
            )
            // The job is stored in the shared holder so the caller can cancel the pending restore.
            // It shows the fail state on main, waits getUnlockDelay() off main, then sets the
            // cancel state.
            animaCancelJob.element = plugin.getLifecycleOwner().lifecycleScope.launch(Dispatchers.IO) {
                withMain { plugin.getLivePreviewPlugin()?.handleClickState(MVWLongClickImageView.ClickState.CLICK_FAIL,des) }
                    .withIO { delay(plugin.getUnlockDelay()) }
                    .withMain {
                        plugin.getLivePreviewPlugin()?.handleClickState(MVWLongClickImageView.ClickState.CLICK_CANCEL,des)
                        // Clearing the holder marks that no restore is pending any more.
                        animaCancelJob.element = null
                    }
            }
            // The base interceptor's result is returned unchanged.
            return super.onFailure(result)
        }

        override fun onSuccess(result: HttpResponse<Any>) {
            super.onSuccess(result)
            ToastUtils.showWithIcon(R.string.play_call_unlock_success, R.drawable.call_btn_unlock_n)
            LoadingDialogHelper.dismiss()
            val openDoorPackage: MVWOpenDoorPackage? = plugin.getOpenDoorPackage()
            openDoorPackage?.updateClickState(
                MVWLongClickImageView.ClickState.CLICK_DEFUALT,
                deviceId
            )
            // 延时后恢复按钮状态
            animaCancelJob.element = plugin.getLifecycleOwner().lifecycleScope.launch(Dispatchers.IO) {
                delay(plugin.getUnlockDelay())
                // The coroutine runs on IO, so the view update is switched to main.
                withMain {
                    plugin.getLivePreviewPlugin()
                        ?.handleClickState(MVWLongClickImageView.ClickState.CLICK_CANCEL,des)
                    animaCancelJob.element = null
                }
            }
        }
    }

}
