/*
 * Base for a panel that slides in from the right edge over the fragment's popup_layout container.
 * The constructor inflates the subclass layout and a shared frame holding a back button, a title
 * bar and pop_container, and leaves both detached. show runs onShow and initViews. Only if
 * popup_layout is attached to a window does it then put the content into pop_container, add the
 * frame to popup_layout and start the slide-in after a short delay. dismiss runs onDismiss and
 * then the slide-out, which detaches both views when it ends.
 */
package com.mm.lc.media.professional.plugin

import android.animation.Animator
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.animation2.ViewAnimator
import app.base.plugin.BaseFragmentPlugin
import com.mm.lc.media.professional.R
import com.mm.lc.media.professional.utils.LoggerProvider
import ui.ViewUtils
import screen.ScreenUtils
import java.util.Observable

/**
 * 右侧弹出的基本的面板
 */
abstract class RightOutBasePopup(
    private val context: BaseFragmentPlugin<*, *>,
    private val layoutRes: Int
) : Observable(), View.OnClickListener {

    /**
     * This is null if the fragment view is not yet created or lacks popup_layout. show then does
     * nothing.
     */
    protected var popupLayout: ViewGroup? = null // 整体layout
        private set
    protected val contentView: View // 具体实现的界面
    protected val animContainer: View // 动画执行的界面
    /**
     * Slot inside animContainer that holds contentView while the panel is shown.
     */
    protected val popContainer: FrameLayout

    /**
     * backView, titleLayout and titleView are looked up in animContainer, not in the subclass
     * layout.
     */
    private val backView: ImageView
    private val titleLayout: ConstraintLayout // 标题layout
    private val titleView: TextView

    /**
     * Exposes the constructor's plugin to subclasses and callers.
     */
    val host: BaseFragmentPlugin<*, *>
        get() = context

    /**
     * Runs at construction, so the fragment's view must already exist for popupLayout to be found,
     * and requireActivity throws if the fragment is not attached.
     */
    init {
        popupLayout = context.fragment.view?.findViewById(R.id.popup_layout)
        popupLayout = context.fragment.view?.findViewById(R.id.popup_layout)
        // The view is inflated against popupLayout for layout params but stays detached until
        // show adds it.
        contentView = context.fragment.requireActivity().layoutInflater
            .inflate(layoutRes, popupLayout, false)
        animContainer = context.fragment.requireActivity().layoutInflater.inflate(
            R.layout.triple_play_common_pop_right_out_anim_layout,
            popupLayout,
            false
        )
        //初始化基础组件
        popContainer = animContainer.findViewById(R.id.pop_container)
        backView = animContainer.findViewById(R.id.pop_iv_back)
        titleLayout = animContainer.findViewById(R.id.cl_title)
        titleView = animContainer.findViewById(R.id.pop_tv_title)
    }


    /**
     * 进入动画
     */
    open fun animateIn(v: View) {
        LoggerProvider.previewLogger.info(
            "LiveRightOutBasePop animStartIn,cloudLayout.width == ${
                ScreenUtils.getScreenWidth(
                    context.fragment.context
                )
            }"
        )
        // Slides v from the screen width to 0 over 400, for example from 1080 to 0 on a 1080-wide
        // screen. The container and content are made visible when the animation starts.
        ViewAnimator.animateTranslationX(v,
            ScreenUtils.getScreenWidth(context.fragment.context), 0, 400,
            object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    ViewUtils.show(animContainer)
                    ViewUtils.show(contentView)
                }

                override fun onAnimationEnd(animation: Animator) {
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
    }

    /**
     * 动画退出
     */
    open fun animateOut(v: View) {
        // It slides out by the container's own width over 500. On end the content and container
        // are detached so the next show can re-add them.
        ViewAnimator.animateTranslationX(v, 0, animContainer.width, 500,
            object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    popContainer.removeView(contentView)
                    // The frame is removed only if it still has a parent.
                    if (animContainer.parent != null) {
                        popupLayout?.removeView(animContainer)
                    }
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
    }

    /**
     * 退出时的操作
     */
    open fun onDismiss() {}

    /**
     * 显示时的操作
     */
    open fun onShow() {}

    fun dismiss() {
        // onDismiss runs before the slide-out starts.
        onDismiss()
        animateOut(animContainer)
    }

    /**
     * 显示面板并执行进入动画
     */
    fun show() {
        // onShow and initViews run even when popupLayout is null or not yet attached; in that case
        // nothing is displayed.
        onShow()
        initViews()
        popupLayout?.let { gpl ->
            //popupLayout 已经被添加到了布局中,这个时候才能添加侧滑面板
            if (gpl.isAttachedToWindow) {
                LoggerProvider.previewLogger.info("LiveRightOutBasePop LiveRightOutBasePop is added")
                val lp = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT
                )
                // Each view is removed before it is added, because Android's addView throws when
                // the child already has a parent, as it does after a second show without a dismiss
                // in between.
                popContainer.removeView(contentView)
                popContainer.addView(contentView, lp)

                val lp1 = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT
                )
                gpl.removeView(animContainer)
                gpl.addView(animContainer, lp1)
                LoggerProvider.previewLogger.info("LiveRightOutBasePop LiveRightOutBasePop add finished")
                // Raises the frame above the other children of popupLayout.
                ViewUtils.bringToFront(animContainer)
                // The slide-in starts 200 ms later, from the container's message queue.
                animContainer.postDelayed({ animateIn(animContainer) }, 200)
            }
        }
    }

    open fun initViews() {
        //设置标题事件
        backView.setOnClickListener(this)
        titleLayout.setOnClickListener(null)
        val titleResId = this.titleResId
        // A titleResId of -1 keeps whatever text the layout already shows.
        if (titleResId != -1) {
            titleView.setText(titleResId)
        }
    }

    /**
     * 设置标题栏是否可见
     */
    fun setTitleVisible(visible: Boolean) {
        ViewUtils.setVisible(titleLayout, visible)
    }

    /**
     * 子类的点击事件进行处理
     */
    override fun onClick(v: View?) {
        // Subclasses that override this keep back-button dismissal only by calling super.
        val id = v?.id
        if (id == R.id.pop_iv_back) {
            dismiss()
        }
    }

    /**
     * String resource shown as the title, or -1 to leave the title text untouched.
     */
    abstract val titleResId: Int
}
