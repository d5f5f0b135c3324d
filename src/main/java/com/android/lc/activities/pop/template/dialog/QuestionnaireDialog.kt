/*
 * Shows a questionnaire as a dialog whose view is built in code: a title, then each question with
 * one check box per option, then a submit button, all inside a scroll view. create puts the
 * questionnaire and the report parameters into the arguments. The dismiss callback is kept on the
 * instance. onCreateView records each question with its boxes in optionBoxes, and submit reads
 * that list to build one answer per question for the listener set through setListener.
 */
package com.android.lc.activities.pop.template.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.android.lc.activities.pop.entity.AnswerContentInfo
import com.android.lc.activities.pop.entity.QuestionnaireInfo
import com.android.lc.activities.pop.report.ActivityPopClickReportParams
import com.lc.activities.pop.R
import popup.Dismissible
import report.ClickReporter

/**
 * 问卷弹窗：逐题列出选项（单选题选中一项会取消同题其他项），提交时把答案交给 Listener
 */
class QuestionnaireDialog : DialogFragment(), Dismissible {

    interface Listener {
        fun onSubmit(questionnaireId: String, startTime: Long, answerContent: List<AnswerContentInfo>)
    }

    /**
     * The questionnaire and report parameters go into the arguments as serialized values, while
     * the dismiss callback lives only in this instance's field.
     */
    companion object factory {
        fun create(
            info: QuestionnaireInfo,
            reportParams: ActivityPopClickReportParams?,
            onDismissCallback: ((Dismissible) -> Unit)?
        ): QuestionnaireDialog {
            return QuestionnaireDialog().apply {
                arguments = Bundle().apply {
                    putSerializable("extra_questionnaire_info", info)
                    putSerializable("extra_report_params", reportParams)
                }
                this.dismissCallback = onDismissCallback
            }
        }
    }

    private var listener: Listener? = null
    private var reportParams: ActivityPopClickReportParams? = null
    private var dismissCallback: ((Dismissible) -> Unit)? = null
    /**
     * Taken when the instance is built, and sent with the answers as the questionnaire's start
     * time.
     */
    private val startTime = System.currentTimeMillis()

    /** 每道题的选项框 */
    private val optionBoxes = ArrayList<Pair<QuestionnaireInfo.QuestionInfo, List<CheckBox>>>()

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        // With no questionnaire in the arguments, the view holds only an empty title and the
        // submit button.
        val info = arguments?.getSerializable("extra_questionnaire_info") as? QuestionnaireInfo
        reportParams = arguments?.getSerializable("extra_report_params") as? ActivityPopClickReportParams
        val content = LinearLayout(context)
        content.orientation = LinearLayout.VERTICAL
        val title = TextView(context)
        title.id = R.id.tv_title
        title.text = info?.title
        content.addView(title)
        // Cleared so that a second onCreateView on the same fragment keeps no pairs that point at
        // the old view's boxes.
        optionBoxes.clear()
        info?.questionList?.forEach { question ->
            val questionView = TextView(context)
            questionView.text = question.content
            content.addView(questionView)
            val boxes = question.optionList.orEmpty().map { option ->
                CheckBox(context).also { box ->
                    box.text = option
                    content.addView(box)
                }
            }
            // In a single-choice question, checking a box unchecks the others. With A checked,
            // checking B sets A to false, and A's listener does nothing on false. Unchecking the
            // checked box leaves no option chosen.
            if (!question.multiple) {
                boxes.forEach { box ->
                    box.setOnCheckedChangeListener { _, checked ->
                        if (checked) boxes.filter { it !== box }.forEach { it.isChecked = false }
                    }
                }
            }
            optionBoxes.add(question to boxes)
        }
        val submit = Button(context)
        submit.id = R.id.tv_submit
        submit.setText(R.string.homepage_question_popup_submit)
        submit.setOnClickListener { submit(info) }
        content.addView(submit)
        val scrollView = ScrollView(context)
        scrollView.addView(content)
        return scrollView
    }

    /**
     * Reports the submit click first. It then builds one answer per question in display order from
     * the texts of its checked options; for example, q1 with only B checked gives (q1, [B]), and a
     * question with nothing checked gets an empty list. submit itself does not dismiss the dialog.
     */
    private fun submit(info: QuestionnaireInfo?) {
        ClickReporter.instance.reportSubmit(reportParams)
        val answers = optionBoxes.map { (question, boxes) ->
            AnswerContentInfo(question.questionId, boxes.filter { it.isChecked }.map { it.text.toString() })
        }
        listener?.onSubmit(info?.id.orEmpty(), startTime, answers)
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The callback runs before the framework's own dismiss handling.
        dismissCallback?.invoke(this)
        super.onDismiss(dialog)
    }
}
