/*
 * Runs a full-screen, landscape editor where the user draws up to three trip lines over a live
 * camera picture, names each one, picks a crossing direction and saves them through the service
 * from ErrorHelperHolder. initData resolves the channel and live source, and initView wires the
 * widgets and the player. onResume starts playback, and until a load succeeds each playback
 * restart also fetches the stored lines, whose callback rebuilds IotCrossLineView overlays. Clicks
 * go through onClick into applyOpsStatus, which switches between add, edit, delete, clear and load
 * modes kept in curKeyOpsStatus, or into applyOpsGuide, which chains one-time tutorial overlays
 * whose read flags live in PreferenceStore. crossLineViewList, curFocusLineIndex and unsaved are
 * the shared state, and each view's lineIndex is kept equal to its list position so the focused
 * index can pick its view.
 */
package com.mm.lc.mediasettingsmodule.p_crossLine

import liveobserver.LiveObserverBuilder
import liveobserver.loadLiveObserverAction
import dialog.showMiddleCommonDialog
import ui.ViewUtils
import appcontext.AppContextHolder
import logging.AppLog
import app.channel.cache.ChannelCache
import app.media.DeviceChannel
import live.LivePlugin
import app.http.FailureInterceptor
import app.multicast.window.MultiCastWindowCallback
import util.AuthUtils
import adapter.AdapterListener
import adapter.BasePlayerAdapter
import screen.ScreenUtils
import utils.ActivityStack
import storage.PreferenceStore
import app.device4.PasswordManager
import com.mm.lc.mediasettingsmodule.source.LCMediaSettingLivePlugin
import talranor.TalraNorModel
import com.lc.base.view.dialog.entity.CommonDialogBtnInfo
import com.lc.device.helper.BasicDeviceHelper
import com.lc.device.manager.BasicInfoCacheManager
import com.lc.media.components.live.source.LCLiveSource
import com.lc.stl.http.HttpResponse
import com.mm.lc.baseplaymodule.base.BasePlayFragment
import com.mm.lc.baseplaymodule.cache.entity.RulesConfig
import com.mm.lc.baseplaymodule.dialog.VideoEncryptInputDialog
import com.mm.lc.baseplaymodule.helper.PlayErrorHelper
import com.mm.lc.baseplaymodule.utils.MediaPlayFuncSupportUtils
import com.mm.lc.baseplaymodule.utils.PlaySourceFactory
import com.mm.lc.baseplaymodule.utils.BehaviorUtils
import com.mm.lc.mediasettingsmodule.R
import com.mm.lc.mediasettingsmodule.entity.IOTDevCrossLineResponse
import com.mm.lc.mediasettingsmodule.helper.EmojiInputFilter
import com.mm.lc.mediasettingsmodule.helper.ErrorHelperHolder
import com.mm.lc.mediasettingsmodule.helper.MaxLengthInputFilter
import com.mm.android.usermodule.widget.CommStyleTextView
import com.mm.lc.mediasettingsmodule.views.crossLine.IotCrossLineView
import com.mm.lc.mediasettingsmodule.views.crossLine.IotCrossLineView.CrossType
import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.PointF
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Job
import org.json.JSONArray
import java.util.concurrent.TimeUnit

/**
 * 绊线-编辑框
 */
class LCIoTCrossLineEditorFragment :
    BasePlayFragment<Any?, TalraNorModel?>(),
    VideoEncryptInputDialog.PasswordInputListener {
    /**
     * Main-thread handler for the 200 ms delayed steps of entering and leaving edit mode, so that
     * work runs on the UI thread after the layout changes made just before it.
     */
    private val handler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * Player built on first access by createLineAdapter. That first access also creates coverView
     * and liveObserverAction, so it must happen once the fragment has a context; initView is the
     * first place that touches it.
     */
    private val videoPlayer: LivePlugin by lazy {
        createLineAdapter()
    }

    /**
     * 最大绊线个数
     */
    private      val MAX_LINE_COUNT = 3

    /**
     * Side panel holding the name field and the three direction options. It is visible only in
     * EditCrossLine mode, and arrangeEditLayout reads its measured width to decide how much screen
     * the video keeps.
     */
    private lateinit var lineEditLayout: ViewGroup

    /**
     * 功能区域
     */
    private lateinit var consoleLayout: LinearLayout

    /**
     * 添加绊线
     */
    private lateinit var btnAddLine: ImageView

    /**
     * 删除绊线
     */
    private lateinit var btnSubtractLine: ImageView

    /**
     * 清除绊线
     */
    private lateinit var btnClearLine: ImageView

    /**
     * 编辑绊线
     */
    private lateinit var btnSettingLine: ImageView

    /**
     * 编辑文字
     */
    private lateinit var settingText: TextView

    /**
     * 清除编辑名字
     */
    private lateinit var btnClearEdit: ImageView

    /**
     * 编辑名字
     */
    private lateinit var etLineName: EditText

    /**
     * A到B
     */
    private lateinit var checkCrossAToBLayout: LinearLayout
    /**
     * Check icon of the A-to-B option; updateCrossTypeIcons switches it between the selected and
     * unselected images, as it does for the two icons below.
     */
    private lateinit var ivCheckCrossAToB: ImageView

    /**
     * B到A
     */
    private lateinit var checkCrossBAToALayout: LinearLayout
    private lateinit var ivCheckCrossBToA: ImageView

    /**
     * 双向
     */
    private lateinit var checkCrossBothLayout: LinearLayout
    private lateinit var ivCheckCrossBoth: ImageView

    //编辑画线引导层
    private lateinit var lineGuideLayout: LinearLayout
    private lateinit var ivLineGuide: ImageView
    private lateinit var btnLineGuideRead: TextView
    /**
     * Frame resource ids of the line-drawing tutorial animation. The array stays null until
     * startGuideLoop first runs for LineGuide, and it is reused after that.
     */
    private  var lineGuideImages:IntArray? =null

    //编辑添加按钮引导层
    private lateinit var addBtnLineGuideLayout: LinearLayout
    private lateinit var btnAddBtnLineGuideRead: TextView

    //编辑添加画线引导层
    private lateinit var addLineGuideLayout: LinearLayout
    private lateinit var ivAddLineGuide: ImageView
    private lateinit var btnAddLineGuideRead:  TextView

    /**
     * Frame resource ids of the add-line tutorial, built on the first AddLineGuide loop and reused
     * afterwards.
     */
    private var addLineGuideImages:IntArray? =null

    /**
     * 画线列表
     */
    private val crossLineViewList by lazy { ArrayList<IotCrossLineView>() }
    /**
     * Back button. It is hidden in add and edit modes, so a line has to be finished before
     * leaving, and a click on it passes through canExitEditor first.
     */
    private lateinit var btnLeftBack: TextView
    /**
     * Right title button whose label and action follow curKeyOpsStatus: Next in add mode, Complete
     * in edit mode, Save otherwise.
     */
    private lateinit var btnRightText: CommStyleTextView

    /**
     * 视频容器
     */
    private lateinit var videoContainLayout: ViewGroup

    /**
     * 画线容器
     */
    private lateinit var lineContainLayout: ViewGroup

    /**
     * 播放窗口容器
     */
    private lateinit var contentView: FrameLayout

    /**
     * 标题栏
     */
    private var titleLayout: FrameLayout? = null

    /**
     * 通道信息
     */
    private var mediaChannel: DeviceChannel? = null

    /**
     * 真实播放数据源
     */
    private var liveSource: LCLiveSource? = null

    /**
     * 绊线数据
     */
    private var crossLineResponse: IOTDevCrossLineResponse? = null

    /**
     * True while the player cover is up (loading, stopped or failed) and false after a successful
     * start or HidePlayCover. LoadSaasCrossLineSuccess reads it to decide whether the loaded lines
     * may show right away.
     */
    private var playCoverHidden = false

    /**
     * 绊线类型
     */
    private var crossType: CrossType? = null

    /**
     * 当前编辑的绊线
     */
    private var editingLineView: IotCrossLineView? = null

    /**
     * 区域
     */
    private var regionRect: Rect? = null
    /**
     * Set by any change to lines, names or directions. It enables Save and makes the back button
     * and back key ask before leaving.
     */
    private var unsaved = false
    /**
     * Coroutine jobs that onDestroy cancels together.
     */
    private val jobs by lazy {
        ArrayList<Job>()
    }
    //当前绘制焦点的画线
    private var curFocusLineIndex = -1

    //动画引导
    private var curGuideImgIndex = 0
    /**
     * Last tutorial step entered by applyOpsGuide. It is written at each step and printed in the
     * logs.
     */
    private var curKeyOpsGuide = OpsGuide.None
    /**
     * Subscription of the running frame timer. startGuideLoop replaces it, and stopLoopTimer
     * disposes it and resets the frame index.
     */
    private var loopTimer: Disposable? = null

    /**
     * Steps of the one-time tutorial handled by applyOpsGuide. Inspect steps check a stored read
     * flag and show an overlay if the flag is unset. Set...Read steps store the flag and inspect
     * the next guide. Stop steps only halt the frame timer.
     */
    enum class OpsGuide(var value: Int) {
        None(0),  //无引导
        InspectLineGuide(1),  //检测编辑框引导
        ShowLineGuide(2),   //显示编辑框引导
        SetLineGuideRead(3),  //完成编辑框引导
        StopLineGuideAnim(4),  //停止播放编辑框引导动画

        //检测添加按钮引导层
        InspectAddBtnLineGuide(5),
        SetAddBtnLinGuideRead(7),  //完成添加按钮引导

        //检测添加线区域引导层
        InspectAddLineGuide(8),
        ShowAddLineGuide(9),
        SetAddLinGuideRead(10),
        StopAddLinGuideAnim(11), //停止播放添加线引导动画
    }

    /**
     * Chooses which frame array and which ImageView the shared frame timer animates.
     */
    enum class LoopGuideImgType(var value: Int) {
        LineGuide(0),
        AddLineGuide(1)
    }

    //true 是初始化加载
    private var isLoadCorssLineRegion = true
    /**
     * Allows tutorial animation only when getSysValidMemory reports more than 900 MiB free. With
     * 2048 the animation runs; with 512 only the first frame, already set by the caller, stays on
     * screen.
     */
    private fun judgePlayAnimEnable(): Boolean {
        val memM = getSysValidMemory()
        AppLog.logger.log("judgePlayAnimEnable: " + (memM > 900) + " memM: " + memM)
        return memM > 900
    }

    /**
     * Commands for applyOpsStatus. AddCrossLine, EditCrossLine, SetEditCrossLine,
     * SubtractCrossLine, ClearCrossLine and LoadSaasCrossLineFailed are also stored in
     * curKeyOpsStatus as the current mode. ShowPlayCover, HidePlayCover, LoadSaasCrossLineSuccess,
     * ReloadLoadSaasCrossLine and None act without changing the mode.
     */
    enum class OpsStatus(var value: Int) {
        None(0),  //无状态拒绝操作
        ShowPlayCover(1),  //显示窗口 playCover
        HidePlayCover(2),  //隐藏playCover
        AddCrossLine(3),
        SubtractCrossLine(4),
        ClearCrossLine(5),
        EditCrossLine(6),
        SetEditCrossLine(7),
        LoadSaasCrossLineFailed(8),
        LoadSaasCrossLineSuccess(9),
        ReloadLoadSaasCrossLine(10);

        var lineIndex: Int = 0

        constructor(value: Int, lineIndex: Int) : this(value) {
            this.lineIndex = lineIndex
        }
    }

    /**
     * Current mode. onClick reads it to choose what the right title button does, and the cover
     * branches read it to choose which buttons to expose. It starts as ShowPlayCover, which those
     * checks treat like any idle mode.
     */
    private var curKeyOpsStatus = OpsStatus.ShowPlayCover

    /**
     * Forces full screen and landscape once the host activity exists, so the video and the drawing
     * overlays are laid out on a wide screen.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        AppLog.logger.log("onActivityCreated")
        ScreenUtils.setFullScreen(activity)
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    }

    /**
     * Returning true consumes the back press and keeps the editor open while canExitEditor's
     * dialog is showing. Confirming that dialog still finishes the activity through
     * showExitConfirm.
     */
    override fun onBackPressed(): Boolean {
        AppLog.logger.log("onBackPressed")
        if(!canExitEditor()) return true
        return super.onBackPressed()
    }

    /**
     * Hides the keyboard, then asks before leaving in two cases: no line on screen and none loaded
     * from the device, or unsaved changes. The confirm button of either dialog still closes the
     * activity, so false means "ask first". Example: the user cleared three loaded lines, so the
     * list is empty but lineCount is 3, and only the unsaved check applies.
     */
    private fun canExitEditor(): Boolean {
        ScreenUtils.hideKeyboard(activity)
        if(crossLineViewList.size == 0 && lineCount == 0) { // 提示没功能线不可保存
            showExitConfirm(R.string.device_settings_cross_line_no_set_tip)
            return false
        }else if (unsaved) { // 当前有修改提示保存后退出
            showExitConfirm(R.string.device_manager_not_saved_tip)
            return false
        }
        return true
    }

    /**
     * Dispatches every click registered with this fragment. Most branches only check the input and
     * leave the real work to applyOpsStatus or applyOpsGuide.
     */
    override fun onClick(v: View?) {
        when {
            v?.id == R.id.btnLeftBack -> {
                if(!canExitEditor()) return
                finishActivity()
            }
            v?.id == R.id.btnRightText -> {
                AppLog.logger.log("onClick - opsKeyStatus: $curKeyOpsStatus")
                // In add mode the right button (Next) opens the name and direction panel for the
                // new line.
                if(curKeyOpsStatus == OpsStatus.AddCrossLine) {
                    applyOpsStatus(OpsStatus.EditCrossLine)
                    return
                }else   if(curKeyOpsStatus == OpsStatus.EditCrossLine) {
                    // In edit mode the right button (Complete) commits the edit. The trimmed name
                    // must not be empty, and no other line may already carry it; another line with
                    // an empty name also stops the commit. Example: lines "Door" at index 0 and
                    // "Gate" at index 1; renaming index 1 to "Door" shows the duplicate toast.
                    val curName = etLineName.text.toString().trim()
                    if(TextUtils.isEmpty(curName)) {
                        showToast(R.string.mobile_common_file_video_rename_hint)
                        return
                    }
                    for(crossLine in crossLineViewList) {
                        if(crossLine.lineIndex != curFocusLineIndex) {
                            if(TextUtils.isEmpty(crossLine.lineName) || TextUtils.equals(crossLine.lineName, curName)) {
                                showToast(R.string.name_already_exists)
                                return
                            }
                        }
                    }
                    ScreenUtils.hideKeyboard(activity)
                    // The name goes to the temporary editingLineView, and resetLinesAfterEdit
                    // later copies it onto the real line.
                    editingLineView?.setLineName(curName)
                    applyOpsStatus(OpsStatus.SetEditCrossLine)
                }else {
                    // In any other mode the button saves. An empty list makes the save delete
                    // every line on the device, so the user has to confirm first.
                    if (crossLineViewList.size < 1) {
                        showConfirmDialog(R.string.device_settings_cross_line_no_save_tip, R.string.common_save, object : OnConfirmListener {
                            override fun onClick() {
                                saveCrossLines()
                            }
                        })
                    } else {
                        saveCrossLines()
                    }
                }
            }
            v?.id == R.id.btnAddLine -> {
                // With MAX_LINE_COUNT at 3, the add is refused once the list already holds three
                // lines.
                if (crossLineViewList.size > MAX_LINE_COUNT-1) {
                    showToast(R.string.device_settings_cross_line_create_limit)
                    return
                }
                applyOpsStatus(OpsStatus.AddCrossLine)
            }
            v?.id == R.id.btnSubtractLine -> {
                // Deleting needs a focused line (curFocusLineIndex >= 0) to know which view to
                // remove.
                if (!hasFocusedLine() || crossLineViewList.isEmpty()) {
                    showToast(R.string.device_settings_cross_line_choose_one_to_delete)
                    return
                }
                applyOpsStatus(OpsStatus.SubtractCrossLine)
            }
            v?.id == R.id.btnClearLine -> {
                // Clearing asks first because it removes every line at once.
                showConfirmDialog(R.string.device_settings_cross_line_clear_tip, R.string.ai_motion_area_clear, object : OnConfirmListener {
                    override fun onClick() {
                        applyOpsStatus(OpsStatus.ClearCrossLine)
                    }
                })
            }
            v?.id == R.id.btnSettingLine -> {
                applyOpsStatus(OpsStatus.EditCrossLine)
            }
            v?.id == R.id.checkCrossAToBLayout -> {
                // Tapping the direction that is already selected does nothing. Any other choice
                // marks unsaved, updates the option icons and redraws the temporary editing line
                // with the new direction; the two branches below work the same way.
                if(crossType == CrossType.CrossAToB) return
                unsaved = true
                crossType = CrossType.CrossAToB
                updateCrossTypeIcons(CrossType.CrossAToB)
                editingLineView?.setCrossType(CrossType.CrossAToB)?.invalidateView()
            }
            v?.id == R.id.checkCrossBToALayout -> {
                if(crossType == CrossType.CrossBToA) return
                unsaved = true
                crossType = CrossType.CrossBToA
                updateCrossTypeIcons(CrossType.CrossBToA)
                editingLineView?.setCrossType(CrossType.CrossBToA)?.invalidateView()
            }
            v?.id == R.id.checkCrossBothLayout -> {
                if(crossType == CrossType.CrossBoth) return
                unsaved = true
                crossType = CrossType.CrossBoth
                updateCrossTypeIcons(CrossType.CrossBoth)
                editingLineView?.setCrossType(CrossType.CrossBoth)?.invalidateView()
            }
            v?.id == R.id.btnClearEdit -> {
                etLineName.setText("")
            }
            v?.id == R.id.etLineName -> {
                AppLog.logger.log("onClick - etLineName")
                // Tapping the name field forces the soft keyboard open.
                val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                imm?.showSoftInput(etLineName, InputMethodManager.SHOW_FORCED)
            }
            // The three tutorial "read" buttons each move the tutorial chain on in applyOpsGuide.
            v?.id == R.id.btnLineGuideRead -> {
                applyOpsGuide(OpsGuide.SetLineGuideRead)
            }
            v?.id == R.id.btnAddBtnLineGuideRead -> {
                applyOpsGuide(OpsGuide.SetAddBtnLinGuideRead)
            }
            v?.id == R.id.btnAddLineGuideRead -> {
                applyOpsGuide(OpsGuide.SetAddLinGuideRead)
            }
        }
    }

    /**
     * 已加载的绊线数
     */
    private var lineCount = 0
    /**
     * Algorithm type taken from the arguments. Loaded regions are kept only if their type prints
     * the same text, and saved regions carry it converted to Int, or 0 if it does not parse.
     */
    private var algorithmType = ""
    /**
     * Right-to-left flag; when it is true, initView gives the control bar the mirrored shadow
     * background.
     */
    private val isRtl: Boolean by lazy { ScreenUtils.isRtl(context) }
    /**
     * Central state machine. Each OpsStatus value rearranges the visibility, enabled state and
     * layout of the title buttons, the control bar, the video and the line overlays for one step.
     * AddCrossLine ends by calling this method again with EditCrossLine, so a new line always goes
     * straight into naming.
     */
    private fun applyOpsStatus(opsStatus: OpsStatus) {
        AppLog.logger.log("opsCrossLine - opsStatus: $opsStatus opsKeyStatus: $curKeyOpsStatus")
        when (opsStatus) {
            OpsStatus.None ->{
            }
            OpsStatus.SetEditCrossLine -> {
                curKeyOpsStatus = opsStatus
                btnLeftBack.visibility = View.VISIBLE
                btnRightText.text = AppContextHolder.getString(R.string.common_save)
                btnRightText.isEnabled = true
                lineEditLayout.visibility = View.GONE
                // Leaving edit mode, the video gets the full real display size minus the
                // navigation bar height, taken off the width because the screen is held in
                // landscape. Example: a 2400 x 1080 display with a 120 px bar gives 2280 x 1080.
                var dm: DisplayMetrics = DisplayMetrics()
                ActivityStack.topActivity().getWindowManager().getDefaultDisplay().getRealMetrics(dm)
                dm.widthPixels -= ScreenUtils.getNavigationBarHeight(ActivityStack.topActivity())

                val videoParams = videoContainLayout.layoutParams
                videoParams.width = dm.widthPixels
                videoParams.height = dm.heightPixels
                videoContainLayout.layoutParams = videoParams

                // The player window and the line container get the same margins, so line
                // coordinates stay aligned with the picture.
                val lp = contentView.layoutParams as? ViewGroup.MarginLayoutParams
                applyEditMargins(lp)
                contentView.layoutParams = lp
                val param = lineContainLayout.layoutParams as? ViewGroup.MarginLayoutParams
                applyEditMargins(param)
                lineContainLayout.layoutParams = param
                // The temporary editing line is hidden now and removed from the container once the
                // delay below has run.
                editingLineView?.visibility = View.GONE

                // The delay lets the new size and margins be laid out before the real lines are
                // refreshed and shown again.
                handler.postDelayed({
                    resetLinesAfterEdit()
                }, 200)
            }
            OpsStatus.EditCrossLine -> {
                curKeyOpsStatus = opsStatus
                btnLeftBack.visibility = View.GONE
                btnRightText.text = AppContextHolder.getString(R.string.common_complete)
                btnRightText.isEnabled = true
                consoleLayout.visibility = View.GONE
                videoContainLayout.visibility = View.GONE
                lineEditLayout.visibility = View.VISIBLE

                // Every saved line is hidden here, the focused one included (just below).
                // showEditingLine draws a temporary copy of it later.
                for(crossLine in crossLineViewList) {
                    if(crossLine.lineIndex != curFocusLineIndex) {
                        crossLine.visibility = View.GONE
                    }
                }
                // getEditableLine indexes the list with curFocusLineIndex, so a line must be
                // focused before this mode starts. AddCrossLine sets the focus itself, and the
                // edit button is shown only while a line is focused.
                val lineView = getEditableLine()
                lineView.visibility = View.GONE

                // A new line has CrossNone, which the panel presents as the two-way option.
                crossType = if(lineView.crossType != CrossType.CrossNone) {
                    lineView.crossType
                }else  {
                    CrossType.CrossBoth
                }
                AppLog.logger.log("EditCrossLine - editLineChoseCrossType: $crossType")
                // Filling the name field also fires LineNameWatcher, which sets unsaved.
                etLineName.setText(lineView.lineName)
                crossType?.let {
                    updateCrossTypeIcons(it)
                }
                // The delay lets the edit panel become visible and get measured, because
                // arrangeEditLayout reads its width.
                handler.postDelayed({
                    arrangeEditLayout(lineView)
                }, 200)
            }
            OpsStatus.ShowPlayCover -> {
                // Playback is not running, so the control bar and every line overlay hide. In add
                // or edit mode the right button stays visible but is disabled until playback comes
                // back.
                playCoverHidden = true
                btnLeftBack.visibility = View.VISIBLE
                when(curKeyOpsStatus) {
                    OpsStatus.AddCrossLine, OpsStatus.EditCrossLine -> {
                        btnLeftBack.visibility = View.VISIBLE
                        btnRightText.visibility = View.VISIBLE
                        btnRightText.isEnabled = false
                        editingLineView?.visibility = View.GONE
                    }
                    else -> {
                        btnLeftBack.visibility = View.VISIBLE
                        btnRightText.visibility = View.GONE
                    }
                }
                consoleLayout.visibility = View.GONE
                if(crossLineViewList.isNotEmpty()) {
                    for(crossLine in crossLineViewList) {
                        crossLine.visibility = View.GONE
                    }
                }
            }
            OpsStatus.HidePlayCover -> {
                playCoverHidden = false
                consoleLayout.visibility = View.VISIBLE
                // Playback is running again, so the lines reappear, except in edit mode, where
                // only the temporary editing line shows.
                if(crossLineViewList.isNotEmpty() && curKeyOpsStatus != OpsStatus.EditCrossLine) {
                    for(crossLine in crossLineViewList) {
                        crossLine.visibility = View.VISIBLE
                    }
                }
                when(curKeyOpsStatus) {
                    OpsStatus.AddCrossLine, OpsStatus.EditCrossLine -> {
                        btnLeftBack.visibility = View.GONE
                        btnRightText.visibility = View.VISIBLE
                        btnRightText.isEnabled = true
                        editingLineView?.visibility = View.VISIBLE
                        consoleLayout.visibility = View.GONE
                    }
                    // After a failed load the editing buttons stay disabled even once video plays.
                    // A later successful load enables the add button again.
                    OpsStatus.LoadSaasCrossLineFailed -> {
                        btnRightText.isEnabled = false
                        btnAddLine.isEnabled = false
                        btnSubtractLine.isEnabled = false
                        btnClearLine.isEnabled = false
                        btnSettingLine.isEnabled = false
                    }
                    else -> {
                        // Idle mode: Save is enabled only when something has changed.
                        btnLeftBack.visibility = View.VISIBLE
                        btnRightText.visibility = View.VISIBLE
                        btnRightText.isEnabled = unsaved
                    }
                }

            }
            OpsStatus.AddCrossLine -> {
                curKeyOpsStatus = opsStatus
                for(crossLine in crossLineViewList) {
                    crossLine.visibility = View.GONE
                }
                btnLeftBack.visibility = View.GONE
                btnRightText.visibility = View.VISIBLE
                btnRightText.text = AppContextHolder.getString(R.string.common_next)
                btnRightText.isEnabled = true
                consoleLayout.visibility = View.GONE
                lineContainLayout.visibility = View.VISIBLE
                // A new line starts editable, with no direction, and with an index equal to the
                // list size. That makes it the last element, so its index matches its position.
                val lineView = IotCrossLineView(context)
                    .setCrossType(CrossType.CrossNone)
                    .setEditable(true)
                    .setLineIndex(crossLineViewList.size)
                    .setListener(object : IotCrossLineView.LineChangeListener {
                        // Fires when the user changes the line on screen. It marks unsaved,
                        // enables the right button and hides the keyboard.
                        override fun onProduceChange(lineIndex: Int) {
                            AppLog.logger.log("onProduceChange - lineIndex: $lineIndex")
                            unsaved = true
                            btnRightText.isEnabled = true
                            ViewUtils.hideSoftInput(btnLeftBack)
                        }

                        override fun onTouchFocus(lineIndex: Int) {
                            AppLog.logger.log("onTouchFocus - lineIndex: $lineIndex curFocusLineIndex: $curFocusLineIndex")
                            for(crossLine in crossLineViewList) {
                                if(crossLine.lineIndex == curFocusLineIndex) {
                                    crossLine.setEditable(false)
                                    crossLine.setFocused(true)
                                    crossLine.refresh()
                                    crossLine.invalidateView()
                                }
                                if(crossLine.lineIndex == lineIndex) {
                                    crossLine.setEditable(true)
                                    crossLine.setFocused(false)
                                    crossLine.refresh()
                                    crossLine.invalidateView()
                                }
                            }
                            curFocusLineIndex = lineIndex
                            btnSettingLine.isEnabled = hasFocusedLine()
                            btnSettingLine.visibility = if(hasFocusedLine()) View.VISIBLE else View.INVISIBLE

                            if(crossLineViewList.isNotEmpty()) {
                                btnSubtractLine.alpha = 1f
                            }
                        }

                        // Hides the back button while a line is being dragged.
                        override fun onLineMove(lineIndex: Int) {
                            AppLog.logger.log("SyncSaasCrossLine - onLineMove - lineIndex: $lineIndex")
                            btnLeftBack.visibility = View.GONE
                        }
                    })
                    .setRegion(regionRect)
                    .attachTo(lineContainLayout)
                // The default name is the localized label plus the 1-based position. Example:
                // index 1 gives "<label> 2".
                lineView.setLineName("${AppContextHolder.getString(R.string.device_settings_cross_line_with_param_setting)} ${lineView.lineIndex+1}")
                lineView.invalidateView()
                lineContainLayout.addView(lineView)
                // Inserting at lineIndex, which equals the list size, appends the view to the end
                // of the list.
                crossLineViewList.add(lineView.lineIndex, lineView)
                curFocusLineIndex = lineView.lineIndex
                unsaved = true
                AppLog.logger.log("AddCrossLine - lineIndex: ${lineView.lineIndex} curFocusLineIndex: $curFocusLineIndex crossLineViewList: ${crossLineViewList.size}")
                // At three lines the add button dims; the check in onClick is what actually
                // refuses a fourth line.
                if(crossLineViewList.size > MAX_LINE_COUNT-1) {
                    btnAddLine.alpha = 0.3f
                }
                if (crossLineViewList.isNotEmpty()) {
                    btnSubtractLine.alpha = 1f
                }

                applyOpsStatus(OpsStatus.EditCrossLine)
            }
            OpsStatus.SubtractCrossLine -> {
                curKeyOpsStatus = opsStatus
                unsaved = true
                val itemView = getEditableLine()
                AppLog.logger.log(("SubtractCrossLine - curFocusLineIndex: $curFocusLineIndex itemView.getLineIndex(): ${itemView.lineIndex}"))
                lineContainLayout.removeView(itemView)
                crossLineViewList.removeAt(curFocusLineIndex)
                curFocusLineIndex = -1
                for (index in 0 until crossLineViewList.size) {
                    val crossLine = crossLineViewList[index]
                    crossLine.setLineIndex(index)
                }
                val hasCrossLine = crossLineViewList.size > 0
                btnRightText.isEnabled = unsaved
                btnClearLine.isEnabled = hasCrossLine
                btnSettingLine.isEnabled = hasFocusedLine()
                btnSettingLine.visibility = if(hasFocusedLine()) View.VISIBLE else View.INVISIBLE
                // Below three lines adding is possible again, so the add button brightens. Delete
                // dims until another line is touched.
                if(crossLineViewList.size <= MAX_LINE_COUNT-1) btnAddLine.alpha = 1f
                btnSubtractLine.alpha = 0.3f
            }
            OpsStatus.ClearCrossLine -> {
                curKeyOpsStatus = opsStatus
                unsaved = true
                curFocusLineIndex = -1
                // Each overlay view is removed from lineContainLayout before the list is emptied,
                // so no view is left behind in the container.
                for (crossLine in crossLineViewList) {
                    lineContainLayout.removeView(crossLine)
                }
                crossLineViewList.clear()
                btnRightText.isEnabled = unsaved
                btnSubtractLine.isEnabled = false
                btnClearLine.isEnabled = false
                btnSettingLine.visibility = View.INVISIBLE
            }
            // Retry path for loading: shows the right button again and calls loadCrossLines.
            OpsStatus.ReloadLoadSaasCrossLine -> {
                btnRightText.visibility = View.VISIBLE
                loadCrossLines()
            }
            // A load failure locks every editing button. The mode stays LoadSaasCrossLineFailed,
            // so HidePlayCover keeps them locked.
            OpsStatus.LoadSaasCrossLineFailed -> {
                curKeyOpsStatus = opsStatus
                btnRightText.isEnabled = false
                btnAddLine.isEnabled = false
                btnSubtractLine.isEnabled = false
                btnClearLine.isEnabled = false
                btnSettingLine.isEnabled = false
            }
            OpsStatus.LoadSaasCrossLineSuccess -> { // 在加载绊线成功的回调中调用

                if(crossLineResponse != null) {
                    // Builds one overlay per region kept by loadCrossLines. points is text such as
                    // "[[x1,y1],[x2,y2]]"; removing brackets and spaces and splitting on commas
                    // leaves four numbers. A region with fewer than four returns from the whole
                    // branch, so later regions and the control-bar setup below are skipped.
                    for((index, element) in crossLineResponse!!.std_algMallCroDetRegion.withIndex()) {
                        val points = element.points.replace("[", "")
                            .replace("]", "")
                            .replace(" ", "")
                            .split(",")
                        if(points.isEmpty() || points.size < 4) {
                            AppLog.logger.log("354099", "当前点左边有误!!---${element.points}")
                            return
                        }
                        // x 较小的点为起点
                        val ptA = PointF(points[2].toFloat(), points[3].toFloat())
                        val ptB = PointF(points[0].toFloat(), points[1].toFloat())
                        // Whichever end has the smaller x becomes the start; when the x values are
                        // equal, the second pair is the start. Example: "[[800,100],[200,300]]"
                        // gives A = (200,300) and B = (800,100), so the line runs from A to B.
                        val startP = if(ptA.x <= ptB.x) ptA else ptB
                        val endP = if(ptA.x > ptB.x) ptA else ptB
                        // Loaded lines start non-editable. The device's direction number is
                        // converted by toCrossType and passed to attachWithPoints together with
                        // the two points.
                        val lineView = IotCrossLineView(context)
                            .setLineName(element.name)
                            .setEditable(false)
                            .setLineIndex(index)
                            .setListener(object : IotCrossLineView.LineChangeListener {
                                override fun onProduceChange(lineIndex: Int) {
                                    AppLog.logger.log("SyncSaasCrossLine - onProduceChange - lineIndex: $lineIndex")
                                    unsaved = true
                                    btnRightText.isEnabled = true
                                    ViewUtils.hideSoftInput(btnLeftBack)
                                }

                                // Same focus swap as for new lines, but touching a loaded line
                                // also enables and brightens the delete button.
                                override fun onTouchFocus(lineIndex: Int) {
                                    btnSubtractLine.isEnabled = true
                                    btnSubtractLine.alpha = 1f
                                    AppLog.logger.log("SyncSaasCrossLine - onTouchFocus - lineIndex: $lineIndex curFocusLineIndex: $curFocusLineIndex")
                                    for (crossLine in crossLineViewList) {
                                        if (crossLine.lineIndex == curFocusLineIndex) {
                                            crossLine.setEditable(false)
                                            crossLine.setFocused(true)
                                            crossLine.refresh()
                                            crossLine.invalidateView()
                                        }
                                        if (crossLine.lineIndex == lineIndex) {
                                            crossLine.setEditable(true)
                                            crossLine.setFocused(false)
                                            crossLine.refresh()
                                            crossLine.invalidateView()
                                        }
                                    }
                                    curFocusLineIndex = lineIndex
                                    btnSettingLine.isEnabled = hasFocusedLine()
                                    btnSettingLine.visibility = if(hasFocusedLine()) View.VISIBLE else View.INVISIBLE
                                }

                                override fun onLineMove(lieIndex: Int) {
                                    AppLog.logger.log("SyncSaasCrossLine - onLineMove - lineIndex: $lieIndex")
                                    btnLeftBack.visibility = View.GONE
                                }
                            })
                            .setRegion(regionRect)
                            .attachWithPoints(lineContainLayout, startP, endP, toCrossType(element.direction))

                        lineView.invalidateView()

                        lineContainLayout.addView(lineView)
                        // The index is the region's position in the filtered list, so list order
                        // and lineIndex match, as adding and deleting expect.
                        crossLineViewList.add(lineView.lineIndex, lineView)

                        if (crossLineViewList.size > MAX_LINE_COUNT-1) {
                            btnAddLine.alpha = 0.3f
                        }
                        if (crossLineViewList.isEmpty()) {
                            btnSubtractLine.alpha = 0.3f
                        }
                    }
                    // Remembers how many lines came from the device. canExitEditor uses it to tell
                    // a channel that never had lines from one whose lines were cleared.
                    lineCount = crossLineViewList.size
                }

                // The control bar appears only if video is already playing. Otherwise the loaded
                // lines stay hidden until HidePlayCover shows them.
                if(!playCoverHidden) {
                    consoleLayout.visibility = View.VISIBLE
                    btnAddLine.isEnabled = true
                    btnSettingLine.isEnabled = hasFocusedLine()
                    btnSettingLine.visibility = if(hasFocusedLine()) View.VISIBLE else View.INVISIBLE
                }else {
                    if(crossLineViewList.isNotEmpty()) {
                        for(crossLine in crossLineViewList) {
                            crossLine.visibility = View.GONE
                        }
                    }
                }
            }
        }
    }

    /**
     * Tutorial chain: line-drawing guide, then add-line guide, then add-button guide. Each Inspect
     * step checks a PreferenceStore flag and shows its overlay only if the flag is unset, locking
     * the buttons underneath. Each Set...Read step saves the flag, restores the buttons and
     * inspects the next guide. Because InspectLineGuide returns once its own flag is set, the
     * later guides are reached only through SetLineGuideRead.
     */
    private fun applyOpsGuide(opsGuide: OpsGuide) {
        AppLog.logger.log("opsLineGuide - opsGuide: $opsGuide curShowGuideType: $curKeyOpsGuide")

        when(opsGuide) {
            //检测编辑框，添加线引导
            OpsGuide.InspectLineGuide -> {
                curKeyOpsGuide = OpsGuide.InspectLineGuide
                // A guide already read is skipped. This step runs on every play success, so the
                // overlay keeps coming back until its read button has been tapped once.
                val isReadAble = isGuideReadable("crossLineGuide")
                AppLog.logger.log("opsLineGuide - isLineGuideReadable: $isReadAble")
                //弹框隐藏过,跳过检测
                if(isReadAble) {
                    return
                }
                curKeyOpsGuide = OpsGuide.ShowLineGuide
                lineGuideLayout.visibility =View.VISIBLE
                ivLineGuide.visibility =View. VISIBLE
                ivLineGuide.setImageResource(R.drawable.lineguide0001)
                // The first frame is set just above, so a still image shows even when memory is
                // too low for the 300 ms animation.
                if(judgePlayAnimEnable()){
                    startGuideLoop(LoopGuideImgType.LineGuide, 300L)
                }

                // Locks the title and control buttons while the overlay covers the screen.
                btnRightText.isEnabled = false
                btnAddLine.isEnabled = false
                btnSubtractLine.isEnabled = false
                btnClearLine.isEnabled = false
                btnSettingLine.isEnabled = false
                btnLeftBack.isEnabled =false
            }
            //画线引导完成
            OpsGuide.SetLineGuideRead -> {
                curKeyOpsGuide = OpsGuide.SetLineGuideRead
                stopLoopTimer()
                lineGuideLayout.visibility =View.GONE
                // Stores the read flag, so this guide does not show again on later visits.
                setGuideReadState("crossLineGuide",true)
                btnRightText.isEnabled = unsaved
                btnAddLine.isEnabled = true
                btnClearLine.isEnabled = false
                btnLeftBack.isEnabled =true
                btnSettingLine.isEnabled = hasFocusedLine()

                //弹出添加画线引导
                applyOpsGuide(OpsGuide.InspectAddLineGuide)
            }
            OpsGuide.StopLineGuideAnim -> {
                curKeyOpsGuide = OpsGuide.StopLineGuideAnim
                stopLoopTimer()
            }

            //开始添加画线引导
            OpsGuide.InspectAddLineGuide -> {
                curKeyOpsGuide = OpsGuide.InspectAddLineGuide
                // Skipped once read, or when more than one line already exists.
                val isGuideReadable = isGuideReadable("crossAddLineGuide")
                AppLog.logger.log("opsLineGuide - isAddLineGuideReadable: $isGuideReadable")
                //绘线数大于1,或者弹框隐藏过直接跳过检测
                if(isGuideReadable  || crossLineViewList.size > 1 ) {
                    return
                }
                curKeyOpsGuide = OpsGuide.ShowAddLineGuide
                addLineGuideLayout.visibility = View.VISIBLE
                ivAddLineGuide.visibility = View.VISIBLE
                ivAddLineGuide.setImageResource(R.drawable.add_line_guide_10001)
                if(judgePlayAnimEnable()){
                    startGuideLoop(LoopGuideImgType.AddLineGuide, 250L)
                }

                btnRightText.isEnabled = false
                btnLeftBack.isEnabled =false
            }
            //完成添加画线引导
            OpsGuide.SetAddLinGuideRead -> {
                curKeyOpsGuide = OpsGuide.SetAddLinGuideRead
                setGuideReadState("crossAddLineGuide",true)

                stopLoopTimer()
                addLineGuideLayout.visibility = View.GONE
                btnRightText.isEnabled = true
                btnLeftBack.isEnabled =true
                //弹出添加按钮引导
                applyOpsGuide(OpsGuide.InspectAddBtnLineGuide)
            }
            OpsGuide.StopAddLinGuideAnim -> {
                curKeyOpsGuide = OpsGuide.StopAddLinGuideAnim
                stopLoopTimer()
            }
            //开启添加按钮引导
            OpsGuide.InspectAddBtnLineGuide -> {
                // Skipped once read or as soon as any line exists. Otherwise it shows only if the
                // add button is visible and the overlay is not already up, and it makes the add
                // button unclickable while the overlay stays.
                val isReadeable = isGuideReadable("crossAddBtnLineGuide")
                AppLog.logger.log("opsLineGuide - isAddBtnLineGuideReadable: $isReadeable")
                //绘线数大于等于一条,或者弹框隐藏过直接跳过检测
                if(isReadeable || crossLineViewList.size != 0) {
                    return
                }else{
                    if(btnAddLine.visibility == View.VISIBLE){
                        if(addBtnLineGuideLayout.visibility != View.VISIBLE){
                            addBtnLineGuideLayout.visibility = View.VISIBLE
                            btnRightText.isEnabled = false
                            btnLeftBack.isEnabled =false
                            btnAddLine.isClickable =false
                            btnClearLine.isEnabled = false
                            btnSettingLine.isEnabled = false

                        }
                    }
                }
            }
            //完成添加按钮引导
            OpsGuide.SetAddBtnLinGuideRead -> {
                // Makes the add button clickable again, and enables clear only when lines exist.
                setGuideReadState("crossAddBtnLineGuide",true)
                addBtnLineGuideLayout.visibility = View.GONE
                btnRightText.isEnabled = unsaved
                btnAddLine.isClickable = true
                btnLeftBack.isEnabled =true
                btnClearLine.isEnabled = crossLineViewList.size > 0
                btnSettingLine.isEnabled = hasFocusedLine()
                btnSettingLine.visibility = if(hasFocusedLine()) View.VISIBLE else View.INVISIBLE
            }
            else ->{

            }
        }
    }

    /**
     * Starts a frame-by-frame animation. It builds the frame array for the chosen guide on first
     * use, stops any running timer, then ticks at once and every msInterval ms, moving to the main
     * thread before touching views. The line guide has 20 frames at 300 ms, a 6 s cycle; the
     * add-line guide has 29 frames at 250 ms, a 7.25 s cycle.
     */
    fun startGuideLoop(loopGuideImgType: LoopGuideImgType, msInterval: Long  ) {
        if(loopGuideImgType == LoopGuideImgType.LineGuide && lineGuideImages == null){
            lineGuideImages = intArrayOf(R.drawable.lineguide0001,
                R.drawable.lineguide0013,
                R.drawable.lineguide0015,
                R.drawable.lineguide0017,
                R.drawable.lineguide0019,
                R.drawable.lineguide0023,
                R.drawable.lineguide0025,
                R.drawable.lineguide0035,
                R.drawable.lineguide0037,
                R.drawable.lineguide0039,
                R.drawable.lineguide0043,
                R.drawable.lineguide0065,
                R.drawable.lineguide0067,
                R.drawable.lineguide0069,
                R.drawable.lineguide0087,
                R.drawable.lineguide0089,
                R.drawable.lineguide0091,
                R.drawable.lineguide0093,
                R.drawable.lineguide0097,
                R.drawable.lineguide0099)
        }else if(loopGuideImgType == LoopGuideImgType.AddLineGuide && addLineGuideImages == null){
            addLineGuideImages = intArrayOf(R.drawable.add_line_guide_10001,
                R.drawable.add_line_guide_10012,
                R.drawable.add_line_guide_10013,
                R.drawable.add_line_guide_10015,
                R.drawable.add_line_guide_10018,
                R.drawable.add_line_guide_10019,
                R.drawable.add_line_guide_10021,
                R.drawable.add_line_guide_10022,
                R.drawable.add_line_guide_10024,
                R.drawable.add_line_guide_10025,
                R.drawable.add_line_guide_10027,
                R.drawable.add_line_guide_10028,
                R.drawable.add_line_guide_10030,
                R.drawable.add_line_guide_10031,
                R.drawable.add_line_guide_10033,
                R.drawable.add_line_guide_10034,
                R.drawable.add_line_guide_10036,
                R.drawable.add_line_guide_10043,
                R.drawable.add_line_guide_10045,
                R.drawable.add_line_guide_10046,
                R.drawable.add_line_guide_10048,
                R.drawable.add_line_guide_10051,
                R.drawable.add_line_guide_10052,
                R.drawable.add_line_guide_10054,
                R.drawable.add_line_guide_10055,
                R.drawable.add_line_guide_10058,
                R.drawable.add_line_guide_10060,
                R.drawable.add_line_guide_10063,
                R.drawable.add_line_guide_10064
            )
        }

        // Only one timer runs at a time. Stopping it also resets curGuideImgIndex to 0, so each
        // animation starts at its first frame.
        stopLoopTimer()
        loopTimer = Observable.interval(0L, msInterval, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { onLoopGuideTimer(loopGuideImgType, it) }
    }

    /**
     * Called from onDestroy, so a running timer stops updating views once the fragment is torn
     * down.
     */
    private fun stopGuideAnimation() {
        AppLog.logger.log("stopGuideAnim - curKeyOpsGuide: $curKeyOpsGuide")
        stopLoopTimer()
    }
    /**
     * Disposing the subscription and setting it to null lets later calls run again with only the
     * index reset.
     */
    private fun stopLoopTimer() {
        curGuideImgIndex = 0
        loopTimer?.dispose()
        loopTimer = null
    }
    /**
     * 定时切换引导帧
     */
    private fun onLoopGuideTimer(loopGuideImgType: LoopGuideImgType, it: Long?) {
        // Shows the current frame, then moves the shared index on and wraps it at the end of the
        // array. Example: with 20 frames, index 19 shows the last frame and then goes back to 0.
        if(loopGuideImgType == LoopGuideImgType.LineGuide){
            if(lineGuideImages !=null)
            {
                ivLineGuide.setImageResource(lineGuideImages!![curGuideImgIndex])
            }
            curGuideImgIndex++
            if (curGuideImgIndex >= (lineGuideImages?.size?:0)) {
                curGuideImgIndex = 0
            }
        }else {
            if(addLineGuideImages !=null)
            {
                ivAddLineGuide.setImageResource(addLineGuideImages!![curGuideImgIndex])
            }
            curGuideImgIndex++
            if (curGuideImgIndex >= (addLineGuideImages?.size?:0)) {
                curGuideImgIndex = 0
            }
        }
    }

    /**
     * 获取引导是否已读
     */
    private fun isGuideReadable(guideKey: String): Boolean {
        // Read flags are kept under one PreferenceStore key per guide: crossLineGuide,
        // crossAddLineGuide and crossAddBtnLineGuide.
        val sp = PreferenceStore.get(context)
        return sp.getBoolean(guideKey)
    }

    /**
     * 设置引导的状态
     */
    private fun setGuideReadState(guideKey: String, readable:Boolean) {
        val sp = PreferenceStore.get(context)
        sp.putBoolean(guideKey, readable)
    }

    /**
     * Margins outside edit mode, in dp converted by ScreenUtils.dp2px. They are applied to both
     * the player window and the line container, so the two cover the same area.
     */
    private fun applyEditMargins(layoutParams: ViewGroup.MarginLayoutParams?) {
        layoutParams?.marginStart = ScreenUtils.dp2px(50f)
        layoutParams?.marginEnd = ScreenUtils.dp2px(145f)
        layoutParams?.topMargin = ScreenUtils.dp2px(15f)
        layoutParams?.bottomMargin = ScreenUtils.dp2px(15f)
    }

    /**
     * Used while editing, so the smaller video fills its container with no margins.
     */
    private fun clearMargins(layoutParams: ViewGroup.MarginLayoutParams?) {
        layoutParams?.marginStart = 0
        layoutParams?.marginEnd = 0
        layoutParams?.topMargin = 0
        layoutParams?.bottomMargin = 0
    }

    /**
     * Resizes the video for editing. Its width is the real screen width minus the navigation bar
     * and the edit panel's width, and its height keeps 16:9. Example: a 2400 px screen, a 120 px
     * bar and a 600 px panel give 1680 x 945.
     */
    private fun arrangeEditLayout(lineView: IotCrossLineView) {

        var dm: DisplayMetrics = DisplayMetrics()
        ActivityStack.topActivity().getWindowManager().getDefaultDisplay().getRealMetrics(dm)
        dm.widthPixels -= ScreenUtils.getNavigationBarHeight(ActivityStack.topActivity())
        val videoWidth = dm.widthPixels - lineEditLayout.width
        val videoParams = videoContainLayout.layoutParams
        videoParams?.width = videoWidth
        videoParams?.height = videoWidth * 9 / 16
        videoContainLayout.layoutParams = videoParams
        // The container size is read before the new parameters take effect; showEditingLine uses
        // it to size the copy.
        val lineWidth = lineContainLayout.width
        val lineHeight = lineContainLayout.height
        val lp = contentView.layoutParams as? ViewGroup.MarginLayoutParams
        clearMargins(lp)
        contentView.layoutParams = lp
        val param = lineContainLayout.layoutParams as? ViewGroup.MarginLayoutParams
        clearMargins(param)
        lineContainLayout.layoutParams = param

        // The focused line stays hidden; the temporary copy takes its place.
        lineView.visibility = View.GONE

        videoContainLayout.visibility = View.VISIBLE
        // The second delay waits until the resized video has been laid out.
        handler.postDelayed({
            showEditingLine(lineView, lineWidth, lineHeight)
        }, 200)
    }

    /**
     * Builds the temporary editable copy of the focused line from its length, angle and center and
     * the given container size, with the direction chosen in the panel, and adds it over the
     * video. Nothing is built while crossType is null.
     */
    private fun showEditingLine(lineView: IotCrossLineView, width: Int, height: Int) {
        crossType?.let { type ->
            editingLineView = IotCrossLineView(context)
                .setCrossType(type)
                .setLineIndex(lineView.lineIndex)
                .setLineName(lineView.lineName)
                .setEditable(true)
                .createFromGuide(
                    lineContainLayout, width, height,
                    lineView.lineLength,
                    lineView.lineAngle,
                    lineView.lineCenterP)
            editingLineView?.invalidateView()
            lineContainLayout.addView(editingLineView)
        }
    }

    /**
     * Ends editing. It shows the control bar and video, copies name and direction from the
     * temporary line onto the focused real line, makes that line the editable one and the others
     * non-editable, and finally removes the temporary view.
     */
    private fun resetLinesAfterEdit() {
        consoleLayout.visibility = View.VISIBLE
        videoContainLayout.visibility = View.VISIBLE
        btnAddLine.isEnabled = true
        btnSubtractLine.isEnabled = true
        btnClearLine.isEnabled = true
        btnSettingLine.isEnabled = hasFocusedLine()
        btnSettingLine.visibility = if(hasFocusedLine()) View.VISIBLE else View.INVISIBLE
        AppLog.logger.log("SetEditCrossLine - crossLineViewList: ${crossLineViewList.size}")
        for(crossLine in crossLineViewList) {
            if(crossLine.lineIndex == curFocusLineIndex) {
                crossLine.visibility = View.VISIBLE
                if(editingLineView != null) {
                    crossLine.setLineName(editingLineView!!.lineName)
                    crossLine.setCrossType(editingLineView!!.crossType)
                }
                crossLine.setStatus(IotCrossLineView.Status.NormalLine)
                crossLine.setEditable(true)
                crossLine.setFocused(false)
                crossLine.refresh()
                crossLine.invalidateView()
            }else {
                crossLine.visibility = View.VISIBLE
                crossLine.setEditable(false)
                crossLine.setFocused(true)
                crossLine.refresh()
                crossLine.invalidateView()
            }
        }
        lineContainLayout.removeView(editingLineView)
    }

    /**
     * 获取剩余可用内存(M)
     */
    @SuppressLint("UseRequireInsteadOfGet")
    private fun getSysValidMemory(): Long {
        // Free memory in MiB from ActivityManager: bytes divided by 1,048,576, rounded down.
        // Example: 3,221,225,472 bytes give 3072. If anything throws, the method returns 1000,
        // which is above the 900 limit and so lets the animation run.
        try {
            val activityManager = activity!!.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val memoryInfo = ActivityManager.MemoryInfo()
            activityManager.getMemoryInfo(memoryInfo)

            val totalMemM = memoryInfo.totalMem/(1024*1024)
            val remainMemM = memoryInfo.availMem/(1024*1024)

            AppLog.logger.log("getSysValidMemory -  memoryInfo.totalMem: ${memoryInfo.totalMem}B memoryInfo.availMem: ${memoryInfo.availMem}B totalMemM: ${totalMemM}M remainMemM: ${remainMemM}M" )
            return remainMemM
        }catch (e: java.lang.Exception){
            e.printStackTrace()
        }
        return 1000
    }

    /**
     * Maps the device direction number to CrossType: 0 is A to B, 1 is B to A, and any other value
     * is both directions.
     */
    private fun toCrossType(lineRule: Int) = when (lineRule) {
        0 -> CrossType.CrossAToB
        1 -> CrossType.CrossBToA
        else -> CrossType.CrossBoth
    }


    /**
     * Fetches the stored regions for the channel while a loading indicator shows; without a
     * channel it does nothing. On success it keeps only this algorithm's regions, derives
     * regionRect, clears isLoadCorssLineRegion so later restarts skip the load, and sends
     * LoadSaasCrossLineSuccess. A null body or a failed request sends LoadSaasCrossLineFailed
     * instead.
     */
    private fun loadCrossLines() {

        mediaChannel?.let {
            showLoading()
            ErrorHelperHolder.service()?.getCrossLineResponse(it, mediaChannel?.channelId.toString(),
                object : FailureInterceptor<IOTDevCrossLineResponse>() {
                    override fun onSuccess(result: HttpResponse<IOTDevCrossLineResponse>?) {
                        super.onSuccess(result)
                        hideLoading()
                        if(result?.data() == null) {
                            showToast(R.string.device_manager_load_failed)
                            applyOpsStatus(OpsStatus.LoadSaasCrossLineFailed)
                            AppLog.logger.log("354099","返回的算法数据为空")
                            return
                        }
                        val regions = result?.data()?.std_algMallCroDetRegion
                        // The type filter runs only on a non-empty list; an empty list passes
                        // through unchanged.
                        if(regions != null && regions.isNotEmpty()){
                            result?.data()?.let { data ->
                                val newList = ArrayList<IOTDevCrossLineResponse.RegionsElement>()
                                for(obg in regions) {
                                    if(obg.type.toString() == algorithmType) {
                                        newList.add(obg)
                                    }
                                }
                                data.std_algMallCroDetRegion = newList
                            }
                        }
                        crossLineResponse = result!!.data()
                        if(crossLineResponse != null && crossLineResponse?.std_algMallCroDetRegion!=null&&crossLineResponse?.std_algMallCroDetRegion!!.isNotEmpty()){

                            // boundaryPoints such as "[a,b,c,d]" become four tokens, and a null
                            // boundaryPoints gives four "5" tokens. The first region with exactly
                            // four tokens is read as Rect(left=c, top=a, right=d, bottom=b).
                            // Example: "[10,20,30,40]" gives Rect(30,10,40,20). No match, or no
                            // regions at all, gives Rect(5,5,5,5).
                            val arr_maxBound = crossLineResponse!!.std_algMallCroDetRegion.map {
                                if(it.boundaryPoints != null){
                                    it.boundaryPoints.replace("[", "")
                                            .replace("]", "").replace(" ", "").split(",")
                                }else{
                                    listOf<String>("5","5","5","5")
                                }
                            }.firstOrNull { it.size == 4 }
                            regionRect = if (arr_maxBound!=null)
                                Rect(
                                        arr_maxBound[2].toInt(),
                                        arr_maxBound[0].toInt(),
                                        arr_maxBound[3].toInt(),
                                        arr_maxBound[1].toInt()
                                )
                            else Rect(5,5,5,5)
                        }else{
                            regionRect = Rect(5,5,5,5)
                        }
                        // After this, restartLivePlayback no longer reloads the lines.
                        isLoadCorssLineRegion = false
                        applyOpsStatus(OpsStatus.LoadSaasCrossLineSuccess)
                    }

                    // A failure leaves isLoadCorssLineRegion true, so the next playback restart
                    // tries the load again.
                    override fun onFailure(result: HttpResponse<*>?): Boolean {
                        hideLoading()
                        showToast(R.string.device_manager_load_failed)
                        applyOpsStatus(OpsStatus.LoadSaasCrossLineFailed)
                        return super.onFailure(result)
                    }
                })
        }
    }

    /**
     * Turns every overlay into a region with name, direction, algorithm type and two endpoints,
     * and sends all of them in one request. Success shows a toast and closes the editor; failure
     * shows a toast and stays. An empty list sends one region whose name and points are empty.
     */
    private fun saveCrossLines() {
        val regionElements = ArrayList<IOTDevCrossLineResponse.RegionsElement>()
        if(crossLineViewList.isNotEmpty()) {
            crossLineViewList.forEach {
                val element = IOTDevCrossLineResponse.RegionsElement()
                element.name = it.lineName
                // The direction is sent as the CrossType ordinal, and any ordinal above 2 is sent
                // as CrossBoth's.
                element.direction = (if(it.crossType.ordinal > 2) CrossType.CrossBoth else it.crossType).ordinal
                // An algorithm type that is not a number is sent as 0.
                element.type = try{
             algorithmType.toInt()
                }catch (e:Exception){
                    e.printStackTrace()
                    0
                }

                element.boundaryPoints = null
                //(0，0)在左上角，向右递增，向下递增
                try{
                    val center = JSONArray()
                    val leftStartP: PointF
                    val rightStartP: PointF
                    // Y grows downward from the top-left corner, so the endpoint with the larger
                    // or equal y, the lower one on screen, is written first.
                    if(it.lineStartP.y >= it.lineEndP.y){
                        leftStartP = it.lineStartP
                        rightStartP = it.lineEndP
                    }
                    else {
                        leftStartP = it.lineEndP
                        rightStartP = it.lineStartP
                    }

                    val itemLeft = JSONArray()
                    // Each coordinate is divided by the view size, scaled by 8191 and truncated.
                    // Example: on a 1000 x 500 view, points (100,400) and (500,200) give
                    // "[[819,6552],[4095,3276]]".
                    itemLeft.put(((leftStartP.x/it.viewWidth)*8191).toInt())
                    itemLeft.put(((leftStartP.y/it.viewHeight)*8191).toInt())

                    center.put(itemLeft)
                    val itemRight = JSONArray()
                    itemRight.put(((rightStartP.x/it.viewWidth)*8191).toInt())
                    itemRight.put(((rightStartP.y/it.viewHeight)*8191).toInt())

                    center.put(itemRight)

                    // If anything above throws, points is left unset, but the region is still
                    // added.
                    element.points= center.toString()
                }catch (ex: Exception) {
                    ex.printStackTrace()
                    AppLog.logger.log("setDevCrossLineAsync - Exception: $ex")
                }
                regionElements.add(element)
            }
        }else {
            // With no lines left, a single region with an empty name and empty points is sent.
            val element = IOTDevCrossLineResponse.RegionsElement()
            element.name = ""
            element.type = try{
             algorithmType.toInt()
            }catch (e:Exception){
                e.printStackTrace()
                0
            }
            element.points = ""

            regionElements.add(element)
        }
        showLoading()
        // Success closes the editor, so the unsaved state does not need resetting.
        ErrorHelperHolder.service()?.setCrossLineRegions(mediaChannel,mediaChannel?.channelId.toString(), regionElements, object : FailureInterceptor<Void?>() {
            override fun onSuccess(result: HttpResponse<Void?>?) {
                super.onSuccess(result)
                hideLoading()
                showToast(R.string.common_saved)
                finishActivity()
            }

            override fun onFailure(result: HttpResponse<*>?): Boolean {
                hideLoading()
                showToast(R.string.device_manager_save_failed)
                return super.onFailure(result)
            }
        })

    }

    /**
     * Exit dialog with no listener, so its confirm button finishes the activity.
     */
    private fun showExitConfirm(@StringRes resId: Int) {
        showConfirmDialog(resId, R.string.device_manager_exit, null)
    }

    /**
     * Callback for the confirm button of showConfirmDialog.
     */
    interface OnConfirmListener {
        fun onClick()
    }

    /**
     * Cancel/confirm dialog that does nothing without an activity. Its confirm button runs the
     * listener, or finishes the activity when the listener is null.
     */
    private fun showConfirmDialog(@StringRes contextText: Int, @StringRes sureText: Int, onDialogClickListener: OnConfirmListener?) {
        val activity = this@LCIoTCrossLineEditorFragment.activity
        if (activity != null) {
            activity.showMiddleCommonDialog {
                setTitle(AppContextHolder.getString(R.string.common_notice))
                setMessage(AppContextHolder.getString(contextText))
                setButtons(listOf(
                    CommonDialogBtnInfo.createCancelBtn(AppContextHolder.getString(R.string.common_cancel), null),
                    CommonDialogBtnInfo.createConfirmBtn(AppContextHolder.getString(sureText)) { _ ->
                        if (onDialogClickListener != null) {
                            onDialogClickListener.onClick()
                        } else {
                            finishActivity()
                        }
                    })
                )
            }
        }
    }

    /**
     * Valid only while curFocusLineIndex is within the list, and it relies on list position
     * equalling lineIndex.
     */
    private fun getEditableLine(): IotCrossLineView {
        return crossLineViewList[curFocusLineIndex]
    }

    /**
     * -1 means no line is selected.
     */
    private fun hasFocusedLine() = curFocusLineIndex >= 0

    /**
     * Works like a radio group: the chosen direction gets the selected image and the other two get
     * the unselected one. CrossNone falls into the last branch and selects the two-way option.
     */
    private fun updateCrossTypeIcons(crossType: CrossType) {
        when (crossType) {
            CrossType.CrossAToB -> {
                ivCheckCrossAToB.setImageResource(R.drawable.checkbox_cycle_small_s)
                ivCheckCrossBToA.setImageResource(R.drawable.checkbox_cycle_small_n)
                ivCheckCrossBoth.setImageResource(R.drawable.checkbox_cycle_small_n)
            }
            CrossType.CrossBToA -> {
                ivCheckCrossAToB.setImageResource(R.drawable.checkbox_cycle_small_n)
                ivCheckCrossBToA.setImageResource(R.drawable.checkbox_cycle_small_s)
                ivCheckCrossBoth.setImageResource(R.drawable.checkbox_cycle_small_n)
            }
            else -> {
                ivCheckCrossAToB.setImageResource(R.drawable.checkbox_cycle_small_n)
                ivCheckCrossBToA.setImageResource(R.drawable.checkbox_cycle_small_n)
                ivCheckCrossBoth.setImageResource(R.drawable.checkbox_cycle_small_s)
            }
        }
    }

    /**
     * Reads the arguments and resolves the channel through a UUID built from product, device and
     * channel ids plus, when cached, the NVR device's ids. The activity closes when there are no
     * arguments or the channel has no media config. The live source gets its credential lookup
     * from the service, or compareNone when the service is missing.
     */
    @SuppressLint("UseRequireInsteadOfGet")
    override fun initData() {
        super.initData()
        if(arguments == null) {
            finishActivity()
            return
        }
        val deviceId = arguments!!.getString("device_id", "")
        val channelId = arguments!!.getString("channel_id", "0")
        val productId = arguments!!.getString("product_id", "")
        algorithmType = arguments!!.getString("ALGORITHM_TYPE", "")
        var curDev = BasicInfoCacheManager.getBasicDevice(productId, deviceId)
        val device = curDev?.nvrDevInfo
        val deviceId2 = device?.deviceId
        val productId2 = device?.productId
        val channelUUID = BasicDeviceHelper.getChannelUUID(productId, deviceId, channelId, productId2, deviceId2)
        mediaChannel = ChannelCache.getChannel(channelUUID)
        if(mediaChannel?.mediaConfig==null){
            finishActivity()
            return
        }
        liveSource = PlaySourceFactory.createLiveSource(mediaChannel!!, ErrorHelperHolder.service()?.getDeviceCredentials() ?: ::compareNone)

    }
    /**
     * Finds the views, registers this fragment as their click listener and sets the starting
     * states: right button hidden and disabled, delete dimmed, clear disabled, edit button
     * invisible until a line is focused, edit panel hidden. Touching videoPlayer here builds the
     * player and adds its view to the play window.
     */
    override fun initView() {
        super.initView()
        val view = view ?: return

        contentView = view.findViewById(R.id.lcPlayWindow)
        videoPlayer.onCreateView(LayoutInflater.from(view.context), contentView)?. let {
            contentView.addView(it)
        }

        titleLayout = view.findViewById<FrameLayout>(R.id.titleLayout)
        btnLeftBack = view.findViewById(R.id.btnLeftBack)
        btnLeftBack.setOnClickListener(this)
        btnRightText = view.findViewById(R.id.btnRightText)
        btnRightText.setOnClickListener(this)
        btnRightText.visibility = View.GONE
        btnRightText.isEnabled = false
        consoleLayout = view.findViewById(R.id.consoleLayout)
        if (isRtl)  consoleLayout.setBackgroundResource(R.drawable.live_video_mark_shadow_rtl)
        btnAddLine = view.findViewById(R.id.btnAddLine)
        btnAddLine.setOnClickListener(this)
        btnSubtractLine = view.findViewById(R.id.btnSubtractLine)
        btnSubtractLine.setOnClickListener(this)
        btnSubtractLine.isEnabled = true
        btnSubtractLine.alpha = 0.3f
        btnClearLine = view.findViewById(R.id.btnClearLine)
        btnClearLine.setOnClickListener(this)
        btnClearLine.isEnabled = false
        btnSettingLine = view.findViewById(R.id.btnSettingLine)
        btnSettingLine.setOnClickListener(this)
        btnSettingLine.visibility = View.INVISIBLE
        btnSettingLine.isEnabled = false

        settingText = view.findViewById(R.id.tvSettingText)

        videoContainLayout = view.findViewById(R.id.videoContainLayout)
        lineContainLayout = view.findViewById(R.id.lineContainLayout)
        lineEditLayout = view.findViewById(R.id.lineEditLayout)
        lineEditLayout.visibility = View.GONE
        btnClearEdit = view.findViewById(R.id.btnClearEdit)
        btnClearEdit.setOnClickListener(this)
        etLineName = view.findViewById(R.id.etLineName)
        etLineName.requestFocus()
        // The first pattern covers several emoji and symbol ranges. The second matches any
        // character outside letters, digits, hyphen, CJK ideographs, underscore, @ and whitespace.
        // A length filter of 20 follows.
        etLineName.filters = arrayOf<InputFilter>( //禁止输入emoji表情
                EmojiInputFilter("[\\x{1F300}-\\x{1F5FF}\\x{1F600}-\\x{1F64F}\\x{1F900}-\\x{1F9FF}\\x{1F680}-\\x{1F6FF}\\x{2600}-\\x{26FF}\\x{2700}-\\x{27BF}]"),
                EmojiInputFilter("[^a-zA-Z0-9\\-\\u4e00-\\u9fa5\\_\\@\\s]"),
                MaxLengthInputFilter(20))
        etLineName.addTextChangedListener(LineNameWatcher())
        checkCrossAToBLayout = view.findViewById(R.id.checkCrossAToBLayout)
        checkCrossAToBLayout.setOnClickListener(this)
        ivCheckCrossAToB = view.findViewById(R.id.ivCheckCrossAToB)
        checkCrossBAToALayout = view.findViewById(R.id.checkCrossBToALayout)
        checkCrossBAToALayout.setOnClickListener(this)
        ivCheckCrossBToA = view.findViewById(R.id.ivCheckCrossBToA)
        checkCrossBothLayout = view.findViewById(R.id.checkCrossBothLayout)
        checkCrossBothLayout.setOnClickListener(this)
        ivCheckCrossBoth = view.findViewById(R.id.ivCheckCrossBoth)

        /**
         * 画线引导
         */
        val lineGuide = view.rootView
        // The guide overlays are looked up from the root view, so they may sit outside this
        // fragment's own layout.
        lineGuideLayout = lineGuide.findViewById(R.id.lineGuideLayout)
        ivLineGuide = lineGuide.findViewById(R.id.ivLineGuide)
        btnLineGuideRead = lineGuide.findViewById(R.id.btnLineGuideRead)
        btnLineGuideRead.setOnClickListener(this)


        /**
         * 画添加按钮引导
         */
        val addBtnLineGuide = view.rootView
        addBtnLineGuideLayout = addBtnLineGuide.findViewById(R.id.addBtnLineGuideLayout)
        btnAddBtnLineGuideRead = addBtnLineGuide.findViewById(R.id.btnAddBtnLineGuideRead)
        btnAddBtnLineGuideRead.setOnClickListener(this)

        /**
         * 画添加画线引导
         */
        val addLineGuide = view.rootView
        addLineGuideLayout = addLineGuide.findViewById(R.id.addLineGuideLayout)
        ivAddLineGuide = addLineGuide.findViewById(R.id.ivAddLineGuide)
        btnAddLineGuideRead = addLineGuide.findViewById(R.id.btnAddLineGuideRead)
        btnAddLineGuideRead.setOnClickListener(this)
        // The default cover is set only after the player exists, because windowId comes from it.
        coverView.setCoverResource(videoPlayer.windowId, R.drawable.play_module_common_defaultcover_big)
    }
    override fun getLayoutResId(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): Int {
        return R.layout.iot_cross_line_editor // 绊线
    }
    
    override fun createModel(): TalraNorModel {
        return TalraNorModel()
    }

    /**
     * On each resume it picks what the window shows, taking the first match: a sleeping device
     * shows its last offline time; a closed camera (using the alternate flag on multi-camera
     * channels) shows the function state; an RTSP-verified stream that is not Anheng-encrypted
     * shows the auth prompt; otherwise playback restarts unless it is already loading or playing.
     */
    override fun onResume() {
        super.onResume()

        val playState = videoPlayer.playState
        AppLog.logger.log("onResume - playState: $playState")
        if (mediaChannel?.mediaConfig != null) {
            var isCloseCamera: Boolean? = mediaChannel?.isCloseCamera
            if (mediaChannel?.channelSet?.isMultiCamera == true) {
                isCloseCamera = mediaChannel?.isDeviceCloseCameraAlt
            }
            val isDeviceSleeping: Boolean = mediaChannel?.isDeviceSleeping!!
            val isRTSPVerified = MediaPlayFuncSupportUtils.isPlayFuncSupported(
                mediaChannel?.productId,
                mediaChannel?.deviceId,
                mediaChannel?.channelId ?: 0,
                mediaChannel?.mediaConfig!!.streamEncryModel,
                liveSource
            ) && !(mediaChannel?.mediaConfig!!.isAnhengEncry)
            if (isDeviceSleeping) {
                coverView.showCoverText(videoPlayer.windowId, mediaChannel?.lastOfflineTime?:"")
            } else if (isCloseCamera == true) {
                coverView.setFunctionState(
                    videoPlayer.windowId,
                    MediaPlayFuncSupportUtils.getFunctionConfig(
                        mediaChannel,
                        RulesConfig.Function.configure
                    ),
                    false
                )
            } else if (isRTSPVerified) {
                coverView.setRtspAuthFailed(videoPlayer.windowId, false)
            } else if (playState != "LOADING" && playState != "PLAYING") {
                restartLivePlayback()
            }
        }
    }
    
    /**
     * Teardown order: cancel the jobs, hide loading, stop the guide timer, stop playback, release
     * the player, then call super.
     */
    override fun onDestroy() {
        for (j in jobs) {
            j.cancel()
        }
        hideLoading()
        stopGuideAnimation()
        BehaviorUtils.stopPlayback(activity)
        videoPlayer.release()
        super.onDestroy()
    }

    /**
     * Stops playback of window 0 through BehaviorUtils.
     */
    override fun cancel() {
        BehaviorUtils.stopPlayback(activity, 0)
    }
    
    private fun finishActivity() {
        activity?.let { it.finish() }
    }

    /**
     * Credential lookup given to the live source when the service is missing; it returns -1 for
     * any input.
     */
    private fun compareNone(cid: String, pid: String) = -1
    
    /**
     * Connects player events to the handlers below: source request, request id, loading, success,
     * error and stop.
     */
    private  fun createLiveObserver() = loadLiveObserverAction {
        onSource { wid -> getLiveSource(wid) }
        onRequestId { wid, requestId -> setLiveRequestId(wid, requestId) }
        onLoading { wid -> onLiveStopCover(wid) }
        onPlaySuccess { wid -> onLivePlaySuccess(wid) }
        onPlayError { wid, errCode, sessionId -> onLivePlayError(this, wid, errCode, sessionId) }
        onPlayStop { wid -> onLiveStopped(wid) }
    }

    private fun setLiveRequestId(wid: Int, requestId: String) {
        videoPlayer.setRequestId(requestId)
    }
    
    /**
     * While loading, the default loading cover shows and the cover is marked as up.
     */
    private  fun onLiveStopCover(wid: Int) {
        coverView.onLoadingDefault(wid)
        playCoverHidden = true
    }
    
    /**
     * On a successful start it marks the cover as down, stores the device key, starts the tutorial
     * chain and runs HidePlayCover. The control bar is shown unless a line is being edited.
     */
    private  fun onLivePlaySuccess(wid: Int) {
        playCoverHidden = false
        coverView.onPlayBeginDefault(0, "", mediaChannel?.mediaConfig?.isNonePass?:false)
        liveSource?.let {
            PasswordManager.cloudKeyApi().saveDeviceKey(it.pid, it.did, it.cid, it.psk)
        }
        BehaviorUtils.stopPlayback(activity, 0)
        applyOpsGuide(OpsGuide.InspectLineGuide)
        applyOpsStatus(OpsStatus.HidePlayCover)
        if (curKeyOpsStatus != OpsStatus.EditCrossLine) {
            consoleLayout.visibility = View.VISIBLE
        }

    }
    
    /**
     * Password or encryption error codes stop audio, show the auth-failed cover and open the
     * password dialog, or put the error into the dialog that is already open. Any other code is
     * shown on the cover. Both paths end with ShowPlayCover, which hides the editing controls.
     */
    private  fun onLivePlayError(observer: LiveObserverBuilder, wid: Int, errCode: Int, sessionId: String) {
        if (observer.takeIf { PlayErrorHelper.isPasswordErrorCode(errCode) || PlayErrorHelper.isEncryptErrorCode(errCode) } != null) {
            videoPlayer.stopAudio()
            coverView.setLoadingState(0, false)
            coverView.setRtspAuthFailed(0, PlayErrorHelper.isPasswordErrorCode(errCode))
            val mInputDialog = BehaviorUtils.findPasswordDialog(activity)
            if (mInputDialog == null) {
                BehaviorUtils.showPasswordInput(activity, this, 0, BehaviorUtils.encryptPassword(liveSource?.signKey?: ""), PlayErrorHelper.isPasswordErrorCode(errCode))
            } else {
                BehaviorUtils.showPasswordError(activity, 0, R.string.device_manager_password_error, BehaviorUtils.encryptPassword(liveSource?.signKey?:""), PlayErrorHelper.isPasswordErrorCode(errCode))
            }
        } else {
            videoPlayer.stopAudio()
            coverView.setLoadingState(0, false)
            coverView.setErrorCode(0, errCode)
        }
        applyOpsStatus(OpsStatus.ShowPlayCover)
    }
    
    private  fun onLiveStopped(wid: Int) {
        videoPlayer.stopAudio()
        coverView.setLoadingState(0, false)
        applyOpsStatus(OpsStatus.ShowPlayCover)
    }
    
    private  fun getLiveSource(wid: Int): LCLiveSource? {
        return videoPlayer.currentSource as? LCLiveSource
    }
    
    /**
     * Handles password entry. For an RTSP-auth failure it signs an HMAC from the user id, password
     * and device id and starts an RTSP session. On success it applies the password and stores the
     * signed value on the device, in the cache and in the cloud key store. On failure, code 3036
     * shows the password error and any other code its mapped message. Otherwise the password is
     * used as the stream key.
     */
    override fun onPasswordConfirm(winId: Int, password: String, isRTSPAuthFailed: Boolean) {
        (videoPlayer as LCMediaSettingLivePlugin).isRtspVerified = !isRTSPAuthFailed
        if (isRTSPAuthFailed) {
            val did = liveSource?.did
            val uid = ErrorHelperHolder.service()?.getDeviceUid()
            val cipherText = AuthUtils.signHmac(uid.toString(), password, did)
            val deviceInfo = BasicInfoCacheManager.getBasicDevice(liveSource?.pid, did)
            val deviceAccount = mediaChannel?.mediaConfig?.deviceAccount
            val isTCMVerify = deviceInfo?.deviceRefs?.contains("P_TCM")?:false
            ErrorHelperHolder.service()?.startRtspSession(mediaChannel, deviceAccount, password, object : FailureInterceptor<Void?>() {
                override fun onFailure(result: HttpResponse<*>?): Boolean {
                    if (result != null && result.code() == 3036) {
                        BehaviorUtils.showPasswordError(context as? FragmentActivity, winId, R.string.device_manager_password_error, isTCMVerify, true)
                    } else {
                        val service = ErrorHelperHolder.service()
                        if (service != null) {
                            val code = service.getErrorStringRes(result?.code() ?: -1000)
                            BehaviorUtils.showPasswordError(context as? FragmentActivity, winId, code, isTCMVerify, true)
                        }
                    }
                    return true
                }

                override fun onSuccess(result: HttpResponse<Void?>?) {
                    super.onSuccess(result)
                    applyPassword(videoPlayer, mediaChannel, password, true)
                    //保存秘钥
                    ErrorHelperHolder.service()?.savePasswordToDevice(mediaChannel!!, cipherText!!)
                    BasicInfoCacheManager.updateDevicePassword(mediaChannel?.productId, mediaChannel?.deviceId, cipherText!!)
                    PasswordManager.cloudKeyApi().saveDeviceKey(mediaChannel?.productId, mediaChannel?.deviceId ?: "", mediaChannel?.channelId ?: 0, cipherText!!)
                }
            })
        } else {
            applyPassword(videoPlayer, mediaChannel, password, false)
        }
    }
    
    /**
     * Acts only when playback is stopped or has failed. It sets the auth password or the PSK
     * depending on the kind; channels with TCM support get both. Then it restarts playback.
     */
    private fun applyPassword(videoView: LivePlugin, mediaChannel: DeviceChannel?, password: String, isRtspAuthPassword: Boolean) {
        val liveStream = liveSource
        if (liveStream != null) {
            val textState = videoView.playState
            AppLog.logger.log("110664----11", "state:$textState isRtspAuthPassword:$isRtspAuthPassword LCLivePreviewAction:259")
            if (textState == "STOPPED" || textState == "PLAY_ERROR") {
                if (isRtspAuthPassword) {
                    liveStream.setAuthPassword(password)
                } else {
                    liveStream.setPsk(password)
                }
                if (mediaChannel != null) {
                    val config = mediaChannel.mediaConfig
                    if (config != null && config.isSupportTCM) {
                        liveStream.setAuthPassword(password)
                        liveStream.setPsk(password)
                    }
                }
                restartLivePlayback()
            }
        }
    }
    
    /**
     * Plays the live source and, until a load has succeeded, also fetches the stored lines.
     */
    private fun restartLivePlayback() {
        liveSource?.let {
            videoPlayer.playSource(it)
            if(isLoadCorssLineRegion){
                loadCrossLines()
            }
        }
    }
    
    /**
     * Player plugin whose window selection goes to onWindowSelected. It gets the cover adapter and
     * a player adapter built from the live observer.
     */
    private fun createLineAdapter(): LivePlugin = object : LCMediaSettingLivePlugin(requireContext(), { winId: Int -> onWindowSelected(winId) }) {}.apply {
        setCoverAdapter(coverView as BasePlayerAdapter<*>)
        ErrorHelperHolder.service()?.createPlayerAdapter(liveObserverAction.build())?.let { setPlayerAdapter(it) }
    }
    
    /**
     * Selecting a window puts the cover in the auth-failed state and opens the window operations.
     */
    private  fun onWindowSelected(winId: Int) {
        coverView.setRtspAuthFailed(winId, true)
        BehaviorUtils.showWindowOperation(activity, this, winId, mediaChannel?.mediaConfig?.let { it1 -> if(it1.isSupportTCM) true else false }?:false, true, null)
    }
    
    /**
     * Cover adapter created by the service; the !! throws if no service is registered.
     */
    private  val coverView: MultiCastWindowCallback by lazy {
        ErrorHelperHolder.service()!!.createLiveAdapterDefault(PlayWindowListener())
    }
    
    private val liveObserverAction: LiveObserverBuilder by lazy {
        createLiveObserver()
    }

    /**
     * Any change to the name, including EditCrossLine's setText, marks unsaved. The clear button
     * shows only while the field has text.
     */
    inner class LineNameWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable) {
            unsaved = true
            val isEmptyText = TextUtils.isEmpty(s.toString())
            btnClearEdit.visibility = if (isEmptyText) View.GONE else View.VISIBLE
        }
    }
    
     /**
      * Cover events: retry and refresh restart playback; settings and fullscreen open the window
      * operations with the channel's TCM flag; close hides the window and calls
      * setMotionSwitchOff.
      */
     inner class PlayWindowListener : AdapterListener {
        override fun onRetry(winId: Int) {
            restartLivePlayback()
        }
    
        override fun onSettingClick(winId: Int) {
            mediaChannel?.mediaConfig?.let {
                BehaviorUtils.showWindowOperation(activity, this@LCIoTCrossLineEditorFragment, winId, it.isSupportTCM, false, null)
            }
        }
        override fun onWindowClose(winId: Int) {
            mediaChannel?.let {
                coverView.setWindowVisible(winId,false)
                ErrorHelperHolder.service()?.setMotionSwitchOff(it, object : FailureInterceptor<Void?>() {
                })
            }
        }

        override fun onWindowFullscreen(winId: Int) {
            mediaChannel?.mediaConfig?.let {
                BehaviorUtils.showWindowOperation(activity, this@LCIoTCrossLineEditorFragment, winId, it.isSupportTCM, true, null)
            }
        }
        
        override fun onRefresh(winId: Int) {
            restartLivePlayback()
        }
        
        override fun onWindowEmpty(winId: Int) {}
        
        override fun onWindowSelect(winId: Int) {}
        
        override fun onNotSupported(winId: Int) {
            TODO("Not yet implemented")
        }

        override fun onWindowLongPress(winId: Int) {

        }
    }

    /**
     * Builds the fragment with the argument keys that initData reads.
     */
    companion object {
        @JvmStatic
        fun newInstance(did: String, cid: String, pid: String, type: String?): LCIoTCrossLineEditorFragment {
            val bundle = Bundle()
            bundle.putString("device_id", did)
            bundle.putString("channel_id", cid)
            bundle.putString("product_id", pid)
            bundle.putString("ALGORITHM_TYPE", type)
            val fragment = LCIoTCrossLineEditorFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
