package com.android.lc.activities.pop.entity

import com.lc.btl.lf.bean.DataInfo

/**
 * 一道题的答案：题目 id 与选中的选项
 */
class AnswerContentInfo(
    var questionId: String?,
    var answers: List<String>,
) : DataInfo()
