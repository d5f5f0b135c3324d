/*
 * Plays an alarm's recording by passing its device, channel, time, id and token to the playback
 * navigator.
 */
package alarm;

import android.app.Activity;
import android.text.TextUtils;

import com.lc.lib.dispatch.protocol.BaseProtocol;
import com.mm.android.ims.dispatch.param.VideoRecordParam;

import app.mediaprovider.MediaProviders;
import callback.ProtocolCallback;
import playback2.PlaybackNavigator;

/**
 * alarm/videoRecord：报警的录像，在该通道的消息页从这条报警播放。
 */
public class VideoRecordExecute extends BaseProtocol<VideoRecordParam> {

    @Override
    public void doExecute(Activity activity, ProtocolCallback callback, VideoRecordParam param) {
        if (param == null || TextUtils.isEmpty(param.getDeviceId())) {
            fail_arg_error(callback);
            return;
        }
        // An alarm id that does not parse does not fail the request. The message id stays 0 and
        // the page still opens.
        long messageId = 0;
        try {
            messageId = Long.parseLong(param.alarmId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        PlaybackNavigator navigator = MediaProviders.factory.getMediaAggProvider();
        if (navigator != null) {
            navigator.gotoMessagePlayDetail(param.getDeviceId(), param.getProductId(), param.cid, param.getTime(), null,
                    messageId, param.token, null, null, false, "");
        }
        // Success is reported even when no navigator exists and nothing was opened.
        success(callback);
    }
}
