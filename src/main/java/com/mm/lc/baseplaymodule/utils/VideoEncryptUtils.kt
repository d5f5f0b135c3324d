/*
 * Shows at most one password dialog, found again by its fragment tag, and passes the entered
 * password to the record player presenter for the given window. A wrong password is later reported
 * through setErrorPass on the dialog that getPasswordDialog returns.
 */
package com.mm.lc.baseplaymodule.utils

import android.app.Dialog
import android.os.Bundle
import android.text.InputType
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import recordplayer.RecordPlayerPresenter

/**
 * 加密码流的密码框：输入设备密码（或 RTSP 鉴权密码）后交给播放器重新播放；密码错时在框上提示。
 */
object VideoEncryptUtils {

    private const val TAG = "video_encrypt_password_dialog"

    @JvmStatic
    fun showPasswordDialog(
        activity: FragmentActivity,
        playerController: RecordPlayerPresenter,
        winIndex: Int,
        supportTCM: Boolean,
        isRtspAuthFailed: Boolean
    ) {
        // Dismissing any existing dialog first keeps a single dialog under the tag.
        dismissPasswordDialog(activity)
        val dialog = PasswordDialog()
        dialog.onPassword = { password -> playerController.inputPassword(winIndex, password, isRtspAuthFailed) }
        dialog.supportTCM = supportTCM
        dialog.show(activity.supportFragmentManager, TAG)
        // Runs the show transaction now, so getPasswordDialog can find the dialog right after this
        // call returns.
        activity.supportFragmentManager.executePendingTransactions()
    }

    @JvmStatic
    fun dismissPasswordDialog(activity: FragmentActivity?) {
        getPasswordDialog(activity)?.dismissAllowingStateLoss()
    }

    @JvmStatic
    fun getPasswordDialog(activity: FragmentActivity?): PasswordDialog? =
        activity?.supportFragmentManager?.findFragmentByTag(TAG) as? PasswordDialog

    class PasswordDialog : DialogFragment() {
        var onPassword: ((String) -> Unit)? = null
        var supportTCM = false
        private var input: EditText? = null

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val edit = EditText(requireContext())
            edit.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            input = edit
            return AlertDialog.Builder(requireContext())
                .setTitle(com.mm.lc.media.recordplay.R.string.record_play_input_password)
                .setView(edit)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .create()
                .also { dialog ->
                    dialog.setOnShowListener {
                        // The button's listener is replaced after show, so tapping OK does not
                        // close the dialog. It stays open until dismissed, which lets setErrorPass
                        // mark a wrong password on it.
                        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                            val password = edit.text.toString()
                            // An empty input is ignored without feedback.
                            if (password.isNotEmpty()) {
                                onPassword?.invoke(password)
                            }
                        }
                    }
                }
        }

        /** 密码错误：留在框上，提示并清空输入。 */
        fun setErrorPass(resId: Int) {
            // input is null until onCreateDialog runs, so calls made before then do nothing to the
            // field. getString also needs the fragment to be attached.
            input?.setText("")
            input?.error = getString(resId)
        }
    }
}
