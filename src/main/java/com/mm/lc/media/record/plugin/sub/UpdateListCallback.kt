/*
 * Queries picture records for a channel in onBackground and stores the result as the plugin's
 * current records. It then shows the records given at construction, whether the query succeeds or
 * fails.
 */
package com.mm.lc.media.record.plugin.sub

import calrerio.CalreRioQuery
import com.lc.btl.lf.http.HttpErrors
import com.lc.stl.http.HttpResponse
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.record.R
import media.MediaChannel
import app.http.FailHandlingTask

class UpdateListCallback(
    private val channel: MediaChannel,
    private val plugin: BusPlugin,
    private val records: List<RecordInfo>
) : FailHandlingTask<List<RecordInfo>>() {
    override fun onFailure(result: HttpResponse<*>): Boolean {
        // Failure clears the current records but still shows the constructor list.
        plugin.setCurrentRecords(emptyList())
        plugin.showRecords(records)
        return true
    }

    override fun onSuccess(result: HttpResponse<List<RecordInfo>>) {
        // A null data result is stored as an empty list.
        plugin.setCurrentRecords(result.data() ?: emptyList())
        result.data()?.let {
            // The daily banner is set only for a non-empty result, at the plugin's timestamp, with
            // its title taken from a string resource.
            if (it.isNotEmpty()) {
                plugin.getHolder()?.setDailyBanner(
                    plugin.getTimestamp(),
                    plugin.getPlayFragment()
                        .getString(R.string.play_eventsnap_guidance_popup_daily_event_story_title)
                )
                plugin.getHolder()?.setDailyBannerImage(false)
            }
        }
        plugin.showRecords(records)
    }

    /**
     * The query result is always wrapped as a success response.
     */
    override fun onBackground(): HttpResponse<List<RecordInfo>> = HttpErrors.success(
        CalreRioQuery().let {
            it.queryRecords(
                channel.productId,
                channel.deviceId,
                channel.channelId.toString(),
                "picture",
                plugin.getTimestamp(),
                15000
            )
        })
}
