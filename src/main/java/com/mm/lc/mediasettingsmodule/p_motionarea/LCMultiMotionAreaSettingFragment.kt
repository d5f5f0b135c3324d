/*
 * A full-screen live-video page that lets the user draw, add, delete, rename, reset and clear up
 * to three polygonal motion-detection zones over the stream, and convert them to and from the
 * device's 0..0x1FFF coordinates. AiRegionPresenter owns loading, saving and the modified flag,
 * and calls back into parseRegionMap, collectRegions, onRegionsLoaded and the toast methods.
 * Lazily built playPresenter and coverAdapter drive playback; the live observer's play callback
 * attaches the ChooseAreaView list to mMotionFl only once video is playing. Password and RTSP-auth
 * errors go through the encrypt dialog into onPasswordInput and back into reconnectLive. onCreate
 * must create the presenter before any other lifecycle call touches myPresenter.
 */
package com.mm.lc.mediasettingsmodule.p_motionarea

import dialog.showMiddleCommonDialog
import liveobserver.LiveObserverBuilder
import liveobserver.loadLiveObserverAction
import ui.DensityUtils
import ui.ViewUtils
import media.MediaChannel
import contract.MotionAreaContract
import app.talranor.AiRegionPresenter
import live.LivePlugin
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.lc.base.view.dialog.entity.CommonDialogBtnInfo
import com.lc.device.manager.BasicInfoCacheManager
import com.lc.media.components.live.source.LCLiveSource
import com.lc.media.components.ui.adapter.LCCoverViewAdapter
import com.lc.stl.http.HttpResponse
import com.mm.lc.baseplaymodule.base.AbstractBasePlayFragment
import com.mm.lc.baseplaymodule.cache.entity.RulesConfig
import com.mm.lc.baseplaymodule.helper.PlayErrorHelper
import com.mm.lc.baseplaymodule.utils.BehaviorUtils
import com.mm.lc.baseplaymodule.utils.MediaPlayFuncSupportUtils
import com.mm.lc.baseplaymodule.utils.PlaySourceFactory
import com.mm.lc.mediasettingsmodule.R
import com.mm.lc.mediasettingsmodule.entity.RegionPoint
import com.mm.lc.mediasettingsmodule.helper.ErrorHelperHolder
import com.mm.lc.mediasettingsmodule.helper.RegionCoords
import com.mm.lc.mediasettingsmodule.views.ChooseAreaView
import com.mm.lc.mediasettingsmodule.views.RenameWindow
import com.mm.lc.mediasettingsmodule.views.RenameWindow.OnRenameListener
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import app.device4.PasswordManager
import org.json.JSONArray
import org.json.JSONException
import loading.LoadingDialogHelper
import uikit.ProgressDialogUtils
import screen.ScreenUtils
import toast.ToastUtils
import storage.PreferenceStore
import appcontext.AppContextHolder
import statusbar.StatusBarUtils
import com.mm.lc.baseplaymodule.dialog.VideoEncryptInputDialog.PasswordInputListener
import adapter.AdapterListener
import app.http.FailureInterceptor
import app.multicast.window.MultiCastWindowCallback
import callback.ContextCallbackBase

/**
 * Acts as the presenter's view, the listener for zone edits and selection on every ChooseAreaView,
 * the encrypt-dialog password listener and the rename-window listener, so most UI events come back
 * to this one object.
 */
class LCMultiMotionAreaSettingFragment : AbstractBasePlayFragment(), MotionAreaContract,
    ChooseAreaView.MotionAreaChangedListener, ChooseAreaView.MotionAreaSelectedListener, PasswordInputListener,
    OnRenameListener {

    private lateinit var mAreaNameTv: TextView
    private lateinit var mSaveBtn: TextView
    private lateinit var mResetConfigBtn: TextView
    private lateinit var mClearConfigBtn: TextView
    private lateinit var mAddConfigBtn: TextView
    private lateinit var mDeleteConfigBtn: TextView
    private lateinit var mSettingBtn: TextView
    private lateinit var mSettingView: View
    /**
     * Created on the first tap of the setting button and reused afterwards; it stays null until
     * then, so every later use is null-safe.
     */
    private var renameWindow: RenameWindow? = null
    /**
     * Name of the zone currently selected in the views, or null when nothing is selected; delete
     * and rename act on this name, matched without regard to case.
     */
    private var selectedAreaName: String? = null
    private lateinit var myPresenter: AiRegionPresenter
    private lateinit var mMotionAreaGuideRl: RelativeLayout
    private lateinit var mWindowWrapLayout: RelativeLayout
    private lateinit var mMotionFl: FrameLayout
    private lateinit var mBtnRl: FrameLayout
    private val playPresenter: LivePlugin by lazy {
        createPlayPresenter()
    }
    private val coverAdapter: MultiCastWindowCallback by lazy {
        createCoverAdapter()
    }
    /**
     * Working copy of the zones in creation order; the save button, delete, rename and
     * collectRegions all read this list, not the children of mMotionFl, so a zone can exist here
     * while detached from the screen.
     */
    private val areaViews = mutableListOf<ChooseAreaView>()
    /**
     * Inset in pixels around the drawable region; screen points are stored with it added, so
     * (margin, margin) is the device origin.
     */
    private var margin = 0
    /**
     * Pixel width of the drawable region without margins; it is the divisor in collectRegions, so
     * it must be non-zero before zones are collected.
     */
    private var regionWidth = 0
    private var regionHeight = 0
    /**
     * False until resetMotionLayout has run once; the first run uses the display-based size from
     * initParams, and later runs take the measured size of mWindowWrapLayout.
     */
    private var hasRegionSize = false
    /**
     * Six points outlining the whole drawable region, rebuilt by resetMotionLayout and used as the
     * single zone created by the reset dialog.
     */
    private val regionPoints = mutableListOf<RegionPoint>()
    private var liveSource: LCLiveSource? = null

    /**
     * Set in initParams; zone names are this prefix plus a 1-based number, so parseRegionMap and
     * addArea depend on initParams having run first.
     */
    private var areaNamePrefix: String? = null
    /**
     * Toggled through setClickEnabled; while false, onClick only records the tap for tracking and
     * ignores it otherwise.
     */
    private var clickEnabled = true

    /**
     * Expects a JSON array of zones, each of which is an array of "[x,y]" pairs. Each pair is read
     * back as a string and converted by parseRegion, so each zone becomes a list of screen points
     * keyed by its 1-based position.
     */
    override fun parseRegionMap(regionData: String): HashMap<String, List<RegionPoint>> {
        val areaMap = HashMap<String, List<RegionPoint>>()
        // All line breaks and spaces are removed first, so parseRegion can split on bare commas
        // and get exactly two number strings per point.
        val newData = regionData.replace("\n", "").replace(" ", "")
        try {
            val areaDataArray = JSONArray(newData)
            val areaDataSize = areaDataArray.length()
            for (dataIndex in 0 until areaDataSize) {
                // getString on a nested array yields its JSON text, which is parsed again here as
                // the point list of one zone.
                val singleAreaJson = JSONArray(areaDataArray.getString(dataIndex))
                val pointList = mutableListOf<RegionPoint>()
                val pointArraySize = singleAreaJson.length()
                for (pointIndex in 0 until pointArraySize) {
                    val pointItem = singleAreaJson.getString(pointIndex)
                    if (pointItem != null) {
                        pointList.addAll(parseRegion(pointItem))
                    }
                }
                // A zone with no usable points is dropped, but dataIndex still advances, so names
                // keep the zone's position: if the second zone is empty, the third is still keyed
                // prefix + "3".
                if (pointList.size != 0) {
                    areaMap[areaNamePrefix + (dataIndex + 1)] = pointList
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return areaMap
    }

    /**
     * Flat form of parseRegionMap for a single zone: each top-level element is one "[x,y]" pair,
     * and all of them become one point list in input order.
     */
    override fun parseRegionsFromJson(regionData: String): List<RegionPoint> {
        val areaPointList = mutableListOf<RegionPoint>()
        val newData = regionData.replace("\n", "").replace(" ", "")
        try {
            val areaDataArray = JSONArray(newData)
            val areaDataSize = areaDataArray.length()
            for (dataIndex in 0 until areaDataSize) {
                val singleAreaJson = areaDataArray.getString(dataIndex)
                if (singleAreaJson != null) {
                    areaPointList.addAll(parseRegion(singleAreaJson))
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return areaPointList
    }

    /**
     * Turns one "[x,y]" string into zero or one screen point; an input that does not split into
     * exactly two parts yields an empty list rather than an error.
     */
    private fun parseRegion(jsonData: String): MutableList<RegionPoint> {
        val list = mutableListOf<RegionPoint>()
        var regionJson = jsonData

        // The replace calls strip every bracket in the string, not only the outer pair; they run
        // only when the string starts or ends with one.
        if (regionJson.endsWith("]")) {
            regionJson = regionJson.replace("]", "")
        }
        if (regionJson.startsWith("[")) {
            regionJson = regionJson.replace("[", "")
        }
        val pointArray = regionJson.split(",")
        if (pointArray.size == 2) {
            // 设备坐标范围为 0..0x1FFF，换算到屏幕坐标
            val x = pointArray[0].toFloat() / 0x1FFF * regionWidth
            // Values above the device maximum give x > regionWidth and are clamped to the right
            // edge; otherwise the margin is added. Example with regionWidth 1000 and margin 30:
            // "4095" gives 4095/8191*1000 ≈ 499.9, so realX ≈ 529.9.
            val realX = if (x > regionWidth) (regionWidth + margin).toFloat() else x + margin
            val y = pointArray[1].toFloat() / 0x1FFF * regionHeight
            val realY = if (y > regionHeight) (regionHeight + margin).toFloat() else y + margin
            val aX = RegionCoords.scale(realX)
            val aY = RegionCoords.scale(realY)
            list.add(RegionPoint(aX, aY))
        }
        return list
    }

    /**
     * Every zone view uses the same setup: it is tappable, semi-transparent at 0.6, measured
     * against mWindowWrapLayout, and it reports edits and selection back to this fragment.
     */
    private fun createAreaView(): ChooseAreaView {
        val areaView = ChooseAreaView(activity)
        areaView.isClickable = true
        areaView.isFocusable = true
        areaView.setBottomView(mWindowWrapLayout)
        areaView.setMotionAreaChangedListener(this)
        areaView.setMotionAreaSelectedListener(this)
        areaView.alpha = 0.6f
        return areaView
    }

    /**
     * Inverse of parseRegion, used when saving. Each screen point has the margin removed, is
     * divided by the region size and is scaled to 0..0x1FFF. Example: x = margin + regionWidth/2
     * gives ratio 0.5 and 4095.5 before RegionCoords.scale.
     */
    override fun collectRegions(): HashMap<String, List<RegionPoint>> {
        val result = HashMap<String, List<RegionPoint>>()
        areaViews.forEachIndexed { index, view ->
            val areaPoints = mutableListOf<RegionPoint>()
            view.getPointList().forEach {
                val ratioX = ((it.x - margin) / regionWidth)
                // 屏幕坐标换算回设备的 0..0x1FFF 坐标
                val scaledX = RegionCoords.scale(ratioX * 0x1FFF)
                val ratioY = ((it.y - margin) / regionHeight)
                val scaledY = RegionCoords.scale(ratioY * 0x1FFF)
                areaPoints.add(RegionPoint(scaledX, scaledY))
            }
            // Keys are zone names, so two zones with the same name would collapse into one entry;
            // onAreaRenamed rejects duplicate names, ignoring case, for that reason. HashMap
            // iteration order is not the on-screen order.
            result[areaViews[index].getAreaName()] = areaPoints
        }
        return result
    }

    /**
     * Only ever enables the save button and never disables it.
     */
    override fun refreshSaveButton() {
        if (!mSaveBtn.isEnabled) {
            ScreenUtils.setViewEnabled(true, mSaveBtn)
        }
    }

    private fun removeAllAreaViews() {
        // Walks backwards so that removing a child does not shift the indices of children not yet
        // visited; only ChooseAreaView children are removed, and the video and other overlays
        // stay.
        for (i in mMotionFl.childCount - 1 downTo 0) {
            if (mMotionFl.getChildAt(i) is ChooseAreaView) {
                mMotionFl.removeViewAt(i)
            }
        }
    }

    /**
     * The fragment's own handling takes priority, and the superclass sees the back press only when
     * nothing here consumed it.
     */
    override fun onBackPressed(): Boolean {
        return handleBackPressed() || super.onBackPressed()
    }

    /**
     * An open password dialog is closed first; only then are unsaved zone edits checked and the
     * discard dialog shown. Returning true consumes the back press in both cases.
     */
    private fun handleBackPressed(): Boolean {
        return if (BehaviorUtils.isEncryptDialogShowing(activity)) {
            BehaviorUtils.dismissEncryptDialog(activity)
            true
        } else if (myPresenter.isModified()) {
            showExitDialog()
            true
        } else false
    }

    /**
     * Builds the video surface from playPresenter, which forces both lazy play objects into
     * existence, then binds every control to onClick. Edit controls start hidden until playback
     * starts.
     */
    override fun bindView(rootView: View?) {
        rootView?.apply {
            val layout = findViewById<ViewGroup>(R.id.video_view)
            playPresenter.onCreateView(LayoutInflater.from(context), layout)?.run {
                layout.addView(this)
            }
            playPresenter.setCoverAdapter(coverAdapter as LCCoverViewAdapter<*>)

            findViewById<ImageView>(R.id.motion_area_setting_back_btn).setOnClickListener(this@LCMultiMotionAreaSettingFragment)
            mAreaNameTv = findViewById(R.id.motion_area_name)
            updateAreaName("")
            mWindowWrapLayout = findViewById(R.id.motion_window_layout)
            mMotionFl = findViewById(R.id.view_fl)
            mBtnRl = findViewById(R.id.btn_rl)
            mSaveBtn = findViewById(R.id.motion_area_setting_save_btn)
            mSaveBtn.setOnClickListener(this@LCMultiMotionAreaSettingFragment)
            mResetConfigBtn = findViewById(R.id.motion_area_setting_reset_config_btn)
            mResetConfigBtn.setOnClickListener(this@LCMultiMotionAreaSettingFragment)
            mClearConfigBtn = findViewById(R.id.motion_area_setting_clear_config_btn)
            mClearConfigBtn.setOnClickListener(this@LCMultiMotionAreaSettingFragment)
            mAddConfigBtn = findViewById(R.id.motion_area_setting_add_config_btn)
            mAddConfigBtn.setOnClickListener(this@LCMultiMotionAreaSettingFragment)
            mDeleteConfigBtn = findViewById(R.id.motion_area_setting_delete_config_btn)
            mDeleteConfigBtn.setOnClickListener(this@LCMultiMotionAreaSettingFragment)
            mSettingBtn = findViewById(R.id.motion_area_setting_setting_btn)
            mSettingBtn.setOnClickListener(this@LCMultiMotionAreaSettingFragment)
            // The setting (rename) button stays disabled until onAreaSelected reports a non-empty
            // zone name.
            mSettingBtn.isEnabled = false
            ViewUtils.gone(mSettingBtn)
            mSettingView = findViewById(R.id.motion_area_setting_setting_view)
            mMotionAreaGuideRl = findViewById(R.id.motion_area_guide_rl)
            mMotionAreaGuideRl.setOnClickListener(this@LCMultiMotionAreaSettingFragment)
            findViewById<View>(R.id.guide_confirm).setOnClickListener(this@LCMultiMotionAreaSettingFragment)

            coverAdapter.setCoverImage(playPresenter.getWinIndex(), R.drawable.play_module_common_defaultcover_big)

            updateButtons()
            // Enables save at start-up only when the presenter already holds unsaved changes.
            if (!mSaveBtn.isEnabled) {
                ScreenUtils.setViewsEnabled(myPresenter.isModified(), mSaveBtn)
            }
            // Runs once after the first layout pass; the listener removes itself so that later
            // layouts do not reset the region size, then it recomputes the region from the
            // measured container and refreshes zones created before it had a size.
            mWindowWrapLayout.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    mWindowWrapLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    resetMotionLayout()
                    for (view in areaViews) {
                        if (!view.isBottomViewUpdated()) {
                            view.setBottomViewAndUpdate(mWindowWrapLayout)
                        }
                    }
                }
            })
        }
    }

    override fun cancel() {
        BehaviorUtils.dismissEncryptDialog(activity)
    }

    /**
     * The edit buttons and save appear only while the play state is "PLAYING"; in any other state
     * they are hidden, so zones cannot be edited over a frozen or absent picture.
     */
    private fun updateButtons() {
        ScreenUtils.setVisibility(View.VISIBLE, mBtnRl)
        if (playPresenter.getPlayState() == "PLAYING") {
            showEditButtons()
            ViewUtils.visible(mSaveBtn)
        } else {
            ScreenUtils.setVisibility(View.GONE, mResetConfigBtn, mClearConfigBtn, mAddConfigBtn, mDeleteConfigBtn)
            setSettingVisible(false)
            ViewUtils.gone(mSaveBtn)
        }
    }

    private fun updateAreaName(areaName: String) {
        // The name label is shown only when the channel reports the "crossRegion" ability; the !!
        // means this throws if the presenter has no channel yet.
        ViewUtils.visibleOrGone(mAreaNameTv, myPresenter.getMediaChannel()!!.getAbilitySet().hasAbility("crossRegion"))
        mAreaNameTv.text = areaName
    }

    fun setSettingVisible(visibility: Boolean) {
        // The rename entry point is shown only when both the ability is present and the caller
        // asks for it, and it is hidden otherwise.
        if (myPresenter.getMediaChannel()!!.getAbilitySet().hasAbility("crossRegion") && visibility) {
            ViewUtils.visible(mSettingBtn)
            ViewUtils.visible(mSettingView)
        } else {
            ViewUtils.gone(mSettingBtn)
            ViewUtils.gone(mSettingView)
        }
    }

    /**
     * Replaces the zone list with views built from the loaded map. Views are attached at once only
     * if video is playing; otherwise they wait in areaViews for the play callback or
     * showMotionAreasAfterGuide. An empty map clears the list and leaves the buttons untouched.
     */
    override fun onRegionsLoaded(regions: HashMap<String, List<RegionPoint>>) {
        areaViews.clear()
        if (regions.isEmpty()) {
            return
        }
        for (key in regions.keys) {
            // A key mapped to null is skipped instead of producing a zone with no points.
            val points = regions[key]
            if (points == null) {
                continue
            }
            val areaView = createAreaView()
            areaView.setRegion(points)
            areaView.setAreaName(key)
            areaViews.add(areaView)
        }
        if (playPresenter.getPlayState() == "PLAYING") {
            for (view in areaViews) {
                mMotionFl.addView(view)
            }
            ScreenUtils.setVisibility(View.VISIBLE, mBtnRl)
            mResetConfigBtn.isEnabled = true
            mClearConfigBtn.isEnabled = true
        } else {
            ScreenUtils.setVisibility(View.GONE, mBtnRl)
        }
    }

    /**
     * Called by the encrypt dialog. For an RTSP auth failure, it first checks the password with
     * the device asynchronously and replays only on success; otherwise, or when no helper service
     * exists, it replays at once using the input as the stream key.
     */
    @SuppressLint("HandlerLeak")
    override fun onPasswordInput(winIndex: Int, password: String, isRTSPAuthFailed: Boolean) {
        val channel = myPresenter.getMediaChannel() ?: return
        val channelConfig = channel.getMediaConfig() ?: return
        val isTechLink = channelConfig.isSupportTCM

        if (isRTSPAuthFailed) {
            // check password
            val token = myPresenter.getMediaChannel()!!.getDeviceId()
            // The value checked and saved is derived from the typed password and the device id,
            // while reconnectLive below still receives the raw typed password.
            val authPassword = BehaviorUtils.createAuthPassword(password, token)
            val authUser = myPresenter.getMediaChannel()!!.getMediaConfig()!!.deviceAccount
            val service = ErrorHelperHolder.get()
            if (service != null) {
                service.verifyRtspPassword(token, authUser, authPassword) { msg: Message ->
                    if (msg.what == 1) {
                        val success = msg.obj as Boolean
                        if (success) {
                            // rtsp auth pass, play the live
                            reconnectLive(isTechLink, password, true)
                            // save the authPassword
                            ErrorHelperHolder.get()?.savePassword(token, authPassword)
                            val chi = myPresenter.getMediaChannel()
                            if (chi != null) {
                                PasswordManager.getInstance().savePassword(chi.getProductId(), chi.getDeviceId(), chi.getChannelId(), authPassword)
                            }
                        } else {
                            // A wrong password reopens the dialog with the RTSP flag still set, so
                            // the next input goes through this check again.
                            BehaviorUtils.showEncryptDialog(activity, this@LCMultiMotionAreaSettingFragment, winIndex, isTechLink, true)
                        }
                    } else if (msg.arg1 == 3036) {
                        BehaviorUtils.showEncryptDialog(activity, this@LCMultiMotionAreaSettingFragment, winIndex, isTechLink, true)
                    } else {
                        val helper = ErrorHelperHolder.get()
                        if (helper != null) {
                            val errPrompt = helper.getErrorStringRes(msg.arg1)
                            // Other failures map arg1 to a message string through the helper and
                            // show it in the encrypt error dialog.
                            BehaviorUtils.showEncryptErrorDialog(activity, winIndex, errPrompt, isTechLink, true)
                        }
                    }
                }
                return
            }
        }
        reconnectLive(isTechLink, password, false)
    }

    /**
     * Does nothing without a live source, or unless playback is "STOPPED" or "PLAY_ERROR", so it
     * never restarts a stream that is loading or playing.
     */
    private fun reconnectLive(isSupportTCM: Boolean, password: String, isRTSPAuthFailed: Boolean) {
        val liveSource = liveSource ?: return
        if (playPresenter.getPlayState() == "STOPPED" || playPresenter.getPlayState() == "PLAY_ERROR") {
            // The password goes into exactly one credential field, chosen by the RTSP flag; for
            // TCM devices both fields get it regardless of the flag.
            if (isRTSPAuthFailed) {
                liveSource.setAuthPassword(password)
            } else {
                liveSource.setPsk(password)
            }
            if (isSupportTCM) {
                liveSource.setAuthPassword(password)
                liveSource.setPsk(password)
            }
            playPresenter.play(liveSource)
        }
    }

    /**
     * Keeps at most one zone selected. An empty realAreaName clears every selection; the named
     * zone, matched ignoring case, takes the new state; when a zone becomes selected, every other
     * selected zone is cleared.
     */
    override fun onAreaSelected(areaName: String?, isSelected: Boolean, realAreaName: String?) {
        mSettingBtn.isEnabled = !TextUtils.isEmpty(areaName)
        selectedAreaName = areaName
        for (i in areaViews.indices) {
            val view = areaViews[i]
            if (TextUtils.isEmpty(realAreaName)) {
                view.setAreaSelected(false)
            } else if (realAreaName!!.equals(view.getAreaName(), ignoreCase = true)) {
                if (isSelected != view.isAreaSelected()) {
                    view.setAreaSelected(isSelected)
                }
            } else if (isSelected && view.isAreaSelected()) {
                // 将其它选中的取消
                view.setAreaSelected(false)
            }
        }
        // The label, setting button and edit buttons are then refreshed from the new selection.
        val displayName = if (TextUtils.isEmpty(selectedAreaName)) "" else selectedAreaName!!
        updateAreaName(displayName)
        updateButtons()
    }

    /**
     * Sets the name prefix and a first estimate of the drawable region from the display size
     * before any view has been measured, then hands the arguments to the presenter.
     */
    override fun initParams(params: Bundle?) {
        areaNamePrefix = "Zone "
        // 获取手机的高宽，减去边距，确定有效高宽
        margin = ScreenUtils.dp2px(10f)
        val displayMetrics = resources.displayMetrics
        // Width is taken from the display height minus both margins and the status bar, and height
        // from the display width minus both margins; the global layout listener in bindView later
        // replaces both with measured values.
        regionWidth = displayMetrics.heightPixels - 2 * margin - StatusBarUtils.getStatusBarHeight(activity)
        regionHeight = displayMetrics.widthPixels - 2 * margin
        resetMotionLayout()
        myPresenter.readArguments(arguments)
    }

    // update the motion layout
    private fun resetMotionLayout() {
        if (regionPoints.isNotEmpty()) {
            regionPoints.clear()
        }

        if (hasRegionSize) {
            if (mWindowWrapLayout.width > 3) {
                regionWidth = mWindowWrapLayout.width - margin * 2
                regionHeight = mWindowWrapLayout.height - margin * 2
            }
        } else {
            hasRegionSize = true
        }

        // Points run down the left edge and up the right edge, including the midpoints of both
        // sides. With margin 30, width 1000 and height 500 they are (30,30), (30,280), (30,530),
        // (1030,530), (1030,280) and (1030,30).
        regionPoints.add(RegionPoint(margin.toFloat(), margin.toFloat()))
        regionPoints.add(RegionPoint(margin.toFloat(), margin + (regionHeight / 2).toFloat()))
        regionPoints.add(RegionPoint(margin.toFloat(), margin + regionHeight.toFloat()))
        regionPoints.add(RegionPoint(margin + regionWidth.toFloat(), margin + regionHeight.toFloat()))
        regionPoints.add(RegionPoint(margin + regionWidth.toFloat(), margin + (regionHeight / 2).toFloat()))
        regionPoints.add(RegionPoint(margin + regionWidth.toFloat(), margin.toFloat()))
    }

    /**
     * Handles the actions of the play window cover
     */
    inner class MotionAreaListener : AdapterListener {

        override fun onWindowSettingsRequested(winID: Int) {
            // The action stays disabled while the request is in flight and is re-enabled only on
            // failure; on success the cover switches to idle.
            coverAdapter.setActionEnabled(winID, false)
            ErrorHelperHolder.get()?.openCamera(myPresenter.getMediaChannel(), object : FailureInterceptor<Void>() {
                override fun onFailure(result: HttpResponse<*>?): Boolean {
                    coverAdapter.setActionEnabled(winID, true)
                    val service = ErrorHelperHolder.get()
                    if (service != null) {
                        // When no response is available, -1000 is passed to the error lookup in
                        // its place.
                        val errorRes = service.getErrorStringRes(result?.code() ?: -1000)
                        activity?.let {
                            DensityUtils.showToast(it, errorRes)
                        }
                    }
                    return true
                }

                override fun onSuccess(result: HttpResponse<Void>?) {
                    super.onSuccess(result)
                    coverAdapter.showIdle(winID)
                    // Reuses the disconnect handler to start playback once the camera has been
                    // turned on.
                    onWindowDisconnected(0)
                }
            })
        }

        override fun onWindowHelpRequested(winID: Int) {
            val activity = activity ?: return
            val chi = myPresenter.getMediaChannel()
            if (chi != null) {
                val bundle = Bundle()
                // A device with no cached help document yields an empty URL, and the language
                // parameter is appended only to a non-empty URL.
                var helpDocUrl = BasicInfoCacheManager.getBasicDevice(chi.getProductId(), chi.getDeviceId())?.helpDoc ?: ""
                if (!TextUtils.isEmpty(helpDocUrl)) {
                    helpDocUrl += "&lan=" + ErrorHelperHolder.get()?.getLanguage()
                }
                bundle.putString("url", helpDocUrl)
                bundle.putString("title", activity.getString(R.string.common_offline))
                bundle.putString("DEVICE_SNCODE", chi.getDeviceId())
                bundle.putString("CHANNEL_INDEX", chi.getChannelId().toString())
                ErrorHelperHolder.get()?.openWebPage(activity, bundle)
            }
        }

        override fun onWindowReplayRequested(winId: Int) {
            updateButtons()
        }

        /**
         * Replays only when not already "PLAYING" or "LOADING", so repeated idle events do not
         * restart an active stream.
         */
        override fun onWindowIdle(winID: Int) {
            if (playPresenter.getPlayState() != "PLAYING" && playPresenter.getPlayState() != "LOADING") {
                // replay
                playPresenter.play(liveSource)
            }
        }

        /**
         * Closing asks for the stream password with the RTSP flag off, and retrying asks with it
         * on; either way the answer arrives in onPasswordInput.
         */
        override fun onWindowClosed(winID: Int) {
            playWindow(winID, false)
        }

        override fun onWindowRetryRequested(winID: Int) {
            playWindow(winID, true)
        }

        override fun onWindowDisconnected(winID: Int) {
            if (playPresenter.getPlayState() != "PLAYING" && playPresenter.getPlayState() != "LOADING") {
                playPresenter.play(liveSource)
            }
        }
        override fun onWindowMuted(winID: Int) {}

        override fun onWindowUnmuted(winID: Int) {}
    }

    /**
     * Shows the password dialog only when the channel and its media config both exist, and does
     * nothing otherwise.
     */
    private fun playWindow(winIndex: Int, isRtspAuthFailed: Boolean) {
        val curDevice = myPresenter.getMediaChannel()
        if (curDevice != null) {
            val deviceConfig = curDevice.getMediaConfig()
            if (deviceConfig != null) {
                BehaviorUtils.showEncryptDialog(activity, this, winIndex, deviceConfig.isSupportTCM, isRtspAuthFailed)
            }
        }
    }

    /**
     * Builds the playback observer: it supplies the real source on demand, records request ids,
     * and keeps the cover and the zone overlay in step with playback state.
     */
    private fun getLiveObserver(): LiveObserverBuilder {
        return loadLiveObserverAction {
            // 延迟提供直播源
            source { winIndex ->
                playPresenter.getRealSource() as? LCLiveSource
            }
            requestId { winIndex, requestId ->
                playPresenter.setRequestId(requestId)
            }
            // 停止播放时更新UI布局
            stop { winIndex ->
                coverAdapter.onLoadingDefault(winIndex)
            }
            // 正在播放
            play { winIndex ->
                coverAdapter.onPlayBeginDefault(winIndex)
                // Once video is playing, the helper's motion switch call receives the channel and
                // the stream key currently set on the live source.
                if (liveSource != null) {
                    ErrorHelperHolder.get()?.setMotionSwitchOff(myPresenter.getMediaChannel(), liveSource!!.getPsk(), true)
                }
                BehaviorUtils.dismissEncryptDialog(activity, winIndex)
                // -1 from the presenter means no zones are to be shown; otherwise the loaded zones
                // are attached on top of the now-playing video.
                if (myPresenter.getRegionIndex() != -1) {
                    for (i in 0 until mMotionFl.childCount) {
                        if (mMotionFl.getChildAt(i) is ChooseAreaView) {
                            mMotionFl.removeView(mMotionFl.getChildAt(i))
                        }
                    }
                    for (i in 0 until areaViews.size) {
                        val areaView = areaViews[i]
                        val parent = areaView.parent
                        // A view that still has a parent is detached first, because adding a child
                        // that already has a parent throws IllegalStateException.
                        if (parent is ViewGroup) {
                            parent.removeView(areaView)
                        }
                        mMotionFl.addView(areaViews[i])
                    }
                    updateButtons()
                    // The reset and clear buttons become enabled only at this point, when loaded
                    // zones are visible over live video.
                    mResetConfigBtn.isEnabled = true
                    mClearConfigBtn.isEnabled = true
                }
                // 首次播放时显示引导，点击确认后不再显示
                if (!isGuideShown("HUMAN_MOTION_AREA_GUIDE_TIP_FLAG")) {
                    // The flag is written only when the guide's confirm button is tapped, so the
                    // guide and its toast appear on every start of playback until then.
                    mMotionAreaGuideRl.visibility = View.VISIBLE
                    activity?.let {
                        DensityUtils.showToast(it, R.string.ai_motion_area_detection_zone_default)
                    }
                } else {
                    mMotionAreaGuideRl.visibility = View.GONE
                }
            }
            // 窗口大小发生变化
            change { winIndex, winSize ->
                if (playPresenter.getPlayState() != "PLAYING") {
                    return@change
                }
                // 刷新当前窗口的背景 view
                coverAdapter.updateWindowCover(playPresenter.getWinIndex(), winSize)
            }
            // 提供拉流错误信息
            error { winIndex, errorCode, errorMessage ->
                if (PlayErrorHelper.isPasswordError(errorCode) || PlayErrorHelper.isAuthError(errorCode)) {
                    // Password and auth errors show the password cover, with the flag telling
                    // which of the two it is; if the dialog is already open, its error text is
                    // updated in place.
                    coverAdapter.showEncryptView(winIndex, PlayErrorHelper.isPasswordError(errorCode))
                    // 更新密码错误提示
                    val dialog = BehaviorUtils.getEncryptDialog(activity)
                    if (dialog != null && dialog.isVisible) {
                        dialog.showErrorTip(R.string.device_manager_password_error)
                    }
                } else {
                    coverAdapter.showError(winIndex, errorCode)
                }
            }
        }
    }

    override fun onRequestDismiss() {
        LoadingDialogHelper.dismiss()
    }

    override fun onLoginCleared() {
        LoadingDialogHelper.dismiss()
    }

    override fun initPresenter() {
        myPresenter = AiRegionPresenter()
        myPresenter.attachView(this)
    }

    /**
     * The presenter uses this check to skip callbacks once the fragment is detached or its
     * activity is gone.
     */
    override fun isViewActive(): Boolean = activity != null && isAdded

    /**
     * Rename rules: empty names are ignored; a change only in letter case closes the window
     * without renaming; a name already used by any zone, ignoring case, shows a toast and leaves
     * the window open; otherwise the first matching zone is renamed and save is enabled.
     */
    override fun onAreaRenamed(oldName: String, newName: String) {
        if (TextUtils.isEmpty(oldName) || TextUtils.isEmpty(newName)) {
            return
        }
        if (oldName.equals(newName, ignoreCase = true)) {
            renameWindow?.dismiss()
            return
        }

        for (view in areaViews) {
            if (newName.equals(view.getAreaName(), ignoreCase = true)) {
                activity?.let {
                    DensityUtils.showToast(it, R.string.name_already_exists)
                }
                return
            }
        }

        onMotionNameChanged(oldName, newName)
        renameWindow?.dismiss()
        ScreenUtils.setViewsEnabled(true, mSaveBtn)
    }

    /**
     * Every return path calls trackViewOnClick, so disabled or ignored taps are still recorded for
     * tracking.
     */
    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        // The !! below throws if a click arrives with a null view.
        super.onClick(v)
        if (!clickEnabled) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }
        when (v!!.id) {
            R.id.motion_area_setting_back_btn -> {
                // The back button treats an enabled save button as unsaved edits, while the system
                // back path asks the presenter's isModified instead.
                if (mSaveBtn.isEnabled) {
                    showExitDialog()
                } else {
                    finishPage()
                }
            }
            R.id.motion_area_setting_save_btn -> myPresenter.save()
            R.id.motion_area_setting_clear_config_btn -> clearAllAreas()
            R.id.motion_area_setting_reset_config_btn -> resetAreas()
            // Adding a zone always enables save, even when addArea refuses because the limit is
            // reached.
            R.id.motion_area_setting_add_config_btn -> {
                addArea()
                ScreenUtils.setViewsEnabled(true, mSaveBtn)
            }
            R.id.motion_area_setting_delete_config_btn -> deleteArea()
            R.id.motion_area_setting_setting_btn -> {
                // Without a selected zone the rename window is not opened.
                if (TextUtils.isEmpty(selectedAreaName)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
                if (renameWindow == null) {
                    renameWindow = RenameWindow(activity, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    renameWindow!!.setOnRenameListener(this)
                }
                // The window fills the screen from the top-end corner over the fragment's root
                // view and is prefilled with the selected name.
                renameWindow!!.showAtLocation(view, Gravity.END or Gravity.TOP, 0, 0)
                renameWindow!!.setCurrentName(selectedAreaName)
            }
            R.id.guide_confirm -> {
                setGuideShown("HUMAN_MOTION_AREA_GUIDE_TIP_FLAG")
                mMotionAreaGuideRl.visibility = View.GONE
                // Confirming the guide also attaches the loaded zones, the same as the play
                // callback does.
                showMotionAreasAfterGuide()
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Restores portrait first when the helper asks for it; a delay of zero or less finishes at
     * once, and a positive delay posts the finish on the root view, which is skipped if the view
     * is already gone.
     */
    override fun finishDelayed(delayTime: Long) {
        if (ErrorHelperHolder.get()?.needRestoreOrientation() == true) {
            getOrientationController().setPortrait()
        }
        if (delayTime <= 0) {
            activity?.run {
                finish()
                return
            }
        } else {
            view?.postDelayed({ activity?.finish() }, delayTime)
        }
    }

    override fun finishPage() {
        if (ErrorHelperHolder.get()?.needRestoreOrientation() == true) {
            getOrientationController().setPortrait()
        }
        activity?.finish()
    }

    /**
     * Locks the page to landscape with the status bar hidden, starts loading zones, and creates
     * the live source once, only when the channel has a media config.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        getOrientationController().init()
        ScreenUtils.hideStatusBar(activity)
        getOrientationController().setLandscape()
        myPresenter.loadRegions()
        if (liveSource == null) {
            if (myPresenter.getMediaChannel()?.getMediaConfig() != null) {
                liveSource = PlaySourceFactory.createLiveSource(myPresenter.getMediaChannel()!!)
            }
        }
    }

    /**
     * Restarts playback on each resume, because onPause stops it. A closed camera shows the closed
     * cover and returns without playing; an encrypted stream shows the password cover instead of
     * playing, so playback then waits for onPasswordInput.
     */
    override fun onResume() {
        super.onResume()
        myPresenter.getMediaChannel()?.run {
            // getMediaConfig()!! throws if the channel has no config, even though
            // onActivityCreated tolerates that case.
            val permission = MediaPlayFuncSupportUtils.isStreamEncrypted(getProductId(), getDeviceId(), getChannelId(), getMediaConfig()!!.streamEncryModel)
            // 视频开、关判断
            if (isCameraClosed()) {
                coverAdapter.showCameraClosed(playPresenter.getWinIndex(), MediaPlayFuncSupportUtils.isFunctionSupported(myPresenter.getMediaChannel(), RulesConfig.Function.configure), false)
                return
            }

            if (permission) {
                coverAdapter.showEncryptView(playPresenter.getWinIndex(), false)
            } else {
                liveSource?.let {
                    playPresenter.play(it)
                }
            }
        }
    }

    fun clearAllAreas() {
        showClearDialog()
    }

    fun resetAreas() {
        showResetDialog()
    }

    private fun addArea() {
        // No more than three zones are allowed, and a fourth add shows a toast instead.
        if (areaViews.size == 3) {
            activity?.let {
                DensityUtils.showToast(it, R.string.motion_zone_add_max_tip)
            }
            return
        }

        val areaView = createAreaView()
        areaView.setRegion(createDefaultRegions())
        val areaNames = mutableListOf<String>()

        for (view in areaViews) {
            areaNames.add(view.getAreaName())
        }
        // Picks the lowest unused default name among prefix+1..prefix+3; with fewer than three
        // zones at least one is free. Example: existing "Zone 1" and "Zone 3" give "Zone 2". The
        // check here is case-sensitive.
        var newName = areaNamePrefix + "1"
        for (i in 0..2) {
            newName = areaNamePrefix + (i + 1)
            if (!areaNames.contains(newName)) {
                break
            }
        }
        areaView.setAreaName(newName)
        mMotionFl.addView(areaView)
        areaViews.add(areaView)
    }

    /**
     * Removes every zone whose name matches the selection, ignoring case, both from the screen and
     * from areaViews, then clears the selection and enables save.
     */
    private fun deleteArea() {
        if (selectedAreaName.isNullOrEmpty()) {
            activity?.let {
                DensityUtils.showToast(it, R.string.motion_zone_delete_none_tip)
            }
            return
        }

        val newAreaViews = mutableListOf<ChooseAreaView>()
        for (areaView in areaViews) {
            if (selectedAreaName!!.equals(areaView.getAreaName(), true)) {
                mMotionFl.removeView(areaView)
            } else {
                newAreaViews.add(areaView)
            }
        }
        selectedAreaName = null
        areaViews.clear()
        areaViews.addAll(newAreaViews)
        mSettingBtn.isEnabled = false
        updateAreaName("")
        ScreenUtils.setViewsEnabled(true, mSaveBtn)
    }

    /**
     * Only the first zone with a matching name is renamed; duplicate names are blocked earlier in
     * onAreaRenamed.
     */
    private fun onMotionNameChanged(oldName: String, newName: String) {
        for (view in areaViews) {
            if (oldName.equals(view.getAreaName(), true)) {
                view.setAreaName(newName)
                break
            }
        }
    }

    /**
     * A hexagon spanning the middle half of the region in both directions, using integer division.
     * With w 1000, h 500 and m 30, x is 280 or 780 and y is 155, 280 or 405.
     */
    private fun createDefaultRegions(): MutableList<RegionPoint> {
        val regions = mutableListOf<RegionPoint>()
        val w = regionWidth
        val h = regionHeight
        val m = margin
        regions.add(RegionPoint((w / 4 + m).toFloat(), (m + h / 4).toFloat()))
        regions.add(RegionPoint((w / 4 + m).toFloat(), (m + h / 2).toFloat()))
        regions.add(RegionPoint((w / 4 + m).toFloat(), (m + h * 3 / 4).toFloat()))
        regions.add(RegionPoint((w * 3 / 4 + m).toFloat(), (m + h * 3 / 4).toFloat()))
        regions.add(RegionPoint((w * 3 / 4 + m).toFloat(), (m + h / 2).toFloat()))
        regions.add(RegionPoint((w * 3 / 4 + m).toFloat(), (m + h / 4).toFloat()))
        return regions
    }

    /**
     * Called from onDestroy, so the activity is finished whenever this fragment is destroyed.
     */
    fun closeFragment() {
        if (ErrorHelperHolder.get()?.needRestoreOrientation() == true) {
            getOrientationController().setPortrait()
        }
        activity?.finish()
    }

    /**
     * Cancel does nothing; exit finishes the page without saving the edited zones.
     */
    private fun showExitDialog() {
        activity?.let {
            showMiddleCommonDialog(it) {
                setTitle(getString(R.string.common_notice))
                setContent(getString(R.string.device_manager_not_saved_tip))
                // 对话框按钮
                setButtons(
                    listOf(
                        CommonDialogBtnInfo.createNormalBtn(getString(R.string.common_cancel), null),
                        CommonDialogBtnInfo.createHighlightBtn(getString(R.string.device_manager_exit)) {
                            // 退出页面，不保存数据
                            finishPage()
                        }
                    )
                )
            }
        }
    }

    /**
     * After confirmation no zones remain and save is enabled, so an empty configuration can be
     * saved.
     */
    private fun showClearDialog() {
        activity?.let {
            showMiddleCommonDialog(it) {
                setTitle(getString(R.string.common_notice))
                setContent(getString(R.string.media_play_motion_area_clear_tip))
                setButtons(
                    listOf(
                        CommonDialogBtnInfo.createNormalBtn(getString(R.string.common_cancel), null),
                        CommonDialogBtnInfo.createHighlightBtn(getString(R.string.ai_motion_area_clear)) {
                            selectedAreaName = null
                            areaViews.clear()
                            removeAllAreaViews()
                            updateAreaName("")
                            ScreenUtils.setViewsEnabled(true, mSaveBtn)
                            mSettingBtn.isEnabled = false
                        }
                    )
                )
            }
        }
    }

    /**
     * Replaces all zones with one prefix+"1" zone outlining the whole region from regionPoints, as
     * computed by the last resetMotionLayout.
     */
    private fun showResetDialog() {
        activity?.let {
            showMiddleCommonDialog(it) {
                setTitle(getString(R.string.common_notice))
                setContent(getString(R.string.ai_motion_area_reset_tip))
                setButtons(
                    listOf(
                        CommonDialogBtnInfo.createNormalBtn(getString(R.string.common_cancel), null),
                        CommonDialogBtnInfo.createHighlightBtn(getString(R.string.ai_motion_area_reset)) {
                            areaViews.clear()
                            removeAllAreaViews()
                            updateAreaName("")
                            val areaView = createAreaView()
                            areaView.setRegion(regionPoints)
                            areaView.setAreaName(areaNamePrefix + "1")
                            mMotionFl.addView(areaView)
                            areaViews.add(areaView)
                            ScreenUtils.setViewsEnabled(true, mSaveBtn)
                        }
                    )
                )
            }
        }
    }

    private fun showEditButtons() {
        ScreenUtils.setVisibility(View.VISIBLE, mResetConfigBtn, mClearConfigBtn, mAddConfigBtn, mDeleteConfigBtn)
        setSettingVisible(true)
    }

    /**
     * Reads a persistent boolean flag through the app context, so it does not depend on this
     * fragment being attached; it is false until setGuideShown stores true.
     */
    fun isGuideShown(guideKey: String): Boolean {
        return PreferenceStore.getInstance(AppContextHolder.getContext()).getBoolean(guideKey, false)
    }

    private fun setGuideShown(guideKey: String) {
        PreferenceStore.getInstance(AppContextHolder.getContext()).putBoolean(guideKey, true)
    }

    /**
     * Does the same zone attachment as the play callback, for when the guide is confirmed; it runs
     * only when the presenter's region index is not -1.
     */
    fun showMotionAreasAfterGuide() {
        if (myPresenter.getRegionIndex() != -1) {
            for (i in 0 until mMotionFl.childCount) {
                if (mMotionFl.getChildAt(i) is ChooseAreaView) {
                    mMotionFl.removeView(mMotionFl.getChildAt(i))
                }
            }

            for (i in 0 until areaViews.size) {
                val areaView = areaViews[i]
                val parent = areaView.parent
                if (parent is ViewGroup) {
                    parent.removeView(areaView)
                }
                mMotionFl.addView(areaViews[i])
            }
            ScreenUtils.setVisibility(View.VISIBLE, mBtnRl)
            ScreenUtils.setViewsEnabled(true, mResetConfigBtn, mClearConfigBtn)
            mResetConfigBtn.isEnabled = true
            mClearConfigBtn.isEnabled = true
        }
    }

    /**
     * Detaches the zone views from the screen but keeps them in areaViews, so the next play
     * callback can attach them again.
     */
    fun hideMotionAreas() {
        removeAllAreaViews()
        ScreenUtils.setVisibility(View.GONE, mBtnRl)
    }

    override fun setClickEnabled(enable: Boolean) {
        clickEnabled = enable
    }

    /**
     * The JVM name is changed because the default getter name, getLiveObserver, would clash with
     * the private function of that name.
     */
    @get:JvmName("liveObserverBuilder")
    private val liveObserver: LiveObserverBuilder by lazy {
        getLiveObserver()
    }

    /**
     * Needs the helper holder to be populated, and the !! throws otherwise; it runs on the first
     * use of coverAdapter.
     */
    private fun createCoverAdapter(): MultiCastWindowCallback {
        val uiCreator = ErrorHelperHolder.get()!!
        val uiAdapter = uiCreator.createCoverAdapter(MotionAreaListener())
        return uiAdapter
    }

    /**
     * Needs an attached context, because of requireContext. Its password callback shows the
     * password cover and asks for the password with the RTSP flag on; the play listener built from
     * the live observer is attached only when the helper provides one.
     */
    private fun createPlayPresenter(): LivePlugin {
        val presenter = object : ContextCallbackBase(requireContext(), { winIndex: Int ->
            coverAdapter.showEncryptView(winIndex, true)
            playWindow(winIndex, true)
        }) {
            // The channel is read from the presenter at call time, so it picks up the channel once
            // readArguments has set it.
            override fun provideMediaChannel(): MediaChannel? = myPresenter.getMediaChannel()
        }
        val playListener = ErrorHelperHolder.get()?.createPlayListener(liveObserver.getObserver())
        if (playListener != null) {
            presenter.addPlayListener(playListener)
        }
        presenter.setCoverAdapter(coverAdapter as LCCoverViewAdapter<*>)
        return presenter
    }

    // 监听摄像头开关状态广播
    private val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent != null) {
                if ("DEVICE_CAMERA_CLOSE_STATE_CHANGE" == intent.action && intent.extras != null && myPresenter.getMediaChannel() != null) {
                    // true: 关闭, false: 开启
                    val status = intent.extras!!.getBoolean("CAMERA_CLOSE_STATE")
                    val sn = intent.getStringExtra("sncode")
                    // 已经更新不作处理
                    if (myPresenter.getMediaChannel() != null && status == myPresenter.getMediaChannel()!!.isCameraClosed()) {
                        return
                    }
                    if (!status) { // 开启
                        // When the camera is turned on, the cover goes back to idle and playback
                        // restarts.
                        if (liveSource != null && liveSource!!.getDid() == sn) {
                            coverAdapter.showIdle(playPresenter.getWinIndex())
                            playPresenter.play(liveSource)
                        }
                    } else { // 关闭
                        if (liveSource != null && liveSource!!.getDid() == sn) {
                            // When the camera is turned off, playback stops, the closed cover is
                            // shown, and the zones are hidden until video plays again.
                            playPresenter.stop()
                            coverAdapter.showError(playPresenter.getWinIndex(), 0)
                            val displayConfigure = MediaPlayFuncSupportUtils.isFunctionSupported(myPresenter.getMediaChannel(), RulesConfig.Function.configure)
                            coverAdapter.showCameraClosed(playPresenter.getWinIndex(), displayConfigure, false)
                            hideMotionAreas()
                        }
                    }
                }
            }
        }
    }

    override fun createReceiverFilter(): IntentFilter {
        val intentFilter = IntentFilter()
        intentFilter.addAction("DEVICE_CAMERA_CLOSE_STATE_CHANGE")
        return intentFilter
    }

    /**
     * The presenter is created here, before any other lifecycle step reads the lateinit
     * myPresenter; the receiver is registered only when the helper holder is populated.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initPresenter()
        // 注册摄像头开关状态广播
        ErrorHelperHolder.get()?.registerReceiver(activity, receiver, createReceiverFilter())
    }

    /**
     * Releases the player, unregisters the camera-state receiver and detaches the presenter before
     * finishing the activity through closeFragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        playPresenter.release()
        activity?.unregisterReceiver(receiver)
        myPresenter.detachView()
        closeFragment()
    }

    /**
     * Playback stops whenever the page leaves the foreground, and onResume decides whether to play
     * again.
     */
    override fun onPause() {
        super.onPause()
        playPresenter.stop()
    }

    override fun getRootLayoutId(): Int = R.layout.iot_multi_motion_area_setting

    override fun showToast(resId: Int) {
        ToastUtils.showRes(resId)
    }

    override fun showToast(content: String) {
        ToastUtils.showText(content)
    }

    companion object
}
