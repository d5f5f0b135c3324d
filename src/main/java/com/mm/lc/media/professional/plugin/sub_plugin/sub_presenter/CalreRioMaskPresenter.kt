/*
 * Presenter contract for querying the CalreRioMask of a channel on a given date, optionally by
 * file type.
 */
package com.mm.lc.media.professional.plugin.sub_plugin.sub_presenter

import app.media.DeviceChannel
import com.mm.lc.baseplaymodule.base_presenter.CoroutinePresenter

interface CalreRioMaskPresenter : CoroutinePresenter<RecordQueryView> {
    fun queryCalreRioMask(mediaChannel: DeviceChannel, queryDate: Long, fileType: String? = null)
}
