/*
 * Builds a three-column grid of live-preview feature cells from an ordered item list, then keeps
 * each cell's enabled, selected and countdown state in step with the plugin's calls. Each rebuild
 * takes cells from a cache keyed by channel and item, or inflates them, gives each one layout
 * params for its index and sends its clicks to the plugin. Most state setters go through
 * setEnabledById and setSelectedById, which act on the grid cell and on every overlay copy the
 * preview holder reports, then ask the holder to refresh that element. The sort dialog edits the
 * order; on save, applyOrder validates it and hands the common part to the holder's
 * refreshToolbar, which in this class merges it into the current order and rebuilds the grid. The
 * class also implements PreviewOperViewHolder over its own grid, so its overlay lookups search the
 * grid itself and several of its members are empty or return null.
 */
package com.mm.lc.media.preview.view_holder

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import base.BaseDialogView
import com.lc.lib.ui.widget.CustomColorLottieView
import com.mm.lc.baseplaymodule.cache.LCMediaAbilityConfig
import com.mm.lc.baseplaymodule.cache.entity.RulesConfig
import com.mm.lc.baseplaymodule.utils.MediaPlayFuncSupportUtils
import com.mm.lc.media.preview.R
import com.mm.lc.media.preview.adapter.DragOperaAdapter
import com.mm.lc.media.preview.plugin.LivePreviewPlugin
import com.mm.lc.media.preview.ui.CircuProgressView
import com.mm.lc.media.preview.ui.LiveFeatureSortFullscreenDialog
import com.mm.lc.media.preview.utils.FreatureDragHelper
import com.mm.lc.media.preview.utils.PreviewViewHelper
import logging.AppLogger
import common.DragState
import screen.ScreenUtils
import ktx.hide
import utils.setVisible
import ktx.show
import ktx.showAnimated
import media.MediaChannel
import task.keys.TaskKeys

/**
 * 直播预览功能列表视图持有者。
 * <p>
 * 负责加载、排序和管理直播预览界面的功能宫格（对讲、呼叫、抓拍等），支持全屏排序面板。
 */
class LiveFeatureHolder(
    private val plugin: LivePreviewPlugin,
    private val inflater: LayoutInflater,
    container: ViewGroup?
) : BaseDialogView(), PreviewOperViewHolder {

    /**
     * Inflated with attachToRoot false, so the container only supplies layout params and the
     * caller must add rootView to a parent itself.
     */
    override val rootView: View =
        inflater.inflate(R.layout.preview_live_feature_viewholder, container, false)
    /**
     * Set once by ensureLayoutParams, just before the grid is first moved into a host; while it is
     * non-null, later calls to ensureLayoutParams return at once.
     */
    private var gridLayoutParams: ConstraintLayout.LayoutParams? = null
    /**
     * Every cell is added to this view, and findElement, findIcon and the countdown lookups search
     * only this view and its children.
     */
    private val gridView: GridLayout = rootView.findViewById(R.id.grid_view)
    /**
     * The current item order as last given to updateOperaList or merged by refreshToolbar. The
     * bulk setters (setFeatureEnabled, setExtraFeatureEnabled, setToolbarEnabled,
     * setFeatureSelected, setFeatureColor) walk this list, so a direct call to rebuildOperaItems
     * alone leaves them working on the older order.
     */
    private var operaList: MutableList<FreatureDragHelper.OperaItem> = mutableListOf()
    /**
     * Lazy, so dragState, which is declared further down, is already initialised when the adapter
     * is first built with it.
     */
    private val adapter by lazy { DragOperaAdapter(mutableListOf(), dragState) }

    /**
     * Returns the same instance that the adapter holds and whose getState() is passed to the sort
     * dialog as dragStamp.
     */
    fun getDragState(): DragState {
        return dragState
    }

    /**
     * Its streamName is copied from the plugin each time showSortDialog opens.
     */
    private val dragState = DragState()

    /**
     * Refilled from operaList after each successful applyOrder. Because refreshToolbar runs first,
     * it holds the merged order whenever the preview holder's refreshToolbar is this class's own.
     */
    private val savedOrder: MutableList<FreatureDragHelper.OperaItem> = mutableListOf()
    /**
     * Stays null until setMediaChannel or refreshToolbar sets it. cacheKey uses its channelUuid,
     * refreshEnableState passes it to the function-support check, and applyOrder and
     * showSortDialog fall back to plugin.getDeviceInfoOrDefault() when it is null.
     */
    private var mediaChannel: MediaChannel? = null

    /**
     * Maps cacheKey to an inflated cell, so a rebuild after a reorder reuses the same views
     * instead of inflating them again. Entries are removed only by onRelease, so every channel
     * uuid that gets rebuilt adds its own set of cells.
     */
    private val viewCache = hashMapOf<String, View>()

    init {
        GridLayoutManager(plugin.fragment.activity, 3).spanSizeLookup =
            object : GridLayoutManager.SpanSizeLookup() {
                // Each position takes exactly one of the three spans.
                override fun getSpanSize(position: Int): Int = 1
            }
    }

    /**
     * Places the cell at index in column index % 3 and row index / 3, splitting a 9dp gap between
     * neighbouring columns. If dp9 comes to 27 px, column 0 gets margins 0 and 14, column 1 gets
     * 13 and 14, and column 2 gets 13 and 0, so each gap between columns is 14 + 13 = 27 px. Index
     * 7 lands in column 1, row 2.
     */
    private fun GridLayout.LayoutParams.applySpan(index: Int) {
        val dp9 = ScreenUtils.dpToPx(9f)
        val columnIndex = index % 3
        val leftMargin = if (columnIndex == 0) 0 else dp9 / 2
        val rightMargin = if (columnIndex == 2) 0 else dp9 - dp9 / 2

        // With width 0 and a column spec of FILL with weight 1, the three columns share the grid's
        // width equally rather than sizing to their content.
        width = 0
        height = GridLayout.LayoutParams.WRAP_CONTENT
        topMargin = ScreenUtils.dpToPx(16f)
        this.leftMargin = leftMargin
        this.rightMargin = rightMargin
        columnSpec = GridLayout.spec(columnIndex, 1, GridLayout.FILL, 1f)
        // Cells of different heights in the same row line up at their top edge.
        rowSpec = GridLayout.spec(index / 3, GridLayout.TOP)
    }

    /**
     * Runs block on the grid cell through PreviewViewHelper.applyToView and then on every overlay
     * view the preview holder reports for the same id. When the holder is this class,
     * forEachOverlayView does nothing, so only the grid cell is changed. With no holder, only the
     * grid part runs.
     */
    private fun applyToElement(@IdRes elementId: Int, block: (View) -> Unit) {
        findElement(elementId)?.let { PreviewViewHelper.applyToView(it, elementId, block) }
        plugin.getPreviewHolder()?.forEachOverlayView(elementId, block)
    }

    /**
     * 根据 id 在本视图中查找对应的功能元素 View。
     *
     * @param elementId 功能元素 id
     * @return 对应的 View，找不到时返回 null
     */
    private fun findElement(@IdRes elementId: Int): View? {
        // This matches because obtainOperaView gives each cell the item's elementId as its view
        // id.
        return gridView.findViewById(elementId)
    }

    /**
     * 根据功能元素 id 获取其图标 ImageView。
     *
     * @param elementId 功能元素 id
     * @return 图标 ImageView，找不到时返回 null
     */
    private fun findIcon(@IdRes elementId: Int): ImageView? {
        // Searches only the grid cell, unlike findLabel, so icon-based checks such as
        // isLightSelected never see an overlay copy.
        return findElement(elementId)?.findViewById(R.id.grid_feature_item_icon)
    }

    /**
     * 根据功能元素 id 获取其标签 TextView。
     * 先在本视图中查找，找不到则尝试在宿主 Overlay 中查找。
     *
     * @param elementId 功能元素 id
     * @return 标签 TextView，找不到时返回 null
     */
    private fun findLabel(@IdRes elementId: Int): TextView? {
        // The label child is preferred. A cell whose root is itself a TextView is returned as its
        // own label.
        findElement(elementId)?.let { element ->
            element.findViewById<TextView>(R.id.grid_feature_item_label)?.let { return it }
            if (element is TextView) return element
        }

        // Used only when no grid cell has this id, or when the cell has no label at all.
        return plugin.getPreviewHolder()?.findChildInOverlay<TextView>(
            elementId,
            R.id.grid_feature_item_label
        )
    }

    /**
     * Builds a new object on each call, because each child needs its own LayoutParams with margins
     * and specs for its index.
     */
    private fun gridLayoutParams(index: Int): GridLayout.LayoutParams {
        return GridLayout.LayoutParams().apply {
            applySpan(index)
        }
    }

    /**
     * Copies the grid's current ConstraintLayout params. If it has none of that type, it builds
     * match-constraint width, wrap-content height, pinned to the parent's start, end and top with
     * a 5dp top margin.
     */
    private fun ensureLayoutParams() {
        if (gridLayoutParams != null) return
        gridLayoutParams = (gridView.layoutParams as? ConstraintLayout.LayoutParams)?.let {
            ConstraintLayout.LayoutParams(it)
        } ?: ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            topMargin = ScreenUtils.dpToPx(5f)
        }
    }

    /**
     * Stores the list as given, without a copy, so later edits the caller makes to that list are
     * seen by the bulk setters; the grid itself changes only on the next rebuild.
     */
    fun updateOperaList(customOperaList: MutableList<FreatureDragHelper.OperaItem>) {
        operaList = customOperaList
        rebuildOperaItems(customOperaList)
    }

    /**
     * Returns the cached cell for this channel, item and suffix, or inflates a new one and caches
     * it. It then gives the cell fresh params for index, sets its id, binds the item's data and
     * adds it to the grid. The caller wires the clicks afterwards.
     */
    private fun obtainOperaView(
        opera: FreatureDragHelper.OperaItem,
        index: Int,
        layoutId: Int,
        cacheSuffix: String
    ): View {
        val key = cacheKey(opera, cacheSuffix)
        val view = viewCache[key] ?: inflater.inflate(layoutId, gridView, false).also {
            viewCache[key] = it
        }
        // Params are set again even for a cached cell, because a reorder can move the same item to
        // another index and so another row and column.
        view.layoutParams = gridLayoutParams(index)
        // Overwrites whatever id the layout's root had, so findElement and the plugin's click
        // handling can identify the cell by its elementId.
        view.id = opera.elementId
        PreviewViewHelper.bindOperaItem(view, opera)
        attachToGrid(view)
        return view
    }

    /**
     * Channel uuid and item part are joined by joinKeys. For uuid "u1", elementId 5 and suffix
     * "CALL", the key is "u1$GRID_5_CALL", so the same item on another channel gets its own cell.
     */
    private fun cacheKey(opera: FreatureDragHelper.OperaItem, suffix: String): String {
        val channelKey = mediaChannel?.channelUuid ?: ""
        val itemKey = "GRID_${opera.elementId}_$suffix"
        return joinKeys(channelKey, itemKey)
    }

    /**
     * A View can have only one parent, and addView throws IllegalStateException for a child that
     * still has one, so a cached cell is first taken out of wherever it sits.
     */
    private fun attachToGrid(view: View) {
        (view.parent as? ViewGroup)?.removeView(view)
        gridView.addView(view)
    }

    /**
     * Sets enabled on the grid cell and its overlay copies and redraws them. Disabling also
     * deselects the element, so a disabled cell never stays highlighted. Finally the preview
     * holder refreshes the element.
     */
    private fun setEnabledById(@IdRes elementId: Int, enabled: Boolean) {
        applyToElement(elementId) { view ->
            view.isEnabled = enabled
            view.refreshDrawableState()
            // Skips any state-change animation of the cell's drawables, so the new enabled look
            // shows at once.
            view.jumpDrawablesToCurrentState()
            view.invalidate()
        }
        // 不可用时同时取消选中
        if (!enabled) {
            setSelectedById(elementId, false)
        }
        plugin.getPreviewHolder()?.refreshElement(elementId)
    }

    /**
     * Same path as setEnabledById but for the selected flag, without the jump to the current
     * drawable state.
     */
    private fun setSelectedById(@IdRes elementId: Int, selected: Boolean) {
        applyToElement(elementId) { view ->
            view.isSelected = selected
            view.refreshDrawableState()
            view.invalidate()
        }
        plugin.getPreviewHolder()?.refreshElement(elementId)
    }

    @SuppressLint("ResourceType")
    fun rebuildOperaItems(customOperaList: List<FreatureDragHelper.OperaItem>) {
        // Removed cells stay in viewCache and are reattached below when their items come around
        // again.
        gridView.removeAllViews()
        gridView.columnCount = 3
        customOperaList.forEachIndexed { index, opera ->
            when (opera.type) {
                "RESOLUTION" -> {
                    val view = obtainOperaView(
                        opera,
                        index,
                        R.layout.biz_media_preview_function_definition_layout,
                        "RESOLUTION"
                    )
                    // The cell and both definition texts get the listener, so a tap on the cell or
                    // on either text reaches the plugin.
                    view.setOnClickListener(plugin)
                    view.findViewById<TextView>(R.id.definition_view).setOnClickListener(plugin)
                    view.findViewById<TextView>(R.id.definition_tip).setOnClickListener(plugin)
                }

                "CALL" -> {
                    val view = obtainOperaView(
                        opera,
                        index,
                        R.layout.biz_media_preview_function_call_layout,
                        "CALL"
                    )
                    // Only the call icon takes clicks here; the cell itself gets no listener.
                    view.findViewById<ImageView>(R.id.iv_feature_call).setOnClickListener(plugin)
                }

                "WIGHTLIGHT" -> {
                    val view = obtainOperaView(
                        opera,
                        index,
                        R.layout.biz_media_preview_function_whitelight_layout,
                        "WHITELIGHT"
                    )
                    // The icon and its countdown view each send clicks to the plugin; the cell
                    // itself does not.
                    view.findViewById<ImageView>(R.id.iv_whitelight).setOnClickListener(plugin)
                    view.findViewById<CircuProgressView>(R.id.iv_whitelight_count_text)
                        .setOnClickListener(plugin)
                }

                "SIREN" -> {
                    val view = obtainOperaView(
                        opera,
                        index,
                        R.layout.biz_media_preview_function_sound_alarm_layout,
                        "SIREN"
                    )
                    // As with the white light, the icon and its countdown view take the clicks.
                    view.findViewById<ImageView>(R.id.iv_sirn).setOnClickListener(plugin)
                    view.findViewById<CircuProgressView>(R.id.iv_sirn_count_text)
                        .setOnClickListener(plugin)
                }

                "TOOLBAR_INTERCOM" -> {
                    val view = obtainOperaView(
                        opera,
                        index,
                        R.layout.biz_media_preview_feature_grid_toolbar_talk_item,
                        "TOOLBAR_INTERCOM_GRID_LOTTIE"
                    )
                    // The label text comes from titleResId and is made visible. The whole cell
                    // takes the click.
                    view.findViewById<TextView>(R.id.grid_feature_item_label)?.let {
                        it.text = it.rootView.resources.getString(opera.titleResId)
                        it.show()
                    }
                    view.setOnClickListener(plugin)
                }

                "TOOLBAR_RECORD" -> {
                    val view = obtainOperaView(
                        opera,
                        index,
                        R.layout.biz_media_preview_feature_grid_toolbar_record_item,
                        "TOOLBAR_RECORD_GRID_CELL"
                    )
                    // The label is optional in this layout; without one, only the click is wired.
                    view.findViewById<TextView>(R.id.grid_feature_item_label)?.let {
                        it.text = rootView.resources.getString(opera.titleResId)
                    }
                    view.setOnClickListener(plugin)
                }

                "TOOLBAR_CAPTURE" -> {
                    val view = obtainOperaView(
                        opera,
                        index,
                        R.layout.biz_media_preview_feature_grid_toolbar_capture_item,
                        "TOOLBAR_CAPTURE_GRID_CELL"
                    )
                    view.findViewById<TextView>(R.id.grid_feature_item_label)?.let {
                        it.text = rootView.resources.getString(opera.titleResId)
                    }
                    view.setOnClickListener(plugin)
                }

                else -> {
                    // Unlike the cases above, the icon and label here are looked up without a null
                    // check, so this layout must contain both ids or the call below throws a
                    // NullPointerException.
                    val view = obtainOperaView(
                        opera,
                        index,
                        R.layout.biz_media_preview_feature_grid_icon_item,
                        "COMMON"
                    )
                    view.findViewById<ImageView>(R.id.grid_feature_item_icon)
                        .setImageResource(opera.iconResId)
                    view.findViewById<TextView>(R.id.grid_feature_item_label).text =
                        rootView.resources.getString(opera.titleResId)
                    view.setOnClickListener(plugin)
                }
            }
        }
        // When the preview holder is this class, refreshEditState does nothing.
        plugin.getPreviewHolder()?.refreshEditState()
    }

    /**
     * Returns false without touching anything when neither a channel nor the plugin's fallback
     * device info is available, or the split order fails validation. The result is handed back
     * through the dialog's onSave.
     */
    private fun applyOrder(
        commonOrdered: List<FreatureDragHelper.OperaItem>,
        extendOrdered: List<FreatureDragHelper.OperaItem>
    ): Boolean {
        // Takes the first channel that is present. The dialog's two lists are then re-split by
        // splitOrder and checked by validateOrder for that channel before anything is changed.
        val channel = mediaChannel ?: plugin.getDeviceInfoOrDefault() ?: return false
        val (newCommon, newExtend) = FreatureDragHelper.splitOrder(
            commonOrdered,
            extendOrdered.toMutableList()
        )
        if (!FreatureDragHelper.validateOrder(newCommon, newExtend, channel)) return false
        // Only the common part goes on. In this class, refreshToolbar puts it first and keeps the
        // rest of operaList after it in their old order. For operaList [A,B,C,D,E,F] and common
        // [C,A,E,B], the grid becomes [C,A,E,B,D,F].
        plugin.getPreviewHolder()?.refreshToolbar(channel, newCommon, false)
        // The media is refreshed after the new order is applied; savedOrder is refilled only after
        // both steps.
        plugin.refreshMedia()
        savedOrder.clear()
        savedOrder.addAll(operaList)
        return true
    }

    /**
     * Order matters: attachLayoutListener does nothing unless the grid is already a child of host,
     * so attachToHost must come first.
     */
    fun attachAndLayout(host: ViewGroup) {
        attachToHost(host)
        attachLayoutListener(host)
    }

    /**
     * Moves the grid out of its current parent, usually rootView, into host at full width and wrap
     * height. If it is already in host, only its params, padding and visibility are reset.
     */
    fun attachToHost(host: ViewGroup) {
        if (gridView.parent != host) {
            ensureLayoutParams()
            (gridView.parent as? ViewGroup)?.removeView(gridView)
            host.addView(gridView, FrameLayout.LayoutParams(-1, -2))
        }
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT. They are set again even when the grid was
        // already in host, which replaces any params given to it elsewhere.
        gridView.layoutParams = FrameLayout.LayoutParams(-1, -2)
        gridView.setPadding(0, 0, 0, 0)
        gridView.show()
    }

    /**
     * Gives every child fresh per-index params once host has a width and is shown, then asks the
     * grid, host and host's parent to lay out again. If host is already measured and shown, the
     * update is posted at once. Otherwise it waits for the first global layout in which that
     * holds.
     */
    fun attachLayoutListener(host: ViewGroup) {
        if (gridView.parent != host) return
        fun update() {
            // Checked again inside update, because by the time the posted update runs, host may
            // have been hidden or shrunk to zero width.
            if (host.width <= 0 || !host.isShown) return
            gridView.columnCount = 3
            for (i in 0 until gridView.childCount) {
                // Each cell's params follow its child index, which matches its item index after a
                // rebuild.
                gridView.getChildAt(i).layoutParams = gridLayoutParams(i)
            }
            gridView.requestLayout()
            host.requestLayout()
            (host.parent as? View)?.requestLayout()
        }

        if (host.width > 0 && host.isShown) {
            host.post { update() }
            return
        }

        val observer = host.viewTreeObserver
        // If the tree observer is no longer alive, nothing is scheduled and the children keep
        // their old params.
        if (!observer.isAlive) return
        observer.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (host.width <= 0 || !host.isShown) return
                // The listener removes itself on its first good layout, so each call schedules at
                // most one update. Every call made while host is unmeasured adds one more
                // listener.
                host.viewTreeObserver.removeOnGlobalLayoutListener(this)
                host.post { update() }
            }
        })
    }

    /**
     * A new channel changes every cacheKey, so the next rebuild inflates new cells instead of
     * reusing the old channel's.
     */
    fun setMediaChannel(mediaChannel: MediaChannel?) {
        this.mediaChannel = mediaChannel
    }

    /**
     * 根据设备状态刷新各功能项的可用状态。
     */
    fun refreshEnableState(
        hasAbility: Boolean,
        isOffLine: Boolean,
        isStintStatus: Boolean,
        isLivePlay: Boolean,
        isShare: Boolean,
        defaultstatus: Boolean = false
    ) {
        // 分享设备且无家庭管理员权限时限制部分功能
        val restricted = isShare &&
            !MediaPlayFuncSupportUtils.isFunctionSupported(mediaChannel, RulesConfig.Function.familyAdminAuth)
        // Rules: replay needs only live play, ability and online; vdp unlock ignores live play;
        // album needs only online; temp password and password manager also need a non-stint
        // status. These two and the lock, work mode, forecast and door-opening memo cells are
        // disabled by restricted. For example, a shared, online, live-playing device without
        // family-admin rights gets replay and album enabled but temp password disabled.
        setEnabledById(
            R.id.biz_media_preview_element_id_temp_password,
            isLivePlay && hasAbility && !isOffLine && !isStintStatus && !restricted
        )
        setEnabledById(
            R.id.biz_media_preview_element_id_password_manager,
            isLivePlay && hasAbility && !isOffLine && !isStintStatus && !restricted
        )
        setEnabledById(
            R.id.biz_media_preview_element_id_elec_lock,
            isLivePlay && hasAbility && !isOffLine && !restricted
        )
        setEnabledById(
            R.id.biz_media_preview_element_id_workmode,
            isLivePlay && hasAbility && !isOffLine && !restricted
        )
        setEnabledById(R.id.biz_media_preview_element_id_replay, isLivePlay && hasAbility && !isOffLine)
        setEnabledById(
            R.id.biz_media_preview_element_id_w_forecast,
            isLivePlay && hasAbility && !isOffLine && !restricted
        )
        setEnabledById(
            R.id.biz_media_preview_element_id_dooropeningmemo,
            isLivePlay && hasAbility && !isOffLine && !restricted
        )
        setEnabledById(R.id.biz_media_preview_element_id_vdp_unlock, hasAbility && !isOffLine)
        setEnabledById(R.id.biz_media_preview_element_id_album, !isOffLine)
    }

    /**
     * 显示功能排序全屏编辑面板。
     *
     * @param activity Activity 上下文
     */
    fun showSortDialog(activity: FragmentActivity?) {
        // Returns without showing the dialog when there is no activity, or when neither the set
        // channel nor the plugin's fallback device info is available.
        if (activity == null) return
        val channel = mediaChannel ?: plugin.getDeviceInfoOrDefault() ?: return

        dragState.streamName = plugin.streamName
        val lcMediaAbilityConfig: LCMediaAbilityConfig? = channel.getMediaAbility()
        // Capture and record count as supported when the channel has no media ability config. VI
        // counts only when the property check returns exactly true, so a missing ref set means
        // false.
        val filterConfig = FeatureFilterConfig(
            ptzEnabled = MediaPlayFuncSupportUtils.isPtzSupported(channel),
            captureEnabled = lcMediaAbilityConfig?.supportSnap() ?: true,
            recordEnabled = lcMediaAbilityConfig?.supportRecord() ?: true,
            intercomEnabled = MediaPlayFuncSupportUtils.isTalkSupported(channel),
            viEnabled = channel.channelRefSet?.hasProperty("cm_bidirectionalVI") == true
        )
        // The list is built by FreatureDragHelper.buildOperaList for the channel. The first four
        // items form the common list and the rest the extend list, so 10 items split 4 and 6, and
        // 3 items split 3 and 0.
        val allOps = FreatureDragHelper.buildOperaList(channel)
        val commonList = allOps.take(4).toMutableList()
        val extendList = allOps.drop(4).toMutableList()

        // onSave returns false to the dialog when applyOrder refuses the order. Otherwise it
        // refreshes the feature UI and the play view, posted on the holder's function layout when
        // there is one, so they run after the pending layout pass, and returns true.
        LiveFeatureSortFullscreenDialog.show(
            activity = activity,
            commonList = commonList,
            extendList = extendList,
            dragStamp = dragState.getState(),
            filterConfig = filterConfig,
            previewHolder = plugin.getPreviewHolder(),
            onSave = { commonOrdered, extendOrdered ->
                val applied = applyOrder(commonOrdered, extendOrdered)
                if (!applied) return@show false

                val refreshAction = {
                    plugin.refreshFeatureUi(true)
                    plugin.refreshPlayView()
                }
                val functionLayout = plugin.getPreviewHolder()?.getFunctionLayout()
                if (functionLayout != null) {
                    functionLayout.post { refreshAction.invoke() }
                } else {
                    refreshAction.invoke()
                }
                true
            }
        )
    }

    /**
     * Looks for the lottie only inside the intercom cell. It returns null when that cell is not in
     * the grid.
     */
    fun getTalkLottie(): CustomColorLottieView? {
        val item = gridView.findViewById<View>(R.id.biz_media_preview_element_id_toolbar_sort_intercom)
        return item?.findViewById(R.id.grid_toolbar_talk_lottie)
    }

    /**
     * Looks only inside the capture cell; null when that item is not in the current grid.
     */
    fun getCaptureLottie(): CustomColorLottieView? {
        val item = gridView.findViewById<View>(R.id.biz_media_preview_element_id_toolbar_sort_capture)
        return item?.findViewById(R.id.grid_toolbar_capture_lottie)
    }

    /**
     * Looks only inside the record cell; null when that item is not in the current grid.
     */
    fun getRecordLottie(): CustomColorLottieView? {
        val item = gridView.findViewById<View>(R.id.biz_media_preview_element_id_toolbar_sort_record)
        return item?.findViewById(R.id.grid_toolbar_record_lottie)
    }

    /**
     * Returns the static capture icon that sits beside the capture lottie in the same cell.
     */
    fun getCaptureIcon(): ImageView? {
        val item = gridView.findViewById<View>(R.id.biz_media_preview_element_id_toolbar_sort_capture)
        return item?.findViewById(R.id.grid_toolbar_capture_icon)
    }

    /**
     * Returns the static record icon that sits beside the record lottie in the same cell.
     */
    fun getRecordIcon(): ImageView? {
        val item = gridView.findViewById<View>(R.id.biz_media_preview_element_id_toolbar_sort_record)
        return item?.findViewById(R.id.grid_toolbar_record_icon)
    }

    /**
     * Does nothing unless both the intercom cell and its lottie exist. Enabling only sets the
     * enabled flags. Disabling also deselects the cell and puts back the static talk drawable, the
     * VI one when supportVI is true.
     */
    fun setIntercomEnabled(enabled: Boolean, supportVI: Boolean) {
        val item = gridView.findViewById<View>(R.id.biz_media_preview_element_id_toolbar_sort_intercom) ?: return
        val lottie = getTalkLottie() ?: return
        item.isEnabled = enabled
        lottie.isEnabled = enabled
        if (!enabled) {
            item.isSelected = false
            lottie.i()
            lottie.setImageResource(
                if (supportVI) R.drawable.biz_media_preview_vi_talk_selector
                else R.drawable.biz_media_preview_talk_selector
            )
        }
    }

    /**
     * Needs the record cell, icon and lottie; if any of them is missing, nothing changes.
     * Disabling also deselects the cell, hides the lottie and shows the icon unselected.
     */
    override fun setRecordEnabled(enabled: Boolean) {
        val item = gridView.findViewById<View>(R.id.biz_media_preview_element_id_toolbar_sort_record) ?: return
        val icon = getRecordIcon() ?: return
        val lottie = getRecordLottie() ?: return
        item.isEnabled = enabled
        icon.isEnabled = enabled
        lottie.isEnabled = enabled
        if (!enabled) {
            item.isSelected = false
            lottie.i()
            lottie.hide()
            icon.show()
            icon.isSelected = false
        }
    }

    /**
     * Changes only the cell and the icon; the lottie keeps its current state.
     */
    override fun setRecordSelected(isSelected: Boolean) {
        val item = gridView.findViewById<View>(R.id.biz_media_preview_element_id_toolbar_sort_record) ?: return
        val icon = getRecordIcon() ?: return
        item.isSelected = isSelected
        icon.isSelected = isSelected
    }

    /**
     * Same rules as setRecordEnabled, applied to the capture cell, icon and lottie.
     */
    fun setCaptureEnabled(enabled: Boolean) {
        val item = gridView.findViewById<View>(R.id.biz_media_preview_element_id_toolbar_sort_capture) ?: return
        val icon = getCaptureIcon() ?: return
        val lottie = getCaptureLottie() ?: return
        item.isEnabled = enabled
        icon.isEnabled = enabled
        lottie.isEnabled = enabled
        if (!enabled) {
            item.isSelected = false
            lottie.i()
            lottie.hide()
            icon.show()
            icon.isSelected = false
        }
    }

    /**
     * Same steps as disabling capture, but the enabled flags are left as they are.
     */
    fun resetCapture() {
        val item = gridView.findViewById<View>(R.id.biz_media_preview_element_id_toolbar_sort_capture) ?: return
        val icon = getCaptureIcon() ?: return
        val lottie = getCaptureLottie() ?: return
        item.isSelected = false
        lottie.i()
        lottie.hide()
        icon.show()
        icon.isSelected = false
    }

    /**
     * Same steps as disabling record, but the enabled flags are left as they are.
     */
    fun resetRecord() {
        val item = gridView.findViewById<View>(R.id.biz_media_preview_element_id_toolbar_sort_record) ?: return
        val icon = getRecordIcon() ?: return
        val lottie = getRecordLottie() ?: return
        item.isSelected = false
        lottie.i()
        lottie.hide()
        icon.show()
        icon.isSelected = false
    }

    /**
     * Deselects the cell and the lottie, but unlike setIntercomEnabled(false) it does not set the
     * static drawable again.
     */
    fun resetIntercom() {
        val item = gridView.findViewById<View>(R.id.biz_media_preview_element_id_toolbar_sort_intercom) ?: return
        val lottie = getTalkLottie() ?: return
        item.isSelected = false
        lottie.i()
        lottie.isSelected = false
    }

    /**
     * Returns early without change when selection is asked and lottie.q() is true. Selecting loads
     * the talking animation, the screen variant when supportVI is true, with colour c10.
     * Deselecting restores the static talk drawable.
     */
    fun setIntercomSelected(isSelected: Boolean, supportVI: Boolean) {
        val item = gridView.findViewById<View>(R.id.biz_media_preview_element_id_toolbar_sort_intercom) ?: return
        val lottie = getTalkLottie() ?: return
        if (isSelected && lottie.q()) return
        item.isSelected = isSelected
        lottie.isSelected = isSelected
        if (isSelected) {
            lottie.setAnimation(if (supportVI) "talking_screen.json" else "talking.json")
            lottie.setColorRes(R.color.c10)
            lottie.u()
            lottie.r(true)
            lottie.t()
        } else {
            lottie.i()
            lottie.setImageResource(
                if (supportVI) R.drawable.biz_media_preview_vi_talk_selector
                else R.drawable.biz_media_preview_talk_selector
            )
        }
    }

    /**
     * The label first gets the colour state list, so its colour follows the enabled flag set next.
     */
    fun setAutoCruiseEnabled(isEnbale: Boolean) {
        val targetId = R.id.biz_media_preview_element_id_auto_cruise
        findLabel(targetId)?.setTextColor(
            rootView.resources.getColorStateList(R.color.biz_media_definition_text_color_selector)
        )
        setEnabledById(targetId, isEnbale)
    }

    fun setLocatePtzEnabled(isEnbale: Boolean) {
        // Logs the found cell, which prints null when the locate item is not in the grid.
        AppLogger.getLogger().debug(
            "setLocatePtzItemEnable  ${isEnbale}  ${findElement(R.id.biz_media_preview_element_id_locate_ptz)} "
        )

        findLabel(R.id.biz_media_preview_element_id_locate_ptz)?.setTextColor(
            rootView.resources.getColorStateList(R.color.biz_media_definition_text_color_selector)
        )
        setEnabledById(R.id.biz_media_preview_element_id_locate_ptz, isEnbale)
    }

    /**
     * The fixed c10 or c70 colour replaces the state list set by setLocatePtzEnabled, so the label
     * stops following the enabled state until that method runs again.
     */
    fun setLocatePtzSelected(isSelected: Boolean) {
        AppLogger.getLogger().debug(
            "setLocatePtzItemSelect  ${isSelected}  ${findElement(R.id.biz_media_preview_element_id_locate_ptz)} "
        )
        if (isSelected) {
            findLabel(R.id.biz_media_preview_element_id_locate_ptz)?.setTextColor(
                rootView.resources.getColor(R.color.c10)
            )
        } else {
            findLabel(R.id.biz_media_preview_element_id_locate_ptz)?.setTextColor(
                rootView.resources.getColor(R.color.c70)
            )
        }
        setSelectedById(R.id.biz_media_preview_element_id_locate_ptz, isSelected)
    }

    /**
     * True when the grid cell or its icon is selected. Otherwise the preview holder decides, and
     * false when there is none.
     */
    fun isLocatePtzActive(): Boolean {
        val targetId = R.id.biz_media_preview_element_id_locate_ptz
        if (findElement(targetId)?.isSelected == true || findIcon(targetId)?.isSelected == true) {
            return true
        }

        return plugin.getPreviewHolder()?.isElementSelected(targetId) == true
    }

    fun setMuteEnabled(isEnbale: Boolean) {
        setEnabledById(R.id.biz_media_preview_element_id_mute, isEnbale)
    }

    fun setCloseCameraEnabled(isEnbale: Boolean) {
        setEnabledById(R.id.biz_media_preview_element_id_privacy, isEnbale)
    }

    fun setCloseCameraSelected(isSelected: Boolean) {

        // The Throwable is logged only to record the stack of the caller.
        TaskKeys.mediaKey.debug(
            "LiveFeatureHolder setCloseCameraSelected isSelected:${isSelected}",
            Throwable()
        )
        // Selecting also enables the cell first. Deselecting leaves the enabled flag unchanged.
        if (isSelected) {
            setEnabledById(R.id.biz_media_preview_element_id_privacy, true)
            findLabel(R.id.biz_media_preview_element_id_privacy)?.setTextColor(
                rootView.resources.getColor(R.color.c10)
            )
        } else {
            findLabel(R.id.biz_media_preview_element_id_privacy)?.setTextColor(
                rootView.resources.getColor(R.color.c70)
            )
        }
        setSelectedById(R.id.biz_media_preview_element_id_privacy, isSelected)
    }

    fun isWhitelightSelected(): Boolean {
        // Reads the inner icon in the grid only, never an overlay copy.
        return gridView.findViewById<ImageView>(R.id.iv_whitelight)?.isSelected == true
    }

    fun isSirenSelected(): Boolean {
        return gridView.findViewById<ImageView>(R.id.iv_sirn)?.isSelected == true
    }

    /**
     * Reads the icon, which is where setLightSelected stores the state.
     */
    fun isLightSelected(): Boolean {
        return findIcon(R.id.biz_media_preview_element_id_light)?.isSelected == true
    }

    /**
     * Either the cell or its icon being selected counts as active; overlay copies are not checked.
     */
    fun isVlogActive(): Boolean {
        val targetId = R.id.biz_media_preview_element_id_vlog
        return findElement(targetId)?.isSelected == true ||
            findIcon(targetId)?.isSelected == true
    }

    fun setLightEnabled(isEnbale: Boolean) {
        val targetId = R.id.biz_media_preview_element_id_light
        findLabel(R.id.biz_media_preview_element_id_light)?.setTextColor(
            rootView.resources.getColorStateList(R.color.biz_media_definition_text_color_selector)
        )
        setEnabledById(targetId, isEnbale)
    }

    /**
     * Unlike the other selectors, this sets selected only on the grid icon and label. It does not
     * go through setSelectedById, so neither the cell nor any overlay copy is changed.
     */
    fun setLightSelected(isSelected: Boolean) {
        if (isSelected) {
            findLabel(R.id.biz_media_preview_element_id_light)?.setTextColor(
                rootView.resources.getColor(R.color.c10)
            )
        } else {
            findLabel(R.id.biz_media_preview_element_id_light)?.setTextColor(
                rootView.resources.getColor(R.color.c70)
            )
        }
        findIcon(R.id.biz_media_preview_element_id_light)?.isSelected = isSelected
        findLabel(R.id.biz_media_preview_element_id_light)?.isSelected = isSelected
    }

    /**
     * Acts on the call icon and its label in the grid only; the cell's own enabled flag is
     * untouched.
     */
    fun setCallEnabled(isEnabled: Boolean) {
        gridView.findViewById<ImageView>(R.id.iv_feature_call)?.isEnabled = isEnabled
        gridView.findViewById<TextView>(R.id.iv_feature_call_label)?.isEnabled = isEnabled
    }

    fun setDelayEnabled(isEnbale: Boolean) {
        setEnabledById(R.id.biz_media_preview_element_id_delay, isEnbale)
    }

    fun setSirenSelected(isSelected: Boolean) {
        setSelectedById(R.id.biz_media_preview_element_id_siren, isSelected)
    }

    /**
     * Selects the siren cell, then sets, starts and shows its countdown and hides the siren icon,
     * both in the grid and in the overlay copy. The text is selected only while seconds remain, so
     * startSiren(0) shows the countdown with the text unselected.
     */
    fun startSiren(remainingSeconds: Int) {
        setSelectedById(R.id.biz_media_preview_element_id_siren, true)
        gridView.findViewById<CircuProgressView>(R.id.iv_sirn_count_text)?.apply {
            setProgressRealtime(remainingSeconds)
            start()
            show()
        }
        gridView.findViewById<TextView>(R.id.iv_sirn_text)?.isSelected = remainingSeconds > 0
        gridView.findViewById<ImageView>(R.id.iv_sirn)?.hide()
        val plugUi = plugin.getPreviewHolder()?.findChildInOverlay<CircuProgressView>(
            R.id.biz_media_preview_element_id_siren,
            R.id.iv_sirn_count_text
        )
        plugUi?.apply {
            setProgressRealtime(remainingSeconds)
            start()
            show()
        }
        plugin.getPreviewHolder()?.findChildInOverlay<TextView>(
            R.id.biz_media_preview_element_id_siren,
            R.id.iv_sirn_text
        )?.isSelected = remainingSeconds > 0
        plugin.getPreviewHolder()?.findChildInOverlay<ImageView>(
            R.id.biz_media_preview_element_id_siren,
            R.id.iv_sirn
        )?.hide()
    }

    /**
     * Enables or disables the three white-light children in the grid only; the cell and overlay
     * copies keep their state.
     */
    fun setWhitelightEnabled(isEnbale: Boolean) {
        gridView.findViewById<ImageView>(R.id.iv_whitelight)?.isEnabled = isEnbale
        gridView.findViewById<CircuProgressView>(R.id.iv_whitelight_count_text)?.isEnabled = isEnbale
        gridView.findViewById<TextView>(R.id.iv_whitelight_text)?.isEnabled = isEnbale
    }

    fun setWholeViewEnabled(isEnbale: Boolean) {
        val targetId = R.id.biz_media_preview_element_id_wholeview
        // Same pattern as the other enable setters: the label gets the colour state list, then the
        // cell is enabled or disabled.
        findLabel(R.id.biz_media_preview_element_id_wholeview)?.setTextColor(
            rootView.resources.getColorStateList(R.color.biz_media_definition_text_color_selector)
        )
        setEnabledById(targetId, isEnbale)
    }

    /** 设置画中画功能可用状态。 */
    fun setPipEnabled(isEnbale: Boolean) {
        val targetId = R.id.biz_media_preview_element_id_pip
        // The label's colour state list is set before the enabled flag, so the colour follows it.
        findLabel(R.id.biz_media_preview_element_id_pip)?.setTextColor(
            rootView.resources.getColorStateList(R.color.biz_media_definition_text_color_selector)
        )
        setEnabledById(targetId, isEnbale)
    }

    fun setFarLockEnabled(isEnbale: Boolean) {
        setEnabledById(R.id.biz_media_preview_element_id_farlockopen, isEnbale)
    }

    override fun setCastEnabled(isEnbale: Boolean) {
        val targetId = R.id.biz_media_preview_element_id_cast
        // Same as the other label-backed enable setters, for the cast cell.
        findLabel(R.id.biz_media_preview_element_id_cast)?.setTextColor(
            rootView.resources.getColorStateList(R.color.biz_media_definition_text_color_selector)
        )
        setEnabledById(targetId, isEnbale)
    }

    /** 设置 Vlog 功能可用状态。 */
    fun setVlogEnabled(isEnbale: Boolean) {
        val targetId = R.id.biz_media_preview_element_id_vlog
        // The label's colour state list is set before the enabled flag, so the colour follows it.
        findLabel(R.id.biz_media_preview_element_id_vlog)?.setTextColor(
            rootView.resources.getColorStateList(R.color.biz_media_definition_text_color_selector)
        )
        setEnabledById(targetId, isEnbale)
    }

    /** 设置Vlog列表功能可用状态。 */
    fun setVlogListEnabled(isEnbale: Boolean) {
        val targetId = R.id.biz_media_preview_element_id_vlog_list
        // Same pattern for the vlog list cell.
        findLabel(R.id.biz_media_preview_element_id_vlog_list)?.setTextColor(
            rootView.resources.getColorStateList(R.color.biz_media_definition_text_color_selector)
        )
        setEnabledById(targetId, isEnbale)
    }

    /** 设置 Vlog 的选中状态。 */
    fun setVlogSelected(isSelected: Boolean) {
        // Fixed c10 or c70 label colour replaces the state list until setVlogEnabled runs again.
        val targetId = R.id.biz_media_preview_element_id_vlog
        if (isSelected) {
            findLabel(R.id.biz_media_preview_element_id_vlog)?.setTextColor(
                rootView.resources.getColor(R.color.c10)
            )
        } else {
            findLabel(R.id.biz_media_preview_element_id_vlog)?.setTextColor(
                rootView.resources.getColor(R.color.c70)
            )
        }
        setSelectedById(targetId, isSelected)
    }

    /**
     * Whatever the argument, the white-light icon is shown and its countdown hidden, in the grid
     * and in the overlay. Only the cell's selected flag follows isSelected.
     */
    fun setWhitelightSelected(isSelected: Boolean) {
        setSelectedById(R.id.biz_media_preview_element_id_whitelight, isSelected)
        gridView.findViewById<ImageView>(R.id.iv_whitelight)?.show()
        gridView.findViewById<CircuProgressView>(R.id.iv_whitelight_count_text)?.hide()
        plugin.getPreviewHolder()?.findChildInOverlay<ImageView>(
            R.id.biz_media_preview_element_id_whitelight,
            R.id.iv_whitelight
        )?.show()
        plugin.getPreviewHolder()?.findChildInOverlay<CircuProgressView>(
            R.id.biz_media_preview_element_id_whitelight,
            R.id.iv_whitelight_count_text
        )?.hide()
    }

    fun startWhitelight(remainingSeconds: Int) {
        setSelectedById(R.id.biz_media_preview_element_id_whitelight, true)
        // Must come before the countdown steps below, because setWhitelightSelected hides the
        // countdown view.
        setWhitelightSelected(true)
        gridView.findViewById<CircuProgressView>(R.id.iv_whitelight_count_text)
            ?.apply {
                setProgressRealtime(remainingSeconds)
                start()
                show()
            }

        // Unlike the siren, the white-light icon stays visible, with an animation, beside the
        // countdown.
        gridView.findViewById<ImageView>(R.id.iv_whitelight)?.showAnimated()
        gridView.findViewById<TextView>(R.id.iv_whitelight_text)?.isSelected = remainingSeconds > 0
        val plugUi = plugin.getPreviewHolder()?.findChildInOverlay<CircuProgressView>(
            R.id.biz_media_preview_element_id_whitelight,
            R.id.iv_whitelight_count_text
        )
        plugUi?.apply {
            setProgressRealtime(remainingSeconds)
            start()
            show()
        }
        plugin.getPreviewHolder()?.findChildInOverlay<ImageView>(
            R.id.biz_media_preview_element_id_whitelight,
            R.id.iv_whitelight
        )?.showAnimated()
        // The text counts as selected only while seconds remain, as with the siren.
        plugin.getPreviewHolder()?.findChildInOverlay<TextView>(
            R.id.biz_media_preview_element_id_whitelight,
            R.id.iv_whitelight_text
        )?.isSelected = remainingSeconds > 0
    }

    /**
     * Only moves the progress value; the countdown is not started or shown, so a hidden one stays
     * hidden.
     */
    fun updateSirenProgress(remainingSeconds: Int) {
        gridView.findViewById<CircuProgressView>(R.id.iv_sirn_count_text)
            ?.apply { setProgressRealtime(remainingSeconds) }
        plugin.getPreviewHolder()?.findChildInOverlay<CircuProgressView>(
            R.id.biz_media_preview_element_id_siren,
            R.id.iv_sirn_count_text
        )
            ?.apply { setProgressRealtime(remainingSeconds) }
    }

    /**
     * Only moves the white-light progress value, in the grid and the overlay.
     */
    fun updateWhitelightProgress(remainingSeconds: Int) {
        gridView.findViewById<CircuProgressView>(R.id.iv_whitelight_count_text)
            ?.apply { setProgressRealtime(remainingSeconds) }
        plugin.getPreviewHolder()?.findChildInOverlay<CircuProgressView>(
            R.id.biz_media_preview_element_id_whitelight,
            R.id.iv_whitelight_count_text
        )
            ?.apply { setProgressRealtime(remainingSeconds) }
    }

    /**
     * Resets and hides the countdown, deselects the text and shows the icon again, in the grid and
     * in the overlay copy. It then deselects the siren cell and sets the plugin's title progress
     * to -1.
     */
    fun resetSirnCountView() {
        val targetId = R.id.biz_media_preview_element_id_siren
        gridView.findViewById<CircuProgressView>(R.id.iv_sirn_count_text)?.reset()
        gridView.findViewById<CircuProgressView>(R.id.iv_sirn_count_text)?.hide()
        gridView.findViewById<TextView>(R.id.iv_sirn_text)?.isSelected = false
        gridView.findViewById<ImageView>(R.id.iv_sirn)?.show()

        plugin.getPreviewHolder()?.findChildInOverlay<CircuProgressView>(
            R.id.biz_media_preview_element_id_siren,
            R.id.iv_sirn_count_text
        )
            ?.reset()
        plugin.getPreviewHolder()?.findChildInOverlay<CircuProgressView>(
            R.id.biz_media_preview_element_id_siren,
            R.id.iv_sirn_count_text
        )
            ?.hide()
        plugin.getPreviewHolder()?.findChildInOverlay<ImageView>(
            R.id.biz_media_preview_element_id_siren,
            R.id.iv_sirn
        )
            ?.show()
        plugin.getPreviewHolder()?.findChildInOverlay<TextView>(
            R.id.biz_media_preview_element_id_siren,
            R.id.iv_sirn_text
        )?.isSelected =
            false
        setSelectedById(targetId, false)
        setSirenSelected(false)
        plugin.setTitleProgress(-1)
    }

    /**
     * Mirrors resetSirnCountView for the white light; setWhitelightSelected(false) shows the icon
     * and hides the countdown once more, and the plugin's second title progress is set to -1.
     */
    fun resetWhitelightCountView() {
        val targetId = R.id.biz_media_preview_element_id_whitelight
        gridView.findViewById<CircuProgressView>(R.id.iv_whitelight_count_text)?.reset()
        gridView.findViewById<CircuProgressView>(R.id.iv_whitelight_count_text)?.hide()
        gridView.findViewById<ImageView>(R.id.iv_whitelight)?.run { show() }
        gridView.findViewById<TextView>(R.id.iv_whitelight_text)?.isSelected = false

        plugin.getPreviewHolder()?.findChildInOverlay<CircuProgressView>(
            R.id.biz_media_preview_element_id_whitelight,
            R.id.iv_whitelight_count_text
        )
            ?.reset()
        plugin.getPreviewHolder()?.findChildInOverlay<CircuProgressView>(
            R.id.biz_media_preview_element_id_whitelight,
            R.id.iv_whitelight_count_text
        )
            ?.hide()
        plugin.getPreviewHolder()?.findChildInOverlay<ImageView>(
            R.id.biz_media_preview_element_id_whitelight,
            R.id.iv_whitelight
        )
            ?.show()
        plugin.getPreviewHolder()?.findChildInOverlay<TextView>(
            R.id.biz_media_preview_element_id_whitelight,
            R.id.iv_whitelight_text
        )?.isSelected = false
        setSelectedById(targetId, false)
        setWhitelightSelected(false)
        plugin.setTitleProgress2(-1)
    }

    /**
     * Read from the grid's countdown only; 0 when there is no siren cell in the grid.
     */
    fun getSirenProgress(): Int {
        val progressView = gridView.findViewById<CircuProgressView>(R.id.iv_sirn_count_text)
        return progressView?.progress ?: 0
    }

    /**
     * Read from the grid's countdown only; 0 when there is no white-light cell.
     */
    fun getWhitelightProgress(): Int {
        val progressView = gridView.findViewById<CircuProgressView>(R.id.iv_whitelight_count_text)
        return progressView?.progress ?: 0
    }

    /**
     * Affects only the white-light icon in the grid, not the whole holder.
     */
    fun setVisible(isVisible: Boolean) {
        gridView.findViewById<ImageView>(R.id.iv_whitelight)?.setVisible(isVisible)
    }

    @SuppressLint("CutPasteId")
    fun setSirenEnabled(isEnabled: Boolean) {
        gridView.findViewById<ImageView>(R.id.iv_sirn)?.isEnabled = isEnabled
        gridView.findViewById<CircuProgressView>(R.id.iv_sirn_count_text)?.isEnabled = isEnabled
        gridView.findViewById<TextView>(R.id.iv_sirn_text)?.isEnabled = isEnabled
    }

    fun setSirenAlpha(alpha: Float) {
        gridView.findViewById<CircuProgressView>(R.id.iv_sirn_count_text)?.alpha = alpha
    }

    /**
     * A null count is passed straight to the countdown view's text.
     */
    fun setSirenCount(count: String?) {
        gridView.findViewById<CircuProgressView>(R.id.iv_sirn_count_text)?.text = count
    }

    fun setWhitelightAlpha(alpha: Float) {
        gridView.findViewById<CircuProgressView>(R.id.iv_whitelight_count_text)?.alpha = alpha
    }

    fun setWhitelightCount(count: String?) {
        gridView.findViewById<CircuProgressView>(R.id.iv_whitelight_count_text)?.text = count
    }

    fun setMuteItemEnabled(isEnbale: Boolean) {
        setEnabledById(R.id.biz_media_preview_element_id_mute, isEnbale)
    }

    fun setWhitelightCountEnabled(isEnbale: Boolean) {
        gridView.findViewById<CircuProgressView>(R.id.iv_whitelight_count_text)?.isEnabled = isEnbale
    }

    /**
     * 设置清晰度按钮显示文本。
     *
     * @param name 清晰度文本
     */
    fun setDefinitionText(name: String) {
        // The grid's definition text and the overlay copy get the same name.
        gridView.findViewById<TextView>(R.id.definition_view)?.text = name
        plugin.getPreviewHolder()?.findChildInOverlay<TextView>(
            R.id.biz_media_preview_element_id_resolution,
            R.id.definition_view
        )
            ?.text = name
    }

    /** The items' labels take the colour given ("#RRGGBB"), or their own selector again when it is empty. */
    fun setFeatureColor(color: String) {
        // Only items in operaList whose label can be found are recoloured. A string that
        // Color.parseColor cannot read throws IllegalArgumentException partway through, leaving
        // earlier labels already changed.
        operaList.mapNotNull { findLabel(it.elementId) }.forEach { label ->
            if (color.isEmpty()) {
                label.setTextColor(rootView.resources.getColorStateList(R.color.biz_media_definition_text_color_selector))
            } else {
                label.setTextColor(android.graphics.Color.parseColor(color))
            }
        }
    }

    fun updateDefinition(definition: String) {
        setDefinitionText(definition)
    }

    fun setItemEnabled(elementId: Int, isEnbale: Boolean) {
        setEnabledById(elementId, isEnbale)
    }

    /**
     * False leaves the grid as it is; nothing hides it here.
     */
    fun refreshEmbedded(embedded: Boolean) {
        if (embedded) {
            gridView.show()
        }
    }

    /**
     * The cell goes through setEnabledById, and its two definition texts, in the grid and the
     * overlay, are set directly to the same flag.
     */
    fun setResolutionEnabled(isEnbale: Boolean) {
        setEnabledById(R.id.biz_media_preview_element_id_resolution, isEnbale)
        gridView.findViewById<TextView>(R.id.definition_view)?.isEnabled = isEnbale
        gridView.findViewById<TextView>(R.id.definition_tip)?.isEnabled = isEnbale
        plugin.getPreviewHolder()?.findChildInOverlay<TextView>(
            R.id.biz_media_preview_element_id_resolution,
            R.id.definition_view
        )
            ?.isEnabled = isEnbale
        plugin.getPreviewHolder()?.findChildInOverlay<TextView>(
            R.id.biz_media_preview_element_id_resolution,
            R.id.definition_tip
        )
            ?.isEnabled = isEnbale
    }

    /**
     * Clearing the cache means the next rebuild inflates every cell again; the grid's current
     * children are not removed here.
     */
    override fun onRelease() {
        super.onRelease()
        viewCache?.clear()
    }

    // live preview plugin: the grid-wide states the plugin sets
    /** The talk item's enabled state (a disabled talk item leaves talking, with the plain talk icon, as the plugin's own calls do). */
    var isIntercomEnabled: Boolean
        get() = gridView.findViewById<View>(R.id.biz_media_preview_element_id_toolbar_sort_intercom)?.isEnabled == true
        set(value) = setIntercomEnabled(value, false)

    /** The cell the vlog guides point at. */
    fun getAnchorView(): View? = gridView.findViewById(R.id.biz_media_preview_element_id_vlog)

    /**
     * Selection is stored on the mute cell.
     */
    fun setSoundSelected(isSelected: Boolean) {
        setSelectedById(R.id.biz_media_preview_element_id_mute, isSelected)
    }

    /** Every item of the grid follows the page's play state. */
    fun setFeatureEnabled(isEnbale: Boolean) {
        // Through setEnabledById, disabling also deselects each item.
        operaList.forEach { setEnabledById(it.elementId, isEnbale) }
    }

    /** The items past the four common ones. */
    fun setExtraFeatureEnabled(isEnbale: Boolean) {
        // Skips the first four items in operaList, so with seven items only the last three change.
        operaList.drop(4).forEach { setEnabledById(it.elementId, isEnbale) }
    }

    /** The toolbar items moved into the grid (talk, snapshot, record, PTZ). */
    fun setToolbarEnabled(isEnbale: Boolean) {
        // Matches by the type prefix, so an item typed "TOOLBAR_RECORD" is included and "SIREN" is
        // not.
        operaList.filter { it.type.startsWith("TOOLBAR_") }.forEach { setEnabledById(it.elementId, isEnbale) }
    }

    /**
     * Every item in operaList gets the same selected flag, in the grid and the overlay.
     */
    fun setFeatureSelected(isSelected: Boolean) {
        operaList.forEach { setSelectedById(it.elementId, isSelected) }
    }

    /** Counters and running states of the items go back to their start. */
    fun resetFeatures() {
        // The siren and white-light resets also send -1 to the plugin's title progress values.
        resetCapture()
        resetRecord()
        resetIntercom()
        resetSirnCountView()
        resetWhitelightCountView()
    }

    // live preview plugin: the cells it sets by function, in the grid or the host's overlay
    fun setConfigEnabled(isEnbale: Boolean) = setEnabledById(R.id.biz_media_preview_element_id_config, isEnbale)

    /**
     * The open state is stored as the video monitor cell's selected flag.
     */
    fun setVideoMonitorOpen(isOpen: Boolean) = setSelectedById(R.id.biz_media_preview_element_id_video_monitor, isOpen)

    fun setChannelEntryEnable(isEnbale: Boolean) = setEnabledById(R.id.biz_media_preview_element_id_channel_entry, isEnbale)

    fun setDigitalEntryEnable(isEnbale: Boolean) = setEnabledById(R.id.biz_media_preview_element_id_digital_entry, isEnbale)

    /**
     * The open state is the digital entry cell's selected flag.
     */
    fun setDigitalEntryOpen(isOpen: Boolean) = setSelectedById(R.id.biz_media_preview_element_id_digital_entry, isOpen)

    fun setFileManageEnable(isEnbale: Boolean) = setEnabledById(R.id.biz_media_preview_element_id_file_manage, isEnbale)

    /** An unsupported monitor cell is left out of the grid (gone). */
    fun setMonitorSupport(isSupport: Boolean) = setMonitorVisible(isSupport)

    /**
     * Other cells keep their explicit row and column specs, so a gone monitor cell leaves its slot
     * empty, and a rebuild that reuses the cached cell keeps it gone.
     */
    fun setMonitorVisible(isVisible: Boolean) = applyToElement(R.id.biz_media_preview_element_id_monitor) {
        it.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    fun setMonitorEnabled(isEnbale: Boolean) = setEnabledById(R.id.biz_media_preview_element_id_monitor, isEnbale)

    fun setAlarmMenuEnabled(isEnbale: Boolean) = setEnabledById(R.id.biz_media_preview_element_id_alarm_menu, isEnbale)

    /** The grid is activated while the device is online (its cells' state lists may show it). */
    fun setOnlineStatus(isOnline: Boolean) {
        // Only the grid's activated flag changes; cells show it only if their drawables react to
        // it.
        gridView.isActivated = isOnline
    }

    companion object {
        /**
         * Puts a literal "$" between the two parts, so joinKeys("u1", "GRID_5_CALL") is
         * "u1$GRID_5_CALL".
         */
        fun joinKeys(key1: String, key2: String): String {
            return "$key1\$$key2"
        }
    }

    // live preview fragment
    override fun setTalkEnabled(isEnable: Boolean) {
        // Goes through isIntercomEnabled, so supportVI is always false here.
        isIntercomEnabled = isEnable
    }

    /**
     * Uses the plain talk animation and drawable, since supportVI is false.
     */
    fun setTalkingState(isTalking: Boolean) = setIntercomSelected(isTalking, false)

    /**
     * Shows rootView only. Once attachToHost has moved the grid into another host, this does not
     * affect the grid.
     */
    fun show() = rootView.show()

    /** The grid of features is shown (expanded) or folded away. */
    fun setExpanded(isExpanded: Boolean) {
        // GONE rather than INVISIBLE, so the folded grid takes no space in its parent.
        gridView.visibility = if (isExpanded) View.VISIBLE else View.GONE
    }

    /**
     * A grid that is INVISIBLE counts as folded too.
     */
    fun isExpanded(): Boolean = gridView.visibility == View.VISIBLE

    // live preview fragment
    private var clarityPanel: com.mm.lc.media.preview.ui.ResolutionPopupWindow? = null

    /** The clarity panel offers [clarities] with [current] checked; a pick goes to [onPicked]. */
    fun setClarityList(
        current: com.mm.lc.baseplaymodule.cache.entity.StreamClarity?,
        clarities: List<com.mm.lc.baseplaymodule.cache.entity.StreamClarity>?,
        onPicked: (com.mm.lc.baseplaymodule.cache.entity.StreamClarity) -> Unit
    ) {
        // Each call builds a new panel from the given list and current clarity. showClarityPanel
        // acts on the latest one and does nothing before the first call.
        clarityPanel = com.mm.lc.media.preview.ui.ResolutionPopupWindow(plugin.fragment.activity, clarities, current) { onPicked(it) }
    }

    fun showClarityPanel(isShow: Boolean) {
        // The panel is shown anchored to rootView.
        if (isShow) clarityPanel?.show(rootView) else clarityPanel?.dismiss()
    }

    /** The AI entry is the page's control bar's, which the grid shares. */
    fun setAiVisible(visible: Boolean) {
        (plugin.fragment as? com.mm.lc.media.preview.fragment.LCSTDLivePlayFragment)?.getControlViewHolder()?.setAiVisible(visible)
    }

    /** The picture-in-picture cell, which switches the small window. */
    fun getSwitchView(): View? = findElement(R.id.biz_media_preview_element_id_pip)

    /** An inactive panel folds its grid. */
    fun setActive(isActive: Boolean) = setExpanded(isActive)

    /** The favourites and presets go through the PTZ's preset button of the full-screen panel. */
    fun setCollectButtonEnabled(enabled: Boolean) {
        // Goes to the landscape view holder; nothing happens when the plugin has none.
        plugin.getLandscapeViewHolder()?.setPresetEnabled(enabled)
    }

    override fun setSetPresetEnabled(enabled: Boolean) = setCollectButtonEnabled(enabled)

    // The grid as the live plugin's operation bar (PreviewOperViewHolder): the page installs it when
    // no other is set. Its cells are its own overlay, so there is no other copy of a cell to keep in step.
    override val talkRudder: ptz.MbHelper? get() = null

    /**
     * Reads the record cell's selected flag, which setRecordSelected and the record reset or
     * disable steps change.
     */
    override val isRecordSelected: Boolean
        get() = findElement(R.id.biz_media_preview_element_id_toolbar_sort_record)?.isSelected == true

    override fun isRecording(): Boolean = isRecordSelected

    /**
     * showSortDialog's save step posts its refresh on this view when this class is the preview
     * holder.
     */
    override fun getFunctionLayout(): View = gridView

    override fun getCaptureView(): View? = findElement(R.id.biz_media_preview_element_id_toolbar_sort_capture)

    override fun getRecordView(): View? = findElement(R.id.biz_media_preview_element_id_toolbar_sort_record)

    override fun getVideo_voice_view(): View? = findElement(R.id.biz_media_preview_element_id_toolbar_sort_intercom)

    /** The grid shows no guide or confirm dialog of its own. */
    override fun getPresetGuideDialog(): android.app.Dialog? = null

    override fun getConfirmDialog(): android.app.Dialog? = null

    override fun getCollectGuideDialog(): android.app.Dialog? = null

    /**
     * Searches the grid cell only, so when this class is the preview holder, the overlay branches
     * of this class reach the grid's own views a second time.
     */
    override fun <T : View> findChildInOverlay(elementId: Int, childId: Int): T? = findElement(elementId)?.findViewById(childId)

    override fun findElementView(elementId: Int, childId: Int): View? = findChildInOverlay<View>(elementId, childId)

    /**
     * Empty, so applyToElement changes only the grid cell when this class is the holder.
     */
    override fun forEachOverlayView(elementId: Int, block: (View) -> Unit) {}

    /**
     * Only the cell's own flag counts here, not its icon's.
     */
    override fun isElementSelected(elementId: Int): Boolean = findElement(elementId)?.isSelected == true

    /**
     * Only redraws the cell's drawables; the overlay and the icon are not touched.
     */
    override fun refreshElement(elementId: Int) {
        findElement(elementId)?.refreshDrawableState()
    }

    /** The cells are the grid's own: no other copy to bring in step (a rebuild here would call itself). */
    override fun refreshEditState() {}

    /** The common items come first, the others keep their order after them. */
    override fun refreshToolbar(channel: app.media.DeviceChannel, common: List<FreatureDragHelper.OperaItem>, animate: Boolean) {
        // The channel is set first so the rebuild below builds its cache keys from the new
        // channel. Items equal to one in common are dropped from the old list before the rest is
        // appended.
        setMediaChannel(channel)
        updateOperaList((common + operaList.filterNot { it in common }).toMutableList())
    }

    override fun updateFunctionsUI(config: LCMediaAbilityConfig, channel: app.media.DeviceChannel?) {
        // A null channel clears the set channel, so later cache keys and applyOrder fall back as
        // for no channel.
        setMediaChannel(channel)
        setCaptureEnabled(config.supportSnap())
        setRecordEnabled(config.supportRecord())
    }

    /** The full-screen bar shows instead of the grid. */
    override fun onFeatureBarVisibilityChanged(isShow: Boolean) = setExpanded(!isShow)

    /**
     * Does nothing by design of the interface member.
     */
    override fun noop() {}

    /**
     * Only dismisses the clarity panel, if one was built.
     */
    override fun dismissPanel() = showClarityPanel(false)

    override fun collapsePanel() = setExpanded(false)

    /**
     * Deselects every item in operaList.
     */
    override fun exitSelection() = setFeatureSelected(false)

    override fun setTalkSelected(selected: Boolean) = setIntercomSelected(selected, false)

    /**
     * Visibility applies to the intercom cell and any overlay copy; GONE leaves its grid slot
     * empty.
     */
    override fun setTalkVisible(visible: Boolean) = applyToElement(R.id.biz_media_preview_element_id_toolbar_sort_intercom) {
        it.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setPicEnabled(enabled: Boolean) = setCaptureEnabled(enabled)

    /**
     * The PTZ cell goes through setEnabledById, so disabling also deselects it.
     */
    override fun setPtzEnabled(enabled: Boolean) = setEnabledById(R.id.biz_media_preview_element_id_toolbar_sort_ptz, enabled)

    override fun setPtzOpened(opened: Boolean) = setSelectedById(R.id.biz_media_preview_element_id_toolbar_sort_ptz, opened)

    override fun setPTZBtnUI(opened: Boolean) = setPtzOpened(opened)

    override fun setPTZBtnStatus(enabled: Boolean) = setPtzEnabled(enabled)

    override fun setCollectEnabled(enabled: Boolean) = setCollectButtonEnabled(enabled)

    override fun setPresetEnabled(enabled: Boolean) = setCollectButtonEnabled(enabled)

    override fun setAlarmEnabled(enabled: Boolean) = setAlarmMenuEnabled(enabled)

    override fun setPanelEnabled(enabled: Boolean) = setFeatureEnabled(enabled)

    /**
     * Zoom is handled by the plugin, not by any grid cell.
     */
    override fun setZoomEnabled(enabled: Boolean) = plugin.setQuickZoomEnabled(enabled)

    /**
     * Applies to the items after the first four only.
     */
    override fun setNormalFunctionEnable(enabled: Boolean) = setExtraFeatureEnabled(enabled)

    /**
     * Applies to items whose type starts with "TOOLBAR_".
     */
    override fun setControlStatus(enabled: Boolean) = setToolbarEnabled(enabled)

    /**
     * The sound state is stored as the mute cell's selected flag.
     */
    override fun setSoundOpen(isOpen: Boolean) = setSoundSelected(isOpen)

    /** The PTZ favourites have no panel in the grid: their points are not shown here. */
    override fun showCollectPoints(
        mediaChannel: app.media.DeviceChannel,
        points: List<com.mm.lc.media.professional.entity.response.IOTCollectionPointResponse.IOTCollectionPointInfo>?,
        isBackDefaultPosition: Boolean
    ) {}

    /**
     * Favourite edits have nothing to update in the grid, so these members do nothing.
     */
    override fun renameFavAdapter(newName: String) {}

    override fun addCollectPoint(name: String, picUrl: String?, useAsDefault: Boolean) {}

    override fun removeSelectedFavs(names: MutableList<String>) {}

    override fun onCollectPending() {}

    override fun onSelectAllState() {}

    fun setMonitorEntryVisible(isVisible: Boolean) = setMonitorVisible(isVisible)
}
