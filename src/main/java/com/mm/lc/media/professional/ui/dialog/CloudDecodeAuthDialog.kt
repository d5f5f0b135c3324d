/*
 * Shows a non-cancelable dialog asking the user to confirm cloud decoding, with a picture chosen
 * by the isLcApp check and a toggleable "not show again" option. The cancel button stores that
 * choice per account in PrefsStore before calling the listener, while confirm only calls the
 * listener; neither button dismisses the dialog in this class.
 */
package com.mm.lc.media.professional.ui.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.cache.download.MediaProviderLocator
import app.host.UserSession
import appcontext.AppContextHolder
import com.lc.base.BaseDialogFragment
import com.mm.lc.media.professional.R
import storage.PreferenceStore as PrefsStore

class CloudDecodeAuthDialog : BaseDialogFragment() {

    companion object {
        /**
         * Suffix of the preference key; the stored key is the account followed by "_" and this
         * text, so account "a1" gives "a1_cloud_decode_auth_no_remind".
         */
        private const val KEY_NO_REMIND = "cloud_decode_auth_no_remind"

    }

    private var notShowAgainCheck: TextView? = null
    private var picView: ImageView? = null

    /**
     * Toggled by taps on notShowAgainCheck; starts false each time the dialog object is created.
     */
    private var noRemind = false

    /**
     * When true, afterViewBind hides the not-show-again option with INVISIBLE, so its space stays
     * in the layout.
     */
    private var hideNotShowAgain = false

    private var resultListener: ResultListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back presses and outside touches cannot close the dialog; it reacts only through its
        // buttons.
        isCancelable = false
    }

    override fun bindView(rootView: View?) {
        super.bindView(rootView)
        notShowAgainCheck = rootView?.findViewById(R.id.tv_cloud_decode_not_show_again)
        picView = rootView?.findViewById(R.id.iv_cloud_decode_pic)
        if (MediaProviderLocator.getMediaMessageDiff().isLcApp()) {
            picView?.setImageResource(R.drawable.popup_notice_pic_bigpic_yunjiema_tips_lc)
        } else {
            picView?.setImageResource(R.drawable.popup_notice_pic_bigpic_yunjiema_tips)
        }
        notShowAgainCheck?.setOnClickListener {
            noRemind = !noRemind
            // The view's selected state mirrors noRemind so the layout can draw it as checked.
            notShowAgainCheck?.isSelected = noRemind
        }
        rootView?.findViewById<View>(R.id.btn_cloud_decode_cancel)?.setOnClickListener {
            // The choice is saved only on cancel; confirming leaves any stored value unchanged.
            PrefsStore.getInstance(AppContextHolder.getContext())
                .putBoolean(UserSession.getInstance().account + "_$KEY_NO_REMIND", noRemind)
            resultListener?.onCancel()
        }
        rootView?.findViewById<View>(R.id.btn_cloud_decode_confirm)?.setOnClickListener {
            resultListener?.onConfirm()
        }
    }

    override fun getRootLayoutId(): Int {
        return R.layout.biz_professional_dialog_cloud_decode_auth
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupWindow()
    }

    /**
     * Centers the window and stretches it to full width with height wrapping the content; called
     * from onActivityCreated, once the dialog window exists.
     */
    private fun setupWindow() {
        dialog?.window?.apply {
            setGravity(Gravity.CENTER)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun afterViewBind(rootView: View?, savedInstanceState: Bundle?) {
        super.afterViewBind(rootView, savedInstanceState)
        if (hideNotShowAgain) {
            notShowAgainCheck?.visibility = View.INVISIBLE
        }
    }

    interface ResultListener {
        fun onConfirm()

        fun onCancel()
    }

    fun setOnResultListener(listener: ResultListener) {
        this.resultListener = listener
    }
}
