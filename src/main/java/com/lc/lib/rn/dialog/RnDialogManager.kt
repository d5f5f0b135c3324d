/*
 * Maps RN container keys to the dialogs on screen. All three methods synchronize on the object, so
 * threads share one consistent map, and a second put for a key replaces the first.
 */
package com.lc.lib.rn.dialog

import android.app.Dialog

/**
 * 当前显示中的 RN 弹窗，按其容器 key 记录：RN 关闭容器时先按 key 找弹窗关闭
 */
object RnDialogManager {
    private val dialogs = HashMap<Int, Dialog>()

    @Synchronized
    fun putDialog(containerKey: Int, dialog: Dialog) {
        dialogs[containerKey] = dialog
    }

    @Synchronized
    fun removeDialog(containerKey: Int) {
        dialogs.remove(containerKey)
    }

    @Synchronized
    fun getDialog(containerKey: Int): Dialog? = dialogs[containerKey]
}
