/*
 * Three static helpers for playback code that share no state. reportPtzControl copies the caller's
 * identifiers, result, cost and failure text, plus the channel's device, channel and product ids,
 * into an AndroidPtzControlData, logs it and hands it to EventReporter as a JSON object.
 * buildEventTypeList produces the event-type filter entries for a channel: a preselected "all"
 * entry first, then typed entries chosen by per-type capability checks or by strategy rights,
 * depending on whether the record service reports the new version. networkTypeName maps a
 * NetworkUtil network type to a short lowercase label.
 */
package app.alarm5;

import android.content.Context;
import android.text.TextUtils;

import com.lc.stl.util.NetworkUtil;
import com.mm.android.playmodule.report.AndroidPtzControlData;
import com.mm.lc.baseplaymodule.utils.MediaChannelUtilsKt;
import com.mm.lc.baseplaymodule.utils.MediaPlayFuncSupportUtils;
import com.mm.lc.media.professional.R;
import com.mm.lc.media.professional.utils.LoggerProvider;
import com.mm.lc.media.recordbase.ui.dialog.CommonData;

import java.util.ArrayList;

import app.cache.download.MediaProviderLocator;
import app.media.MediaChannel;

import org.json.JSONException;
import org.json.JSONObject;

import reporting.EventReporter;

public class PlaybackUtils {

    /**
     * Nothing is built, logged or sent when channel is null; otherwise every argument except
     * failDesc is copied onto the data object as given.
     */
    public static void reportPtzControl(String res, MediaChannel channel, String scId, String evId, String logId, String channelId, Long costTime, String failDesc, String sawMatchId) {
        AndroidPtzControlData data;
        if (null != channel) {
            data = new AndroidPtzControlData();
            data.setScId(scId);
            data.setEvId(evId);
            data.setLogId(logId);
            data.setDid(channel.getDeviceId());
            // The numeric channel id is converted to a string here, while the device and product
            // ids are set directly.
            data.setCid(String.valueOf(channel.getChannelId()));
            data.setPid(channel.getProductId());
            data.setRes(res);
            data.setCost(costTime);
            // sawMatchId is stored in the screen name field.
            data.setScreenName(sawMatchId);
            // A null or empty failure description is left unset instead of being stored as an
            // empty value.
            if (!TextUtils.isEmpty(failDesc)) {
                data.setFailDesc(failDesc);
            }
            LoggerProvider.previewLogger().info("225650 AndroidPtzControlData ..." + data.toString());
            try {
                // The payload comes from parsing data.toString() as a JSON object, so the report
                // depends on that string being valid JSON; both time arguments are the current
                // time, read twice.
                EventReporter.report("", System.currentTimeMillis(), System.currentTimeMillis(), new JSONObject(data.toString()), "v3");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns an empty list when context or channel is null. Otherwise the list order follows the
     * order of the checks below, with the "all" entry always at index 0.
     */
    public static ArrayList<CommonData<Integer>> buildEventTypeList(Context context, MediaChannel channel) {
        ArrayList<CommonData<Integer>> list = new ArrayList<>();
        if (context != null && channel != null) {
            // Each CommonData here gets a label string, two drawables, an integer key and one more
            // drawable; the "all" entry uses key 0.
            CommonData<Integer> all = new CommonData(
                    context.getString(R.string.play_module_event_type_all),
                    R.drawable.msg_icon_all,
                    R.drawable.professional_check_selector, 0, R.drawable.msg_icon_all_s
            );
            // Only the "all" entry is marked selected; no other entry built in this method calls
            // setSelect.
            all.setSelect(true);
            list.add(all);
            // Chooses the capability source: when isNewVersion is true, MediaPlayFuncSupportUtils
            // decides each type; otherwise rights on the channel under "humanAlarmStrategy"
            // decide.
            boolean altogetherSupported = MediaProviderLocator.instance.getMediaRecordServiceDiff().isNewVersion();
            if (altogetherSupported) {
                // In this branch up to nine typed entries can follow "all", in the order human,
                // vehicle, pet, package, face, motion, abnormal sound, call, crying.
                if (MediaPlayFuncSupportUtils.supportsHuman(channel)) {
                    CommonData human = new CommonData(
                            context.getString(R.string.device_settings_human),
                            R.drawable.msg_icon_human_alarm,
                            R.drawable.professional_check_selector,
                            1001, R.drawable.msg_icon_human_alarm_s);
                    // The human entry carries 2001 as a second key besides its constructor key
                    // 1001.
                    human.addKey(2001);
                    list.add(human);
                }
                if (MediaPlayFuncSupportUtils.supportsVehicle(channel)) {
                    CommonData car = new CommonData(
                            context.getString(R.string.play_module_event_type_vehicle),
                            R.drawable.msg_icon_car_alarm,
                            R.drawable.professional_check_selector,
                            1002, R.drawable.msg_icon_car_alarm_s
                    );
                    // Likewise the vehicle entry carries 2004 besides 1002; every other typed
                    // entry has a single key.
                    car.addKey(2004);
                    list.add(car);
                }
                // Pet and package use keys 2002 and 2003, the same values the rights branch uses.
                if (MediaPlayFuncSupportUtils.supportsPet(channel)) {
                    list.add(new CommonData(
                            context.getString(R.string.message_security_report_message_pet),
                            R.drawable.msg_icon_pet_alarm,
                            R.drawable.professional_check_selector,
                            2002, R.drawable.msg_icon_pet_alarm_s
                    ));
                }
                if (MediaPlayFuncSupportUtils.supportsPackage(channel)) {
                    list.add(new CommonData(
                            context.getString(R.string.message_filter_package),
                            R.drawable.msg_icon_package_alarm,
                            R.drawable.professional_check_selector,
                            2003, R.drawable.msg_icon_package_alarm_s
                    ));
                }
                // Face, motion, abnormal sound, call and crying are offered only in this branch;
                // the rights branch never adds them.
                if (MediaPlayFuncSupportUtils.supportsFace(channel)) {
                    list.add(new CommonData(
                            context.getString(R.string.play_module_event_type_face),
                            R.drawable.msg_icon_face_alarm,
                            R.drawable.professional_check_selector,
                            1003, R.drawable.msg_icon_face_alarm_s
                    ));
                }
                if (MediaPlayFuncSupportUtils.supportsMotion(channel)) {
                    list.add(new CommonData(
                            context.getString(R.string.play_module_event_type_motion),
                            R.drawable.msg_icon_motion_alarm,
                            R.drawable.professional_check_selector,
                            1000, R.drawable.msg_icon_motion_alarm_s
                    ));
                }
                if (MediaPlayFuncSupportUtils.supportsAbnormalSound(channel)) {
                    list.add(new CommonData(
                            context.getString(R.string.play_module_event_type_sound),
                            R.drawable.msg_icon_absound_alarm,
                            R.drawable.professional_check_selector,
                            1004, R.drawable.msg_icon_absound_alarm_s
                    ));
                }
                if (MediaPlayFuncSupportUtils.supportsCall(channel)) {
                    list.add(new CommonData(
                            context.getString(R.string.common_call),
                            R.drawable.msg_icon_call_alarm,
                            R.drawable.professional_check_selector,
                            1005, R.drawable.msg_icon_call_alarm_s
                    ));
                }
                if (MediaPlayFuncSupportUtils.supportsCrying(channel)) {
                    list.add(new CommonData(
                            context.getString(R.string.device_setting_crying),
                            R.drawable.msg_icon_crying_alarm,
                            R.drawable.professional_check_selector,
                            1006, R.drawable.msg_icon_crying_alarm_s
                    ));
                }
            } else {
                // Rights branch: at most four typed entries, each gated on a right name under
                // "humanAlarmStrategy"; the package entry is gated on the name "parcel".
                if (MediaChannelUtilsKt.hasRight(channel, "humanAlarmStrategy", "human")) {
                    CommonData human = new CommonData(
                            context.getString(R.string.device_settings_human),
                            R.drawable.msg_icon_human_alarm,
                            R.drawable.professional_check_selector,
                            1001, R.drawable.msg_icon_human_alarm_s);
                    // Same extra keys as the capability branch, so human and vehicle entries carry
                    // identical keys on both paths.
                    human.addKey(2001);
                    list.add(human);
                }
                if (MediaChannelUtilsKt.hasRight(channel, "humanAlarmStrategy", "vehicle")) {
                    CommonData car = new CommonData(
                            context.getString(R.string.play_module_event_type_vehicle),
                            R.drawable.msg_icon_car_alarm,
                            R.drawable.professional_check_selector,
                            1002, R.drawable.msg_icon_car_alarm_s
                    );
                    car.addKey(2004);
                    list.add(car);
                }
                if (MediaChannelUtilsKt.hasRight(channel, "humanAlarmStrategy", "pet")) {
                    list.add(
                            new CommonData(
                                    context.getString(R.string.message_security_report_message_pet),
                                    R.drawable.msg_icon_pet_alarm,
                                    R.drawable.professional_check_selector,
                                    2002, R.drawable.msg_icon_pet_alarm_s
                            )
                    );
                }
                if (MediaChannelUtilsKt.hasRight(channel, "humanAlarmStrategy", "parcel")) {
                    list.add(
                            new CommonData(
                                    context.getString(R.string.message_filter_package),
                                    R.drawable.msg_icon_package_alarm,
                                    R.drawable.professional_check_selector,
                                    2003, R.drawable.msg_icon_package_alarm_s)
                    );
                }
            }
        }
        // A new list is returned on every call, including the empty case, so callers may modify it
        // freely.
        return list;
    }
    /**
     * Returns "2g", "3g", "4g", "5g", "wifi" or "unknown" for the matching types, and
     * "notreachable" for anything else.
     */
    public static String networkTypeName(NetworkUtil.NetworkType networkType) {
        String networkTypeName = "notreachable";
        // A null type gives the same "notreachable" result as an unmatched value.
        if (networkType == null) {
            return networkTypeName;
        } else if (NetworkUtil.NetworkType.NETWORK_2G == networkType) {
            return "2g";
        } else if (NetworkUtil.NetworkType.NETWORK_3G == networkType) {
            return "3g";
        } else if (NetworkUtil.NetworkType.NETWORK_4G == networkType) {
            return "4g";
        } else if (NetworkUtil.NetworkType.NETWORK_5G == networkType) {
            return "5g";
        } else if (NetworkUtil.NetworkType.NETWORK_WIFI == networkType) {
            return "wifi";
        } else if (NetworkUtil.NetworkType.NETWORK_UNKNOWN == networkType) {
            return "unknown";
        } else {
            return networkTypeName;
        }
    }

}
