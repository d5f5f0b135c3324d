/*
 * The questionnaire a popup shows, handed to QuestionnaireDialog through its arguments, which
 * serialize it together with its question list.
 */
package com.android.lc.activities.pop.entity

import com.lc.btl.lf.bean.DataInfo

/**
 * 问卷弹窗内容：标题与题目；id 为活动弹窗的 id
 */
class QuestionnaireInfo : DataInfo() {
    /**
     * Sent back as the questionnaire id on submit, as an empty string when null.
     */
    var id: String? = null
    var title: String? = null
    var questionList: List<QuestionInfo>? = null

    /** 一道题：题干、选项，multiple 为多选 */
    class QuestionInfo : DataInfo() {
        var questionId: String? = null
        var content: String? = null
        var multiple: Boolean = false
        var optionList: List<String>? = null
    }
}
