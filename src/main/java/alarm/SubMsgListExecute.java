/*
 * Opens the messages of one channel or accessory. A camera channel goes to the playback
 * navigator's message play page at the alarm's time and id, but only when a navigator is
 * available. Every other child type, and any case without a navigator, goes to the device alarm
 * list through openAlarmList, which the no-record subclass reuses.
 */
package alarm;

import android.app.Activity;
import android.text.TextUtils;

import com.lc.lib.dispatch.protocol.BaseProtocol;
import com.lc.message.bean.UniChannelLatestMessageInfo;
import com.mm.android.ims.dispatch.param.SubMsgListParam;

import app.mediaprovider.MediaProviders;
import callback.ProtocolCallback;
import messagecenter.MessageCenterServices;
import playback2.PlaybackNavigator;

/**
 * alarm/subMsgList：打开一个通道的消息（消息中心的一行）。摄像机通道进消息页，停在那条报警所在的一天；
 * 配件（apid）的报警没有画面，进设备的报警消息列表。
 */
public class SubMsgListExecute extends BaseProtocol<SubMsgListParam> {

    @Override
    public void doExecute(Activity activity, ProtocolCallback callback, SubMsgListParam param) {
        if (param == null || activity == null || TextUtils.isEmpty(param.getDeviceId())) {
            fail_arg_error(callback);
            return;
        }
        PlaybackNavigator navigator = MediaProviders.factory.getMediaAggProvider();
        // The child type is compared by the Channel enum's name. A null navigator falls through to
        // the alarm list and does not fail the request.
        if (navigator != null && TextUtils.equals(UniChannelLatestMessageInfo.ChildType.Channel.name(), param.getDeviceType())) {
            long alarmId;
            try {
                // An alarm id that is not a decimal long, including null or empty, ends the
                // request as an argument error before anything opens.
                alarmId = Long.parseLong(param.getAlarmId());
            } catch (NumberFormatException e) {
                fail_arg_error(callback);
                return;
            }
            navigator.gotoMessagePlayDetail(param.getDeviceId(), param.getProductId(), param.cid, param.getTimeLong(), null,
                    alarmId, null, null, null, false, "");
        } else {
            openAlarmList(activity, param);
        }
        // Reached from both branches, so opening the list counts as success just as the play page
        // does.
        success(callback);
    }

    /** 设备的报警消息列表页（按天列出该通道或配件的报警） */
    protected void openAlarmList(Activity activity, SubMsgListParam param) {
        // A non-empty accessory id is used in place of the channel id. A null or empty apId falls
        // back to cid.
        String childId = TextUtils.isEmpty(param.getApId()) ? param.cid : param.getApId();
        MessageCenterServices.Companion.getMessageCenterProvider().gotoDeviceAlarm(activity, param.getProductId(),
                param.getDeviceId(), childId, param.getDeviceType(), param.name);
    }
}
