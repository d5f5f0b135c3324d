/*
 * Shows a React Native pop by parsing the display content into an RNContentEntity and routing to
 * its routeUrl with the entity's fields as params, letting the route's callback decide whether the
 * RnDialog opens. The dialog is returned right away, before it is shown. The caller's dismiss
 * callback can fire from the dialog itself, from a route result that says not open, or from a
 * route failure.
 */
package dranetec

import popup.Dismissible
import app.popup.RnDialog
import androidx.fragment.app.FragmentActivity
import com.android.lc.activities.pop.entity.ActivityPopInfo
import com.android.lc.activities.pop.report.ActivityPopClickReportParams
import com.android.lc.activities.pop.template.entity.RNContentEntity
import com.lc.lib.dispatch.callback.Callback
import com.lc.lib.dispatch.util.ActionHelper
import com.lc.lib.rn.dispatch.protocol.param.RNPopViewCallBack
import storage.JsonUtils
import logging.LogHub
import mergers.MergerMarker as ActionParams

/**
 * RN弹窗模板
 * 使用 RnDialog 展示RN弹窗
 */
class RnTemplate : DraneTec {
    override val name: String = "rnPop"

    private fun invokeOnDismiss(callback: ((Dismissible) -> Unit)?, it: Dismissible) {
        callback?.invoke(it)
    }

    override fun showDialog(
        eventId: String?,
        activity: FragmentActivity,
        data: ActivityPopInfo?,
        reportParams: ActivityPopClickReportParams?,
        onDismissCallback: ((Dismissible) -> Unit)?
    ): Dismissible? {
        val displayContent = data?.displayContent ?: return null
        val entity = JsonUtils.fromJson(displayContent, RNContentEntity::class.java) ?: return null

        // The dialog's own dismiss is passed through to the caller's callback, which may be null.
        val dialog = RnDialog(activity) {
            invokeOnDismiss(onDismissCallback, it)
        }

        val params = ActionParams()
        // Only fields that are not null go into the params, so absent ones are left out rather
        // than sent as null.
        entity.rnContent?.let { params.put("rnContent", it) }
        LogHub.logger.info("RNDialogTemplate paramMerger rnContent: ${entity.rnContent}");
        entity.productId?.let { params.put("productId", it) }
        entity.deviceId?.let { params.put("deviceId", it) }
        entity.channelId?.let { params.put("channelId", it) }

        ActionHelper.execute(activity, entity.routeUrl, RnDialogCallback(dialog, onDismissCallback), params)

        return dialog
    }

    class RnDialogCallback(
        private val dialog: RnDialog,
        private val callback: ((Dismissible) -> Unit)?
    ) : Callback<RNPopViewCallBack> {

        override fun onSuccess(rnPopViewCallBack: RNPopViewCallBack) {
            // The dialog is shown with the container key from the route result. When the route
            // says not open, the dialog is never shown but is still reported as dismissed.
            if (rnPopViewCallBack.isOpen) {
                dialog.show(rnPopViewCallBack.getContainerKey())
                LogHub.logger.info("RNDialogTemplate show, containerKey: ${rnPopViewCallBack.getContainerKey()}")
            } else {
                // 通知外部 Dialog 已被关闭
                callback?.invoke(dialog)
                LogHub.logger.info("RNDialogTemplate dismiss, containerKey: ${rnPopViewCallBack.getContainerKey()}")
            }
        }

        /**
         * A failed route is logged and the dismiss callback fires, so the caller learns this pop has ended.
         */
        override fun onFail(code: String, message: String) {
            LogHub.logger.info("RNDialogTemplate onFail")
            callback?.invoke(dialog)
        }
    }
}
