/*
 * Gives two static entry points into playback screens. openLiveView hands a device serial and
 * channel index to the host account service's live preview. startPlaybackActivity packs a record,
 * a day and a channel id into a Bundle and launches MediaPlayActivity with it.
 */
package app.media2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import app.host.AccountChecker;

import com.mm.android.playmodule.MediaPlayActivity;
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo;

import java.util.Calendar;

/**
 * 负责将用户从应用的其他部分跳转到回放界面，管理回放相关模块的导航逻辑
 */
public class PlaybackNavigator {

    /**
     * 跳转到直播界面
     *
     * @param activity      当前界面
     * @param deviceSnCode  设备序列号
     * @param channelIndex  通道索引
     * @param position 位置
     */
    public static void openLiveView(FragmentActivity activity,
                                    String deviceSnCode,
                                    int channelIndex,int position) {
        // The position parameter is not used. The channel index is passed as a string, followed by
        // two empty strings and false.
        AccountChecker.instance.getService().openLivePreview(deviceSnCode, String.valueOf(channelIndex),"","", false,activity);
    }

    /**
     * 跳转到回放界面
     *
     * @param activity      当前界面
     * @param channelUuid   通道ID
     * @param selectedDay   选择的日期
     * @param recordInfo    回放的记录信息
     * @param recordCalendar 回放记录的位置
     */
    public static void startPlaybackActivity(Activity activity,
                                              String channelUuid,
                                              Calendar selectedDay,
                                              RecordInfo recordInfo, int recordCalendar) {
        Bundle bundle = new Bundle();
        // The extras are read back by key, so these key strings must match what the launched
        // screen looks up.
        bundle.putSerializable("MediaPlayBackRecordItem", recordInfo);
        bundle.putSerializable("REMOVE_PUBLIC_RECORD_CALENDAR", selectedDay);
        bundle.putString("CHANNEL_UUID", channelUuid);
        // This flag marks the launch as record playback rather than live view.
        bundle.putBoolean("IS_RECORD_PLAY_BACK", true);
        // The int parameter recordCalendar is stored under the position key.
        bundle.putInt("MediaPlayBackRecordPosition", recordCalendar);

        Intent intent = new Intent();
        intent.setClass(activity, MediaPlayActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }


}
