/*
 * Holds the parsed content of the button or picture dialog template. Every reference defaults to
 * null except each button's text, which defaults to an empty string; picture width and height
 * default to zero.
 */
package com.android.lc.activities.pop.entity

import com.lc.btl.lf.bean.DataInfo

/**
 * 按钮/图片弹窗模板的内容：背景图（含文案与跳转）和按钮列表
 */
class ActivityDialogBean : DataInfo() {
    var background: PicInfo? = null
    var buttonList: List<ButtonInfo>? = null

    class PicInfo : DataInfo() {
        var picUrl: String? = null
        var skipUrl: String? = null
        var copywriting: String? = null
        var pictureSize: PictureSize? = null
    }

    class PictureSize : DataInfo() {
        var width: Int = 0
        var height: Int = 0
    }

    class ButtonInfo : DataInfo() {
        var copywriting: String = ""
        var skipUrl: String? = null
    }
}
