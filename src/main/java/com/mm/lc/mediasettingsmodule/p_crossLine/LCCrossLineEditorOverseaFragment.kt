package com.mm.lc.mediasettingsmodule.p_crossLine

import account.DeviceAccountManager
import app.channel.cache.ChannelCache
import channel.MediaChannel
import dialog.showMiddleCommonDialog
import ext.gone
import ext.invisible
import ext.showToast
import logging.AppLog
import observer.loadLiveObserverAction
import live.LivePlugin
import storage.PreferenceStore
import appcontext.AppContextHolder as ResUtils
import screen.ScreenUtils
import utils.ActivityStack
import app.multicast.window.MultiCastWindowCallback

import android.app.ActivityManager
import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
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

import com.lc.base.view.dialog.entity.CommonDialogBtnInfo
import com.lc.device.helper.BasicDeviceHelper
import com.lc.device.manager.BasicInfoCacheManager
import com.lc.media.components.live.source.LCLiveSource
import com.lc.media.components.ui.adapter.LCCoverViewAdapter
import com.mm.lc.baseplaymodule.base.AbstractBasePlayFragment
import com.mm.lc.baseplaymodule.dialog.VideoEncryptInputDialog
import com.mm.lc.baseplaymodule.helper.PlayErrorHelper
import com.mm.lc.baseplaymodule.utils.PlayDialogs
import com.mm.lc.baseplaymodule.utils.PlaySourceFactory
import com.mm.lc.mediasettingsmodule.R
import com.mm.lc.mediasettingsmodule.entity.DevCrossLine
import com.mm.lc.mediasettingsmodule.helper.EmojiInputFilter
import com.mm.lc.mediasettingsmodule.helper.MaxLengthInputFilter
import com.mm.lc.mediasettingsmodule.helper.getMediaSettingsHelper
import com.mm.lc.mediasettingsmodule.source.LCMediaSettingLivePlugin
import com.mm.android.usermodule.widget.CommStyleTextView
import com.mm.lc.mediasettingsmodule.views.crossLine.IotCrossLineView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import app.rx.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 越界侦测编辑器界面
 */
class LCCrossLineEditorOverseaFragment : AbstractBasePlayFragment(),
    VideoEncryptInputDialog.PasswordInputListener {

    /**
     * Actions passed to curOpsStatus. The cover entries only reconfigure the title buttons for the
     * mode already stored in opsStatus. AddCrossLine, SubtractCrossLine, ClearCrossLine,
     * EditCrossLine, SetEditCrossLine and LoadSaasCrossLineFailed also record themselves in
     * opsStatus, and the title's right button reads that value to act as Next, Complete or Save.
     */
    enum class OpsStatus(var value: Int) {
        None(0),

        // 显示播放遮挡
        ShowPlayCover(1),

        // 隐藏播放遮挡
        HidePlayCover(2),

        // 添加越界侦测
        AddCrossLine(3),

        // 删除越界侦测
        SubtractCrossLine(4),

        // 清空越界侦测
        ClearCrossLine(5),

        // 编辑越界侦测
        EditCrossLine(6),

        // 设置编辑越界侦测
        SetEditCrossLine(7),

        // 云联动-加载平台联动规则失败
        LoadSaasCrossLineFailed(8),

        // 云联动-加载平台联动规则成功
        LoadSaasCrossLineSuccess(9),

        // 云联动-重新加载平台联动规则
        ReloadLoadSaasCrossLine(10);

        var lineIndex: Int = 0

        constructor(value: Int, lineIndex: Int) : this(value) {
            this.lineIndex = lineIndex
        }
    }

    /**
     * Commands for curOpsGuide, covering three first-use guides. The first is an animated line
     * guide checked when playback succeeds. The second is a hint on the add button, checked while
     * there are no lines. The third is an animated guide checked when a line is added. Each guide
     * keeps its read flag in PreferenceStore under its own key.
     */
    enum class OpsGuide(var value: Int) {
        None(0),

        // 检测行为动画引导
        InspectLineGuide(1),

        // 显示行为动画引导
        ShowLineGuide(2),

        // 设置行为动画已引导
        SetLineGuideRead(3),

        // 已引导，停止动画
        StopLineGuideAnim(4),

        // 检测添加按钮行为引导
        InspectAddBtnLineGuide(5),

        // 设置添加按钮行为动画已引导
        SetAddBtnLinGuideRead(7),

        // 检测添加行为动画引导
        InspectAddLineGuide(8),

        // 显示添加行为动画引导
        ShowAddLineGuide(9),

        // 设置添加行为动画已引导
        SetAddLinGuideRead(10),

        // 添加已引导，停止动画
        StopAddLinGuideAnim(11),
    }

    /**
     * Chooses which frame array setGuideLoopFrame fills and which ImageView nextGuideFrame
     * updates.
     */
    enum class LoopGuideImgType(var value: Int) {
        LineGuide(0),

        AddLineGuide(1),
    }

    companion object

    /**
     * Confirm-button callback for showDialog; when showDialog receives null instead, its confirm
     * button calls exit().
     */
    interface OnDialogClickListener {
        fun onClick()
    }

    /**
     * Main-thread handler that runs the two chained 200 ms layout steps of EditCrossLine and the
     * single delayed step of SetEditCrossLine.
     */
    private val handler by lazy {
        Handler(Looper.getMainLooper())
    }

    /**
     * Every coroutine started by getSaasCrossLine and setSaasCrossLine is added here, so onDestroy
     * can cancel it before the views it touches go away.
     */
    private val jobs by lazy {
        ArrayList<Job>() // 作业队列
    }

    /**
     * Evaluated on first use in bindView to pick the mirrored background for the console strip.
     */
    private val isRtl by lazy {
        ScreenUtils.isRtl(context)
    }

    /**
     * Observer built from the handlers registered in bindLiveObserver. It is first built while
     * videoView is created and is handed to the media settings helper to create the live listener.
     */
    private val liveObserver by lazy {
        loadLiveObserverAction { bindLiveObserver(this) }
    }

    /**
     * 获取预览
     */
    private val videoView: LivePlugin by lazy {
        // Player plugin created on first access in bindView. The constructor lambda runs when the
        // plugin asks for a password for a window: it switches that window to the password cover
        // and opens the encryption dialog, passing whether the channel config supports TCM. The
        // apply block attaches coverAdapter, so that lazy value is also created here.
        object : LCMediaSettingLivePlugin(requireContext(), { winIndex: Int ->
            coverAdapter.showPasswordCover(winIndex, true)
            val isSupportTcm = mediaChannel?.mediaConfig?.isSupportTCM == true
            PlayDialogs.openEncryptDialog(
                activity,
                this@LCCrossLineEditorOverseaFragment,
                winIndex,
                isSupportTcm,
                true,
                null
            )
        }) {}.apply {
            // 设置封面
            setCoverAdapter(coverAdapter as LCCoverViewAdapter<*>)

            // A live listener is attached only when the helper exists and returns one; without it,
            // none of the bindLiveObserver handlers, including onPlayReady, are reached from
            // playback.
            getMediaSettingsHelper()?.createLiveListener(liveObserver.build())?.let {
                addLiveListener(it)
            }
        }
    }

    /**
     * Uses !!, so a missing media settings helper throws on first access; PlayWindowCallback
     * receives the taps on the cover's buttons.
     */
    private val coverAdapter by lazy {
        getMediaSettingsHelper()!!.createCoverAdapter(PlayWindowCallback())
    }

    /**
     * Stays null when no params arrive or the channel has no media config; bindLiveSource and
     * applyPassword then do nothing.
     */
    private var liveSource: LCLiveSource? = null

    /**
     * Invariant kept by the add, subtract, clear and reload branches of curOpsStatus: the view at
     * list position i has lineIndex i. getCurLineView and removeAt(curFocusLineIndex) index the
     * list with a line index, so breaking this rule selects or removes the wrong line.
     */
    private val lineViews by lazy {
        ArrayList<IotCrossLineView>()
    }

    private lateinit var titleLayout: FrameLayout
    private lateinit var btnLeftBack: TextView
    private lateinit var btnRightText: CommStyleTextView

    private lateinit var videoContainLayout: ViewGroup // 样式和视频画面组合的根布局
    private lateinit var lineContainLayout: ViewGroup // 视频画面区域内添加越界侦测的根布局
    private lateinit var lineEditLayout: ViewGroup // 编辑模式下编辑越界侦测名称、方向布局
    private lateinit var consoleLayout: LinearLayout // 添加、删除、清空、设置功能
    private lateinit var btnAddLine: ImageView
    private lateinit var btnSubtractLine: ImageView
    private lateinit var btnClearLine: ImageView
    private lateinit var btnSettingLine: ImageView

    private lateinit var btnClearEdit: ImageView // 清除编辑名称
    private lateinit var etLineName: EditText // 编辑名称
    private lateinit var checkCrossAToBLayout: LinearLayout // A->B
    private lateinit var ivCheckCrossAToB: ImageView
    private lateinit var checkCrossBAToALayout: LinearLayout // B->A
    private lateinit var ivCheckCrossBToA: ImageView
    private lateinit var checkCrossBothLayout: LinearLayout // A<->B
    private lateinit var ivCheckCrossBoth: ImageView

    private lateinit var lineGuideLayout: LinearLayout // 行为引导布局
    private lateinit var ivLineGuide: ImageView // 行为引导动画
    private lateinit var btnLineGuideRead: TextView // 已引导

    private lateinit var addBtnLineGuideLayout: LinearLayout // 添加按钮行为引导
    private lateinit var btnAddBtnLineGuideRead: TextView // 添加按钮已引导

    private lateinit var addLineGuideLayout: LinearLayout // 添加行为引导布局
    private lateinit var ivAddLineGuide: ImageView // 添加行为引导动画
    private lateinit var btnAddLineGuideRead: TextView // 添加已引导

    private var mediaChannel: MediaChannel? = null // 通道信息

    private var devCrossLine: DevCrossLine? = null // 当前平台所有越界侦测规则

    /**
     * Taken from the focused line when EditCrossLine starts, with CrossNone shown as CrossBoth.
     * The three direction rows change it, and a tap on the row that is already selected is
     * ignored.
     */
    private var crossType: IotCrossLineView.CrossType? = null // 编辑中选中的方向

    /**
     * Temporary copy of the focused line, drawn at edit size while the edit panel is open.
     * SetEditCrossLine copies its name and direction back to the real line and removes it from the
     * layout.
     */
    private var curLineView: IotCrossLineView? = null // 当前编辑越界侦测

    private var lineRect: Rect? = null // 越界侦测区域

    /**
     * Set by adding, deleting or clearing lines, by a line reporting onProduceChange, by a
     * direction change and by any text change in the name field. It is cleared only after a
     * successful save. While it is true, checkCanLeave blocks leaving and LoadSaasCrossLineSuccess
     * keeps the on-screen lines instead of redrawing the platform rules.
     */
    private var modified = false // 是否已经修改越界侦测规则

    /**
     * Reset to -1 after delete and clear and before rebuilding from platform rules; adding sets it
     * to the new line, and onTouchFocus sets it to the touched line.
     */
    private var curFocusLineIndex: Int = -1 // 当前焦点线段的下标。大于等于0时有焦点线段

    /**
     * Starts as ShowPlayCover. Only the mode branches of curOpsStatus overwrite it; the
     * ShowPlayCover and HidePlayCover branches read it without changing it.
     */
    private var opsStatus = OpsStatus.ShowPlayCover // 当前操作状态

    /**
     * Guide state last recorded by curOpsGuide, which logs it, as does stopGuideAnim.
     */
    private var opsGuide = OpsGuide.None

    /**
     * Frame resource arrays are filled once by setGuideLoopFrame and reused for every later loop.
     */
    private var lineGuideFrames: IntArray? = null // 越界侦测行为引导帧动画

    private var addLineGuideFrames: IntArray? = null // 添加行为引导帧动画

    /**
     * Shared by both animations. stopLoopGuide resets it to 0, and startLoopGuide calls
     * stopLoopGuide before subscribing, so each new loop starts from the first frame.
     */
    private var guideFrameIndex: Int = 0 // 引导帧动画第几帧

    /**
     * Subscription of the running frame timer, or null when no guide animation is playing.
     */
    private var guideTimer: Disposable? = null

    /**
     * Layout resource this fragment supplies to AbstractBasePlayFragment for its root view.
     */
    override val rootLayoutId: Int
        get() = R.layout.iot_cross_line_setting

    /**
     * Resolves the channel from the arguments. device_id and productId locate the cached device,
     * and when that device carries NVR info, its device and product IDs also go into the channel
     * UUID. Without arguments nothing is set, so the page runs with no channel and no live source.
     */
    override fun initParams(params: Bundle?) {
        if (params != null) {
            // 获取通道信息
            val deviceID = params.getString("device_id", "")
            // Missing keys fall back to empty IDs and channel "0".
            val channelId = params.getString("channel_id", "0")
            val productId = params.getString("productId", "")
            val device = BasicInfoCacheManager.getBasicDevice(productId, deviceID)
            val nvrDevDevice = device?.nvrDevInfo
            val deviceId = nvrDevDevice?.deviceId
            val productKey = nvrDevDevice?.productId
            val channelUUID = BasicDeviceHelper.getChannelUUID(
                productId,
                deviceID,
                channelId,
                productKey,
                deviceId
            )
            // A null result is handled by the check below exactly like a channel without media
            // config.
            mediaChannel = ChannelCache.getChannel(channelUUID)
            // Without media config the page cannot play, so the hosting activity is finished. If
            // the fragment is already detached, the method falls through with liveSource still
            // null.
            if (mediaChannel?.mediaConfig == null) {
                val activity = activity
                if (activity != null) {
                    activity.finish()
                    return
                }
            } else {
                // The !! holds here, because a non-null mediaConfig needs a non-null channel.
                liveSource = PlaySourceFactory.createLiveSource(mediaChannel!!) // 拉流信息
            }
        }
    }

    /**
     * Looks up every view, makes this fragment the click listener for each control, and sets the
     * starting state. Save is hidden and disabled, delete and clear are disabled until lines
     * exist, settings stays invisible until a line has focus, and the edit panel is gone. Reading
     * videoView here creates the player, the cover adapter and the live observer.
     */
    override fun bindView(rootView: View?) {
        if (rootView == null) {
            return
        }

        // 根布局
        val rootLayout = rootView.findViewById<FrameLayout>(R.id.root_layout)
        val resources = rootView.resources
        if (resources != null) {
            rootLayout.setBackgroundColor(resources.getColor(R.color.c74))
        }

        // SurfaceView
        val video = rootView.findViewById<FrameLayout>(R.id.video_view)
        // createPlayView may return null, in which case no player surface is added to the
        // container.
        videoView.createPlayView(
            LayoutInflater.from(rootView.context),
            video
        )?.let { view ->
            video.addView(view)
        }

        // 标题
        titleLayout = rootView.findViewById(R.id.titleLayout)

        btnLeftBack = rootView.findViewById<TextView>(R.id.btnLeftBack).apply {
            setOnClickListener(this@LCCrossLineEditorOverseaFragment)
        }

        btnRightText = rootView.findViewById<CommStyleTextView>(R.id.btnRightText).apply {
            setOnClickListener(this@LCCrossLineEditorOverseaFragment)
            setVisibility(View.GONE)
            setEnabled(false)
        }

        // 操作悬浮
        consoleLayout = rootView.findViewById<LinearLayout>(R.id.consoleLayout).apply {
            if (isRtl) {
                setBackgroundResource(R.drawable.live_video_mark_shadow_rtl)
            }
        }

        btnAddLine = rootView.findViewById<ImageView>(R.id.btnAddLine).apply {
            setOnClickListener(this@LCCrossLineEditorOverseaFragment)
        }

        btnSubtractLine = rootView.findViewById<ImageView>(R.id.btnSubtractLine).apply {
            setOnClickListener(this@LCCrossLineEditorOverseaFragment)
            setEnabled(false)
        }

        btnClearLine = rootView.findViewById<ImageView>(R.id.btnClearLine).apply {
            setOnClickListener(this@LCCrossLineEditorOverseaFragment)
            setEnabled(false)
        }

        btnSettingLine = rootView.findViewById<ImageView>(R.id.btnSettingLine).apply {
            setOnClickListener(this@LCCrossLineEditorOverseaFragment)
            // INVISIBLE rather than GONE keeps the button's slot in the console row, so the other
            // buttons do not shift when it appears after a line gains focus.
            setVisibility(View.INVISIBLE)
            setEnabled(false)
        }

        // 主内容：视频区域和画面线段布局
        videoContainLayout = rootView.findViewById<ViewGroup>(R.id.videoContainLayout)
        lineContainLayout = rootView.findViewById<ViewGroup>(R.id.lineContainLayout)

        // 右边编辑越界侦测名称、方向布局
        lineEditLayout = rootView.findViewById<ViewGroup>(R.id.lineEditLayout).apply {
            setVisibility(View.GONE)
        }

        btnClearEdit = rootView.findViewById<ImageView>(R.id.btnClearEdit).apply {
            setOnClickListener(this@LCCrossLineEditorOverseaFragment)
        }

        etLineName = rootView.findViewById<EditText>(R.id.etLineName).apply {
            // Focus is requested while the edit panel is still gone; the keyboard is hidden
            // explicitly only on Complete and when leaving.
            requestFocus()

            // The three filters run in array order on each edit, with MaxLengthInputFilter
            // enforcing the 20-character limit. Emptiness and duplicate names are checked
            // separately, after trimming, when Complete is pressed.
            filters = arrayOf<InputFilter>(
                EmojiInputFilter("[\\x{1F300}-\\x{1F5FF}\\x{1F600}-\\x{1F64F}\\x{1F900}-\\x{1F9FF}\\x{1F680}-\\x{1F6FF}\\x{2600}-\\x{26FF}\\x{2700}-\\x{27BF}]"),
                // 只允许字母、数字、-、_、@、空白和汉字
                EmojiInputFilter("[^a-zA-Z0-9\\-\\u4e00-\\u9fa5\\_\\@\\s]"),
                // 名称最大长度20
                MaxLengthInputFilter(20),
            )

            // The watcher sets modified on every change, including the programmatic setText in
            // EditCrossLine and the clear button, so opening a line for editing already counts as
            // a change.
            addTextChangedListener(LineNameWatcher())
        }

        checkCrossAToBLayout = rootView.findViewById<LinearLayout>(R.id.checkCrossAToBLayout).apply {
            setOnClickListener(this@LCCrossLineEditorOverseaFragment)
        }
        ivCheckCrossAToB = rootView.findViewById<ImageView>(R.id.ivCheckCrossAToB)

        checkCrossBAToALayout = rootView.findViewById<LinearLayout>(R.id.checkCrossBToALayout).apply {
            setOnClickListener(this@LCCrossLineEditorOverseaFragment)
        }
        ivCheckCrossBToA = rootView.findViewById<ImageView>(R.id.ivCheckCrossBToA)

        checkCrossBothLayout = rootView.findViewById<LinearLayout>(R.id.checkCrossBothLayout).apply {
            setOnClickListener(this@LCCrossLineEditorOverseaFragment)
        }
        ivCheckCrossBoth = rootView.findViewById<ImageView>(R.id.ivCheckCrossBoth)

        // 行为引导
        lineGuideLayout = rootView.findViewById<LinearLayout>(R.id.lineGuideLayout)
        ivLineGuide = rootView.findViewById<ImageView>(R.id.ivLineGuide)
        btnLineGuideRead = rootView.findViewById<TextView>(R.id.btnLineGuideRead).apply {
            setOnClickListener(this@LCCrossLineEditorOverseaFragment)
        }

        // 添加按钮行为引导
        addBtnLineGuideLayout =
            rootView.findViewById<LinearLayout>(R.id.addBtnLineGuideLayout)
        btnAddBtnLineGuideRead =
            rootView.findViewById<TextView>(R.id.btnAddBtnLineGuideRead).apply {
                setOnClickListener(this@LCCrossLineEditorOverseaFragment)
            }

        // 添加行为引导
        addLineGuideLayout = rootView.findViewById<LinearLayout>(R.id.addLineGuideLayout)
        ivAddLineGuide = rootView.findViewById<ImageView>(R.id.ivAddLineGuide)
        btnAddLineGuideRead = rootView.findViewById<TextView>(R.id.btnAddLineGuideRead).apply {
            setOnClickListener(this@LCCrossLineEditorOverseaFragment)
        }

        // 默认封面
        coverAdapter.setDefaultCover(videoView.winIndex, R.drawable.play_module_common_defaultcover_big)
    }

    /**
     * Called from the password dialog when the user cancels; closes the dialog registered for
     * window 0.
     */
    override fun cancel() {
        PlayDialogs.dismissEncryptDialog(activity, 0)
    }

    /**
     * When the activity is created, this method called can be operated on the view
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // Forces full screen and landscape, then starts fetching the saved rules. The fetch runs
        // alongside playback started in onResume. LoadSaasCrossLineSuccess draws the rules only
        // while the stream is PLAYING; otherwise onPlayReady repeats that step later.
        super.onActivityCreated(savedInstanceState)
        AppLog.d("onActivityCreated")

        // 全屏，横屏
        ScreenUtils.setFullScreen(activity)
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE

        // 获取平台越界侦测规则
        getSaasCrossLine()
    }

    /**
     * Returning true consumes the back press while checkCanLeave has put up a tip dialog instead
     * of leaving.
     */
    override fun onBackPressed(): Boolean {
        AppLog.d("onBackPressed")

        // 检查是否要离开
        if (!checkCanLeave()) {
            return true
        }

        return super.onBackPressed()
    }

    /**
     * Dispatches every registered click by view id. The title's right button has three meanings
     * taken from opsStatus: Next while adding, Complete while editing, and Save in every other
     * mode.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            // 返回
            R.id.btnLeftBack -> {
                // 检查是否要离开
                if (!checkCanLeave()) {
                    return
                }

                // 退出本页面
                exit()
                return
            }

            // 保存
            R.id.btnRightText -> {
                AppLog.d("onClick - opsKeyStatus: $opsStatus")

                // 添加
                if (opsStatus == OpsStatus.AddCrossLine) {
                    // Next: the newly drawn line is opened in the edit panel to set its name and
                    // direction.
                    curOpsStatus(OpsStatus.EditCrossLine)
                } else if (opsStatus == OpsStatus.EditCrossLine) {
                    // 确定
                    val lineName = etLineName.text.toString().trim()
                    // The trimmed name must be non-empty, so a name made only of spaces is
                    // rejected here.
                    if (TextUtils.isEmpty(lineName)) {
                        val activity = activity
                        activity?.let {
                            it.showToast(R.string.mobile_common_file_video_rename_hint)
                        }
                        return
                    }

                    // 与其他名字重复
                    for (itemView in lineViews) {
                        if (itemView.lineIndex != curFocusLineIndex &&
                            (TextUtils.isEmpty(itemView.lineName) ||
                                    TextUtils.equals(itemView.lineName, lineName))
                        ) {
                            val activity = activity
                            activity?.let {
                                it.showToast(R.string.name_already_exists)
                            }
                            return
                        }
                    }

                    // 隐藏键盘
                    ScreenUtils.hideSoftInput(activity)
                    // Only the temporary edit copy gets the name here; SetEditCrossLine later
                    // copies it to the real line in lineViews.
                    curLineView?.setLineName(lineName)

                    // 设置编辑越界侦测
                    curOpsStatus(OpsStatus.SetEditCrossLine)
                } else {
                    // Saving with no lines first shows a no-save tip whose confirm button still
                    // saves; with at least one line the save starts at once.
                    if (lineViews.size < 1) {
                        // 弹出未保存提示
                        showDialog(
                            R.string.device_settings_cross_line_no_save_tip,
                            R.string.common_save,
                            object : OnDialogClickListener {
                                override fun onClick() {
                                    // 保存
                                    setSaasCrossLine()
                                }
                            }
                        )
                        return
                    }

                    // 保存
                    setSaasCrossLine()
                }
            }

            // 添加
            R.id.btnAddLine -> {
                // 越界侦测最多3条
                if (lineViews.size > 2) {
                    // Limit of three lines: at size 3 the check 3 > 2 shows the limit toast, while
                    // size 2 still lets a third line be added.
                    val activity = activity
                    activity?.let {
                        it.showToast(R.string.device_settings_cross_line_create_limit)
                    }
                    return
                }

                // 添加越界侦测
                curOpsStatus(OpsStatus.AddCrossLine)
            }

            // 删除
            R.id.btnSubtractLine -> {
                // Delete acts on the focused line, so curFocusLineIndex must be 0 or more before
                // SubtractCrossLine indexes the list with it.
                if (!hasSelectedLine()) {
                    val activity = activity
                    activity?.let {
                        it.showToast(R.string.device_settings_cross_line_choose_one_to_delete)
                    }
                    return
                }

                curOpsStatus(OpsStatus.SubtractCrossLine)
            }

            // 清空
            R.id.btnClearLine -> {
                // Clearing needs confirmation in the dialog; only its confirm button runs
                // ClearCrossLine.
                showDialog(
                    R.string.device_settings_cross_line_clear_tip,
                    R.string.common_clear,
                    object : OnDialogClickListener {
                        override fun onClick() {
                            // 清空线段
                            curOpsStatus(OpsStatus.ClearCrossLine)
                        }
                    }
                )
            }

            // 设置
            R.id.btnSettingLine -> {
                // 设置线段
                curOpsStatus(OpsStatus.EditCrossLine)
            }

            // A->B方向
            R.id.checkCrossAToBLayout -> {
                // A tap on the direction that is already selected returns early, so modified is
                // set only by a real change; the other two rows follow the same pattern.
                if (crossType == IotCrossLineView.CrossType.CrossAToB) {
                    return
                }

                modified = true
                crossType = IotCrossLineView.CrossType.CrossAToB
                updateCrossTypeCheckboxes(IotCrossLineView.CrossType.CrossAToB)

                // Only curLineView, the edit copy, is redrawn; the real line receives the
                // direction in SetEditCrossLine.
                curLineView?.setCrossType(IotCrossLineView.CrossType.CrossAToB)?.refresh()
            }

            // B->A方向
            R.id.checkCrossBToALayout -> {
                if (crossType == IotCrossLineView.CrossType.CrossBToA) {
                    return
                }

                modified = true
                crossType = IotCrossLineView.CrossType.CrossBToA
                updateCrossTypeCheckboxes(IotCrossLineView.CrossType.CrossBToA)

                curLineView?.setCrossType(IotCrossLineView.CrossType.CrossBToA)?.refresh()
            }

            // 双向
            R.id.checkCrossBothLayout -> {
                if (crossType == IotCrossLineView.CrossType.CrossBoth) {
                    return
                }

                modified = true
                crossType = IotCrossLineView.CrossType.CrossBoth
                updateCrossTypeCheckboxes(IotCrossLineView.CrossType.CrossBoth)

                curLineView?.setCrossType(IotCrossLineView.CrossType.CrossBoth)?.refresh()
            }

            // 清理名称
            R.id.btnClearEdit -> {
                // Clearing the text fires LineNameWatcher, which sets modified and hides this
                // clear button.
                etLineName.setText("")
            }

            // 名称编辑框获取焦点，弹出键盘
            R.id.etLineName -> {
                AppLog.d("onClick - etLineName")
                val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                imm?.showSoftInput(etLineName, InputMethodManager.SHOW_FORCED)
                return
            }

            // 行为引导已知晓
            R.id.btnLineGuideRead -> {
                // Each guide's dismiss button hands its read command to curOpsGuide, which hides
                // that guide and restores the buttons.
                curOpsGuide(OpsGuide.SetLineGuideRead)
            }

            // 添加按钮行为引导已知晓
            R.id.btnAddBtnLineGuideRead -> {
                curOpsGuide(OpsGuide.SetAddBtnLinGuideRead)
            }

            // 添加线段区域已引导
            R.id.btnAddLineGuideRead -> {
                curOpsGuide(OpsGuide.SetAddLinGuideRead)
            }
        }
    }

    /**
     * 退出编辑器
     */
    private fun exit() {
        // Leaves without checking modified. If the helper reports the page was opened from live
        // play, that player is resumed first; then the activity finishes.
        val helper = getMediaSettingsHelper()
        if (helper != null && helper.isFromLivePlay()) {
            getPlayManager().resumePlay()
        }

        // 退出Activity
        val activity = activity
        activity?.finish()
    }

    /**
     * Cleans up in order. Pending fetch and save coroutines are cancelled so their callbacks do
     * not touch released views. Then the progress dialog, the guide timer and the password dialog
     * are closed, and the player is released before the base class runs its own teardown.
     */
    override fun onDestroy() {
        // 取消作业
        for (job in jobs) {
            job.cancel()
        }

        // 关闭进度框
        dismissProgress()

        // 停止引导时间器
        stopGuideAnim()

        // 关闭密码输入框
        PlayDialogs.dismissEncryptDialog(activity)

        // 停止播放
        videoView.release()

        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()

        // Starts playback on first resume and restarts it after returning to the page, unless the
        // player already reports LOADING or PLAYING; the states are compared as plain strings.
        val state = videoView.playState
        AppLog.d("onResume - playState: $state")
        // 未在加载或播放时重新播放
        if (state != "LOADING" && state != "PLAYING") {
            bindLiveSource()
        }
    }

    /**
     * Receives taps on the cover shown over the player. Replay and retry restart playback, the
     * password taps reopen the dialog, and offline help opens the help page; the remaining taps do
     * nothing.
     */
    inner class PlayWindowCallback : MultiCastWindowCallback {
        /**
         * Both password taps reopen the encryption dialog with the TCM flag derived from the
         * channel's sign key; they differ only in the last flag passed to showEncryptDialog.
         */
        override fun onPasswordErrorClick(winID: Int) {
            val mediaChannel = mediaChannel
            if (mediaChannel != null) {
                val str = PlayDialogs.isTcmSignKey(
                    mediaChannel.signKey
                )
                PlayDialogs.showEncryptDialog(activity, this@LCCrossLineEditorOverseaFragment, winID, str, true)
            }
        }

        override fun onEncryptClick(winID: Int) {
            val mediaChannel = mediaChannel
            if (mediaChannel != null) {
                val str = PlayDialogs.isTcmSignKey(
                    mediaChannel.signKey
                )
                PlayDialogs.showEncryptDialog(activity, this@LCCrossLineEditorOverseaFragment, winID, str, false)
            }
        }

        override fun onReplayClick(winID: Int) {
            bindLiveSource()
        }

        override fun onRetryClick(winID: Int) {
            bindLiveSource()
        }

        override fun onCoverClick(winID: Int) {
        }

        override fun onWakeUpClick(winId: Int) {
        }

        override fun onPrivacyClick(winID: Int) {
        }

        override fun onUpgradeClick(winID: Int) {
        }

        /**
         * Builds the help page arguments from the cached device. A missing help document becomes
         * an empty string and gets no language parameter; otherwise the helper's language is
         * appended after &lan=. Nothing opens when the fragment is detached or the channel is
         * unknown.
         */
        override fun onOfflineHelpClick(winID: Int) {
            val activity = activity
            if (activity != null) {
                val mediaChannel = mediaChannel
                if (mediaChannel != null) {
                    val mBundle = Bundle()
                    val device = BasicInfoCacheManager.getBasicDevice(
                        mediaChannel.productId,
                        mediaChannel.deviceId
                    )
                    var helpDoc = device?.helpDoc

                    if (helpDoc == null) {
                        helpDoc = ""
                    }
                    if (!TextUtils.isEmpty(helpDoc)) {
                        helpDoc = helpDoc + "&lan=" + getMediaSettingsHelper()?.getLanguage()
                    }

                    // 帮助文档URL
                    mBundle.putString("url", helpDoc)

                    // 标题
                    mBundle.putString(
                        "title",
                        activity.getString(R.string.common_offline)
                    )

                    // 设备 SNCode
                    mBundle.putString("DEVICE_SNCODE", mediaChannel.deviceId)
                    mBundle.putString(
                        "CHANNEL_INDEX",
                        mediaChannel.channelIndex.toString()
                    )
                    getMediaSettingsHelper()?.openHelpPage(activity, mBundle)
                }
            }
        }
    }

    /**
     * Registers the playback handlers on the observer built for videoView. Loading shows the
     * loading cover, success runs onPlayReady, and stream state changes go to onStreamStatus.
     * Errors and stops switch the title back to cover mode, and the source and request-id
     * callbacks read and update the plugin.
     */
    private fun bindLiveObserver(mo: observer.LiveObserverAction) {
        mo.onPlayLoading { winIndex ->
            // 显示加载
            showCover(winIndex)
        }

        // 拉流成功
        mo.onPlaySuccess { winIndex ->
            onPlayReady(winIndex)
        }

        // 拉流状态发生变化
        mo.onPlayStateChange { _, status -> onStreamStatus(status) }

        // 播放出错
        mo.onPlayError { winIndex, code, _ ->
            // 密码错误
            if (PlayErrorHelper.isKeyError(code) || PlayErrorHelper.isPasswordError(code)) {
                // 设置封面
                coverAdapter.showPasswordCover(winIndex, PlayErrorHelper.isPasswordError(code))

                // Key and password errors both show the password cover. The encryption dialog is
                // opened if none is showing; otherwise the open dialog is told the password was
                // wrong, so repeated errors do not stack dialogs.
                val isSupportTcm = mediaChannel?.mediaConfig?.isSupportTCM == true
                if (PlayDialogs.findEncryptDialog(activity) == null) {
                    PlayDialogs.showEncryptDialog(
                        activity,
                        this@LCCrossLineEditorOverseaFragment,
                        winIndex,
                        isSupportTcm,
                        PlayErrorHelper.isPasswordError(code)
                    )
                } else {
                    PlayDialogs.showPasswordError(
                        activity,
                        winIndex,
                        R.string.device_manager_password_error,
                        isSupportTcm,
                        PlayErrorHelper.isPasswordError(code)
                    )
                }
            } else {
                // 设置遮盖
                coverAdapter.showErrorCover(winIndex, code)
            }

            // 显示播放遮挡
            curOpsStatus(OpsStatus.ShowPlayCover)
        }

        // 播放器停止
        mo.onPlayStop {
            // On stop, the plugin is stopped, window 0 shows the stop cover and the title returns
            // to cover mode; onResume or the cover's replay button starts playback again.
            videoView.stop()

            coverAdapter.showStopCover(0, false)

            // 显示播放遮挡
            curOpsStatus(OpsStatus.ShowPlayCover)
        }

        mo.onGetSource {
            // Gives the observer the plugin's current source, or null when that source is not an
            // LCLiveSource.
            videoView.realSource as? LCLiveSource
        }

        // 请求ID
        mo.onRequestId { _, requestId ->
            videoView.setRequestId(requestId)
        }
    }

    private fun showCover(winIndex: Int) {
        // Shows the loading cover on the window that started loading.
        coverAdapter.showLoading(winIndex)
    }

    /**
     * 拉流成功
     */
    private fun onPlayReady(winIndex: Int) {
        // Runs on each successful start. It hides cover 0, stores the source's psk for the
        // channel, closes any password dialog, checks the first-use line guide and switches the
        // title to playing mode. Last, LoadSaasCrossLineSuccess draws the fetched rules if they
        // arrived before playback, or only enables the console if they have not arrived yet.
        coverAdapter.hideCover(0)

        // 保存拉流密钥
        liveSource?.let { source1 ->
            mediaChannel?.let { channel ->
                getMediaSettingsHelper()?.savePsk(channel, source1.psk, true)
            }
        }

        // 关闭密码输入框
        PlayDialogs.dismissEncryptDialog(activity, 0)

        // 行为引导检测
        curOpsGuide(OpsGuide.InspectLineGuide)

        // 隐藏播放遮挡
        curOpsStatus(OpsStatus.HidePlayCover)

        // 绘制平台越界侦测规则
        curOpsStatus(OpsStatus.LoadSaasCrossLineSuccess)
    }

    private fun onStreamStatus(status: Int) {
        // Stream status updates are shown only while PLAYING; all others are dropped.
        if (videoView.playState != "PLAYING") {
            return
        }

        coverAdapter.updateStreamState(videoView.winIndex, status)
    }

    /**
     * 密码输入结果
     */
    override fun onRtspAuthResult(winIndex: Int, password: String, isRTSPAuthFailed: Boolean) {
        (videoView as LCMediaSettingLivePlugin).setUsePsk(!isRTSPAuthFailed)

        // Handles the password dialog's result. When isRTSPAuthFailed is true, the password is
        // treated as the device account password: it is encrypted with the source's did and
        // checked by the helper, and the stream is replayed only if the check succeeds. Otherwise
        // applyPassword stores the password as the stream psk.
        if (isRTSPAuthFailed) {
            val sourceDID = liveSource?.did
            var signKey = liveSource?.signKey
            if (signKey == null) {
                signKey = ""
            }
            val isSupportTcm = PlayDialogs.isTcmSignKey(signKey)
            val authPassword = PlayDialogs.encryptPassword(password, sourceDID)
            val deviceAccount = mediaChannel?.mediaConfig?.deviceAccount

            // 校验设备密码
            getMediaSettingsHelper()?.checkDevicePassword(
                sourceDID,
                deviceAccount,
                authPassword
            ) { message: Message ->
                // 收到回调之前，页面可能已经关闭
                if (activity != null && isAdded) {
                    // When what is 1, the Boolean in obj decides: true stores the password and
                    // replays, false shows the password error. Other replies show an error text
                    // chosen from arg1.
                    if (message.what == 1) {
                        if (message.obj as Boolean) {
                            // 密码正确，保存密码并重新播放
                            liveSource?.authPassword = password
                            // liveSource was given the plain password just above, so the replay
                            // started below uses it. The encrypted form is then stored by the
                            // helper and by DeviceAccountManager under the channel's product, the
                            // did and the channel index.
                            getMediaSettingsHelper()?.saveAuthPassword(password)
                            bindLiveSource()
                            getMediaSettingsHelper()?.savePassword(sourceDID, authPassword)
                            DeviceAccountManager.getInstance().saveDevicePassword(
                                mediaChannel?.productId,
                                sourceDID ?: "",
                                mediaChannel?.channelIndex ?: 0,
                                authPassword
                            )
                        } else {
                            PlayDialogs.showPasswordError(
                                activity, 0, R.string.device_manager_password_error,
                                isSupportTcm, true
                            )
                        }
                    } else if (message.arg1 == 3036) {
                        PlayDialogs.showPasswordError(
                            activity, 0, R.string.device_manager_password_error,
                            isSupportTcm, true
                        )
                    } else {
                        getMediaSettingsHelper()?.let { helper ->
                            PlayDialogs.showPasswordError(
                                activity, 0, helper.getErrorTipRes(message.arg1),
                                isSupportTcm, true
                            )
                        }
                    }
                }
            }
            return
        }

        applyPassword(videoView, mediaChannel, password, false)
    }

    /**
     * 输入密码流程
     */
    private fun applyPassword(
        playerView: LivePlugin, mediaChannel: MediaChannel?,
        password: String, isRtspAuthPassword: Boolean
    ) {
        // Applies a password only when the player is STOPPED or PLAY_ERROR; in any other state the
        // input is ignored. The flag picks which field of the source receives it, and a TCM
        // channel gets it in both fields. Example: called from onRtspAuthResult with false on a
        // non-TCM channel, only psk changes before playback restarts.
        val source = liveSource ?: return

        val playerState = playerView.playState
        AppLog.d(
            "110664----11",
            "state:" + playerState + " isRtspAuthPassword:" + isRtspAuthPassword + " LCLivePreviewAction:259"
        )
        if (playerState == "STOPPED" ||
            playerState == "PLAY_ERROR"
        ) {
            if (isRtspAuthPassword) {
                source.authPassword = password
            } else {
                source.psk = password
            }

            val config = mediaChannel?.mediaConfig
            if (config != null && config.isSupportTCM) {
                source.authPassword = password
                source.psk = password
            }

            bindLiveSource()
        }
    }

    /**
     * Starts or restarts playback of the cached source, and does nothing when there is none.
     */
    private fun bindLiveSource() {
        liveSource?.let { videoView.play(it) }
    }

    /**
     * 状态：执行操作
     */
    private fun curOpsStatus(ops: OpsStatus) {
        // Single entry point for mode changes and player-driven UI updates. It logs the requested
        // action next to the recorded mode and runs that action's branch.
        AppLog.d("opsCrossLine - opsStatus: $ops opsKeyStatus: $opsStatus")
        when (ops) {
            // 无
            OpsStatus.None -> {
            }

            // 显示播放遮挡
            OpsStatus.ShowPlayCover -> {
                // Cover mode after a load, error or stop. Back stays visible; while adding or
                // editing, the save button stays shown but disabled, and in every other mode it is
                // hidden.
                btnLeftBack.setVisibility(View.VISIBLE)

                // 配置元素UI
                when (opsStatus) {
                    // 添加、编辑
                    OpsStatus.AddCrossLine, OpsStatus.EditCrossLine -> {
                        btnLeftBack.setVisibility(View.VISIBLE)
                        btnRightText.setVisibility(View.VISIBLE)
                        btnRightText.setEnabled(false)
                    }

                    else -> {
                        btnLeftBack.setVisibility(View.VISIBLE)
                        btnRightText.setVisibility(View.GONE)
                    }
                }
            }

            // 隐藏播放遮挡
            OpsStatus.HidePlayCover -> {
                // 配置元素UI
                when (opsStatus) {
                    // 添加、编辑
                    OpsStatus.AddCrossLine, OpsStatus.EditCrossLine -> {
                        // Playing mode. While adding or editing, only the enabled save button
                        // shows. After a failed rule load, every line action stays disabled. In
                        // all other modes, save is enabled only when there are unsaved changes.
                        btnLeftBack.setVisibility(View.GONE)
                        btnRightText.setVisibility(View.VISIBLE)
                        btnRightText.setEnabled(true)
                    }

                    // 加载平台联动规则失败
                    OpsStatus.LoadSaasCrossLineFailed -> {
                        btnRightText.setEnabled(false)
                        btnAddLine.setEnabled(false)
                        btnSubtractLine.setEnabled(false)
                        btnClearLine.setEnabled(false)
                        btnSettingLine.setEnabled(false)
                    }

                    else -> {
                        btnLeftBack.setVisibility(View.VISIBLE)
                        btnRightText.setVisibility(View.VISIBLE)
                        btnRightText.setEnabled(modified)
                    }
                }
            }

            // 添加一条
            OpsStatus.AddCrossLine -> {
                // 当前操作状态
                opsStatus = OpsStatus.AddCrossLine

                // 隐藏已设置好的线段
                lineViews.forEach { view ->
                    view.setVisibility(View.GONE)
                }

                // Existing lines are hidden, so only the new line is visible while it is placed,
                // and the title button becomes Next.
                btnLeftBack.setVisibility(View.GONE)
                btnRightText.setVisibility(View.VISIBLE)
                btnRightText.setText(R.string.common_next)
                btnRightText.setEnabled(true)

                consoleLayout.setVisibility(View.GONE)
                lineContainLayout.setVisibility(View.VISIBLE)

                // The new line's index is lineViews.size, so it is appended; it starts editable
                // and with no direction.
                val itemCrossLineView =
                    IotCrossLineView(context)
                        .setCrossType(IotCrossLineView.CrossType.CrossNone)
                        .setEditable(true)
                        .setLineIndex(lineViews.size)
                        .setProduceChange(object : IotCrossLineView.OnCrossLineListener {
                            override fun onProduceChange(lineIndex: Int) {
                                AppLog.d("onProduceChange - lineIndex: $lineIndex")
                                modified = true
                                btnRightText.setEnabled(true)
                                btnLeftBack.invisible()
                            }

                            // Moves focus: the previously focused line is dimmed and locked, and
                            // the touched one is brightened and made editable. Touching the line
                            // that already has focus runs both branches on the same view and
                            // leaves it editable.
                            override fun onTouchFocus(lineIndex: Int) {
                                AppLog.d(
                                    "onTouchFocus - lineIndex: $lineIndex curFocusLineIndex: $curFocusLineIndex"
                                )
                                for (itemView in lineViews) {
                                    // 取消上一个焦点线段
                                    if (itemView.lineIndex == curFocusLineIndex) {
                                        itemView.setEditable(false)
                                        itemView.setDimmed(true)
                                        itemView.updatePaint()
                                        itemView.refresh()
                                    }
                                    // 设置焦点线段
                                    if (itemView.lineIndex == lineIndex) {
                                        itemView.setEditable(true)
                                        itemView.setDimmed(false)
                                        itemView.updatePaint()
                                        itemView.refresh()
                                    }
                                }
                                curFocusLineIndex = lineIndex

                                // 设置按钮UI
                                btnSettingLine.setEnabled(hasSelectedLine())
                                btnSettingLine.setVisibility(if (hasSelectedLine()) View.VISIBLE else View.INVISIBLE)
                            }

                            override fun onLineMove(lineIndex: Int) {
                                AppLog.d("SyncSaasCrossLine - onLineMove - lineIndex: $lineIndex")
                                btnLeftBack.gone()
                            }
                        })
                        .setLineRect(lineRect)
                        .initDefaultLine(lineContainLayout)
                // The default name is the setting string plus the one-based position. Example:
                // with two lines present, the new line gets index 2 and the suffix 3.
                itemCrossLineView.setLineName(
                    ResUtils.getString(R.string.device_settings_cross_line_with_param_setting) + " " +
                            (itemCrossLineView.lineIndex + 1)
                )
                itemCrossLineView.refresh()

                lineContainLayout.addView(itemCrossLineView)
                // Inserting at lineIndex, which equals the current size, appends the view and
                // keeps list position and lineIndex equal.
                lineViews.add(itemCrossLineView.lineIndex, itemCrossLineView)

                // 新线段
                curFocusLineIndex = itemCrossLineView.lineIndex
                // The new line takes focus and counts as a change even before it is moved.
                modified = true
                AppLog.d(
                    "AddCrossLine - lineIndex: ${itemCrossLineView.lineIndex} curFocusLineIndex: $curFocusLineIndex" +
                            " IotCrossLineViewList: ${lineViews.size}"
                )

                // 添加行为引导检测
                curOpsGuide(OpsGuide.InspectAddLineGuide)
            }

            // 删除一条
            OpsStatus.SubtractCrossLine -> {
                // 当前操作状态
                opsStatus = OpsStatus.SubtractCrossLine

                // 设为编辑状态
                modified = true

                // 删除
                val itemView = getCurLineView()
                // Precondition: curFocusLineIndex points into lineViews. The delete click checks
                // only that it is non-negative, and getCurLineView throws for any out-of-range
                // value.
                AppLog.d(
                    "SubtractCrossLine - curFocusLineIndex: " + curFocusLineIndex + " itemView.getLineIndex(): " + itemView.lineIndex
                )
                lineContainLayout.removeView(itemView)
                lineViews.removeAt(curFocusLineIndex)

                // 恢复焦点线段下标
                curFocusLineIndex = -1

                // 删除后修正线段下标
                for (i in 0 until lineViews.size) {
                    lineViews[i].setLineIndex(i)
                }

                // Delete and clear stay enabled only while lines remain; with focus cleared, the
                // settings button is hidden.
                val hasLine = lineViews.size > 0

                btnRightText.setEnabled(modified)

                // 配置元素UI
                btnSubtractLine.setEnabled(hasLine)
                btnClearLine.setEnabled(hasLine)

                // 删除线段，取消焦点。
                btnSettingLine.setEnabled(hasSelectedLine())
                btnSettingLine.setVisibility(if (hasSelectedLine()) View.VISIBLE else View.INVISIBLE)
            }

            // 清空所有
            OpsStatus.ClearCrossLine -> {
                // 当前操作状态
                opsStatus = OpsStatus.ClearCrossLine

                // 设为编辑状态
                modified = true

                // 清除所有
                curFocusLineIndex = -1
                // Every line view leaves the layout before the list is emptied, and focus was
                // reset first, so no stale index survives.
                for (itemView in lineViews) {
                    lineContainLayout.removeView(itemView)
                }
                lineViews.clear()

                btnRightText.setEnabled(modified)

                // 配置元素UI
                btnSubtractLine.setEnabled(false)
                btnClearLine.setEnabled(false)

                // 隐藏设置按钮
                btnSettingLine.setVisibility(View.INVISIBLE)
            }

            // 编辑一条
            OpsStatus.EditCrossLine -> {
                // 当前操作状态
                opsStatus = OpsStatus.EditCrossLine

                // 配置元素UI
                btnLeftBack.setVisibility(View.GONE)
                // Edit mode: the title shows Complete, the console and video area are hidden, and
                // the name and direction panel is shown. The other lines are hidden, and the
                // focused line itself is also hidden while its edit copy is built.
                btnRightText.setText(R.string.common_complete)
                btnRightText.setEnabled(true)

                consoleLayout.setVisibility(View.GONE)

                // 隐藏主内容：视频区域
                videoContainLayout.setVisibility(View.GONE)
                lineEditLayout.setVisibility(View.VISIBLE)

                // 隐藏未选中线段
                for (itemView in lineViews) {
                    if (itemView.lineIndex != curFocusLineIndex) {
                        itemView.setVisibility(View.GONE)
                    }
                }

                // 隐藏选中编辑线段
                val itemView = getCurLineView()
                // getCurLineView needs a focused line; Next after adding and the settings button,
                // which is enabled only with focus, both provide one.
                itemView.setVisibility(View.GONE)

                // 初始化选中方向：CrossNone->CrossBoth
                crossType =
                    if (itemView.crossType != IotCrossLineView.CrossType.CrossNone) itemView.crossType else IotCrossLineView.CrossType.CrossBoth
                AppLog.d(
                    "EditCrossLine - editLineChoseCrossType: $crossType"
                )

                // 设置线段名
                etLineName.setText(itemView.lineName)

                // 切换方向checkbox
                crossType?.let { updateCrossTypeCheckboxes(it) }

                // 主内容：视频区域
                handler.postDelayed(
                    {
                        // 设置视频高度和线段和编辑布局
                        val display = DisplayMetrics()
                        // The first delayed step reads the edit panel's width 200 ms after it was
                        // shown, giving it time to be measured. Video width is the real screen
                        // width minus the navigation bar and the panel, and the height keeps 16:9.
                        // Example: a real width of 2400, a bar of 100 and a panel of 800 give 1500
                        // by 1500*9/16 = 843 after integer division.
                        ActivityStack.topActivity().getWindowManager().getDefaultDisplay()
                            .getRealMetrics(display)
                        display.widthPixels -=
                            ScreenUtils.getNavigationBarHeight(ActivityStack.topActivity())
                        val videoWidth = display.widthPixels - lineEditLayout.getWidth()
                        val videoHeight = videoWidth * 9 / 16

                        // 设置视频父视图尺寸
                        videoContainLayout.getLayoutParams()
                            .apply {
                                width = videoWidth
                                height = videoHeight
                            }
                            .also { it ->
                                videoContainLayout.setLayoutParams(it)
                            }

                        itemView.setVisibility(View.GONE)
                        videoContainLayout.setVisibility(View.VISIBLE)

                        handler.postDelayed(
                            {
                                // 当前线段
                                crossType?.let {
                                    // A second 200 ms delay follows the resize. The edit copy is
                                    // then built from the real line's length, angle and center
                                    // point, together with the reduced display width and the real
                                    // height, and is added to the line container.
                                    curLineView =
                                        IotCrossLineView(context)
                                            .setCrossType(it)
                                            .setLineIndex(itemView.lineIndex)
                                            .setLineName(itemView.lineName)
                                            .setEditable(true)
                                            .initEditLine(
                                                lineContainLayout, display.widthPixels,
                                                display.heightPixels, itemView.lineLength,
                                                itemView.lineAngle, itemView.lineCenterP
                                            )

                                    curLineView?.refresh()

                                    lineContainLayout.addView(curLineView)
                                }
                            },
                            200
                        )
                    },
                    200
                )
            }

            // SET编辑一条：成功修改名称、选中方向
            OpsStatus.SetEditCrossLine -> {
                // 当前操作状态
                opsStatus = OpsStatus.SetEditCrossLine

                // 配置元素UI
                btnLeftBack.setVisibility(View.VISIBLE)
                // Leaving the edit panel: the title button becomes Save and back returns.
                btnRightText.setText(R.string.common_save)
                btnRightText.setEnabled(true)

                // 隐藏编辑布局
                lineEditLayout.setVisibility(View.GONE)

                // 设置线段缺省父视图尺寸
                val display = DisplayMetrics()
                ActivityStack.topActivity().getWindowManager().getDefaultDisplay()
                    .getRealMetrics(display)
                display.widthPixels -=
                    ScreenUtils.getNavigationBarHeight(ActivityStack.topActivity())
                // The video area gets back the full real screen height and the width without the
                // navigation bar, undoing the 16:9 size used while editing.
                videoContainLayout.getLayoutParams()
                    .apply {
                        width = display.widthPixels
                        height = display.heightPixels
                    }
                    .also { it ->
                        videoContainLayout.setLayoutParams(it)
                    }

                curLineView?.let {
                    it.gone()
                }

                handler.postDelayed(
                    {
                        // After 200 ms the console returns with add, delete and clear enabled, and
                        // the settings button again follows focus.
                        consoleLayout.setVisibility(View.VISIBLE)
                        videoContainLayout.setVisibility(View.VISIBLE)

                        // 配置元素UI
                        btnAddLine.setEnabled(true)
                        btnSubtractLine.setEnabled(true)
                        btnClearLine.setEnabled(true)

                        // 设置按钮UI
                        btnSettingLine.setEnabled(hasSelectedLine())
                        btnSettingLine.setVisibility(if (hasSelectedLine()) View.VISIBLE else View.INVISIBLE)

                        AppLog.d(
                            "SetEditCrossLine - IotCrossLineViewList: ${lineViews.size}"
                        )
                        // Each real line is shown again. Afterwards the edit copy is removed from
                        // the container, though curLineView still refers to it until the next edit
                        // replaces it.
                        for (itemView in lineViews) {
                            if (itemView.lineIndex == curFocusLineIndex) {
                                itemView.setVisibility(View.VISIBLE)

                                // Inside apply, lineName and crossType resolve to the edit copy's
                                // properties, so only its name and direction are copied; the real
                                // line's position is left unchanged.
                                curLineView?.apply {
                                    itemView.setLineName(lineName)
                                    itemView.setCrossType(crossType)
                                }

                                itemView.setStatus(IotCrossLineView.Status.NormalLine)
                                itemView.setEditable(true)
                                itemView.setDimmed(false)
                                itemView.updatePaint()
                                itemView.refresh()
                            } else {
                                // Unfocused lines come back dimmed and locked.
                                itemView.setVisibility(View.VISIBLE)
                                itemView.setEditable(false)
                                itemView.setDimmed(true)
                                itemView.updatePaint()
                                itemView.refresh()
                            }
                        }

                        // 移除当前线段
                        lineContainLayout.removeView(curLineView)
                    },
                    200
                )
            }

            // 加载平台联动规则失败
            OpsStatus.LoadSaasCrossLineFailed -> {
                // 当前操作状态
                opsStatus = OpsStatus.LoadSaasCrossLineFailed

                // A failed rule fetch disables saving and all line actions, leaving only back
                // usable.
                btnRightText.setEnabled(false)
                btnAddLine.setEnabled(false)
                btnSubtractLine.setEnabled(false)
                btnClearLine.setEnabled(false)
                btnSettingLine.setEnabled(false)
            }

            // 加载平台联动规则成功
            OpsStatus.LoadSaasCrossLineSuccess -> {
                // 播放状态
                if (videoView.playState != "PLAYING") {
                    // Both onPlayReady and a finished fetch end here. Before playback is PLAYING
                    // nothing is drawn and the console stays as it was, so whichever of the two
                    // finishes last draws the rules.
                    return
                }

                // 恢复已保存线段
                // Lines the user has changed but not saved are kept when playback starts again.
                devCrossLine?.takeIf { !modified }?.let { saasCrossLine ->
                    for (oldView in lineViews) {
                        // Old views are removed from the layout before the list is cleared, so
                        // none are left on screen under the rebuilt lines.
                        lineContainLayout.removeView(oldView)
                    }
                    lineViews.clear()
                    curFocusLineIndex = -1
                    // Each platform rule becomes a locked line whose index is its list position,
                    // drawn between its start and end points, with its direction mapped by
                    // toCrossType.
                    saasCrossLine.crossLineInfoList.forEachIndexed { index: Int, crossLine ->
                        val lineView =
                            IotCrossLineView(context)
                                .setLineName(crossLine.name)
                                .setEditable(false)
                                .setLineIndex(index)
                                .setProduceChange(object : IotCrossLineView.OnCrossLineListener {
                                    override fun onProduceChange(lineIndex: Int) {
                                        AppLog.d("SyncSaasCrossLine - onProduceChange - lineIndex: $lineIndex")
                                        modified = true
                                        btnRightText.setEnabled(true)
                                        btnLeftBack.invisible()
                                    }

                                    // Same focus handling as for added lines: the previously
                                    // focused line is dimmed, the touched one is made editable,
                                    // and the settings button follows the new focus.
                                    override fun onTouchFocus(lineIndex: Int) {
                                        AppLog.d(
                                            "SyncSaasCrossLine - onTouchFocus - lineIndex: $lineIndex curFocusLineIndex: $curFocusLineIndex"
                                        )
                                        for (itemView in lineViews) {
                                            // 取消上一个焦点线段
                                            if (itemView.lineIndex == curFocusLineIndex) {
                                                itemView.setEditable(false)
                                                itemView.setDimmed(true)
                                                itemView.updatePaint()
                                                itemView.refresh()
                                            }
                                            // 设置焦点线段
                                            if (itemView.lineIndex == lineIndex) {
                                                itemView.setEditable(true)
                                                itemView.setDimmed(false)
                                                itemView.updatePaint()
                                                itemView.refresh()
                                            }
                                        }
                                        curFocusLineIndex = lineIndex

                                        // 设置按钮UI
                                        btnSettingLine.setEnabled(hasSelectedLine())
                                        btnSettingLine.setVisibility(if (hasSelectedLine()) View.VISIBLE else View.INVISIBLE)
                                    }

                                    override fun onLineMove(lineIndex: Int) {
                                        AppLog.d("SyncSaasCrossLine - onLineMove - lineIndex: $lineIndex")
                                        btnLeftBack.gone()
                                    }
                                })
                                .setLineRect(lineRect)
                                .initLine(
                                    lineContainLayout,
                                    crossLine.lineStartP,
                                    crossLine.lineEndP,
                                    toCrossType(crossLine.lineTranRule)
                                )

                        lineView.refresh()
                        lineContainLayout.addView(lineView)
                        lineViews.add(lineView.lineIndex, lineView)
                    }
                }

                // 配置元素UI
                consoleLayout.setVisibility(View.VISIBLE)

                // Add is always enabled here, and delete and clear follow whether any line exists.
                // Then the add-button guide is checked, which only shows while there are no lines.
                btnAddLine.setEnabled(true)
                btnSubtractLine.setEnabled(lineViews.size > 0)
                btnClearLine.setEnabled(lineViews.size > 0)
                btnSettingLine.setEnabled(hasSelectedLine())
                btnSettingLine.setVisibility(if (hasSelectedLine()) View.VISIBLE else View.INVISIBLE)

                // 添加按钮行为引导检测
                curOpsGuide(OpsGuide.InspectAddBtnLineGuide)
            }

            // 平台联动重新加载联动规则
            OpsStatus.ReloadLoadSaasCrossLine -> {
                // Shows the save button again and fetches the rules anew; a successful fetch comes
                // back through LoadSaasCrossLineSuccess.
                btnRightText.setVisibility(View.VISIBLE)

                // 从平台获取联动信息
                getSaasCrossLine()
            }
        }
    }

    /**
     * 引导动画操作
     */
    private fun curOpsGuide(og: OpsGuide) {
        // Runs one guide command. A guide already marked read under its PreferenceStore key is
        // skipped. Otherwise it is shown, and the actions it covers stay disabled until its
        // dismiss button runs the matching read command, which stores the flag and restores the
        // buttons from lineViews, focus and modified.
        AppLog.d("opsLineGuide - opsGuide: $og curShowGuideType: $opsGuide")
        when (og) {
            // 检测行为动画引导
            OpsGuide.InspectLineGuide -> {
                // 当前操作状态
                opsGuide = OpsGuide.InspectLineGuide

                // 是否已引导
                val isLineGuideReadable = isGuideRead("crossLineGuide_")
                AppLog.d("opsLineGuide - isLineGuideReadable: $isLineGuideReadable")
                // Already dismissed earlier: opsGuide stays at InspectLineGuide and nothing is
                // shown.
                if (isLineGuideReadable) {
                    return
                }

                // 当前操作状态
                opsGuide = OpsGuide.ShowLineGuide

                // 显示引导
                lineGuideLayout.setVisibility(View.VISIBLE)
                ivLineGuide.setVisibility(View.VISIBLE)
                ivLineGuide.setImageResource(R.drawable.lineguide0001)

                // Without enough free memory, the guide shows only its first frame, set just
                // above, instead of animating.
                if (judgePlayAnimEnable()) {
                    // 播放行为引导动画
                    startLoopGuide(LoopGuideImgType.LineGuide, 300)
                }

                // 配置元素UI, 引导期间所有按钮不可用
                btnRightText.setEnabled(false)
                btnAddLine.setEnabled(false)
                btnSubtractLine.setEnabled(false)
                btnClearLine.setEnabled(false)
                btnSettingLine.setEnabled(false)
            }

            // 停止行为引导动画
            OpsGuide.StopLineGuideAnim -> {
                // 当前操作状态
                opsGuide = OpsGuide.StopLineGuideAnim

                // 停止动画播放
                stopLoopGuide()
            }

            // 设置已引导行为动画
            OpsGuide.SetLineGuideRead -> {
                // 当前操作状态
                opsGuide = OpsGuide.SetLineGuideRead

                // 停止动画播放
                stopLoopGuide()

                // 停止显示引导
                lineGuideLayout.setVisibility(View.GONE)

                // 设置已引导
                setGuideRead("crossLineGuide_", true)

                // 配置元素UI
                btnRightText.setEnabled(modified)
                // Buttons are restored from the current state rather than to fixed values: save
                // only with unsaved changes, delete and clear only with lines, settings only with
                // a focused line.
                btnAddLine.setEnabled(true)
                btnSubtractLine.setEnabled(lineViews.size > 0)
                btnClearLine.setEnabled(lineViews.size > 0)
                btnSettingLine.setEnabled(hasSelectedLine())
            }

            // 检测添加按钮行为引导
            OpsGuide.InspectAddBtnLineGuide -> {
                // 是否已引导
                val isAddBtnLineGuideReadable = isGuideRead("crossAddBtnLineGuide_")
                // The add-button hint shows only when it is not yet read, no lines exist, the add
                // button is visible and the hint is not already up; this branch does not record
                // itself in opsGuide.
                AppLog.d("opsLineGuide - isAddBtnLineGuideReadable: $isAddBtnLineGuideReadable")
                if (isAddBtnLineGuideReadable) {
                    return
                }

                // 还没有线段时才引导
                if (lineViews.size != 0) {
                    return
                }

                // 添加按钮可见且引导未显示
                if (btnAddLine.getVisibility() != View.VISIBLE) {
                    return
                }
                if (addBtnLineGuideLayout.getVisibility() == View.VISIBLE) {
                    return
                }

                // 显示添加按钮引导
                addBtnLineGuideLayout.setVisibility(View.VISIBLE)

                // 配置元素UI, 引导期间所有按钮不可用
                btnRightText.setEnabled(false)
                // The add button is made unclickable rather than disabled, and
                // SetAddBtnLinGuideRead restores clickability the same way.
                btnAddLine.setClickable(false)
                btnSubtractLine.setEnabled(false)
                btnClearLine.setEnabled(false)
                btnSettingLine.setEnabled(false)
            }

            // 设置已引导添加按钮行为动画
            OpsGuide.SetAddBtnLinGuideRead -> {
                // 设置已引导
                setGuideRead("crossAddBtnLineGuide_", true)
                addBtnLineGuideLayout.setVisibility(View.GONE)

                // 配置元素UI
                btnRightText.setEnabled(modified)
                btnAddLine.setClickable(true)
                btnSubtractLine.setEnabled(lineViews.size > 0)
                btnClearLine.setEnabled(lineViews.size > 0)
                btnSettingLine.setEnabled(hasSelectedLine())
                btnSettingLine.setVisibility(if (hasSelectedLine()) View.VISIBLE else View.INVISIBLE)
            }

            // 检测添加行为动画引导
            OpsGuide.InspectAddLineGuide -> {
                // 当前操作状态
                opsGuide = OpsGuide.InspectAddLineGuide

                // 是否已引导
                val isAddLineGuideReadable = isGuideRead("crossAddLineGuide_")
                // This check runs right after AddCrossLine appends its line, so a size of 1 means
                // the first line; a size of 2 or more returns without showing the guide.
                AppLog.d("opsLineGuide - isAddLineGuideReadable: $isAddLineGuideReadable")
                if (isAddLineGuideReadable) {
                    return
                }

                // 只在第一条线段时引导
                if (lineViews.size > 1) {
                    return
                }

                // 当前操作状态
                opsGuide = OpsGuide.ShowAddLineGuide

                // 显示引导
                addLineGuideLayout.setVisibility(View.VISIBLE)
                ivAddLineGuide.setVisibility(View.VISIBLE)
                ivAddLineGuide.setImageResource(R.drawable.add_line_guide_10001)

                // The add guide animates at 250 ms per frame, faster than the 300 ms line guide.
                if (judgePlayAnimEnable()) {
                    // 播放行为引导动画
                    startLoopGuide(LoopGuideImgType.AddLineGuide, 250)
                }

                // 配置元素UI, 引导期间不可保存
                btnRightText.setEnabled(false)
            }

            // 设置已引导添加行为动画
            OpsGuide.SetAddLinGuideRead -> {
                // 当前操作状态
                opsGuide = OpsGuide.SetAddLinGuideRead

                // 设置添加行为已引导
                setGuideRead("crossAddLineGuide_", true)

                // 停止动画播放
                stopLoopGuide()

                // 停止显示引导
                addLineGuideLayout.setVisibility(View.GONE)

                // Save is re-enabled without checks, because this guide only opens while a newly
                // added line has already set modified.
                btnRightText.setEnabled(true)
            }

            // 停止添加行为动画引导
            OpsGuide.StopAddLinGuideAnim -> {
                // 当前操作状态
                opsGuide = OpsGuide.StopAddLinGuideAnim

                // 停止动画播放
                stopLoopGuide()
            }

            else -> {
            }
        }
    }

    /**
     * 更新移动方向选择框
     */
    private fun updateCrossTypeCheckboxes(checkType: IotCrossLineView.CrossType) {
        // Marks exactly one of the three direction rows. CrossNone and any other type fall to the
        // both-directions row, matching the CrossBoth default used by EditCrossLine.
        when (checkType) {
            IotCrossLineView.CrossType.CrossAToB -> {
                ivCheckCrossAToB.setImageResource(R.drawable.checkbox_cycle_small_s) // 选中状态
                ivCheckCrossBToA.setImageResource(R.drawable.checkbox_cycle_small_n) // 未选中状态
                ivCheckCrossBoth.setImageResource(R.drawable.checkbox_cycle_small_n)
            }

            IotCrossLineView.CrossType.CrossBToA -> {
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
     * 获取平台越界侦测规则
     */
    private fun getSaasCrossLine() {
        // Loads the platform rules in a new main-thread coroutine tracked in jobs. A null result,
        // including a missing helper, leads to LoadSaasCrossLineFailed. Otherwise the rules are
        // stored and LoadSaasCrossLineSuccess draws them once playback is running. Without a
        // channel nothing is requested.
        mediaChannel?.let { channel ->
            val job = CoroutineScope(Dispatchers.Main).launch {
                val crossLine = getMediaSettingsHelper()?.getCrossLine(channel)
                if (crossLine == null) {
                    curOpsStatus(OpsStatus.LoadSaasCrossLineFailed)
                    return@launch
                }

                devCrossLine = crossLine
                curOpsStatus(OpsStatus.LoadSaasCrossLineSuccess)
            }
            jobs.add(job)
        }
    }

    /**
     * 上报越界侦测规则
     */
    private fun setSaasCrossLine() {
        mediaChannel?.let { channel ->
            val job = CoroutineScope(Dispatchers.Main).launch {
                // Sends the stored platform rules together with the current line views; a missing
                // helper or any result other than true counts as not saved.
                val saved = getMediaSettingsHelper()?.saveCrossLine(channel, devCrossLine, lineViews) == true
                if (saved) {
                    // 重置修改标记
                    modified = false
                    // modified is cleared before exit, so no unsaved-change dialog follows. When
                    // the save fails, the page stays in its current state.
                    exit()
                }
            }
            jobs.add(job)
        }
    }

    /**
     * Tip dialog whose confirm button, labelled exit, has no listener, so confirming leaves the
     * page through exit() without saving.
     */
    private fun showTipDialog(@StringRes tipRes: Int) {
        showDialog(tipRes, R.string.device_manager_exit, null)
    }

    /**
     * Shows a notice dialog with a cancel button and one confirm button labelled by sure. Cancel
     * only closes the dialog; confirm runs the listener, or exit() when none was given. Nothing is
     * shown while the fragment is detached.
     */
    private fun showDialog(
        @StringRes tipRes: Int, @StringRes sure: Int,
        onDialogClickListener: OnDialogClickListener?
    ) {
        activity?.let {
            it.showMiddleCommonDialog {
                setTitle(getString(R.string.common_notice))
                setContent(getString(tipRes))
                setBtnInfoList(
                    listOf(
                        CommonDialogBtnInfo.cancelBtn(
                            getString(R.string.common_cancel),
                            null
                        ),
                        CommonDialogBtnInfo.confirmBtn(
                            getString(sure)
                        ) { _ ->
                            if (onDialogClickListener != null) {
                                onDialogClickListener.onClick()
                            } else {
                                exit()
                            }
                        }
                    )
                )
            }
        }
    }

    /**
     * 当前操作线段
     */
    private fun getCurLineView(): IotCrossLineView {
        // Returns the focused line. Callers must ensure curFocusLineIndex is a valid position,
        // since -1 or an out-of-range index makes the list access throw.
        return lineViews[curFocusLineIndex]
    }

    /**
     * 是否有线段被选中
     * curFocusLineIndex == -1 表示取消所有选中线段
     * @return Boolean
     */
    private fun hasSelectedLine(): Boolean {
        // True whenever a line has focus; used to enable and show the settings button.
        return curFocusLineIndex >= 0
    }

    /**
     * Watches the name field: any change marks the page modified, and the clear button shows only
     * while the text is non-empty.
     */
    inner class LineNameWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable) {
            // 保存按钮能够保存
            modified = true

            // 清除按钮
            val isEmpty = TextUtils.isEmpty(s.toString())
            btnClearEdit.setVisibility(if (isEmpty) View.GONE else View.VISIBLE)
        }
    }

    /**
     * 是否离开当前页面
     */
    private fun checkCanLeave(): Boolean {
        // 隐藏键盘
        ScreenUtils.hideSoftInput(activity)

        // Decides, after hiding the keyboard, whether back may leave. Leaving is refused when the
        // stream is PLAYING with no lines, or when there are unsaved changes; each case shows a
        // tip dialog whose confirm button exits anyway. Example: a stopped stream with no lines
        // and nothing modified may leave directly.
        if (videoView.playState == "PLAYING" &&
            lineViews.size == 0
        ) {
            // 未设置越界侦测提示
            showTipDialog(
                R.string.device_settings_cross_line_no_set_tip
            )
            return false
        }

        // 编辑中，退出时弹出保存提示。
        if (modified) {
            // 弹出未保存提示
            showTipDialog(
                R.string.device_settings_cross_line_set_no_save_tip
            )
            return false
        }

        return true
    }

    private fun isGuideRead(guideKey: String): Boolean {
        return PreferenceStore.getInstance(context).getBoolean(guideKey)
    }

    /**
     * 完成引导后，将是否已引导标记保存
     */
    private fun setGuideRead(guideKey: String, isRead: Boolean) {
        // Stores a guide's read flag under its key, so isGuideRead makes that guide return early
        // from then on.
        PreferenceStore.getInstance(context).putBoolean(guideKey, isRead)
    }

    /**
     * 获取系统可用内存（M）
     */
    private fun getSysValidMemory(): Long {
        // Returns available system memory in MiB: availMem in bytes divided by 1048576
        // (1024*1024), so 2147483648 bytes give 2048. Any exception returns 1000, which passes the
        // 900 check, so the animation still plays.
        try {
            val manager = requireActivity().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val info = ActivityManager.MemoryInfo()
            manager.getMemoryInfo(info)
            val totalMem = info.totalMem
            val totalMemM = totalMem / 1048576
            val availMem = info.availMem
            val remainMemM = availMem / 1048576
            AppLog.d(
                "getSysValidMemory -  memoryInfo.totalMem: " + totalMem + "B memoryInfo.availMem: " + availMem +
                        "B totalMemM: " + totalMemM + "M remainMemM: " + remainMemM + "M"
            )
            return remainMemM
        } catch (e: Exception) {
            e.printStackTrace()
            return 1000L
        }
    }

    /**
     * 是否播放引导动画：可用内存大于900M时播放
     */
    private fun judgePlayAnimEnable(): Boolean {
        // Strictly more than 900 MiB is required; at exactly 900, the guide shows its static first
        // frame.
        val memM = getSysValidMemory()
        AppLog.d("judgePlayAnimEnable: " + (memM > 900L) + " memM: " + memM)
        return memM > 900L
    }

    /**
     * Frames are prepared, any running loop is stopped, which resets guideFrameIndex to 0, and a
     * new interval starts with no initial delay. The first frame therefore shows at once, then one
     * frame follows every loopMs. With 20 line frames at 300 ms a cycle lasts 6 s; 29 add frames
     * at 250 ms take 7.25 s.
     */
    private fun startLoopGuide(type: LoopGuideImgType, loopMs: Long) {
        setGuideLoopFrame(type)

        stopLoopGuide()

        guideTimer = Observable
            .interval(0, loopMs, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Ticks are observed on the main thread, so nextGuideFrame can set the ImageView
                // directly.
                nextGuideFrame(type)
            }
    }

    /**
     * 停止行为引导动画
     */
    private fun stopGuideAnim() {
        // Called from onDestroy, so the interval timer stops ticking once the page is torn down.
        AppLog.d("stopGuideAnim - curKeyOpsGuide: ${opsGuide}")
        stopLoopGuide()
    }

    private fun stopLoopGuide() {
        // The shared index must be reset before switching types: left at, say, 25 from the
        // 29-frame add guide, it would point past the end of the 20-frame line guide.
        guideFrameIndex = 0
        guideTimer?.dispose()
        guideTimer = null
    }

    /**
     * Builds each frame array only once per fragment; later loops reuse it.
     */
    private fun setGuideLoopFrame(type: LoopGuideImgType) {
        when (type) {
            LoopGuideImgType.LineGuide ->
                //设置循环播放帧
                if (lineGuideFrames == null) {
                    lineGuideFrames = intArrayOf(
                        R.drawable.lineguide0001,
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
                        R.drawable.lineguide0099,
                    )
                }

            LoopGuideImgType.AddLineGuide ->
                //设置循环播放帧
                if (addLineGuideFrames == null) {
                    addLineGuideFrames = intArrayOf(
                        R.drawable.add_line_guide_10001,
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
                        R.drawable.add_line_guide_10064,
                    )
                }
        }
    }

    /**
     * 播放下一帧
     */
    private fun nextGuideFrame(type: LoopGuideImgType) {
        // Shows the frame at guideFrameIndex, then advances and wraps around. Example with 20 line
        // frames: index 19 shows the last frame and becomes 20, which resets it to 0.
        when (type) {
            LoopGuideImgType.LineGuide -> {
                val image = lineGuideFrames?.get(guideFrameIndex)
                image?.let {
                    ivLineGuide.setImageResource(it)
                }

                guideFrameIndex++
                if (guideFrameIndex >= (lineGuideFrames?.size ?: 0)) {
                    guideFrameIndex = 0
                }
            }

            LoopGuideImgType.AddLineGuide -> {
                val image2 = addLineGuideFrames?.get(guideFrameIndex)
                image2?.let {
                    ivAddLineGuide.setImageResource(it)
                }

                guideFrameIndex++
                if (guideFrameIndex >= (addLineGuideFrames?.size ?: 0)) {
                    guideFrameIndex = 0
                }
            }
        }
    }

    /**
     * Maps the platform's direction rule for redrawn lines: 0 and 1 give the two single
     * directions, and every other value, such as 2 or -1, gives both directions.
     */
    private fun toCrossType(lineRule: Int): IotCrossLineView.CrossType {
        val crossLineType = when (lineRule) {
            // A->B
            0 -> IotCrossLineView.CrossType.CrossAToB
            // B->A
            1 -> IotCrossLineView.CrossType.CrossBToA
            // 默认双向
            else -> IotCrossLineView.CrossType.CrossBoth
        }

        return crossLineType
    }
}
