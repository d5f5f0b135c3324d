/*
 * Shows a dialog with a remote image and a close button, and it cannot be closed by touching
 * outside or by cancelling. create puts the bean and report params into the arguments bundle and
 * keeps the dismiss callback in a field. afterViewBind reads the arguments back and binds the
 * views, then posts the image load onto the close view. Tapping the image reports a click, runs
 * the skip URL if one is set and closes the dialog. The close button reports a close and closes
 * the dialog. Both paths end in dismiss, so onDismiss passes this dialog to the callback.
 */
package com.android.lc.activities.pop.template.dialog

import popup.Dismissible

import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView

import com.android.lc.activities.pop.entity.ActivityDialogBean
import com.android.lc.activities.pop.report.ActivityPopClickReportParams
import com.lc.activities.pop.R
import com.lc.base.BaseDialogFragment
import com.lc.btl.image.impl.option.LCImageLoaderOptions
import com.lc.btl.image.impl.util.ImageConfig
import com.lc.btl.image.impl.util.ImageLoader2
import com.lc.lib.dispatch.util.ActionHelper

import logging.LogHub
import report.ClickReporter
import screen.ScreenUtils
import transform.CornerTransform

class ImageDialog : BaseDialogFragment(), Dismissible {

    companion object {

        fun create(
            info: ActivityDialogBean,
            reportParams: ActivityPopClickReportParams?,
            onDismissCallback: ((Dismissible) -> Unit)?,
        ): ImageDialog {
            return ImageDialog().apply {
                val args = Bundle()
                // Only the arguments bundle is restored when the system recreates the fragment.
                // The dismiss callback set below is not kept in it.
                args.putSerializable("extra_activity_dialog_info", info)
                args.putSerializable("extra_report_params", reportParams)
                arguments = args
                this.onDismissCallback = onDismissCallback
            }
        }

        private fun load(
            picInfo: ActivityDialogBean.PicInfo,
            imageDialog: ImageDialog
        ) {
            // With an empty picUrl no image is loaded and no click listener is set, so tapping the
            // image does nothing.
            if (!TextUtils.isEmpty(picInfo.picUrl)) {
                val screenWidth = ScreenUtils.screenWidth()
                val screenHeight = ScreenUtils.screenHeight(imageDialog.requireContext())
                val maxWidth = screenWidth - ScreenUtils.dp2px(56.0f)
                // The height limit is 80% of the screen minus the close button and a 20 dp gap. On
                // a 2000 px screen, with a 100 px close view and dp2px(20f) giving 60, it is 1600
                // - 100 - 60 = 1440.
                val maxHeight = (screenHeight * 0.8 - imageDialog.closeView.height - ScreenUtils.dp2px(20.0f)).toInt()
                // A missing size falls back to the limit. Each axis is clamped on its own, so
                // 2000x1000 against limits of 1000x1440 asks for 1000x1000.
                val realWidth = (picInfo.pictureSize?.width ?: maxWidth).coerceAtMost(maxWidth)
                val realHeight = (picInfo.pictureSize?.height ?: maxHeight).coerceAtMost(maxHeight)
                LogHub.logger.log("3429051222 screenHeight:$screenHeight ivClose.height:${imageDialog.closeView.height} maxHeight:$maxHeight realHeight:$realHeight realWidth:$realWidth")
                ImageLoader2.load(
                    picInfo.picUrl,
                    ImageLoader2.imageConfig {
                        configureImage(realWidth, realHeight, this)
                    },
                    imageDialog.imageView
                )
                imageDialog.imageView.setOnClickListener {
                    onImageClick(imageDialog, picInfo)
                }
            }
        }

        private fun configureImage(
            realWidth: Int,
            realHeight: Int,
            options: ImageConfig
        ) {
            options.size(LCImageLoaderOptions.ImageSize(realWidth, realHeight))
            options.scaleType(LCImageLoaderOptions.ScaleType.FitCenter)
            options.transform(CornerTransform(ScreenUtils.dp2px(12.0f)))
        }

        private fun onImageClick(
            imageDialog: ImageDialog,
            picInfo: ActivityDialogBean.PicInfo
        ) {
            // The click is reported before the skip check, so it is counted even when there is no
            // skip URL.
            ClickReporter.instance.reportClick(imageDialog.reportParams)
            if (!TextUtils.isEmpty(picInfo.skipUrl)) {
                ActionHelper.execute(imageDialog.requireActivity(), picInfo.skipUrl)
            }
            imageDialog.close()
        }

        private fun ImageDialog.onCloseClick() {
            ClickReporter.instance.reportClose(this@onCloseClick.reportParams)
            this@onCloseClick.close()
        }
    }

    /**
     * Both views are assigned only in afterViewBind when rootView is non-null. load reads
     * closeView.height, so it must not run before that binding.
     */
    private lateinit var imageView: ImageView

    private lateinit var closeView: ImageView

    /**
     * This is held only in memory and is invoked from onDismiss each time the dialog is dismissed.
     */
    private var onDismissCallback: ((Dismissible) -> Unit)? = null

    /**
     * This is kept only in a field. Loading uses its background directly.
     */
    private var dialogBean: ActivityDialogBean? = null

    private var reportParams: ActivityPopClickReportParams? = null

    override fun close() {
        dismiss()
    }

    override fun getRootLayoutId(): Int {
        return R.layout.dialog_image
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.lf_dialog_theme)
    }

    override fun afterViewBind(rootView: View?, savedInstanceState: Bundle?) {
        super.afterViewBind(rootView, savedInstanceState)
        // Turning off both cancel paths leaves the image tap and the close button as the only ways
        // out.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)
        if (rootView != null) {
            imageView = rootView.findViewById(R.id.iv_image)
            closeView = rootView.findViewById(R.id.iv_close)
            // The safe casts give null when a key is missing or holds another type, and then no
            // image is loaded.
            dialogBean = (arguments?.getSerializable("extra_activity_dialog_info") as? ActivityDialogBean)
            reportParams = arguments?.getSerializable("extra_report_params") as? ActivityPopClickReportParams
            dialogBean?.background?.let { picInfo ->
                // Posted so the close button is laid out and its height is known
                closeView.post {
                    load(picInfo, this)
                }
            }
            // This listener is set even when there is no background, so the dialog can always be
            // closed.
            closeView.setOnClickListener {
                onCloseClick()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        if (dialog != null) {
            val dialog = dialog
            if (null != dialog) {
                val window = dialog.window
                if (null != window) {
                    val params = window.attributes
                    // The window is centred and spans the full width, while its height follows the
                    // content.
                    params.gravity = Gravity.CENTER
                    params.width = WindowManager.LayoutParams.MATCH_PARENT
                    params.height = WindowManager.LayoutParams.WRAP_CONTENT
                    window.attributes = params
                    window.setLayout(params.width, WindowManager.LayoutParams.WRAP_CONTENT)
                }
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The callback runs before the base class handles the dismiss.
        onDismissCallback?.invoke(this)
        super.onDismiss(dialog)
    }
}
