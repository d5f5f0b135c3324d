/*
 * Hosts a play screen: it finds fixed containers in fragment_std_play_layout, fills them with
 * views from the subclass's ViewFactory, then sizes the play view and play root for each
 * orientation, play count, play mode and window mode. The subclass supplies ratios, counts and
 * flags that the sizing math reads fresh on every pass. adjustLayoutForConfiguration runs once
 * from afterViewBind and again on every configuration change. Separate methods animate the play
 * height or width, guarded by their own busy flags. onResume and onPause pair the rotation
 * observer and a screen wake lock, and the trailing getters hand the same containers and helpers
 * out under other names.
 */
package com.mm.lc.baseplaymodule.fragment

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.PowerManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import appcontext.AppContextHolder
import com.lc.base.ui.LCFragment
import com.mm.lc.baseplaymodule.R
import com.mm.lc.baseplaymodule.helper.FragmentOrientationHelper
import com.mm.lc.baseplaymodule.helper.PlayModeManager
import com.mm.lc.baseplaymodule.ui.OnWindowRadioItemListener.WindowRadioTMode
import com.mm.lc.baseplaymodule.ui.OnWindowRadioItemListener.WindowRadioTMode.RADIO_FULL
import com.mm.lc.baseplaymodule.ui.OnWindowRadioItemListener.WindowRadioTMode.RADIO_ORIGIN
import com.mm.lc.baseplaymodule.ui.PlayMenuLayout
import com.mm.lc.baseplaymodule.utils.PipUtils
import view.factory.ViewFactory
import task.keys.TaskKeys
import screen.ScreenUtils
import ui.ViewUtils

/**
 * Subclasses supply the ratios, counts and modes. They are read at each layout pass, so their
 * values at that moment decide the sizes.
 */
abstract class LCSTDPlayFragment : LCFragment() {
    /**
     * Set only from onPictureInPictureModeChanged. In landscape it forces the play view to full
     * width and hides both landscape containers.
     */
    private var inPictureInPicture = false
    /**
     * Created and acquired in onResume, then released and cleared in onPause, so a lock exists
     * only while the fragment is resumed.
     */
    private var wakeLock: PowerManager.WakeLock? = null
    /**
     * Height-to-width factor of the play view: the code multiplies a width by it to get a height
     * and divides a height by it to get a width. For example, width 1080 with 0.5625 gives height
     * 607.
     */
    abstract fun getPlayRatio() : Double

    /**
     * A value above two sends portrait sizing of a landscape video into the branch chosen by
     * getPlayUtils().getMode().
     */
    abstract fun getPlayCount() : Int

    /**
     * Subtracted, together with the title container's height, from the screen height to get the
     * room left for the play root in portrait.
     */
    abstract fun getStatusBarHeight() : Int

    /**
     * Read only by applyWindowRadioWidth, together with getPrimaryRatio, to test whether two
     * stacked views fit the window height.
     */
    abstract fun getSecondaryRatio() : Double
    /**
     * In portrait this chooses between the width-based sizing (applyWindowRadioWidth) and the
     * constraint-based sizing (applyWindowRadioConstraints), and decides whether the play count
     * and mode are considered at all.
     */
    abstract fun isVideoLandscape() : Boolean
    /**
     * When true in portrait, the play root is sized from the window (fixed or screen minus 44dp)
     * instead of from the computed play height.
     */
    abstract fun isFullScreenMode() : Boolean
    /**
     * Created on first use through getPlayUtils or playUtils, so every caller shares the one
     * PlayModeManager.
     */
    private val playUtilsLazy = lazy {
        PlayModeManager()
    }

    /**
     * Built on first use, which onAttach triggers. Handler() with no Looper binds to the calling
     * thread's looper, so that first use must happen on a thread that has one.
     */
    private val controllerLazy = lazy {
        FragmentOrientationHelper(this, Handler())
    }

    /**
     * All eight containers are assigned in beforeViewBind. Touching any of them before that, or
     * after a null root there, throws UninitializedPropertyAccessException.
     */
    protected lateinit var titleViewGroup : ViewGroup
    protected lateinit var playViewGroup : ViewGroup
    protected lateinit var mPlayMask : ViewGroup
    protected lateinit var landSpaceBusViewGroup : PlayMenuLayout
    protected lateinit var verticalBusViewGroup : ViewGroup
    protected lateinit var landscapeViewGroup : ViewGroup
    protected lateinit var playRootView : ViewGroup
    protected lateinit var mLoadingRootView: ViewGroup
    /**
     * Copied from the play view's layout height at the end of adjustLayoutForConfiguration, so it
     * can hold MATCH_PARENT (-1) instead of a pixel count.
     */
    protected var lastPlayHeight: Int = 0
        private set

    /**
     * While true, animatePlayHeight returns at once without queuing, so a height request made
     * during an animation is dropped.
     */
    private var heightAnimating = false
    /**
     * Kept apart from heightAnimating, so a width animation and a height animation can run at the
     * same time.
     */
    private var widthAnimating = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Returns early on a null root, leaving every container unset. Otherwise each factory method
     * that returns a view has it added to its container, and a null return leaves that container
     * empty. The footer goes into the landscape menu, the secondary view into the landscape
     * container and the overlay into the vertical container.
     */
    override fun beforeViewBind(rootView: View?) {
        super.beforeViewBind(rootView)
        if (rootView == null) return
        val inflater = LayoutInflater.from(context)
        titleViewGroup = rootView.findViewById(R.id.title_container)
        playViewGroup = rootView.findViewById(R.id.play_containor)
        mPlayMask = rootView.findViewById(R.id.play_view_mask)
        landSpaceBusViewGroup = rootView.findViewById(R.id.landscape_bussness_containor)
        verticalBusViewGroup = rootView.findViewById(R.id.vertical_busniess_containor)
        landscapeViewGroup = rootView.findViewById(R.id.landscape_containor)
        playRootView = rootView.findViewById(R.id.play_root)
        mLoadingRootView = rootView.findViewById(R.id.loading_containor)
        val creator = getLayoutProvider()
        creator.createHeaderView(inflater, titleViewGroup)?.let { titleViewGroup.addView(it) }
        creator.createPrimaryView(inflater, playViewGroup)?.let { playViewGroup.addView(it) }
        creator.createFooterView(inflater, landSpaceBusViewGroup)?.let { landSpaceBusViewGroup.addView(it) }
        creator.createSecondaryView(inflater, landscapeViewGroup)?.let { landscapeViewGroup.addView(it) }
        creator.createOverlayView(inflater, verticalBusViewGroup)?.let { verticalBusViewGroup.addView(it) }
    }

    fun getLoadingRoot(): ViewGroup {
        return mLoadingRootView
    }
    

    /** LayoutParams 可为 MATCH_PARENT 或 WRAP_CONTENT。 */
    fun animatePlayHeight(
        targetHeightPx: Int,
        duration: Long,
        onAnimationStart: ((Boolean) -> Unit)?,
        onAnimationEnd: ((Boolean) -> Unit)?
    ) {
        // Does nothing while the activity is gone or finishing, or while another height animation
        // runs. Every branch gives the play view and the play root the same height.
        if (activity == null || requireActivity().isDestroyed || requireActivity().isFinishing) return
        if (heightAnimating) return
        val lp = playViewGroup.layoutParams
        val rootLp = playRootView.layoutParams

        // WRAP_CONTENT is applied at once, with no animation and no callbacks. MATCH_PARENT is
        // turned into the parent's current pixel height and animated to it. Any other value is
        // taken as pixels. For example, going from 600 to 1200 makes isExpanding true, and both
        // callbacks receive true.
        when (targetHeightPx) {
            ViewGroup.LayoutParams.WRAP_CONTENT -> {
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
                rootLp.height = ViewGroup.LayoutParams.WRAP_CONTENT
                playViewGroup.layoutParams = lp
                playRootView.layoutParams = rootLp
            }
            ViewGroup.LayoutParams.MATCH_PARENT -> {
                // Falls back to the view's own height when the parent is not a View, which makes
                // from equal to and skips the animation. The end state is a pixel height, not
                // MATCH_PARENT, so later changes to the parent's size are not followed.
                val parentHeight = (playViewGroup.parent as? View)?.height ?: playViewGroup.height
                val from = playViewGroup.height
                val to = parentHeight
                // Already at the target: the pixel height is written without animating, and
                // neither caller callback runs.
                if (from == to) {
                    lp.height = to
                    rootLp.height = to
                    playViewGroup.layoutParams = lp
                    playRootView.layoutParams = rootLp
                    return
                }
                val isExpanding = to > from
                // Set before start(), so a call made from inside the caller's onAnimationStart
                // callback is rejected.
                heightAnimating = true
                ValueAnimator.ofInt(from, to).apply {
                    this.duration = duration
                    interpolator = AccelerateDecelerateInterpolator()
                    // Each frame writes the same LayoutParams objects back to both views, and
                    // setLayoutParams requests a new layout each time.
                    addUpdateListener { animation ->
                        val h = animation.animatedValue as Int
                        lp.height = h
                        rootLp.height = h
                        playViewGroup.layoutParams = lp
                        playRootView.layoutParams = rootLp
                    }
                    addListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) {
                            onAnimationStart?.invoke(isExpanding)
                        }

                        override fun onAnimationEnd(animation: Animator) {
                            heightAnimating = false
                            onAnimationEnd?.invoke(isExpanding)
                        }

                        // On Android's Animator, cancel() calls onAnimationEnd after this method.
                        // That also clears the flag and still passes isExpanding to the caller's
                        // end callback.
                        override fun onAnimationCancel(animation: Animator) {
                            heightAnimating = false
                        }

                        override fun onAnimationRepeat(animation: Animator) {}
                    })
                }.start()
            }
            else -> {
                // Any value other than the two constants, including 0, is a target height in
                // pixels.
                val from = playViewGroup.height
                val to = targetHeightPx
                if (from == to) {
                    lp.height = targetHeightPx
                    rootLp.height = targetHeightPx
                    playViewGroup.layoutParams = lp
                    playRootView.layoutParams = rootLp
                    return
                }
                val isExpanding = to > from
                heightAnimating = true
                ValueAnimator.ofInt(from, to).apply {
                    this.duration = duration
                    interpolator = AccelerateDecelerateInterpolator()
                    addUpdateListener { animation ->
                        val h = animation.animatedValue as Int
                        lp.height = h
                        rootLp.height = h
                        playViewGroup.layoutParams = lp
                        playRootView.layoutParams = rootLp
                    }
                    addListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) {
                            onAnimationStart?.invoke(isExpanding)
                        }

                        override fun onAnimationEnd(animation: Animator) {
                            heightAnimating = false
                            onAnimationEnd?.invoke(isExpanding)
                        }

                        override fun onAnimationCancel(animation: Animator) {
                            heightAnimating = false
                        }

                        override fun onAnimationRepeat(animation: Animator) {}
                    })
                }.start()
            }
        }
    }

    /**
     * Width counterpart of animatePlayHeight, 300 ms by default. It changes only the play view,
     * never the root, and takes no caller callbacks.
     */
    fun setPlayViewWidth(
        targetWidthPx: Int,
        duration: Long = 300L
    ) {
        if (activity == null || requireActivity().isDestroyed || requireActivity().isFinishing) return
        if (widthAnimating) return
        val lp = playViewGroup.layoutParams
        val from = playViewGroup.width
        // For MATCH_PARENT the view animates to the parent's current width. At the end the layout
        // is set back to MATCH_PARENT, so it keeps following the parent. The pixel path below
        // keeps its final pixel width instead.
        if (targetWidthPx == ViewGroup.LayoutParams.MATCH_PARENT) {
            val parentWidth = (playViewGroup.parent as? View)?.width ?: playViewGroup.width
            val to = parentWidth
            // No change in size is needed, so MATCH_PARENT is written directly and no animation
            // starts.
            if (from == to) {
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT
                playViewGroup.layoutParams = lp
                return
            }
            widthAnimating = true
            ValueAnimator.ofInt(from, to).apply {
                this.duration = duration
                interpolator = AccelerateDecelerateInterpolator()
                addUpdateListener { animation ->
                    lp.width = animation.animatedValue as Int
                    playViewGroup.layoutParams = lp
                }
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                    }

                    // Also reached after a cancel, so the width ends as MATCH_PARENT either way.
                    override fun onAnimationEnd(animation: Animator) {
                        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
                        playViewGroup.layoutParams = lp
                        widthAnimating = false
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        widthAnimating = false
                    }

                    override fun onAnimationRepeat(animation: Animator) {}
                })
            }.start()
            return
        }
        // Pixel target. It goes through the same equal-size shortcut and animation, but nothing is
        // restored at the end.
        val to = targetWidthPx
        if (from == to) {
            lp.width = targetWidthPx
            playViewGroup.layoutParams = lp
            return
        }
        widthAnimating = true
        ValueAnimator.ofInt(from, to).apply {
            this.duration = duration
            interpolator = AccelerateDecelerateInterpolator()
            addUpdateListener { animation ->
                lp.width = animation.animatedValue as Int
                playViewGroup.layoutParams = lp
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    widthAnimating = false
                }

                override fun onAnimationCancel(animation: Animator) {
                    widthAnimating = false
                }

                override fun onAnimationRepeat(animation: Animator) {}
            })
        }.start()
    }

    override fun initParams(params: Bundle?) {
        super.initParams(params)
    }

    /**
     * This layout must contain every id that beforeViewBind looks up.
     */
    override fun getRootLayoutId(): Int {
        return R.layout.fragment_std_play_layout
    }

    /**
     * The stored listener is called from the slide handler in afterViewBind.
     */
    fun setMenuListener2(listener: PlayMenuLayout.MenuCloseListener) {
        this.menuListener = listener
    }

    fun setPlayRootVisible(visible: Boolean) {
        ViewUtils.setVisible(playRootView, visible)
    }

    /**
     * Passed straight to the landscape menu. The scale flag the menu later reports back decides
     * whether the slide handler derives the play height from the width.
     */
    fun setMenuScaleEnabled(scale: Boolean) {
        landSpaceBusViewGroup.setScaleEnabled(scale)
    }

    /**
     * Stays null until setMenuListener2 is called. Until then a qualifying slide reports to no
     * one.
     */
    private var menuListener: PlayMenuLayout.MenuCloseListener? = null

    /**
     * Applies the current configuration once, because onConfigurationChanged does not run for the
     * starting state, and then listens to slides of the landscape menu.
     */
    override fun afterViewBind(rootView: View, savedInstanceState: Bundle?) {
        super.afterViewBind(rootView, savedInstanceState)
        val configuration = requireContext().resources.configuration
        onConfigurationChanged(configuration)
        setSlideListener(object : PlayMenuLayout.SlideListener {
            override fun onSlideChanged(rightMargin: Int, scale: Boolean) {
                // Posted to the view's message queue, so the widths are read after the current
                // call has returned.
                playViewGroup.post {
                    val layoutParams = playViewGroup.layoutParams
                    TaskKeys.mediaKey.log("onSlideChanged landSpaceBusViewGroup.width:${landSpaceBusViewGroup.width} rightMargin:$rightMargin")
                    // The play view takes the room left after the menu's width plus right margin,
                    // capped at heightPixels / ratio. Example: screen 2400 x 1080, ratio 0.5625,
                    // menu 600, margin 0. The cap is 1920 and the room is 1800, so the width is
                    // 1800. With scale the height is 1012; without it the height is 1080.
                    val playLayoutWidth = landSpaceBusViewGroup.width + rightMargin
                    var playWidth = resources.displayMetrics.heightPixels / getPlayRatio()
                    if (playWidth > resources.displayMetrics.widthPixels - playLayoutWidth) {
                        playWidth = (resources.displayMetrics.widthPixels - playLayoutWidth).toDouble()
                    }
                    val playHeight = if (scale) {
                        val innerPlayHeight = getPlayRatio() * playWidth
                        if (innerPlayHeight > resources.displayMetrics.heightPixels) resources.displayMetrics.heightPixels.toDouble() else innerPlayHeight
                    } else {
                        resources.displayMetrics.heightPixels.toDouble()
                    }

                    TaskKeys.mediaKey.log("onSlideChanged playWidth:$playWidth playHeight:$playHeight rightMargin:$playLayoutWidth")
                    layoutParams.width = playWidth.toInt()
                    layoutParams.height = playHeight.toInt()
                    playViewGroup.layoutParams = layoutParams
                    // A negative sum of menu width and margin is the only case that reports a
                    // close to menuListener.
                    if (playLayoutWidth < 0) {
                        menuListener?.onMenuClose()
                    }
                }

            }
        })
    }

    fun setSlideListener(listener: PlayMenuLayout.SlideListener) {
        landSpaceBusViewGroup.setMenuListener(listener)
    }

    /**
     * 播放区域和容器宽度
     */
    fun applyWindowRadioConstraints(mode: WindowRadioTMode) {
        // The cast is unchecked, so it throws ClassCastException unless the play view's layout
        // params are ConstraintLayout params.
        val playLayoutParams = playViewGroup.layoutParams
        val cParams = playLayoutParams as ConstraintLayout.LayoutParams
        if (mode == RADIO_ORIGIN) {
            val windowWidth = requireContext().resources.displayMetrics.widthPixels
            val windowHeight = requireContext().resources.displayMetrics.heightPixels - ScreenUtils.dp2px(44f)
            // RADIO_ORIGIN fits the view inside the window minus 44dp. Example: a 1080 x 2400
            // window with 44dp = 132px leaves 2268. 1080 * 1.7777778 = 1920 fits, so the else
            // branch gives 1080 x 1920, pinned to the parent's top and bottom.
            if (windowWidth * 1.7777778f > windowHeight) {
                cParams.height = windowHeight
                cParams.width = (0.5625f * windowHeight).toInt()
            } else {
                cParams.height = (windowWidth * 1.7777778f).toInt()
                cParams.width = windowWidth
                cParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                cParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            }

        } else if (mode == RADIO_FULL) {
            // RADIO_FULL fills the parent. Any other mode leaves the params as they were, but they
            // are still written back below.
            cParams.height = ConstraintLayout.LayoutParams.MATCH_PARENT
            cParams.width = ConstraintLayout.LayoutParams.MATCH_PARENT
        }
        playViewGroup.layoutParams = cParams
    }

    fun applyWindowRadioWidth(mode: WindowRadioTMode) {
        val playLayoutParams = playViewGroup.layoutParams
        if (mode == RADIO_ORIGIN) {
            val windowWidth = requireContext().resources.displayMetrics.widthPixels
            val windowHeight = requireContext().resources.displayMetrics.heightPixels
            // Tests whether the primary and secondary views, stacked at full window width, plus
            // PipUtils.cornerRadius exceed the window height. If they do, the width becomes
            // (height - corner) / (primary + secondary). Example: ratios 0.5625 each, corner 20,
            // height 1000: 1235 > 1000, so the width is 980 / 1.125 = 871. If they fit, the width
            // is the window width.
            val fullHeightValue: Number = if (windowWidth.toDouble() * getPrimaryRatio() + windowWidth.toDouble() * getSecondaryRatio() + PipUtils.cornerRadius > windowHeight) {
                (windowHeight - PipUtils.cornerRadius).toDouble() * getPrimaryRatio() / (getPrimaryRatio() + getSecondaryRatio()) / getPrimaryRatio()
            } else {
                windowWidth
            }

            playLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            playLayoutParams.width = fullHeightValue.toInt()
        } else if (mode == RADIO_FULL) {
            playLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            playLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        }
        playViewGroup.layoutParams = playLayoutParams
    }

    fun applyWindowRadioWidthPortrait(mode: WindowRadioTMode) {
        val playLayoutParams = playViewGroup.layoutParams
        if (mode == RADIO_ORIGIN) {
            val windowHeight = requireContext().resources.displayMetrics.heightPixels
            // Width is the screen height divided by the ratio. For example, 2400 / 0.5625 = 4266,
            // which can exceed the screen width.
            val fullHeightValue: Number = (windowHeight) / getPlayRatio()

            playLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            playLayoutParams.width = fullHeightValue.toInt()
        } else if (mode == RADIO_FULL) {
            playLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            playLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        }
        playViewGroup.layoutParams = playLayoutParams
    }

    /**
     * 设置 verticalBus 对齐顶部
     * @param attatchTopToParent 是否吸附到屏幕顶部 如果为 false 吸附到 play_root 底部
     */
    fun alignVerticalBusTop(attatchTopToParent: Boolean) {
        // The opposite top constraint is cleared first, so only one top anchor is active. Params
        // of any other layout type are left unchanged.
        val vParams = verticalBusViewGroup.layoutParams
        if (vParams is ConstraintLayout.LayoutParams) {
            if (attatchTopToParent) {
                vParams.topToBottom = ConstraintLayout.LayoutParams.UNSET
                vParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            } else {
                vParams.topToTop = ConstraintLayout.LayoutParams.UNSET
                vParams.topToBottom = R.id.play_root
            }
            verticalBusViewGroup.layoutParams = vParams
        }
    }

    /**
     * Runs the full layout pass again for each configuration the fragment receives.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        TaskKeys.mediaKey.log("onConfigurationChanged :${newConfig.orientation}  isInPictureInPictureMode:$inPictureInPicture")
        adjustLayoutForConfiguration(newConfig)
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // An exception from release() is printed, not rethrown, so onDestroy still completes.
            landSpaceBusViewGroup.release()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode)
        // Only stores the flag. The layout is not redone here; the next
        // adjustLayoutForConfiguration reads it.
        inPictureInPicture = isInPictureInPictureMode
    }

    /**
     * Does nothing while the activity is gone or finishing. The params below are the views' own
     * objects, edited in place and written back at the end. applyWindowRadioWidth and
     * applyWindowRadioConstraints, called midway, write the same play-view object themselves.
     */
    fun adjustLayoutForConfiguration(newConfig: Configuration) {
        if (activity == null || requireActivity().isDestroyed || requireActivity().isFinishing) {
            return
        }
        val param = playViewGroup.layoutParams
        val rootParam = playRootView.layoutParams
        val titleParam = titleViewGroup.layoutParams

        if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            playRootView.setBackgroundColor(AppContextHolder.getColor(R.color.c72))
            landSpaceBusViewGroup.hideMenu()
            ScreenUtils.exitFullScreen(activity)
            ViewUtils.show(titleViewGroup)
            ViewUtils.show(verticalBusViewGroup)
            ViewUtils.hide(landSpaceBusViewGroup)
            ViewUtils.hide(landscapeViewGroup)
            // Screen height minus status bar and title. In portrait it is used only by the
            // three-view stacked mode.
            val rootHeight = requireContext().resources.displayMetrics.heightPixels - getStatusBarHeight() - titleViewGroup.height
            if(isFullScreenMode()) {
                // With the play mode enabled, the play view and root get a fixed height of 0.5625
                // times the screen width. For example, width 1080 gives 607.
                if (getPlayUtils().isEnabled()) {
                    val windowMatch = requireContext().resources.displayMetrics.widthPixels
                    val h = (windowMatch * 0.5625).toInt()
                    param.height = h
                    param.width = ViewGroup.LayoutParams.MATCH_PARENT
                    rootParam.height = h
                    rootParam.width = ViewGroup.LayoutParams.MATCH_PARENT
                } else {
                    if (isVideoLandscape()) {
                        applyWindowRadioWidth(getWindowRadioMode())
                    } else {
                        applyWindowRadioConstraints(getWindowRadioMode())
                    }

                    // The root takes the screen height minus 44dp, while the play view keeps
                    // whatever size the helper above set.
                    rootParam.height = requireContext().resources.displayMetrics.heightPixels - ScreenUtils.dp2px(44f)
                    rootParam.width = ViewGroup.LayoutParams.MATCH_PARENT
                }
            } else {
                val playViewHeight: Int
                var bottomOffset = 0

                if (isVideoLandscape()) {
                    if (getPlayCount() > 2) {
                        // Example for mode 0: width 1080, ratio 0.5625, corner 20. Three views
                        // stack to 1822.5 + 40 = 1862. With 2170 available, the bottom offset is
                        // 308.
                        when (getPlayUtils().getMode()) {
                            0 -> {
                                // 三个画面纵向排列，放不下时占满可用高度，否则剩余高度作为底部边距
                                val availableHeight = requireContext().resources.displayMetrics.heightPixels - getStatusBarHeight() - titleViewGroup.height
                                val stackedHeight = (requireContext().resources.displayMetrics.widthPixels * getPlayRatio() * 3 + PipUtils.cornerRadius * 2).toInt()
                                if (stackedHeight > availableHeight) {
                                    playViewHeight = availableHeight
                                } else {
                                    bottomOffset = availableHeight - stackedHeight
                                    playViewHeight = stackedHeight
                                }
                            }
                            // With MATCH_PARENT the root below also gets MATCH_PARENT, since it
                            // copies playViewHeight.
                            1 -> {
                                playViewHeight = ViewGroup.LayoutParams.MATCH_PARENT
                            }
                            2 -> {
                                // One view at half the screen width plus one at full width, plus
                                // one corner. With width 1080 this gives 303.75 + 607.5 + 20 =
                                // 931. The halving is integer division, so an odd width loses a
                                // pixel.
                                playViewHeight = (requireContext().resources.displayMetrics.widthPixels / 2 * getPlayRatio() + requireContext().resources.displayMetrics.widthPixels * getPlayRatio() + PipUtils.cornerRadius).toInt()
                            }
                            else -> {
                                playViewHeight = (requireContext().resources.displayMetrics.widthPixels * getPlayRatio()).toInt()
                            }
                        }
                    } else if (getPlayUtils().isEnabled()) {
                        // Single view height, e.g. 607 for width 1080.
                        playViewHeight = (requireContext().resources.displayMetrics.widthPixels * getPlayRatio()).toInt()
                    } else {
                        // Two full-width views plus one corner. With width 1080 this gives 1215 +
                        // 20 = 1235.
                        playViewHeight = (requireContext().resources.displayMetrics.widthPixels * getPlayRatio() * 2 + PipUtils.cornerRadius).toInt()
                    }

                } else {
                    // 肖像视频同竖屏
                    playViewHeight = (requireContext().resources.displayMetrics.widthPixels * getPlayRatio()).toInt()
                }

                param.height = playViewHeight
                param.width = ViewGroup.LayoutParams.MATCH_PARENT

                // Only stacked mode 0 gives the root the full available height and turns the spare
                // space into a bottom margin on the play view. Every other case clears the margins
                // and makes the root exactly as tall as the play view.
                if (isVideoLandscape() && getPlayCount() > 2 && getPlayUtils().getMode() == 0) {
                    rootParam.height = rootHeight
                    ViewUtils.setMargins(playViewGroup, 0, 0, 0, bottomOffset)
                } else {
                    ViewUtils.setMargins(playViewGroup, 0, 0, 0, 0)
                    rootParam.height = playViewHeight
                }
                rootParam.width = ViewGroup.LayoutParams.MATCH_PARENT
            }
        } else {
            // Landscape: the play view is full height, and its width is MATCH_PARENT in RADIO_FULL
            // or in picture-in-picture. Otherwise the width is height / ratio. For example, 1080 /
            // 0.5625 = 1920.
            playRootView.setBackgroundColor(AppContextHolder.getColor(R.color.c76))
            ScreenUtils.enterFullScreen(activity)
            param.height = ViewGroup.LayoutParams.MATCH_PARENT
            param.width = if(getWindowRadioMode() == RADIO_FULL || inPictureInPicture) {
                ViewGroup.LayoutParams.MATCH_PARENT
            } else {
                (requireContext().resources.displayMetrics.heightPixels / getPlayRatio()).toInt()
            }
            rootParam.height = ViewGroup.LayoutParams.MATCH_PARENT
            rootParam.width = ViewGroup.LayoutParams.MATCH_PARENT


            ViewUtils.setMargins(playViewGroup, 0, 0, 0, 0)
            ViewUtils.hide(titleViewGroup)
            ViewUtils.hide(verticalBusViewGroup)
            // Both landscape containers are hidden while in picture-in-picture and shown
            // otherwise.
            ViewUtils.setVisible(landSpaceBusViewGroup, !inPictureInPicture)
            ViewUtils.setVisible(landscapeViewGroup, !inPictureInPicture)

        }
        playViewGroup.layoutParams = param
        playRootView.layoutParams = rootParam
        // Read after writing, so it keeps MATCH_PARENT (-1) when that was set.
        lastPlayHeight = playViewGroup.layoutParams.height
    }

    /**
     * Called once per view bind to fill the five containers.
     */
    public abstract fun getLayoutProvider(): ViewFactory

    /**
     * Read on every portrait full-screen pass and on every landscape pass.
     */
    public abstract fun getWindowRadioMode(): WindowRadioTMode

    /**
     * 获取系统当前方向旋转控制器
     */
    fun getController(): FragmentOrientationHelper {
        // The first call creates the helper. Every later call returns the same instance.
        return controllerLazy.value
    }

    /** The page's orientation controller, as the message and record pages read it. */
    @get:JvmName("orientationController")
    val controller: FragmentOrientationHelper
        get() = getController()

    /**
     * Read only by applyWindowRadioWidth.
     */
    public abstract fun getPrimaryRatio(): Double

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Runs on each attach, which also creates the orientation helper if it does not exist yet.
        getController().updateSystemRotation()
    }

    /**
     * Shared by the portrait sizing and by the other getters that return the play mode manager.
     */
    fun getPlayUtils(): PlayModeManager {
        return playUtilsLazy.value
    }

    /** getPlayUtils(), as the record page reads it. */
    @get:JvmName("playUtils")
    val playUtils: PlayModeManager
        get() = playUtilsLazy.value

    /**
     * Each resume registers the rotation observer and acquires a new screen-bright wake lock with
     * no timeout. ON_AFTER_RELEASE keeps the screen on a little longer once the lock is released.
     */
    @SuppressLint("InvalidWakeLockTag")
    override fun onResume() {
        super.onResume()
        getController().registerRotationObserver()

        // Without an activity, powerManager is null and no lock is taken.
        val powerManager = activity?.getSystemService(Context.POWER_SERVICE) as? PowerManager
        wakeLock = powerManager?.newWakeLock(
            PowerManager.SCREEN_BRIGHT_WAKE_LOCK or
                    PowerManager.ON_AFTER_RELEASE,
            "LCSTDPlayFragment"
        )
        wakeLock?.acquire()
    }

    override fun onPause() {
        super.onPause()
        getController().unregisterRotationObserver()
        // Clearing the field after release lets the next resume create a fresh lock and keeps a
        // second release from being made on this one.
        wakeLock?.release()
        wakeLock = null
    }

    override fun onBackPressed(): Boolean {
        // In landscape, back is consumed: the user lock is cleared and portrait is requested. In
        // portrait the base class decides.
        return if(getController().isLandscape()) {
            getController().setUserLocked(false)
            getController().requestPortrait()
            true
        } else {
            super.onBackPressed()
        }
    }

    // record page bus
    /** The page's play modes, as the record bus asks whether the window is enlarged (isActive). */
    fun getPlayState(): PlayModeManager = getPlayUtils()

    /** The play window, as the record bus asks whether it fills the screen (the page in landscape). */
    val playWindow: LCSTDPlayFragment
        get() = this

    /**
     * Java sees this getter as isPlayWindowFullScreen(). It reports the controller's landscape
     * state, not isFullScreenMode().
     */
    val isFullScreen: Boolean
        @JvmName("isPlayWindowFullScreen") get() = getController().isLandscape()

    // live lock fragment
    /** The page's parts under the names the lock live page gives them. */
    fun orientationHelper(): FragmentOrientationHelper = getController()

    /**
     * Returns the play root itself, not a copy.
     */
    fun rootContainer(): ViewGroup = playRootView

    /**
     * Open, so a subclass can return another view. By default it is the play root.
     */
    open fun playContainer(): View = playRootView

    /**
     * Returns the view that every sizing method in this class resizes.
     */
    fun playWindowLayout(): ViewGroup = playViewGroup

    fun titleContainer(): ViewGroup = titleViewGroup

    fun toolsContainer(): ViewGroup = verticalBusViewGroup

    /**
     * The landscape menu, whose slide listener this class installs in afterViewBind.
     */
    fun landscapeToolsView(): PlayMenuLayout = landSpaceBusViewGroup

    fun landscapeTitleView(): ViewGroup = landscapeViewGroup

    /**
     * Forwards to applyWindowRadioConstraints, which requires ConstraintLayout params.
     */
    fun applyWindowRatio(mode: WindowRadioTMode) = applyWindowRadioConstraints(mode)

    /**
     * Forwards to applyWindowRadioWidth.
     */
    fun applyMultiLensRatio(mode: WindowRadioTMode) = applyWindowRadioWidth(mode)

    companion object
}
