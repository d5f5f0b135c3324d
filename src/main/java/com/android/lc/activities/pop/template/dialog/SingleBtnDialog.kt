/*
 * Shows an activity popup with an image, a scrolling title and at most one button. create puts the
 * popup bean and report parameters into the arguments and keeps the dismiss callback in a field;
 * afterViewBind reads them back, wires the first button and loads the image. Sizing runs in two
 * posted steps: applyIconSize sets the image box once the scroll view is laid out, then
 * adjustLayoutLater caps the scroll view to the height left within 80% of the screen. onDismiss
 * passes the dialog to the callback.
 */
package com.android.lc.activities.pop.template.dialog

import popup.Dismissible
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.DialogFragment
import com.android.lc.activities.pop.entity.ActivityDialogBean
import com.android.lc.activities.pop.report.ActivityPopClickReportParams
import com.lc.activities.pop.R
import com.lc.base.BaseDialogFragment
import com.lc.btl.image.impl.option.LCImageLoaderOptions
import com.lc.btl.image.impl.util.ImageLoader2
import com.lc.lib.dispatch.util.ActionHelper
import report.ClickReporter
import screen.ScreenUtils
import kotlin.math.min

class SingleBtnDialog : BaseDialogFragment(), Dismissible {

    private var dialogLayout: ConstraintLayout? = null
    private lateinit var ivIcon: ImageView
    private lateinit var nestedScrollView: NestedScrollView
    private lateinit var tvTitle: TextView
    private lateinit var tvBtn: TextView
    private var dialogBean: ActivityDialogBean? = null
    private var reportParams: ActivityPopClickReportParams? = null
    /**
     * Invoked from onDismiss with this dialog, so it fires however the dialog closes, whether by
     * the button or by a cancel.
     */
    private var dismissCallback: ((Dismissible) -> Unit)? = null


    override fun afterViewBind(rootView: View?, savedInstanceState: Bundle?) {
        super.afterViewBind(rootView, savedInstanceState)
        // Not cancelable by back or outside touch while a button is shown, so the dialog then
        // closes only through dismissDialog, which only the button listener calls.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)
        if (rootView == null) return
        tvBtn = rootView.findViewById(R.id.tv_btn)
        nestedScrollView = rootView.findViewById(R.id.scroll_view)
        tvTitle = rootView.findViewById(R.id.tv_title)
        ivIcon = rootView.findViewById(R.id.icon_layout)
        dialogLayout = rootView.findViewById(R.id.cl_dialog)
        // The keys must match those written by create; a missing or differently typed value
        // becomes null through as? rather than throwing.
        dialogBean = arguments?.getSerializable("extra_activity_dialog_info") as? ActivityDialogBean
        reportParams = arguments?.getSerializable("extra_report_params") as? ActivityPopClickReportParams
        // Without a bean nothing is bound and no button listener exists, so the dialog is made
        // cancelable again so that it can still be closed.
        if (dialogBean == null) {
            dialog?.setCancelable(true)
            return
        }

        //配置按钮
        val buttonList = dialogBean!!.buttonList
        // Only the first entry is used. A tap reports the click, opens its skipUrl when non-empty
        // and then dismisses, in that order.
        if (!buttonList.isNullOrEmpty()) {
            tvBtn.text = buttonList[0].copywriting
            tvBtn.setOnClickListener { v ->
                ClickReporter.report(reportParams)
                if (!TextUtils.isEmpty(buttonList[0].skipUrl)) ActionHelper.execute(requireActivity(), buttonList[0].skipUrl)
                dismissDialog()
            }
        } else {
            dialog?.setCancelable(true)
        }

        val background = dialogBean!!.background

        if (background != null) {
            // 计算图片宽高：优先使用接口提供的尺寸，无则使用默认尺寸
            val rawWidth = background.pictureSize?.width ?: ScreenUtils.dp2px(200F)
            val rawHeight = background.pictureSize?.height ?: ScreenUtils.dp2px(200F)

            // 计算最大可用宽度：屏幕宽度 - 两边边距共 70dp
            val maxWidth = ScreenUtils.getScreenWidth()- ScreenUtils.dp2px(70F)
            // 宽度取较小值，防止超出屏幕
            val finalWidth = min(rawWidth, maxWidth)
            val finalHeight = min(rawHeight, ScreenUtils.dp2px(200f))

            // 等待布局完成后再设置图片尺寸并进行高度限制判断
            nestedScrollView.post {
                applyIconSize(finalWidth, finalHeight)
            }

            val imageUrl = background.picUrl
            if (!TextUtils.isEmpty(imageUrl)) {
                val config = ImageLoader2.config {
                    scaleType = LCImageLoaderOptions.ScaleType.CenterCrop
                    size = LCImageLoaderOptions.Size(finalWidth, finalHeight)
                }
                ImageLoader2.display(imageUrl, config, ivIcon)
                // Only set when an image URL exists; tapping the image opens its link but, unlike
                // the button, neither reports nor dismisses.
                ivIcon.setOnClickListener { v ->
                    if (!TextUtils.isEmpty(background.skipUrl)) ActionHelper.execute(requireActivity(), background.skipUrl)
                }
            }
            tvTitle.text = background.copywriting
        }
    }

    /**
     * 应用图片尺寸
     */
    private fun applyIconSize(width: Int, height: Int) {
        // Reassigning layoutParams requests a new layout; changing the fields alone would not.
        val params = ivIcon.layoutParams
        params.width = width
        params.height = height
        ivIcon.layoutParams = params

        // 布局更新后再执行限制逻辑
        ivIcon.post {
            adjustLayoutLater()
        }
    }

    /**
     * 延迟执行布局调整（防止高度为0）
     */
    private fun adjustLayoutLater() {
        // 计算内容最大高度：屏幕高度的 80%
        val maxContentHeight = (ScreenUtils.getScreenHeight(requireContext()) * 0.8f).toInt()

        // 1. icon 高度
        val iconHeight = ivIcon.height

        // 2. icon 的上边距 (getHeight不包含Margin，需手动加上)
        val iconParams = ivIcon.layoutParams as? ViewGroup.MarginLayoutParams
        val iconMarginTop = iconParams?.topMargin ?: ScreenUtils.dp2px(24f).toInt()

        // 3. scroll_view 的上边距
        val scrollParams = nestedScrollView.layoutParams as? ViewGroup.MarginLayoutParams
        val scrollMarginTop = scrollParams?.topMargin ?: ScreenUtils.dp2px(20f).toInt()

        // 4. title
        val titleHeight = ScreenUtils.dp2px(50F)

        // 5. btn 上边距 (getHeight不包含Margin，需手动加上)
        val btnParams = tvBtn.layoutParams as? ViewGroup.MarginLayoutParams
        val btnMarginTop = btnParams?.topMargin ?: ScreenUtils.dp2px(20f).toInt()

        // 计算 scroll_view 最大高度
        val scrollMaxHeight = (maxContentHeight - (iconHeight + iconMarginTop + scrollMarginTop + btnMarginTop + titleHeight)).coerceAtLeast(0)

        // 应用新高度
        if (nestedScrollView.height > scrollMaxHeight) {
            val scrollParams2 = nestedScrollView.layoutParams
            scrollParams2.height = scrollMaxHeight
            nestedScrollView.layoutParams = scrollParams2
        }
    }

    override fun getRootLayoutId(): Int {
        return R.layout.dialog_single_btn
    }

    /**
     * dismiss leads to onDismiss, which runs the callback.
     */
    override fun dismissDialog() {
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(
            DialogFragment.STYLE_NORMAL,
            R.style.lf_dialog_theme
        )
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The callback runs before the base class handles the dismissal.
        dismissCallback?.invoke(this)
        super.onDismiss(dialog)
    }

    // 重写 onStart 方法设置 Dialog 属性
    override fun onStart() {
        super.onStart()
        if (dialog == null) {
            return
        }
        // The window is full width, centered and wrap-content with a 0.3 dim; setLayout applies
        // the size after the attributes are set.
        dialog?.window?.let { window ->
            val params = window.attributes
            params.dimAmount = 0.3F
            // 设置水平和垂直居中
            params.gravity = Gravity.CENTER
            // 宽度设置为 MATCH_PARENT，高度自适应
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = params
            // 设置窗口布局大小
            window.setLayout(params.width, params.height)
        }
    }

    companion object {

        /**
         * reportParams may be null; it is stored as-is and passed to ClickReporter on a button
         * tap.
         */
        fun create(
            info: ActivityDialogBean,
            reportParams: ActivityPopClickReportParams?,
            onDismissCallback: ((Dismissible) -> Unit)?
        ): SingleBtnDialog {
            return SingleBtnDialog().apply {
                arguments = Bundle().apply {
                    putSerializable("extra_activity_dialog_info", info)
                    putSerializable("extra_report_params", reportParams)
                }
                // The callback is not in arguments, so it is lost if the system recreates the
                // fragment.
                this.dismissCallback = onDismissCallback
            }
        }
    }

}
