/*
 * Runs a slide-out panel over a live player with up to three pager pages: PTZ controls with zoom,
 * a panorama image, and a grid of favourite points. initPanoramaView picks the pages from its
 * support flags. The inner SampleAdapter inflates each page, wires its clicks back into the outer
 * class and acts as the panorama and password listener, so both share the widget fields, the
 * selected window and the edit-mode state. A panorama goes from a URL request through
 * loadPanorama's image loader and decryption listener into bizView, while per-window build state,
 * URLs and favourite lists live in realTimeCache. initPanoramaView must run before
 * showPanoramaView, and onDestroy undoes the event bus registration and releases the service.
 */
package com.mm.lc.media.professional.plugin

import android.annotation.TargetApi
import android.app.Dialog
import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.text.InputFilter
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import appcontext.AppContextHolder
import app.host.AccountChecker
import app.host.UserSession
import uicontract.DialogResult
import app.base.plugin.BaseFragmentPlugin
import app.channel.cache.ChannelCache
import app.media.DeviceChannel
import com.biz.media.player.base.player.LCLiveBusPlayer
import com.lc.base.BaseDialogFragment
import com.lc.base.permissions.PermissionRequester
import com.lc.base.view.dialog.MiddleCommonDialog
import com.lc.btl.image.impl.option.LCImageLoaderOptions
import com.lc.btl.image.impl.util.ImageConfig
import com.lc.btl.image.impl.util.imageConfig
import com.lc.btl.image.impl.util.loadImage
import com.lc.lib.dispatch.util.ActionHelper
import com.lc.lib.http.bean.IOTServiceParam
import com.lc.lib.ui.widget.VerticalSeekBar
import com.lc.media.components.live.source.LCLiveSource
import com.lc.stl.http.HttpResponse
import com.media.lcmediauicomponent.dialog.CommonFullScreenDialog
import com.media.lcmediauicomponent.entity.Direction
import com.media.lcmediauicomponent.entity.PageListInfo
import com.media.lcmediauicomponent.entity.PtzReqParams
import com.media.lcmediauicomponent.entity.Rudder
import com.mm.android.lc.http.request.GetTeltaZoUrlRequest
import com.mm.android.lc.http.request.PanoLocationToPtzRequest
import com.mm.android.lc.http.request.StartTeltaZoRequest
import com.mm.android.lc.http.request.StopTeltaZoRequest
import com.mm.android.lc.http.response.iot.IOTPanoPictureUrlResponse
import com.mm.lc.baseplaymodule.constant.MediaPlayPropertyKey.BuildPanoramaState
import com.mm.lc.baseplaymodule.dialog.VideoEncryptInputDialog
import com.mm.lc.baseplaymodule.utils.PlaySourceFactory
import com.mm.lc.baseplaymodule.utils.BehaviorUtils
import com.mm.lc.baseplaymodule.utils.MediaPlayFuncSupportUtils
import com.mm.lc.baseplaymodule.utils.MediaPlayUtils
import com.mm.lc.baseplaymodule.utils.PipUtils
import com.mm.lc.media.professional.R
import com.mm.lc.media.professional.adapter.FavPointRvAdapter
import com.lc.lib.ui.recycle.SpaceItemDecoration
import com.mm.lc.media.professional.bean.FavAdapterItemBean
import com.mm.lc.media.preview.iot_entity.IOTCollectionPointRequest
import com.mm.lc.media.professional.entity.IOTSetZoomFocusRequest
import com.mm.lc.media.professional.entity.response.IOTCollectionPointResponse
import com.mm.lc.media.professional.entity.response.IOTSetCollectionPointResponse
import com.mm.lc.media.professional.ui.HackyViewPager
import com.mm.lc.media.professional.ui.PanoramaListener
import com.mm.lc.media.professional.ui.panorama.BizPanoramaView
import com.mm.lc.media.professional.utils.LoggerProvider
import dialog.CommonDialogs
import dialog.DialogButtons
import loading.LoadingDialogHelper
import screen.ScreenUtils
import util.AuthUtils
import Fk.LocalConfig
import debuglog.DebugLog
import dialogoption.CheckBoxOption
import errors.ErrorMessages
import event.DeleteCollectionEvent
import app.mine.filemanager.FileManagerHolder
import app.http.FailureInterceptor
import image.ImageRequest as DecryptConfig
import bitmap.BitmapScaler
import toast.ToastUtils
import inputfilter.EmojiFilter
import app.text.LengthFilter
import iotservice.IOTService
import storage.JsonUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.device4.TeltaZoRepository as TeltaZoRequestClient
import app.device4.PasswordManager
import helper.PanoOrderHelper
import dialog.DialogHelper
import app.alarm5.WindowPlayStateCache
import storage.PreferenceStore
import signature.ObjectSignatureKey
import task.CancellableTask
import transform.CornerTransform
import ui.DensityUtils
import ui.ViewUtils
import java.io.Serializable
import kotlin.jvm.internal.Ref

/**
 * The layout id goes to RightOutBasePopup, whose contentView becomes rootView. videoView's window
 * manager supplies each window's source, play state, selected window and snapshots. realTimeCache
 * keeps per-window panorama URLs, build states and favourite lists, so they outlive the widgets of
 * this panel.
 */
class PanoramaView(
    internal val basePlugin: BaseFragmentPlugin<*, *>,
    container: ViewGroup?,
    private val videoView: LCLiveBusPlayer,
    internal val realTimeCache: WindowPlayStateCache
) : RightOutBasePopup(basePlugin, R.layout.professional_play_panorama_view_fragment),
    ViewPager.OnPageChangeListener,
    View.OnClickListener {

    companion object {
        /**
         * Serialized to JSON as the ext argument of the module action in onInactivityClick;
         * pageTag defaults to "SmartPatrol", but that call passes "LeisureDetail" in its place.
         */
        data class SmartPatrolBean(
            var pid: String?,
            val pageTag: String = "SmartPatrol",
            var did: String?,
            var cid: String?
        ) : Serializable
    }

    /**
     * Installed by the host through setListeners. onPtzControl fires before each PTZ request is
     * sent, onPanoramaPasswordVerified only when a typed password decrypts the image,
     * onCancelBuild after the cancel button of confirmExitIfBuilding, and onPageSelected with the
     * layout id of the page now shown.
     */
    interface PanoramaCallback {
        fun onPtzControl(em: Direction?, duration: PtzReqParams.Duration, stop: Boolean)
        fun onPanoramaPasswordVerified(winID: Int, password: String?)
        fun onCancelBuild()
        fun onPageSelected(panoramaViewState: Int)
        fun onPanoramaUrlReady(winID: Int, url: String?)
    }

    /**
     * Both clients are created on first use only; service is the route for PTZ, zoom and
     * favourite-point calls, requestClient for panorama start, stop, URL and location calls.
     */
    private val serviceLazy = lazy { IOTService("PanoramaView") }
    private val service: IOTService get() = serviceLazy.value
    private val requestClientLazy = lazy { TeltaZoRequestClient() }
    private val requestClient: TeltaZoRequestClient get() = requestClientLazy.value

    /**
     * Window the panel was opened for, taken from the "SELECTED_WINID" bundle key and -1 until
     * then; some methods use it while others ask the window manager for the live selection.
     */
    internal var selectedWinId = -1
    /**
     * Layout ids in pager order, so an index here is a pager position; getCount and
     * instantiateItem read it and buildPageList rewrites it.
     */
    private val pageTypes = ArrayList<Int>()
    private val rootView: View = contentView

    private lateinit var viewPager: HackyViewPager

    /**
     * Set only when the panorama page is instantiated, so every panorama path checks it for null
     * and compares its window id before touching it.
     */
    internal var bizView: BizPanoramaView? = null
    private var favPointList: RecyclerView? = null
    private var inactiveTipView: TextView? = null
    private var favLoadingBar: ProgressBar? = null
    private var noFavTipView: TextView? = null
    private var addFavIcon: ImageView? = null
    private var favSettingView: TextView? = null
    private var modifyNameIcon: ImageView? = null
    private var deleteFavIcon: ImageView? = null
    private var defaultLocationIcon: ImageView? = null
    private var editText: TextView? = null
    private var titleText: TextView? = null
    private var bottomLayout: ConstraintLayout? = null
    private var backIcon: ImageView? = null
    private var collectIcon: ImageView? = null
    private var zoomLayout: LinearLayout? = null
    private var favOperateLayout: ConstraintLayout? = null

    internal var sampleAdapter: SampleAdapter? = null
    private var favAdapter: FavPointRvAdapter? = null

    private var handler: CancellableTask? = null
    /**
     * One dialog instance serves both for the build password and for the decrypt password of a
     * loaded image; pagerState decides which flow its confirm button drives.
     */
    private var videoEncryptDialog: VideoEncryptInputDialog? = null

    internal var panoramaCallback: PanoramaCallback? = null
    private var fullScreenDialog: BaseDialogFragment? = null
    private var noPresetDialog: Dialog? = null

    private var pageScrolling = false
    /**
     * True while the favourite grid is in multi-select mode; item clicks then toggle selection
     * instead of moving the camera.
     */
    private var editMode = false
    /**
     * Count of checked favourites in edit mode, raised and lowered by item clicks, reduced by
     * deletions and reset to 0 when edit mode ends; the rename and delete buttons are enabled from
     * it.
     */
    private var selectedCount = 0
    // 1: the password dialog starts building a panorama, 0: it decrypts the loaded panorama image
    private var pagerState = 1
    private var panoramaSupported = false
    private var collectionPointSupported = false
    private var timedCruiseSupported = false
    /**
     * Layout id of the page to show, from the bundle or showPanoramaView; titleResId maps it to
     * the panel title.
     */
    private var viewState = 0
    private var lastShowTime = 0L
    private var showGuide = false
    /**
     * Number of pages, 1 to 3, from computeTipPageCount; it drives buildPageList and
     * updateTipPage.
     */
    private var tipPageCount = 0
    /**
     * Cover image settings for the name dialog; it is built once, and showFavNameDialog gives it a
     * new signature before each opening.
     */
    private val coverConfig: ImageConfig

    /**
     * initView must run before anything touches viewPager. The isRegistered check keeps EventBus
     * from throwing on a second register of the same subscriber.
     */
    init {
        initView(rootView)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // The cover is 70% of the screen width at 16:9 with corner radius 10; for example, a
        // 1080-pixel width gives 756 x 425 (756 * 9 / 16 = 425.25, truncated).
        coverConfig = imageConfig {
            placeholder(R.drawable.play_module_common_defaultcover_small)
                .error(R.drawable.play_module_common_defaultcover_small)
                .placeholder(R.drawable.play_module_common_defaultcover_small)
                .scaleType(LCImageLoaderOptions.ScaleType.CenterCrop)
                .transform(CornerTransform(10))
                .size(
                    LCImageLoaderOptions.ImageSize(
                        (ScreenUtils.getScreenWidth() * 0.7f).toInt(),
                        (ScreenUtils.getScreenWidth() * 0.7f * 9.0f / 16.0f).toInt()
                    )
                )
        }
    }

    /**
     * Status 0 disables the default-location button. Status 1 enables it with the set icon, and 2
     * enables it with the cancel-default icon for a lone selection that is already default. Any
     * other value acts like 1.
     */
    private fun updateAddIcon(status: Int) {
        when (status) {
            0 -> {
                defaultLocationIcon?.setEnabled(false)
                defaultLocationIcon?.setImageResource(R.drawable.common_operate_bottom_btn_set)
            }
            1 -> {
                defaultLocationIcon?.setEnabled(true)
                defaultLocationIcon?.setImageResource(R.drawable.common_operate_bottom_btn_set)
            }
            2 -> {
                defaultLocationIcon?.setEnabled(true)
                defaultLocationIcon?.setImageResource(R.drawable.common_operate_bottom_btn_cancel_set_d)
            }
            else -> {
                defaultLocationIcon?.setEnabled(true)
                defaultLocationIcon?.setImageResource(R.drawable.common_operate_bottom_btn_set)
            }
        }
    }

    internal fun getActivity(): FragmentActivity? {
        return basePlugin.fragment.activity
    }

    /**
     * Acts only when PipUtils.isIbmsProject() is true and the favourite page exists. The
     * inactivity tip then shows only if the channel has the std_CollectFreeActionSwitch ability
     * and the user owns the device or holds familyAdminAuth; otherwise its visibility is left as
     * it was.
     */
    private fun updateCollectionVisibility() {
        val channelInfo = getChannelInfo(selectedWinId)
        if (channelInfo != null && inactiveTipView != null && PipUtils.isIbmsProject()) {
            val collect = MediaPlayFuncSupportUtils.hasAbility(channelInfo, "std_CollectFreeActionSwitch")
            val shared = channelInfo.getAuthInfo().isShared()
            val family = channelInfo.getAuthInfo().hasRight("familyAdminAuth")
            val visible = !shared || family
            inactiveTipView?.let { ViewUtils.setVisible(it, collect && visible) }
        }
    }

    /**
     * Goes from the window's play source through its sign key to ChannelCache; it returns null
     * when the window has no source, and callers then skip their request.
     */
    internal fun getChannelInfo(winID: Int): DeviceChannel? {
        val remoteSource = videoView.getWindowManager().getSource(winID)
        return if (remoteSource != null) ChannelCache.getChannel(remoteSource.getSignKey()) else null
    }

    /**
     * Two flags make three cases: both true gives 3 pages, both false gives 1 (PTZ only), and
     * exactly one true gives 2.
     */
    private fun computeTipPageCount(panoramaSupported: Boolean, collectionPointSupported: Boolean) {
        tipPageCount = when {
            panoramaSupported && collectionPointSupported -> 3
            !panoramaSupported && !collectionPointSupported -> 1
            else -> 2
        }
    }

    /**
     * Uses the channel's uniqueKey, not its device id; it is the prefix of the preference key for
     * the stored panorama URL.
     */
    private fun getDeviceId(winID: Int): String {
        val channelInfo = getChannelInfo(winID)
        return channelInfo?.uniqueKey ?: ""
    }

    /**
     * Locks paging on the favourite page and unlocks it elsewhere. If pageType is not in
     * pageTypes, indexOf gives -1, which ViewPager clamps to the first page.
     */
    private fun showPage(pageType: Int, panoramaSupported: Boolean, collectionPointSupported: Boolean) {
        updateTipPage(tipPageCount, panoramaSupported, collectionPointSupported)
        val pos = pageTypes.indexOf(pageType)
        if (pageType == R.layout.professional_play_fav_point_layout) {
            viewPager.setLocked(true)
        } else {
            viewPager.setLocked(false)
        }
        sampleAdapter?.notifyDataSetChanged()
        viewPager.setCurrentItem(pos)
    }

    /**
     * Position -1 clears the single selection, as onEditClick and showDeviceDialogFavs use it.
     */
    private fun selectFavItem(favAdapter: FavPointRvAdapter?, pos: Int) {
        favAdapter?.setSelectedPosition(pos)
        favAdapter?.notifyDataSetChanged()
    }

    private fun setFavItemSelected(favAdapter: FavPointRvAdapter?, pos: Int, select: Boolean) {
        favAdapter?.setItemSelected(pos, select)
        favAdapter?.notifyDataSetChanged()
    }

    /**
     * The setting entry shows only when timed cruise is supported and the user is not a shared
     * user without familyAdminAuth; a null channel leaves it unchanged.
     */
    private fun updateFavSettingView(channelInfo: DeviceChannel?) {
        if (channelInfo != null) {
            val shared = channelInfo.getAuthInfo().isShared()
            val family = channelInfo.getAuthInfo().hasRight("familyAdminAuth")
            val visible = !(shared && !family)
            favSettingView?.visibility = if (!timedCruiseSupported || !visible) View.GONE else View.VISIBLE
        }
    }

    /**
     * Disabled views are dimmed to alpha 0.3 rather than hidden, so the layout does not shift when
     * playback stops.
     */
    private fun setViewEnabled(view: View?, enable: Boolean) {
        if (view == null) {
            return
        }
        view.setEnabled(enable)
        view.setAlpha(if (enable) 1.0f else 0.3f)
    }

    /**
     * With 1 page bizView is hidden, and with 3 it is shown. With 2 it is shown only when panorama
     * is supported and collection points are not, which is when the second page is the panorama
     * page.
     */
    private fun updateTipPage(
        tipPageCount: Int,
        panoramaSupported: Boolean,
        collectionPointSupported: Boolean
    ) {
        updateFavSettingView(getChannelInfo(selectedWinId))
        when (tipPageCount) {
            1 -> bizView?.let { ViewUtils.gone(it) }
            2 -> bizView?.let { ViewUtils.setVisible(it, panoramaSupported && !collectionPointSupported) }
            3 -> bizView?.let { ViewUtils.show(it) }
        }
    }

    /**
     * Reads the last known ratio from BehaviorUtils and scales it to seek-bar units, so a ratio of
     * 0.35 sets progress 35.
     */
    internal fun updateZoomProgress() {
        val channelInfo = getChannelInfo(selectedWinId)
        if (channelInfo != null && sampleAdapter != null) {
            val zoomRatio = BehaviorUtils.getZoomFocus(channelInfo.getDeviceId(), channelInfo.getChannelId())
            sampleAdapter?.getZoomSeekBar()?.setProgress((zoomRatio * 100).toInt())
        }
    }

    /**
     * Synchronized on this panel. The request only asks the device, and ZoomFocusCallback gets the
     * channel, this panel and the same param for the reply.
     */
    @Synchronized
    private fun getZoomFocus() {
        val channelInfo = getChannelInfo(selectedWinId)
        if (channelInfo != null) {
            val param = IOTServiceParam.Builder(channelInfo.getDeviceId(), channelInfo.getProductId())
                .channelId(channelInfo.getChannelId().toString())
                .service("GetZoomFocus")
                .builder()
            service.getZoomFocus(param, ZoomFocusCallback(channelInfo, this, param))
        }
    }

    /**
     * True when realTimeCache has a non-empty URL for the window; it says a panorama URL is known,
     * not that the image has loaded.
     */
    internal fun hasCachedPanorama(winID: Int): Boolean {
        return !TextUtils.isEmpty(realTimeCache.getPanoramaUrl(winID))
    }

    /**
     * The trailing newline is added to the text passed to the tip dialog, which is 80% of the
     * screen width.
     */
    private fun showLocationExplain() {
        val actv = getActivity() ?: return
        DialogHelper.showTipDialog(
            actv,
            actv.getString(R.string.default_location_explain3) + "\n",
            R.string.common_i_know,
            widthRatio = 0.8f
        )
    }

    /**
     * Does nothing until the pager adapter exists. The favourite adapter and its listeners are
     * made once; later calls only re-attach it to the list and replace its data. Outside edit mode
     * a click selects the item and moves the camera to that point by name.
     */
    private fun setupFavList(favPointListRv: RecyclerView?, points: ArrayList<FavAdapterItemBean>?) {
        if (sampleAdapter == null) return
        if (favAdapter == null) {
            favAdapter = FavPointRvAdapter()
            favAdapter?.setOnItemClickListener(object : FavPointRvAdapter.OnItemClickListener {
                override fun onItemClick(view: View?, name: String, position: Int, isSelect: Boolean) {
                    if (editMode) {
                        setFavItemSelected(favAdapter, position, isSelect)
                        // The adapter reports the new checked state, so the count follows each
                        // toggle one step at a time.
                        selectedCount = if (isSelect) selectedCount + 1 else selectedCount - 1
                        val contextText = String.format(
                            getActivity()?.getString(R.string.me_gallery_title_choose_file_number).toString(),
                            selectedCount
                        )
                        // Colours the count digits at their first match in the formatted title; a
                        // count of 12, for example, colours the two characters where "12" first
                        // appears.
                        val start = contextText.indexOf(selectedCount.toString())
                        val selectedText = SpannableString(contextText)
                        getActivity()?.let {
                            selectedText.setSpan(
                                ForegroundColorSpan(it.resources.getColor(R.color.c10)),
                                start,
                                selectedCount.toString().length + start,
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                            )
                        }
                        // Rename needs exactly one selection. The default-location icon shows
                        // cancel-default (2) for a lone default item, set (1) for a lone
                        // non-default item, and disabled (0) for zero or several.
                        modifyNameIcon?.setEnabled(selectedCount == 1)
                        if (selectedCount == 1) {
                            val list = favAdapter?.getSelectedItems()
                            if (list != null) {
                                val bean = list[0]
                                if (bean != null && bean.isDefault()) {
                                    updateAddIcon(2)
                                } else {
                                    updateAddIcon(1)
                                }
                            } else {
                                updateAddIcon(1)
                            }
                        } else {
                            updateAddIcon(0)
                        }
                        deleteFavIcon?.setEnabled(selectedCount > 0)
                        titleText?.setText(selectedText)
                        return
                    }
                    selectFavItem(favAdapter, position)
                    moveToCollectionPoint(name)
                }
            })
            // The empty cell of the grid starts the same add flow as the add icon.
            favAdapter?.setOnEmptyItemClickListener(object : FavPointRvAdapter.OnEmptyItemClickListener {
                override fun onEmptyItemClick() {
                    onAddFavPointClick()
                }
            })
            // Brings the new adapter in line with the current edit state, since it starts out of
            // edit mode.
            updateEditMode(editMode)
        }
        favPointListRv?.setAdapter(favAdapter)
        favAdapter?.setData(points)
    }

    /**
     * Switches to the empty-state view. When a channel is found, it also clears the adapter and
     * caches an empty list for the selected window. The inactivity tip is dimmed to 0.3, the value
     * onInactivityClick checks to show its enable toast instead of opening the module.
     */
    private fun resetFavDialog() {
        noFavTipView?.let { ViewUtils.show(it) }
        addFavIcon?.let { ViewUtils.show(it) }
        bottomLayout?.let { ViewUtils.gone(it) }
        favPointList?.let { ViewUtils.gone(it) }
        updateEditMode(false)
        val channel = getChannelInfo(videoView.getWindowManager().getSelectedWinID())
        if (channel != null) {
            favAdapter?.clearData()
            realTimeCache.setCollectionPointInfos(videoView.getWindowManager().getSelectedWinID(), ArrayList())
        }
        inactiveTipView?.setAlpha(0.3f)
        setFavState(false)
    }

    /**
     * The key is the channel's unique key + "PANORAMA_URL" + user id, the same as savePanoramaUrl.
     * A missing entry gives "", and that value replaces the cached URL, so hasCachedPanorama then
     * turns false.
     */
    private fun loadCachedPanoramaUrl(winID: Int) {
        if (getActivity() == null) {
            return
        }
        val key = getDeviceId(winID) + "PANORAMA_URL" + UserSession.getInstance().getUserId()
        val url = PreferenceStore.getInstance(getActivity()!!.applicationContext).getString(key, "")
        realTimeCache.setPanoramaUrl(winID, url)
    }

    /**
     * Only the confirm button acts; it deletes every selected point in one request.
     */
    private fun showDeleteConfirm(showMessage: String) {
        val actv = getActivity() ?: return
        DialogHelper.showConfirmDialog(
            actv,
            showMessage,
            R.string.common_delete,
            R.string.common_cancel,
            { _: DialogResult? -> deleteSelectedFavPoints() },
            null
        )
    }

    /**
     * The PTZ page is first in each case. With 2 pages the second is the panorama page when
     * supported, else the favourite page; with 3 the order is PTZ, panorama, favourites.
     */
    private fun buildPageList(pageCount: Int, panoramaSupported: Boolean, collectionPointSupported: Boolean) {
        pageTypes.clear()
        when (pageCount) {
            1 -> pageTypes.add(R.layout.biz_media_professional_play_ptz_icon_layout)
            2 -> {
                pageTypes.add(R.layout.biz_media_professional_play_ptz_icon_layout)
                if (panoramaSupported) {
                    pageTypes.add(R.layout.biz_media_professional_panorama_layout)
                } else if (collectionPointSupported) {
                    pageTypes.add(R.layout.professional_play_fav_point_layout)
                }
            }
            3 -> {
                pageTypes.add(R.layout.biz_media_professional_play_ptz_icon_layout)
                pageTypes.add(R.layout.biz_media_professional_panorama_layout)
                pageTypes.add(R.layout.professional_play_fav_point_layout)
            }
        }
    }

    /**
     * @param isModifyName false表示新增预设点,tru表示重命名
     */
    private fun showFavNameDialog(
        favPointList: RecyclerView?,
        favAdapter: FavPointRvAdapter?,
        pic: String?,
        isModifyName: Boolean = false
    ) {
        // Renaming with nothing selected returns before any dialog or screen lock.
        val actv = getActivity() ?: return
        if (isModifyName && this.favAdapter?.getSelectedItems()?.isEmpty() == true) return
        // The add cover comes from a fixed temp file that captureFavCover overwrites, so each
        // opening sets a new time-based signature on the config.
        coverConfig.signature(ObjectSignatureKey(System.currentTimeMillis()))
        // Adding shows the snapshot file written by captureFavCover, and renaming shows the stored
        // URL of the first selected point.
        val coverPic = if (!isModifyName) {
            "file://" + FileManagerHolder.getFileManager().getCachePath() + "temp_fav_point.jpg"
        } else {
            this.favAdapter?.getSelectedItems()?.get(0)?.getPicUrl()
        }
        LoggerProvider.getLogger().info("Favorite spot cover pic: $coverPic")
        // Names are stripped of emoji and limited by LengthFilter(32) before they reach the
        // confirm handler.
        val emojiFilter =
            arrayOf<InputFilter>(EmojiFilter(""), LengthFilter(32))
        // Screen flipping stays locked while the dialog is open; onCancel unlocks it.
        basePlugin.getFlipScreenHelper()?.lock()
        val oldName = if (isModifyName) {
            this.favAdapter?.getSelectedName().toString()
        } else {
            ""
        }
        // Validates before any request: an empty name shows a toast and keeps the dialog open, and
        // so does a name exactly equal to one already cached for the selected window. Renaming to
        // the current name is refused as well, because that name is in the list.
        val onConfirm: (DialogResult?) -> Unit = confirm@{ dialog ->
            val middleDialog = dialog as? MiddleCommonDialog
            val etInput = middleDialog?.inputText ?: ""
            if (TextUtils.isEmpty(etInput)) {
                DensityUtils.showToast(actv, R.string.play_module_media_play_collection_name_not_null)
                return@confirm
            }
            val selectWinID = videoView.getWindowManager().getSelectedWinID()
            val channelInfo = getChannelInfo(selectWinID)
            val favItems = realTimeCache.getCollectionPointInfos(selectWinID)
            if (favItems != null && favItems.size > 0) {
                for (item in favItems) {
                    if (etInput == item.getName()) {
                        DensityUtils.showToast(actv, R.string.play_module_media_play_collection_name_exist)
                        return@confirm
                    }
                }
            }
            if (channelInfo != null) {
                if (!isModifyName) {
                    // The default checkbox exists only on the add dialog, so only an add can carry
                    // isDefault.
                    val isDefault = dialog is MiddleCommonDialog && dialog.isChecked
                    addCollectionPoint(channelInfo, etInput, pic ?: "", isDefault, dialog)
                } else {
                    renameFavPoint(channelInfo, this.favAdapter?.getSelectedName().toString(), etInput, dialog)
                }
            }
        }
        val onCancel: (DialogResult?) -> Unit = { dialog ->
            dialog?.dismiss()
            basePlugin.getFlipScreenHelper()?.unlock()
        }
        // Rename shows no checkbox; for adding, the box starts unchecked and its info action opens
        // showLocationExplain.
        val checkBoxOption = if (isModifyName) {
            null
        } else {
            CheckBoxOption(
                false,
                actv.getString(R.string.default_location_setup_check_box),
                onClick = { _: View -> showLocationExplain() }
            )
        }
        DialogHelper.showInputDialog(
            actv,
            coverPic ?: "",
            coverConfig,
            if (isModifyName) R.string.common_rename else R.string.live_view_collect_this_location,
            R.string.mobile_common_file_video_rename_hint,
            oldName,
            emojiFilter,
            R.string.common_confirm,
            R.string.common_cancel,
            onConfirm,
            onCancel,
            checkBoxOption
        )
    }

    /**
     * The offscreen limit of 3 keeps every page of this pager, at most three, instantiated, so the
     * widget fields set in instantiateItem keep pointing at attached views. The pager starts
     * locked until showPage picks a page.
     */
    private fun initView(view: View) {
        LoggerProvider.getLogger().debug("PanoramaView initView: ")
        viewPager = view.findViewById(R.id.pager)
        viewPager.setOffscreenPageLimit(3)
        sampleAdapter = SampleAdapter()
        viewPager.setAdapter(sampleAdapter)
        viewPager.addOnPageChangeListener(this)
        viewPager.setLocked(true)
    }

    /**
     * Compares the window manager's play state string with "PLAYING"; the PTZ and zoom controls
     * are enabled from this.
     */
    private fun isPlaying(): Boolean {
        return videoView.getWindowManager().getPlayState() == "PLAYING"
    }

    /**
     * Loads and decrypts the panorama image for a window. An empty URL ends at the empty state,
     * closing the decrypt dialog first in decrypt mode. Without psw the password comes from
     * PasswordManager: the TCM password for TCM channels, else the device password for the stream
     * encryption mode. A typed psw is used as given.
     */
    internal fun loadPanorama(winID: Int, panoramaUrl: String?, psw: String?) {
        LoggerProvider.getLogger()
            .debug("PanoramaView loadPanorama: winID == $winID panoramaUrl == $panoramaUrl")
        if (TextUtils.isEmpty(panoramaUrl)) {
            if (pagerState == 0) {
                dismissEncryptDialogFor(winID)
            }
            bizView?.showEmpty()
            return
        }
        var password = psw
        val deviceId = getChannelInfo(winID)?.getDeviceId()
        val channelInfo = getChannelInfo(winID)
        if (channelInfo != null && TextUtils.isEmpty(password)) {
            password = if (channelInfo.getMediaConfig().isSupportTCM) {
                PasswordManager.getInstance().getTcmPassword(
                    channelInfo.getProductId(),
                    channelInfo.getDeviceId(),
                    channelInfo.getChannelId(),
                    PlaySourceFactory.resolveDevicePassword(channelInfo.getMediaConfig(), channelInfo.getDeviceId())
                )
            } else {
                PasswordManager.getInstance().devicePassword(
                    deviceId = channelInfo.getDeviceId(),
                    streamEncryModel = channelInfo.getMediaConfig().streamEncryModel
                )
            }
        }
        LoggerProvider.getLogger().debug("PanoramaView loadPanorama: password resolved")
        // The bitmap is requested at bizView's panorama image size, or 0 x 0 when the panorama
        // page does not exist.
        val width = bizView?.getPanoramaImageWidth() ?: 0
        val height = bizView?.getPanoramaImageHeight() ?: 0
        val panoramaView = bizView
        // A load still running for the same window is stopped first, so an older image cannot
        // arrive after this one.
        if (panoramaView != null && winID == panoramaView.getWinID() && panoramaView.isLoading()) {
            panoramaView.stopLoading()
        }
        val config = imageConfig(AppContextHolder.getAppContext()) {
            setPicType(LCImageLoaderOptions.PicType.Bitmap)
            size(LCImageLoaderOptions.ImageSize(width, height))
            scaleType(LCImageLoaderOptions.ScaleType.CenterCrop)
            onSuccess { resource, _ ->
                realTimeCache.setPanoramaUrl(winID, panoramaUrl!!)
                // On success the URL and loaded flag are cached. The bitmap is shown only if
                // bizView still shows this window and no build is running, and the state becomes
                // Success.
                realTimeCache.setPanoramaLoaded(winID, true)
                if (pagerState == 0) {
                    dismissEncryptDialogFor(winID)
                }
                if (bizView != null) {
                    if (winID == bizView!!.getWinID() && realTimeCache.getBuildPanoramaState(winID) != BuildPanoramaState.Building) {
                        bizView!!.setPanoramaBitmap(resource as Bitmap)
                        realTimeCache.setBuildPanoramaState(winID, BuildPanoramaState.Success)
                    }
                }
            }
            // Failures are ignored while the state is KeyError or deviceKeyError, because
            // onDecryptError has already shown the key-error view for those.
            onFailure { _, _, _ ->
                realTimeCache.setPanoramaLoaded(winID, false)
                if (bizView != null) {
                    if (winID == bizView!!.getWinID()
                        && realTimeCache.getBuildPanoramaState(winID) != BuildPanoramaState.KeyError
                        && realTimeCache.getBuildPanoramaState(winID) != BuildPanoramaState.deviceKeyError
                    ) {
                        if (pagerState == 0) {
                            dismissEncryptDialogFor(winID)
                        }
                        processLoadPanoramaFailed(winID, false)
                        LoggerProvider.getLogger().debug("PanoramaView onLoadingFailed: ")
                    }
                }
            }
            // The listener's success saves the working key through the service and, only for a
            // typed password, reports it to the host. Both branches hop to the UI thread before
            // touching views.
            setRequest(
                DecryptConfig(
                    password,
                    deviceId,
                    DecryptConfig.Listener(
                        { successKey ->
                            LoggerProvider.getLogger().debug("PanoramaView onSuccess")
                            service.savePanoramaKey(getChannelInfo(winID), successKey, true)
                            getActivity()?.runOnUiThread {
                                if (pagerState == 0) {
                                    dismissEncryptDialogFor(winID)
                                }
                                bizView!!.onDecryptSuccess()
                                if (!TextUtils.isEmpty(psw)) {
                                    panoramaCallback?.onPanoramaPasswordVerified(winID, successKey)
                                }
                            }
                        },
                        { code ->
                            realTimeCache.setPanoramaLoaded(winID, false)
                            LoggerProvider.getLogger().debug("PanoramaView onError$code")
                            getActivity()?.runOnUiThread { onDecryptError(psw, winID, code) }
                        }
                    )
                )
            )
        }
        loadImage(AppContextHolder.getAppContext(), panoramaUrl, config)
    }

    /**
     * The wrong-password tip appears only for a typed password on the dialog's own window. Code 2
     * sets KeyError and 6 sets deviceKeyError; other codes leave the state, and
     * onLoadPanoramaClick reads these states to reopen the right dialog.
     */
    private fun onDecryptError(psw: String?, winID: Int, code: Int) {
        val empty = TextUtils.isEmpty(psw)
        val dialog = videoEncryptDialog
        if (dialog != null && dialog.isVisible) {
            if (winID == dialog.getWinId() && !empty) {
                dialog.showErrorTip(R.string.device_manager_password_error)
            }
        }
        if (bizView != null && bizView!!.getWinID() == winID) {
            processLoadPanoramaFailed(winID, true)
            if (code == 2) {
                realTimeCache.setBuildPanoramaState(winID, BuildPanoramaState.KeyError)
            } else if (code == 6) {
                realTimeCache.setBuildPanoramaState(winID, BuildPanoramaState.deviceKeyError)
            }
        }
    }

    /**
     * Builds a one-page full-screen guide. The animation file depends on PipUtils.isLcProject(),
     * and the dialog is kept so onConfigurationChanged can dismiss it.
     */
    private fun showCreateFavGuide() {
        val actv = getActivity() ?: return
        val pages = ArrayList<PageListInfo>()
        val stringBuilder = StringBuilder()
        stringBuilder.append("1. ")
            .append(actv.getString(R.string.live_ptz_preset_no_favorite_guide_popup1))
            .append("\n")
            .append("2. ")
            .append(actv.getString(R.string.live_ptz_preset_no_favorite_guide_popup2))
        val lottiePaths = ArrayList<String>()
        if (!PipUtils.isLcProject()) {
            lottiePaths.add("ims_professional_collect_guide_step2.json")
        } else {
            lottiePaths.add("lc_professional_collect_guide_step2.json")
        }
        val back = actv.getString(R.string.default_location_back)
        val knowText = actv.getString(R.string.common_i_know)
        pages.add(PageListInfo(back, stringBuilder.toString(), lottiePaths, knowText))
        fullScreenDialog = CommonFullScreenDialog(pages)
        fullScreenDialog?.show(actv.getSupportFragmentManager(), null)
    }

    /**
     * Reached when points exist but none is default. Confirming opens the favourite page in edit
     * mode with no selection, so the user can pick a default.
     */
    private fun showDeviceDialogFavs() {
        val actv = getActivity() ?: return
        noPresetDialog = DialogHelper.showConfirmDialog(
            actv,
            actv.getString(R.string.live_ptz_preset_no_preset_guide_popup),
            R.string.go_to_setting,
            R.string.common_cancel,
            { _: DialogResult? ->
                editMode = true
                showPanoramaView(R.layout.professional_play_fav_point_layout)
                updateEditMode(true)
                selectFavItem(favAdapter, -1)
            },
            null
        )
    }

    /**
     * Manual moves show a loading dialog, but the return-to-default move does not.
     * DefaultPositionCallback gets the flag and this panel to handle the reply.
     */
    private fun moveToCollectionPoint(name: String, isBackDefaultPosition: Boolean = false) {
        val channel = getChannelInfo(videoView.getWindowManager().getSelectedWinID())
        if (channel != null) {
            if (!isBackDefaultPosition) {
                getActivity()?.let { LoadingDialogHelper.show(it) }
            }
            service.moveToCollectionPoint(channel, name, DefaultPositionCallback(isBackDefaultPosition, this))
        }
    }

    /**
     * Clears the default mark in the adapter and sets icon status 1, the status a lone non-default
     * selection gets.
     */
    internal fun onDefaultCancelled() {
        favAdapter?.cancelDefault()
        updateAddIcon(1)
        favAdapter?.notifyDataSetChanged()
    }

    /**
     * Shows loading before the request. ToggleStateCallback gets the requested isDefault value and
     * this panel.
     */
    private fun setDefaultCollectionPoint(channel: DeviceChannel, name: String, isDefault: Boolean) {
        getActivity()?.let { LoadingDialogHelper.show(it) }
        service.setDefaultCollectionPoint(channel, "", name, isDefault, ToggleStateCallback(isDefault, this))
    }

    private fun setDefaultFavPoint(name: String, isDefault: Boolean) {
        val channel = getChannelInfo(selectedWinId)
        if (channel != null) {
            setDefaultCollectionPoint(channel, name, isDefault)
        }
    }

    /**
     * When zoom focus is supported, the seek bar first shows the cached ratio and then asks the
     * device for the current one; otherwise the zoom controls are hidden.
     */
    private fun updateZoomLayout() {
        if (MediaPlayFuncSupportUtils.isSupportZoomFocus(getChannelInfo(selectedWinId))) {
            zoomLayout?.let { ViewUtils.show(it) }
            updateZoomProgress()
            getZoomFocus()
            return
        }
        zoomLayout?.let { ViewUtils.gone(it) }
    }

    /**
     * Marks the default in the adapter and sets icon status 2, the cancel-default icon, for the
     * lone selection just made default.
     */
    internal fun onDefaultSet() {
        favAdapter?.markDefault()
        updateAddIcon(2)
        favAdapter?.notifyDataSetChanged()
    }

    /**
     * Snapshots the selected window into the fixed temp file. A decoded bitmap is compressed to
     * the cover string, and a null bitmap leaves cover null, which addCollectionPoint turns into
     * "". A failed snapshot passes "". The name dialog opens in every case.
     */
    private fun captureFavCover() {
        val filePath = FileManagerHolder.getFileManager().getCachePath() + "temp_fav_point.jpg"
        val captured = videoView.getWindowManager().snapshot(selectedWinId, filePath)
        var cover: String? = null
        if (captured) {
            val bitmap = BitmapScaler.decodeFile(filePath)
            if (bitmap != null) {
                LoggerProvider.getLogger().debug("Favorite spot cover success mBitmap")
                cover = BitmapScaler.compress(bitmap, 30L)
            } else {
                LoggerProvider.getLogger().debug("Favorite spot cover capture failed mBitmap==null")
            }
            showFavNameDialog(favPointList, favAdapter, cover)
            return
        }
        LoggerProvider.getLogger().info("Favorite spot cover capture failed")
        showFavNameDialog(favPointList, favAdapter, "")
    }

    /**
     * Debounced. Six cached points is the cap: with 6 a toast shows, with 5 or fewer storage
     * permission is requested and the cover is captured.
     */
    private fun onAddFavPointClick() {
        if (!ScreenUtils.isFastClick()) {
            val selectWinID = videoView.getWindowManager().getSelectedWinID()
            val pointList = realTimeCache.getCollectionPointInfos(selectWinID)
            if (pointList != null && pointList.size >= 6) {
                getActivity()?.let { DensityUtils.showToast(it, R.string.play_module_media_play_collection_max) }
            } else {
                getActivity()?.let {
                    PermissionRequester.requestStorage(it) { captureFavCover() }
                }
            }
        }
    }

    /**
     * Records Failed for the window even when another window is on screen, and shows the failed
     * view only on the matching window.
     */
    internal fun processBuildFailed(winID: Int, hasPanorama: Boolean) {
        LoggerProvider.getLogger()
            .debug("PanoramaView processBuildPanoramaFailed: winID = $winID ;hasPanorama = $hasPanorama")
        realTimeCache.setBuildPanoramaState(winID, BuildPanoramaState.Failed)
        if (bizView != null && bizView!!.getWinID() == winID) {
            bizView!!.showBuildFailed(hasPanorama)
        }
    }

    /**
     * Clears the build state to null instead of setting Failed, so onPanoramaLayoutShown will
     * query again rather than show the build-failed view.
     */
    private fun processQueryError(winID: Int, isQueryError: Boolean) {
        realTimeCache.setBuildPanoramaState(winID, null)
        if (bizView != null && bizView!!.getWinID() == winID) {
            bizView!!.showQueryFailed(isQueryError)
        }
    }

    private fun processLoadPanoramaFailed(winID: Int, keyError: Boolean) {
        LoggerProvider.getLogger()
            .debug("PanoramaView processLoadPanoramaFailed: winID = $winID ;keyError = $keyError")
        if (bizView != null && bizView!!.getWinID() == winID) {
            bizView!!.showLoadFailed(keyError)
        }
    }

    /**
     * Maps each point's Name, PicUrl and BDefault, with did as device id; a null or empty list
     * gives an empty list.
     */
    private fun toFavItems(
        points: List<IOTCollectionPointResponse.IOTCollectionPointInfo>?,
        did: String?
    ): ArrayList<FavAdapterItemBean> {
        val favoritesList = ArrayList<FavAdapterItemBean>()
        if (!points.isNullOrEmpty()) {
            for (point in points) {
                favoritesList.add(FavAdapterItemBean(point.Name, point.PicUrl, did, point.BDefault))
            }
        }
        return favoritesList
    }

    /**
     * Besides the Stopped state and view, this unlocks screen flipping, which the build dialogs
     * locked.
     */
    private fun processBuildStopped(winID: Int) {
        realTimeCache.setBuildPanoramaState(winID, BuildPanoramaState.Stopped)
        if (bizView != null && winID == bizView!!.getWinID()) {
            bizView!!.showBuildStopped(hasCachedPanorama(winID))
        }
        basePlugin.getFlipScreenHelper()?.unlock()
    }

    /**
     * Names are collected before the request, so the list matches what was selected. On success
     * the items are removed locally and the list is fetched again with needCallBack false, so no
     * second loading dialog appears.
     */
    private fun deleteSelectedFavPoints() {
        getActivity()?.let { LoadingDialogHelper.show(it) }
        val pointNames = ArrayList<String>()
        val selectedItems = favAdapter?.getSelectedItems()
        if (selectedItems != null) {
            for (item in selectedItems) {
                pointNames.add(item?.getName().toString())
            }
        }
        val channel = getChannelInfo(selectedWinId)
        if (channel != null) {
            service.deleteCollectionPoints(
                channel,
                pointNames,
                object : FailureInterceptor<Void>() {
                    override fun onFailure(result: HttpResponse<*>?): Boolean {
                        LoadingDialogHelper.dismiss()
                        ToastUtils.show(R.string.device_setting_delete_failed)
                        return super.onFailure(result)
                    }

                    override fun onSuccess(result: HttpResponse<Void>?) {
                        super.onSuccess(result)
                        LoadingDialogHelper.dismiss()
                        onFavPointsDeleted(pointNames)
                        getCollectionPoints(channel, false)
                        ToastUtils.show(R.string.common_delete_success)
                    }
                }
            )
        }
    }

    /**
     * Refreshes whichever page is current: the panorama page redraws bizView, the favourite page
     * reloads points and entries, and the PTZ page re-checks the rudder's enabled state and four-
     * or eight-direction mode. The size check guards an empty or shorter page list. The encrypt
     * dialog is closed on any page but the panorama page.
     */
    private fun refreshFavDefaultState() {
        if (pageTypes.size > viewPager.getCurrentItem()) {
            val type = pageTypes[viewPager.getCurrentItem()]
            if (type == R.layout.biz_media_professional_panorama_layout) {
                bizView?.refresh(false, selectedWinId)
            } else {
                dismissEncryptDialog()
                if (type == R.layout.professional_play_fav_point_layout) {
                    refreshFavPoints(false)
                    updateFavSettingView(getChannelInfo(selectedWinId))
                    updateCollectionVisibility()
                } else if (type == R.layout.biz_media_professional_play_ptz_icon_layout) {
                    sampleAdapter?.getRudder()?.setRudderEnabled(isPlaying())
                    val rudder = sampleAdapter?.getRudder()
                    if (rudder != null) {
                        val channel = getChannelInfo(videoView.getWindowManager().getSelectedWinID())
                        rudder.setDirectionMode(
                            if (MediaPlayFuncSupportUtils.isFourDirection(channel?.getAbilityConfig()))
                                "MODE_FOUR"
                            else
                                "MODE_EIGHT"
                        )
                    }
                }
            }
            panoramaCallback?.onPageSelected(type)
        }
    }

    /**
     * Drops the instance after dismissing, so the next use builds a new dialog with the title
     * chosen then. dismissAllowingStateLoss avoids the state-loss error, and the catch covers any
     * IllegalStateException left.
     */
    private fun dismissEncryptDialog() {
        if (videoEncryptDialog?.isVisible == true) {
            try {
                videoEncryptDialog?.dismissAllowingStateLoss()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
            videoEncryptDialog = null
        }
    }

    /**
     * Unlike dismissEncryptDialog, this keeps the instance and clears its typed password, and acts
     * only when the open dialog belongs to winID.
     */
    private fun dismissEncryptDialogFor(winID: Int) {
        val dialog = videoEncryptDialog
        if (dialog != null && dialog.isVisible && dialog.getWinId() == winID) {
            dialog.clearPassword()
            try {
                dialog.dismiss()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Persists under the same key loadCachedPanoramaUrl reads; it does nothing without an
     * activity.
     */
    internal fun savePanoramaUrl(winID: Int, panoramaUrl: String?) {
        if (getActivity() == null) {
            return
        }
        val key = getDeviceId(winID) + "PANORAMA_URL" + UserSession.getInstance().getUserId()
        PreferenceStore.getInstance(getActivity()!!.applicationContext).putString(key, panoramaUrl)
    }

    /**
     * The edit button is enabled only while points exist, and dimmed to 0.3 otherwise.
     */
    private fun setFavState(isEnabled: Boolean) {
        editText?.setEnabled(isEnabled)
        editText?.setAlpha(if (isEnabled) 1.0f else 0.3f)
    }

    /**
     * A failure with response code 13049 shows the limit toast, and any other failure the generic
     * one; returning true stops further failure handling. On success the dialog closes and the
     * point is added locally with the PicUrl the server returned.
     */
    private fun addCollectionPoint(
        channel: DeviceChannel,
        name: String,
        pic: String?,
        isDefault: Boolean,
        dialog: DialogResult?
    ) {
        getActivity()?.let { LoadingDialogHelper.show(it) }
        val request = IOTCollectionPointRequest(name, pic ?: "", BDefault = isDefault)
        service.addCollectionPoint(channel, request, object : FailureInterceptor<IOTSetCollectionPointResponse>() {
            override fun onFailure(result: HttpResponse<*>?): Boolean {
                LoadingDialogHelper.dismiss()
                if (result != null && result.code() == 13049) {
                    getActivity()?.let {
                        DensityUtils.showToast(it, R.string.live_view_collection_locations_limit_toast)
                    }
                } else {
                    getActivity()?.let { DensityUtils.showToast(it, R.string.live_view_collect_fail_toast) }
                }
                return true
            }

            override fun onSuccess(result: HttpResponse<IOTSetCollectionPointResponse>?) {
                super.onSuccess(result)
                LoadingDialogHelper.dismiss()
                val picUrl = result?.data()?.PicUrl
                getActivity()?.let { DensityUtils.showToast(it, R.string.live_view_collect_suc_toast) }
                dialog?.dismiss()
                onFavPointAdded(name, picUrl, isDefault)
            }
        })
    }

    /**
     * Runs from the default-location icon and acts only on exactly one selection. The confirm text
     * and the requested value follow the item's current default flag, so the button toggles it.
     */
    private fun updateBottomBar() {
        val selected = favAdapter?.getSelectedItems()
        if (selected != null && selected.size == 1) {
            val bean = selected[0]!!
            val isDefault = bean.isDefault()
            getActivity()?.let {
                DialogHelper.showConfirmDialog(
                    it,
                    it.getString(if (isDefault) R.string.default_location_cancel_popup else R.string.default_location_setup_popup),
                    R.string.common_confirm,
                    R.string.common_cancel,
                    { _: DialogResult? ->
                        if (isDefault) {
                            setDefaultFavPoint(bean.getName(), false)
                        } else {
                            setDefaultFavPoint(bean.getName(), true)
                        }
                    },
                    null
                )
            }
        }
    }

    /**
     * needCallBack only decides whether this method shows the loading dialog.
     * CollectionPointCallback gets both flags, this panel and the channel.
     */
    fun getCollectionPoints(
        mediaChannel: DeviceChannel,
        needCallBack: Boolean = true,
        isBackDefaultPosition: Boolean = false
    ) {
        if (needCallBack) {
            getActivity()?.let { LoadingDialogHelper.show(it) }
        }
        service.getCollectionPoints(
            mediaChannel,
            CollectionPointCallback(isBackDefaultPosition, needCallBack, this, mediaChannel)
        )
    }

    /**
     * Stores showGuide and starts the add flow straight away when the selected window has a cached
     * list. Otherwise it loads the points first, then continues into onAddFavPointClick.
     */
    fun getFavPointInfos(showGuide: Boolean) {
        this.showGuide = showGuide
        LoggerProvider.getLogger().debug("PanoramaView getFavPointInfos")
        val selectWinID = videoView.getWindowManager().getSelectedWinID()
        LoggerProvider.getLogger().debug("PanoramaView getFavPointInfos selectWinID == $selectWinID")
        val favPointInfos = realTimeCache.getCollectionPointInfos(selectWinID)
        val channelInfo = getChannelInfo(selectWinID)
        if (favPointInfos != null && favPointInfos.size >= 0) {
            onAddFavPointClick()
            return
        }
        LoggerProvider.getLogger()
            .debug("PanoramaView getFavPointInfos   favPointInfos == null || favPointInfos.size() == 0")
        if (channelInfo != null && favPointInfos == null) {
            LoggerProvider.getLogger()
                .debug("PanoramaView getFavPointInfos   channelInfo != null && favPointInfos == null")
            getActivity()?.let { LoadingDialogHelper.show(it) }
            service.getCollectionPoints(
                channelInfo,
                object : FailureInterceptor<IOTCollectionPointResponse>() {
                    override fun onFailure(result: HttpResponse<*>?): Boolean {
                        if (videoView == null) {
                            return true
                        }
                        // A reply that arrives after the user switched windows is dropped, so it
                        // cannot overwrite another window's state.
                        if (selectWinID != videoView.getWindowManager().getSelectedWinID()) {
                            return true
                        }
                        LoadingDialogHelper.dismiss()
                        getActivity()?.let {
                            DensityUtils.showToast(it, R.string.device_common_operate_fail_try_again)
                        }
                        return true
                    }

                    override fun onSuccess(result: HttpResponse<IOTCollectionPointResponse>?) {
                        super.onSuccess(result)
                        if (videoView != null && selectWinID == videoView.getWindowManager().getSelectedWinID()
                            && result != null
                        ) {
                            LoadingDialogHelper.dismiss()
                            val favPoints = toFavItems(result.data()?.collection, channelInfo.getDeviceId())
                            if (favPoints.size > 0) {
                                // Keeps only the first six points, the same cap onAddFavPointClick
                                // enforces, and caches the list only when it is not empty.
                                if (favPoints.size > 6) {
                                    val finalFavItems = ArrayList<FavAdapterItemBean>()
                                    for (i in 0 until 6) {
                                        finalFavItems.add(favPoints[i])
                                    }
                                    favPoints.clear()
                                    favPoints.addAll(finalFavItems)
                                }
                                LoggerProvider.getLogger()
                                    .debug("PanoramaView updateFavPointInfos  success favPoints.size == ${favPoints.size}")
                                realTimeCache.setCollectionPointInfos(selectWinID, favPoints)
                            }
                            onAddFavPointClick()
                        }
                    }
                }
            )
        }
    }

    fun getPanoramaRootView(): View {
        return rootView
    }

    /**
     * Records the show time and page, makes the root visible, selects the page, refreshes it and
     * then shows the popup.
     */
    fun showPanoramaView(panoramaViewState: Int) {
        lastShowTime = System.currentTimeMillis()
        viewState = panoramaViewState
        ViewUtils.show(rootView)
        LoggerProvider.getLogger().debug("panoramaView show----22:$viewState")
        showPage(viewState, panoramaSupported, collectionPointSupported)
        refreshFavDefaultState()
        show()
    }

    /**
     * Each flag keeps its old value when its key is absent. A single-page result dismisses the
     * panel, because only PTZ would remain. Otherwise the page list is rebuilt before
     * notifyDataSetChanged, so the adapter counts the new pages before showPage selects one.
     */
    fun initPanoramaView(bundle: Bundle) {
        if (bundle.containsKey("SELECTED_WINID")) {
            selectedWinId = bundle.getInt("SELECTED_WINID")
        }
        if (bundle.containsKey("PANORAMA_SUPPORT")) {
            panoramaSupported = bundle.getBoolean("PANORAMA_SUPPORT")
        }
        if (bundle.containsKey("COLLECTION_POINT_SUPPORT")) {
            collectionPointSupported = bundle.getBoolean("COLLECTION_POINT_SUPPORT")
            collectIcon?.let { ViewUtils.setVisible(it, collectionPointSupported) }
        }
        if (bundle.containsKey("TIMED_CRUISE_SUPPORT")) {
            timedCruiseSupported = bundle.getBoolean("TIMED_CRUISE_SUPPORT")
        }
        if (bundle.containsKey("PANORAMA_VIEW_STATE")) {
            viewState = bundle.getInt("PANORAMA_VIEW_STATE")
            LoggerProvider.getLogger().debug("panoramaView initPanoramaView----22:$viewState")
        }
        computeTipPageCount(panoramaSupported, collectionPointSupported)
        if (tipPageCount == 1) {
            dismiss()
            return
        }
        buildPageList(tipPageCount, panoramaSupported, collectionPointSupported)
        updateZoomLayout()
        sampleAdapter?.notifyDataSetChanged()
        showPage(viewState, panoramaSupported, collectionPointSupported)
        refreshFavDefaultState()
    }

    /**
     * Returns early, without changing editMode, until the favourite page has been inflated.
     * Leaving edit mode resets the count and selection and restores the title, back icon and
     * entries; entering it shows the count title and bottom bar and disables actions until
     * something is selected.
     */
    fun updateEditMode(isEditMode: Boolean) {
        if (bottomLayout == null) return
        if (!isEditMode) {
            titleText?.let { ViewUtils.show(it) }
            titleText?.setText(R.string.live_view_favourite_button)
            editText?.setText(R.string.sweeper_custom_plan_edit)
            bottomLayout?.let { ViewUtils.gone(it) }
            backIcon?.let { ViewUtils.show(it) }
            favAdapter?.setEditMode(false)
            editMode = false
            selectedCount = 0
            favAdapter?.clearSelection()
            updateCollectionVisibility()
            updateFavSettingView(getChannelInfo(selectedWinId))
            return
        }
        val contextText = String.format(
            getActivity()?.getString(R.string.me_gallery_title_choose_file_number).toString(),
            selectedCount
        )
        // A start of -1 is clamped to 0 so setSpan gets a valid range when the count digits are
        // not found in the text.
        var start = contextText.indexOf(selectedCount.toString())
        if (start < 0) start = 0
        val selectedText = SpannableString(contextText)
        getActivity()?.let {
            selectedText.setSpan(
                ForegroundColorSpan(it.resources.getColor(R.color.c10)),
                start,
                selectedCount.toString().length + start,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
        titleText?.setText(selectedText)
        editText?.setText(R.string.common_complete)
        DebugLog.logger.log("mCollectBottomLayout   $bottomLayout")
        bottomLayout?.let { ViewUtils.show(it) }
        updateAddIcon(0)
        modifyNameIcon?.setEnabled(false)
        deleteFavIcon?.setEnabled(false)
        backIcon?.let { ViewUtils.gone(it) }
        favAdapter?.setEditMode(true)
        editMode = true
        inactiveTipView?.let { ViewUtils.setVisible(it, false) }
        favSettingView?.let { ViewUtils.setVisible(it, false) }
    }

    /**
     * Acts only if the live selected window is building. For that window it sends stop and shows
     * Stopped at once and again on success. For another window it sends stop and only records
     * Stopped, since bizView shows the selected one.
     */
    fun stopBuildingPanorama(winId: Int) {
        if (getActivity() == null) {
            return
        }
        val currentWinID = videoView.getWindowManager().getSelectedWinID()
        if (realTimeCache.getBuildPanoramaState(currentWinID) != BuildPanoramaState.Building) {
            return
        }
        if (currentWinID == winId) {
            val channel = getChannelInfo(winId)
            if (channel != null) {
                val request =
                    StopTeltaZoRequest.Builder(channel.getDeviceId(), channel.getChannelId(), channel.getProductId())
                        .build()
                requestClient.stopTeltaZo(request, { _ -> processBuildStopped(winId) }) { _ -> }
            }
            processBuildStopped(winId)
            return
        }
        val channel = getChannelInfo(winId)
        if (channel != null) {
            val request =
                StopTeltaZoRequest.Builder(channel.getDeviceId(), channel.getChannelId(), channel.getProductId())
                    .build()
            requestClient.stopTeltaZo(request, { _ -> }) { _ -> }
        }
        realTimeCache.setBuildPanoramaState(winId, BuildPanoramaState.Stopped)
    }

    /**
     * Local removal first; an empty list switches to the empty state. The adapter's deleteItems
     * callback rewrites the cached list with the non-null items left, and edit mode ends when no
     * items remain.
     */
    fun onFavPointsDeleted(names: List<String>) {
        selectedCount -= names.size
        favAdapter?.removeSelectedItems()
        if (favAdapter?.getDataCount() == 0) {
            resetFavDialog()
        } else {
            modifyNameIcon?.setEnabled(false)
            deleteFavIcon?.setEnabled(false)
            updateAddIcon(0)
        }
        favAdapter?.deleteItems(names) { list ->
            val favItems = ArrayList<FavAdapterItemBean>()
            if (list != null) {
                for (item in list) {
                    if (item != null) {
                        favItems.add(item)
                    }
                }
            }
            val channel = getChannelInfo(videoView.getWindowManager().getSelectedWinID())
            if (channel != null) {
                realTimeCache.setCollectionPointInfos(videoView.getWindowManager().getSelectedWinID(), favItems)
            }
        }
        val count = favAdapter?.getDataCount() ?: 0
        if (count <= 0) {
            selectedCount = 0
            updateEditMode(false)
            return
        }
        updateEditMode(true)
    }

    /**
     * Unavailable channels are skipped. The loading dialog is shown here, so getCollectionPoints
     * gets needCallBack false and does not show it again.
     */
    fun refreshFavPoints(isBackDefaultPosition: Boolean = false) {
        val channel = getChannelInfo(videoView.getWindowManager().getSelectedWinID())
        if (channel != null && !channel.isUnavailable()) {
            getActivity()?.let { LoadingDialogHelper.show(it) }
            getCollectionPoints(channel, false, isBackDefaultPosition)
        }
    }

    /**
     * Unknown page ids give -1.
     */
    override val titleResId: Int get() {
        return when (viewState) {
            R.layout.biz_media_professional_play_ptz_icon_layout -> R.string.play_live_ptz
            R.layout.biz_media_professional_panorama_layout -> R.string.play_live_feature_panorama
            R.layout.professional_play_fav_point_layout -> R.string.play_module_video_collection_title
            else -> -1
        }
    }

    /**
     * In return-to-default mode an empty list opens the create guide and a list without a default
     * opens the go-to-setting dialog; otherwise the camera moves silently to the first default
     * point. A null list ends quietly. In normal mode at most six points are shown and cached, and
     * an empty result resets the page.
     */
    fun onCollectionPointsLoaded(
        mediaChannel: DeviceChannel,
        collection: List<IOTCollectionPointResponse.IOTCollectionPointInfo>?,
        isBackDefaultPosition: Boolean
    ) {
        if (isBackDefaultPosition) {
            if (collection != null) {
                if (collection.isEmpty()) {
                    LoadingDialogHelper.dismiss()
                    showCreateFavGuide()
                    return
                }
                val defaultPoints = ArrayList<IOTCollectionPointResponse.IOTCollectionPointInfo>()
                for (point in collection) {
                    if (point.BDefault) {
                        defaultPoints.add(point)
                    }
                }
                if (defaultPoints.isEmpty()) {
                    LoadingDialogHelper.dismiss()
                    showDeviceDialogFavs()
                    return
                }
                moveToCollectionPoint(defaultPoints[0].Name ?: "", true)
            }
            return
        }
        val favorites = toFavItems(collection, mediaChannel.getDeviceId()).take(6).toMutableList()
        if (favorites.isNotEmpty()) {
            favPointList?.let { ViewUtils.show(it) }
            noFavTipView?.let { ViewUtils.gone(it) }
            addFavIcon?.let { ViewUtils.gone(it) }
            inactiveTipView?.setAlpha(1.0f)
            favSettingView?.setAlpha(1.0f)
            val favItems = favorites as ArrayList<FavAdapterItemBean>
            realTimeCache.setCollectionPointInfos(videoView.getWindowManager().getSelectedWinID(), favItems)
            setupFavList(favPointList, favItems)
            setFavState(true)
            return
        }
        resetFavDialog()
    }

    /**
     * Any open guide dialog is closed, and the panel is hidden in landscape and shown again in
     * other orientations.
     */
    fun onConfigurationChanged(newConfig: Configuration?) {
        fullScreenDialog?.dismiss()
        if (newConfig != null && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ViewUtils.gone(rootView)
            return
        }
        ViewUtils.show(rootView)
    }

    /**
     * Unregisters from EventBus and releases the service; handler is cancelled and dropped.
     */
    fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        service.release()
        handler?.cancel()
        handler = null
    }

    fun hideView() {
        ViewUtils.gone(rootView)
    }

    /**
     * Type 1 zooms in and 2 zooms out, by a step of 0.1 each press.
     */
    fun zoom(add: Boolean) {
        setZoomFocus(if (add) 1 else 2, 0.1)
    }

    fun renameFavAdapter(name: String) {
        favAdapter?.updateSelectedName(name)
        favAdapter?.notifyDataSetChanged()
    }

    /**
     * A name already in the cache is not added again, though the cache is still rewritten. A new
     * default clears the flag on the first existing default, and the new point goes first. The
     * adapter is created here if this is the first point.
     */
    fun onFavPointAdded(name: String, picUrl: String?, isDefault: Boolean) {
        val winID = videoView.getWindowManager().getSelectedWinID()
        val channelInfo = getChannelInfo(winID)
        if (channelInfo != null) {
            var favItems = realTimeCache.getCollectionPointInfos(winID)
            if (favItems == null) {
                favItems = ArrayList()
            }
            var exists = false
            if (favItems.size > 0) {
                for (item in favItems) {
                    if (name == item.getName()) {
                        exists = true
                    }
                }
            }
            if (!exists) {
                val newItem = FavAdapterItemBean(
                    name.toString(),
                    picUrl,
                    channelInfo.getDeviceId(),
                    isDefault
                )
                if (isDefault) {
                    favItems.firstOrNull { it.isDefault() }?.setDefault(false)
                }
                favItems.add(0, newItem)
            }
            realTimeCache.setCollectionPointInfos(winID, favItems)
            noFavTipView?.let { ViewUtils.gone(it) }
            addFavIcon?.let { ViewUtils.gone(it) }
            inactiveTipView?.setAlpha(1.0f)
            favSettingView?.setAlpha(1.0f)
            favPointList?.setVisibility(View.VISIBLE)
            if (favAdapter == null) {
                setupFavList(favPointList, favItems)
            } else {
                favAdapter?.setData(favItems)
            }
            setFavState(true)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeleteCollection(event: DeleteCollectionEvent) {
        throw NullPointerException()
    }

    /**
     * ViewPager states: 2 (settling) refreshes the target page as soon as the swipe is released, 1
     * (dragging) marks scrolling, and 0 (idle) clears it.
     */
    override fun onPageScrollStateChanged(state: Int) {
        LoggerProvider.getLogger()
            .debug("pageChanged onPageScrollStateChanged: state = $state mViewPager.getCurrentItem()" + viewPager.getCurrentItem())
        if (state == 2) {
            pageScrolling = false
            refreshFavDefaultState()
        }
        if (state == 0) {
            pageScrolling = false
        } else if (state == 1) {
            pageScrolling = true
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        LoggerProvider.getLogger()
            .debug("pageChanged onPageScrolled: position = $position positionOffset = $positionOffset")
    }

    override fun onPageSelected(position: Int) {
        pageScrolling = false
        LoggerProvider.getLogger().debug("pageChanged onPageSelected: position = $position")
    }

    /**
     * The host is told before the request. The params start as Move and switch to Stop when stop
     * is set. Code 3080 shows its mapped error toast and is consumed; other failures fall through
     * to FailureInterceptor's default handling.
     */
    fun controlPtz(em: Direction?, duration: PtzReqParams.Duration, stop: Boolean) {
        panoramaCallback?.onPtzControl(em, duration, stop)
        val reqParams = PtzReqParams(PtzReqParams.Operation.Move, BehaviorUtils.toPtzDirection(em))
        reqParams.setDuration(duration)
        reqParams.setOperation(
            if (stop) PtzReqParams.Operation.Stop else PtzReqParams.Operation.Move
        )
        LoggerProvider.getLogger().debug("controlPTZ stop:$stop  em:$reqParams")
        val channelInfo = getChannelInfo(selectedWinId)
        if (channelInfo != null) {
            System.currentTimeMillis()
            service.controlPtz(
                channelInfo,
                reqParams,
                object : FailureInterceptor<Void>() {
                    override fun onFailure(result: HttpResponse<*>?): Boolean {
                        LoggerProvider.getLogger().debug("PanoramaView controlPtzAsync onFailure")
                        if (result != null && result.code() == 3080) {
                            getActivity()?.let {
                                DensityUtils.showToast(it, ErrorMessages.getErrorRes(result.code()))
                            }
                            return true
                        }
                        return super.onFailure(result)
                    }

                    override fun onSuccess(result: HttpResponse<Void>?) {
                        super.onSuccess(result)
                        LoggerProvider.getLogger().debug("PanoramaView controlPtzAsync onSuccess")
                    }
                }
            )
        }
    }

    /**
     * Targets the live selected window, while getZoomFocus reads selectedWinId.
     * ZoomFocusPluginCallback gets the channel, this panel and the param.
     */
    fun setZoomFocus(type: Int, zoomFocus: Double) {
        val channelInfo = getChannelInfo(videoView.getWindowManager().getSelectedWinID())
        if (channelInfo != null) {
            val request = IOTSetZoomFocusRequest(type, zoomFocus)
            val param = IOTServiceParam.Builder(channelInfo.getDeviceId(), channelInfo.getProductId())
                .channelId(channelInfo.getChannelId().toString())
                .inputData(request)
                .service("SetZoomFocus")
                .builder()
            service.setZoomFocus(param, ZoomFocusPluginCallback(channelInfo, this, param))
        }
    }

    fun setListeners(onPageSelectedListener: PanoramaCallback) {
        this.panoramaCallback = onPageSelectedListener
    }

    /**
     * SaveResultCallback gets the name dialog and new name, so the dialog stays open until the
     * reply is handled.
     */
    fun renameFavPoint(mediaChannel: DeviceChannel, oldName: String, newName: String, dialog: DialogResult?) {
        getActivity()?.let { LoadingDialogHelper.show(it) }
        service.renameCollectionPoint(
            mediaChannel, oldName, newName, SaveResultCallback(dialog, this, newName)
        )
    }

    fun disablePanoramaTouch() {
        bizView?.setTouchEnabled(false)
    }

    /**
     * Enables the rudder, zoom bar, zoom buttons and collect icon only during playback; the
     * buttons and icon are also dimmed to 0.3 otherwise.
     */
    fun updatePlayState() {
        val playing = isPlaying()
        val adapter = sampleAdapter
        if (adapter != null) {
            if (adapter.getRudder() != null) {
                adapter.getRudder()!!.setRudderEnabled(playing)
            }
            if (adapter.getZoomSeekBar() != null) {
                adapter.getZoomSeekBar()!!.setEnabled(playing)
            }
            if (adapter.getZoomReduceButton() != null) {
                adapter.getZoomReduceButton()!!.setEnabled(playing)
                adapter.getZoomReduceButton()!!.setAlpha(if (playing) 1.0f else 0.3f)
            }
            if (adapter.getZoomAddButton() != null) {
                adapter.getZoomAddButton()!!.setEnabled(playing)
                adapter.getZoomAddButton()!!.setAlpha(if (playing) 1.0f else 0.3f)
            }
        }
        setViewEnabled(collectIcon, playing)
    }

    /**
     * Returns true when it has shown the cancel-build dialog, so the caller can hold its exit;
     * false with no activity or when no build was found. Continue does nothing. Cancel sends stop
     * for each found window and then calls onCancelBuild.
     */
    fun confirmExitIfBuilding(): Boolean {
        if (getActivity() == null) {
            return false
        }
        val cameras = ArrayList<LCLiveSource>()
        for (i in 0 until 1) {
            if (realTimeCache.getBuildPanoramaState(i) == BuildPanoramaState.Building) {
                cameras.add(videoView.getWindowManager().getSource(i) as LCLiveSource)
                break
            }
        }
        if (cameras.size > 0) {
            getActivity()?.let {
                CommonDialogs.showCommonDialog(it) {
                    setTitle(AppContextHolder.getString(R.string.common_notice))
                    setMessage(AppContextHolder.getString(R.string.play_module_media_play_cancel_build_image_title))
                    setButtons(
                        DialogButtons.create(AppContextHolder.getString(R.string.play_module_media_play_continue_build), null),
                        DialogButtons.create(AppContextHolder.getString(R.string.play_module_media_play_cancel_build)) { _ ->
                            for (camera in cameras) {
                                val channelInfo = ChannelCache.getChannel(camera.getSignKey())
                                if (channelInfo != null) {
                                    requestClient.stopTeltaZo(
                                        StopTeltaZoRequest.Builder(
                                            channelInfo.getDeviceId(),
                                            channelInfo.getChannelId(),
                                            channelInfo.getProductId()
                                        ).build(), { _ -> }, { _ -> })
                                }
                            }
                            panoramaCallback?.onCancelBuild()
                        }
                    )
                }
            }
            return true
        }
        return false
    }

    /**
     * Inner class, so it reads and writes the outer widget fields and state directly. It serves as
     * the pager adapter, the panorama listener for bizView and the password listener for the
     * encrypt dialog.
     */
    inner class SampleAdapter : PagerAdapter(), PanoramaListener, VideoEncryptInputDialog.OnPasswordListener {
        private var inflater: LayoutInflater? = null
        private var ptzRootView: ViewGroup? = null
        private var panoramaRootView: ViewGroup? = null
        private var favRootView: ViewGroup? = null
        private var rudder: Rudder? = null
        internal var zoomSeekBar: VerticalSeekBar? = null
        private var zoomAddButton: ImageButton? = null
        private var zoomReduceButton: ImageButton? = null
        internal var direction: Direction? = null
        /**
         * Made once so instantiateItem can hand the same listener to the favourite-setting entry.
         */
        private val favSettingClickListener = View.OnClickListener { view -> onFavSettingClick(view) }

        /**
         * Initial queries pass true, so failures show the query-failed view, not the build-failed
         * view.
         */
        private fun queryPanorama(winID: Int) {
            queryPanoramaUrl(winID, true)
        }

        /**
         * Reuses a given root; otherwise it inflates the layout without a parent, and the pager
         * attaches it in instantiateItem.
         */
        private fun inflateView(rootView: View?, resID: Int): View {
            var root = rootView
            if (root == null) {
                root = inflater!!.inflate(resID, null)
            }
            return root!!
        }

        /**
         * On API 33 and above, with target SDK 33 or more, no storage permission is requested,
         * because WRITE_EXTERNAL_STORAGE no longer applies there.
         */
        private fun onCollectionClick() {
            if (Build.VERSION.SDK_INT >= 33 && AppContextHolder.getApplication().applicationInfo.targetSdkVersion >= 33) {
                getFavPointInfos(false)
            } else {
                getActivity()?.let {
                    PermissionRequester.requestPermissions(
                        it,
                        arrayOf("android.permission.WRITE_EXTERNAL_STORAGE")
                    ) { getFavPointInfos(false) }
                }
            }
        }

        /**
         * Debounced. Alpha 0.3 marks the empty state set by resetFavDialog, which only gets a
         * toast. Otherwise the bean is passed as JSON in the ext part of the action URL, with the
         * product id in mk and "<product>-common" in mn.
         */
        private fun onInactivityClick(channel: DeviceChannel?) {
            if (ScreenUtils.isFastClick()) {
                return
            }
            if (inactiveTipView?.alpha == 0.3f) {
                getActivity()?.let { DensityUtils.showToast(it, R.string.device_manager_inactivity_enable_pop) }
                return
            }
            if (channel != null) {
                val activity = getActivity() ?: return
                val bean = SmartPatrolBean(
                    channel.getProductId(),
                    "LeisureDetail",
                    channel.getDeviceId(),
                    channel.getChannelId().toString()
                )
                ActionHelper.doAction(
                    activity,
                    "ims://common/startModule?mk=" + channel.getProductId() + "&mn=" + channel.getProductId() +
                        "-common&ext=" + JsonUtils.toJson(bean),
                    SmartPatrolActionCallback()
                )
            }
        }

        /**
         * Toggles edit mode and clears the single selection; with the count reset or kept, the
         * buttons are re-enabled from selectedCount and the default icon is disabled.
         */
        private fun onEditClick() {
            updateEditMode(!editMode)
            selectFavItem(favAdapter, -1)
            modifyNameIcon?.setEnabled(selectedCount == 1)
            deleteFavIcon?.setEnabled(selectedCount > 0)
            updateAddIcon(0)
        }

        private fun onModifyNameClick() {
            if (!editMode) {
                return
            }
            showFavNameDialog(favPointList, favAdapter, "", true)
        }

        /**
         * Needs edit mode and a non-empty selection. Warnings are added by the number of points
         * that would remain: with 3 points and 2 selected, 1 remains, so on a timed-cruise channel
         * the cruise warning is added, in its inactivity variant when free-collect is supported.
         * With 2 or more left, only free-collect adds the inactivity note.
         */
        private fun onDeleteClick() {
            if (!editMode) {
                return
            }
            val adapter = favAdapter
            if (adapter != null) {
                val list = adapter.getSelectedItems()
                if (list != null && list.isEmpty()) {
                    return
                }
            }
            var message = "" + getActivity()?.getString(R.string.live_view_delete_location_popup)
            val channel = getChannelInfo(selectedWinId)
            val collectFree = if (channel != null) {
                MediaPlayFuncSupportUtils.hasAbility(channel, "std_CollectFreeActionSwitch")
            } else {
                false
            }
            val adapter1 = favAdapter
            if (adapter1 != null) {
                val count = adapter1.getDataCount()
                val remaining = if (count != null) count - adapter1.getSelectedItems()!!.size else 0
                if (remaining < 2 && MediaPlayFuncSupportUtils.isSupportTimedCruise(
                        getChannelInfo(videoView.getWindowManager().getSelectedWinID())
                    )
                ) {
                    message = if (collectFree) {
                        message + "\n\n" + getActivity()?.getString(R.string.play_favorite_delete_pop_cruise_inactivity)
                    } else {
                        message + "\n\n" + getActivity()?.getString(R.string.play_favorite_delete_pop_cruise)
                    }
                } else if (collectFree) {
                    message = message + "\n\n" + getActivity()?.getString(R.string.play_favorite_delete_pop_inactivity)
                }
                showDeleteConfirm(message)
            }
        }

        /**
         * Reverse order needs both the "PanoOrder" channel reference and a stored order of
         * "Reverse", compared without case.
         */
        private fun isPanoReverse(): Boolean {
            val channel = getChannelInfo(videoView.getWindowManager().getSelectedWinID()) ?: return false
            val order = PanoOrderHelper.getPanoOrder(
                channel.getProductId(), channel.getDeviceId(), channel.getChannelId().toString()
            )
            return channel.channelRefSet.contains("PanoOrder") && "Reverse".equals(order, ignoreCase = true)
        }

        /**
         * Cancels a load running on the same window first. A URL is cached, persisted and loaded.
         * An empty URL shows the query error on the initial query and a build failure afterwards.
         * On request failure, code 16004 on the initial query gives the non-error query view with
         * no toast; every other case shows a toast from the error code.
         */
        private fun queryPanoramaUrl(winID: Int, isInit: Boolean) {
            val panoramaView = bizView
            if (panoramaView != null && winID == panoramaView.getWinID() && panoramaView.isLoading()) {
                panoramaView.cancelLoading()
            }
            val channelInfo = getChannelInfo(winID)
            if (channelInfo != null) {
                val request = GetTeltaZoUrlRequest.Builder(
                    channelInfo.getDeviceId(), channelInfo.getChannelId(), channelInfo.getProductId()
                ).build()
                requestClient.getTeltaZoUrl(request, { p ->
                    val response = p?.data() as IOTPanoPictureUrlResponse?
                    val url = response?.Url ?: ""
                    if (!TextUtils.isEmpty(url)) {
                        realTimeCache.setPanoramaUrl(winID, url)
                        savePanoramaUrl(winID, url)
                        loadPanorama(winID, url, null)
                    } else if (isInit) {
                        processQueryError(winID, false)
                    } else {
                        processBuildFailed(winID, hasCachedPanorama(winID))
                    }
                }) { p ->
                    if (isInit) {
                        processQueryError(winID, !(p != null && p.code() == 16004))
                    } else {
                        processBuildFailed(winID, hasCachedPanorama(winID))
                    }
                    if (!isInit || p == null || p.code() != 16004) {
                        getActivity()?.let {
                            DensityUtils.showToastText(it, ErrorMessages.getErrorTip(p?.code() ?: 0, getActivity()))
                        }
                    }
                }
            }
        }

        /**
         * Reset stops any build first, then on success runs the password check and starts a new
         * build; either button unlocks screen flipping.
         */
        private fun showResetPanoramaDialog(winID: Int) {
            val actv = getActivity() ?: return
            CommonDialogs.showCommonDialog(actv) {
                setTitle(AppContextHolder.getString(R.string.play_module_media_play_reset_panorama_alert_dialog_title))
                setMessage(AppContextHolder.getString(R.string.play_module_media_play_reset_panorama_tips))
                val cancelButton =
                    DialogButtons.create(AppContextHolder.getString(R.string.common_cancel)) { _ ->
                        basePlugin.getFlipScreenHelper()?.unlock()
                    }
                setButtons(
                    cancelButton,
                    DialogButtons.create(AppContextHolder.getString(R.string.play_panorama_reset)) { _ ->
                        val channelInfo = getChannelInfo(winID)
                        if (channelInfo != null) {
                            getActivity()?.let { LoadingDialogHelper.show(it) }
                            requestClient.stopTeltaZo(
                                StopTeltaZoRequest.Builder(
                                    channelInfo.getDeviceId(),
                                    channelInfo.getChannelId(),
                                    channelInfo.getProductId()
                                ).build(), { _ ->
                                    LoadingDialogHelper.dismiss()
                                    checkPasswordAndBuild(winID)
                                    basePlugin.getFlipScreenHelper()?.unlock()
                                }) { _ -> }
                        }
                    }
                )
            }
        }

        /**
         * Continue only unlocks screen flipping; cancel goes through stopBuildingPanorama, which
         * unlocks it in processBuildStopped.
         */
        private fun showCancelBuildDialog(winID: Int) {
            val actv = getActivity() ?: return
            CommonDialogs.showCommonDialog(actv) {
                setTitle(AppContextHolder.getString(R.string.common_notice))
                setMessage(AppContextHolder.getString(R.string.play_module_media_play_cancel_build_image_title))
                val continueButton =
                    DialogButtons.create(AppContextHolder.getString(R.string.play_module_media_play_continue_build)) { _ ->
                        basePlugin.getFlipScreenHelper()?.unlock()
                    }
                setButtons(
                    continueButton,
                    DialogButtons.create(AppContextHolder.getString(R.string.play_module_media_play_cancel_build)) { _ ->
                        stopBuildingPanorama(winID)
                    }
                )
            }
        }

        /**
         * The password dialog opens only when the window is not playing, the channel is not TCM,
         * and it either has no custom encryption or its stored password equals its device id.
         * pagerState 1 makes the dialog's confirm start the build. Otherwise the build starts with
         * the TCM password or the stored device password, and the started view appears on the
         * matching window.
         */
        private fun checkPasswordAndBuild(winID: Int) {
            val channelInfo = getChannelInfo(winID)
            if (channelInfo?.getMediaConfig() != null) {
                val mediaConfig = channelInfo.getMediaConfig()
                val supportCustom = mediaConfig.isSupportCustom
                val password = PasswordManager.getInstance().getDevicePassword(
                    channelInfo.getProductId(),
                    channelInfo.getDeviceId(),
                    channelInfo.getChannelId(),
                    mediaConfig.streamEncryModel
                )
                val supportTCM = mediaConfig.isSupportTCM
                if (videoView.getWindowManager().getPlayState() != "PLAYING"
                    && (!supportCustom || channelInfo.getDeviceId() == password) && !supportTCM
                ) {
                    if (videoEncryptDialog == null) {
                        val title = if (supportTCM) R.string.device_manager_device_password
                        else R.string.mobile_common_custom_video_encryption
                        val tip = if (supportTCM) R.string.play_module_dev_rtsp_auth_password_content
                        else R.string.mobile_common_input_video_password_tip
                        videoEncryptDialog = VideoEncryptInputDialog(this, title, tip, winID)
                    }
                    val dialog = videoEncryptDialog!!
                    if (!dialog.isAdded && !dialog.isVisible && !dialog.isRemoving) {
                        dialog.setWinId(winID)
                        getActivity()?.let {
                            dialog.show(it.getSupportFragmentManager(), dialog.javaClass.getName())
                        }
                    }
                    pagerState = 1
                    return
                }
                startBuildingPanorama(
                    winID,
                    if (supportTCM) {
                        PasswordManager.getInstance().getTcmPassword(
                            channelInfo.getProductId(),
                            channelInfo.getDeviceId(),
                            channelInfo.getChannelId(),
                            PlaySourceFactory.resolveDevicePassword(mediaConfig, channelInfo.getDeviceId())
                        )
                    } else {
                        password
                    }
                )
                if (bizView != null && winID == bizView!!.getWinID()) {
                    bizView!!.showBuildStarted()
                }
            }
        }

        /** 启动失败后复位：与停止生成相同的界面 */
        internal fun resetPanoramaState(winID: Int) = processBuildStopped(winID)

        /**
         * Dismisses any open dialog and reuses the instance with the custom-encryption texts;
         * pagerState 1 sends the confirm into a build.
         */
        internal fun showPasswordDialog(winID: Int) {
            videoEncryptDialog?.dismiss()
            if (videoEncryptDialog == null) {
                videoEncryptDialog = VideoEncryptInputDialog(
                    this,
                    R.string.mobile_common_custom_video_encryption,
                    R.string.mobile_common_input_video_password_tip,
                    winID
                )
            }
            val dialog = videoEncryptDialog!!
            if (!dialog.isAdded && !dialog.isVisible && !dialog.isRemoving) {
                dialog.setWinId(winID)
                dialog.show(getActivity()!!.getSupportFragmentManager(), dialog.javaClass.getName())
            }
            pagerState = 1
        }

        /**
         * Building is recorded before the request goes out, so other flows see the build at once.
         * The password goes through AuthUtils.signHmac with the app version and device id, and the
         * result (empty when null) is sent. BuildPanoramaCallback gets this value, the window and
         * both the panel and the adapter.
         */
        private fun startBuildingPanorama(winID: Int, password: String?) {
            LoggerProvider.getLogger().debug("PanoramaView startBuildingPanorama")
            val channelInfo = getChannelInfo(winID)
            if (channelInfo != null) {
                realTimeCache.setBuildPanoramaState(winID, BuildPanoramaState.Building)
                val encrypted = AuthUtils.signHmac(
                    LocalConfig.provider.appVersion,
                    password ?: "",
                    channelInfo.getDeviceId()
                ) ?: ""
                val request = StartTeltaZoRequest.Builder(
                    channelInfo.getDeviceId(), channelInfo.getChannelId(), channelInfo.getProductId()
                )
                    .password(encrypted)
                    .build()
                requestClient.startTeltaZo(request, BuildPanoramaCallback(this@PanoramaView, winID, Ref.ObjectRef<String>().apply { element = encrypted }, this))
            }
        }

        /**
         * Debounced; shared users and a missing channel get nothing, and others open the
         * collection settings for the channel.
         */
        private fun onFavSettingClick(view: View) {
            if (view.getId() == R.id.tv_fav_setting) {
                if (ScreenUtils.isFastClick()) {
                    return
                }
                if (videoView == null) {
                    return
                }
                val channel = getChannelInfo(videoView.getWindowManager().getSelectedWinID())
                if (channel == null || channel.getAuthInfo().isShared()) {
                    return
                }
                AccountChecker.getService().openCollectionSetting(
                    channel.getDeviceId(), channel.getChannelId().toString(), channel.getProductId()
                )
            }
        }

        fun getDirection(): Direction? {
            return direction
        }

        /**
         * Locks screen flipping, then opens the cancel dialog while building, builds at once with
         * no cached URL, or asks to reset an existing panorama.
         */
        override fun onBuildPanoramaClick() {
            if (getActivity() != null) {
                val winID = videoView.getWindowManager().getSelectedWinID()
                basePlugin.getFlipScreenHelper()?.lock()
                if (realTimeCache.getBuildPanoramaState(winID) == BuildPanoramaState.Building) {
                    basePlugin.getFlipScreenHelper()?.lock()
                    showCancelBuildDialog(winID)
                    return
                }
                if (!hasCachedPanorama(winID)) {
                    checkPasswordAndBuild(winID)
                    return
                }
                basePlugin.getFlipScreenHelper()?.lock()
                showResetPanoramaDialog(winID)
            }
        }

        fun getRudder(): Rudder? {
            return rudder
        }

        fun getZoomAddButton(): ImageButton? {
            return zoomAddButton
        }

        fun getZoomReduceButton(): ImageButton? {
            return zoomReduceButton
        }

        fun getZoomSeekBar(): VerticalSeekBar? {
            return zoomSeekBar
        }

        /**
         * The inflater is fetched once from the container's context. Each layout stores its
         * widgets in the outer fields and wires its listeners. The PTZ page sets the controls from
         * the play state and the rudder's direction mode, the panorama page sets bizView and
         * refreshes it, and the favourite page sets up a two-column grid, applies edit mode and
         * fetches the points.
         */
        @TargetApi(16)
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            LoggerProvider.getLogger().debug("PanoramaView test ---- instantiateItem: position = $position")
            if (inflater == null) {
                inflater = container.context.getSystemService("layout_inflater") as LayoutInflater
            }
            val layoutRes = pageTypes[position]
            var view: View? = null
            if (layoutRes == R.layout.biz_media_professional_play_ptz_icon_layout) {
                view = inflateView(ptzRootView, layoutRes)
                rudder = view.findViewById(R.id.rudder)
                zoomSeekBar = view.findViewById(R.id.zoom_seek_bar)
                zoomLayout = view.findViewById(R.id.zoom_seek_bar_ll)
                zoomAddButton = view.findViewById(R.id.zoom_add)
                zoomReduceButton = view.findViewById(R.id.zoom_reduce)
                val collectionButton = view.findViewById<ImageView>(R.id.collection_btn)
                collectIcon = collectionButton
                setViewEnabled(collectIcon, isPlaying())
                ViewUtils.setVisible(collectionButton, collectionPointSupported)
                collectionButton.setOnClickListener { onCollectionClick() }
                rudder?.setRudderEnabled(isPlaying())
                rudder?.setRudderListener(PtzRudderListener(this@PanoramaView, this))
                val channel = getChannelInfo(selectedWinId)
                rudder!!.setDirectionMode(
                    if (MediaPlayFuncSupportUtils.isFourDirection(channel?.getAbilityConfig())) "MODE_FOUR" else "MODE_EIGHT"
                )
                updateZoomLayout()
                val playing = isPlaying()
                sampleAdapter?.zoomReduceButton?.setEnabled(playing)
                sampleAdapter?.zoomReduceButton?.setAlpha(if (playing) 1.0f else 0.3f)
                sampleAdapter?.zoomAddButton?.setEnabled(playing)
                sampleAdapter?.zoomAddButton?.setAlpha(if (playing) 1.0f else 0.3f)
                zoomAddButton?.setOnClickListener { zoom(true) }
                zoomReduceButton?.setOnClickListener { zoom(false) }
                zoomSeekBar?.setEnabled(playing)
                zoomSeekBar?.setOnSeekBarChangeListener(ZoomSeekBarListener(this@PanoramaView))
            } else if (layoutRes == R.layout.biz_media_professional_panorama_layout) {
                view = inflateView(panoramaRootView, layoutRes)
                bizView = view.findViewById(R.id.biz_panorama_view)
                bizView!!.setPanoramaListener(this)
                val widthPixels = view.resources.displayMetrics.widthPixels
                bizView!!.setScreenWidth(widthPixels)
                refreshFavDefaultState()
            } else if (layoutRes == R.layout.professional_play_fav_point_layout) {
                view = inflateView(favRootView, layoutRes)
                modifyNameIcon = view.findViewById(R.id.collect_modify_name)
                deleteFavIcon = view.findViewById(R.id.collect_delete)
                defaultLocationIcon = view.findViewById(R.id.collect_default_location)
                favOperateLayout = view.findViewById(R.id.cl_fav_operate)
                val settingView = view.findViewById<TextView>(R.id.tv_fav_setting)
                favLoadingBar = view.findViewById(R.id.pb_fav_loading)
                noFavTipView = view.findViewById(R.id.no_collect_tip_iv)
                addFavIcon = view.findViewById(R.id.no_fav_points_add_iv)
                favPointList = view.findViewById(R.id.collect_list)
                inactiveTipView = view.findViewById(R.id.tv_fav_inactivity)
                favSettingView = settingView
                editText = view.findViewById(R.id.collect_edit)
                titleText = view.findViewById(R.id.collect_title)
                bottomLayout = view.findViewById(R.id.collect_bottom_layout)
                DebugLog.logger.log("mCollectBottomLayout init $bottomLayout")
                backIcon = view.findViewById(R.id.collect_back)
                val channel = getChannelInfo(selectedWinId)
                updateFavSettingView(getChannelInfo(selectedWinId))
                // The setting click is wired only for timed-cruise channels of non-shared users,
                // matching the guard in onFavSettingClick.
                if (timedCruiseSupported && channel != null && !channel.getAuthInfo().isShared()) {
                    settingView.setOnClickListener(sampleAdapter?.favSettingClickListener)
                }
                favPointList?.addItemDecoration(SpaceItemDecoration())
                favPointList?.setLayoutManager(GridLayoutManager(getActivity(), 2))
                inactiveTipView?.setOnClickListener { onInactivityClick(channel) }
                addFavIcon?.setOnClickListener {
                    if (!ScreenUtils.isFastClick()) {
                        onAddFavPointClick()
                    }
                }
                editText?.setOnClickListener { onEditClick() }
                backIcon?.setOnClickListener { dismiss() }
                modifyNameIcon?.setOnClickListener { onModifyNameClick() }
                deleteFavIcon?.setOnClickListener { onDeleteClick() }
                defaultLocationIcon?.setOnClickListener { updateBottomBar() }
                updateEditMode(editMode)
                refreshFavPoints(false)
            }
            container.addView(view)
            return view!!
        }

        /**
         * pagerState 1 closes the dialog and starts a build with the typed password. pagerState 0
         * keeps the dialog with a loading state and retries decrypting the cached URL with that
         * password.
         */
        override fun onPasswordConfirm(winID: Int, password: String?, isRTSPAuthFailed: Boolean) {
            if (pagerState == 1) {
                videoEncryptDialog?.dismiss()
                startBuildingPanorama(winID, password)
                if (bizView != null && winID == bizView!!.getWinID()) {
                    bizView!!.showBuildStarted()
                }
            } else if (pagerState == 0) {
                videoEncryptDialog?.showLoading()
                loadPanorama(winID, realTimeCache.getPanoramaUrl(winID), password)
            }
        }

        override fun onPanoramaScrollStart() {}

        /**
         * Retries the initial URL query for the live selected window.
         */
        override fun onRetryQueryClick() {
            if (bizView == null) {
                return
            }
            queryPanorama(videoView.getWindowManager().getSelectedWinID())
        }

        override fun onPanoramaScrollEnd() {}

        /**
         * Maps a tap to panorama image pixels. For an image of 4000 x 1000 shown at 1000 x 250, a
         * tap at (250, 100) gives y = 100 * 1000 / 250 = 400 and x = 250 * 4000 / 1000 = 1000, or
         * (1000 - 250) * 4000 / 1000 = 3000 in reverse order. A missing channel sends empty ids
         * and 0; the reply is ignored.
         */
        override fun onPanoramaClick(touchX: Float, panoramaX: Float, panoramaY: Float) {
            val livePlayer = videoView.getWindowManager()
            if (livePlayer.getRealSource() == null || bizView == null) {
                return
            }
            val displayImageWidth = bizView!!.getDisplayImageWidth()
            val displayImageHeight = bizView!!.getDisplayImageHeight()
            val touchY = (panoramaY * bizView!!.getPanoramaImageHeight() / displayImageHeight).toInt()
            val divisor: Float
            val product: Float
            if (isPanoReverse()) {
                divisor = displayImageWidth.toFloat()
                product = (divisor - panoramaX) * bizView!!.getPanoramaImageWidth()
            } else {
                product = panoramaX * bizView!!.getPanoramaImageWidth()
                divisor = displayImageWidth.toFloat()
            }
            val locationX = (product / divisor).toInt()
            val channel = getChannelInfo(videoView.getWindowManager().getSelectedWinID())
            val deviceId = channel?.getDeviceId() ?: ""
            val channelId = channel?.getChannelId() ?: 0
            val productId = channel?.getProductId() ?: ""
            requestClient.panoLocationToPtz(
                PanoLocationToPtzRequest.Builder(deviceId, channelId, productId)
                    .setLocation(locationX, touchY).build(), { _ -> }) { _ -> }
        }

        override fun cancel() {
            if (videoEncryptDialog != null) {
                videoEncryptDialog?.dismiss()
            }
        }

        /**
         * Removes the view from the pager; instantiateItem creates a new one when that position is
         * needed again.
         */
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }

        override fun onPanoramaZoomStart() {}

        override fun getCount(): Int {
            return pageTypes.size
        }

        fun setDirection(direction: Direction?) {
            this.direction = direction
        }

        override fun onPanoramaZoomEnd() {}

        /**
         * A cached URL in KeyError or deviceKeyError reopens the password dialog in decrypt mode
         * (pagerState 0). A cached URL in any state but Failed is reloaded. Every other case,
         * including no URL or a failed build, goes to checkPasswordAndBuild.
         */
        override fun onLoadPanoramaClick() {
            if (getActivity() != null && bizView != null) {
                val winID = videoView.getWindowManager().getSelectedWinID()
                if (hasCachedPanorama(winID) && winID == bizView!!.getWinID()) {
                    val state = realTimeCache.getBuildPanoramaState(winID)
                    if (state == BuildPanoramaState.KeyError
                        || realTimeCache.getBuildPanoramaState(winID) == BuildPanoramaState.deviceKeyError
                    ) {
                        if (videoEncryptDialog == null) {
                            // Comes down to the state being deviceKeyError, which gets the
                            // device-password title and tip; KeyError gets the custom-encryption
                            // texts.
                            val isDeviceKey = realTimeCache.getBuildPanoramaState(winID) != BuildPanoramaState.KeyError
                                && realTimeCache.getBuildPanoramaState(winID) == BuildPanoramaState.deviceKeyError
                            val title = if (isDeviceKey) R.string.device_manager_device_password
                            else R.string.mobile_common_custom_video_encryption
                            val tip = if (isDeviceKey) R.string.play_module_dev_rtsp_auth_password_content
                            else R.string.mobile_common_input_video_password_tip
                            videoEncryptDialog = VideoEncryptInputDialog(this, title, tip, winID)
                        }
                        val channel = getChannelInfo(winID)
                        val dialog = videoEncryptDialog!!
                        // The TCM flag is set on each showing, since one instance is shared
                        // between windows.
                        dialog.setSupportTcm(channel?.getMediaConfig()?.isSupportTCM ?: false)
                        if (!dialog.isAdded && !dialog.isVisible && !dialog.isRemoving) {
                            dialog.setWinId(winID)
                            dialog.show(getActivity()!!.getSupportFragmentManager(), dialog.javaClass.getName())
                        }
                        pagerState = 0
                        return
                    }
                }
                if (hasCachedPanorama(winID) && winID == bizView!!.getWinID()
                    && realTimeCache.getBuildPanoramaState(winID) != BuildPanoramaState.Failed
                ) {
                    loadPanorama(winID, realTimeCache.getPanoramaUrl(winID), null)
                    return
                }
                checkPasswordAndBuild(winID)
            }
        }

        /**
         * Restores the stored URL, binds bizView to the window and then picks one view: build
         * progress while building, the failed view after a failed build, the cached image when a
         * URL is known, or a fresh URL query.
         */
        override fun onPanoramaLayoutShown(winID: Int) {
            if (bizView == null) {
                return
            }
            LoggerProvider.getLogger().debug("PanoramaView onPanoramaLayoutShown:winID ==  $winID")
            loadCachedPanoramaUrl(winID)
            val cachedUrl = realTimeCache.getPanoramaUrl(winID)
            bizView!!.setWinID(winID)
            if (realTimeCache.getBuildPanoramaState(winID) == BuildPanoramaState.Building) {
                bizView!!.showBuilding(realTimeCache.getPanoramaProgress(winID))
                return
            }
            if (realTimeCache.getBuildPanoramaState(winID) == BuildPanoramaState.Failed) {
                bizView!!.showBuildFailed(hasCachedPanorama(winID))
                return
            }
            if (hasCachedPanorama(winID)) {
                loadPanorama(winID, cachedUrl, null)
                return
            }
            queryPanorama(winID)
        }

        /**
         * instantiateItem returns the page view itself as the key object, so identity is the
         * match.
         */
        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view === obj
        }
    }
}
