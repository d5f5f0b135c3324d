/*
 * Shows dialog templates looked up by name in TemplateRegistry and tracks at most one shown dialog
 * of type "pop" and one of type "bubble", each with its template name, so closing one kind leaves
 * the other open. Templates of any other type are shown but not tracked. Each shown dialog's
 * dismiss callback goes through handleDialogDismiss to onDialogDismissed, which clears the tracked
 * slot only when it still holds that same dialog, and then the caller's own callback runs. The
 * dismiss methods clear the slot first and then dismiss, and dismissAll does both kinds.
 */
package app.popup2

import androidx.fragment.app.FragmentActivity
import com.android.lc.activities.pop.entity.ActivityPopInfo
import com.android.lc.activities.pop.report.ActivityPopClickReportParams
import popup.Dismissible as PopDialog
import logging.LogHub
import dranetec.DraneTec
import dranetec.TemplateRegistry

/**
 * 对话框管理器
 * 统一管理所有 Dialog 模板，支持显示和关闭
 * 分别管理 Dialog 和 Bubble 类型，避免互相关闭
 */
object DialogManager {

    // Dialog 类型弹窗
    private var popDialog: PopDialog? = null
    /**
     * Template name of the tracked pop dialog, set and cleared together with popDialog;
     * dismissCurrentDialog acts only when both are non-null.
     */
    private var draneTecName: String? = null

    // Bubble 类型弹窗
    private var bubbleDialog: PopDialog? = null
    /**
     * Template name of the tracked bubble, kept in step with bubbleDialog in the same way.
     */
    private var bubbleTemplateName: String? = null

    /**
     * 显示 Dialog（通过模板名称）
     */
    fun showDialog(
        eventId: String?,
        templateName: String,
        activity: FragmentActivity,
        data: ActivityPopInfo?,
        reportParams: ActivityPopClickReportParams?,
        onDialogDismissFunction: ((PopDialog?) -> Unit)?
    ): PopDialog? {
        LogHub.popLogger.debug("DialogManager showDialog templateName: $templateName")

        // An unknown template name returns null at once, without invoking onDialogDismissFunction.
        val template = TemplateRegistry.findTemplate(templateName) ?: run {
            LogHub.popLogger.debug( "DialogManager showDialog template not found: $templateName")
            return null
        }

        val dialog = template.showDialog(
            eventId = eventId,
            activity = activity,
            data = data,
            reportParams = reportParams,
            onDismissCallback = { d -> handleDialogDismiss(template, onDialogDismissFunction, d) })

        if (dialog != null) {
            // A newly shown pop or bubble replaces the tracked one of its type without dismissing
            // the earlier dialog.
            when (template.type) {
                "pop" -> {
                    popDialog = dialog
                    draneTecName = templateName
                }
                "bubble" -> {
                    bubbleDialog = dialog
                    bubbleTemplateName = templateName
                }
            }
            LogHub.popLogger.debug("DialogManager showDialog success, templateName: $templateName, type: ${template.type}")
        } else {
            // When the template returns no dialog, the caller's dismiss callback runs at once with
            // null instead of a dialog.
            onDialogDismissFunction?.invoke(null)
            LogHub.popLogger.debug("DialogManager showDialog failed, templateName: $templateName")
        }

        return dialog
    }

    private fun handleDialogDismiss(
        template: DraneTec,
        onDialogDismissFunction: ((PopDialog?) -> Unit)?,
        d: PopDialog
    ) {
        // 统一处理关闭逻辑，并传递 dialog 进行校验
        onDialogDismissed(d, template.type)
        onDialogDismissFunction?.invoke(d)
    }

    /**
     * 关闭当前 Dialog
     * @return true 如果有 Dialog 被关闭
     */
    fun dismissCurrentDialog(): Boolean {
        val dialog = popDialog
        val templateName = draneTecName
        // Because the slot is cleared before dismissDialog, a dismiss callback fired by this
        // dismissal makes onDialogDismissed find no match, so it only logs a warning.
        if (dialog != null && templateName != null) {
            LogHub.popLogger.debug("DialogManager dismissCurrentDialog templateName: $templateName")
            // 先清理状态，然后关闭Dialog
            popDialog = null
            draneTecName = null
            dialog.dismissDialog()
            return true
        }
        return false
    }

    /**
     * 关闭当前 Bubble
     * @return true 如果有 Bubble 被关闭
     */
    fun dismissCurrentBubble(): Boolean {
        val dialog = bubbleDialog
        val templateName = bubbleTemplateName
        if (dialog != null && templateName != null) {
            LogHub.popLogger.debug("DialogManager dismissCurrentBubble templateName: $templateName")
            // 先清理状态，然后关闭Dialog
            bubbleDialog = null
            bubbleTemplateName = null
            dialog.dismissDialog()
            return true
        }
        return false
    }

    /**
     * 清理所有弹窗
     */
    fun dismissAll() {
        dismissCurrentDialog()
        dismissCurrentBubble()
    }

    /**
     * Dialog 被关闭时调用
     */
    fun onDialogDismissed(dialog: PopDialog, dialogType: String) {
        if (dialogType == "pop") {
            // Comparing with the tracked instance keeps a late dismissal of an older dialog from
            // clearing a newer one; types other than pop and bubble are ignored.
            if (popDialog == dialog) {
                LogHub.popLogger.debug("DialogManager onDialogDismissed dialog templateName: $draneTecName")
                popDialog = null
                draneTecName = null
            } else {
                LogHub.popLogger.warn("DialogManager onDialogDismissed: dialog mismatch, ignoring")
            }
        } else if (dialogType == "bubble") {
            if (bubbleDialog == dialog) {
                LogHub.popLogger.debug("DialogManager onDialogDismissed bubble templateName: $bubbleTemplateName")
                bubbleDialog = null
                bubbleTemplateName = null
            } else {
                LogHub.popLogger.warn("DialogManager onDialogDismissed: bubble mismatch, ignoring")
            }
        }
    }
}
