/*
 * Shows a live stream of one device channel in landscape and lets the user draw, name, orient,
 * delete, clear and save crossing lines over the video. initData resolves the MediaChannel and
 * builds liveSource, initView binds the views, and onResume starts playback through
 * loadLiveSource, which also fetches the stored lines from the ErrorHelperHolder service while
 * needReloadSaasLine is set. Playback events arrive through liveObserverAction and are turned into
 * cover changes by applyOpsStatus. applyOpsStatus is a state machine whose stored opsStatus
 * decides which buttons and panels are shown. crossLineViewList holds the line views, and each
 * view's lineIndex must equal its list position because curFocusLineIndex indexes the list
 * directly. A separate tutorial flow in applyOpsGuide shows one-time guides, remembers them in
 * PreferenceStore and animates them with an Rx interval.
 */
package com.mm.lc.mediasettingsmodule.p_crossLine

import adapter.AdapterListener
import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.content.pm.ActivityInfo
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
import appcontext.AppContextHolder
import util.AuthUtils
import app.http.FailureInterceptor
import channel.MediaChannel
import app.channel.cache.ChannelCache
import com.lc.base.view.dialog.entity.CommonDialogBtnInfo
import com.lc.device.helper.BasicDeviceHelper
import com.lc.device.manager.BasicInfoCacheManager
import com.lc.media.components.live.source.LCLiveSource
import com.lc.media.components.ui.adapter.LCCoverViewAdapter
import com.lc.stl.http.HttpResponse
import com.mm.lc.baseplaymodule.base.BasePlayFragment
import com.mm.lc.baseplaymodule.cache.entity.RulesConfig
import com.mm.lc.baseplaymodule.dialog.VideoEncryptInputDialog
import com.mm.lc.baseplaymodule.helper.PlayErrorHelper
import com.mm.lc.baseplaymodule.utils.BehaviorUtils
import com.mm.lc.baseplaymodule.utils.MediaPlayFuncSupportUtils
import com.mm.lc.baseplaymodule.utils.PlaySourceFactory
import com.mm.lc.mediasettingsmodule.R
import com.mm.lc.mediasettingsmodule.entity.DevCrossLine
import com.mm.lc.mediasettingsmodule.helper.ChannelReloadCallback
import com.mm.lc.mediasettingsmodule.helper.EmojiInputFilter
import com.mm.lc.mediasettingsmodule.helper.ErrorHelperHolder
import com.mm.lc.mediasettingsmodule.helper.MaxLengthInputFilter
import com.mm.lc.mediasettingsmodule.source.LCMediaSettingLivePlugin
import com.mm.android.usermodule.widget.CommStyleTextView
import com.mm.lc.mediasettingsmodule.views.crossLine.IotCrossLineView
import com.mm.lc.mediasettingsmodule.views.crossLine.IotCrossLineView.CrossType
import dialog.showMiddleCommonDialog
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import app.rx.schedulers.Schedulers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import live.LivePlugin
import liveobserver.LiveObserverBuilder
import liveobserver.loadLiveObserverAction
import logging.AppLog
import talranor.TalraNorModel
import app.device4.PasswordManager
import storage.PreferenceStore
import screen.ScreenUtils
import utils.ActivityStack
import app.multicast.window.MultiCastWindowCallback
import java.util.concurrent.TimeUnit

/**
 * Implements the password dialog callbacks onPasswordConfirm and cancel, so encryption dialogs
 * opened with this fragment as listener report back here.
 */
class LCCrossLineEditorFragment : BasePlayFragment<Any, TalraNorModel>(),
    VideoEncryptInputDialog.PasswordInputListener {
    /**
     * Modes and events passed to applyOpsStatus. Only AddCrossLine, EditCrossLine,
     * SetEditCrossLine, SubtractCrossLine, ClearCrossLine and LoadSaasCrossLineFailed are stored
     * in opsStatus. ShowPlayCover, HidePlayCover, ReloadLoadSaasCrossLine and
     * LoadSaasCrossLineSuccess act on the views but keep the current mode, so the cover can come
     * and go without losing an add or edit in progress.
     */
    enum class OpsStatus(var value: Int) {
        None(0),
        ShowPlayCover(1),
        HidePlayCover(2),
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
     * Steps of the tutorial flow handled by applyOpsGuide. The Inspect steps decide whether a
     * guide must be shown, and the Set...Read steps persist that it was seen and chain to the next
     * guide. opsGuide mostly records the last step for logging.
     */
    enum class OpsGuide(var value: Int) {
        None(0),
        InspectLineGuide(1),
        ShowLineGuide(2),
        SetLineGuideRead(3),
        StopLineGuideAnim(4),
        InspectAddBtnLineGuide(5),
        SetAddBtnLinGuideRead(7),
        InspectAddLineGuide(8),
        ShowAddLineGuide(9),
        SetAddLinGuideRead(10),
        StopAddLinGuideAnim(11)
    }

    /**
     * Selects which frame array and which ImageView startLoopGuide animates.
     */
    enum class LoopGuideImgType(var value: Int) {
        LineGuide(0),
        AddLineGuide(1)
    }

    /**
     * Positive-button action for showConfirmDialog. Passing null instead makes the confirm button
     * finish the activity.
     */
    interface OnDialogClickListener {
        fun onClick()
    }

    /**
     * Number of lines built from the last server load. validateBeforeExit uses it to tell "never
     * configured" apart from "all lines removed locally".
     */
    private var lineCount: Int = 0
    /**
     * Frame resource arrays for the two guide animations, filled on first use in startLoopGuide
     * and kept for later loops.
     */
    private var lineGuideImages: IntArray? = null
    private var addLineGuideImages: IntArray? = null

    /**
     * Posts the delayed layout steps of edit mode. The 200 ms delays give views time to be laid
     * out before their sizes are read.
     */
    private val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }
    /**
     * Line views in index order. The invariant crossLineViewList[i].lineIndex == i is kept by
     * appending at index size and by renumbering after removal.
     */
    private val crossLineViewList: ArrayList<IotCrossLineView> by lazy { arrayListOf() }

    /**
     * Read lazily from context, so it must first be used while the fragment is attached; initView
     * is the first use.
     */
    private val rtlFlag by lazy { ScreenUtils.isRtl(context) }
    private var mediaChannel: MediaChannel? = null
    private var devCrossLine: DevCrossLine? = null
    /**
     * True while the play cover is up. LoadSaasCrossLineSuccess checks it so that lines arriving
     * while the cover is shown stay hidden.
     */
    private var playCoverShownFlag = false
    /**
     * Direction chosen in the edit panel. It is copied into the preview line and from there into
     * the real line on SetEditCrossLine.
     */
    private var crossType: CrossType? = null
    /**
     * Temporary line drawn over the resized video while editing. SetEditCrossLine copies its name
     * and type back to the focused line and then removes it.
     */
    private var previewLineView: IotCrossLineView? = null
    /**
     * Drawing area handed to new line views through withBounds. It is set from lineContainLayout's
     * size each time server lines load, and stays null until the first load succeeds.
     */
    private var lineBounds: Rect? = null
    /**
     * Dirty flag. It is set by any line edit, direction change, name keystroke, add, delete or
     * clear, and cleared only after a successful upload. It enables the save button and triggers
     * the unsaved-changes prompt on exit.
     */
    private var lineChanged = false

    private var liveSource: LCLiveSource? = null
    /**
     * Current frame, shared by both guide animations. cancelLoopGuide resets it to 0 so each loop
     * starts at its first frame.
     */
    private var loopFrameIndex = 0
    private var loopGuideDisposable: Disposable? = null

    private lateinit var btnLeftBack: TextView; private lateinit var btnRightText: CommStyleTextView
    private lateinit var consoleLayout: LinearLayout; private lateinit var btnAddLine: ImageView
    private lateinit var btnSubtractLine: ImageView; private lateinit var btnClearLine: ImageView; private lateinit var btnSettingLine: ImageView
    private lateinit var tvSettingText: TextView; private lateinit var videoContainLayout: ViewGroup
    private lateinit var lineContainLayout: ViewGroup; private lateinit var lineEditLayout: ViewGroup
    private lateinit var btnClearEdit: ImageView; private lateinit var etLineName: EditText
    private lateinit var checkCrossAToBLayout: LinearLayout; private lateinit var ivCheckCrossAToB: ImageView
    private lateinit var checkCrossBToALayout: LinearLayout; private lateinit var ivCheckCrossBToA: ImageView
    private lateinit var checkCrossBothLayout: LinearLayout; private lateinit var ivCheckCrossBoth: ImageView
    private lateinit var lineGuideLayout: LinearLayout; private lateinit var ivLineGuide: ImageView; private lateinit var btnLineGuideRead: TextView
    private lateinit var addBtnLineGuideLayout: LinearLayout; private lateinit var btnAddBtnLineGuideRead: TextView
    private lateinit var addLineGuideLayout: LinearLayout; private lateinit var ivAddLineGuide: ImageView; private lateinit var btnAddLineGuideRead: TextView
    private lateinit var contentView: FrameLayout
    private var titleLayout: FrameLayout? = null
    /**
     * Starts as ShowPlayCover, so the first HidePlayCover falls into the default branch and shows
     * the save button according to lineChanged.
     */
    private var opsStatus: OpsStatus = OpsStatus.ShowPlayCover
    private var opsGuide: OpsGuide = OpsGuide.None
    /**
     * Position in crossLineViewList of the selected line, or -1 for none; hasCurFocusLine tests
     * this.
     */
    private var curFocusLineIndex = -1
    /**
     * loadLiveSource fetches the server lines only while this is true. It is cleared after a
     * successful fetch and set again after a save, so replays and retries do not wipe unsaved
     * local edits.
     */
    private var needReloadSaasLine = true

    /**
     * 播放窗口监听
     */
    inner class PlayWindowListener : AdapterListener {
        override fun onPlayClick(winId: Int) {
            TODO("Not yet implemented")
        }

        override fun onDoubleClick(winId: Int) {}

        override fun onWindowClick(winId: Int) {}

        /**
         * Opens the encryption dialog with its fourth flag set to true; onInfoClick below does the
         * same with false. The call is skipped when the channel or its config is missing.
         */
        override fun onEncryptClick(winId: Int) {
            val media = mediaChannel ?: return
            val mediaConfig = media.mediaConfig ?: return
            BehaviorUtils.showEncryptDialog(
                activity,
                this@LCCrossLineEditorFragment,
                winId,
                mediaConfig.isSupportTCM,
                true,
                null
            )

        }

        /**
         * Restarts playback. The stored lines are fetched again only if needReloadSaasLine is
         * still set.
         */
        override fun onReplayClick(winId: Int) {
            loadLiveSource()
        }

        override fun onLongClick(winId: Int) {

        }

        //窗口加载重试
        override fun onRetryClick(winId: Int) {
            // Hides the retry cover for the window and asks the service to reload the channel;
            // only its success callback is handled, replaying through onReload. Nothing further
            // happens when no service is registered.
            val media = mediaChannel ?: return
            coverAdapter.showRetry(winId, false)
            ErrorHelperHolder.getService()?.reloadChannel(media, object : ChannelReloadCallback {
                override fun onSuccess() {
                    this@PlayWindowListener.onReload(winId)
                }
            })
        }

        override fun onReload(winId: Int) {
            loadLiveSource()
        }

        override fun onInfoClick(winId: Int) {
            val media = mediaChannel ?: return
            val mediaConfig = media.mediaConfig ?: return
            BehaviorUtils.showEncryptDialog(
                activity,
                this@LCCrossLineEditorFragment,
                winId,
                mediaConfig.isSupportTCM,
                false,
                null
            )
        }
    }

    /**
     * Built lazily by the service around a PlayWindowListener. The !! throws when no service is
     * registered, and playPlugin casts the result to LCCoverViewAdapter.
     */
    private val coverAdapter: MultiCastWindowCallback by lazy {
        ErrorHelperHolder.getService()!!.createLiveAdapter(PlayWindowListener())
    }

    /**
     * First access needs requireContext, so it must happen while the fragment is attached. Cover
     * clicks are routed to onCoverClick, and the play listener is built from liveObserverAction,
     * so that builder is created here too.
     */
    private val playPlugin: LivePlugin by lazy {
        val plugin = object : LCMediaSettingLivePlugin(requireContext(), { winId -> onCoverClick(winId) }) {}
        plugin.setCoverAdapter(coverAdapter as LCCoverViewAdapter<*>)
        ErrorHelperHolder.getService()?.createPlayListener(liveObserverAction.build())?.let {
            plugin.setPlayListener(it)
        }
        plugin
    }

    /**
     * 处理播放信息监听
     */
    private val liveObserverAction: LiveObserverBuilder by lazy {
        // Forwards each playback event to the fragment's private handler of the same name; the
        // window id is passed through unchanged.
        loadLiveObserverAction {
            getLiveSource { id -> this@LCCrossLineEditorFragment.getLiveSource(id) }

            onRequestIdReceived { id, playRequestKey ->
                this@LCCrossLineEditorFragment.onRequestIdReceived(
                    id,
                    playRequestKey
                )
            }

            onPlayPrepared { id ->
                this@LCCrossLineEditorFragment.onPlayPrepared(
                    id
                )
            }

            onPlayStarted { id ->
                this@LCCrossLineEditorFragment.onPlayStarted(id)
            }

            onEncryptedPlay { id, code, message ->
                this@LCCrossLineEditorFragment.onEncryptedPlay(
                    id,
                    code,
                    message
                )
            }

            onPlayStopped { id ->
                this@LCCrossLineEditorFragment.onPlayStopped(
                    id
                )
            }
        }
    }
    /**
     * Coroutines started on the main dispatcher by uploadCrossLine and loadSaasCrossLine.
     * onDestroy cancels them so their callbacks cannot touch views after destruction.
     */
    private val jobs: MutableList<Job> by lazy { arrayListOf() }

    /**
     * Shows the encryption cover first, then the password dialog. The TCM flag counts as false
     * when the channel or config is null.
     */
    private fun onCoverClick(winId: Int) {
        coverAdapter.showEncryptCover(winId, true)
        BehaviorUtils.showEncryptDialog(
            activity,
            this,
            winId,
            mediaChannel?.mediaConfig?.isSupportTCM == true,
            true,
            null
        )
    }

    /**
     * Only window 0 is used. Steps in order: mark play begun, store the working key, dismiss the
     * password dialog, check the first tutorial, then hide the cover.
     */
    private fun onPlayStarted(id: Int) {
        coverAdapter.onPlayBegin(0, "", mediaChannel?.mediaConfig?.isNonePass ?: false)
        liveSource?.let {
            // Saves the key that just produced a stream, so a password entered in the dialog is
            // kept for this product, device and channel.
            PasswordManager.obtainInstance().saveDeviceKey(it.pid, it.did, it.cid, it.psk)
        }
        BehaviorUtils.dismissDialog(activity, 0)

        applyOpsGuide(OpsGuide.InspectLineGuide)

        applyOpsStatus(OpsStatus.HidePlayCover)
        // HidePlayCover may hide the console while adding or editing. The console is shown here
        // only outside those two modes.
        if (OpsStatus.EditCrossLine != opsStatus && OpsStatus.AddCrossLine != opsStatus) {
            consoleLayout.visibility = View.VISIBLE
        }
    }

    /**
     * Password and RTSP authentication errors show the encryption cover. If no input dialog is
     * open, one is opened; otherwise a password-error dialog is shown. Other codes show the error
     * cover. Both paths stop playback first.
     */
    private fun onEncryptedPlay(id: Int, code: Int, message: String?) {
        if (PlayErrorHelper.isPasswordError(code) || PlayErrorHelper.isRtspAuthError(code)) {
            playPlugin.playStop()
            coverAdapter.showLoading(0, false)
            coverAdapter.showEncryptCover(0, PlayErrorHelper.isRtspAuthError(code))
            val inputDlg = BehaviorUtils.findEncryptDialog(activity)
            if (inputDlg == null) {
                BehaviorUtils.showEncryptInputDialog(
                    activity,
                    this@LCCrossLineEditorFragment, 0,
                    BehaviorUtils.isTcmSign(liveSource?.signKey ?: ""),
                    PlayErrorHelper.isRtspAuthError(code)
                )
            } else {
                BehaviorUtils.showPasswordErrorDialog(
                    activity, 0, R.string.device_manager_password_error,
                    BehaviorUtils.isTcmSign(liveSource?.signKey ?: ""),
                    PlayErrorHelper.isRtspAuthError(code)
                )
            }

        } else {
            playPlugin.playStop()
            coverAdapter.showLoading(0, false)
            coverAdapter.showError(0, code)
        }
        // Every branch ends with the cover up, which hides the console and all line views.
        applyOpsStatus(OpsStatus.ShowPlayCover)
    }

    /**
     * 在线播放关闭
     *
     * @param id 播放窗口ID
     */
    private fun onPlayStopped(id: Int) {
        // Stops the plugin, clears the loading spinner and returns to the cover state, hiding the
        // lines and console.
        playPlugin.playStop()

        coverAdapter.showLoading(0, false)
        applyOpsStatus(OpsStatus.ShowPlayCover)
    }

    /**
     * 提供直播源
     *
     * @param winId 播放窗口id
     */
    private fun getLiveSource(winId: Int): LCLiveSource? {
        // Ignores winId and returns the plugin's current source, or null when that source is not
        // an LCLiveSource.
        return playPlugin.getPlaySource() as? LCLiveSource
    }

    /** * 播放请求id接收 */
    private fun onRequestIdReceived(id: Int, playRequestKey: String) {
        // Hands the request key to the plugin so later requests of this play session carry it.
        playPlugin.setPlayRequestId(playRequestKey)
    }

    private fun onPlayPrepared(id: Int) {
        // Shows the cover for the window once playback is prepared.
        coverAdapter.showCover(id)
    }

    override fun createPresenter(): TalraNorModel {
        return TalraNorModel()
    }

    /**
     * Guide animations run only when more than 900 MB are available. For example, availMem of
     * 1,073,741,824 B is 1024 MB, which gives true.
     */
    private fun judgePlayAnimEnable(): Boolean {
        val memM = getSysValidMemory()
        AppLog.logger.info("judgePlayAnimEnable: ${memM > 900} memM: $memM")
        return memM > 900
    }

    /**
     * Returns available memory in whole megabytes.
     */
    @SuppressLint("UseRequireInsteadOfGet")
    private fun getSysValidMemory(): Long {
        val memoryInfo = ActivityManager.MemoryInfo()
        try {
            (activity!!.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(
                memoryInfo
            )
            // Integer division truncates. For example, 943,718,399 B becomes 899 MB, just below
            // the animation threshold.
            val totalMemM = memoryInfo.totalMem / (1024 * 1024)
            val remainMemoryM = memoryInfo.availMem / (1024 * 1024)
            AppLog.logger.info(
                "getSysValidMemory -  memoryInfo.totalMem: ${memoryInfo.totalMem}B memoryInfo.availMem: ${memoryInfo.availMem}B " +
                        "totalMemM: ${totalMemM}M remainMemM: ${remainMemoryM}M"
            )
            return remainMemoryM
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Fallback when activity is null (the !! throws and is caught) or the query fails. 1000 is
        // above the 900 threshold, so animations stay on.
        return 1000
    }

    override fun getLayoutResId(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): Int {
        return R.layout.iot_fragment_cross_line_editor
    }

    /**
     * Reads device, channel and product ids from the arguments and finishes the activity when they
     * or the channel cannot be resolved. Keys absent from the bundle fall back to the defaults
     * given here.
     */
    @SuppressLint("UseRequireInsteadOfGet")
    override fun initData() {
        super.initData()
        if (null == arguments) {
            finishActivity()
            return
        }
        val deviceId = arguments!!.getString("device_id", "")
        val channelId = arguments!!.getString("channel_id", "0")
        val productId = arguments!!.getString("productId", "")
        val deviceInfo =
            BasicInfoCacheManager.getBasicDevice(productId, deviceId)
        val nvrDevDevice = deviceInfo?.nvrDevInfo
        val nvrDeviceId = nvrDevDevice?.deviceId
        val nvrProductId = nvrDevDevice?.productId
        // The channel key combines product, device and channel ids with the NVR's ids when the
        // device has nvrDevInfo; ChannelCache is looked up by it.
        val uuid = BasicDeviceHelper.getChannelUUID(
            productId,
            deviceId,
            channelId,
            nvrProductId,
            nvrDeviceId
        )

        mediaChannel = ChannelCache.getChannel(uuid)
        // Later code dereferences mediaChannel with !!, which this check makes safe once initData
        // has passed it.
        if (null == mediaChannel || mediaChannel?.mediaConfig == null) {
            activity?.finish()
            return
        }

        val realId = mediaChannel!!

        // Without a service, a comparator that returns -1 for every pair is used.
        val passComparator =
            ErrorHelperHolder.getService()?.getPasswordComparator() ?: { _: String, _: String -> -1 }
        liveSource = PlaySourceFactory.createLiveSource(realId, passComparator)
    }

    /**
     * Binds the views and sets the start state: save button hidden and disabled, delete enabled
     * but dimmed to 0.3, clear disabled, setting button invisible and disabled, edit panel gone.
     */
    override fun initView() {
        super.initView()

        val root = view ?: return

        contentView = root.findViewById(R.id.lcPlayWindow)

        // The plugin's view is added into lcPlayWindow only when onCreateView returns one.
        playPlugin.onCreateView(LayoutInflater.from(root.context), contentView)?.let {
            contentView.addView(it)
        }
        titleLayout = root.findViewById(R.id.titleLayout)
        btnLeftBack = root.findViewById(R.id.btnLeftBack)
        btnLeftBack.setOnClickListener(this)

        btnRightText = root.findViewById(R.id.btnRightText)
        btnRightText.setOnClickListener(this)
        btnRightText.visibility = View.GONE
        btnRightText.isEnabled = false

        consoleLayout = root.findViewById(R.id.consoleLayout)
        if (rtlFlag) {
            consoleLayout.setBackgroundResource(R.drawable.live_video_mark_shadow_rtl)
        }
        btnAddLine = root.findViewById(R.id.btnAddLine)
        btnAddLine.setOnClickListener(this)

        btnSubtractLine = root.findViewById(R.id.btnSubtractLine)
        btnSubtractLine.setOnClickListener(this)
        btnSubtractLine.isEnabled = true
        btnSubtractLine.alpha = 0.3f

        btnClearLine = root.findViewById(R.id.btnClearLine)
        btnClearLine.setOnClickListener(this)
        btnClearLine.isEnabled = false

        btnSettingLine = root.findViewById(R.id.btnSettingLine)
        btnSettingLine.setOnClickListener(this)
        btnSettingLine.visibility = View.INVISIBLE
        btnSettingLine.isEnabled = false

        tvSettingText = root.findViewById(R.id.tvSettingText)

        videoContainLayout = root.findViewById(R.id.videoContainLayout)

        lineContainLayout = root.findViewById(R.id.lineContainLayout)

        lineEditLayout = root.findViewById(R.id.lineEditLayout)
        lineEditLayout.visibility = View.GONE

        btnClearEdit = root.findViewById(R.id.btnClearEdit)
        btnClearEdit.setOnClickListener(this)

        etLineName = root.findViewById(R.id.etLineName)
        etLineName.requestFocus()

        val filters = arrayOfNulls<InputFilter>(3)
        val regexEmojiStr =
            "[\\x{1F300}-\\x{1F5FF}\\x{1F600}-\\x{1F64F}\\x{1F900}-\\x{1F9FF}\\x{1F680}-\\x{1F6FF}\\x{2600}-\\x{26FF}\\x{2700}-\\x{27BF}]"
        filters[0] = EmojiInputFilter(regexEmojiStr)
        val isLimitWordStr = "[^a-zA-Z0-9\\-\\u4e00-\\u9fa5\\_\\@\\s]"
        filters[1] = EmojiInputFilter(isLimitWordStr)
        filters[2] = MaxLengthInputFilter(20)
        etLineName.filters = filters
        // Setting the text in EditCrossLine also fires afterTextChanged, so opening the edit panel
        // alone marks lineChanged.
        etLineName.addTextChangedListener(LineNameWatcher())

        checkCrossAToBLayout = root.findViewById(R.id.checkCrossAToBLayout)
        checkCrossAToBLayout.setOnClickListener(this)

        ivCheckCrossAToB = root.findViewById(R.id.ivCheckCrossAToB)

        checkCrossBToALayout = root.findViewById(R.id.checkCrossBToALayout)
        checkCrossBToALayout.setOnClickListener(this)

        ivCheckCrossBToA = root.findViewById(R.id.ivCheckCrossBToA)

        checkCrossBothLayout = root.findViewById(R.id.checkCrossBothLayout)
        checkCrossBothLayout.setOnClickListener(this)

        ivCheckCrossBoth = root.findViewById(R.id.ivCheckCrossBoth)

        // The guide overlays are looked up from root.rootView, so they are searched in the whole
        // window hierarchy rather than only under this fragment's view.
        lineGuideLayout = root.rootView.findViewById(R.id.lineGuideLayout)

        ivLineGuide = root.rootView.findViewById(R.id.ivLineGuide)

        btnLineGuideRead = root.rootView.findViewById(R.id.btnLineGuideRead)
        btnLineGuideRead.setOnClickListener(this)

        addBtnLineGuideLayout = root.rootView.findViewById(R.id.addBtnLineGuideLayout)

        btnAddBtnLineGuideRead = root.rootView.findViewById(R.id.btnAddBtnLineGuideRead)
        btnAddBtnLineGuideRead.setOnClickListener(this)

        addLineGuideLayout = root.rootView.findViewById(R.id.addLineGuideLayout)

        ivAddLineGuide = root.rootView.findViewById(R.id.ivAddLineGuide)

        btnAddLineGuideRead = root.rootView.findViewById(R.id.btnAddLineGuideRead)
        btnAddLineGuideRead.setOnClickListener(this)

        // Sets the placeholder cover shown before the first frame.
        coverAdapter.setDefaultCover(playPlugin.getWinId(), R.drawable.play_module_common_defaultcover_big)

    }

    /**
     * Forces full screen and landscape. The edit-mode sizing later subtracts the navigation bar
     * from the width, which matches a landscape layout.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        AppLog.logger.info("onActivityCreated")
        ScreenUtils.setFullScreen(activity)
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    }

    /**
     * Dispatches all view clicks registered with this fragment in initView.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnLeftBack -> {
                if (!validateBeforeExit()) return
                finishActivity()
            }
            // The right button changes meaning with opsStatus. In AddCrossLine it is "next" to the
            // edit panel, in EditCrossLine it is "complete" and validates the name, and otherwise
            // it saves to the device.
            R.id.btnRightText -> {
                AppLog.logger.info("onClick - opsKeyStatus: $opsStatus")
                if (opsStatus === OpsStatus.AddCrossLine) {
                    applyOpsStatus(OpsStatus.EditCrossLine)
                } else if (opsStatus === OpsStatus.EditCrossLine) {
                    val currentLineName = etLineName.text.toString().trim()
                    if (TextUtils.isEmpty(currentLineName)) {
                        showToast(R.string.mobile_common_file_video_rename_hint)
                        return
                    }
                    // Rejects the name if any other line (lineIndex different from the focused
                    // one) has the same name or an empty name. Example: lines "A" and "B", editing
                    // index 1 and typing "A" shows the exists toast.
                    for (itemView in crossLineViewList) {
                        if (itemView.lineIndex != curFocusLineIndex &&
                            (TextUtils.isEmpty(itemView.lineName) || TextUtils.equals(
                                itemView.lineName,
                                currentLineName
                            ))
                        ) {
                            showToast(R.string.name_already_exists)
                            return
                        }
                    }
                    ScreenUtils.hideSoftInput(activity)
                    previewLineView?.withLineName(currentLineName)
                    applyOpsStatus(OpsStatus.SetEditCrossLine)
                } else {
                    // Saving with no lines asks for confirmation; confirming uploads the empty
                    // list.
                    if (crossLineViewList.size < 1) {
                        showConfirmDialog(
                            R.string.device_settings_cross_line_no_save_tip,
                            R.string.common_save,
                            object : OnDialogClickListener {
                                override fun onClick() {
                                    uploadCrossLine()
                                }
                            }
                        )
                        return
                    }
                    uploadCrossLine()
                }
            }
            R.id.btnAddLine -> {
                // size > 2 means three lines already exist. Pressing add with 3 lines shows the
                // limit toast and no fourth line is created.
                if (crossLineViewList.size > 2) {
                    showToast(R.string.device_settings_cross_line_create_limit)
                    return
                }
                applyOpsStatus(OpsStatus.AddCrossLine)
            }
            R.id.btnSubtractLine -> {
                // Deletion needs a selected line. curFocusLineIndex is reset to -1 after each
                // delete or clear, so the user must touch a line again.
                if (!hasCurFocusLine() || crossLineViewList.isEmpty()) {
                    showToast(R.string.device_settings_cross_line_choose_one_to_delete)
                    return
                }
                applyOpsStatus(OpsStatus.SubtractCrossLine)
            }
            R.id.btnClearLine -> {
                showConfirmDialog(
                    R.string.device_settings_cross_line_clear_tip,
                    R.string.ai_motion_area_clear,
                    object : OnDialogClickListener {
                        override fun onClick() {
                            applyOpsStatus(OpsStatus.ClearCrossLine)
                        }
                    }
                )
            }
            R.id.btnSettingLine -> {
                applyOpsStatus(OpsStatus.EditCrossLine)
            }
            // Each direction choice does nothing if already chosen. Otherwise it marks the edit
            // dirty, updates the radio icons and redraws the preview line.
            R.id.checkCrossAToBLayout -> {
                if (crossType === CrossType.CrossAToB) {
                    return
                }
                lineChanged = true
                crossType = CrossType.CrossAToB
                updateCrossTypeCheckboxes(CrossType.CrossAToB)
                previewLineView?.withCrossType(CrossType.CrossAToB)?.refresh()
            }
            R.id.checkCrossBToALayout -> {
                if (crossType === CrossType.CrossBToA) {
                    return
                }
                lineChanged = true
                crossType = CrossType.CrossBToA
                updateCrossTypeCheckboxes(CrossType.CrossBToA)
                previewLineView?.withCrossType(CrossType.CrossBToA)?.refresh()
            }
            R.id.checkCrossBothLayout -> {
                if (crossType === CrossType.CrossBoth) {
                    return
                }
                lineChanged = true
                crossType = CrossType.CrossBoth
                updateCrossTypeCheckboxes(CrossType.CrossBoth)
                previewLineView?.withCrossType(CrossType.CrossBoth)?.refresh()
            }
            R.id.btnClearEdit -> {
                etLineName.setText("")
            }
            // Forces the soft keyboard to show for the name field.
            R.id.etLineName -> {
                AppLog.logger.info("onClick - etLineName")
                val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                imm?.showSoftInput(etLineName, InputMethodManager.SHOW_FORCED)
            }
            // The "read" buttons on each guide persist the flag and move the tutorial chain on.
            R.id.btnLineGuideRead -> {
                applyOpsGuide(OpsGuide.SetLineGuideRead)
            }
            R.id.btnAddBtnLineGuideRead -> {
                applyOpsGuide(OpsGuide.SetAddBtnLinGuideRead)
            }
            R.id.btnAddLineGuideRead -> {
                applyOpsGuide(OpsGuide.SetAddLinGuideRead)
            }
        }
    }

    /**
     * Returns false and shows an exit dialog when nothing was ever configured (no local lines and
     * none loaded) or when changes are unsaved. Confirming that dialog finishes the activity.
     * Example: 2 lines loaded, then cleared: size 0 but lineCount 2, so the first check passes and
     * lineChanged triggers the unsaved prompt.
     */
    private fun validateBeforeExit(): Boolean {
        ScreenUtils.hideSoftInput(activity)
        // 数据是否保存提示
        if (crossLineViewList.size == 0 && lineCount == 0) {
            showExitConfirm(R.string.device_settings_cross_line_no_set_tip)
            return false
        }
        // 配置是否改变提示
        if (lineChanged) {
            showExitConfirm(R.string.device_manager_not_saved_tip)
            return false
        }
        return true
    }

    private fun showExitConfirm(@StringRes descriptionInt: Int) {
        showConfirmDialog(descriptionInt, R.string.device_manager_exit, null)
    }

    /**
     * The cancel button only dismisses. The confirm button runs the listener, or finishes the
     * activity when the listener is null. Nothing is shown when the fragment has no activity.
     */
    private fun showConfirmDialog(
        @StringRes descriptionInt: Int,
        @StringRes positiveButtonInt: Int,
        listener: OnDialogClickListener?
    ) {
        val it = activity ?: return
        showMiddleCommonDialog(it) {
            this.setTitle(AppContextHolder.getString(R.string.common_notice))
            this.setContent(AppContextHolder.getString(descriptionInt))
            this.setButtons(
                listOf(
                    CommonDialogBtnInfo.cancelBtn(AppContextHolder.getString(R.string.common_cancel), null),
                    CommonDialogBtnInfo.confirmBtn(AppContextHolder.getString(positiveButtonInt)) { _ ->
                        if (listener != null) {
                            listener.onClick()
                        } else {
                            finishActivity()
                        }
                    }
                )
            )
        }
    }

    /**
     * Shows progress, then awaits the service's save of the current line views in a main-thread
     * coroutine. On success it clears the dirty flag and reloads the stored lines so the views
     * match what was saved. On failure, or with no service, the views and dirty flag stay as they
     * are.
     */
    private fun uploadCrossLine() {
        showProgressDialog(R.layout.mobile_common_progressdialog_layout)
        mediaChannel?.let {
            val job = CoroutineScope(Dispatchers.Main).launch {
                val success = ErrorHelperHolder.getService()?.saveCrossLine(it, crossLineViewList) ?: false
                hideProgressDialog()
                if (success) {
                    needReloadSaasLine = true
                    lineChanged = false
                    applyOpsStatus(OpsStatus.ReloadLoadSaasCrossLine)
                }
            }
            jobs.add(job)
        }
    }

    /**
     * A null result switches to LoadSaasCrossLineFailed, which disables editing. On success it
     * removes all current views and takes lineBounds from lineContainLayout's current size, so
     * that layout must already be measured. It then stores the data and lets
     * LoadSaasCrossLineSuccess rebuild the views.
     */
    private fun loadSaasCrossLine() {
        mediaChannel?.let {
            val job = CoroutineScope(Dispatchers.Main).launch {
                val crossLine = ErrorHelperHolder.getService()?.getCrossLine(it)
                if (crossLine == null) {
                    applyOpsStatus(OpsStatus.LoadSaasCrossLineFailed)
                    return@launch
                }
                needReloadSaasLine = false
                for (lineView in crossLineViewList) {
                    lineContainLayout.removeView(lineView)
                }
                crossLineViewList.clear()
                lineBounds = Rect(0, 0, lineContainLayout.width, lineContainLayout.height)
                devCrossLine = crossLine
                applyOpsStatus(OpsStatus.LoadSaasCrossLineSuccess)
            }
            jobs.add(job)
        }
    }

    /**
     * Checks run in priority order: cover mode, permission limit, video encryption. Each shows its
     * own cover and returns before playback. Playback starts only when the state is not LOADING or
     * PLAYING, so resuming does not restart a running stream.
     */
    override fun onResume() {
        super.onResume()

        val playState = playPlugin.getPlayState()
        AppLog.logger.info("onResume - playState: $playState")
        val mediaConfig = mediaChannel?.mediaConfig
        if (mediaConfig == null) {
            return
        }

        // Multi-camera channels use their own permission check in place of the general one.
        var isLimited = mediaChannel?.isPermissionLimited()
        if (mediaChannel?.channelSet?.isMultiCamera == true) {
            isLimited = mediaChannel?.isMultiCameraPermissionLimited()
        }
        // mediaConfig was just found non-null, so mediaChannel is non-null here and the !! holds.
        val isCoverMode = mediaChannel?.isCoverMode()!!

        // Channels whose config reports isAnhengEncry are not treated as encrypted here and go on
        // to play.
        val isEncrypted = MediaPlayFuncSupportUtils.isVideoEncrypt(
            mediaChannel?.productId, mediaChannel?.deviceId, mediaChannel?.channelId ?: 0,
            mediaConfig.streamEncryModel, liveSource
        ) && !mediaChannel?.mediaConfig!!.isAnhengEncry

        if (isCoverMode) {
            coverAdapter.showCoverText(playPlugin.getWinId(), mediaChannel?.getCoverText() ?: "")
            return
        }
        if (isLimited == true) {
            coverAdapter.showFunctionLimit(
                playPlugin.getWinId(),
                MediaPlayFuncSupportUtils.getFunctionRule(mediaChannel, RulesConfig.Function.configure),
                false
            )
            return
        }
        // 视频加密
        if (isEncrypted) {
            coverAdapter.showEncryptCover(playPlugin.getWinId(), false)
            return
        }

        if (playState != "LOADING" && playState != "PLAYING") {
            loadLiveSource()
        }
    }

    /**
     * Does nothing without a liveSource. The server line fetch is started along with playback
     * while needReloadSaasLine is true.
     */
    private fun loadLiveSource() {

        liveSource?.let {
            playPlugin.startPlay(it)
            if (needReloadSaasLine) {
                loadSaasCrossLine()
            }
        }
    }

    /**
     * Applies the password only when playback is STOPPED or PLAY_ERROR; in any other state the
     * call is ignored. RTSP passwords go to setAuthPassword, others to setPsk, and TCM channels
     * get both. Playback is then restarted.
     */
    private fun applyDevicePassword(
        videoView: LivePlugin,
        mediaChannel: MediaChannel?,
        password: String,
        isRtspAuthPassword: Boolean
    ) {
        val source = liveSource ?: return
        val state = videoView.getPlayState()
        AppLog.logger.info(
            "110664----11",
            "state:$state isRtspAuthPassword:$isRtspAuthPassword LCLivePreviewAction:259"
        )
        if (state == "STOPPED" || state == "PLAY_ERROR") {
            if (isRtspAuthPassword) {
                source.setAuthPassword(password)
            } else {
                source.setPsk(password)
            }
            if (mediaChannel?.mediaConfig?.isSupportTCM == true) {
                source.setAuthPassword(password)
                source.setPsk(password)
            }
            loadLiveSource()
        }
    }

    /**
     * Runs the view changes for one mode or event. The incoming argument shadows the field, so
     * this.opsStatus is the mode before the call. Only the branches that assign it change the
     * stored mode.
     */
    private fun applyOpsStatus(opsStatus: OpsStatus) {
        AppLog.logger.info("opsCrossLine - opsStatus: $opsStatus opsKeyStatus: ${this.opsStatus}")
        when (opsStatus) {
            // Hides existing lines, shows "next", and creates a selected line at index = current
            // size, with the direction still CrossNone.
            OpsStatus.AddCrossLine -> {  //添加围栏
                this.opsStatus = opsStatus
                for (curLineIndex in crossLineViewList.indices) {
                    val itemView: IotCrossLineView = crossLineViewList.get(curLineIndex)
                    itemView.visibility = View.GONE
                }
                btnRightText.visibility = View.VISIBLE
                btnRightText.text = AppContextHolder.getString(R.string.common_next)
                btnRightText.isEnabled = true
                consoleLayout.visibility = View.GONE
                lineContainLayout.visibility = View.VISIBLE
                // The new line is limited to lineBounds from the last successful server load.
                val crossLineBuilder = IotCrossLineView(context)
                    .withCrossType(CrossType.CrossNone)
                    .withSelected(true)
                    .withLineIndex(crossLineViewList.size)
                    .withListener(object : IotCrossLineView.LineChangeListener {
                        // Any geometry change marks the edit dirty and enables the right button.
                        override fun onProduceChange(lineIndex: Int) {
                            AppLog.logger.info("onProduceChange - lineIndex: $lineIndex")
                            lineChanged = true
                            btnRightText.isEnabled = true
                        }

                        override fun onTouchFocus(lineIndex: Int) {
                            AppLog.logger.info("onTouchFocus - lineIndex: $lineIndex curFocusLineIndex: $curFocusLineIndex")
                            for (currentView in crossLineViewList) {
                                if (currentView.lineIndex == curFocusLineIndex) {
                                    currentView.withSelected(false)
                                    currentView.withLocked(true)
                                    currentView.redraw()
                                    currentView.refresh()
                                }
                                if (currentView.lineIndex == lineIndex) {
                                    currentView.withSelected(true)
                                    currentView.withLocked(false)
                                    currentView.redraw()
                                    currentView.refresh()
                                }
                            }
                            curFocusLineIndex = lineIndex
                            btnSettingLine.isEnabled = hasCurFocusLine()
                            btnSettingLine.visibility = if (!hasCurFocusLine()) View.INVISIBLE else View.VISIBLE
                            if (crossLineViewList.size > 0) {
                                btnSubtractLine.alpha = 1.0f
                            }
                        }

                        override fun onLineMove(lieIndex: Int) {
                            AppLog.logger
                                .info("SyncSaasCrossLine - onLineMove - lineIndex: $lieIndex")
                        }
                    })
                    .withBounds(lineBounds)
                val currentLineView = crossLineBuilder.build(lineContainLayout)
                // Default name is the setting string plus the 1-based position; the second line
                // added gets " 2".
                currentLineView.withLineName(AppContextHolder.getString(R.string.device_settings_cross_line_with_param_setting) + " "
                        + (currentLineView.lineIndex + 1))
                currentLineView.refresh()
                lineContainLayout.addView(currentLineView)
                // Inserting at lineIndex == size appends, keeping position equal to lineIndex.
                crossLineViewList.add(currentLineView.lineIndex, currentLineView)
                curFocusLineIndex = currentLineView.lineIndex
                lineChanged = true
                AppLog.logger.info("AddCrossLine - lineIndex: " + currentLineView.lineIndex
                            + " curFocusLineIndex: " + curFocusLineIndex + " crossLineViewList: "
                            + crossLineViewList.size)
                // At three lines the add button is dimmed; the click handler enforces the limit.
                if (crossLineViewList.size > 2) {
                    btnAddLine.alpha = 0.3f
                }
                if (crossLineViewList.size > 0) {
                    btnSubtractLine.alpha = 1.0f
                }
            }
            // Swaps the video for the edit panel. It hides every line, including the focused one,
            // which the preview replaces. A line still at CrossNone, as new lines are, defaults to
            // CrossBoth. curFocusLineView needs a valid focus: Add sets it, and the setting button
            // is only shown when one exists.
            OpsStatus.EditCrossLine -> {  //编辑围栏
                this.opsStatus = opsStatus
                btnRightText.text = AppContextHolder.getString(R.string.common_complete)
                btnRightText.isEnabled = true
                consoleLayout.visibility = View.GONE
                videoContainLayout.visibility = View.GONE
                lineEditLayout.visibility = View.VISIBLE

                for (indexView in crossLineViewList) {
                    if (indexView.lineIndex == curFocusLineIndex) {
                        continue
                    }
                    indexView.visibility = View.GONE
                }

                val editLineView = curFocusLineView
                editLineView.visibility = View.GONE
                crossType = if (editLineView.crossType !== CrossType.CrossNone) {
                    editLineView.crossType
                } else {
                    CrossType.CrossBoth
                }
                AppLog.logger
                    .info("EditCrossLine - editLineChoseCrossType: $crossType")
                etLineName.setText(editLineView.lineName)
                crossType?.let { updateCrossTypeCheckboxes(it) }
                // Delayed so lineEditLayout has been laid out and resizeForEdit can read its
                // width.
                mainHandler.postDelayed(
                    { resizeForEdit(editLineView) },
                    200
                )
            }
            // Stored as the mode, so HidePlayCover keeps all editing buttons disabled until a
            // reload succeeds.
            OpsStatus.LoadSaasCrossLineFailed -> {
                this.opsStatus = opsStatus
                btnRightText.isEnabled = false
                btnAddLine.isEnabled = false
                btnSubtractLine.isEnabled = false
                btnClearLine.isEnabled = false
                btnSettingLine.isEnabled = false
            }
            // Hides the console and all line views. In add or edit mode the right button stays
            // visible but disabled, and the preview is hidden so it cannot be changed without
            // video.
            OpsStatus.ShowPlayCover -> {
                playCoverShownFlag = true
                when (this.opsStatus) {
                    OpsStatus.AddCrossLine, OpsStatus.EditCrossLine -> {
                        btnRightText.visibility = View.VISIBLE
                        btnRightText.isEnabled = false
                        previewLineView?.visibility = View.GONE
                    }
                    else -> {
                        btnRightText.visibility = View.GONE
                    }
                }
                consoleLayout.visibility = View.GONE
                if (crossLineViewList.isNotEmpty()) {
                    for (lineView in crossLineViewList) {
                        lineView.visibility = View.GONE
                    }
                }
            }
            // Reverses ShowPlayCover. Lines are shown except in edit mode, where only the preview
            // is visible. Outside add, edit and failed modes, save is enabled only when
            // lineChanged is set.
            OpsStatus.HidePlayCover -> {
                playCoverShownFlag = false
                consoleLayout.visibility = View.VISIBLE
                if (crossLineViewList.isNotEmpty() && this.opsStatus != OpsStatus.EditCrossLine) {
                    for (lineView in crossLineViewList) {
                        lineView.visibility = View.VISIBLE
                    }
                }
                when (this.opsStatus) {
                    OpsStatus.AddCrossLine, OpsStatus.EditCrossLine -> {
                        btnRightText.visibility = View.VISIBLE
                        btnRightText.isEnabled = true
                        previewLineView?.visibility = View.VISIBLE
                        consoleLayout.visibility = View.GONE
                    }
                    OpsStatus.LoadSaasCrossLineFailed -> {
                        btnRightText.isEnabled = false
                        btnAddLine.isEnabled = false
                        btnSubtractLine.isEnabled = false
                        btnClearLine.isEnabled = false
                        btnSettingLine.isEnabled = false
                    }
                    else -> {
                        btnRightText.visibility = View.VISIBLE
                        btnRightText.isEnabled = lineChanged
                    }
                }
            }
            // Leaves the edit panel and restores full-size video. Width is the real display width
            // minus the navigation bar height and height is the full display height. The play and
            // line containers then get the edit margins.
            OpsStatus.SetEditCrossLine -> {  //设置
                this.opsStatus = opsStatus
                btnRightText.text = AppContextHolder.getString(R.string.common_save)
                btnRightText.isEnabled = true
                lineEditLayout.visibility = View.GONE
                val videoPlayDimen = DisplayMetrics()
                ActivityStack.getCurrentActivity().windowManager.defaultDisplay
                    .getRealMetrics(videoPlayDimen)
                videoPlayDimen.widthPixels -= ScreenUtils.getNavigationBarHeight(ActivityStack.getCurrentActivity())
                val videoLayoutParams = videoContainLayout.layoutParams
                videoLayoutParams.width = videoPlayDimen.widthPixels
                videoLayoutParams.height = videoPlayDimen.heightPixels
                videoContainLayout.layoutParams = videoLayoutParams
                val playLayoutParams = contentView.layoutParams as? ViewGroup.MarginLayoutParams
                applyEditMargins(playLayoutParams)
                contentView.layoutParams = playLayoutParams
                val lineContainLayoutParams = lineContainLayout.layoutParams as? ViewGroup.MarginLayoutParams
                applyEditMargins(lineContainLayoutParams)
                lineContainLayout.layoutParams = lineContainLayoutParams
                previewLineView?.visibility = View.GONE
                // After 200 ms the console and video return. The preview's name and type are
                // copied into the focused line, which becomes normal, selected and unlocked, while
                // the other lines are locked. Only name and type are copied, not the preview's
                // geometry.
                mainHandler.postDelayed({
                        consoleLayout.visibility = View.VISIBLE
                        videoContainLayout.visibility = View.VISIBLE

                        btnAddLine.isEnabled = true
                        btnSubtractLine.isEnabled = true
                        btnClearLine.isEnabled = true
                        btnSettingLine.isEnabled = hasCurFocusLine()
                        btnSettingLine.visibility = if (hasCurFocusLine()) View.VISIBLE else View.INVISIBLE
                        AppLog.logger
                            .info("SetEditCrossLine - crossLineViewList: " + crossLineViewList.size)
                        for (syncSaasLineView in crossLineViewList) {
                            if (syncSaasLineView.lineIndex == curFocusLineIndex) {
                                syncSaasLineView.visibility = View.VISIBLE
                                previewLineView?.let {
                                    syncSaasLineView.withLineName(it.lineName)
                                    syncSaasLineView.withCrossType(it.crossType)
                                }
                                syncSaasLineView.withStatus(IotCrossLineView.Status.NormalLine)
                                syncSaasLineView.withSelected(true)
                                syncSaasLineView.withLocked(false)
                                syncSaasLineView.redraw()
                                syncSaasLineView.refresh()
                            } else {
                                syncSaasLineView.visibility = View.VISIBLE
                                syncSaasLineView.withSelected(false)
                                syncSaasLineView.withLocked(true)
                                syncSaasLineView.redraw()
                                syncSaasLineView.refresh()
                            }
                        }
                        lineContainLayout.removeView(previewLineView)
                    }, 200
                )
            }
            OpsStatus.SubtractCrossLine -> {  //删除一条围栏
                this.opsStatus = opsStatus
                lineChanged = true
                val itemView = curFocusLineView

                AppLog.logger
                    .info(
                        "SubtractCrossLine - curFocusLineIndex: " + curFocusLineIndex
                                + " itemView.getLineIndex(): " + itemView.lineIndex
                    )
                lineContainLayout.removeView(itemView)
                crossLineViewList.removeAt(curFocusLineIndex)

                curFocusLineIndex = -1
                for (i in 0 until crossLineViewList.size) {
                    crossLineViewList[i].withLineIndex(i)
                }
                val hasCrossLine = crossLineViewList.size > 0
                btnRightText.isEnabled = lineChanged
                btnClearLine.isEnabled = hasCrossLine
                btnSettingLine.isEnabled = hasCurFocusLine()
                btnSettingLine.visibility = if (!hasCurFocusLine()) View.INVISIBLE else View.VISIBLE
                if (crossLineViewList.size <= 2) {
                    btnAddLine.alpha = 1.0f
                }
                btnSubtractLine.alpha = 0.3f
            }
            // Removes every line view and drops the selection, leaving only the save button
            // enabled because lineChanged is set.
            OpsStatus.ClearCrossLine -> {  //清除围栏
                this.opsStatus = opsStatus
                lineChanged = true
                curFocusLineIndex = -1
                for (lineView in crossLineViewList) {
                    lineContainLayout.removeView(lineView)
                }
                crossLineViewList.clear()
                btnRightText.isEnabled = lineChanged
                btnSubtractLine.isEnabled = false
                btnClearLine.isEnabled = false
                btnSettingLine.visibility = View.INVISIBLE
            }
            // Makes the save button visible and fetches the stored lines again.
            OpsStatus.ReloadLoadSaasCrossLine -> {  //加载设备云端的围栏
                btnRightText.visibility = View.VISIBLE
                loadSaasCrossLine()
            }
            // Builds one unselected view per stored line, with indexes in list order, geometry
            // from the start and end points and direction from toCrossType. lineCount records how
            // many came from the server for the exit check.
            OpsStatus.LoadSaasCrossLineSuccess -> {  //从设备云端加载过围栏
                devCrossLine?.let { cross ->
                    var lineIndex = 0
                    for (crossLine in cross.crossLineInfoList) {
                        val syncSaasLineBuilder: IotCrossLineView = IotCrossLineView(context)
                            .withLineName(crossLine.name)
                            .withSelected(false)
                            .withLineIndex(lineIndex)
                            .withListener(object : IotCrossLineView.LineChangeListener {
                                override fun onProduceChange(lineIndex: Int) {
                                    AppLog.logger
                                        .info(
                                            "SyncSaasCrossLine - onProduceChange - lineIndex: " + lineIndex
                                        )
                                    lineChanged = true
                                    btnRightText.isEnabled = true
                                }

                                // Unlike lines added locally, touching a loaded line also enables
                                // and undims the delete button.
                                override fun onTouchFocus(lineIndex: Int) {
                                    btnSubtractLine.isEnabled = true
                                    btnSubtractLine.alpha = 1.0f
                                    AppLog.logger
                                        .info(
                                            "SyncSaasCrossLine - onTouchFocus - lineIndex: $lineIndex curFocusLineIndex: $curFocusLineIndex"
                                        )
                                    for (currentView in crossLineViewList) {
                                        if (currentView.lineIndex == curFocusLineIndex) {
                                            currentView.withSelected(false)
                                            currentView.withLocked(true)
                                            currentView.redraw()
                                            currentView.refresh()
                                        }
                                        if (currentView.lineIndex == lineIndex) {
                                            currentView.withSelected(true)
                                            currentView.withLocked(false)
                                            currentView.redraw()
                                            currentView.refresh()
                                        }
                                    }
                                    curFocusLineIndex = lineIndex
                                    btnSettingLine.isEnabled = hasCurFocusLine()
                                    btnSettingLine.visibility = if (!hasCurFocusLine()) View.INVISIBLE else View.VISIBLE
                                }

                                override fun onLineMove(lieIndex: Int) {
                                    AppLog.logger
                                        .info("SyncSaasCrossLine - onLineMove - lineIndex: $lieIndex")
                                }
                            })
                            .withBounds(lineBounds)
                        val syncSaasLineView = syncSaasLineBuilder.buildLine(
                            lineContainLayout,
                            crossLine.lineStartP,
                            crossLine.lineEndP,
                            toCrossType(crossLine.lineTranRule)
                        )
                        syncSaasLineView.refresh()
                        lineContainLayout.addView(syncSaasLineView)
                        crossLineViewList.add(syncSaasLineView.lineIndex, syncSaasLineView)
                        if (crossLineViewList.size > 2) {
                            btnAddLine.alpha = 0.3f
                        }
                        if (crossLineViewList.isEmpty()) {
                            btnSubtractLine.alpha = 0.3f
                        }
                        lineIndex++
                    }
                    lineCount = crossLineViewList.size
                }
                // With the cover down, the console and add button are enabled. With the cover up,
                // the new lines are hidden until HidePlayCover shows them.
                if (!playCoverShownFlag) {
                    consoleLayout.visibility = View.VISIBLE
                    btnAddLine.isEnabled = true
                    btnSettingLine.isEnabled = hasCurFocusLine()
                    btnSettingLine.visibility = if (!hasCurFocusLine()) View.INVISIBLE else View.VISIBLE
                } else if (crossLineViewList.isNotEmpty()) {
                    for (lineView in crossLineViewList) {
                        lineView.visibility = View.GONE
                    }
                }
            }
            else -> {

            }
        }
    }

    /**
     * Insets both containers by 50 dp start, 145 dp end and 15 dp top and bottom while not in edit
     * mode.
     */
    private fun applyEditMargins(layoutParams: ViewGroup.MarginLayoutParams?) {
        layoutParams?.marginStart = ScreenUtils.dp2px(50F)
        layoutParams?.marginEnd = ScreenUtils.dp2px(145F)
        layoutParams?.topMargin = ScreenUtils.dp2px(15F)
        layoutParams?.bottomMargin = ScreenUtils.dp2px(15F)
    }

    /**
     * Removes the edit margins so the video fills the space beside the edit panel.
     */
    private fun clearMargins(layoutParams: ViewGroup.MarginLayoutParams?) {
        layoutParams?.marginStart = 0
        layoutParams?.marginEnd = 0
        layoutParams?.topMargin = 0
        layoutParams?.bottomMargin = 0
    }

    /**
     * Works like a radio group. Any type other than CrossAToB or CrossBToA, including CrossNone,
     * marks "both".
     */
    private fun updateCrossTypeCheckboxes(type: CrossType) {
        when (type) {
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

    // Shrinks the video area next to the edit panel, then adds the preview line.
    private fun resizeForEdit(editLineView: IotCrossLineView) {
        // The video width is the display width minus the navigation bar and minus the edit panel,
        // and the height is set to 16:9. Example: 2340 px display, 100 px bar, 700 px panel gives
        // 1540 x 866, because 1540 * 9 / 16 truncates 866.25.
        val videoPlayDimen = DisplayMetrics()
        ActivityStack.getCurrentActivity().windowManager.defaultDisplay
            .getRealMetrics(videoPlayDimen)
        videoPlayDimen.widthPixels -= ScreenUtils.getNavigationBarHeight(ActivityStack.getCurrentActivity())
        val videoWidth = videoPlayDimen.widthPixels - lineEditLayout.width
        val videoLayoutParams = videoContainLayout.layoutParams
        videoLayoutParams?.width = videoWidth
        videoLayoutParams?.height = videoWidth * 9 / 16
        videoContainLayout.layoutParams = videoLayoutParams
        // Read before the new layout params take effect, so these are the container sizes from the
        // current layout. They are handed to the preview after another 200 ms.
        val width = lineContainLayout.width
        val height = lineContainLayout.height
        val playLayoutParams = contentView.layoutParams as? ViewGroup.MarginLayoutParams
        clearMargins(playLayoutParams)
        contentView.layoutParams = playLayoutParams
        val lineContainLayoutParams = lineContainLayout.layoutParams as? ViewGroup.MarginLayoutParams
        clearMargins(lineContainLayoutParams)
        lineContainLayout.layoutParams = lineContainLayoutParams
        editLineView.visibility = View.GONE
        videoContainLayout.visibility = View.VISIBLE
        mainHandler.postDelayed({ addPreviewLine(editLineView, width, height) }, 200)
    }

    /**
     * Builds the preview with the edited line's length, angle, center, name and index and the
     * chosen direction. Nothing is added when crossType is null.
     */
    private fun addPreviewLine(editLineView: IotCrossLineView, width: Int, height: Int) {
        crossType?.let {
            val previewlineBuilder = IotCrossLineView(context)
                .withCrossType(it)
                .withLineIndex(editLineView.lineIndex)
                .withLineName(editLineView.lineName)
                .withSelected(true)
            previewLineView = previewlineBuilder.buildPreview(
                lineContainLayout,
                width,
                height,
                editLineView.lineLength,
                editLineView.lineAngle,
                editLineView.lineCenterP
            )
            previewLineView?.refresh()
            lineContainLayout.addView(previewLineView)
        }
    }

    /**
     * 处理引导图逻辑
     *
     * @param opsGuide
     */
    private fun applyOpsGuide(opsGuide: OpsGuide) {
        // The chain: play start checks the line guide; its read button re-enables controls and
        // checks the add-line guide, shown only while unread and with at most one line. That
        // guide's read button checks the add-button guide, shown only while unread, with no lines,
        // while add is visible and not already showing.
        AppLog.logger
            .info("opsLineGuide - opsGuide: " + opsGuide + " curShowGuideType: " + this.opsGuide)
        when (opsGuide) {
            OpsGuide.InspectLineGuide -> {
                this.opsGuide = OpsGuide.InspectLineGuide
                val isLineGuideReadable = isGuideReadable("crossLineGuide")
                AppLog.logger
                    .info("opsLineGuide - isLineGuideReadable: $isLineGuideReadable")
                // The check repeats on every play start. Once the flag is stored, the guide is
                // skipped.
                if (isLineGuideReadable) {
                    return
                }
                this.opsGuide = OpsGuide.ShowLineGuide
                lineGuideLayout.visibility = View.VISIBLE
                ivLineGuide.visibility = View.VISIBLE
                ivLineGuide.setImageResource(R.drawable.lineguide0001)
                // When memory is low, the first frame stays on screen without animation.
                if (judgePlayAnimEnable()) {
                    startLoopGuide(LoopGuideImgType.LineGuide, 300)
                }
                // While the guide is up, every control including back is disabled until the read
                // button is pressed.
                btnRightText.isEnabled = false
                btnAddLine.isEnabled = false
                btnSubtractLine.isEnabled = false
                btnClearLine.isEnabled = false
                btnSettingLine.isEnabled = false
                btnLeftBack.isEnabled = false
            }
            OpsGuide.ShowLineGuide -> {

            }
            OpsGuide.SetLineGuideRead -> {
                this.opsGuide = OpsGuide.SetLineGuideRead
                cancelLoopGuide()
                lineGuideLayout.visibility = View.GONE
                setGuideReadFlag("crossLineGuide", true)
                btnRightText.isEnabled = lineChanged
                btnAddLine.isEnabled = true
                btnClearLine.isEnabled = false
                btnLeftBack.isEnabled = true
                btnSettingLine.isEnabled = hasCurFocusLine()
                applyOpsGuide(OpsGuide.InspectAddLineGuide)
            }
            OpsGuide.StopLineGuideAnim -> {
                this.opsGuide = OpsGuide.StopLineGuideAnim
                cancelLoopGuide()
            }
            OpsGuide.InspectAddBtnLineGuide -> {
                val isAddBtnLineGuideReadable = isGuideReadable("crossAddBtnLineGuide")
                AppLog.logger
                    .info("opsLineGuide - isAddBtnLineGuideReadable: $isAddBtnLineGuideReadable")
                if (isAddBtnLineGuideReadable) {
                    return
                }
                if (crossLineViewList.size != 0) {
                    return
                }
                if (btnAddLine.visibility == View.VISIBLE) {
                    if (addBtnLineGuideLayout.visibility == View.VISIBLE) {
                        return
                    }
                    addBtnLineGuideLayout.visibility = View.VISIBLE
                    btnRightText.isEnabled = false
                    btnLeftBack.isEnabled = false
                    // This step blocks the add button through isClickable, not isEnabled, and
                    // SetAddBtnLinGuideRead restores it the same way.
                    btnAddLine.isClickable = false
                    btnClearLine.isEnabled = false
                    btnSettingLine.isEnabled = false
                }
            }
            OpsGuide.SetAddBtnLinGuideRead -> {
                setGuideReadFlag("crossAddBtnLineGuide", true)
                addBtnLineGuideLayout.visibility = View.GONE
                btnRightText.isEnabled = lineChanged
                btnAddLine.isClickable = true
                btnLeftBack.isEnabled = true
                btnClearLine.isEnabled = crossLineViewList.size > 0
                btnSettingLine.isEnabled = hasCurFocusLine()
                btnSettingLine.visibility = if (hasCurFocusLine()) View.VISIBLE else View.INVISIBLE
            }
            OpsGuide.InspectAddLineGuide -> {
                this.opsGuide = OpsGuide.InspectAddLineGuide

                val isAddLineGuideReadable = isGuideReadable("crossAddLineGuide")
                AppLog.logger
                    .info("opsLineGuide - isAddLineGuideReadable: $isAddLineGuideReadable")
                if (isAddLineGuideReadable) {
                    return
                }
                // Skips the add-line guide when two or more lines exist.
                if (crossLineViewList.size > 1) {
                    return
                }
                this.opsGuide = OpsGuide.ShowAddLineGuide
                addLineGuideLayout.visibility = View.VISIBLE
                ivAddLineGuide.visibility = View.VISIBLE
                ivAddLineGuide.setImageResource(R.drawable.add_line_guide_10001)
                if (judgePlayAnimEnable()) {
                    startLoopGuide(LoopGuideImgType.AddLineGuide, 250)
                }

                btnRightText.isEnabled = false
                btnLeftBack.isEnabled = false
            }
            OpsGuide.ShowAddLineGuide -> {

            }
            OpsGuide.SetAddLinGuideRead -> {
                this.opsGuide = OpsGuide.SetAddLinGuideRead
                setGuideReadFlag("crossAddLineGuide", true)
                cancelLoopGuide()
                addLineGuideLayout.visibility = View.GONE

                btnRightText.isEnabled = true
                btnLeftBack.isEnabled = true
                applyOpsGuide(OpsGuide.InspectAddBtnLineGuide)
            }
            OpsGuide.StopAddLinGuideAnim -> {
                this.opsGuide = OpsGuide.StopAddLinGuideAnim
                cancelLoopGuide()
            }
            else -> {

            }
        }
    }

    /**
     * 保存引导图是否已经查看标志
     *
     * @param guideKey 保存引导图key
     * @param readable 是否查看
     */
    private fun setGuideReadFlag(guideKey: String, readable: Boolean) {
        // Persists the seen flag under the given key. The three keys used are crossLineGuide,
        // crossAddBtnLineGuide and crossAddLineGuide.
        PreferenceStore.getInstance(context).putBoolean(guideKey, readable)
    }

    /**
     * 查询引导图是否查看
     *
     * @param guideKey 保存引导图key
     * @return true:已查看，false:未查看
     */
    private fun isGuideReadable(guideKey: String): Boolean {
        // Reads the flag written by setGuideReadFlag for the same key.
        return PreferenceStore.getInstance(context).getBoolean(guideKey)
    }

    /**
     * 开启无限循环引导图动画
     * @param loopGuideImgType 引导图类型
     * @param msInterval 循环间隔（毫秒）
     */
    fun startLoopGuide(loopGuideImgType: LoopGuideImgType, msInterval: Long) {
        // Frame arrays are created once per type. The line guide has 20 frames, a 6 s cycle at 300
        // ms. The add-line guide has 29 frames, a 7.25 s cycle at 250 ms.
        if (loopGuideImgType === LoopGuideImgType.LineGuide && lineGuideImages == null) {
            lineGuideImages = intArrayOf(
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
                R.drawable.lineguide0099
            )
        } else if (loopGuideImgType === LoopGuideImgType.AddLineGuide && addLineGuideImages == null) {
            addLineGuideImages = intArrayOf(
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
                R.drawable.add_line_guide_10064
            )
        }
        // Cancelling first disposes any running loop and resets loopFrameIndex, so two loops never
        // share the index.
        cancelLoopGuide()
        // Emits at once (initial delay 0) and then every msInterval ms. Frames are set on the main
        // thread.
        loopGuideDisposable = Observable.interval(0, msInterval, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.getIoScheduler())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                when (loopGuideImgType) {
                    LoopGuideImgType.LineGuide -> {
                        if (lineGuideImages != null) {
                            val lineGuideImgRes = lineGuideImages!![loopFrameIndex]
                            ivLineGuide.setImageResource(lineGuideImgRes)
                        }
                        // Wraps after the last frame: with 20 frames, index 19 shows and then
                        // resets to 0.
                        loopFrameIndex++
                        if (loopFrameIndex >= (lineGuideImages?.size ?: 0)) {
                            loopFrameIndex = 0
                        }
                    }
                    else -> {

                        if (addLineGuideImages != null) {
                            val addLineGuideImgRes = addLineGuideImages!![loopFrameIndex]
                            ivAddLineGuide.setImageResource(addLineGuideImgRes)
                        }
                        loopFrameIndex++
                        if (loopFrameIndex >= (addLineGuideImages?.size ?: 0)) {
                            loopFrameIndex = 0
                        }
                    }
                }
            }
    }

    /**
     * Logs the current guide step and stops the animation; onDestroy uses it.
     */
    private fun stopGuideAnim() {
        AppLog.logger.info("stopGuideAnim - curKeyOpsGuide: $opsGuide")
        cancelLoopGuide()
    }

    /**
     * Dispose stops the interval. Setting the field to null means a later cancel does nothing.
     */
    private fun cancelLoopGuide() {
        loopFrameIndex = 0
        loopGuideDisposable?.dispose()
        loopGuideDisposable = null
    }

    /**
     * Returning true consumes back while the exit prompt is shown; otherwise the base class
     * decides.
     */
    override fun onBackPressed(): Boolean {
        AppLog.logger.info("onBackPressed")
        if (!validateBeforeExit()) return true
        return super.onBackPressed()
    }

    /**
     * Cancels pending coroutines first so none can call back into views. It then closes dialogs,
     * stops the animation and releases the player.
     */
    override fun onDestroy() {
        for (lc in jobs) {
            lc.cancel()
        }
        hideProgressDialog()
        stopGuideAnim()
        BehaviorUtils.dismissDialog(activity)

        playPlugin.release()
        super.onDestroy()
    }

    /**
     * 完成Activity
     */
    private fun finishActivity() {
        // Does nothing when the fragment is detached.
        activity?.finish()
    }

    /**
     * 处理密码回调
     *
     * @param winId            窗口ID
     * @param password         密码
     * @param isRtspAuthFailed 是否RTSP鉴权失败
     */
    override fun onPasswordConfirm(winId: Int, password: String, isRtspAuthFailed: Boolean) {
        (this.playPlugin as LCMediaSettingLivePlugin).setUsePsk(!isRtspAuthFailed)
        // For RTSP failures the device password is first changed on the server. Only on success is
        // it applied locally as the RTSP password, and the encrypted form saved in the service,
        // the device cache and PasswordManager. Error code 3036 shows the generic password error;
        // other codes are mapped by the service, with -1000 when there is no response.
        if (isRtspAuthFailed) {
            val did = liveSource?.did
            val encryptPassword = AuthUtils.encryptPassword(
                ErrorHelperHolder.getService()?.getUserId().toString(), password, did
            )
            val basicDevice = BasicInfoCacheManager.getBasicDevice(liveSource?.pid, did)
            val userName = mediaChannel?.mediaConfig?.deviceAccount
            // The TCM flag for the error dialog comes from the cached device's refs containing
            // "P_TCM".
            val isSupportTcm = basicDevice?.deviceRefs?.contains("P_TCM") ?: false
            ErrorHelperHolder.getService()
                ?.modifyDevicePassword(
                    mediaChannel,
                    userName,
                    password, object : FailureInterceptor<Void?>() {
                        override fun onSuccess(httpResponse: HttpResponse<Void?>) {
                            super.onSuccess(httpResponse)
                            applyDevicePassword(playPlugin, mediaChannel, password, true)
                            ErrorHelperHolder.getService()
                                ?.savePassword(mediaChannel!!, encryptPassword!!)
                            //修改缓存中的密码数据
                            BasicInfoCacheManager.updateDevicePassword(
                                mediaChannel?.productId, mediaChannel?.deviceId,
                                encryptPassword!!
                            )
                            mediaChannel?.let {
                                PasswordManager.obtainInstance().saveDeviceKey(
                                    it.productId, it.deviceId, it.channelId, encryptPassword!!
                                )
                            }
                        }

                        override fun onFailure(httpResponse: HttpResponse<*>?): Boolean {
                            if (httpResponse != null && httpResponse.code() == 3036) {
                                BehaviorUtils.showPasswordErrorDialog(
                                    context as? FragmentActivity,
                                    winId,
                                    R.string.device_manager_password_error,
                                    isSupportTcm,
                                    true
                                )
                            } else {
                                ErrorHelperHolder.getService()?.let {
                                    val errCode: Int = it.getErrorStringRes(httpResponse?.code() ?: -1000)
                                    BehaviorUtils.showPasswordErrorDialog(
                                        context as? FragmentActivity,
                                        winId,
                                        errCode,
                                        isSupportTcm,
                                        true
                                    )
                                }
                            }
                            // Returning true marks the failure as handled here.
                            return true
                        }
                    })
            return
        }
        // Non-RTSP passwords are applied straight to the source as the psk and playback restarts.
        applyDevicePassword(playPlugin, mediaChannel, password, false)
    }

    override fun cancel() {
        // Closes the password dialog for window 0 when the user cancels it.
        BehaviorUtils.dismissDialog(activity, 0)
    }

    /**
     * Maps the stored rule: 0 is A to B, 1 is B to A, and any other value, such as 2 or -1, is
     * both directions.
     */
    private fun toCrossType(lineRule: Int): CrossType {
        when (lineRule) {
            0 -> {
                return CrossType.CrossAToB
            }
            1 -> {
                return CrossType.CrossBToA
            }
        }
        return CrossType.CrossBoth
    }

    companion object {

        /**
         * @param did 设备Id
         * @param cid 通道Id
         */
        @JvmStatic
        fun newInstance(did: String, cid: String): LCCrossLineEditorFragment {
            // Only device_id and channel_id are put into the bundle, so initData uses its default
            // for productId.
            val params = Bundle()
            params.putString("device_id", did)
            params.putString("channel_id", cid)
            return LCCrossLineEditorFragment().apply {
                arguments = params
            }
        }

    }

    inner class LineNameWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }

        /**
         * Any change marks the edit dirty. The clear button shows only when there is text.
         */
        override fun afterTextChanged(s: Editable) {
            lineChanged = true
            val isEmpty = TextUtils.isEmpty(s.toString())
            btnClearEdit.visibility = if (isEmpty) View.GONE else View.VISIBLE
        }
    }

    /**
     * Throws when curFocusLineIndex is -1 or past the end. Callers reach it only after Add set the
     * focus, through the setting button, or after the delete click checked hasCurFocusLine.
     */
    private val curFocusLineView: IotCrossLineView
        get() = crossLineViewList.get(curFocusLineIndex)

    private fun hasCurFocusLine(): Boolean {
        return curFocusLineIndex >= 0
    }

}
