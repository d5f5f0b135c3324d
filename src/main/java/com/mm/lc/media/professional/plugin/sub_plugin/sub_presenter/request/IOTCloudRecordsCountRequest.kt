/*
 * Serializable request holding a local begin and end time, plus an optional multiView string.
 */
package com.mm.lc.media.professional.plugin.sub_plugin.sub_presenter.request

import java.io.Serializable

data class IOTCloudRecordsCountRequest(
    val localBeginTime: String,
    val localEndTime: String,
    val multiView: String? = null,
) : Serializable
