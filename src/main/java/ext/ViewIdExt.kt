package ext

import android.view.View
import ui.PlayDialogs

/** 给快捷按钮设置云端下发的 viewId（同 PlayDialogs.setViewId） */
fun View.bindViewId(viewId: String?) = PlayDialogs.setViewId(this, viewId)
