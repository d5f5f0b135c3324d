/*
 * Shows one catalog's devices for a group in a six-column grid. The title bar shows the device
 * count and opens a help sheet. bindView reads group_id and catalog from the intent, wires the
 * title bar and play-all button, builds the adapter and grid, then loads data. onResume reloads so
 * the list and count follow HomeDeviceRepository. refreshData is the one path from the repository
 * through HomeTemplateDispatch.buildItems into the adapter, and its null-safe calls do nothing
 * until setupRecyclerView has created the adapter.
 */
package com.lc.lib.p_home.gatherlist

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import appcontext.AppContextHolder as AppContextProvider
import bottomdialog.BottomDialogHelper
import com.lc.base.ui.LCActivity
import com.lc.btl.image.impl.option.LCImageLoaderOptions
import com.lc.btl.image.impl.util.ImageConfig
import com.lc.btl.image.impl.util.imageConfig
import com.lc.lib.R
import com.lc.lib.adpater.home.HomeListItemAdapter
import com.lc.lib.constract.DeviceMode
import com.lc.lib.dispatch.HomeTemplateDispatch
import com.lc.lib.entity.HomeDeviceInfo
import com.lc.lib.helper.PlayAllHelper
import com.lc.lib.template.ext.TemplateSpanItem
import com.lc.lib.ui.widget.CommonTitle
import widget.DialogImage
import ui.DensityUtils as DisplayUtil
import app.home.HomeDeviceRepository
import imagetransform.RoundedCornerTransform
import statusbar.StatusBarConfig as IStatusBar
import statusbar.StatusBarUtils as StatusBarUtil

class GatherListActivity : LCActivity(), CommonTitle.OnTitleClickListener {

    /**
     * Used only for the help sheet image: fit-center, corners rounded with radius 10, loaded at a
     * fixed 325 by 200 dp converted to pixels.
     */
    private val imageOptions: ImageConfig = imageConfig(AppContextProvider.getAppContext()) {
        setScaleType(LCImageLoaderOptions.ScaleType.FitCenter)
        setTransform(RoundedCornerTransform(10))
        setOverrideSize(
            LCImageLoaderOptions.ImageSize(
                DisplayUtil.dp2px(325f),
                DisplayUtil.dp2px(200f))
        )
    }

    private var recyclerView: RecyclerView? = null
    private var adapter: HomeListItemAdapter? = null
    private var titleBar: CommonTitle? = null
    private var groupId: Long = 0L
    private var catalog: String = ""
    private var deviceList: List<HomeDeviceInfo> = ArrayList()

    // 0: back button, 2: help button
    override fun onTitleClick(type: Int) {
        // Any other type value falls through and does nothing.
        when (type) {
            0 -> {
                onBackPressed()
            }
            2 -> {
                // Builds the sheet text as the main prompt followed by two numbered lines, each
                // starting on a new line.
                showHelpDialog(this, getString(R.string.aggregation_prompt) + "\n1、" + getString(R.string.aggregation_prompt2) + "\n2、" + getString(R.string.aggregation_prompt3))
            }
        }
    }

    override fun bindView(rootView: View?) {
        super.bindView(rootView)
        // Order matters: groupId and catalog must be read before initView decides play-all
        // visibility and before setupRecyclerView hands groupId to the adapter.
        initData()
        initView()
        setupRecyclerView()
        refreshData()
    }

    fun refreshData() {
        deviceList = HomeDeviceRepository.getCurrentFamilyCatalogDevices(groupId, catalog)
        // For example, the IPC catalog with 4 devices gives the channels string followed by "
        // (4)"; an unknown catalog gives just " (4)".
        titleBar?.setTitleCenter(getCatalogTitle(catalog) + " (" + deviceList.size + ")")
        titleBar?.setTitleGravity(android.view.Gravity.CENTER)
        // Replaces the whole list on every call, then expands all groups so nested rows are
        // visible.
        adapter?.replaceData(HomeTemplateDispatch.buildItems(groupId, DeviceMode.SMALL_DEVICE.deviceModeType, deviceList, mutableMapOf()))
        adapter?.expandAll()
    }

    override fun getRootLayoutId(): Int {
        return R.layout.activity_gather_list
    }

    override fun initData() {
        // Missing extras fall back to 0 and an empty string; an empty catalog gives an empty title
        // name and a visible play-all button.
        groupId = intent?.getLongExtra("group_id", 0L) ?: 0L
        catalog = intent?.getStringExtra("catalog") ?: ""
    }

    override fun initStatusBar(): IStatusBar {
        return StatusBarUtil.setStatusBar(this, 0, R.id.common_title)
    }

    override fun initView() {
        mIStatusBar = initStatusBar()
        titleBar = findViewById<View>(R.id.common_title) as CommonTitle
        titleBar?.setTitleIcons(R.drawable.common_nav_back, R.drawable.common_nav_doubt, 0)
        titleBar?.setVisibleBottom(View.GONE)
        titleBar?.setOnTitleClickListener(this)
        recyclerView = findViewById(R.id.device_list)
        val playAllView: TextView? = findViewById(R.id.tv_playall)
        // Play-all is hidden only for DoorLock, NVR and DoorBell; IPC, empty and unknown catalogs
        // show it.
        playAllView?.visibility = if (TextUtils.equals("DoorLock", catalog) || TextUtils.equals(
            "NVR",
            catalog
        ) || TextUtils.equals("DoorBell", catalog)) View.GONE else View.VISIBLE
        playAllView?.setOnClickListener {
            PlayAllHelper.playAll(this, groupId, catalog)
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads on each return to the screen so device changes made elsewhere appear in the list
        // and count.
        refreshData()
    }

    private fun getCatalogTitle(catalog: String?): String {
        return when (catalog) {
            "IPC" -> getContext().getString(R.string.device_mid_page_channels)
            "NVR" -> getContext().getString(R.string.common_video_recorder)
            "DoorLock" -> getContext().getString(R.string.common_door_lock)
            "DoorBell" -> getContext().getString(R.string.common_doorbell)
            else -> ""
        }
    }

    private fun setupRecyclerView() {
        val gridLayoutManager = GridLayoutManager(this, 6, GridLayoutManager.VERTICAL, false)
        adapter = HomeListItemAdapter(groupId, DeviceMode.SMALL_DEVICE.deviceModeType, mutableListOf())
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // Each item takes getSpan(6) of the 6 columns, so an item returning 3 sits two per
            // row; a null item gets the full row of 6.
            override fun getSpanSize(position: Int): Int {
                val item = adapter?.getItem(position) as TemplateSpanItem?
                return item?.getSpan(6) ?: 6
            }
        }

        recyclerView?.layoutManager = gridLayoutManager

        recyclerView?.adapter = adapter
        // Called after the adapter is set so the adapter knows its RecyclerView.
        adapter?.bindToRecyclerView(recyclerView)

        adapter?.expandAll()
        (recyclerView?.itemAnimator as SimpleItemAnimator?)?.supportsChangeAnimations = false
    }

    private fun showHelpDialog(context: FragmentActivity?, content: CharSequence) {
        // With a null context no dialog is shown.
        if (context != null) {
            BottomDialogHelper.showBottomCommonDialog(context) {
                setCancelable(true)
                setImages(listOf(DialogImage("drawable://" + R.drawable.common_img_help, imageOptions)))
                setShowImage(true)
                setContent(content)
            }
        }
    }

    companion object

}
