/*
 * Shows a dialog that cannot be cancelled by back or outside touch, with an optional image, a
 * title and two buttons, all built from an ActivityDialogBean. newInstance puts the bean and
 * report params into the arguments bundle, and afterViewBind reads them back, binds the views and
 * takes the button labels from the first two list entries. adjustButtonLayout measures both labels
 * and sets the button row to horizontal or stacked, restyling each view and resetting its click
 * handler. After the icon is sized, adjustScrollViewHeight caps the scroll view. A button click
 * reports, runs its entry's skipUrl if present and dismisses, and onDismiss passes the dialog to
 * the dismiss callback.
 */
package com.android.lc.activities.pop.template.dialog

import popup.Dismissible
import logging.LogHub
import report.ClickReporter
import screen.ScreenUtils

import android.content.DialogInterface
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextPaint
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView

import com.android.lc.activities.pop.entity.ActivityDialogBean
import com.android.lc.activities.pop.report.ActivityPopClickReportParams
import com.lc.activities.pop.R
import com.lc.base.BaseDialogFragment
import com.lc.btl.image.impl.option.LCImageLoaderOptions
import com.lc.btl.image.impl.util.ImageLoader2
import com.lc.lib.dispatch.util.ActionHelper

import kotlin.math.min

/**
 * Implements Dismissible so a holder can close it through dismissDialog, and the dismiss callback
 * receives the dialog itself.
 */
class DoubleBtnDialog : BaseDialogFragment(), Dismissible {
    companion object {
        /**
         * 供外部调用生成实例
         */
        fun newInstance(
            info: ActivityDialogBean,
            reportParams: ActivityPopClickReportParams?,
            onDismissCallback: ((Dismissible) -> Unit)?
        ): DoubleBtnDialog {
            val dialog = DoubleBtnDialog()
            val bundle = Bundle()
            // These keys must match the ones afterViewBind reads; a missing or wrongly typed value
            // reads back as null and the dialog shows no content.
            bundle.putSerializable("extra_activity_dialog_info", info)
            bundle.putSerializable("extra_report_params", reportParams)
            dialog.arguments = bundle
            // The callback is held on this instance alone, so it is null on an instance the
            // system recreates from arguments.
            dialog.dismissCallback = onDismissCallback
            return dialog
        }
    }

    // 控件
    private lateinit var twoButtonLayout: LinearLayout
    /**
     * The lateinit views are assigned only in afterViewBind when rootView is non-null;
     * adjustButtonLayout and adjustScrollViewHeight read them, so those must not run before
     * binding.
     */
    private lateinit var tvLeftBtn: TextView
    private lateinit var tvRightBtn: TextView
    private lateinit var scrollView: NestedScrollView
    private lateinit var tvTitle: TextView
    private lateinit var ivIcon: ImageView
    private lateinit var clDialog: ConstraintLayout

    // 参数
    private var rightButtonText: String = ""
    /**
     * Both labels stay empty when the button list is null or empty, and the right one stays empty
     * with a single entry; an empty label measures zero wide, so it cannot force the stacked
     * layout.
     */
    private var leftButtonText: String = ""
    private var dialogBean: ActivityDialogBean? = null
    private var reportParams: ActivityPopClickReportParams? = null
    /**
     * Set only by newInstance and invoked from onDismiss.
     */
    private var dismissCallback: ((Dismissible) -> Unit)? = null

    /**
     * dismiss leads to onDismiss, so closing through this method also fires the callback.
     */
    override fun dismissDialog() {
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle runs in onCreate so the theme is in place before the dialog is created.
        setStyle(STYLE_NORMAL, R.style.lf_dialog_theme)
    }

    override fun getRootLayoutId(): Int {
        return R.layout.dialog_double_btn
    }

    override fun afterViewBind(rootView: View?, savedInstanceState: Bundle?) {
        super.afterViewBind(rootView, savedInstanceState)
        // Back and outside taps do nothing, so the dialog closes through a button click or
        // dismissDialog.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)
        rootView?.run {
            twoButtonLayout = findViewById(R.id.two_button_layout)
            tvLeftBtn = findViewById(R.id.tv_left_btn)
            tvRightBtn = findViewById(R.id.tv_right_btn)
            scrollView = findViewById(R.id.scroll_view)
            tvTitle = findViewById(R.id.tv_title)
            ivIcon = findViewById(R.id.icon_layout)
            clDialog = findViewById(R.id.cl_dialog)
            dialogBean =
                arguments?.getSerializable("extra_activity_dialog_info") as? ActivityDialogBean
            reportParams = arguments?.getSerializable("extra_report_params") as? ActivityPopClickReportParams
            dialogBean?.run {
                // Copied into a local so the null check smart-casts for the indexing below.
                val buttonList = buttonList
                if (buttonList != null) {
                    if (buttonList.isNotEmpty()) {
                        leftButtonText = buttonList[0].copywriting
                        if (buttonList.size > 1) {
                            rightButtonText = buttonList[1].copywriting
                        }
                    }
                    // Runs whenever the list is non-null, even if empty; it re-posts itself until
                    // the row has a width.
                    adjustButtonLayout()
                }
                background?.run {
                    // A missing size falls back to 200dp. The width is capped at screen width
                    // minus 70dp and the height at 200dp; if dp2px(70f)=210 and dp2px(200f)=600, a
                    // 900x800 picture on a 1080-wide screen gives min(900, 870)=870 by min(800,
                    // 600)=600.
                    val picWith = pictureSize?.width ?: ScreenUtils.dp2px(200f)
                    val picHeight = pictureSize?.height ?: ScreenUtils.dp2px(200f)
                    val img_width: Int = min(picWith, ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(70f))
                    val img_height: Int = min(picHeight, ScreenUtils.dp2px(200f))
                    // Posted so it runs after a layout pass. The inner post makes
                    // adjustScrollViewHeight read ivIcon.height after the new size has been laid
                    // out.
                    scrollView.post {
                        adjustButtonLayout()

                        val layoutParams = ivIcon.layoutParams
                        layoutParams.width = img_width
                        layoutParams.height = img_height
                        ivIcon.layoutParams = layoutParams

                        ivIcon.post {
                            adjustScrollViewHeight()
                        }
                    }
                    // The image and its click are set only for a non-empty picUrl, and the load
                    // size matches the view size set above.
                    if (!TextUtils.isEmpty(picUrl)) {
                        ImageLoader2.loadImage(picUrl, ImageLoader2.imageConfig {
                            scaleType(LCImageLoaderOptions.ScaleType.CenterCrop)
                            overrideSize(
                                LCImageLoaderOptions.ImageSize(
                                    img_width,
                                    img_height
                                )
                            )
                        }, ivIcon)
                        // Tapping the image runs skipUrl but leaves the dialog open.
                        ivIcon.setOnClickListener {
                            if (!TextUtils.isEmpty(skipUrl)) {
                                ActionHelper.execute(requireActivity(), skipUrl)
                            }
                        }
                    }
                    // The title is set only inside the background block; with no background the
                    // layout's own text stays.
                    tvTitle.text = copywriting
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.run {
            window?.run {
                // Applied in onStart, when the dialog window exists, so it spans the full width,
                // centred, with a 0.3 dim.
                val params = attributes

                // 添加背景遮罩
                params.dimAmount = 0.3f

                params.gravity = Gravity.CENTER
                params.width = WindowManager.LayoutParams.MATCH_PARENT
                params.height = WindowManager.LayoutParams.WRAP_CONTENT
                attributes = params
                setLayout(params.width, WindowManager.LayoutParams.WRAP_CONTENT)
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Runs before super on every dismissal path, including button clicks.
        dismissCallback?.invoke(this)
        super.onDismiss(dialog)
    }

    /**
     * 动态调整按钮布局（横向或纵向）
     */
    private fun adjustButtonLayout() {
        // 获取布局的可用宽度（考虑 padding）
        val layoutWidth = twoButtonLayout.width
        // Before the first layout the width is 0, so the method re-posts itself and retries on a
        // later frame.
        if (layoutWidth <= 0) {
            // 还未测量，延迟执行
            twoButtonLayout.post { adjustButtonLayout() }
            return
        }

        val availableWidth =
            layoutWidth - twoButtonLayout.paddingStart - twoButtonLayout.paddingEnd

        // 计算每个按钮可用宽度（减去 margin）
        // 横向布局：两个按钮平分空间，中间有 margin
        val buttonMarginHorizontal = ScreenUtils.dp2px(10f) // 每个按钮默认 end margin 10dp
        // Assumes two equal halves, each less 10dp of margin and 15dp of padding on both sides;
        // with dp2px(10f)=30 and dp2px(15f)=45, an available width of 900 gives (900 − 60) / 2 −
        // 90 = 330 px per label.
        val singleButtonTextAvailableWidth =
            (availableWidth - (buttonMarginHorizontal + buttonMarginHorizontal)) / 2f - (ScreenUtils.dp2px(
                15f
            ) + ScreenUtils.dp2px(15f)) // 每个按钮平分可用宽度

        // 测量按钮文本的实际宽度
        val leftTextWidth = measureTextWidth(leftButtonText, false) // 左侧按钮默认不是 bold
        // Both labels use tvLeftBtn's text size; the bold flags match the horizontal styling,
        // where the right view is the bold confirm button.
        val rightTextWidth = measureTextWidth(rightButtonText, true) // 右侧按钮默认是 bold

        // 判断是否需要垂直布局
        val shouldUseVerticalLayout =
            leftTextWidth > singleButtonTextAvailableWidth || rightTextWidth > singleButtonTextAvailableWidth

        LogHub.instance.log(
            "checkAndAdjustLayout-> shouldBeVertical:" + shouldUseVerticalLayout + ", availableWidth:" + availableWidth + ", singleRowTextBudget: "
                    + singleButtonTextAvailableWidth + ", leftTextWidth: " + leftTextWidth + ", rightTextWidth: " + rightTextWidth
        )

        if (shouldUseVerticalLayout) {
            // 需要垂直布局
            // 修改 two_button_layout 为纵向，高度包裹内容
            twoButtonLayout.orientation = LinearLayout.VERTICAL
            twoButtonLayout.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT

            // 修改 tv_left_btn: 宽度全屏，正常高度，无权重，底部margin 16dp
            val leftParams = tvLeftBtn.layoutParams as LinearLayout.LayoutParams
            leftParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            leftParams.height = ScreenUtils.dp2px(50f)
            leftParams.weight = 0f
            leftParams.marginEnd = 0
            leftParams.bottomMargin = ScreenUtils.dp2px(16f)
            leftParams.marginStart = 0
            tvLeftBtn.layoutParams = leftParams

            // 修改 tv_right_btn: 宽度全屏，正常高度，无权重
            val rightParams = tvRightBtn.layoutParams as LinearLayout.LayoutParams
            rightParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            rightParams.height = ScreenUtils.dp2px(50f)
            rightParams.weight = 0f
            rightParams.marginStart = 0
            rightParams.topMargin = 0
            tvRightBtn.layoutParams = rightParams

            // The top view gets the confirm style, the second label, and the handler that uses
            // entry 1, so confirm sits above cancel.
            styleConfirmButton(tvLeftBtn, rightButtonText)
            styleCancelButton(tvRightBtn, leftButtonText)
        } else {
            // 可以横向布局
            // 修改 two_button_layout 为横向，高度固定 50dp
            twoButtonLayout.orientation = LinearLayout.HORIZONTAL
            twoButtonLayout.layoutParams.height = ScreenUtils.dp2px(50f)

            // 修改 tv_left_btn: 宽度自适应，高度50，权重1，右侧margin 10dp
            val leftParams = tvLeftBtn.layoutParams as LinearLayout.LayoutParams
            leftParams.width = 0
            leftParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            leftParams.weight = 1f
            leftParams.marginEnd = ScreenUtils.dp2px(10f)
            leftParams.bottomMargin = 0
            tvLeftBtn.layoutParams = leftParams

            // 修改 tv_right_btn: 宽度自适应，高度50，权重1，左侧margin 10dp
            val rightParams = tvRightBtn.layoutParams as LinearLayout.LayoutParams
            rightParams.width = 0
            rightParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            rightParams.weight = 1f
            rightParams.marginStart = ScreenUtils.dp2px(10f)
            rightParams.topMargin = 0
            tvRightBtn.layoutParams = rightParams

            styleCancelButton(tvLeftBtn, leftButtonText)
            styleConfirmButton(tvRightBtn, rightButtonText)
        }

        // 触发布局刷新
        twoButtonLayout.requestLayout()
    }

    /**
     * 测量文本宽度
     * @param text 要测量的文本
     * @param isBold 是否加粗（右侧按钮默认加粗）
     * @return 文本宽度（像素）
     */
    private fun measureTextWidth(text: String, isBold: Boolean): Float {
        // A fresh paint with the given typeface, not the view's own, so the measurement follows
        // the bold flag.
        val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
        textPaint.textSize = tvLeftBtn.textSize
        textPaint.typeface = if (isBold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        return textPaint.measureText(text)
    }

    /**
     * The handler reports a cancel click, runs entry 0's skipUrl if non-empty, then dismisses.
     * Setting it replaces any earlier handler, so repeated layout passes leave one per view.
     */
    private fun styleCancelButton(tvCancelBtn: TextView, cancelText: String) {
        tvCancelBtn.setBackgroundResource(R.drawable.mobile_common_shape_circle_dialog_cancel)
        tvCancelBtn.setTextColor(ContextCompat.getColor(requireContext(), R.color.c40))
        tvCancelBtn.textSize = 16f
        tvCancelBtn.typeface = Typeface.DEFAULT

        // 相关上报
        tvCancelBtn.setOnClickListener { v: View? ->
            ClickReporter.instance.reportCancelClick(reportParams)
            dialogBean?.run {
                val buttonList = buttonList
                if (buttonList?.isNotEmpty() == true) {
                    if (!TextUtils.isEmpty(buttonList[0].skipUrl)) {
                        ActionHelper.execute(requireActivity(), buttonList[0].skipUrl)
                    }
                }
            }
            dismissDialog()
        }

        tvCancelBtn.text = cancelText
    }

    /**
     * Like the cancel button, but it reports a confirm click and uses entry 1, which needs at
     * least two entries.
     */
    private fun styleConfirmButton(tvConfirmBtn: TextView, confirmText: String) {
        tvConfirmBtn.setBackgroundResource(R.drawable.mobile_common_shape_circle_dialog_ok)
        tvConfirmBtn.setTextColor(ContextCompat.getColor(requireContext(), R.color.c107))
        tvConfirmBtn.textSize = 16f
        tvConfirmBtn.typeface = Typeface.DEFAULT_BOLD

        // 相关上报
        tvConfirmBtn.setOnClickListener { v: View? ->
            ClickReporter.instance.reportConfirmClick(reportParams)
            dialogBean?.run {
                val buttonList = buttonList
                if (buttonList?.isNotEmpty() == true) {
                    if (buttonList.size > 1) {
                        if (!TextUtils.isEmpty(buttonList[1].skipUrl)) {
                            ActionHelper.execute(requireActivity(), buttonList[1].skipUrl)
                        }
                    }
                }
            }
            dismissDialog()
        }

        tvConfirmBtn.text = confirmText
    }

    /**
     * 动态调整 ScrollView 高度，确保 tv_left_btn 和 tv_right_btn 能完整显示
     */
    private fun adjustScrollViewHeight() {
        // 1. 获取屏幕高度的 80%
        val screenHeight =
            (ScreenUtils.getScreenHeight(requireContext()) * 0.8f).toInt()

        // 2. 获取固定元素的高度
        // icon_layout 高度
        val iconHeight = ivIcon.height

        // icon_layout 上边距
        val iconLayoutParams = ivIcon.layoutParams as? ViewGroup.MarginLayoutParams
        // The dp fallbacks apply only when the params are not margin params.
        val iconTopMargin = iconLayoutParams?.topMargin ?: ScreenUtils.dp2px(24f)

        // scroll_view 上边距
        val scrollViewLayoutParams = scrollView.layoutParams as? ViewGroup.MarginLayoutParams
        val scrollViewTopMargin = scrollViewLayoutParams?.topMargin ?: ScreenUtils.dp2px(20f)

        // two_button_layout 高度
        val twoButtonLayoutHeight = if (twoButtonLayout.height > 0) {
            twoButtonLayout.height
        } else {
            // 如果未测量，先测量
            twoButtonLayout.measure(
                View.MeasureSpec.makeMeasureSpec(twoButtonLayout.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )
            twoButtonLayout.measuredHeight
        }

        // two_button_layout 上边距
        val twoButtonLayoutParams = twoButtonLayout.layoutParams as? ViewGroup.MarginLayoutParams
        val twoButtonLayoutBottomMargin =
            twoButtonLayoutParams?.topMargin ?: ScreenUtils.dp2px(20f)

        // 3. 计算 ScrollView 的最大可用高度
        // 屏幕高度 - icon区域高度和margin - two_button_layout高度和margin
        val maxScrollViewHeight =
            screenHeight - (iconHeight + iconTopMargin + scrollViewTopMargin + twoButtonLayoutHeight + twoButtonLayoutBottomMargin)

        // 如果计算出的高度小于当前 ScrollView 的高度，则设置为计算出的最大高度
        // 如果不需要调整（内容高度小于最大高度），保持原样
        if (scrollView.height > maxScrollViewHeight) {
            val layoutParams = scrollView.layoutParams
            layoutParams.height = maxScrollViewHeight
            scrollView.layoutParams = layoutParams
        }
    }
}
