package com.mm.lc.media.record

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.playback.calrerio.CalreRioSettingsPresenter
import app.playback.calrerio.CalreRioSettingsView
import records.RecordCollector
import com.android.lc.download.api.entity.LCDownloadTask
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler
import com.lc.base.BaseActivity
import com.lc.lib.coroutine.LcCoroutineManager
import com.lc.lib.coroutine.lazyCoroutineManager
import com.lc.lib.rn.react.LCReactView
import com.mm.android.mobilecommon.jjevent.bean.AndroidFeatureExpReport
import com.mm.lc.baseplaymodule.ui.calendarview.CalendarController
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.record.adapter.AlbumListAdapter
import com.mm.lc.media.record.api.VasUpgradeInfoRequest
import com.mm.lc.media.record.api.VasUpgradeInfoResponse
import com.mm.lc.media.record.databinding.BizMediaRecordActivityRecordEditLayoutBinding
import com.mm.lc.media.record.databinding.RecordItemDailyQuickEntryGridBinding
import com.mm.lc.media.recordbase.http.Record
import com.mm.lc.media.recordbase.report.AndroidRecordingClickReport
import com.mm.lc.media.recordbase.ui.dialog.GridDialog
import com.mm.lc.mediadownloadmodule.helper.DownloadHelper
import app.media.DeviceChannel
import download.DownloadListener
import editor.EditDelegate
import java.util.concurrent.FutureTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import app.cache.download.MediaProviderLocator
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import player.PlayerPlugin
import logging.PlayLog
import app.storagelistener.MultiStorageCapsListener
import app.storagelistener.StorageCapacityListener
import app.vas2.VasUpgradeInfoSaasRequest

class LCMediaRecordEditActivity : BaseActivity<CalreRioSettingsPresenter>(), KoinComponent, DefaultHardwareBackBtnHandler, CalreRioSettingsView {
    private lateinit var binding: BizMediaRecordActivityRecordEditLayoutBinding
    private val playNetworkCallbackLazy = lazy {
        createImageConfig()
    }
    private val downloadHelper: DownloadHelper by inject()
    /**
     * Looked up once when the activity is constructed, not on each use.
     */
    private val recordCollector: RecordCollector = MediaProviderLocator.getInstance().getMediaRecordDiff()
    private var isCloudEnabled = true
    private val coroutineManager: LcCoroutineManager by lazyCoroutineManager(this)
    private var mediaChannel: DeviceChannel? = null
    private var featureReport: AndroidFeatureExpReport? = null
    private var clickReport: AndroidRecordingClickReport? = null
    private var observer: Observer<PlayerPlugin>? = null
    private lateinit var mAlbumListAdapter: AlbumListAdapter
    private lateinit var emptyLayout: TextView
    private lateinit var recyclerView: RecyclerView
    private var currentDeviceId = ""
    /**
     * Created on first access only, so the quick-entry grid is not inflated if it is never used.
     */
    private val quickEntryBinding: RecordItemDailyQuickEntryGridBinding by lazy {
        createQuickEntryBinding(this)
    }
    private val backgroundTaskLazy = lazy {
        createBackgroundTask()
    }

    companion object

    private lateinit var backBtnIv: ImageView
    private lateinit var constraintLayout : ConstraintLayout
    private lateinit var bottomLayout : LinearLayout
    private var calendarView: CalendarController? = null
    private lateinit var dateNextBtnIv: ImageView
    private lateinit var cloudSelectedIv : ImageView
    private lateinit var cloudPicSelectedIv : ImageView
    private lateinit var cloudTabTv : TextView
    private lateinit var cloudPicTabTv : TextView
    private lateinit var filterLayout : LinearLayout
    private val downloadLazy = lazy {
        createCalreRioQuery()
    }
    private val recordInfoMapperLazy = lazy {
        createLoader()
    }
    /**
     * Holds -1 until a date is assigned.
     */
    private var selectedDate: Long = -1
    private var gridDialog: GridDialog<Int>? = null
    private var isCloudMode = false
    private var isRecordLoaded = false
    private var recordType = "TYPE_CLOUD"
    private val cloudModuleConfigLazy = lazy {
        createCloudModuleConfig()
    }
    private lateinit var titleRight2Btn: ImageView
    private lateinit var emptyBottomLayout: LinearLayout

    private lateinit var countText: TextView
    private lateinit var titleText: TextView
    private lateinit var contentFrame: FrameLayout
    private val multiStorageCapsListener =
        object : MultiStorageCapsListener() {
            // Calls super first so the base listener's handling still runs before this activity
            // reacts for the given device.
            override fun onStorageFull(deviceID: String) {
                super.onStorageFull(deviceID)
                PlayLog.log("LCMediaRecordEditActivi,onMultiStorageInitSuccess")
                onStorageInitSuccess(this@LCMediaRecordEditActivity, deviceID)
            }
        }
    private val storageCapacityListener =
        object : StorageCapacityListener() {
            // Takes the same path as the multi-storage listener, so either listener leads to
            // onStorageInitSuccess for the device.
            override fun onStorageFull(deviceID: String) {
                super.onStorageFull(deviceID)
                PlayLog.log("LCMediaRecordEditActivi,onStorageCapacityInitSuccess")
                onStorageInitSuccess(this@LCMediaRecordEditActivity, deviceID)
            }
        }

    private lateinit var cloudTab: LinearLayout
    private val downloadHelper2Lazy = lazy {
        createDownloadManager(
            this
        )
    }

    private lateinit var backButton2: ImageView
    private lateinit var mTitleRightBtn:ImageView
    private lateinit var mTitleTv:TextView
    private lateinit var rootLayout:ConstraintLayout
    private lateinit var mDeleteBtn:ImageView
    private lateinit var mDownloadBtn:ImageView
    private lateinit var mCollectBtn:ImageView
    private lateinit var backButton:ImageView
    private lateinit var countTv:TextView
    private lateinit var dailyQuickGridBinding: RecordItemDailyQuickEntryGridBinding
    private lateinit var cloudPicTab: LinearLayout
    private lateinit var imageView: ImageView
    private var editDelegate: EditDelegate? = null
    private var loadTask: FutureTask<Any>? = null

    private lateinit var reactView: LCReactView
    private val downloadWorkerListener = object : DownloadListener {
        // A finished download is handled on the activity's coroutine manager
        override fun processDownloadDone(downloadTask: LCDownloadTask) {
            super.processDownloadDone(downloadTask)
            coroutineManager.launch {
                handleDownloadDone(downloadTask)
            }
        }
    }

    private var currentRecord: Record? = null

    private var records : List<RecordInfo> = emptyList()

    /**
     * Must run after every change to the adapter's selection, and only after mAlbumListAdapter and
     * the title and action views are assigned. Otherwise the lateinit access throws.
     */
    private fun refreshActionButtons() {
        if(mAlbumListAdapter.isAllSelected()){
            mTitleRightBtn.setImageResource(R.drawable.common_nav_icon_selectall)
        }else{
            mTitleRightBtn.setImageResource(R.drawable.common_nav_icon_select)
        }
        mTitleTv.text =  buildSelectedCountTitle(mAlbumListAdapter.getSelectedCount())
        // Delete, download and collect are enabled together, and only while at least one item is
        // selected. With zero selected all three are disabled.
        mDeleteBtn.isEnabled = mAlbumListAdapter.getSelectedCount() > 0
        mDownloadBtn.isEnabled = mAlbumListAdapter.getSelectedCount() > 0
        mCollectBtn.isEnabled = mAlbumListAdapter.getSelectedCount() > 0
    }



    /**
     * Returns null when no media channel is set, so callers must handle a missing flow. The
     * request is built and sent as soon as this is called, but loading shows only once the flow is
     * collected.
     */
    private fun getVasUpgradeFlow(): Flow<VasUpgradeInfoResponse>? {
        return mediaChannel?.run {
            val saasRequest = VasUpgradeInfoSaasRequest(
                request =
                    VasUpgradeInfoRequest(productId, deviceId, channelId.toString(), "storage_CalreRioPurchaseupgrade")
            )
            saasRequest.build()
            // The argument is 15 * 1000 = 15000. flowOn moves only the steps above it to
            // Dispatchers.IO. onStart and onCompletion sit below it, so the loading UI runs in the
            // collector's context. Moving flowOn lower would put that UI work on IO.
            saasRequest.sendRequest<VasUpgradeInfoResponse>(15*1000)
                .flowOn(Dispatchers.IO)
                .onStart { showLoading() }
                .onCompletion { dismissLoading() }
        }
    }
}
