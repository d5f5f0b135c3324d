/*
 * Shows a bottom-anchored guide dialog whose title, content, icon visibility, cancelability and
 * OK-button listener come from a Builder that create() attaches to a fresh instance. The view is
 * filled in beforeViewBind, window gravity and outside-touch cancel are set in afterViewBind, and
 * the window width is recomputed on every resume and configuration change. Tapping OK dismisses
 * the dialog and then calls the builder's listener.
 */
package com.mm.lc.media.professional.ui.dialog

import android.content.res.Configuration
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.lc.base.BaseDialogFragment
import com.mm.lc.media.professional.R

/**
 * Guide dialog configured through Builder.create(). An instance without a config, such as one
 * recreated by the system, dismisses itself in initView.
 */
class DelayShotGuideDialog : BaseDialogFragment(), View.OnClickListener {
    /**
     * Set only by Builder.create; stays null in an instance obtained any other way.
     */
    private var config: DelayShotGuideDialog.Builder? = null

    companion object {
        /**
         * Returns a dialog with no config; Builder.create is the path that yields one with
         * content.
         */
        fun newInstance(): DelayShotGuideDialog {
            return DelayShotGuideDialog()
        }
    }


    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateWindowWidth()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.mobile_common_checks_dialog)
    }

    override fun onResume() {
        super.onResume()
        updateWindowWidth()
    }

    /**
     * Width is 19/20 of the screen in portrait and half of it otherwise, for example 1080 px
     * portrait gives 1026 and 2340 px landscape gives 1170. Skipped when there is no activity or
     * it is finishing; a missing dialog or window is caught and leaves the width unchanged.
     */
    private fun updateWindowWidth() {
        if (activity != null && !requireActivity().isFinishing) {
            var attr: WindowManager.LayoutParams? = null
            try {
                attr = dialog!!.window!!.attributes
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (attr != null) {
                val dm = requireContext().resources.displayMetrics
                val orientation = resources.configuration.orientation
                if (Configuration.ORIENTATION_PORTRAIT == orientation) attr.width = dm.widthPixels * 19 / 20
                else attr.width = dm.widthPixels / 2
                dialog!!.window?.attributes = attr
            }
        }
    }

    private fun initView(view: View) {
        if (config == null) {
            // The state-loss variant avoids an exception if the fragment state was already saved.
            dismissAllowingStateLoss()
            return
        }
        val mTip = view.findViewById<ImageView>(R.id.img_tip)
        val mTitle = view.findViewById<TextView>(R.id.tv_title)
        val mContent = view.findViewById<TextView>(R.id.tv_tip)
        mTitle.text = config!!.title
        mContent.text = config!!.content
        // A positive iconRes switches the icon view on, and Glide then loads the drawable
        // video_ipc_vlog_model_tip into it.
        mTip.visibility = if (config!!.iconRes > 0) View.VISIBLE else View.GONE
        if (config!!.iconRes > 0) {
            Glide.with(this).load(R.drawable.video_ipc_vlog_model_tip).into(mTip)
        }
        view.findViewById<TextView>(R.id.tv_ok).setOnClickListener(this)
        isCancelable = config!!.cancelable
    }

    override fun afterViewBind(rootView: View?, savedInstanceState: Bundle?) {
        super.afterViewBind(rootView, savedInstanceState)
        if (dialog != null && config != null) {
            // Outside taps close the dialog only when the builder was cancelable, matching
            // isCancelable set in initView.
            dialog!!.window?.let { dialog!!.setCanceledOnTouchOutside(config!!.cancelable) }
            dialog!!.window?.setGravity(Gravity.BOTTOM)

        }
    }

    override fun beforeViewBind(rootView: View) {
        super.beforeViewBind(rootView)
        initView(rootView)
    }

    override fun getRootLayoutId(): Int {
        return R.layout.dialog_delay_shot
    }


    /**
     * Dismisses before calling the listener. config is non-null here because initView sets this
     * click listener only after its null check passed.
     */
    override fun onClick(v: View) {
        if (v.id == R.id.tv_ok) {
            dismissAllowingStateLoss()
            config!!.mListener?.onClick(v)
        }
    }


    /**
     * Each setter returns the builder for chaining; title and content default to empty, cancelable
     * to true and iconRes to 0.
     */
    open class Builder {
        var title = ""
            private set
        var content = ""
            private set

        var iconRes = 0
            private set
        var mListener: View.OnClickListener? = null
        var cancelable = true
            private set
        fun withTitle(title: String): Builder {
            this.title = title
            return this
        }

        fun withContent(content: String): Builder {
            this.content = content
            return this
        }

        fun withListener(listener: View.OnClickListener): Builder {
            this.mListener = listener
            return this
        }

        fun withCancelable(cancelable: Boolean): Builder {
            this.cancelable = cancelable
            return this
        }

        open fun create(): DelayShotGuideDialog {
            // The dialog holds this builder itself as its config, so builder changes made after
            // create still reach the dialog before its view is built.
            return newInstance().also { it.config = this }
        }
    }
}
