/*
 * Implements the playback navigation API, imported under the alias PlaybackNavigator. Each method
 * packs its arguments into a Bundle or intent extras and starts an activity from the caller's
 * Activity. Message, record-list and local-file playback share RecordPlayActivity and differ only
 * in which key they set. Image playback uses ImagePlaybackActivity. The play type always travels
 * as the enum's name string.
 */
package app.playback3

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.lc.message.bean.UniAlarmMessageInfo
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.recordplay.ImagePlaybackActivity
import com.mm.lc.media.recordplay.RecordPlayActivity
import com.mm.lc.recordplay.SingleRecordPlayType
import record.RecordPlayApi as PlaybackNavigator

class RecordPlayNavigator : PlaybackNavigator {
    /**
     * Nothing to set up, since the navigation methods hold no state.
     */
    override fun init(context: Context?) {
    }

    override fun playMessageRecord(
        activity: Activity,
        channelUUID: String,
        messageInfo: UniAlarmMessageInfo,
        playType: SingleRecordPlayType
    ) {
        val bundle = Bundle()
        bundle.putSerializable("MESSAGE_INFO", messageInfo)
        bundle.putString("SINGLE_RECORD_PLAY_TYPE", playType.name)
        bundle.putString("CHANNEL_UUID", channelUUID)
        val recordIntent = Intent(activity, RecordPlayActivity::class.java)
        recordIntent.putExtras(bundle)
        activity.startActivity(recordIntent)
    }

    override fun openRecordPlayback(
        activity: Activity,
        channelUUID: String,
        records: java.util.ArrayList<RecordInfo>,
        playType: SingleRecordPlayType,
        isCorridor: Boolean
    ) {
        val bundle = Bundle()
        bundle.putSerializable("RECORD_INFO_LIST", records)
        bundle.putBoolean(
            "IS_CORRIDOR_COMPOSE_PLAY",
            isCorridor
        )
        bundle.putString("SINGLE_RECORD_PLAY_TYPE", playType.name)
        bundle.putString("CHANNEL_UUID", channelUUID)
        val recordIntent = Intent(activity, RecordPlayActivity::class.java)
        recordIntent.putExtras(bundle)
        activity.startActivity(recordIntent)
    }

    override fun openLocalFilePlayback(
        activity: Activity,
        files: String,
        playType: SingleRecordPlayType,
        requestCode: Int?
    ) {
        val bundle = Bundle()
        // files is a single String stored through putSerializable, and this path sends no channel
        // UUID.
        bundle.putSerializable("LOCAL_FILE_LIST", files)
        bundle.putString("SINGLE_RECORD_PLAY_TYPE", playType.name)
        val recordIntent = Intent(activity, RecordPlayActivity::class.java)
        recordIntent.putExtras(bundle)
        // A non-null requestCode starts the activity for a result, so the caller receives it in
        // onActivityResult. A null requestCode falls back to a plain start.
        requestCode?.apply {
            activity.startActivityForResult(recordIntent, this)
        } ?: kotlin.run {
            activity.startActivity(recordIntent)
        }
    }

    override fun openImagePlayback(activity: Activity, uuid: String, imageUrls: ArrayList<String>
    ) {
        val intent = Intent(activity, ImagePlaybackActivity::class.java)
        // The image URLs go straight into intent extras under "imageUrls", with the uuid
        // alongside.
        intent.putStringArrayListExtra("imageUrls", imageUrls)
        intent.putExtra("uuid", uuid)
        activity.startActivity(intent)
    }
}
