/*
 * Runs a full-screen landscape editor that plays a channel's live video and lets the user draw,
 * name, orient, delete and save passenger-flow counting lines over it. initData resolves the
 * channel and live source from the arguments, initView builds the player and the controls, and the
 * first play-begin event from the live observer loads the saved regions, turning each one into a
 * PassengerLineView placed in lineContainLayout and kept in lineViews. Clicks and line touches
 * drive updateOpsStatus, a state switch that shows, hides, enables and dims controls.
 * updateOpsGuide walks a chain of first-use guide overlays whose read flags are kept in
 * preferences. saveCrossLines turns the lines into scaled point JSON and sends them through
 * MediaSettingsServiceHolder, and the dirty flag and lineCount decide whether leaving needs a
 * confirmation dialog.
 */
package com.mm.lc.mediasettingsmodule.p_passengerflow

import adapter.AdapterListener
import logging.AppLog
import app.channel.cache.ChannelCache
import dialog.CommonDialogBuilder
import dialog.showMiddleCommonDialog
import app.multicast.window.MultiCastWindowCallback
import app.device4.PasswordManager
import ezutils.EZUtils
import app.http.FailureInterceptor
import liveobserver.LiveObserverBuilder
import liveobserver.loadLiveObserverAction
import live.LivePlugin
import app.media.DeviceChannel
import media.MediaChannel
import storage.PreferenceStore
import presenter.TalraNorCallback
import screen.ScreenUtils
import utils.ActivityStack
import ui.ViewUtils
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
import com.mm.lc.mediasettingsmodule.entity.IOTDevCrossLineResponse
import com.mm.lc.mediasettingsmodule.helper.EmojiInputFilter
import com.mm.lc.mediasettingsmodule.helper.MaxLengthInputFilter
import com.mm.lc.mediasettingsmodule.helper.MediaSettingsServiceHolder
import com.mm.lc.mediasettingsmodule.source.LCMediaSettingLivePlugin
import com.mm.android.usermodule.widget.CommStyleTextView
import com.mm.lc.mediasettingsmodule.views.PassengerLineView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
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
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Job
import org.json.JSONArray

/**
 * Implements PasswordInputListener so that the password dialogs opened through BehaviorUtils with
 * this fragment report back through onPasswordApplied and cancel. The presenter is a plain
 * TalraNorCallback, and all editing state lives in the fields below.
 */
class LCPassengerFlowEditorFragment : BasePlayFragment<Any?, TalraNorCallback>(),
    VideoEncryptInputDialog.PasswordInputListener {

    /**
     * Lines currently drawn. Each view's lineIndex equals its position in this list: new views are
     * inserted at their own lineIndex, and after a removal the remaining views are renumbered
     * 0..size-1. This is what lets currentLineView find the focused line with
     * lineViews[curCrossWithId].
     */
    private val lineViews by lazy { arrayListOf<PassengerLineView>() }

    /**
     * Main-looper handler used for the 200 ms deferred step in SetEditCrossLine. onDestroy removes
     * all of its callbacks, so a pending step cannot run after the fragment is destroyed.
     */
    private val handler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * Holds ScreenUtils.isPad for this context. initView uses it only to pick the alternate
     * console shadow background.
     */
    private val isRtl by lazy { ScreenUtils.isPad(context) }

    private lateinit var consoleLayout: LinearLayout
    private lateinit var btnAddLine: ImageView
    private lateinit var btnSubtractLine: ImageView
    private lateinit var btnClearLine: ImageView
    private lateinit var btnSettingLine: ImageView
    private lateinit var tvSettingText: TextView
    private lateinit var btnClearEdit: ImageView
    private lateinit var checkCrossAToBLayout: LinearLayout
    private lateinit var ivCheckCrossAToB: ImageView
    private lateinit var checkCrossBAToALayout: LinearLayout
    private lateinit var ivCheckCrossBToA: ImageView

    private lateinit var contentView: FrameLayout
    private lateinit var titleLayout: FrameLayout
    private lateinit var btnLeftBack: TextView
    private lateinit var btnRightText: CommStyleTextView
    private lateinit var videoContainLayout: ViewGroup
    private lateinit var lineContainLayout: ViewGroup

    private lateinit var etLineName: EditText

    /**
     * Direction last chosen by toggleCrossType or taken from the last loaded line. It is null
     * until one of those runs, and toggleCrossType treats null the same as CrossBToA, switching it
     * to CrossAToB.
     */
    private var crossType: PassengerLineView.CrossType? = null
    /**
     * Position in lineViews of the focused line, or -1 when no line has focus. hasCurFocus tests
     * this value and currentLineView indexes the list with it.
     */
    private var curCrossWithId: Int = -1
    /**
     * Set by every edit: adding, removing or clearing lines, toggling direction, changing the name
     * text and moving a line. It enables the save button in several states and makes canExit ask
     * before leaving. No shown code sets it back to false; a successful save finishes the activity
     * instead.
     */
    private var dirty = false
    /**
     * Number of lines built by the last successful load. canExit treats zero current lines
     * together with zero loaded lines as meaning nothing has been set up.
     */
    private var lineCount = 0
    /**
     * Optional editing line. When it is not null, EditCrossLine applies the typed name to it, and
     * SetEditCrossLine copies its name and direction onto the focused line.
     */
    private var lineView: PassengerLineView? = null
    /**
     * Boundary handed to each new PassengerLineView through withBoundary. loadRegions sets it from
     * the regions' boundaryPoints, falling back to Rect(5, 5, 5, 5).
     */
    private var rect: Rect? = null
    private var mediaChannel: MediaChannel? = null
    private var liveSource: LCLiveSource? = null
    /**
     * Last loaded response, with its region list already narrowed to entries whose type matches
     * the type argument. LoadSaasCrossLineSuccess builds the lines from it.
     */
    private var regionsBean: IOTDevCrossLineResponse? = null
    /**
     * Frame resource arrays for the two looping guide animations. startLoopGuide builds each one
     * on first use and keeps it for later runs.
     */
    private var lloopImgCount: IntArray? = null
    private var laddLoopImgCount: IntArray? = null
    /**
     * Index of the next frame to show. Both animations share it, and stopLoopAnim resets it to 0,
     * so starting either guide begins from its first frame.
     */
    private var loopImgCount = 0
    /**
     * Subscription of the running guide animation, or null when none is running. Disposing it
     * stops the frame ticks.
     */
    private var gird: Disposable? = null
    /**
     * Last editing state stored by updateOpsStatus. ShowPlayCover, HidePlayCover,
     * ReloadLoadSaasCrossLine and LoadSaasCrossLineSuccess never overwrite it; the two cover
     * events read it to decide which controls to show.
     */
    private var opsStatus = OpsStatus.ShowPlayCover
    /**
     * Guide step last recorded by updateOpsGuide, used in its log line. The
     * InspectPassengerAddBtnLineGuide and SetAddBtnPassengerLinGuideRead steps do not update it.
     */
    private var opsGuide = OpsGuide.None
    /**
     * Coroutine jobs that onDestroy cancels together.
     */
    private val jobs: List<Job> by lazy { ArrayList<Job>() }
    /**
     * Created lazily on first access, which initView triggers through plugin.onCreateView.
     * Creating it also forces cover and liveObserver to be created (see createPlugin).
     */
    private val plugin: LivePlugin by lazy { createPlugin() }
    private val cover: MultiCastWindowCallback by lazy { createCover() }
    private val liveObserver: LiveObserverBuilder by lazy { createLiveObserver() }

    private lateinit var lineGuideLayout: LinearLayout
    private lateinit var ivLineGuide: ImageView
    private lateinit var btnLineGuideRead: TextView

    private lateinit var addBtnLineGuideLayout: LinearLayout
    private lateinit var btnAddBtnLineGuideRead: TextView

    private lateinit var addLineGuideLayout: LinearLayout
    private lateinit var ivAddLineGuide: ImageView
    private lateinit var btnAddLineGuideRead: TextView
    /**
     * Lets onPlayBegin call loadRegions only on the first successful playback. Later restarts keep
     * the lines already on screen.
     */
    private var isFirst = true
    /**
     * Algorithm type string from the ALGORITHM_TYPE argument. loadRegions keeps only regions whose
     * type prints as this same text, and saveCrossLines parses it back to an Int, using 0 when the
     * text is not a number.
     */
    private var type = ""

    override fun getLayoutId(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): Int {
        return R.layout.iot_passerger_flow_editor
    }

    override fun createPresenter(): TalraNorCallback {
        return TalraNorCallback()
    }

    /**
     * Reads the device, channel and product ids from the arguments and resolves the cached
     * MediaChannel through its UUID. The UUID is built with the parent NVR ids when the basic
     * device info has them. The live source is then created from that channel. The activity is
     * finished when the arguments are missing, when the channel is not cached, or when the channel
     * has no media config.
     */
    @SuppressLint("UseRequireInsteadOfGet")
    override fun initData() {
        super.initData()
        if (null == arguments) {
            finishActivity()
            return
        }
        val devId = arguments!!.getString("device_id", "")
        val channelId = arguments!!.getString("channel_id", "0")
        val productId = arguments!!.getString("product_id", "")
        type = arguments!!.getString("ALGORITHM_TYPE", "")
        val basicDeviceInfo = BasicInfoCacheManager.getBasicDevice(productId, devId)
        val parentId: String? = basicDeviceInfo?.nvrDevInfo?.deviceId
        val parentPId: String? = basicDeviceInfo?.nvrDevInfo?.productId
        val channelUUID =
            BasicDeviceHelper.getChannelUUID(productId, devId, channelId, parentPId, parentId)
        mediaChannel = ChannelCache.getChannel(channelUUID)

        if (mediaChannel != null && mediaChannel?.getMediaConfig() != null) {
            val c = mediaChannel!!
            // Comparator handed to the live source factory. When the service holder returns null,
            // the fallback returns -1 for every pair.
            val comparator: (String, String) -> Int =
                MediaSettingsServiceHolder.get()?.channelComparator() ?: { _: String, _: String -> -1 }
            liveSource = PlaySourceFactory.createLiveSource(c, comparator)
            return
        }
        activity?.finish()
    }

    /**
     * Adds the player view into lcPlayWindow, wires the buttons and guide overlays to onClick, and
     * starts in the non-editing layout: save hidden and disabled, clear disabled, direction button
     * invisible and disabled. The guide layouts are looked up from rootView.rootView, the top of
     * the view hierarchy, rather than from this fragment's own view.
     */
    override fun initView() {
        super.initView()
        val rootView = view ?: return
        contentView = rootView.findViewById(R.id.lcPlayWindow)
        val mediaPlayer = plugin.onCreateView(LayoutInflater.from(rootView.context), contentView)
        if (mediaPlayer != null) {
            contentView.addView(mediaPlayer)
        }
        //TitleBar
        titleLayout = rootView.findViewById(R.id.titleLayout)
        btnLeftBack = rootView.findViewById(R.id.btnLeftBack)
        btnLeftBack.setOnClickListener(this)
        btnRightText = rootView.findViewById(R.id.btnRightText)
        btnRightText.setOnClickListener(this)
        btnRightText.visibility = View.GONE
        btnRightText.isEnabled = false
        consoleLayout = rootView.findViewById(R.id.consoleLayout)
        if (isRtl) consoleLayout.setBackgroundResource(R.drawable.live_video_mark_shadow_rtl)
        btnAddLine = rootView.findViewById(R.id.btnAddLine)
        btnAddLine.setOnClickListener(this)
        btnSubtractLine = rootView.findViewById(R.id.btnSubtractLine)
        btnSubtractLine.setOnClickListener(this)
        btnSubtractLine.isEnabled = true
        btnClearLine = rootView.findViewById(R.id.btnClearLine)
        btnClearLine.setOnClickListener(this)
        btnClearLine.isEnabled = false
        btnSettingLine = rootView.findViewById(R.id.btnSettingLine)
        btnSettingLine.setOnClickListener(this)
        btnSettingLine.visibility = View.INVISIBLE
        btnSettingLine.isEnabled = false
        tvSettingText = rootView.findViewById(R.id.tvSettingText)
        videoContainLayout = rootView.findViewById(R.id.videoContainLayout)
        lineContainLayout = rootView.findViewById(R.id.lineContainLayout)
        //编辑测线框
        btnClearEdit = rootView.findViewById(R.id.btnClearEdit)
        btnClearEdit.setOnClickListener(this)
        // The name field gets three filters in this order: an EmojiInputFilter built from a
        // pattern of emoji code-point ranges, an EmojiInputFilter built from a negated class that
        // matches anything other than ASCII letters, digits, hyphen, the CJK range, underscore, @
        // and whitespace, and a MaxLengthInputFilter of 20.
        etLineName = rootView.findViewById(R.id.etLineName)
        etLineName.requestFocus() //获取焦点
        //限制输入
        etLineName.filters = arrayOf<InputFilter>(
            EmojiInputFilter("[\\x{1F300}-\\x{1F5FF}\\x{1F600}-\\x{1F64F}\\x{1F900}-\\x{1F9FF}\\x{1F680}-\\x{1F6FF}\\x{2600}-\\x{26FF}\\x{2700}-\\x{27BF}]"),
            EmojiInputFilter("[^a-zA-Z0-9\\-\\u4e00-\\u9fa5\\_\\@\\s]"),
            MaxLengthInputFilter(20)
        )
        // Any edit of the name marks the editor dirty and shows the clear button only while text
        // is present.
        etLineName.addTextChangedListener(LineNameWatcher())

        checkCrossAToBLayout = rootView.findViewById(R.id.checkCrossAToBLayout)
        checkCrossAToBLayout.setOnClickListener(this)
        ivCheckCrossAToB = rootView.findViewById(R.id.ivCheckCrossAToB)

        checkCrossBAToALayout = rootView.findViewById(R.id.checkCrossBToALayout)
        checkCrossBAToALayout.setOnClickListener(this)
        ivCheckCrossBToA = rootView.findViewById(R.id.ivCheckCrossBToA)

        lineGuideLayout = rootView.rootView.findViewById(R.id.lineGuideLayout)
        ivLineGuide = rootView.rootView.findViewById(R.id.ivLineGuide)
        btnLineGuideRead = rootView.rootView.findViewById(R.id.btnLineGuideRead)
        btnLineGuideRead.setOnClickListener(this)

        addBtnLineGuideLayout = rootView.rootView.findViewById(R.id.addBtnLineGuideLayout)
        addBtnLineGuideLayout.setOnClickListener(this)
        btnAddBtnLineGuideRead = rootView.rootView.findViewById(R.id.btnAddBtnLineGuideRead)
        btnAddBtnLineGuideRead.setOnClickListener(this)
        addLineGuideLayout = rootView.rootView.findViewById(R.id.addLineGuideLayout)
        ivAddLineGuide = rootView.rootView.findViewById(R.id.ivAddLineGuide)
        btnAddLineGuideRead = rootView.rootView.findViewById(R.id.btnAddLineGuideRead)
        btnAddLineGuideRead.setOnClickListener(this)

        // Shows the default cover in the player's window until playback callbacks replace it.
        cover.setDefaultCover(plugin.getWindowIndex(), R.drawable.play_module_common_defaultcover_big)
    }

    /**
     * Forces full screen and landscape. SetEditCrossLine later subtracts the navigation bar height
     * from the display width, which fits the landscape layout set here.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        AppLog.logger.log("onActivityCreated")
        ScreenUtils.setFullScreen(activity)
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    }

    /**
     * Returning true consumes the back press while canExit has put up its confirmation dialog.
     */
    override fun onBackPressed(): Boolean {
        AppLog.logger.log("onBackPressed")
        if (!canExit()) {
            return true
        }
        return super.onBackPressed()
    }

    /**
     * Called by the password dialog. When isRTSPAuthFailed is false, the password is applied
     * directly as the psk. Otherwise it is first checked against the server. Only on success is it
     * applied as the RTSP auth password and stored, as a derived device uid, through
     * saveDeviceKey, the basic-info cache and the cloud key API. setPskAuth receives the inverse
     * of the flag.
     */
    override fun onPasswordApplied(winID: Int, password: String, isRTSPAuthFailed: Boolean) {
        (plugin as LCMediaSettingLivePlugin).setPskAuth(!isRTSPAuthFailed)
        if (isRTSPAuthFailed) {
            val did = liveSource?.did
            // The uid is derived from the service's device name, the entered password and the
            // device id. It is computed before the request so that the success callback can store
            // it.
            val deviceUid =
                EZUtils.getDeviceUid(MediaSettingsServiceHolder.get()?.getDeviceName().toString(), password, did)

            val basicDevice = BasicInfoCacheManager.getBasicDevice(liveSource?.pid, did)
            val deviceSerial = mediaChannel?.getMediaConfig()?.deviceAccount

            // A device counts as TCM when its deviceRefs contain P_TCM. The flag only changes how
            // the password error is shown.
            val isTcm = basicDevice?.deviceRefs?.contains("P_TCM") == true

            MediaSettingsServiceHolder.get()?.checkDevicePassword(mediaChannel, deviceSerial, password, object : FailureInterceptor<Void?>() {
                override fun onSuccess(result: HttpResponse<Void?>) {
                    super.onSuccess(result)
                    applyPlayVideo(plugin, mediaChannel, password, true)
                    MediaSettingsServiceHolder.get()?.saveDeviceKey(mediaChannel!!, deviceUid!!)
                    BasicInfoCacheManager.updateDevicePassword(
                        mediaChannel?.getProductId(),
                        mediaChannel?.getDeviceId(),
                        deviceUid!!
                    )

                    mediaChannel?.let {
                        val cloudKeyApi = PasswordManager.getCloudKeyApi()
                        cloudKeyApi.updatePsk(it.getProductId(), it.getDeviceId(), it.getChannelId(), deviceUid!!)
                    }
                }

                override fun onFailure(result: HttpResponse<*>?): Boolean {
                    // Code 3036 shows the dedicated wrong-password message. Any other code, or
                    // -1000 when there is no response, is mapped to a message resource by the
                    // service. Both branches return true.
                    if (result != null && result.code() == 3036) {
                        BehaviorUtils.showPasswordError(
                            context as? FragmentActivity,
                            winID,
                            R.string.device_manager_password_error,
                            isTcm,
                            true
                        )
                    } else {
                        MediaSettingsServiceHolder.get()?.let {
                            val errorTip = it.getErrorTipRes(result?.code() ?: -1000)
                            BehaviorUtils.showPasswordError(
                                context as? FragmentActivity,
                                winID,
                                errorTip,
                                isTcm,
                                true
                            )
                        }
                    }
                    return true
                }
            })
        } else {
            applyPlayVideo(plugin, mediaChannel, password, false)
        }
    }

    /**
     * Handles every view registered in initView. Each early return calls trackViewOnClick itself,
     * so the tracking hook runs once for every click on every path.
     */
    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnLeftBack -> { //退出编辑
                if (!canExit()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
                finishActivity()
            }

            // The right button has three roles depending on the state. In AddCrossLine it moves on
            // to name editing. In EditCrossLine it validates and applies the name. In any other
            // state it saves; with no lines, saving first asks for confirmation, because an empty
            // save sends a single blank region.
            R.id.btnRightText -> { //完成,保存
                AppLog.logger.log("onClick - opsKeyStatus: $opsStatus")
                if (opsStatus == OpsStatus.AddCrossLine) {
                    updateOpsStatus(OpsStatus.EditCrossLine)
                } else if (opsStatus == OpsStatus.EditCrossLine) {
                    //编辑名称 完成 进行校验
                    val lineName = etLineName.text.toString().trim()
                    if (TextUtils.isEmpty(lineName)) {
                        showToast(R.string.mobile_common_file_video_rename_hint)
                        SensorsDataAutoTrackHelper.trackViewOnClick(v)
                        return
                    }
                    val it = lineViews.iterator()
                    while (it.hasNext()) {
                        val crossLineView = it.next()
                        if (crossLineView.lineIndex != this.curCrossWithId) {
                            if (TextUtils.isEmpty(crossLineView.lineName) || TextUtils.equals(crossLineView.lineName, lineName)) {
                                showToast(R.string.name_already_exists)
                                SensorsDataAutoTrackHelper.trackViewOnClick(v)
                                return
                            }
                        }
                    }
                    ScreenUtils.hideSoftInput(activity)
                    lineView?.withLineName(lineName)
                    updateOpsStatus(OpsStatus.SetEditCrossLine)
                } else {
                    // With no lines, saving goes through a dialog whose confirm runs
                    // saveCrossLines. With lines present, saving starts at once.
                    if (lineViews.size < 1) {
                        showExitDialog(R.string.device_settings_cross_line_no_save_tip, R.string.common_save, object : OnDialogClickListener {
                            override fun onClick() {
                                saveCrossLines()
                            }
                        })
                    } else { //保存
                        saveCrossLines()
                    }
                }
            }

            // Only one line can be added by hand: if any line exists, the limit toast is shown,
            // formatted with "1", and no line is added.
            R.id.btnAddLine -> {
                if (lineViews.size > 0) {
                    showToast(String.format(getString(R.string.device_settings_cross_line_create_limit2), "1"))
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
                updateOpsStatus(OpsStatus.AddCrossLine)
            }

            R.id.btnSubtractLine -> { //删除线
                // Deleting needs a focused line, because SubtractCrossLine removes
                // lineViews[curCrossWithId].
                if (!hasCurFocus() || lineViews.isEmpty()) {
                    showToast(R.string.device_settings_cross_line_choose_one_to_delete)
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
                updateOpsStatus(OpsStatus.SubtractCrossLine)
            }

            // Clearing happens only from the dialog's confirm button, since a listener is passed
            // instead of the default finish.
            R.id.btnClearLine -> { //清空画线
                showExitDialog(R.string.device_settings_cross_line_clear_tip, R.string.ai_motion_area_clear,
                    object : OnDialogClickListener {
                        override fun onClick() {
                            updateOpsStatus(OpsStatus.ClearCrossLine)
                        }
                    })
            }

            // Flips the direction of the focused line and then re-runs SetEditCrossLine to restyle
            // every line. The button is enabled only while a line has focus, which currentLineView
            // inside toggleCrossType needs.
            R.id.btnSettingLine -> { //正反方向
                toggleCrossType()
                updateOpsStatus(OpsStatus.SetEditCrossLine)
            }

            R.id.btnClearEdit -> { //清空编辑的名字
                etLineName.setText("")
            }

            // Asks the input method service to show the keyboard for the name field with
            // SHOW_FORCED.
            R.id.etLineName -> { //显示输入的键盘
                AppLog.logger.log("onClick - etLineName")
                (requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.showSoftInput(
                    etLineName,
                    InputMethodManager.SHOW_FORCED
                )
            }

            // Each read button records its guide as seen and moves the chain forward (see
            // updateOpsGuide).
            R.id.btnLineGuideRead -> {
                updateOpsGuide(OpsGuide.SetPassengerLineGuideRead)
            }

            R.id.btnAddBtnLineGuideRead -> {
                updateOpsGuide(OpsGuide.SetAddBtnPassengerLinGuideRead)
            }

            R.id.btnAddLineGuideRead -> {
                updateOpsGuide(OpsGuide.SetAddPassengerLinGuideRead)
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    private fun finishActivity() {
        activity?.finish()
    }

    /**
     * Cancels the jobs, drops any pending layout step, stops the guide animation and closes the
     * loading and password dialogs before releasing the player and calling super.onDestroy.
     */
    override fun onDestroy() {
        jobs.forEach { it.cancel() }
        handler.removeCallbacksAndMessages(null)
        dismissLoading()
        stopGuideAnimOnStop()
        BehaviorUtils.dismissPasswordDialog(activity)
        plugin.release()
        super.onDestroy()
    }

    /**
     * Picks one cover in priority order: closed channel, then no permission, then encrypted
     * stream. Only if none of these apply does it restart playback, and only when the player is
     * neither LOADING nor PLAYING. For a risky channel isRiskLimited replaces isLimited; for
     * example, a channel with isLimited false that is risky and risk-limited shows the
     * no-permission cover.
     */
    override fun onResume() {
        super.onResume()
        val state = plugin.getPlayState()
        AppLog.logger.log("onResume - playState: $state")

        if (mediaChannel?.getMediaConfig() == null) return

        var isPsw = mediaChannel?.isLimited()
        if (mediaChannel?.getRiskInfo()?.isRisky() == true) {
            isPsw = mediaChannel?.isRiskLimited()
        }

        val isCloseTwo = mediaChannel?.isClosed()!!

        // The stream counts as needing a key when MediaPlayFuncSupportUtils reports it encrypted
        // and isAnhengEncry is false. In that case the encrypt cover waits for onEncryptKeyClick.
        val showEncry = MediaPlayFuncSupportUtils.isStreamEncrypted(
            mediaChannel?.getProductId(),
            mediaChannel?.getDeviceId(),
            mediaChannel?.getChannelId() ?: 0,
            mediaChannel?.getMediaConfig()!!.streamEncryModel,
            liveSource
        ) && !mediaChannel?.getMediaConfig()!!.isAnhengEncry

        if (isCloseTwo) {
            cover.showClosed(plugin.getWindowIndex(), mediaChannel?.getChannelName() ?: "")
        } else if (isPsw == true) {
            cover.showNoPermission(
                plugin.getWindowIndex(),
                MediaPlayFuncSupportUtils.getNoPermissionTip(mediaChannel, RulesConfig.Function.configure),
                false
            )
        } else if (showEncry) {
            cover.showEncrypt(plugin.getWindowIndex(), false)
        } else if (state != "LOADING" && state != "PLAYING") {
            // stopLive calls plugin.play with the live source, so this line starts playback again.
            stopLive()
        }
    }

    /**
     * When the password dialog is cancelled, only the dialog for window 0 is closed; the cover
     * stays as it was.
     */
    override fun cancel() {
        BehaviorUtils.dismissPasswordDialog(activity, 0)
    }

    override fun showToast(content: String) {
        super.showToast(content)
    }

    /**
     * Confirm action for showExitDialog. When none is given, the confirm button finishes the
     * activity.
     */
    interface OnDialogClickListener {
        fun onClick()
    }

    /**
     * Applies a password only when the player is idle, that is STOPPED or PLAY_ERROR; in any other
     * state it returns without changes. RTSP auth sets the auth password and otherwise the psk,
     * and TCM channels get both. The stream then restarts through stopLive, which calls
     * plugin.play.
     */
    private fun applyPlayVideo(videoView: LivePlugin, mediaChannel: MediaChannel?, playPassword: String, isRtspAuthPassword: Boolean) {
        val source = liveSource ?: return
        val tvpState = videoView.getPlayState()
        AppLog.logger.logArgs("110664----11", "state:$tvpState isRtspAuthPassword:$isRtspAuthPassword LCLivePreviewAction:259")
        if (tvpState != "STOPPED" && tvpState != "PLAY_ERROR") {
            return
        }
        if (isRtspAuthPassword) {
            source.setAuthPassword(playPassword)
        } else {
            source.setPsk(playPassword)
        }
        if (mediaChannel != null && mediaChannel.getMediaConfig()?.isSupportTCM == true) {
            source.setAuthPassword(playPassword)
            source.setPsk(playPassword)
        }
        stopLive()
    }

    /**
     * States passed to updateOpsStatus. Editing states are stored in opsStatus, while
     * ShowPlayCover and HidePlayCover act as events that reapply visibility for the stored state.
     * Every entry passes only value, so lineIndex stays at its initial 0.
     */
    enum class OpsStatus(var value: Int) {
        None(0),
        ShowPlayCover(1),
        HidePlayCover(2),
        AddCrossLine(3),        //新加线条
        SubtractCrossLine(4),        //删除线条
        ClearCrossLine(5),        //清空线条
        EditCrossLine(6),        //编辑测线框
        SetEditCrossLine(7),
        LoadSaasCrossLineFailed(8),        //加载线条失败
        LoadSaasCrossLineSuccess(9),
        ReloadLoadSaasCrossLine(10);

        var lineIndex: Int = 0

        constructor(value: Int, lineIndex: Int) : this(value) {
            this.lineIndex = lineIndex
        }
    }

    /**
     * Maps a stored direction number to a CrossType: 0 gives CrossAToB, 1 gives CrossBToA, and any
     * other value falls back to CrossAToB. saveCrossLines writes the CrossType ordinal back, so
     * this mapping and the declaration order of CrossType must agree for a direction to survive a
     * load and a save.
     */
    private fun crossTypeFromRule(lineRule: Int): PassengerLineView.CrossType {
        var crossType: PassengerLineView.CrossType
        when (lineRule) {

            0 -> crossType = PassengerLineView.CrossType.CrossAToB

            1 -> crossType = PassengerLineView.CrossType.CrossBToA

            else -> crossType = PassengerLineView.CrossType.CrossAToB

        }

        return crossType

    }

    /**
     * Steps of the first-use guide chain. Inspect steps check a preference and may show an
     * overlay, Set...Read steps mark a guide as seen and move to the next step, and Stop steps
     * only halt the animation. No shown code reads value.
     */
    enum class OpsGuide(var value: Int) {
        None(0),
        InspectPassengerLineGuide(1),
        ShowLinePassengerGuide(2),
        SetPassengerLineGuideRead(3),
        StopPassengerLineGuideAnim(4),
        InspectPassengerAddBtnLineGuide(5),
        SetAddBtnPassengerLinGuideRead(7),
        InspectPassengerAddLineGuide(8),
        ShowPassengerAddLineGuide(9),
        SetAddPassengerLinGuideRead(10),
        StopAddPassengerLinGuideAnim(11)
    }

    /**
     * Alternates between the two directions: CrossAToB becomes CrossBToA, and anything else
     * (CrossBToA or null) becomes CrossAToB. The new direction updates the radio icons and is
     * applied to the focused line, so a focused line within range is required.
     */
    fun toggleCrossType() {
        var newType = PassengerLineView.CrossType.CrossAToB
        if (crossType == newType) {
            newType = PassengerLineView.CrossType.CrossBToA
        }
        crossType = newType
        dirty = true

        crossType?.let {
            updateCrossTypeCheck(it)
            currentLineView().withCrossType(it)?.redraw()
        }

    }

    /**
     * Shows the selected icon for the given direction and the unselected icon for the other one.
     * Any other CrossType value clears both icons.
     */
    private fun updateCrossTypeCheck(crossType: PassengerLineView.CrossType) {
        when (crossType) {

            PassengerLineView.CrossType.CrossAToB -> {
                ivCheckCrossAToB.setImageResource(R.drawable.checkbox_cycle_small_s)
                ivCheckCrossBToA.setImageResource(R.drawable.checkbox_cycle_small_n)
            }

            PassengerLineView.CrossType.CrossBToA -> {
                ivCheckCrossAToB.setImageResource(R.drawable.checkbox_cycle_small_n)
                ivCheckCrossBToA.setImageResource(R.drawable.checkbox_cycle_small_s)
            }

            else -> {
                ivCheckCrossAToB.setImageResource(R.drawable.checkbox_cycle_small_n)
                ivCheckCrossBToA.setImageResource(R.drawable.checkbox_cycle_small_n)
            }

        }
    }

    /**
     * Dims the controls according to whether a line exists. With a line present, delete and
     * direction are at full strength and add drops to 0.3, matching the one-line limit. With no
     * line the reverse applies.
     */
    private fun updateAddBtnGuideDone() {
        if (lineViews.size > 0) {
            btnSettingLine.alpha = 1.0f
            btnSubtractLine.alpha = 1.0f
            btnAddLine.alpha = 0.3f
        } else {
            btnSettingLine.alpha = 0.3f
            btnSubtractLine.alpha = 0.3f
            btnAddLine.alpha = 1.0f
        }
    }

    /**
     * Runs the first-use guide chain. onPlayBegin starts it with InspectPassengerLineGuide;
     * reading that guide leads to InspectPassengerAddLineGuide, and reading the add-line guide
     * leads to InspectPassengerAddBtnLineGuide. An Inspect step whose preference flag is already
     * true returns at once, so each overlay keeps appearing until its read button has been pressed
     * once. While an overlay is showing, save and most of the other buttons are disabled.
     */
    private fun updateOpsGuide(_opsGuide: OpsGuide) {
        AppLog.logger.log("opsLineGuide - opsGuide: $_opsGuide curShowGuideType: $opsGuide")
        when (_opsGuide) {
            OpsGuide.InspectPassengerLineGuide -> {
                opsGuide = OpsGuide.InspectPassengerLineGuide
                val isLineGuideReadable = isGuideReadable(KEY_LINE_GUIDE)
                AppLog.logger.log("opsLineGuide - isLineGuideReadable: $isLineGuideReadable")
                if (isLineGuideReadable) {
                    return
                }

                opsGuide = OpsGuide.ShowLinePassengerGuide
                lineGuideLayout.visibility = View.VISIBLE
                ivLineGuide.visibility = View.VISIBLE
                ivLineGuide.setImageResource(R.drawable.passengerlineguide0001)
                // The frame animation runs only when canPlayAnim sees more than 900 MB available.
                // Otherwise the first frame set just above stays as a still image.
                if (canPlayAnim()) {
                    startLoopGuide(LoopGuideImgType.PassengerLineGuide, 300L)
                }
                btnRightText.isEnabled = false
                btnAddLine.isEnabled = false
                btnClearLine.isEnabled = false
                btnSettingLine.isEnabled = false
            }

            OpsGuide.SetPassengerLineGuideRead -> {
                opsGuide = OpsGuide.SetPassengerLineGuideRead
                stopLoopAnim()
                lineGuideLayout.visibility = View.GONE
                setGuideRead(KEY_LINE_GUIDE, true)
                // Save is enabled only if something was edited. Add is enabled, clear stays off,
                // and direction follows focus.
                btnRightText.isEnabled = dirty
                btnAddLine.isEnabled = true
                btnClearLine.isEnabled = false
                btnSettingLine.isEnabled = hasCurFocus()
                updateOpsGuide(OpsGuide.InspectPassengerAddLineGuide)
            }

            OpsGuide.StopPassengerLineGuideAnim -> {
                opsGuide = OpsGuide.StopPassengerLineGuideAnim
                stopLoopAnim()
            }

            OpsGuide.InspectPassengerAddBtnLineGuide -> {
                val isAddBtnLineGuideReadable = isGuideReadable(KEY_ADD_BTN_LINE_GUIDE)
                AppLog.logger.log("opsLineGuide - isAddBtnLineGuideReadable: $isAddBtnLineGuideReadable")
                if (isAddBtnLineGuideReadable) {
                    return
                }
                // The add-button guide is shown only when no line exists, the add button is
                // visible and the overlay is not already up. Adding is blocked through isClickable
                // while it shows. If any of these conditions fails, the controls are only dimmed
                // again.
                if (lineViews.size == 0 && btnAddLine.visibility == View.VISIBLE
                    && addBtnLineGuideLayout.visibility != View.VISIBLE
                ) {
                    addBtnLineGuideLayout.visibility = View.VISIBLE
                    btnRightText.isEnabled = false
                    btnAddLine.isClickable = false
                    btnClearLine.isEnabled = false
                    btnSettingLine.isEnabled = false
                    return
                }
                updateAddBtnGuideDone()
            }

            OpsGuide.SetAddBtnPassengerLinGuideRead -> {
                setGuideRead(KEY_ADD_BTN_LINE_GUIDE, true)
                addBtnLineGuideLayout.visibility = View.GONE
                btnRightText.isEnabled = dirty
                btnAddLine.isClickable = true
                btnClearLine.isEnabled = lineViews.size > 0
                btnSettingLine.isEnabled = hasCurFocus()
                btnSettingLine.visibility = if (!hasCurFocus()) View.INVISIBLE else View.VISIBLE
                updateAddBtnGuideDone()
            }

            OpsGuide.InspectPassengerAddLineGuide -> {
                opsGuide = OpsGuide.InspectPassengerAddLineGuide
                val isAddLineGuideReadable = isGuideReadable(KEY_ADD_LINE_GUIDE)
                AppLog.logger.log("opsLineGuide - isAddLineGuideReadable: $isAddLineGuideReadable")
                // Skipped when already read or when more than one line exists. For example, after
                // loading two lines the add-line guide never shows, while with zero or one line it
                // does.
                if (isAddLineGuideReadable || lineViews.size > 1) {
                    return
                } else {
                    opsGuide = OpsGuide.ShowPassengerAddLineGuide
                    addLineGuideLayout.visibility = View.VISIBLE
                    ivAddLineGuide.visibility = View.VISIBLE
                    ivAddLineGuide.setImageResource(R.drawable.add_line_guide_10001)
                    if (canPlayAnim()) {
                        startLoopGuide(LoopGuideImgType.AddPassengerLineGuide, 250L)
                    }
                    btnRightText.isEnabled = false
                }

                return

            }

            OpsGuide.SetAddPassengerLinGuideRead -> {
                opsGuide = OpsGuide.SetAddPassengerLinGuideRead
                setGuideRead(KEY_ADD_LINE_GUIDE, true)
                stopLoopAnim()
                addLineGuideLayout.visibility = View.GONE
                // Here save is enabled unconditionally, unlike the other read steps, which use
                // dirty.
                btnRightText.isEnabled = true
                updateOpsGuide(OpsGuide.InspectPassengerAddBtnLineGuide)
            }

            OpsGuide.StopAddPassengerLinGuideAnim -> {
                opsGuide = OpsGuide.StopAddPassengerLinGuideAnim
                stopLoopAnim()
            }

            else -> {

            }
        }
    }

    /**
     * Guide flags are kept in PreferenceStore under the KEY_ constants, where true means the guide
     * was read.
     */
    private fun setGuideRead(key: String, readable: Boolean) {
        val ftPreferences = PreferenceStore.of(context)
        ftPreferences.putBoolean(key, readable)
    }

    private fun isGuideReadable(key: String): Boolean {
        val ftPreferences = PreferenceStore.of(context)
        return ftPreferences.getBoolean(key)
    }

    /**
     * Applies edit-mode margins of 50 dp at the start, 100 dp at the end and 15 dp at top and
     * bottom. The same margins go on both the player and the line layer so that the lines sit over
     * the same area as the video. Null params are ignored.
     */
    private fun setEditMargins(layoutParams: ViewGroup.MarginLayoutParams?) {
        layoutParams?.setMarginStart(ScreenUtils.dpToPx(50f))
        layoutParams?.setMarginEnd(ScreenUtils.dpToPx(100f))
        layoutParams?.topMargin = ScreenUtils.dpToPx(15f)
        layoutParams?.bottomMargin = ScreenUtils.dpToPx(15f)
    }

    /**
     * Central state switch of the editor. Each branch sets visibility, enabled state and dimming
     * of the title and console controls, and the editing branches also change lineViews. Several
     * paths end by entering SetEditCrossLine, which restyles every line. The cover events
     * ShowPlayCover and HidePlayCover look at the stored opsStatus instead of replacing it.
     */
    private fun updateOpsStatus(_opsStatus: OpsStatus) {
        AppLog.logger.log("opsCrossLine - opsStatus: $_opsStatus opsKeyStatus: $opsStatus")
        when (_opsStatus) {
            OpsStatus.HidePlayCover -> {
                // Playback started: the console and the lines come back, but the lines stay hidden
                // while a name is being edited. In AddCrossLine or EditCrossLine the back button
                // and the console are hidden again and save is enabled. After a failed load every
                // action stays disabled.
                consoleLayout.visibility = View.VISIBLE
                if (lineViews.isNotEmpty() && opsStatus != OpsStatus.EditCrossLine) {
                    lineViews.forEach {
                        it.visibility = View.VISIBLE
                    }
                }
                when (opsStatus) {
                    OpsStatus.AddCrossLine, OpsStatus.EditCrossLine -> {
                        btnLeftBack.visibility = View.GONE
                        btnRightText.visibility = View.VISIBLE
                        btnRightText.isEnabled = true
                        lineView?.visibility = View.VISIBLE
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
                        btnLeftBack.visibility = View.VISIBLE
                        btnRightText.visibility = View.VISIBLE
                        btnRightText.isEnabled = dirty
                    }
                }
            }

            // Playback stopped or failed: the console and every line are hidden. During add or
            // edit, save stays visible but disabled; in other states it is hidden.
            OpsStatus.ShowPlayCover -> {
                btnLeftBack.visibility = View.VISIBLE
                when (opsStatus) {
                    OpsStatus.AddCrossLine, OpsStatus.EditCrossLine -> {
                        btnLeftBack.visibility = View.VISIBLE
                        btnRightText.visibility = View.VISIBLE
                        btnRightText.isEnabled = false
                        lineView?.visibility = View.GONE
                    }
                    else -> {
                        btnLeftBack.visibility = View.VISIBLE
                        btnRightText.visibility = View.GONE
                    }
                }
                consoleLayout.visibility = View.GONE
                if (lineViews.isNotEmpty()) {
                    lineViews.forEach {
                        it.visibility = View.GONE
                    }
                }
            }

            // Creates one new line that starts with direction CrossBToA, is focused, takes index
            // lineViews.size and is bounded by rect. It is named from the string resource with its
            // 1-based number (index 0 gives 1), added to the layout and to the list, and given
            // focus. The editor is then marked dirty and switched to SetEditCrossLine.
            OpsStatus.AddCrossLine -> {
                opsStatus = _opsStatus
                lineViews.forEach {
                    it.visibility = View.GONE
                }
                btnLeftBack.visibility = View.GONE
                btnRightText.visibility = View.VISIBLE
                btnRightText.setText(R.string.common_next)
                btnRightText.isEnabled = true
                consoleLayout.visibility = View.GONE
                lineContainLayout.visibility = View.VISIBLE
                val newLineView = PassengerLineView(context)
                    .withCrossType(PassengerLineView.CrossType.CrossBToA)
                    .withFocused(true)
                    .withLineIndex(lineViews.size)
                    .withListener(object : PassengerLineView.LineListener {
                        // Fires when the line changes: it marks the editor dirty, enables save and
                        // hides back until onTouchEnd shows it again.
                        override fun onProduceChange(lineIndex: Int) {
                            AppLog.logger.log("onProduceChange - lineIndex: $lineIndex")
                            dirty = true
                            btnRightText.isEnabled = true
                            ViewUtils.hide(btnLeftBack)
                        }

                        override fun onTouchFocus(lineIndex: Int) {
                            AppLog.logger.log("onTouchFocus - lineIndex: $lineIndex curFocusLineIndex: $curCrossWithId")
                            lineViews.forEach {
                                if (it.lineIndex == curCrossWithId) {
                                    it.withFocused(false)
                                    it.withDimmed(true)
                                    it.refreshStyle()
                                    it.redraw()
                                }
                                if (it.lineIndex == lineIndex) {
                                    it.withFocused(true)
                                    it.withDimmed(false)
                                    it.refreshStyle()
                                    it.redraw()
                                }
                            }
                            curCrossWithId = lineIndex
                            btnSettingLine.isEnabled = hasCurFocus()
                            btnSettingLine.visibility = if (!hasCurFocus()) View.INVISIBLE else View.VISIBLE
                        }

                        override fun onTouchEnd(lineIndex: Int) {
                            ViewUtils.show(btnLeftBack)
                        }

                    }).withBoundary(rect)
                // Later steps work on the view returned by attachTo, which is the one added to the
                // layout and the list.
                val customView = newLineView.attachTo(lineContainLayout)
                customView.withLineName(
                    getString(
                        R.string.device_manager_cross_line_with_param,
                        customView.lineIndex + 1
                    )
                )

                customView.redraw()
                lineContainLayout.addView(customView)
                // Inserting at its own lineIndex, which equals lineViews.size, appends the view
                // and keeps each list position equal to its lineIndex.
                lineViews.add(customView.lineIndex, customView)
                curCrossWithId = customView.lineIndex
                dirty = true
                AppLog.logger.log("AddCrossLine - lineIndex: ${customView.lineIndex} curFocusLineIndex: $curCrossWithId crossLineViewList: ${lineViews.size}")
                if (lineViews.size > 0) {
                    // While a guide overlay is visible, the add button stays at full strength;
                    // otherwise it is dimmed to 0.3.
                    btnAddLine.alpha = if (isGuideShowing()) 1.0f else 0.3f
                }
                if (!lineViews.isEmpty()) {
                    btnSubtractLine.alpha = 1.0f
                    btnSettingLine.alpha = 1.0f
                }

                updateOpsStatus(OpsStatus.SetEditCrossLine)
            }

            // Removes the focused line from the layout and the list, clears focus, and renumbers
            // the remaining lines so each lineIndex matches its new position. For example,
            // removing index 1 of three lines renumbers the old index 2 to 1. A focused line is
            // required, which the delete click checks.
            OpsStatus.SubtractCrossLine -> {
                opsStatus = _opsStatus
                dirty = true
                val itemView = currentLineView()
                AppLog.logger.log("SubtractCrossLine - curFocusLineIndex: $curCrossWithId itemView.getLineIndex(): ${itemView.lineIndex}")
                lineContainLayout.removeView(itemView)
                lineViews.removeAt(curCrossWithId)
                curCrossWithId = -1
                for (i in 0..<lineViews.size) {
                    lineViews[i].withLineIndex(i)
                }
                var hasItem = true
                if (lineViews.size <= 0) hasItem = false
                btnRightText.isEnabled = dirty
                btnClearLine.isEnabled = hasItem
                btnSettingLine.isEnabled = hasCurFocus()
                btnSettingLine.visibility = View.VISIBLE

                if (lineViews.size <= 0) {
                    btnAddLine.alpha = 1.0f
                    btnSettingLine.alpha = 0.3f
                }
                btnSubtractLine.alpha = 0.3f
            }

            // Removes every line and clears focus. Save stays enabled because dirty is set, while
            // delete, clear and direction are disabled until a line is added.
            OpsStatus.ClearCrossLine -> {
                opsStatus = _opsStatus
                dirty = true
                curCrossWithId = -1
                for (crossLineView in lineViews) {
                    lineContainLayout.removeView(crossLineView)
                }
                lineViews.clear()
                btnRightText.isEnabled = dirty
                btnSubtractLine.isEnabled = false
                btnClearLine.isEnabled = false
                btnSettingLine.visibility = View.VISIBLE
                btnSettingLine.isEnabled = false
                btnSettingLine.alpha = 0.3f

            }

            // Returns to normal editing. The video container is sized to the real display with the
            // navigation bar height taken off its width; for example, 2400 by 1080 with a 120 px
            // bar gives 2280 by 1080. Margins are then applied, and after 200 ms the console is
            // re-enabled and every line is redrawn: the focused line in EditLine style and
            // undimmed, the others dimmed.
            OpsStatus.SetEditCrossLine -> {
                opsStatus = _opsStatus
                btnLeftBack.visibility = View.VISIBLE
                btnRightText.setText(R.string.common_save)
                btnRightText.isEnabled = true
                val metrics = DisplayMetrics()
                ActivityStack.getTopActivity().windowManager.defaultDisplay.getRealMetrics(metrics)
                metrics.widthPixels = metrics.widthPixels - ScreenUtils.getNavigationBarHeight(ActivityStack.getTopActivity())
                val videoParams = videoContainLayout.layoutParams
                videoParams.width = metrics.widthPixels
                videoParams.height = metrics.heightPixels
                videoContainLayout.layoutParams = videoParams
                val contentParams = contentView.layoutParams as? ViewGroup.MarginLayoutParams
                setEditMargins(contentParams)
                contentView.layoutParams = contentParams
                val lineContainParams = lineContainLayout.layoutParams as? ViewGroup.MarginLayoutParams
                setEditMargins(lineContainParams)
                lineContainLayout.layoutParams = lineContainParams
                lineView?.let {
                    ViewUtils.setVisible(it, false)
                }
                // A focused line within range is needed here, because currentLineView indexes
                // lineViews directly.
                currentLineView()
                // Deferred by 200 ms on the main handler, after the new layout params have been
                // set. onDestroy removes this step if it is still pending.
                handler.postDelayed({
                    consoleLayout.visibility = View.VISIBLE
                    videoContainLayout.visibility = View.VISIBLE
                    btnAddLine.isEnabled = true
                    btnSubtractLine.isEnabled = true
                    btnClearLine.isEnabled = true
                    btnSettingLine.isEnabled = hasCurFocus()
                    btnSettingLine.visibility = if (hasCurFocus()) View.VISIBLE else View.INVISIBLE
                    AppLog.logger.log("SetEditCrossLine - crossLineViewList: ${lineViews.size}")
                    lineViews.forEach {
                        if (it.lineIndex == curCrossWithId) {
                            it.visibility = View.VISIBLE
                            // When an editing line exists, its name and direction are copied onto
                            // the focused line.
                            lineView?.let { editingLine ->
                                it.withLineName(editingLine.lineName)
                                it.withCrossType(editingLine.crossType)
                            }
                            it.withStatus(PassengerLineView.Status.EditLine)
                            it.withFocused(true)
                            it.withDimmed(false)
                            it.refreshStyle()
                            it.redraw()
                        } else {
                            it.visibility = View.VISIBLE
                            it.withFocused(false)
                            it.withDimmed(true)
                            it.refreshStyle()
                            it.redraw()
                        }
                    }
                }, 200L)
            }

            // After a failed load, save and every editing action are disabled; back remains
            // available.
            OpsStatus.LoadSaasCrossLineFailed -> {
                opsStatus = _opsStatus
                btnRightText.isEnabled = false
                btnAddLine.isEnabled = false
                btnSubtractLine.isEnabled = false
                btnClearLine.isEnabled = false
                btnSettingLine.isEnabled = false
            }

            // Requests the regions again. The resulting success or failure state is applied from
            // loadRegions' callback.
            OpsStatus.ReloadLoadSaasCrossLine -> {
                btnRightText.visibility = View.VISIBLE
                loadRegions()
            }

            // Builds one PassengerLineView for each loaded region. A region's points text such as
            // [[100,200],[300,400]] is stripped of brackets and spaces and then split, giving
            // 100,200,300,400, which yields the two points (100,200) and (300,400).
            OpsStatus.LoadSaasCrossLineSuccess -> {
                regionsBean?.let { response ->
                    response.std_algMallPassFlowStatisRegion.forEachIndexed { index, element ->
                        val points = element.points
                        val pointList = points.replace("[", "").replace("]", "").replace(" ", "").split(",")
                        // With fewer than four numbers, this return leaves updateOpsStatus itself,
                        // not only the current region, so later regions, lineCount and the console
                        // setup below are all skipped.
                        if (pointList.isEmpty() || pointList.size < 4) {
                            AppLog.logger.logTag("354099", "当前点左边有误!!---" + element.points)
                            return
                        }
                        val point1 = PointF(pointList[0].toFloat(), pointList[1].toFloat())
                        val point2 = PointF(pointList[2].toFloat(), pointList[3].toFloat())

                        val startPoint: PointF
                        val endPoint: PointF
                        // The point with the smaller x becomes the start, and withReversed records
                        // the swap so that saveCrossLines writes the originally first point first.
                        // For example, stored (300,400),(100,200) is drawn from (100,200) with
                        // reversed set to true.
                        if (point1.x <= point2.x) {
                            startPoint = point1
                            endPoint = point2
                        } else {
                            startPoint = point2
                            endPoint = point1
                        }

                        val lineIndex = index

                        //获取线段名称
                        val name = element.name
                        //获取方向
                        val direction = element.direction

                        val newLineView = PassengerLineView(context)
                            .withLineName(name)
                            .withFocused(true)
                            .withLineIndex(lineIndex)
                            .withDirection(direction)
                            .withReversed(point1.x > point2.x)
                            .withListener(object : PassengerLineView.LineListener {
                                override fun onProduceChange(lineIndex: Int) {
                                    AppLog.logger.log("SyncSaasCrossLine - onProduceChange - lineIndex: $lineIndex")
                                    dirty = true
                                    btnRightText.isEnabled = true
                                    ViewUtils.hide(btnLeftBack)
                                }

                                // The same focus move as for added lines, but it also enables and
                                // brightens delete and then re-runs SetEditCrossLine to restyle
                                // every line.
                                override fun onTouchFocus(lineIndex: Int) {
                                    btnSubtractLine.isEnabled = true
                                    btnSubtractLine.alpha = 1.0f
                                    btnSettingLine.alpha = 1.0f
                                    AppLog.logger.log("SyncSaasCrossLine - onTouchFocus - lineIndex: $lineIndex curFocusLineIndex: $curCrossWithId")
                                    lineViews.forEach {
                                        if (it.lineIndex == curCrossWithId) {
                                            it.withFocused(false)
                                            it.withDimmed(true)
                                            it.refreshStyle()
                                            it.redraw()
                                        }
                                        if (it.lineIndex == lineIndex) {
                                            it.withFocused(true)
                                            it.withDimmed(false)
                                            it.refreshStyle()
                                            it.redraw()
                                        }
                                    }
                                    curCrossWithId = lineIndex
                                    btnSettingLine.isEnabled = hasCurFocus()
                                    btnSettingLine.visibility = if (!hasCurFocus()) View.INVISIBLE else View.VISIBLE
                                    updateOpsStatus(OpsStatus.SetEditCrossLine)

                                }

                                override fun onTouchEnd(lineIndex: Int) {
                                    ViewUtils.show(btnLeftBack)
                                }

                            })
                            .withBoundary(rect)
                        // attachWithPoints places the line at the stored points, with the
                        // direction from crossTypeFromRule(direction).
                        val customView = newLineView.attachWithPoints(
                            lineContainLayout,
                            startPoint,
                            endPoint,
                            crossTypeFromRule(direction)
                        )

                        customView.redraw()
                        lineContainLayout.addView(customView)
                        lineViews.add(customView.lineIndex, customView)

                        // crossType follows the last loaded line, so toggleCrossType starts from
                        // that line's direction.
                        crossType = customView.crossType
                        if (lineViews.size > 0) {
                            btnAddLine.alpha = if (isGuideShowing()) 1.0f else 0.3f
                        }

                        if (isGuideShowing()) {
                            btnSubtractLine.alpha = 1.0f
                            btnSettingLine.alpha = 1.0f
                        } else {
                            if (lineViews.isEmpty()) {
                                btnSubtractLine.alpha = 0.3f
                                btnSettingLine.alpha = 0.3f
                            }
                        }

                    }

                    // Remembered for canExit: with lineCount above zero, deleting every line does
                    // not count as never having set one up.
                    lineCount = lineViews.size

                }
                // The console and the add button are enabled, and the direction button follows
                // focus; loadRegions sets focus after this state returns.
                consoleLayout.visibility = View.VISIBLE
                btnAddLine.isEnabled = true
                btnSettingLine.isEnabled = hasCurFocus()
                btnSettingLine.visibility = if (!hasCurFocus()) View.INVISIBLE else View.VISIBLE

            }

            else -> {

            }
        }
    }

    inner class LineNameWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }

        /**
         * Every text change marks the editor dirty, and the clear button is shown only while the
         * field holds text.
         */
        override fun afterTextChanged(s: Editable) {
            dirty = true
            if (TextUtils.isEmpty(s.toString())) {
                btnClearEdit.visibility = View.GONE
            } else {
                btnClearEdit.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Builds one RegionsElement per line and sends the list with setCrossRegions for this channel.
     * Each element gets the line name, the direction ordinal, the parsed type, rule 2, no
     * boundaryPoints, and two points scaled to the 0..8191 range of the line view. With no lines,
     * a single element with an empty name and empty points is sent instead. Loading is shown until
     * the callback; success finishes the activity, while failure leaves the editor open with a
     * toast.
     */
    private fun saveCrossLines() {
        val crossLineList = arrayListOf<IOTDevCrossLineResponse.RegionsElement>()
        if (lineViews.isNotEmpty()) {
            lineViews.forEach {

                val regionsBean = IOTDevCrossLineResponse.RegionsElement()
                regionsBean.name = it.lineName

                // 方向枚举值
                val crossTypeOp = if (it.crossType.ordinal > 1) {
                    PassengerLineView.CrossType.CrossAToB
                } else {
                    it.crossType
                }

                // Ordinals above 1 were replaced by CrossAToB just above, so only ordinals 0 and 1
                // are written unchanged.
                regionsBean.direction = crossTypeOp.ordinal

                // A type that cannot be parsed falls back to 0.
                regionsBean.type = try {
                    Integer.parseInt(type)
                } catch (e: Exception) {
                    e.printStackTrace()
                    0
                }

                regionsBean.rule = 2

                regionsBean.boundaryPoints = null

                try {
                    val points = JSONArray()
                    val pointA: PointF
                    val pointB: PointF
                    if (it.reversed) {
                        pointA = it.lineEndP
                        pointB = it.lineStartP
                    } else {
                        pointA = it.lineStartP
                        pointB = it.lineEndP
                    }

                    // coordinates are normalized to 0..8191 of the view size
                    val pointArr0 = JSONArray()
                    // For example, x 540 in a view 1080 px wide gives 540 / 1080 * 8191 = 4095.5,
                    // which truncates to 4095. y is scaled by viewHeight in the same way, and the
                    // result reads like [[x,y],[x,y]].
                    pointArr0.put(((pointA.x / it.viewWidth * 8191).toInt()))
                    pointArr0.put(((pointA.y / it.viewHeight * 8191).toInt()))
                    points.put(pointArr0)

                    val pointArr1 = JSONArray()
                    pointArr1.put(((pointB.x / it.viewWidth * 8191).toInt()))
                    pointArr1.put(((pointB.y / it.viewHeight * 8191).toInt()))
                    points.put(pointArr1)

                    // If building the points throws, the exception is logged and the element is
                    // still added, with points left as they were.
                    regionsBean.points = points.toString()
                } catch (e: Exception) {
                    e.printStackTrace()
                    AppLog.logger.log("setDevCrossLineAsync - Exception: $e")
                }

                crossLineList.add(regionsBean)

            }

        } else {
            val regionsBean = IOTDevCrossLineResponse.RegionsElement()
            regionsBean.name = ""
            regionsBean.type = try {
                Integer.parseInt(type)
            } catch (e: Exception) {
                e.printStackTrace()
                0
            }
            regionsBean.points = ""
            crossLineList.add(regionsBean)
        }

        showLoading()

        // The channel id is sent as text.
        MediaSettingsServiceHolder.get()?.setCrossRegions(mediaChannel, mediaChannel?.getChannelId().toString(), crossLineList, object : FailureInterceptor<Void?>() {
            override fun onFailure(result: HttpResponse<*>?): Boolean {
                dismissLoading()
                showToast(R.string.device_manager_save_failed)
                return super.onFailure(result)
            }

            override fun onSuccess(result: HttpResponse<Void?>) {
                super.onSuccess(result)
                dismissLoading()
                showToast(R.string.common_saved)
                finishActivity()
            }
        })

    }

    /**
     * Shorthand for a dialog whose confirm button, labelled with the exit string, finishes the
     * activity.
     */
    private fun showExitDialog(contentId: Int) {
        showExitDialog(contentId, R.string.device_manager_exit, null)
    }

    /**
     * Shows a middle common dialog on the activity; when the fragment has no activity, nothing is
     * shown.
     */
    private fun showExitDialog(@StringRes contentId: Int, @StringRes btnRId: Int, onDialogClickListener: OnDialogClickListener?) {
        activity?.showMiddleCommonDialog {
            buildExitDialog(contentId, btnRId, onDialogClickListener, this)
        }
    }

    /**
     * Fetches the saved regions for this channel and shows loading until the answer arrives. On
     * success it narrows the regions to this fragment's type, derives rect, builds the lines
     * through LoadSaasCrossLineSuccess and leaves the first line focused. A null body or a failure
     * shows a toast and moves to LoadSaasCrossLineFailed.
     */
    private fun loadRegions() {
        val channel = mediaChannel ?: return
        showLoading()
        MediaSettingsServiceHolder.get()?.getCrossLineRegions(channel, channel.getChannelId().toString(), object : FailureInterceptor<IOTDevCrossLineResponse>() {
            override fun onSuccess(result: HttpResponse<IOTDevCrossLineResponse>?) {
                super.onSuccess(result)
                dismissLoading()
                if (result?.data() == null) {
                    showToast(R.string.device_manager_load_failed)
                    updateOpsStatus(OpsStatus.LoadSaasCrossLineFailed)
                    AppLog.logger.logTag("354099", "返回的算法数据为空")
                    return
                }

                result.data()?.std_algMallPassFlowStatisRegion?.let { regions ->
                    if (regions.isNotEmpty()) {
                        result.data()?.let { response ->
                            val std_algMallPassFlowStatisRegion = ArrayList<IOTDevCrossLineResponse.RegionsElement>()
                            // Keeps the regions whose type, printed as text, equals the type
                            // argument; for example, with type "3" a region of type 3 stays and
                            // one of type 4 is dropped. The filtered list then replaces the
                            // response's own list.
                            regions.forEach {
                                if (it.type.toString() == type) {
                                    std_algMallPassFlowStatisRegion.add(it)
                                }
                            }
                            response.std_algMallPassFlowStatisRegion = std_algMallPassFlowStatisRegion
                        }
                    }
                }

                regionsBean = result!!.data()
                val response = regionsBean
                val std_algMallPassFlowStatisRegion = response?.std_algMallPassFlowStatisRegion
                if (response != null && std_algMallPassFlowStatisRegion != null && std_algMallPassFlowStatisRegion.isNotEmpty()) {
                    // The boundary comes from the first region whose boundaryPoints split into
                    // exactly four parts, with a null value counting as 5,5,5,5. The parts are
                    // passed as Rect(third, first, fourth, second), that is left, top, right,
                    // bottom; for example, [10,200,30,400] gives Rect(30, 10, 400, 200). If no
                    // region qualifies, Rect(5, 5, 5, 5) is used.
                    rect = regionsBean!!.std_algMallPassFlowStatisRegion.map {
                        val boundaryPoints = it.boundaryPoints
                        if (null != boundaryPoints) {
                            boundaryPoints.replace("[", "").replace("]", "").replace(" ", "")
                                .split(",")
                        } else {
                            listOf("5", "5", "5", "5")
                        }
                    }.firstOrNull { it.size == 4 }?.let { pointList ->
                        Rect(
                            pointList[2].toInt(),
                            pointList[0].toInt(),
                            pointList[3].toInt(),
                            pointList[1].toInt()
                        )
                    } ?: Rect(5, 5, 5, 5)

                } else {
                    rect = Rect(5, 5, 5, 5)
                }

                updateOpsStatus(OpsStatus.LoadSaasCrossLineSuccess)
                btnSubtractLine.isEnabled = true
                btnSubtractLine.alpha = 1.0f
                // For each loaded line, the line is focused and undimmed, curCrossWithId is set to
                // 0 and SetEditCrossLine is re-run. After the loop, the first line is the focused
                // one.
                lineViews.forEach {
                    it.withFocused(true)
                    it.withDimmed(false)
                    it.refreshStyle()
                    it.redraw()
                    curCrossWithId = 0
                    btnSettingLine.isEnabled = hasCurFocus()
                    btnSettingLine.visibility = View.VISIBLE
                    btnSettingLine.alpha = 1.0f
                    updateOpsStatus(OpsStatus.SetEditCrossLine)
                }

                // When no line was loaded, delete is disabled, and delete and direction are dimmed
                // unless a guide is showing.
                if (lineViews.size <= 0) {
                    btnSettingLine.isEnabled = hasCurFocus()
                    btnSettingLine.visibility = View.VISIBLE
                    btnSettingLine.alpha = if (isGuideShowing()) 1.0f else 0.3f
                    btnSubtractLine.isEnabled = false
                    btnSubtractLine.alpha = if (isGuideShowing()) 1.0f else 0.3f
                }
            }

            override fun onFailure(result: HttpResponse<*>?): Boolean {
                dismissLoading()
                showToast(R.string.device_manager_load_failed)
                updateOpsStatus(OpsStatus.LoadSaasCrossLineFailed)
                return super.onFailure(result)
            }
        })
    }

    /**
     * Builds the PassengerFlowDataLoader player. Its callback shows the encrypt cover and the
     * password dialog for the given window. The cover adapter and a play listener built from
     * liveObserver are attached here, so creating the plugin also creates cover and liveObserver;
     * the observer's lambdas read plugin only when they run, after this function has returned.
     */
    private fun createPlugin(): LivePlugin = PassengerFlowDataLoader(this, requireContext()) { winID: Int ->
        cover.showEncrypt(winID, true)
        BehaviorUtils.showPasswordDialog(
            activity,
            this@LCPassengerFlowEditorFragment,
            winID,
            mediaChannel?.getMediaConfig()?.isSupportTCM == true,
            true,
            null
        )
    }.also {
        it.setCoverAdapter(cover as LCCoverViewAdapter<*>)
        val playListener = MediaSettingsServiceHolder.get()?.createPlayListener(liveObserver.build())
        if (playListener != null) {
            it.addPlayListener(playListener)
        }
    }

    /**
     * The cover comes from the service holder, which therefore must be registered before the cover
     * is first used, or the !! throws.
     */
    private fun createCover(): MultiCastWindowCallback {
        return MediaSettingsServiceHolder.get()!!.createCoverAdapter(CoverAdapterListener())
    }

    /**
     * Handles the cover's buttons for the player window; the empty overrides ignore those actions.
     */
    inner class CoverAdapterListener : AdapterListener {

        override fun onShareClick(winID: Int) {

        }

        /**
         * Refresh reloads the channel through the service. On success, PassengerFlowSaveCallback
         * asks this listener to open the password dialog.
         */
        override fun onRefreshClick(winID: Int) {
            val channel = mediaChannel
            if (channel != null) {
                cover.setRefreshing(winID, false)
                MediaSettingsServiceHolder.get()?.refreshChannel(
                    channel,
                    PassengerFlowSaveCallback(this@LCPassengerFlowEditorFragment, winID, this)
                )
            }
        }

        override fun onMoreClick(winID: Int) {
            TODO("Not yet implemented")
        }

        override fun onCloseClick(winId: Int) {

        }

        /**
         * Retry and play both restart playback through stopLive.
         */
        override fun onRetryPlayClick(winID: Int) {
            stopLive()
        }

        override fun onCoverClick(winID: Int) {

        }

        override fun onPlayClick(winID: Int) {
            stopLive()
        }

        /**
         * Both the encrypt-key and password buttons open the password dialog with the channel's
         * TCM support; the fifth argument is true for the key and false for the password.
         */
        override fun onEncryptKeyClick(winID: Int) {
            val config = mediaChannel?.getMediaConfig()
            if (config != null) {
                BehaviorUtils.showPasswordDialog(activity, this@LCPassengerFlowEditorFragment, winID, config.isSupportTCM, true, null)
            }
        }

        override fun onPasswordClick(winID: Int) {
            val config = mediaChannel?.getMediaConfig()
            if (config != null) {
                BehaviorUtils.showPasswordDialog(activity, this@LCPassengerFlowEditorFragment, winID, config.isSupportTCM, false, null)
            }
        }

    }

    /**
     * Maps playback events to covers and editor state. The source is the plugin's real source, and
     * request ids are passed back to the plugin.
     */
    private fun createLiveObserver(): LiveObserverBuilder =
        loadLiveObserverAction {
            onGetSource {
                plugin.getRealSource() as? LCLiveSource
            }
            onRequestId { _, requestId ->
                plugin.setRequestId(requestId)
            }
            // While loading, the line layer is hidden, so no lines are drawn over the loading
            // cover.
            onLoading { winID: Int ->
                cover.showLoading(winID)
                lineContainLayout.visibility = View.GONE
            }
            // The first play-begin loads the regions once. Every play-begin shows the line layer
            // and the playing cover, pushes the source's psk to the cloud key API, closes the
            // password dialog, checks the first guide and applies HidePlayCover. The console is
            // then made visible unless a name is being edited.
            onPlayBegin { _ ->
                if (isFirst) {
                    loadRegions()
                    isFirst = false
                }
                lineContainLayout.visibility = View.VISIBLE
                cover.showPlaying(0, "", mediaChannel?.getMediaConfig()?.isNonePass ?: false)
                liveSource?.let {
                    PasswordManager.getCloudKeyApi()
                        .updatePsk(it.pid, it.did, it.cid, it.psk)
                }
                BehaviorUtils.dismissPasswordDialog(activity, 0)
                updateOpsGuide(OpsGuide.InspectPassengerLineGuide)
                updateOpsStatus(OpsStatus.HidePlayCover)
                if (OpsStatus.EditCrossLine != opsStatus) {
                    consoleLayout.visibility = View.VISIBLE
                }
            }
            // Auth failures, encrypt or plain, stop the player, show the encrypt cover, and either
            // open the encrypt dialog or, if a password dialog is already open, show the
            // wrong-password error in it. Other errors show the error cover. Both paths end in
            // ShowPlayCover.
            onPlayError { _, errorId: Int, _ ->
                if (PlayErrorHelper.isEncryptAuthFailed(errorId) || PlayErrorHelper.isAuthFailed(errorId)) {  //鉴权失败
                    plugin.stop()
                    cover.setPlaying(0, false)
                    cover.showEncrypt(0, PlayErrorHelper.isEncryptAuthFailed(errorId))
                    val dialog = BehaviorUtils.findPasswordDialog(activity)
                    if (dialog == null) {
                        BehaviorUtils.showEncryptDialog(
                            activity,
                            this@LCPassengerFlowEditorFragment,
                            0,
                            BehaviorUtils.isTcmSignKey(liveSource?.signKey ?: ""),
                            PlayErrorHelper.isEncryptAuthFailed(errorId)
                        )
                    } else {
                        BehaviorUtils.showPasswordError(
                            activity,
                            0,
                            R.string.device_manager_password_error,
                            BehaviorUtils.isTcmSignKey(liveSource?.signKey ?: ""),
                            PlayErrorHelper.isEncryptAuthFailed(errorId)
                        )
                    }
                } else {
                    plugin.stop()
                    cover.setPlaying(0, false)
                    cover.showPlayError(0, errorId)
                }
                updateOpsStatus(OpsStatus.ShowPlayCover)
            }
            // A stop clears the playing flag and hides the console and the lines through
            // ShowPlayCover.
            onPlayStop { _ ->
                plugin.stop()
                cover.setPlaying(0, false)
                updateOpsStatus(OpsStatus.ShowPlayCover)
            }
        }

    /**
     * Hides the keyboard and returns true only when leaving needs no question. With no lines now
     * and none loaded, it shows the not-set dialog; with unsaved changes, it shows the unsaved
     * dialog; in both dialogs the confirm button finishes the activity. For example, with one line
     * loaded and nothing touched, lineCount is 1 and dirty is false, so exit is allowed.
     */
    private fun canExit(): Boolean {
        ScreenUtils.hideSoftInput(activity)
        if (lineViews.size == 0 && lineCount == 0) {
            showExitDialog(R.string.device_settings_cross_line_no_set_common)
            return false
        }
        if (dirty) {
            showExitDialog(R.string.device_detail_add_quick_responses_alert)
            return false
        }
        return true
    }

    /**
     * Resets the frame index and disposes the animation subscription; calling it with no animation
     * running does nothing more.
     */
    private fun stopLoopAnim() {
        loopImgCount = 0
        gird?.dispose()
        gird = null
    }

    private fun stopGuideAnimOnStop() {
        AppLog.logger.log("stopGuideAnim - curKeyOpsGuide: $opsGuide")
        stopLoopAnim()
    }

    /**
     * Returns the available memory in MB by dividing bytes by 1048576 (1024 times 1024). Any
     * exception, including a missing activity, returns 1000 instead, which passes canPlayAnim's
     * check.
     */
    @SuppressLint("UseRequireInsteadOfGet")
    private fun getSysValidMemory(): Long {
        try {
            val activityManager =
                activity!!.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val memoryInfo = ActivityManager.MemoryInfo()
            activityManager.getMemoryInfo(memoryInfo)
            val totalMemM = memoryInfo.totalMem / 1048576L  //B到M
            val remainMemM = memoryInfo.availMem / 1048576L
            AppLog.logger.log("getSysValidMemory -  memoryInfo.totalMem: " + memoryInfo.totalMem + "B memoryInfo.availMem: " + memoryInfo.availMem + "B totalMemM: " + totalMemM + "M remainMemM: " + remainMemM + "M")
            return remainMemM
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return 1000L
    }

    /**
     * Allows the guide animations only above 900 MB available; for example, 1,200,000,000 bytes is
     * 1144 MB and passes.
     */
    private fun canPlayAnim(): Boolean {
        val memM = getSysValidMemory()
        AppLog.logger.log("judgePlayAnimEnable: " + (memM > 900) + " memM: " + memM)
        return memM > 900
    }

    /**
     * Fills the builder with the notice title, the given text, a cancel button and a confirm
     * button labelled btnRId. Confirm runs the listener, or finishes the activity when there is
     * none.
     */
    private fun buildExitDialog(
        @StringRes contentId: Int,
        @StringRes btnRId: Int,
        onDialogClickListener: OnDialogClickListener?,
        builder: CommonDialogBuilder
    ) {
        builder.title(getString(R.string.common_notice))
        builder.content(getString(contentId))
        builder.buttons(
            listOf(
                CommonDialogBtnInfo.createCancel(getString(R.string.common_cancel), null),
                CommonDialogBtnInfo.createConfirm(getString(btnRId)) { _ ->
                    if (onDialogClickListener != null) {
                        onDialogClickListener.onClick()
                    } else {
                        finishActivity()
                    }
                }
            )
        )
    }

    /**
     * Calls plugin.play with liveSource, and does nothing when there is no source. Retry, play,
     * resume and applyPlayVideo use it to start the stream.
     */
    private fun stopLive() {
        liveSource?.let { plugin.play(it) }
    }

    /**
     * True while any of the three guide overlays is visible; the dimming code keeps buttons at
     * full strength in that case.
     */
    private fun isGuideShowing(): Boolean {
        return lineGuideLayout.visibility == View.VISIBLE
                || addBtnLineGuideLayout.visibility == View.VISIBLE
                || addLineGuideLayout.visibility == View.VISIBLE
    }

    /**
     * A value of -1 marks no focused line.
     */
    private fun hasCurFocus(): Boolean {
        return curCrossWithId >= 0
    }

    /**
     * Starts a looping frame animation for one guide. Each frame array is built once per type (20
     * frames for the line guide, 29 for the add-line guide), any running animation is stopped, and
     * then each tick shows frame loopImgCount and wraps to 0 after the last one. For example, 20
     * frames at 300 ms loop every 6 seconds.
     */
    fun startLoopGuide(loopGuideImgType: LoopGuideImgType, msInterval: Long) {
        if (loopGuideImgType == LoopGuideImgType.PassengerLineGuide && lloopImgCount == null) {
            lloopImgCount = intArrayOf(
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
        } else if (loopGuideImgType == LoopGuideImgType.AddPassengerLineGuide && laddLoopImgCount == null) {
            laddLoopImgCount = intArrayOf(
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

        stopLoopAnim()

        // ticks on the main thread every msInterval ms and cycles the guide frames
        gird = Observable.interval(0L, msInterval, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { _ ->
                if (loopGuideImgType == LoopGuideImgType.PassengerLineGuide) {
                    val images = lloopImgCount
                    if (images != null) {
                        ivLineGuide.setImageResource(images[loopImgCount])
                    }
                    // The counter wraps after the last frame; with a null array the size counts as
                    // 0, so the counter resets to 0 on every tick.
                    if (++loopImgCount >= (images?.size ?: 0)) {
                        loopImgCount = 0
                    }
                } else {
                    val images = laddLoopImgCount
                    if (images != null) {
                        ivAddLineGuide.setImageResource(images[loopImgCount])
                    }
                    if (++loopImgCount >= (laddLoopImgCount?.size ?: 0)) {
                        loopImgCount = 0
                    }
                }
            }
    }

    /**
     * Returns the focused line. curCrossWithId must be between 0 and lineViews.size - 1, otherwise
     * the list access throws.
     */
    private fun currentLineView(): PassengerLineView {
        return lineViews[curCrossWithId]
    }

    /**
     * Callback for refreshChannel. It holds the fragment only through a WeakReference, so a
     * pending request does not keep it reachable. On failure it shows a save-failed toast if the
     * fragment still exists; on success it asks the listener to open the password dialog for the
     * window.
     */
    private class PassengerFlowSaveCallback(
        fragment: LCPassengerFlowEditorFragment,
        private val winID: Int,
        private val listener: AdapterListener
    ) : FailureInterceptor<List<DeviceChannel>>() {
        private val mWeakReference: WeakReference<LCPassengerFlowEditorFragment> = WeakReference(fragment)

        override fun onFailure(result: HttpResponse<*>?): Boolean {
            val fragment = mWeakReference.get()
            if (null != fragment) {
                fragment.dismissLoading()
                fragment.showToast(R.string.device_manager_save_failed)
            }
            return true
        }

        override fun onSuccess(result: HttpResponse<List<DeviceChannel>>) {
            super.onSuccess(result)
            if (mWeakReference.get() != null) {
                listener.onPasswordClick(winID)
            }
        }
    }

    companion object {
        /**
         * Preference keys for the read flags of the three guides.
         */
        private const val KEY_LINE_GUIDE = "crossLineGuide"
        private const val KEY_ADD_BTN_LINE_GUIDE = "crossAddBtnLineGuide"
        private const val KEY_ADD_LINE_GUIDE = "crossAddLineGuide"

        /** The channel the editor resolved, for its player (PassengerFlowDataLoader). */
        @JvmStatic
        internal fun getMediaChannel(fragment: LCPassengerFlowEditorFragment): MediaChannel = fragment.mediaChannel!!

        /**
         * Packs the ids and the algorithm type under the keys initData reads. A null type is
         * stored as null, and initData's getString then returns its default empty string.
         */
        @JvmStatic
        fun newInstance(did: String, cid: String, pid: String, type: String?): LCPassengerFlowEditorFragment {
            val bundle = Bundle()
            bundle.putString("device_id", did)
            bundle.putString("channel_id", cid)
            bundle.putString("product_id", pid)
            bundle.putString("ALGORITHM_TYPE", type)
            return LCPassengerFlowEditorFragment().apply {
                this.arguments = bundle
            }
        }
    }

    /**
     * Chooses which frame array and image view startLoopGuide animates.
     */
    enum class LoopGuideImgType(var value: Int) {
        PassengerLineGuide(0),
        AddPassengerLineGuide(1)
    }

}
