/*
 * Shows a download-progress dialog that the caller sets up first and then updates while the
 * download runs. setTitle and setFreeUsage only store values. bindView calls initView, which finds
 * the views and applies those values. After that, showSizeProgress and showPercent switch the
 * progress row between a finished/total size pair and a single percentage. Tapping the cancel text
 * dismisses the dialog and then calls the optional DismissListener.
 */
package com.mm.lc.media.recordbase.ui.roll

import ui.ViewUtils

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.lc.base.BaseDialogFragment
import com.mm.lc.media.recordbase.R
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class DownLoadProgressDialog(
    private val listener: DismissListener? = null,
) : BaseDialogFragment(), View.OnClickListener {
    private var cancelText: TextView? = null
    private var totalText: TextView? = null
    private var downloadedText: TextView? = null
    private var tipText: TextView? = null
    private var separatorText: TextView? = null
    private var percentText: TextView? = null
    private var progressLayout: RelativeLayout? = null
    private var freeUsedText: TextView? = null
    private var content: String? = null
    /**
     * Both stay null until setFreeUsage; a null totalUsed keeps the free-usage line from being
     * filled.
     */
    private var totalUsed: Int ?= null
    private var totalRecord:Int ?= null


    /**
     * content and totalUsed are read only once here, so setTitle and setFreeUsage must be called before the view
     * is bound.
     */
    private fun initView(view: View) {
        cancelText = view.findViewById(R.id.tv_dialog_cancel)
        // The only view with a click handler, so onClick sees only this view.
        cancelText!!.setOnClickListener(this)
        totalText = view.findViewById(R.id.tv_down_total)
        downloadedText = view.findViewById(R.id.tv_down_has)
        tipText = view.findViewById(R.id.tv_file_down_tip)
        separatorText = view.findViewById(R.id.tv_down_separator)
        percentText = view.findViewById(R.id.tv_percent_progress_text)
        progressLayout = view.findViewById(R.id.rl_progress_text)
        freeUsedText = view.findViewById(R.id.tv_free_used)
        // An empty or null title leaves whatever text the layout defines.
        if (!TextUtils.isEmpty(content)) {
            tipText!!.text = content
        }
        // setFreeUsage sets both counts together, so totalRecord is set whenever totalUsed is.
        if (totalUsed != null) {
            freeUsedText?.let { ViewUtils.show(it) }
            // With setFreeUsage(3, 10) the string resource is formatted with "3" and "10" as its
            // two arguments.
            freeUsedText?.text = getString(
                    R.string.play_sd_recordings_free_download_popup_tips,
                    totalUsed.toString(),
                    totalRecord.toString()
            )
        }
    }

    override fun afterViewBind(rootView: View?, savedInstanceState: Bundle?) {
        super.afterViewBind(rootView, savedInstanceState)
        // Set after the base class has bound the view; only the cancel text closes the dialog this
        // way.
        dialog?.setCanceledOnTouchOutside(false)
    }

    override fun bindView(rootView: View) {
        super.bindView(rootView)
        initView(rootView)
    }

    override fun getRootLayoutId(): Int {
        return R.layout.record_base_dialog_down_load_progress
    }

    /**
     * Every view field is null before bindView, so calling this or showPercent too early changes
     * nothing. The strings are shown as given, for example "12MB" and "3MB".
     */
    fun showSizeProgress(totalSize: String?, finishedSize: String?) {
        progressLayout?.let { ViewUtils.show(it) }
        separatorText?.let { ViewUtils.show(it) }
        downloadedText?.let { ViewUtils.show(it) }
        totalText?.let { ViewUtils.show(it) }
        percentText?.let { ViewUtils.show(it) }
        totalText?.text = totalSize
        downloadedText?.text = finishedSize
    }

    fun setTitle(content:String?): DownLoadProgressDialog{
        this.content = content
        return this
    }

    fun setFreeUsage(totalUsed:Int,totalRecord:Int): DownLoadProgressDialog {
        this.totalUsed = totalUsed
        this.totalRecord = totalRecord
        return this
    }

    fun showPercent(percent:String){
        progressLayout?.let { ViewUtils.show(it) }
        // Hides the size views that showSizeProgress shows, so the two modes can be switched back
        // and forth.
        separatorText?.let { ViewUtils.hide(it) }
        downloadedText?.let { ViewUtils.hide(it) }
        totalText?.let { ViewUtils.hide(it) }
        percentText?.let { ViewUtils.show(it) }
        // A percent of "45" is shown as "45%"; the caller supplies the number already formatted.
        percentText?.text = "${percent}%"
    }

    @SensorsDataInstrumented
    override fun onClick(view: View) {
        if (view.id == R.id.tv_dialog_cancel) {
            // The dialog is dismissed before the listener runs, so onCancel sees it already
            // closing.
            dismiss()
            listener?.onCancel()
        }
        // Click tracking runs for every click, cancel or not.
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applies the dialog theme in onCreate, before the base class builds the dialog.
        setStyle(STYLE_NORMAL, R.style.mobile_common_checks_dialog)
    }

    interface DismissListener {
        fun onCancel()
    }
}
