/*
 * Builds a plain alert that lists the checks to make when there is no recording, numbered one to
 * four; its single button only closes it.
 */
package com.mm.lc.media.professional.ui.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.mm.lc.media.professional.R

/** 没有录像时的帮助：要检查的几项，点“知道了”关闭 */
class NoRecordHelpDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val items = listOf(
            R.string.live_no_recording_title_inspect,
            R.string.live_no_recording_title_inspect2,
            R.string.live_no_recording_title_inspect3,
            R.string.live_no_recording_title_inspect4
        )
        // Each item gets its one-based index and an enumeration comma, so the third reads "3、"
        // followed by its text; joining with two newlines leaves a blank line between items.
        val message = items.mapIndexed { index, resId -> "${index + 1}、" + getString(resId) }.joinToString("\n\n")
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.live_no_recording_title2)
            .setMessage(message)
            .setPositiveButton(R.string.common_got_it, null)
            .create()
    }
}
