package com.mm.lc.media.preview.view_holder

import app.media.DeviceChannel
import com.mm.lc.media.professional.entity.response.IOTCollectionPointResponse

/**
 * The live page's PTZ favourites panel as its presenter updates it after each cloud answer: the
 * channel's favourite points shown, one added, renamed or the selected ones removed, and the
 * default-point state set or cleared.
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
}
