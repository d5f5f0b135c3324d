/*
 * Coordinates the record playback screen's four view holders and an auto-hide timer for the
 * landscape side panel. Each create*View method builds a holder, stores it in a field and returns
 * its root view. Every other method reaches the holders through safe calls, so it does nothing for
 * a holder whose create method hasn't run yet. applyConfiguration switches full screen and toggles
 * the title, mode and face controls by orientation, then applyScreenMode fixes the play area's
 * constraints and size. Clicks go to the fragment first; then the back and orientation buttons are
 * handled here.
 */
package com.mm.lc.media.recordplay.plugin

import ktx.hide
import viewext.measureHeightEx
import app.ext.setViewHeight as setHeight
import utils.setVisible
import app.ext.setViewWidth as setWidth
import ktx.show
import utils.ActivityStack
import base.BaseDialogView
import base.BasePlugin
import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import app.base.plugin.BaseFragmentPlugin
import com.mm.lc.baseplaymodule.base_presenter.BasePresenter
import com.mm.lc.baseplaymodule.base_presenter.PlayView
import com.mm.lc.baseplaymodule.helper.DelayedAction
import com.mm.lc.baseplaymodule.helper.FragmentOrientationHelper
import com.mm.lc.media.recordplay.R
import com.mm.lc.media.recordplay.RecordLogger
import recordplay.viewholder.RecordOperaViewHolder
import recordplay.viewholder.RecordPlayLandViewHolder
import recordplay.viewholder.RecordPlayViewHolder
import recordplay.viewholder.RecordProgressViewHolder
import screen.ScreenUtils

class PlaybackViewController(
    private val fragment: BaseFragmentPlugin<*, *>,
    private val flipScreenHelper: FragmentOrientationHelper,
    timerTaskListener: (Boolean) -> Unit = {},
) :
    BasePlugin<PlayView, BasePresenter<PlayView>>(fragment.fragment.requireActivity()),
    View.OnClickListener {
    // Height-to-width ratio of the video, 9/16 by default. adjustHeightToRatio divides a measured
    // height by it to get a width, e.g. 540 / 0.5625 = 960.
    var playViewRatio = 9.0 / 16

    var supportFishEye: Boolean = false
    var supportFace: Boolean = false
    // Each holder field is assigned only by its matching create method and stays null until then.
    var mainPanel: RecordOperaViewHolder? = null
        private set
    var landscapePanel: RecordProgressViewHolder? = null
        private set
    var controlPanel: RecordPlayViewHolder? = null
        private set
    var sidePanel: RecordPlayLandViewHolder? = null
        private set

    // The timer uses the dialog's default hide delay. onShow reveals the side panel only in
    // landscape, and onTimeout hides it. Both report the new visible state to timerTaskListener.
    val countdownTimer = DelayedAction(BaseDialogView.defaultHideDelay(),
        object : DelayedAction.DelayedCallback {
            override fun onTimeout() {
                sidePanel?.setRootVisible(false)
                timerTaskListener(false)
            }

            override fun onShow() {
                if (flipScreenHelper.isLandscape()) {
                    sidePanel?.setRootVisible(true)
                }
                timerTaskListener(true)
            }
        }, 0L)

    // Works as a toggle. A visible side panel is hidden at once without touching the timer;
    // otherwise the timer is reset and started again.
    fun resetPlayState() {
        if (sidePanel?.isRootVisible == true) {
            // 横屏按钮面板已经显示时隐藏
            sidePanel?.setRootVisible(false)
        } else {
            // 显示横屏按钮面板
            countdownTimer.reset()
            countdownTimer.start()
        }
    }

    // 拖动进度中：播放时间不再更新进度
    private var scrubbingState = false

    fun scrubbing(isScrubbing: Boolean) {
        scrubbingState = isScrubbing
    }

    fun isScrubbing(): Boolean = scrubbingState

    /** 回放页的各面板：竖屏的标题与播放区、竖屏进度条、横屏面板、操作按钮，以及横屏面板的自动隐藏。 */
    fun getOperaController(): RecordPlayViewHolder? = controlPanel

    fun getProgressOperator(): RecordProgressViewHolder? = landscapePanel

    fun getPlayLandController(): RecordPlayLandViewHolder? = sidePanel

    fun getPlaySpeedChecker(): RecordOperaViewHolder? = mainPanel

    fun getControlAutoHide(): DelayedAction = countdownTimer

    fun dismissMainPanel() {
        mainPanel?.distributeButtons()
    }


    // Stores the holder as landscapePanel, which setFeatureSupport and updateProgress use
    // afterwards.
    fun createFullScreenView(inflater: LayoutInflater, container: ViewGroup?): View {
        val holder = RecordProgressViewHolder(this, inflater, container)
        landscapePanel = holder
        return holder.view
    }

    // Chooses the play area's constraints and size from a numeric screen mode. In landscape only
    // mode 3 is special, and every other value fills the parent. In portrait, modes 4 and 1 hang
    // below the title with height 0, modes 2 and 3 pin to the parent's top and bottom with a
    // computed height, and any other value gets a 16:9 height.
    fun applyScreenMode(screenMode: Int) {
        if (flipScreenHelper.isLandscape()) {
            //横屏
            when (screenMode) {
                3 -> {
                    controlPanel?.getPlayViewGroupView()?.run {
                        // Width is the larger of the real and the reported screen width. For
                        // example, 2400 and 2260 give 2400.
                        val maxWidth = ScreenUtils.getRealScreenWidth(ActivityStack.currentActivity())
                            .coerceAtLeast(ScreenUtils.getScreenWidth())
                        val videoWidth = maxWidth
                        val layoutParams = layoutParams
                        if (layoutParams is ConstraintLayout.LayoutParams) {
                            layoutParams.apply {
                                // All four sides are tied to the parent, so the widened view is
                                // placed between the parent's edges.
                                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                                topToBottom = ConstraintLayout.LayoutParams.UNSET
                                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                            }
                            // Reassigning the edited params makes the view apply the new
                            // constraints.
                            this.layoutParams = layoutParams
                        }
                        setWidth(videoWidth.toInt())

                    }
                }
                else -> {
                    controlPanel?.getPlayViewGroupView()?.run {
                        // Width and height are changed in place on the current params. Constraints
                        // set by an earlier mode are left as they were.
                        layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
                    }
                    controlPanel?.getPlayViewGroupView()?.run {
                        layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
                    }
                }
            }
        } else {
            //竖屏
            controlPanel?.getPlayViewGroupView()?.run {
                // Read once and shared by every portrait mode, including the posted width
                // adjustment in mode 4.
                val screenWidth = ScreenUtils.getScreenWidth()
                when (screenMode) {
                    // Top sits below the title and bottom at the parent, with height 0. After
                    // layout, the posted call may narrow the width to match the ratio.
                    4 -> {
                        val layoutParams = layoutParams
                        if (layoutParams is ConstraintLayout.LayoutParams) {
                            layoutParams.apply {
                                topToTop = ConstraintLayout.LayoutParams.UNSET
                                topToBottom = R.id.record_play_title
                                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                            }
                            this.layoutParams = layoutParams
                        }
                        setHeight(0)
                        // 布局完成后按测得的高度和比例调整宽度
                        post {
                            adjustHeightToRatio(this, this@PlaybackViewController, screenWidth)
                        }
                    }
                    2 -> {
                        // Two 16:9 rows plus 50, e.g. width 1080 gives 1080 * 0.5625 * 2 + 50 =
                        // 1265.
                        val height = (screenWidth * (9.0 / 16) * 2 + 50).toInt()
                        val layoutParams = layoutParams
                        if (layoutParams is ConstraintLayout.LayoutParams) {
                            layoutParams.apply {
                                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                                topToBottom = ConstraintLayout.LayoutParams.UNSET
                                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                                // Start and end are cleared, so no horizontal constraint from an
                                // earlier mode stays in effect.
                                startToStart = ConstraintLayout.LayoutParams.UNSET
                                endToEnd = ConstraintLayout.LayoutParams.UNSET
                            }
                            this.layoutParams = layoutParams
                        }
                        setHeight(height)
                    }
                    3 -> {
                        val layoutParams = layoutParams
                        if (layoutParams is ConstraintLayout.LayoutParams) {
                            layoutParams.apply {
                                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                                topToBottom = ConstraintLayout.LayoutParams.UNSET
                                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                                startToStart = ConstraintLayout.LayoutParams.UNSET
                                endToEnd = ConstraintLayout.LayoutParams.UNSET
                            }
                            this.layoutParams = layoutParams
                        }
                        // Square play area: the height equals the screen width, e.g. 1080 for a
                        // 1080 wide screen.
                        setHeight(screenWidth)

                    }
                    // Anchored below the title like mode 4, but with no horizontal constraints and
                    // no posted width adjustment.
                    1 -> {
                        val layoutParams = layoutParams
                        if (layoutParams is ConstraintLayout.LayoutParams) {
                            layoutParams.apply {
                                topToTop = ConstraintLayout.LayoutParams.UNSET
                                topToBottom = R.id.record_play_title
                                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                                startToStart = ConstraintLayout.LayoutParams.UNSET
                                endToEnd = ConstraintLayout.LayoutParams.UNSET
                            }
                            this.layoutParams = layoutParams
                        }
                        setHeight(0)
                    }
                    else -> {
                        // Default 16:9 height. Width 1080 gives 607.5, which toInt truncates to
                        // 607.
                        val height = (screenWidth * (9.0 / 16)).toInt()
                        val layoutParams = layoutParams
                        if (layoutParams is ConstraintLayout.LayoutParams) {
                            layoutParams.apply {
                                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                                topToBottom = ConstraintLayout.LayoutParams.UNSET
                                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                                startToStart = ConstraintLayout.LayoutParams.UNSET
                                endToEnd = ConstraintLayout.LayoutParams.UNSET
                            }
                            this.layoutParams = layoutParams
                        }
                        setHeight(height)
                    }
                }
            }
        }
    }


    // Stores the holder as controlPanel. The layout, visibility and share methods act on it only
    // after this call.
    fun createControlView(inflater: LayoutInflater, container: ViewGroup?): View {
        val holder = RecordPlayViewHolder(this, inflater, container)
        controlPanel = holder
        return holder.rootView
    }


    // Stores the holder as mainPanel, which setFeatureSupport and dismissMainPanel use.
    fun createMainView(inflater: LayoutInflater, container: ViewGroup?): View {
        val holder = RecordOperaViewHolder(this, inflater, container)
        mainPanel = holder
        return holder.view
    }

    // Stores the holder as sidePanel, which the countdown timer callbacks, resetPlayState and
    // updateProgress act on.
    fun createSidePanelView(inflater: LayoutInflater, container: ViewGroup?): View {
        val holder = RecordPlayLandViewHolder(this, inflater, container)
        sidePanel = holder
        return holder.rootView
    }


    // Applies the flags only to holders that already exist, so call it after the create methods.
    // The side panel's play-land button is shown whatever supportLand is.
    fun setFeatureSupport(
            supportLand: Boolean,
            clipVideoSupport: Boolean,
            deleteRecordSupport: Boolean,
            collectRecordSupport: Boolean,
            speedPlaySupport: Boolean,
            recordSupport: Boolean,
            snapshotSupport: Boolean,
            renameSupport: Boolean,
            downloadSupport: Boolean,
            soundSupport: Boolean,
            shareSupport: Boolean,
    ) {
        mainPanel?.setCutVisible(clipVideoSupport)
        mainPanel?.setDownloadVisible(downloadSupport)
        mainPanel?.setCollectVisible(collectRecordSupport)
        mainPanel?.setSpeedVisible(speedPlaySupport)
        mainPanel?.setRecordVisible(recordSupport)
        mainPanel?.setPicVisible(snapshotSupport)
        mainPanel?.setRenameVisible(renameSupport)
        mainPanel?.setDeleteVisible(deleteRecordSupport)
        landscapePanel?.setLandVisible(supportLand)
        landscapePanel?.setSoundVisible(soundSupport)
        sidePanel?.setPlayLandVisible(true)
        sidePanel?.setSoundVisible(soundSupport)
        sidePanel?.setRecordVisible(recordSupport)
        sidePanel?.setPicVisible(snapshotSupport)
        sidePanel?.setSpeedVisible(speedPlaySupport)
        controlPanel?.setShareVisible(shareSupport)
    }

    // Only hides the panel; the countdown timer is not reset or cancelled here.
    fun pauseSidePanel() {
        sidePanel?.setRootVisible(false)
    }

    // Orientation is taken from flipScreenHelper, not from newConfig. Landscape enters full
    // screen, starts the timer and moves the mode icon to the side panel. Portrait restores the
    // title and mode icon, and shows the face list when supportFace is true.
    fun applyConfiguration(
        newConfig: Configuration,
        screenMode: Int,
        supportSwitchFishEyeMode: Boolean = false,
        supportFace: Boolean = false,
    ) {
        if (flipScreenHelper.isLandscape()) {
            ScreenUtils.enterFullScreen(fragment.fragment.activity)
            countdownTimer.start()
            controlPanel?.recordPlayTitle?.hide()
            controlPanel?.modeIv?.hide()
            sidePanel?.modeLandIv?.setVisible(supportSwitchFishEyeMode)
            controlPanel?.setFaceListVisible(false)
        } else {
            ScreenUtils.exitFullScreen(fragment.fragment.activity)
            controlPanel?.recordPlayTitle?.show()
            controlPanel?.modeIv?.setVisible(supportSwitchFishEyeMode)
            sidePanel?.modeLandIv?.hide()
            controlPanel?.setFaceListVisible(supportFace)
        }
        // Runs on every configuration change, after the visibility changes, so the play area is
        // resized for the new orientation.
        applyScreenMode(screenMode)
    }

    // Sends the same time to both landscape holders; isScrubbing is not checked here.
    fun updateProgress(playTime: Long) {
        sidePanel?.setCurrentTime(playTime)
        landscapePanel?.setCurrentTime(playTime)
    }

    override fun onClick(view: View?) {
        // The fragment sees every click, including back and land, before the two ids below are
        // handled.
        fragment.onClick(view)
        when (view?.id) {
            R.id.iv_back -> {
                // 返回到Activity的onBackPressed
                (fragment.fragment.activity)?.onBackPressed()
            }
            // Requests the opposite of the current orientation.
            R.id.iv_land -> {
                if (flipScreenHelper.isLandscape()) {
                    flipScreenHelper.requestPortrait()
                } else {
                    flipScreenHelper.requestLandscape()
                }
            }

        }
    }

    fun onDestroy() {
        // Cancels the timer, so no pending show or hide is left behind on destroy.
        countdownTimer.cancel()
    }


    companion object {
        /**
         * Computes the width that matches the measured height at playViewRatio. The view is
         * narrowed to that width only when it is positive and less than the screen width. Example:
         * height 540 at 0.5625 gives 960, which is applied on a 1080 screen. Height 700 gives
         * about 1244, so the width is left unchanged.
         */
        private fun adjustHeightToRatio(
            playViewGroup: ViewGroup,
            controller: PlaybackViewController,
            screenWidth: Int,
        ) {
            val measureHeight = playViewGroup.measureHeightEx()
            val heightFilledWidth = measureHeight / controller.playViewRatio
            RecordLogger.instance.log("screenWidth=$screenWidth   measureHeightEx=${playViewGroup.measureHeightEx()}   playViewRatio${controller.playViewRatio}   heightFilledWidth=$heightFilledWidth")
            if (heightFilledWidth > 0 && heightFilledWidth < screenWidth) {
                playViewGroup.setWidth(heightFilledWidth.toInt())
            }
        }


    }
}
