/*
 * Shows a bottom sheet whose single content is a text view with a fixed id. setRemoveEnabled and
 * setOnClickListener are read when onCreateDialog runs, so they belong before show. A tap
 * dismisses the sheet first, then passes the view's id to the listener.
 */
package com.mm.adnroid.biz.mine.file.download.dialog

import android.app.Dialog
import android.os.Bundle
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.mm.adnroid.biz.mine.file.R

/**
 * 长按下载任务弹出的底部菜单：“删除”一项（可置灰）；点中后回调其 id 并关闭。
 */
class LCDownLoadRemoveBottomDialog : BottomSheetDialogFragment() {

    interface ItemClickListener {
        fun onItemClick(id: Int)
    }

    private var listener: ItemClickListener? = null
    private var removeEnabled = true

    fun setOnClickListener(listener: ItemClickListener) {
        this.listener = listener
    }

    fun setRemoveEnabled(enabled: Boolean) {
        removeEnabled = enabled
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext())
        val remove = TextView(requireContext())
        remove.id = R.id.download_remove_item
        remove.setText(R.string.common_delete)
        // Raw pixels, not dp.
        remove.setPadding(48, 48, 48, 48)
        // A disabled view performs no click, so the listener is not called.
        remove.isEnabled = removeEnabled
        remove.setOnClickListener {
            dismissAllowingStateLoss()
            listener?.onItemClick(it.id)
        }
        dialog.setContentView(remove)
        return dialog
    }
}
