/*
 * Shows a full-screen live preview of one device channel and lets the user edit a motion-detection
 * region drawn over it, then saves that region to the device. The flow starts in initData, which
 * resolves the channel from the fragment arguments. initView waits for the live area's first
 * layout to record its size and then calls loadRegions, which fetches regions either through the
 * cross-region API or through the presenter's AI-detection call. Each loaded region is drawn as a
 * TalraNorView. The views report selection and edits back through the Listener callbacks, and
 * saveRegions sends the scaled points back by the same route the load used. Region coordinates are
 * stored on a 0–8191 scale and converted to and from pixels using liveWidth and liveHeight. Play
 * state, region state and a dirty flag together decide which toolbar buttons refreshBars enables.
 */
package com.mm.lc.mediasettingsmodule.talraNor

import app.channel.cache.ChannelCache
import app.cloud.pwd.CloudKeyApi
import app.media.DeviceChannel
import dialog.showMiddleCommonDialog
import dialoginput.InputDialogParams
import ext.orFalse
import format.FloatFormatter
import liveobserver.LiveObserverBuilder
import liveobserver.loadLiveObserverAction
import live.LivePlugin
import logging.AppLog
import app.http.FailureInterceptor
import adapter.AdapterListener
import storage.PreferenceStore
import app.talranor.TalraNorPresenter
import appcontext.AppContextHolder
import screen.ScreenUtils
import util.AuthUtils

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.fragment.app.FragmentActivity

import com.lc.base.view.dialog.MiddleCommonDialog
import com.lc.base.view.dialog.entity.CommonDialogBtnInfo
import com.lc.device.helper.BasicDeviceHelper
import com.lc.device.manager.BasicInfoCacheManager
import com.lc.device.model.BasicDeviceInfo
import com.lc.device.model.NvrDevDevice
import com.lc.lib.ui.widget.ClearEditText
import com.lc.media.components.live.source.LCLiveSource
import com.lc.media.components.ui.adapter.LCCoverViewAdapter
import com.lc.stl.exception.BusinessException
import com.lc.stl.http.HttpResponse
import com.lc.stl.util.NetworkUtil
import com.mm.lc.baseplaymodule.base.BasePlayFragment
import com.mm.lc.baseplaymodule.base_presenter.ResultCallback
import com.mm.lc.baseplaymodule.cache.entity.RulesConfig
import com.mm.lc.baseplaymodule.dialog.VideoEncryptInputDialog
import com.mm.lc.baseplaymodule.helper.PlayErrorHelper
import com.mm.lc.baseplaymodule.utils.BehaviorUtils
import com.mm.lc.baseplaymodule.utils.MediaPlayFuncSupportUtils
import com.mm.lc.baseplaymodule.utils.PlaySourceFactory
import com.mm.lc.mediasettingsmodule.R
import com.mm.lc.mediasettingsmodule.entity.AiDetectionInfo
import com.mm.lc.mediasettingsmodule.entity.AiDetectionReqParams
import com.mm.lc.mediasettingsmodule.entity.IOTCrossRegionResponse
import com.mm.lc.mediasettingsmodule.entity.RegionPoint as MotionPoint
import com.mm.lc.mediasettingsmodule.entity.Region
import com.mm.lc.mediasettingsmodule.helper.CoordinateUtils
import com.mm.lc.mediasettingsmodule.helper.MaxLengthInputFilter
import com.mm.lc.mediasettingsmodule.helper.MediaSettingsService
import com.mm.lc.mediasettingsmodule.helper.EmojiInputFilter as PasswordInputFilter
import com.mm.lc.mediasettingsmodule.source.LCMediaSettingLivePlugin
import com.mm.android.usermodule.widget.CommStyleTextView
import com.mm.lc.mediasettingsmodule.views.TalraNorView
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import org.json.JSONArray
import org.json.JSONException

/**
 * 智能锁移动侦测---移动侦测区域编辑页面
 */
@SuppressLint("HandlerLeak")
open class LockTalraNorEditorFragment(
) : BasePlayFragment<Any, TalraNorPresenter>(), View.OnClickListener, TalraNorView.Listener {

    /**
     * Parent of the live view and of every region overlay; its size after the first layout becomes
     * liveWidth/liveHeight.
     */
    private lateinit var liveParentLayout: FrameLayout

    /**
     * Created in onActivityCreated from the channel's media config; stays null when the channel
     * has none, and the play, retry and broadcast paths then do nothing.
     */
    private var liveSource: LCLiveSource? = null
    /**
     * Region that add, reduce and rename act on; set by selection, add and reset, and cleared by
     * deselection or deletion.
     */
    private var curSelectedRegionView: TalraNorView? = null
    private var mediaChannel: DeviceChannel? = null
    /**
     * Job started by the offline-help button; it is cancelled in onDestroy.
     */
    private var offlineHelpJob: Job? = null

    /**
     * Read from the "subId" argument and passed to both cross-region load and save calls.
     */
    private var subId = 0
    /**
     * Detection kind from the "AiRemindRegionEditor" argument, compared case-insensitively with
     * "human" and "car"; when empty, initData closes the page.
     */
    private var motionType: String? = null
    /**
     * Guards the one-time global-layout handler so loadRegions runs at most once.
     */
    private var isLoadLiveView = false

    /**
     * String-resource prefix for region names; regions are named prefix + number, for example
     * prefix + "1".
     */
    private var regionNamePrefix: String? = null
    /**
     * Pixel size of liveParentLayout; zero until the first layout, so coordinate parsing and
     * collecting must run only after that point.
     */
    private var liveWidth = 0
    private var liveHeight = 0
    /**
     * Dirty flag. It enables the save button and makes back or exit show the confirm dialog
     * instead of closing.
     */
    private var isOpsRegionChanged = false
    /**
     * Set once the guide sequence finishes; after that showGuide hides the guide for the rest of
     * this fragment's life.
     */
    private var isCheckGuideOver = false
    /**
     * Set after a successful save; onClick then ignores every click while the page waits to close.
     */
    private var isSaveSucceeded = false

    private lateinit var regionGuideRootLayout: FrameLayout

    private lateinit var opsRegionGuideLayout: FrameLayout

    private lateinit var opsRegionGuideBtnTv: TextView

    private lateinit var addRegionGuideLayout: LinearLayout

    private lateinit var addRegionGuideBtnTv: TextView

    private lateinit var reduceRegionGuideLayout: LinearLayout

    private lateinit var reduceRegionGuideBtnTv: TextView

    private lateinit var attachBarsLayout: FrameLayout

    private lateinit var attachRightBarsLayout: LinearLayout

    private lateinit var regionNameTv: TextView

    private lateinit var regionSaveBtnTv: CommStyleTextView

    private lateinit var regionAddBtnIv: ImageView

    private lateinit var regionReduceBtnIv: ImageView

    private lateinit var regionResetBtnIv: ImageView

    private lateinit var regionRenameBtn: ImageView

    private lateinit var backBtnIv: ImageView

    private val tag = "LockTalraNorEditorFragment"

    /**
     * Region overlays currently shown, in creation order; add, reduce, reset and
     * collectRegionPoints all work on this list.
     */
    private val regionViews: MutableList<TalraNorView> = ArrayList()

    // AI判定因子数量
    private var regionCount: Int = 1

    /**
     * Chooses the toolbar layout in refreshBars; load and save failures set LoadRegionFailed,
     * which disables every editing button.
     */
    private var regionState: RegionState = RegionState.Normal

    // 是 tc501门锁的产品身份标识专用
    private var aigorithmStoreType: String? = ""

    // 类型（人形，车形）
    private var motionTypeCode: Int = -1

    /**
     * Returns true only when the caller may close the page. A false return means the press was
     * used to leave rename mode or to ask for confirmation of unsaved changes.
     */
    private fun handleBackPressed(): Boolean {
        ScreenUtils.hideKeyboard(activity)
        // 重命名状态时，点击回退按钮，跳转到正常状态
        if (regionState == RegionState.EditRegionName) {
            // 进入普通态
            regionState = RegionState.Normal
            // 处理View显隐
            refreshBars()
            // Leaving rename mode takes priority over the unsaved-changes check, so one back press
            // only returns to the normal state.
            return false
        }

        // 检查数据是否有改变
        if (isOpsRegionChanged) {
            // The dialog's confirm button passes a null listener, so confirming closes the
            // activity immediately and drops the edits.
            showExitDialog(R.string.device_detail_add_quick_responses_alert)
            return false
        }

        // 返回，关闭当前界面
        return true
    }

    /**
     * 处理bars显隐
     */
    private fun refreshBars() {
        // Play state is compared as a string; any state other than "PLAYING" counts as not
        // playing, for example "LOADING".
        val isLivePlaying = livePlugin.playState() == "PLAYING"
        AppLog.logger.log(
            tag,
            "TalraNorView fragment- handleRegionAndBarsVisible - " + "isLivePlaying -> " + isLivePlaying + " curSelectedRegionView -> " + (curSelectedRegionView?.regionName
                ?: "null") + " " + "isOpsRegionChange -> " + isOpsRegionChanged + " "
        )

        // 处理引导区域显隐
        if (isLivePlaying) {
            // 检查引导
            checkRegionGuide()
        } else {
            // When not playing, showGuide returns early on its own play check, so this call hides
            // the guide but does not mark the guide as finished.
            showGuide(GuideStep.None)
        }
        // Region overlays are hidden while the stream is not playing and shown again on the next
        // refresh after playback starts.
        setRegionsVisible(isLivePlaying)
        if (isLivePlaying) {
            // 针对三种状态分别处理
            when (regionState) {
                // 处于普通态
                RegionState.Normal -> {
                    attachBarsLayout.visibility = View.VISIBLE
                    attachRightBarsLayout.visibility = View.VISIBLE

                    regionNameTv.text = curSelectedRegionView?.regionName ?: ""
                    regionSaveBtnTv.visibility = View.VISIBLE
                    // Save follows the dirty flag, so it stays disabled until an add, delete,
                    // reset, rename or point edit occurs.
                    regionSaveBtnTv.isEnabled = isOpsRegionChanged

                    // The add button stays clickable but fades once any region exists; the click
                    // handler then shows the limit toast instead of adding.
                    regionAddBtnIv.visibility = View.VISIBLE
                    regionAddBtnIv.isEnabled = true
                    // 区域个数<最大数量时，可点击
                    setBtnState(regionAddBtnIv, true, regionViews.size >= 1)

                    // Delete fades while nothing is selected; a click then shows the "nothing
                    // selected" toast.
                    regionReduceBtnIv.visibility = View.VISIBLE
                    regionReduceBtnIv.isEnabled = true
                    // 未选中区域时置灰
                    setBtnState(regionReduceBtnIv, true, curSelectedRegionView == null)

                    regionResetBtnIv.visibility = View.VISIBLE
                    setBtnState(regionResetBtnIv, true, false)

                    // Rename is clickable only with a selection and faded otherwise.
                    setBtnState(regionRenameBtn, curSelectedRegionView != null, curSelectedRegionView == null)
                }

                // 区域数据加载失败
                RegionState.LoadRegionFailed -> {
                    // After a failed load or save, the bars stay visible but save and all four
                    // buttons are disabled and faded.
                    attachBarsLayout.visibility = View.VISIBLE
                    attachRightBarsLayout.visibility = View.VISIBLE

                    regionNameTv.text = curSelectedRegionView?.regionName ?: ""
                    regionSaveBtnTv.visibility = View.VISIBLE
                    regionSaveBtnTv.isEnabled = false

                    regionAddBtnIv.visibility = View.VISIBLE
                    setBtnState(regionAddBtnIv, false, true)

                    regionReduceBtnIv.visibility = View.VISIBLE
                    setBtnState(regionReduceBtnIv, false, true)

                    regionResetBtnIv.visibility = View.VISIBLE
                    setBtnState(regionResetBtnIv, false, true)

                    regionRenameBtn.visibility = View.VISIBLE
                    setBtnState(regionRenameBtn, false, true)
                }

                // 区域重命名态
                RegionState.EditRegionName -> {
                    // Rename mode keeps only the left bar with the region name and hides save and
                    // the right-hand buttons.
                    attachBarsLayout.visibility = View.VISIBLE
                    regionSaveBtnTv.visibility = View.GONE
                    attachRightBarsLayout.visibility = View.GONE
                }
            }
            return
        }

        // 未播放时，所有按钮不可点击
        setBtnState(regionAddBtnIv, false, true)
        // When not playing, every button and save are disabled and faded, and the guide layer is
        // hidden; the bar containers keep their previous visibility.
        setBtnState(regionReduceBtnIv, false, true)
        setBtnState(regionResetBtnIv, false, true)
        regionSaveBtnTv.isEnabled = false
        setBtnState(regionRenameBtn, false, true)
        regionGuideRootLayout.visibility = View.GONE
    }

    /**
     * Shows one guide step at a time and hides the others. Passing None marks the whole sequence
     * as finished.
     */
    private fun showGuide(guideStep: GuideStep) {
        // 引导完成，隐藏
        if (isCheckGuideOver) {
            regionGuideRootLayout.visibility = View.GONE
            return
        }

        // 设备未播放，
        if (livePlugin.playState() != "PLAYING") {
            // Not playing hides the guide without setting isCheckGuideOver, so the next refresh
            // while playing can show it again.
            regionGuideRootLayout.visibility = View.GONE
            return
        }

        when (guideStep) {
            // 显示区域操做引导
            GuideStep.RegionOpsGuide -> {
                regionGuideRootLayout.visibility = View.VISIBLE
                opsRegionGuideLayout.visibility = View.VISIBLE
                addRegionGuideLayout.visibility = View.GONE
                reduceRegionGuideLayout.visibility = View.GONE
                // The operations step also shows a toast each time it is displayed.
                showToast(R.string.device_setting_activity_zone_all_zones)
            }

            // 当前步骤：显示区域添加引导
            GuideStep.RegionAddGuide -> {
                regionGuideRootLayout.visibility = View.VISIBLE
                addRegionGuideLayout.visibility = View.VISIBLE
                opsRegionGuideLayout.visibility = View.GONE
                reduceRegionGuideLayout.visibility = View.GONE
            }

            // 当前步骤：显示区域减少引导
            GuideStep.RegionReduceGuide -> {
                regionGuideRootLayout.visibility = View.VISIBLE
                reduceRegionGuideLayout.visibility = View.VISIBLE
                opsRegionGuideLayout.visibility = View.GONE
                addRegionGuideLayout.visibility = View.GONE
            }

            // 引导结束
            else -> {
                // Reached only while playing and not yet finished; from here on, checkRegionGuide
                // and showGuide stop showing any guide.
                isCheckGuideOver = true
                regionGuideRootLayout.visibility = View.GONE
            }
        }
    }

    /**
     * Sets visibility on every overlay in regionViews; overlays not in the list are left as they
     * are.
     */
    private fun setRegionsVisible(visible: Boolean) {
        for (item in regionViews) {
            item.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    /**
     * 设置按钮状态
     *
     * @param btnIv  按钮
     * @param enable 是否可以点击
     * @param gray   是否变灰色
     */
    private fun setBtnState(btnIv: ImageView, enable: Boolean, gray: Boolean) {
        // Enabled state and fade are independent, so a button can be clickable yet faded; the fade
        // uses alpha 0.3 and the normal state uses 1.
        btnIv.isEnabled = enable
        if (gray) {
            btnIv.alpha = 0.3F
        } else {
            btnIv.alpha = 1F
        }
    }

    /**
     * 获取区域
     *
     * @param regionJson 区域坐标字符串
     */
    private fun parseRegionEntries(regionJson: String): MutableList<MotionPoint> {
        // 保存绘制的点
        val pList: MutableList<MotionPoint> = ArrayList()
        // Parses one point string such as "[4095,2048]". The replace calls remove every bracket,
        // not only the outer ones.
        var region = regionJson
        if (region.endsWith("]")) {
            region = region.replace("]", "")
        }
        if (region.startsWith("[")) {
            region = region.replace("[", "")
        }
        // A string that does not split into exactly two parts yields an empty list, so that point
        // is dropped.
        val regionPoint = region.split(",".toRegex()).toTypedArray()
        // Scaling example for a 1080×720 view: x 4095 gives 4095/8191×1080 ≈ 539.9, and y 8191
        // gives 720. Results above the view size are clamped to the edge.
        if (regionPoint.size == 2) {
            // 解析 x（原始数据以 8191 为满量程）
            var x = regionPoint[0].toFloat() / 8191 * liveWidth
            // 标准化
            if (x > liveWidth) {
                x = liveWidth.toFloat()
            }
            // 解析 y
            var y = regionPoint[1].toFloat() / 8191 * liveHeight
            // 标准化
            if (y > liveHeight) {
                y = liveHeight.toFloat()
            }
            // Both coordinates go through CoordinateUtils.round before the point is stored.
            pList.add(MotionPoint(CoordinateUtils.round(x), CoordinateUtils.round(y)))
        }
        return pList
    }

    /**
     * 解析多个区域
     *
     * @param regionData 各个区域坐标
     * @return 解析出的坐标点
     */
    private fun parseRegionsJson(regionData: String?): HashMap<String, MutableList<MotionPoint>> {
        // Parses a nested array of regions, each an array of [x,y] pairs. regionData must be
        // non-null. Newlines and spaces are removed first.
        val regions = HashMap<String, MutableList<MotionPoint>>()
        val region = regionData!!.replace("\n", "").replace(" ", "")
        try {
            val regionList = JSONArray(region)
            val listSize = regionList.length()
            for (i in 0 until listSize) {
                // Each element is read back as a string and parsed again as its own array; every
                // point inside is parsed by parseRegionEntries.
                val jsonArray = JSONArray(regionList.getString(i))
                val pList: MutableList<MotionPoint> = ArrayList()
                val pointSize = jsonArray.length()
                for (j in 0 until pointSize) {
                    val regionPoint = jsonArray.getString(j)
                    pList.addAll(parseRegionEntries(regionPoint))
                }
                if (!pList.isEmpty()) {
                    // Names come from the position in the array, so if region 2 has no points, the
                    // result holds prefix+"1" and prefix+"3".
                    regions[regionNamePrefix + (i + 1)] = pList
                }
            }
        } catch (e: JSONException) {
            // A JSON error stops parsing; regions parsed before the error are still returned.
            e.printStackTrace()
        }
        return regions
    }

    /**
     * 解析单个区域
     *
     * @param skRegion 当个区域坐标
     */
    private fun parseSingleRegion(skRegion: String): MutableList<MotionPoint> {
        // Parses one flat array of [x,y] pairs into pixel points; malformed JSON returns the
        // points read before the error.
        val pList: MutableList<MotionPoint> = ArrayList()
        val region = skRegion.replace("\n", "").replace(" ", "")
        try {
            val regionList = JSONArray(region)
            val listSize = regionList.length()
            for (i in 0 until listSize) {
                val regionPoint = regionList.getString(i)
                pList.addAll(parseRegionEntries(regionPoint))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return pList
    }


    /**
     * 展示退出确认对话框(退出按钮）
     */
    private fun showExitDialog(@StringRes contentId: Int) {
        // Exit variant: no listener is passed, so confirming finishes the activity.
        showConfirmDialog(contentId, R.string.device_manager_exit, null)
    }

    /**
     * 显示确认对话框（公共)
     *
     * @param contentId        对话框内容
     * @param confirmId        确认按钮文字
     * @param onDialogClickListener 确认回调
     */
    private fun showConfirmDialog(
        @StringRes contentId: Int, @StringRes confirmId: Int, onDialogClickListener: OnDialogClickListener?
    ) {
        // Does nothing when the fragment has no activity. Cancel just closes the dialog; confirm
        // runs the listener, or finishes the activity when the listener is null.
        activity?.let { ctx ->
            ctx.showMiddleCommonDialog {
                setTitle(getString(R.string.common_notice))
                setContent(getString(contentId))
                setButtons(
                    listOf(
                        CommonDialogBtnInfo.negative(getString(R.string.common_cancel), null),
                        CommonDialogBtnInfo.positive(getString(confirmId)) { _ ->
                            if (onDialogClickListener != null) {
                                // Reset passes a listener here, so confirming a reset rebuilds the
                                // regions and keeps the page open.
                                onDialogClickListener.onClick()
                            } else {
                                finishActivity(0)
                            }
                        }
                    )
                )
            }
        }
    }

    /**
     * 关闭当前页面
     *
     * @param delayTime 延迟关闭时间
     */
    private fun finishActivity(delayTime: Long) {
        // A delay of zero or less finishes at once. Otherwise the finish is posted on the root
        // view, and it is skipped if the view is already gone.
        if (delayTime <= 0) {
            activity?.finish()
            return
        }
        // Saves use a 1000 ms delay so the success toast can show before the page closes.
        view?.postDelayed({ activity?.finish() }, delayTime)
    }


    /**
     * 把当前区域数据按样例中的格式，转换成json格式字符串
     *
     * @param pointList 当前区域坐标
     * @return 转换后的区域格式为:
     * [[[7253,116],[7754,116],[7754,390],[7253,390],[7253,116]],[[2537,923],[2537,563],[2746,281],[3505,238],[4234,647],[4557,918],[6480,933],[6440,1302],[3648,1342],[2818,1103]]]
     */
    private fun regionsToJson(pointList: HashMap<String, MutableList<MotionPoint>>): String {
        // Builds one nested array for all regions, used only when regionCount is above 1; each
        // point is written as a pair of values from FloatFormatter.
        val jArray = JSONArray()

        // 遍历区域名称
        val keys = pointList.keys
        // HashMap iteration order is unspecified, so the order of regions in the output need not
        // follow their number in the name.
        for (key in keys) {
            if (pointList[key] == null) {
                continue
            }
            val array = JSONArray()

            // 遍历当前区域点
            val pList: MutableList<MotionPoint> = pointList[key]!!
            for (item in pList) {
                val j = JSONArray()
                j.put(FloatFormatter.format(item.x))
                j.put(FloatFormatter.format(item.y))
                array.put(j)
            }
            jArray.put(array)
        }
        return jArray.toString()
    }

    /**
     * 把当个区域转换成json字符串
     *
     * @param pointList 待转换的区域数据
     * @return 当前区域的json字符串
     */
    private fun pointsToJson(pointList: List<MotionPoint>?): String {
        // Writes one region as a flat array of [x,y] pairs using the raw float values; a null list
        // gives "[]".
        val jArray = JSONArray()
        if (pointList != null) {
            for (pnt in pointList) {
                try {
                    val j = JSONArray()
                    j.put(pnt.x)
                    j.put(pnt.y)
                    jArray.put(j)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
        return jArray.toString()
    }

    /**
     * 检查区域相关的指南数据
     */
    private fun checkRegionGuide() {
        // Walks the three guide keys in order and shows the first one not yet marked read. Each
        // guide button marks its key and calls back here, which moves the guide to the next step.
        AppLog.logger.log(tag, "TalraNorView fragment- checkRegionGuide - isCheckGuideOver -> $isCheckGuideOver")
        if (isCheckGuideOver) {
            return
        }

        // 判定区域操做引导是否显示过
        val isShowRegionOpsGuide = isGuideShown("lock_region_ops_guide")
        AppLog.logger.log(tag, "TalraNorView fragment- checkRegionGuide -RegionOpsGuide - isGuide-> $isShowRegionOpsGuide")
        if (!isShowRegionOpsGuide) {
            // 显示区域相关引导
            showGuide(GuideStep.RegionOpsGuide)
            return
        }

        // 判定区域添加引导是否显示过
        val isShowRegionAddGuide = isGuideShown("lock_region_add_guide")
        AppLog.logger.log(tag, "TalraNorView fragment- checkRegionGuide -RegionAddGuide - isGuide-> $isShowRegionAddGuide")
        if (!isShowRegionAddGuide) {
            // 显示区域相关引导
            showGuide(GuideStep.RegionAddGuide)
            return
        }

        // 判定区域删除引导是否显示过
        val isShowRegionReduceGuide = isGuideShown("lock_region_reduce_guide")
        AppLog.logger.log(tag, "TalraNorView fragment- checkRegionGuide -RegionReduceGuide - isGuide-> $isShowRegionReduceGuide")
        if (!isShowRegionReduceGuide) {
            // 显示区域相关引导
            showGuide(GuideStep.RegionReduceGuide)
            return
        }

        // 所有引导都已读，
        showGuide(GuideStep.None)
    }

    /**
     * 判定具体书里那的引导是否展示过了
     *
     * @param guideKey 引导区域相关的key
     */
    private fun isGuideShown(guideKey: String): Boolean {
        // Reads the stored flag for the key; the three keys are written only by markGuideRead from
        // the guide buttons.
        return PreferenceStore.getInstance(context).getBoolean(guideKey)
    }

    /**
     * 标记引导，已阅读
     */
    private fun markGuideRead(guideKey: String, isRead: Boolean) {
        // Flags are kept in PreferenceStore, so a read guide stays read the next time this page
        // opens.
        PreferenceStore.getInstance(context).putBoolean(guideKey, isRead)
    }

    /**
     * 获取当前区域坐标
     */
    private fun collectRegionPoints(): HashMap<String, MutableList<MotionPoint>> {
        // Converts each overlay's pixel points back to the 0–8191 device scale, keyed by region
        // name; two overlays with the same name keep only the last one.
        val pListMap = HashMap<String, MutableList<MotionPoint>>()
        // 遍历所有区域
        for (item in regionViews) {
            // 存放当前区域要保存的点数据
            val pList: MutableList<MotionPoint> = ArrayList()
            for (pt in item.pointList) {
                // Example for a 1080-pixel width: x 540 gives 0.5, then 0.5×8191 = 4095.5 before
                // CoordinateUtils.round.
                val xRatio = pt.x / liveWidth
                val yRatio = pt.y / liveHeight

                pList.add(
                    MotionPoint(
                        CoordinateUtils.round(xRatio * 8191),
                        CoordinateUtils.round(yRatio * 8191)
                    )
                )
            }

            // 保存到列表中
            pListMap[item.regionName] = pList
        }

        // An empty regionViews list gives an empty map; saveRegions and saveAiDetection each treat
        // that case separately.
        return pListMap
    }

    /**
     * 添加移动侦测区域 View
     */
    private fun drawRegions(regions: HashMap<String, MutableList<MotionPoint>>?) {
        // A null or empty map returns early, so the current overlays and bars are left untouched.
        if (regions==null || regions.isEmpty()){
            AppLog.logger.log(tag, "TalraNorView fragment- addRegionView - regions is null or empty")
            return
        }
        AppLog.logger.log(tag, "TalraNorView fragment- addRegionView - regions size-> ${regions.size}")

        // The list is rebuilt from the map in HashMap key order.
        regionViews.clear()
        // 已保存的区域
        for (name in regions.keys) {
            if (regions[name] != null) {
                val regionView = createRegionView()
                regionView.setRegionName(name)
                regionView.setPoints(regions[name])
                regionView.refresh()
                regionViews.add(regionView)
            }
        }

        // 添加View
        for (item in regionViews) {
            // Overlays are added to the live area only after all of them have been built, and then
            // the bars are refreshed.
            liveParentLayout.addView(item)
        }

        // 刷新UI
        refreshBars()
    }

    /**
     * 设备状态监听广播意图
     */
    private fun buildIntentFilter(): IntentFilter {
        // Listens only for the camera-close state action that the receiver handles.
        val intentFilter = IntentFilter()
        intentFilter.addAction("DEVICE_CAMERA_CLOSE_STATE_CHANGE")
        return intentFilter
    }

    /**
     * Each overlay reports selection, deselection and point changes back to this fragment through
     * setListener.
     */
    private fun createRegionView(): TalraNorView {
        val regionView = TalraNorView(activity)
        regionView.isClickable = true
        regionView.isFocusable = true
        regionView.attachTo(liveParentLayout)
        // The fragment is the listener, so onRegionChanged, onRegionSelected and
        // onRegionDeselected run for every overlay.
        regionView.setListener(this)
        return regionView
    }

    /**
     * 播放窗口
     *
     * @param winIndex         窗口 index
     * @param isRTSPAuthFailed 是否是 RTSP 鉴权失败
     */
    private fun playWindow(winIndex: Int, isRTSPAuthFailed: Boolean) {
        // Opens the password dialog only when the channel has a media config; the PasswordInput
        // listener handles the answer.
        val mediaConfig = mediaChannel?.getMediaConfig() ?: return
        BehaviorUtils.showPasswordDialog(
            activity, PasswordInput(), winIndex, mediaConfig.isSupportTCM, isRTSPAuthFailed
        )
    }

    /**
     * 输入密码 播放设备
     *
     * @param isSupportTCM     是否支持透传协议
     * @param password         密码
     * @param isRTSPAuthFailed RTSP 鉴权错误
     */
    private fun retryPlayWithPassword(isSupportTCM: Boolean, password: String, isRTSPAuthFailed: Boolean) {
        // Does nothing without a live source.
        liveSource ?: return
        // A replay starts only from a stopped or failed state, so a password arriving during
        // playback is ignored.
        if (livePlugin.playState() == "STOPPED" || livePlugin.playState() == "PLAY_ERROR") {
            if ( isRTSPAuthFailed) {
                liveSource!!.setAuthPassword(password)
            } else {
                liveSource!!.psk = password
            }
            // Channels that support TCM get the password both as the auth password and as the psk,
            // whichever error occurred.
            if (isSupportTCM) {
                liveSource!!.setAuthPassword(password)
                liveSource!!.psk = password
            }
            livePlugin.play(liveSource)
        }
    }

    // 获取默认的坐标点
    private fun defaultPoints(): MutableList<MotionPoint> {
        // Six points down the left edge and then up the right edge, covering the whole frame. For
        // 1080×720: (0,0), (0,360), (0,720), (1080,720), (1080,360), (1080,0).
        val points: MutableList<MotionPoint> = ArrayList()
        points.add(MotionPoint(0F, 0F))
        points.add(MotionPoint(0F, (liveHeight / 2).toFloat()))
        points.add(MotionPoint(0F, liveHeight.toFloat()))
        points.add(MotionPoint(liveWidth.toFloat(), liveHeight.toFloat()))
        points.add(MotionPoint(liveWidth.toFloat(), (liveHeight / 2).toFloat()))
        points.add(MotionPoint(liveWidth.toFloat(), 0F))
        return points
    }

    /**
     * The same six-point shape inset to the middle half of the frame. For 1080×720: x 270 and 810,
     * y 180, 360 and 540.
     */
    private fun defaultSubPoints(): MutableList<MotionPoint> {
        val points: MutableList<MotionPoint> = ArrayList()
        // 将区域初始化为六个点
        points.add(MotionPoint((liveWidth / 4).toFloat(), (liveHeight / 4).toFloat()))
        points.add(MotionPoint((liveWidth / 4).toFloat(), (liveHeight / 2).toFloat()))
        points.add(MotionPoint((liveWidth / 4).toFloat(), (liveHeight * 3 / 4).toFloat()))
        points.add(MotionPoint((liveWidth * 3 / 4).toFloat(), (liveHeight * 3 / 4).toFloat()))
        points.add(MotionPoint((liveWidth * 3 / 4).toFloat(), (liveHeight / 2).toFloat()))
        points.add(MotionPoint((liveWidth * 3 / 4).toFloat(), (liveHeight / 4).toFloat()))
        return points
    }

    /**
     * Called by an overlay after its points change; marks the page dirty and enables save.
     */
    override fun onRegionChanged() {
        // 区域内容变更，
        isOpsRegionChanged = true
        // 设置刷新区域刷新是否可点击
        regionSaveBtnTv.isEnabled = isOpsRegionChanged
    }

    /**
     * 输出区域名字
     *
     * @param currentRegionName 当前编辑的区域名称
     */
    fun editRegionName(currentRegionName: String) {
        // Opens a rename dialog prefilled with the current name. Input goes through two character
        // filters and a 20-character limit, and the new name is applied to the selected overlay.
        if (activity == null) {
            return
        }
        activity!!.showMiddleCommonDialog {
            setTitle(getString(R.string.device_settings_cross_line_rename))
            setInput(
                InputDialogParams(hint = getString(R.string.mobile_common_file_video_rename_hint),
                    text = currentRegionName,
                    filters = arrayOf<InputFilter>(
                        PasswordInputFilter("[\\x{1F300}-\\x{1F5FF}\\x{1F600}-\\x{1F64F}\\x{1F900}-\\x{1F9FF}\\x{1F680}-\\x{1F6FF}\\x{2600}-\\x{26FF}\\x{2700}-\\x{27BF}]"),  // 过滤特殊字符
                        PasswordInputFilter("[^a-zA-Z0-9\\-\\u4e00-\\u9fa5\\_\\@\\s]"),
                        MaxLengthInputFilter(20)
                    ),
                    listener = { _, editText ->
                        editText.setTextChangeListener(object : ClearEditText.TextChangeListener {
                            // On Android N and later, any surrogate character typed into the field
                            // clears the whole text, not only that character.
                            override fun onChanged(text: CharSequence?) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    if (text is Editable) {
                                        for (c in text) {
                                            if (c in Character.MIN_SURROGATE..Character.MAX_SURROGATE) {
                                                text.clear()
                                                break
                                            }
                                        }
                                    }
                                }
                            }
                        })
                    })
            )

            // The complete button ignores a blank trimmed name and shows a toast. Otherwise it
            // renames the selection, returns to the normal state, marks the page dirty and
            // refreshes the bars.
            setButtons(
                listOf(
                    CommonDialogBtnInfo.negative(getString(R.string.common_cancel), null),
                    CommonDialogBtnInfo(
                        getString(R.string.common_complete),
                        AppContextHolder.getColor(R.color.white),
                        R.drawable.lock_region_complete_selector,
                        clickListener = { dialog ->
                            val regionName = (dialog as MiddleCommonDialog).inputText.trim()
                            if (TextUtils.isEmpty(regionName)) {
                                showToast(R.string.mobile_common_file_video_rename_hint)
                                return@CommonDialogBtnInfo
                            }

                            curSelectedRegionView?.setRegionName(regionName)

                            // 返回普通态
                            regionState = RegionState.Normal
                            // 区域发生变更
                            isOpsRegionChanged = true
                            regionSaveBtnTv.isEnabled = isOpsRegionChanged
                            refreshBars()
                            showToast(R.string.play_file_rename_success)
                        }
                    )
                )
            )
        }
    }

    /**
     * 保存所有侦测区域点数据
     */
    private fun saveRegions() {
        // Without a network, the state becomes LoadRegionFailed; the bars keep their look until
        // the next refreshBars call.
        if (!NetworkUtil.isNetworkAvailable()) {
            regionState = RegionState.LoadRegionFailed
            showToast(R.string.mobile_common_bec_common_timeout)
            return
        }
        showLoading()
        // Uses the cross-region API when the channel's properties contain the identifier argument;
        // otherwise the presenter runs saveAiDetection. loadRegions uses the same test, so a
        // region is saved by the same route it was loaded from.
        if (mediaChannel != null && mediaChannel!!.getProperties().containsProperty(aigorithmStoreType)) {
            // 获取界面上侦测区域的数据
            val pListMap = collectRegionPoints()
            val regionElements: MutableList<IOTCrossRegionResponse.RegionsElement> = ArrayList()
            // Each region becomes one element holding its name, its 0–8191 points as a flat array
            // and the type code from the arguments.
            if (!pListMap.isEmpty()) {
                for (key in pListMap.keys) {
					val regionElement = IOTCrossRegionResponse.RegionsElement()
					regionElement.points = pointsToJson(pListMap[key])
					regionElement.name = key
					regionElement.type = this.motionTypeCode
					regionElements.add(regionElement)
				}
            } else {
                // With no regions left, one element with an empty name and empty points is still
                // sent.
                val regionElement = IOTCrossRegionResponse.RegionsElement()
                regionElement.name = ""
                regionElement.points = ""
				regionElement.type = this.motionTypeCode
                regionElements.add(regionElement)
            }
            MediaSettingsService.instance()
                ?.setCrossRegionsWithId(mediaChannel, aigorithmStoreType, subId, regionElements, object : FailureInterceptor<Void?>() {
                        // Failure clears the loading indicator and returns true; the page stays
                        // open, so the user can try again.
                        override fun onFailure(response: HttpResponse<*>): Boolean {
                            dismissLoading()
                            isSaveSucceeded = false
                            showToast(R.string.device_manager_save_failed)
                            return true
                        }

                        // Success sets isSaveSucceeded, which blocks further clicks, and closes
                        // the page after one second.
                        override fun onSuccess(response: HttpResponse<Void?>) {
                            super.onSuccess(response)
                            dismissLoading()
                            isSaveSucceeded = true
                            showToast(R.string.device_manager_save_success)
                            finishActivity(1000L)
                        }
                    })
        } else {
            // The presenter runs saveAiDetection, and its Boolean result chooses success or
            // failure. An exception instead leads to onFailure.
            coroutinePresenter().async(object : ResultCallback<Boolean> {
                override fun onSuccess(hasSaved: Boolean) {
                    dismissLoading()
                    // 区域数据保存成功才显示对话框
                    if (hasSaved) {
                        isSaveSucceeded = true
                        showToast(R.string.device_manager_save_success)
                        finishActivity(1000L)
                    } else {
                        isSaveSucceeded = false
                        showToast(R.string.device_manager_save_failed)
                    }
                }

                // Business exceptions map their own error code to a message; any other exception
                // uses -1000.
                override fun onFailure(e: Exception) {
                    dismissLoading()
                    isSaveSucceeded = false
                    val errCode: Int = if (e is BusinessException) {
                        e.errorCode
                    } else {
                        -1000
                    }
                    MediaSettingsService.instance()?.let { ms ->
                        showToast(ms.getErrorStringRes(errCode))
                    }
                }
            }) { saveAiDetection() }
        }
		}

    /**
     * 加载侦测区域数据
     */
    private fun loadRegions() {
        // No network, or a null channel, marks the load as failed, which disables editing on the
        // next refresh.
        if (!NetworkUtil.isNetworkAvailable()) {
            regionState = RegionState.LoadRegionFailed
            showToast(R.string.mobile_common_bec_common_timeout)
            return
        }
        val channel = mediaChannel
        if (channel == null) {
            regionState = RegionState.LoadRegionFailed
            return
        }
        // Cross-region path; it returns at the end, so the presenter path below runs only for
        // channels without the identifier property.
        if (channel.getProperties().containsProperty(aigorithmStoreType)) {
            MediaSettingsService.instance()
                ?.getCrossRegion(mediaChannel, aigorithmStoreType, subId, object : FailureInterceptor<IOTCrossRegionResponse>() {
                    override fun onFailure(response: HttpResponse<*>): Boolean {
                        regionState = RegionState.LoadRegionFailed
                        showToast(R.string.device_manager_get_failed)
                        // Returns false here, whereas the save failure handler returns true.
                        return false
                    }

                    override fun onSuccess(response: HttpResponse<IOTCrossRegionResponse>) {
                        super.onSuccess(response)
                        // The identifier picks the list field: the two std_ identifiers read their
                        // own fields, and any other value reads crossRegion.
                        var crossRegion = response.data()?.crossRegion
                        if ("crossRegion" != aigorithmStoreType) {
                            if ("std_algMallAlgmDetectionArea" == aigorithmStoreType) {
                                crossRegion = response.data()?.std_algMallAlgmDetectionArea
                            } else if ("std_multilDetectionArea" == aigorithmStoreType) {
                                crossRegion = response.data()?.std_multilDetectionArea
                            }
                        }
                        // A null or empty list draws nothing and leaves the state as it was. When
                        // regions are present, regionCount is reset to 1.
                        if (crossRegion != null && !crossRegion.isEmpty()) {
                            regionCount = 1
                            val regions = HashMap<String, MutableList<MotionPoint>>()
                            for (element in crossRegion) {
                                // 指定了类型时，只取同类型且有坐标的区域
                                if (motionTypeCode >= 0) {
                                    // A type code of zero or more keeps only elements of that type
                                    // with non-empty points; regions are keyed by name, so a
                                    // repeated name keeps the last one.
                                    if (motionTypeCode == element.type && !TextUtils.isEmpty(element.points)) {
                                        regions[element.name] = parseSingleRegion(element.points)
                                    }
                                    continue
                                }
                                // Without a type code, every element is parsed, including ones
                                // with empty points.
                                regions[element.name] = parseSingleRegion(element.points)
                            }
                            regionState = RegionState.Normal
                            drawRegions(regions)
                        }
                    }
                })
            return
        }
        // The presenter path runs fetchAiRegions; any result, even an empty map, sets the state to
        // Normal.
        coroutinePresenter().async(object : ResultCallback<HashMap<String, MutableList<MotionPoint>>> {
            override fun onSuccess(response: HashMap<String, MutableList<MotionPoint>>) {
                regionState = RegionState.Normal
                drawRegions(response)
            }

            override fun onFailure(e: Exception) {
                regionState = RegionState.LoadRegionFailed
                showToast(R.string.device_manager_get_failed)
            }
        }) { fetchAiRegions() }
    }


    /**
     * 保存侦测区域数据
     */
    private fun saveAiDetection(): Boolean {
        // Returns whether the device accepted the region. It returns false without an activity or
        // when the call throws.
        var ret = false
        activity ?: return ret

        // 获取界面上侦测区域的数据
        val pListMap = collectRegionPoints()
        val info = AiDetectionInfo()
        val region = Region()
        var regionData = ""
        // 多侦测区域
        if (regionCount > 1) {
            // When regionCount is above 1, the nested format is written; regionCount comes from
            // the last fetchAiRegions or loadRegions.
            regionData = regionsToJson(pListMap)
        }
        // 单侦测区域
        else if (regionCount == 1 && !pListMap.isEmpty()) {
            val keySet = pListMap.keys
            val it: Iterator<String> = keySet.iterator()
            // With a single region, only the first key's points are sent as a flat array; with no
            // regions, the data stays an empty string.
            val pointList = if (it.hasNext()) {
                pListMap[it.next()]
            } else {
                null
            }
            regionData = pointsToJson(pointList)
        }
        // The data goes into the human or the car field to match motionType; any other value
        // leaves both fields unset.
        if (motionType.equals("human", ignoreCase = true)) {
            region.setHuman(regionData)
        } else if (motionType.equals("car", ignoreCase = true)) {
            region.setCar(regionData)
        }
        info.setRegion(region)

        try {
            // Device and channel ids are sent as strings along with a 15000 timeout; a missing
            // service gives false through orFalse.
            ret = MediaSettingsService.instance()?.setAiDetection(
                mediaChannel?.getDeviceId().toString(),
                mediaChannel?.getChannelId().toString(), info, 15000
            ).orFalse()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ret
    }

    /**
     * Callback for the confirm button of showConfirmDialog.
     */
    interface OnDialogClickListener {
        fun onClick()
    }

    /**
     * 注册直播窗口的回调
     *
     * @param builder 回调构建器
     */
    private fun registerLiveObservers(builder: LiveObserverBuilder) {
        // Observers run later, during playback. They read livePlugin lazily, so registering them
        // while adapterConfig is being built does not loop back into the plugin's construction.
        builder.onSourceRequested { liveSourceFor(it) }
        builder.onRequestIdReady { _, requestId -> livePlugin.setRequestId(requestId) }
        builder.onPlayRequested { onPlayRequestedFor(it) }
        builder.onPlayStopped { onPlayStoppedFor(it) }
        // Password and RTSP auth errors switch the cover to the placeholder and report the error
        // inside an open password dialog. Any other error code goes to the cover. Every error ends
        // with a bar refresh.
        builder.onPlayError { windowId, errorCode, _ ->
            if (PlayErrorHelper.isRtspAuthError(errorCode) || PlayErrorHelper.isPasswordError(errorCode)) {
                coverAdapter.setCoverResource(windowId, R.drawable.bg_win_mediasetting)
                coverAdapter.setRtspAuthFailed(windowId, PlayErrorHelper.isRtspAuthError(errorCode))
                val dialog = BehaviorUtils.findPasswordDialog(activity)
                if (dialog != null && dialog.isVisible) {
                    dialog.showPasswordError(R.string.device_manager_password_error)
                }
            } else {
                coverAdapter.setErrorCode(windowId, errorCode)
            }
            refreshBars()
        }
    }

    /**
     * Ignores the window id and returns the plugin's current source when it is an LCLiveSource.
     */
    private fun liveSourceFor(windowId: Int): LCLiveSource? =
        livePlugin.currentSource() as? LCLiveSource

    /**
     * Before playback, marks the cover dormant when the channel has the "Dormant" property and
     * shows the cover picture. mediaChannel must not be null here.
     */
    private fun onPlayRequestedFor(windowId: Int): Unit {
        val cov = coverAdapter

        // 业务逻辑：设置休眠状态
        val isDormant = mediaChannel?.getProperties()?.containsProperty("Dormant") ?: false
        cov.setDormant(windowId, isDormant)

        // 获取图片地址
        var picUrl = mediaChannel?.getPicConfig()?.picUrl
        // An "auto" picture type replaces the configured URL with the service's current URL for
        // this device and channel.
        if (mediaChannel?.getPicConfig()?.picType.equals("auto", true)) {
            picUrl = MediaSettingsService.instance()?.getCurrentUrl(mediaChannel?.getDeviceId(), mediaChannel?.getChannelId().toString())
        }

        // 显示封面
        coverAdapter.showCoverUrl(livePlugin.windowId(), picUrl, mediaChannel!!.getDeviceId())
        // Bars refresh here because the play state has changed.
        refreshBars()
    }

    /**
     * Tells the cover adapter onPlayBegin, stores the source's pid, did, cid and psk through
     * CloudKeyApi, closes any password dialog for the window, and refreshes the bars.
     */
    private fun onPlayStoppedFor(windowId: Int): Unit {
        coverAdapter.onPlayBegin(windowId)
        val source = liveSource
        if (source != null) {
            CloudKeyApi.getInstance()
                .saveDeviceKey(source.pid, source.did, source.cid, source.psk)
        }
        BehaviorUtils.dismissPasswordDialog(activity, windowId)
        refreshBars()
    }

    /**
     * 获取AI侦测区域
     */
    private fun fetchAiRegions(): HashMap<String, MutableList<MotionPoint>> {
        // Runs in the presenter's async call. Without a motionType it returns an empty map and
        // makes no request.
        if (motionType == null){
            return  HashMap()
        }
        val params = AiDetectionReqParams()
        val regionType: ArrayList<String> = ArrayList()
        regionType.add(motionType!!)
        params.setRegion(regionType)
        var info: AiDetectionInfo? = null
        try {
            info = MediaSettingsService.instance()?.getAiDetectionByParams(
                mediaChannel?.getDeviceId().toString(),
                mediaChannel?.getChannelId()?.toString() ?: "0", params, 15000
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (info != null) {
            val region = info.getRegion()
            // The region string is read from the field that matches motionType; other types get an
            // empty string.
            val regionValue: String? = if (motionType.equals("car", ignoreCase = true)) {
                region.getCar()
            } else if (motionType.equals("human", ignoreCase = true)) {
                region.getHuman()
            } else {
                ""
            }
            val regionData: String = if (!TextUtils.isEmpty(regionValue)) regionValue!! else ""
            // HumanCount为空时默认为1
            val countStr = region.getHumanCount()
            // The count is always read from the human count field, whatever the motion type. An
            // empty value counts as 1.
            val count: Int
            if (TextUtils.isEmpty(countStr)) {
                count = 1
            } else {
                count = Integer.parseInt(countStr)
            }
            // The stored count later decides which JSON format saveAiDetection writes.
            regionCount = count
            /* 区域解析 */
            if (count == 1) {
                // 单区域
                // 添加到列表中
                val regionPoints = HashMap<String, MutableList<MotionPoint>>()
                // A count of 1 gives one region named prefix+"1"; any other count, including 0,
                // goes through the nested parser.
                regionPoints[regionNamePrefix + "1"] = parseSingleRegion(regionData)
                return regionPoints
            }
            // 多区域解析
            return parseRegionsJson(regionData)
        }
        return HashMap()

    }

    /**
     * Clears the selection. Add, delete and rename stay clickable but fade, and reset stays fully
     * shown.
     */
    override fun onRegionDeselected(selectedRegionView: TalraNorView?) {
        curSelectedRegionView = null
        // 清空区域名
        regionNameTv.text = ""
        // 添加按钮置灰
        setBtnState(regionAddBtnIv, true, true)
        // 删除按钮置灰
        setBtnState(regionReduceBtnIv, true, true)
         // 区域重置按钮可点击
        setBtnState(regionResetBtnIv, true, false)
        setBtnState(regionRenameBtn, true, true)
    }

    /**
     * Stores the new selection and deselects every other overlay whose name differs, then
     * refreshes the bars.
     */
    override fun onRegionSelected(selectedRegionView: TalraNorView) {
        AppLog.logger.log(tag, "TalraNorView fragment- onRegionSelected - selectedRegionView -> " +
                    (selectedRegionView.regionName ?: "null")
        )
        curSelectedRegionView = selectedRegionView
        // 取消其他选中
        for (region in regionViews) {
            AppLog.logger.log(
                tag, "TalraNorView fragment- onRegionSelected - item - " + "regionName -> " + (selectedRegionView.regionName ?: "null") + " isRegionSelected-> " + region.isRegionSelected() + ""
            )
            // Overlays are matched by name, so two overlays sharing a name would both stay
            // selected.
            if (region.isRegionSelected() && !TextUtils.equals(
                    region.regionName, selectedRegionView.regionName
                )
            ) {
                region.setRegionSelected(false)
                region.refresh()
            }
        }
        refreshBars()
    }

    override fun getLayoutId(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): Int {
        return R.layout.iot_fragment_lock_motion_region_editor
    }

    /**
     * Reads the arguments written by newInstance and resolves the channel from ChannelCache,
     * including the NVR ids when the device has them. A lookup exception leaves mediaChannel null.
     */
    override fun initData() {
        super.initData()
        if (arguments == null) {
            return
        }
        val deviceId = arguments!!.getString("device_id", "")
        val channelId = arguments!!.getString("channel_id", "0")
        val productId = arguments!!.getString("productId", "")
        subId = arguments!!.getInt("subId", 0)
        motionTypeCode = arguments!!.getInt("type", -1)
        aigorithmStoreType = arguments!!.getString("identifier", "")
        // motionType is read only when the key exists; otherwise it stays null and the check below
        // closes the page.
        if (arguments!!.containsKey("AiRemindRegionEditor")) {
            motionType = arguments!!.getString("AiRemindRegionEditor", "")
        }
        AppLog.logger.log(
            tag,
            "TalraNorView fragment- initData - did -> " + deviceId + " cid -> " + channelId + " pid -> " + productId + " motionType -> " + motionType
        )
        try {
            // Cache lookups run inside the try, so a missing device gives null ids or a null
            // channel instead of a crash.
            val basicDevice: BasicDeviceInfo? = BasicInfoCacheManager.getBasicDevice(productId, deviceId)
            val nvrDevInfo: NvrDevDevice? = basicDevice?.nvrDevInfo
            val nvrDeviceId = nvrDevInfo?.deviceId
            val nvrProductId = nvrDevInfo?.productId
            mediaChannel = ChannelCache.getChannel(
                BasicDeviceHelper.getChannelUUID(productId, deviceId, channelId, nvrProductId, nvrDeviceId)
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // 缺少侦测类型或设备配置时直接关闭
        if (!TextUtils.isEmpty(motionType)) {
            if (mediaChannel?.getMediaConfig() == null) {
                finishActivity(0L)
            }
        } else {
            finishActivity(0L)
        }
        // The prefix is loaded here, before any region is parsed or named.
        regionNamePrefix = getString(R.string.motion_region_zone_local)
    }

    /**
     * Builds the play view and binds the guide and toolbar views. loadRegions is held back until
     * the live area has a measured size.
     */
    override fun initView() {
        super.initView()
        val view = view ?: return
        val rootLayout = view.findViewById<View>(R.id.rootLayout) as LinearLayout
        if (view.resources != null) {
            rootLayout.setBackgroundResource(R.color.black)
        }
        liveParentLayout = view.findViewById(R.id.liveParentLayout)
        val livePlayLayout = view.findViewById<ViewGroup>(R.id.livePlayLayout)
        val inflater = LayoutInflater.from(view.context)
        // The plugin creates the play view; nothing is added when it returns null.
        val playView = livePlugin.createPlayView(inflater, livePlayLayout)
        if (playView != null) {
            livePlayLayout.addView(playView)
        }
        // 布局完成后记录直播区域尺寸，再加载区域数据
        liveParentLayout.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                AppLog.logger.log(
                    tag,
                    "TalraNorView fragment- onGlobalLayout - isLoadLiveView -> " + isLoadLiveView + " liveParentLayout.width -> " + liveParentLayout.width + " liveParentLayout.height -> " + liveParentLayout.height
                )
                // The listener removes itself on its first call; isLoadLiveView also blocks a
                // second load.
                liveParentLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
                if (isLoadLiveView) {
                    return
                }
                isLoadLiveView = true
                // Size must be set before loadRegions, because parsing scales the 0–8191
                // coordinates by it.
                liveWidth = liveParentLayout.width
                liveHeight = liveParentLayout.height
                loadRegions()
            }
        })
        // Shows the placeholder cover until playback or a cover picture replaces it.
        coverAdapter.setCoverResource(livePlugin.windowId(), R.drawable.bg_win_mediasetting)

        regionGuideRootLayout = view.findViewById(R.id.regionGuideRootLayout)
        opsRegionGuideLayout = view.findViewById(R.id.opsRegionGuideLayout)
        opsRegionGuideBtnTv = view.findViewById(R.id.opsRegionGuideBtnTv)
        addRegionGuideLayout = view.findViewById(R.id.addRegionGuideLayout)
        addRegionGuideBtnTv = view.findViewById(R.id.addRegionGuideBtnTv)
        reduceRegionGuideLayout = view.findViewById(R.id.reduceRegionGuideLayout)
        reduceRegionGuideBtnTv = view.findViewById(R.id.reduceRegionGuideBtnTv)
        opsRegionGuideBtnTv.setOnClickListener(this)
        addRegionGuideBtnTv.setOnClickListener(this)
        reduceRegionGuideBtnTv.setOnClickListener(this)
        regionGuideRootLayout.setOnClickListener(this)

        attachBarsLayout = view.findViewById(R.id.attachBarsLayout)
        attachRightBarsLayout = view.findViewById(R.id.attachRightBarsLayout)
        regionNameTv = view.findViewById(R.id.regionNameTv)
        regionSaveBtnTv = view.findViewById(R.id.regionSaveBtnTv)
        regionAddBtnIv = view.findViewById(R.id.regionAddBtnIv)
        regionReduceBtnIv = view.findViewById(R.id.regionReduceBtnIv)
        regionResetBtnIv = view.findViewById(R.id.regionResetBtnIv)
        regionRenameBtn = view.findViewById(R.id.regionRenameBtnIv)
        backBtnIv = view.findViewById(R.id.backBtnIv)
        regionSaveBtnTv.setOnClickListener(this)
        regionAddBtnIv.setOnClickListener(this)
        regionReduceBtnIv.setOnClickListener(this)
        regionResetBtnIv.setOnClickListener(this)
        regionRenameBtn.setOnClickListener(this)
        backBtnIv.setOnClickListener(this)
        // First refresh: nothing is playing yet, so every button starts disabled.
        refreshBars()
    }

    /**
     * Makes the activity full screen with the screen kept on, and creates the live source once a
     * media config is present.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        barHelper().hideStatusBar()
        ScreenUtils.setFullScreen(activity)
        barHelper().hideNavigationBar()
        // 设置屏幕常亮
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        if (liveSource == null && mediaChannel?.getMediaConfig() != null) {
            liveSource = PlaySourceFactory.createLiveSource(mediaChannel!!)
        }
    }

    /**
     * Consumes back when handleBackPressed refuses to close; otherwise the base class handles it.
     */
    override fun onBackPressed(): Boolean {
        if (!handleBackPressed()) {
            return true
        }
        return super.onBackPressed()
    }

    /**
     * Routes guide, toolbar and back clicks. Everything is ignored after a successful save.
     */
    override fun onClick(v: View?) {
        if (isSaveSucceeded) {
            return
        }
        // A click on the guide's root layout does nothing, so touches on the overlay do not reach
        // the views below it.
        when (v?.id) {
            // 阅读区域操作引导
            R.id.regionGuideRootLayout -> {}

            // 返回
            R.id.backBtnIv -> {
                // Back goes through the same rename and unsaved-changes checks as the system back
                // key.
                if (!handleBackPressed()) {
                    return
                }
                finishActivity(0)
            }

            // 区域操作 标记已读
            R.id.opsRegionGuideBtnTv -> {
                // Each guide button stores its key and moves on to the next unread step.
                markGuideRead("lock_region_ops_guide", true)
                checkRegionGuide()
            }

            // 【区域添加】 标记已读
            R.id.addRegionGuideBtnTv -> {
                markGuideRead("lock_region_add_guide", true)
                checkRegionGuide()
            }

            // 【区域减少】 标记已读
            R.id.reduceRegionGuideBtnTv -> {
                markGuideRead("lock_region_reduce_guide", true)
                checkRegionGuide()
            }

            // 区域添加
            R.id.regionAddBtnIv -> {
                // At most one region can be added; the toast fills "1" into the limit message.
                if (regionViews.size >= 1) {
                    // 跳转到超限制的提示
                    val maxLimitTips = String.format(resources.getString(R.string.motion_zone_add_max_tip2), "1")
                    showToast(maxLimitTips)
                    return
                }

                // 请求添加新区域
                // 获取已经存在的区域名称，如果包含了从1号往后遍历，看下那个区域没有绘制
                val regionNames: MutableList<String> = ArrayList()
                // 把当前绘制的区域name存到列表中，用于确定新添加区域name
                for (item in regionViews) {
                    regionNames.add(item.regionName)
                    // 取消其他选中
                    if (item.isRegionSelected()) {
                        item.updateSelected(false)
                    }
                }
                var newNumber = 1
                var newRegionName = regionNamePrefix + "1"
                // Picks the lowest number from 1 to 4 whose name is free. Since add runs only with
                // no regions, this gives prefix+"1".
                while (newNumber < 4 && regionNames.contains(newRegionName)) {
                    newRegionName = regionNamePrefix + ++newNumber
                }

                val regionView = createRegionView()
                regionView.setRegionName(newRegionName)
                // 新绘制的区域默认是选中状态
                regionView.setRegionSelected(true)
                // 设置默认的坐标点
                regionView.setPoints(defaultSubPoints())
                regionView.refresh()
                regionViews.add(regionView)
                liveParentLayout.addView(regionView)
                curSelectedRegionView = regionView

                // 区域发生修改
                isOpsRegionChanged = true
                regionSaveBtnTv.isEnabled = isOpsRegionChanged
                // A new region is selected, so rename is enabled at once.
                setBtnState(regionRenameBtn, true, false)
                // 刷新UI
                refreshBars()
            }

            // 减少选中区域
            R.id.regionReduceBtnIv -> {
				val regionView = curSelectedRegionView
                // Deletes only when the stored selection still reports selected; otherwise it
                // shows the "nothing selected" toast.
                if (regionView != null && regionView.isRegionSelected()) {
                    var selectedView: TalraNorView? = null
                    for (regionItem in regionViews) {
                        // The overlay to remove is found by name in regionViews.
                        if (TextUtils.equals(regionItem.regionName, curSelectedRegionView?.regionName)) {
                            selectedView = regionItem
                            break
                        }
                    }
					selectedView?.let {
						liveParentLayout.removeView(it)
						regionViews.remove(it)
						curSelectedRegionView = null
						 // 区域发生修改
						isOpsRegionChanged = true
						regionSaveBtnTv.isEnabled = isOpsRegionChanged
						 // 重置区域名称不可点击
						setBtnState(regionRenameBtn, false, true)
						// 刷新UI
						refreshBars()
					}
				} else {
                    showToast(R.string.motion_zone_delete_none_tip)
                }
            }

            // 重置
            R.id.regionResetBtnIv -> {
                // After confirmation, all overlays are removed and replaced by one selected
                // full-frame region named prefix+"1", and the page is marked dirty.
                showConfirmDialog(R.string.ai_motion_area_reset_tip, R.string.sweeper_forbid_area_reset, object : OnDialogClickListener {
                        override fun onClick() {
                            for (item in regionViews) {
                                liveParentLayout.removeView(item)
                            }
                            regionViews.clear()
                            curSelectedRegionView = null
                            val regionView = createRegionView()
                            regionView.setRegionName(regionNamePrefix + "1")
                            // 新绘制的区域默认是选中状态
                            regionView.setRegionSelected(true)
                            // 设置默认的坐标点
                            regionView.setPoints(defaultPoints())
                            regionView.refresh()
                            regionViews.add(regionView)
                            liveParentLayout.addView(regionView)
                            curSelectedRegionView = regionView
                            // 区域发生修改
                            isOpsRegionChanged = true
                            regionSaveBtnTv.isEnabled = isOpsRegionChanged
                            // 刷新UI
                            refreshBars()
                        }
                    })
            }

            // 确定保存
            R.id.regionSaveBtnTv -> saveRegions()

            // 区域重命名
            R.id.regionRenameBtnIv -> {
                // Rename does nothing without a selected region.
                val regionView = curSelectedRegionView
                if (regionView != null) {
                    val name = regionView.regionName ?: ""
                    editRegionName(name)
                }
            }
        }
    }

    /**
     * Registers the camera-close receiver through the service; onDestroy unregisters it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 注册监听设备状态改变
        MediaSettingsService.instance()
            ?.registerReceiver(activity, receiver, buildIntentFilter())
    }

    /**
     * Releases the plugin, cancels the offline-help job and unregisters the receiver from the
     * activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        livePlugin.release()
        offlineHelpJob?.cancel()
        activity?.unregisterReceiver(receiver)
    }

    @SuppressLint("MissingSuperCall")
    override fun onPause() {
        super.onPause()
        // Playback stops whenever the fragment pauses.
        livePlugin.stopPlay()
    }

    @SuppressLint("MissingSuperCall")
    override fun onResume() {
        // Refreshes the cover and chooses one device-state display. Without a media config,
        // nothing happens.
        super.onResume()
        // 刷新封面及设备状态
        if (mediaChannel?.getMediaConfig() == null) {
            return
        }
        // The cover URL is picked the same way as in onPlayRequestedFor.
        var coversUrl = mediaChannel?.getPicConfig()?.picUrl
        if (mediaChannel?.getPicConfig()?.picType.equals("auto", ignoreCase = true)) {
            coversUrl = MediaSettingsService.instance()
                ?.getCurrentUrl(
                    mediaChannel?.getDeviceId(), mediaChannel?.getChannelId().toString()
                )
        }
        coverAdapter.showCoverUrl(
            livePlugin.windowId(), coversUrl, mediaChannel!!.getDeviceId()
        )
        // 获取关闭摄像头状态
        var isCloseCamera = mediaChannel?.isDeviceCloseCamera
        // Multi-camera channels read the alternate close-camera flag instead.
        if (mediaChannel?.getChannelWindowInfo()?.isMultiCamera() == true) {
            isCloseCamera = mediaChannel?.isDeviceCloseCameraAlt()
        }
        // These values are forced non-null; the config check above means mediaChannel is set by
        // this point.
        val isDeviceSleeping: Boolean = mediaChannel?.isDeviceSleeping!!

        val isDeviceOnline: Boolean = mediaChannel?.isDeviceStatusActive!!
        val deviceKey = mediaChannel?.getProductId()
        val did = mediaChannel?.getDeviceId()
        val cid = mediaChannel?.getChannelId() ?: 0
        val streamEncry = mediaChannel?.getMediaConfig()!!.streamEncryModel
        // 安恒加密
        val isAnheng = MediaPlayFuncSupportUtils.isStreamEncrypted(
            deviceKey, did, cid, streamEncry, liveSource
        ) && mediaChannel?.getMediaConfig()!!.isAnhengEncry
        // The first matching state wins: sleeping, then camera closed, then encrypted stream, then
        // online. Only the last branch starts playback.
        if (isDeviceSleeping) {
            // 深度睡眠状态
            coverAdapter.showStatusText(livePlugin.windowId(), mediaChannel?.deviceName ?: "")
        } else if (isCloseCamera == true) {
            coverAdapter.setFunctionState(
                livePlugin.windowId(),
                MediaPlayFuncSupportUtils.isSupport(mediaChannel, RulesConfig.Function.configure),
                false
            )
        } else if (isAnheng) {
            coverAdapter.setRtspAuthFailed(livePlugin.windowId(), false)
        } else if (isDeviceOnline) {
            // An online device shows its power status on the cover, and this branch does not start
            // playback.
            coverAdapter.setPowerStatus(
                livePlugin.windowId(), mediaChannel?.getPowerStatus()!!
            )
        } else {
            // Only the final branch calls play, and only when a live source exists.
            if (liveSource != null) {
                livePlugin.play(liveSource)
            }
        }
    }

    override fun createPresenter(): TalraNorPresenter = TalraNorPresenter()

    /**
     * Order of the first-use guide; None ends the sequence.
     */
    private enum class GuideStep {
        None, RegionOpsGuide, RegionAddGuide, RegionReduceGuide
    }

    /**
     * Drives refreshBars. LoadRegionFailed disables editing, and EditRegionName shows only the
     * left bar.
     */
    private enum class RegionState {
        Normal, LoadRegionFailed, EditRegionName,
    }

    /**
     * Handles the password dialog. For RTSP auth errors, it logs in to the device before
     * replaying; for other errors, it replays with the password set as the psk.
     */
    inner class PasswordInput : VideoEncryptInputDialog.PasswordInputListener {
        override fun onPasswordConfirm(winIndex: Int, password: String?, isRTSPAuthFailed: Boolean) {
            if (mediaChannel == null || mediaChannel?.getMediaConfig() == null) {
                return
            }
            (livePlugin as LCMediaSettingLivePlugin).setPasswordPending(!isRTSPAuthFailed)
            // TCM support is read again from the media config, and the replay uses it to set both
            // credentials.
            val isSupportTCM = mediaChannel?.getMediaConfig()?.isSupportTCM == true
            // On an RTSP auth failure, the entered password is encrypted together with the stored
            // credentials and the device id.
            if (isRTSPAuthFailed) {
                val deviceId = mediaChannel?.getDeviceId()
                val originPwd = MediaSettingsService.instance()?.getDeviceCredentials()
                val rtspAuthPwd = AuthUtils.encrypt(
                    originPwd.toString(), password, deviceId
                )
                val deviceAccount = mediaChannel?.getMediaConfig()?.deviceAccount

                val service = MediaSettingsService.instance()
                if (service != null) {
                    // A callback with what 1 carries a Boolean. True replays and saves the
                    // encrypted password, and false reopens the dialog.
                    service.loginDevice(deviceId, deviceAccount, rtspAuthPwd!!) { msg ->
                        if (msg?.what == 1) {
                            val ret = msg.obj as Boolean
                            if (ret) {
                                retryPlayWithPassword(isSupportTCM, password ?: "", true)
                                MediaSettingsService.instance()?.savePassword(deviceId, rtspAuthPwd!!)
                            } else {
                                BehaviorUtils.showPasswordDialog(
                                    activity, PasswordInput(), winIndex, isSupportTCM, true
                                )
                            }
                        } else {
                            // RTSP 鉴权失败，重新输入密码
                            if (msg?.arg1 == 3036) {
                                // The specific arg1 code reopens the dialog in RTSP mode. Any
                                // other code shows its mapped error in the dialog, using -1000
                                // when the message is null.
                                BehaviorUtils.showPasswordDialog(
                                    activity, PasswordInput(), winIndex, isSupportTCM, true
                                )
                            } else {
                                // The error text comes from the service's code-to-resource
                                // mapping.
                                val errorResId =
                                    MediaSettingsService.instance()?.getErrorStringRes(msg?.arg1 ?: -1000)
                                errorResId?.let {
                                    BehaviorUtils.showPasswordError(
                                        activity, winIndex, it, isSupportTCM, true
                                    )
                                }
                            }
                        }
                    }
                    return
                }
            }
            // Reached for non-RTSP errors, or when the service is missing on the RTSP path.
            retryPlayWithPassword(isSupportTCM, password ?: "", false)
        }

        /**
         * Cancel only closes the dialog, and playback is not retried.
         */
        override fun cancel() {
            BehaviorUtils.dismissPasswordDialog(activity)
        }
    }

    /**
     * Receives button presses from the cover view and turns them into play, password and camera
     * actions.
     */
    inner class LiveAdapterClickListener : AdapterListener {
        /**
         * Disables the window's function button first. Multi-camera channels then call
         * setMotionSwitchOn, and other channels call setMotionSwitchOff.
         */
        override fun onOpenCamera(winID: Int) {
            val mChannel = mediaChannel ?: return
            coverAdapter.setFunctionEnabled(winID, false)
            if (mediaChannel?.getChannelWindowInfo() != null && mediaChannel!!.getChannelWindowInfo()!!.isMultiCamera()) {
                MediaSettingsService.instance()
                    ?.setMotionSwitchOn(mChannel, AuthorizedCallback(this@LockTalraNorEditorFragment, winID, this))
            } else {
                MediaSettingsService.instance()
                    ?.setMotionSwitchOff(mChannel, UnauthorizedCallback(this@LockTalraNorEditorFragment, winID, this))
            }
        }

        override fun onWindowClick(winId: Int) = Unit

        override fun onOfflineHelp(winID: Int) {
            val activity = this@LockTalraNorEditorFragment.context as? FragmentActivity
			// Needs a FragmentActivity context. The launched main-thread job is kept in
			// offlineHelpJob so that onDestroy can cancel it.
			activity ?: return
			// 离线按钮点击事件，显示离线帮助页面
			offlineHelpJob = CoroutineScope(Dispatchers.Main).launch {
				offlineHelpCoroutine(this@LockTalraNorEditorFragment, activity)
			}
		}

		/**
		 * Replay and retry start playback only when it is neither playing nor loading.
		 */
		override fun onReplay(winID: Int) {
			if (livePlugin.playState() != "PLAYING" && livePlugin.playState() != "LOADING") {
				livePlugin.play(liveSource)
			}
		}

		override fun onRetry(winID: Int) {
			if (livePlugin.playState() != "PLAYING" && livePlugin.playState() != "LOADING") {
				livePlugin.play(liveSource)
			}
		}

        override fun onWindowLongClick(winID: Int) = Unit

        /**
         * Both password prompts go through playWindow; only the RTSP flag differs.
         */
        override fun onPasswordInput(winID: Int) {
            this@LockTalraNorEditorFragment.playWindow(winID, false)
        }

        override fun onRtspAuthInput(winID: Int) {
            this@LockTalraNorEditorFragment.playWindow(winID, true)
        }

        override fun onWindowDoubleClick(winID: Int) = Unit
    }

    /**
     * Created on first use; MediaSettingsService.instance() must be non-null at that point, or
     * this throws.
     */
    private val coverAdapter by lazy {
        MediaSettingsService.instance()!!.createCoverAdapter(LiveAdapterClickListener(), isShowLoading = true)
    }
    /**
     * Built on first use and needs an attached context. Its callback marks the window RTSP-failed
     * and opens the RTSP password dialog.
     */
    private val livePlugin: LivePlugin by lazy {
        val p = object : LCMediaSettingLivePlugin(requireContext(), { windowId: Int ->
            coverAdapter.setRtspAuthFailed(windowId, true)
            playWindow(windowId, true)
        }) {}
        // When the service can build a player adapter from adapterConfig, it becomes the frame
        // callback and delivers the observers registered in registerLiveObservers.
        MediaSettingsService.instance()?.createPlayerAdapter(adapterConfig)?.let { p.setFrameCallback(it) }
        p.setAdapter(coverAdapter as LCCoverViewAdapter<*>)
        p
    }

    /**
     * Built once, by registering this fragment's observers on the builder.
     */
    private val adapterConfig by lazy {
        loadLiveObserverAction {
            registerLiveObservers(this)
        }.build()
    }


    /**
     * Reacts to camera-close changes only for the device whose id matches the live source's did.
     */
    private val receiver: BroadcastReceiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent?) {
            // The broadcast goes to the auto-track helper before being handled.
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
            val action = intent!!.action
            if (action == "DEVICE_CAMERA_CLOSE_STATE_CHANGE") {
                if (intent.extras != null && mediaChannel != null) {
                    val isCameraClose = intent.extras!!.getBoolean("CAMERA_CLOSE_STATE")
                    val deviceId = intent.getStringExtra("sncode")
                    //闭机解除后
                    if (!isCameraClose) {
                        // When the camera is opened again, the cover shows loading and playback
                        // restarts.
                        if (liveSource != null && liveSource!!.did == deviceId) {
                            coverAdapter.showLoadingState(livePlugin.windowId())
                            livePlugin.play(liveSource)
                        }
                    } else {
                        // When the camera is closed, playback stops, the cover shows error code 0,
                        // and the function button state is updated.
                        if (liveSource != null && liveSource?.did == deviceId) {
                            livePlugin.stopPlay()
                            coverAdapter.setErrorCode(livePlugin.windowId(), 0)
                            coverAdapter.setFunctionState(
                                livePlugin.windowId(),
                                MediaPlayFuncSupportUtils.isSupport(mediaChannel, RulesConfig.Function.configure),
                                false
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Factory that writes the argument keys initData reads back.
     */
    companion object {
        @JvmStatic
        fun newInstance(
            deviceId: String?, channelId: String?, pid: String?, subId: Int, motionType: String?, type: Int, aigorithmStoreType: String?
        ): LockTalraNorEditorFragment {
            val fragment = LockTalraNorEditorFragment()
            val argsBundle = Bundle()
            argsBundle.putString("channel_id", channelId)
            argsBundle.putString("device_id", deviceId)
            argsBundle.putString("productId", pid)
            argsBundle.putInt("subId", subId)
            argsBundle.putInt("type", type)
            argsBundle.putString("identifier", aigorithmStoreType)
            // A null or empty motionType makes initData close the page as soon as it starts.
            argsBundle.putString("AiRemindRegionEditor", motionType)
            fragment.arguments = argsBundle
            return fragment
        }
    }
}
