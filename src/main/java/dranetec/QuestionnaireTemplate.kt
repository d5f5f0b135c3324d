/*
 * Shows a questionnaire pop and submits its answers. showDialog parses the display content into a
 * QuestionnaireInfo, gives it the pop's id, builds the dialog, attaches a listener, sends a
 * questionnaire report with the current time and shows the dialog; missing or unparseable content
 * returns null. On submit the listener shows loading and sends the answers with timing through
 * TaskRunner, and the nested callback dismisses loading on either outcome but closes the dialog
 * only on success.
 */
package dranetec

import popup.Dismissible
import androidx.fragment.app.FragmentActivity
import app.http.FailureInterceptor
import com.android.lc.activities.pop.entity.AnswerContentInfo
import com.android.lc.activities.pop.entity.ActivityPopInfo
import com.android.lc.activities.pop.entity.QuestionnaireInfo
import com.android.lc.activities.pop.report.ActivityPopClickReportParams
import com.android.lc.activities.pop.report.AndroidOperationQuestionnaireReport
import com.android.lc.activities.pop.template.dialog.QuestionnaireDialog
import com.lc.activities.pop.R
import com.lc.stl.http.HttpResponse
import storage.JsonUtils
import task.TaskRunner
import utils.ActivityStack
import app.config.ServerConfig
import loading.LoadingDialogHelper
import toast.ToastUtils

/**
 * 问卷调查模板
 * 使用 QuestionnaireDialog 展示问卷调查
 */
class QuestionnaireTemplate : DraneTec {
    override val name: String = "questionPop"

    override fun showDialog(
        eventId: String?,
        activity: FragmentActivity,
        data: ActivityPopInfo?,
        reportParams: ActivityPopClickReportParams?,
        onDismissCallback: ((Dismissible) -> Unit)?
    ): Dismissible? {
        val displayContent = data?.displayContent ?: return null

        val questionnaireInfo = JsonUtils.fromJson(displayContent, QuestionnaireInfo::class.java)
            ?: return null
        // 设置id
        questionnaireInfo.id = data.id

        val dialog = QuestionnaireDialog.factory.create(
            questionnaireInfo,
            reportParams,
            onDismissCallback
        )
        // The listener keeps this dialog so the submit callback can close it after a successful
        // response.
        dialog.setListener(QuestionnaireListener(dialog))
        //埋点
        AndroidOperationQuestionnaireReport()
            .setTimestamp(System.currentTimeMillis())
            .setQuestionnaire_uuid(questionnaireInfo.id ?: "")
            .report()
        // The report is sent before the dialog is shown, using the pop's id copied onto the parsed
        // info above, or an empty string when that id is null.
        dialog.show(activity.supportFragmentManager, "QuestionnaireDialog")

        return dialog
    }

    companion object {
        class QuestionnaireListener(val questionnaireDialog: QuestionnaireDialog) :
            QuestionnaireDialog.Listener {
            override fun onSubmit(
                questionnaireId: String,
                startTime: Long,
                answerContent: List<AnswerContentInfo>
            ) {
                // Loading is shown on the top activity from ActivityStack; the submit callback
                // dismisses it on both success and failure.
                val currentActivity = ActivityStack.last()
                LoadingDialogHelper.show(currentActivity)
                val endTime = System.currentTimeMillis()
                val ioTParam: MutableMap<String, Any> = HashMap()
                // Times are cut to whole seconds before subtracting, so totalTime is the
                // difference of truncated seconds: a start of 10500 ms and an end of 12400 ms give
                // 10, 12 and a totalTime of 2.
                val startTime1 = startTime / 1000
                val entTime1 = endTime / 1000
                ioTParam["startTime"] = startTime1
                ioTParam["endTime"] = entTime1
                ioTParam["questionnaireId"] = questionnaireId
                ioTParam["totalTime"] = entTime1 - startTime1
                ioTParam["content"] = answerContent
                // The callback is built with setShowFailureMessage(false), and its own onFailure
                // shows the submit-fail toast.
                TaskRunner.execute(
                    "QuestionnaireManager",
                    ServerConfig.serverConfig.url(),
                    ioTParam,
                    QuestionnaireSubmitCallback(questionnaireDialog).setShowFailureMessage(false)
                )
            }

            class QuestionnaireSubmitCallback(val dialog: QuestionnaireDialog) :
                FailureInterceptor<Void?>() {
                /**
                 * On failure the loading is dismissed and a toast is shown; the questionnaire dialog stays open.
                 */
                override fun onFailure(result: HttpResponse<*>): Boolean {
                    LoadingDialogHelper.dismiss()
                    ToastUtils.show(R.string.homepage_question_popup_submit_fail_toast)
                    return super.onFailure(result)
                }

                /**
                 * Loading is dismissed here too, and the dialog is closed only after a successful response.
                 */
                override fun onSuccess(result: HttpResponse<Void?>) {
                    super.onSuccess(result)
                    LoadingDialogHelper.dismiss()
                    dialog.close()
                }
            }
        }
    }
}
