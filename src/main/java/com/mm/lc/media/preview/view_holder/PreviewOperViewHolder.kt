package com.mm.lc.media.preview.view_holder

import android.app.Dialog
import android.view.View
import app.media.DeviceChannel
import com.mm.lc.baseplaymodule.cache.LCMediaAbilityConfig
import com.mm.lc.media.preview.utils.FreatureDragHelper
import com.mm.lc.media.professional.entity.response.IOTCollectionPointResponse
import ptz.MbHelper

/**
 * The live page's PTZ favourites panel as its presenter updates it after each cloud answer: the
 * channel's favourite points shown, one added, renamed or the selected ones removed, and the
 * default-point state set or cleared. It is also the live page's operation bar (talk, snapshot,
 * record, PTZ, favourites, alarm) and the overlay of feature cells that the live plugin enables,
 * selects and looks into.
 */
interface PreviewOperViewHolder {
    fun showCollectPoints(
        mediaChannel: DeviceChannel,
        points: List<IOTCollectionPointResponse.IOTCollectionPointInfo>?,
        isBackDefaultPosition: Boolean
    )

    fun renameFavAdapter(newName: String)

    fun addCollectPoint(name: String, picUrl: String?, useAsDefault: Boolean)

    fun removeSelectedFavs(names: MutableList<String>)

    fun onCollectPending()

    fun onSelectAllState()

    // live preview plugin
    val rootView: View?

    /** The portrait PTZ rudder. */
    val talkRudder: MbHelper?

    val isRecordSelected: Boolean

    fun isRecording(): Boolean

    fun getFunctionLayout(): View?

    fun getCaptureView(): View?

    fun getRecordView(): View?

    fun getVideo_voice_view(): View?

    fun getPresetGuideDialog(): Dialog?

    fun getConfirmDialog(): Dialog?

    fun getCollectGuideDialog(): Dialog?

    /** The view with [childId] inside the overlay cell of the feature [elementId]. */
    fun <T : View> findChildInOverlay(elementId: Int, childId: Int): T?

    fun findElementView(elementId: Int, childId: Int): View?

    fun forEachOverlayView(elementId: Int, block: (View) -> Unit)

    fun isElementSelected(elementId: Int): Boolean

    fun refreshElement(elementId: Int)

    fun refreshEditState()

    fun refreshToolbar(channel: DeviceChannel, common: List<FreatureDragHelper.OperaItem>, animate: Boolean)

    fun updateFunctionsUI(config: LCMediaAbilityConfig, channel: DeviceChannel?)

    fun onFeatureBarVisibilityChanged(isShow: Boolean)

    fun noop()

    fun dismissPanel()

    fun collapsePanel()

    fun exitSelection()

    fun setTalkEnabled(enabled: Boolean)

    fun setTalkSelected(selected: Boolean)

    fun setTalkVisible(visible: Boolean)

    fun setPicEnabled(enabled: Boolean)

    fun setRecordEnabled(enabled: Boolean)

    fun setRecordSelected(selected: Boolean)

    fun setPtzEnabled(enabled: Boolean)

    fun setPtzOpened(opened: Boolean)

    fun setPTZBtnUI(opened: Boolean)

    fun setPTZBtnStatus(enabled: Boolean)

    fun setCollectEnabled(enabled: Boolean)

    fun setPresetEnabled(enabled: Boolean)

    fun setSetPresetEnabled(enabled: Boolean)

    fun setAlarmEnabled(enabled: Boolean)

    fun setCastEnabled(enabled: Boolean)

    fun setPanelEnabled(enabled: Boolean)

    fun setZoomEnabled(enabled: Boolean)

    fun setNormalFunctionEnable(enabled: Boolean)

    fun setControlStatus(enabled: Boolean)

    // live preview plugin
    fun setSoundOpen(isOpen: Boolean)
}
