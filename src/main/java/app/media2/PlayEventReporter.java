/*
 * Builds analytics payloads for actions on a device channel's playback pages and submits them
 * through EventReporter. Most static report methods follow one sequence. They create a payload
 * object, copy the caller's identifiers, stamp the current time, and read the country and user id
 * from the UserSession singleton. They take the device and channel ids from the DHChannel and add
 * a network label from describeNetwork. Then they log the payload's toString() and pass that same
 * text to EventReporter.reportEvent with the event's type code and the tag "V3". The lock-live and
 * snapshot instance methods and reportArEvent only write to AppLogger and submit nothing.
 */
package app.media2;

import android.content.Context;

import reporting.EventReporter;
import app.host.UserSession;
import logging.AppLogger;
import com.lc.stl.util.NetworkUtil;
import com.mm.android.mobilecommon.jjevent.bean.EventBean;
import com.mm.android.playmodule.entity.AndroidCalreRioData;
import com.mm.android.playmodule.entity.AndroidHistoryRecordData;
import com.mm.android.playmodule.entity.AndroidLocalRecordData;
import com.mm.android.playmodule.entity.AndroidPlaySpeedData;
import com.mm.android.playmodule.entity.AndroidRecordingData;
import com.mm.android.playmodule.entity.AndroidVideoFloatWindowData;
import com.mm.android.playmodule.report.AndroidAllRecordData;
import com.mm.android.playmodule.report.AndroidHorizontalScreenData;
import com.mm.android.playmodule.report.AndroidLightData;
import com.mm.android.playmodule.report.AndroidPauseData;
import com.mm.android.playmodule.report.AndroidPlayData;
import com.mm.android.playmodule.report.AndroidPtzControlData;
import com.mm.android.playmodule.report.AndroidPtzData;
import com.mm.android.playmodule.report.AndroidReplayData;
import com.mm.android.playmodule.report.AndroidScreenshotData;
import com.mm.android.playmodule.report.AndroidSirenData;
import com.mm.android.playmodule.report.AndroidStreamData;
import com.mm.android.playmodule.report.AndroidTalkData;
import com.mm.android.unifiedapimodule.entity.device.DHChannel;

public class PlayEventReporter {
    // Maps the current network type to the label used in the reports.
    public static String describeNetwork(NetworkUtil.NetworkType type) {
        // A null type means no network type could be read, and it maps to "notreachable", the same
        // label as the fallback at the end.
        if (null == type) {
            return "notreachable";
        } else if (NetworkUtil.NetworkType.NETWORK_2G == type) {
            return "2g";
        } else if (NetworkUtil.NetworkType.NETWORK_3G == type) {
            return "3g";
        } else if (NetworkUtil.NetworkType.NETWORK_4G == type) {
            return "4g";
        } else if (NetworkUtil.NetworkType.NETWORK_5G == type) {
            return "5g";
        } else if (NetworkUtil.NetworkType.NETWORK_WIFI == type) {
            return "wifi";
        } else if (NetworkUtil.NetworkType.NETWORK_UNKNOWN == type) {
            return "unknown";
        }
        // Any NetworkType value not tested above also ends here, so the method never returns null.
        // For example, NETWORK_4G returns "4g" at the fourth test, while an untested constant
        // returns "notreachable".
        return "notreachable";
    }

    /**
     * mChn must be non-null, because its device and channel ids fill did and cid. A null channel
     * throws NullPointerException at getDeviceId, before anything is logged or submitted. res is
     * copied unchanged into the payload.
     */
    public static void reportAllRecord(DHChannel mChn, String scId, String evId, String logId, String did, String res, Context context) {
        AndroidAllRecordData data = new AndroidAllRecordData();
        data.scId = scId;
        data.evId = evId;
        data.logId = logId;
        data.country = UserSession.getInstance().getCountry();
        // The timestamp is the wall-clock time in milliseconds as a decimal string, read once
        // here. The two currentTimeMillis calls passed to reportEvent below are separate reads, so
        // the three values can differ by a few milliseconds.
        data.timestamp = String.valueOf(System.currentTimeMillis());
        data.userId = UserSession.getInstance().getUserId();
        data.did = mChn.getDeviceId();
        // String.valueOf turns the channel number into text, so channel 3 is stored as "3".
        data.cid = String.valueOf(mChn.getChannelId());
        // The network label is read when this method runs, so it reflects connectivity at
        // reporting time.
        data.net = describeNetwork(NetworkUtil.getNetworkType());
        data.res = res;
        // Logging comes before the submit call, so the log entry is written even if reportEvent
        // throws.
        AppLogger.e("225650", "AndroidAllRecordData ...." + data.toString());
        // The event code is the type field of the EventType constant. The body is the payload's
        // toString() text, so whatever that produces is exactly what reaches the reporter. "V3" is
        // the tag shared by every submit call in this class.
        EventReporter.reportEvent(EventBean.EventType.AndroidAllRecordData.type,
                System.currentTimeMillis(), System.currentTimeMillis(), data.toString(), "V3");
    }

    /**
     * Carries the same fields as reportAllRecord, including res, under the AndroidCalreRioData
     * code. The assignments are in a different order, which has no effect because each one is an
     * independent field write.
     */
    public static void reportCalreRio(DHChannel mChn, String scId, String evId, String logId, String did, String res, Context context) {
        AndroidCalreRioData data = new AndroidCalreRioData();
        data.scId = scId;
        data.evId = evId;
        data.logId = logId;
        data.timestamp = String.valueOf(System.currentTimeMillis());
        data.country = UserSession.getInstance().getCountry();
        data.did = mChn.getDeviceId();
        data.cid = String.valueOf(mChn.getChannelId());
        data.net = describeNetwork(NetworkUtil.getNetworkType());
        data.userId = UserSession.getInstance().getUserId();
        data.res = res;
        AppLogger.e("225650", "AndroidCalreRioData ...." + data.toString());
        EventReporter.reportEvent(EventBean.EventType.AndroidCalreRioData.type,
                System.currentTimeMillis(), System.currentTimeMillis(), data.toString(), "V3");
    }

    /**
     * Same fields and null-channel rule as reportAllRecord, submitted under the
     * AndroidHistoryRecordData code.
     */
    public static void reportHistoryRecord(DHChannel mChn, String scId, String evId, String logId, String did, String res, Context context) {
        AndroidHistoryRecordData data = new AndroidHistoryRecordData();
        data.scId = scId;
        data.evId = evId;
        data.logId = logId;
        data.timestamp = String.valueOf(System.currentTimeMillis());
        data.country = UserSession.getInstance().getCountry();
        data.did = mChn.getDeviceId();
        data.cid = String.valueOf(mChn.getChannelId());
        data.net = describeNetwork(NetworkUtil.getNetworkType());
        data.userId = UserSession.getInstance().getUserId();
        data.res = res;
        AppLogger.e("225650", "AndroidHistoryRecordData...." + data.toString());
        EventReporter.reportEvent(EventBean.EventType.AndroidHistoryRecordData.type,
                System.currentTimeMillis(), System.currentTimeMillis(), data.toString(), "V3");
    }

    /**
     * Carries attribute in place of res. Apart from that, the common identifiers, time, country,
     * user id and network label are filled exactly as in the other channel reports.
     */
    public static void reportHorizontalScreen(DHChannel mChn, String scId, String evId, String logId, String did, String attribute, Context context) {
        AndroidHorizontalScreenData data = new AndroidHorizontalScreenData();
        data.scId = scId;
        data.evId = evId;
        data.logId = logId;
        data.timestamp = String.valueOf(System.currentTimeMillis());
        data.country = UserSession.getInstance().getCountry();
        data.did = mChn.getDeviceId();
        data.cid = String.valueOf(mChn.getChannelId());
        data.net = describeNetwork(NetworkUtil.getNetworkType());
        data.userId = UserSession.getInstance().getUserId();
        data.attribute = attribute;
        AppLogger.e("225650", "AndroidHorizontalScreenData...." + data.toString());
        EventReporter.reportEvent(EventBean.EventType.AndroidHorizontalScreenData.type,
                System.currentTimeMillis(), System.currentTimeMillis(), data.toString(), "V3");
    }

    /**
     * res is the first parameter here rather than the sixth, so callers must keep the argument
     * order straight. cost is an int and is stored as one, unlike reportPtz and reportPtzControl
     * where cost is a String.
     */
    public static void reportLight(String res, DHChannel mChn, String scId, String evId, String logId, String did, String attribute, int cost, Context context) {
        AndroidLightData data = new AndroidLightData();
        data.scId = scId;
        data.evId = evId;
        data.logId = logId;
        data.timestamp = String.valueOf(System.currentTimeMillis());
        data.country = UserSession.getInstance().getCountry();
        data.did = mChn.getDeviceId();
        data.cid = String.valueOf(mChn.getChannelId());
        data.net = describeNetwork(NetworkUtil.getNetworkType());
        data.userId = UserSession.getInstance().getUserId();
        data.attribute = attribute;
        data.cost = cost;
        data.res = res;
        AppLogger.e("225650", "AndroidLightData...." + data.toString());
        EventReporter.reportEvent(EventBean.EventType.AndroidLightData.type,
                System.currentTimeMillis(), System.currentTimeMillis(), data.toString(), "V3");
    }

    /**
     * res also leads the parameter list here. The payload holds the common fields plus res, sent
     * under the AndroidLocalRecordData code.
     */
    public static void reportLocalRecord(String res, DHChannel mChn, String scId, String evId, String logId, String did, Context context) {
        AndroidLocalRecordData data = new AndroidLocalRecordData();
        data.scId = scId;
        data.evId = evId;
        data.logId = logId;
        data.timestamp = String.valueOf(System.currentTimeMillis());
        data.country = UserSession.getInstance().getCountry();
        data.did = mChn.getDeviceId();
        data.cid = String.valueOf(mChn.getChannelId());
        data.net = describeNetwork(NetworkUtil.getNetworkType());
        data.userId = UserSession.getInstance().getUserId();
        data.res = res;
        AppLogger.e("225650", "AndroidLocalRecordData...." + data.toString());
        EventReporter.reportEvent(EventBean.EventType.AndroidLocalRecordData.type,
                System.currentTimeMillis(), System.currentTimeMillis(), data.toString(), "V3");
    }

    /**
     * Carries attribute alongside the common fields and uses the AndroidPauseData code.
     */
    public static void reportPause(DHChannel mChn, String scId, String evId, String logId, String did, String attribute, Context context) {
        AndroidPauseData data = new AndroidPauseData();
        data.scId = scId;
        data.evId = evId;
        data.logId = logId;
        data.timestamp = String.valueOf(System.currentTimeMillis());
        data.country = UserSession.getInstance().getCountry();
        data.did = mChn.getDeviceId();
        data.cid = String.valueOf(mChn.getChannelId());
        data.net = describeNetwork(NetworkUtil.getNetworkType());
        data.userId = UserSession.getInstance().getUserId();
        data.attribute = attribute;
        AppLogger.e("225650", "AndroidPauseData ..." + data.toString());
        EventReporter.reportEvent(EventBean.EventType.AndroidPauseData.type,
                System.currentTimeMillis(), System.currentTimeMillis(), data.toString(), "V3");
    }

    /**
     * Same shape as reportPause, submitted under the AndroidPlayData code.
     */
    public static void reportPlay(DHChannel mChn, String scId, String evId, String logId, String did, String attribute, Context context) {
        AndroidPlayData data = new AndroidPlayData();
        data.scId = scId;
        data.evId = evId;
        data.logId = logId;
        data.timestamp = String.valueOf(System.currentTimeMillis());
        data.country = UserSession.getInstance().getCountry();
        data.did = mChn.getDeviceId();
        data.cid = String.valueOf(mChn.getChannelId());
        data.net = describeNetwork(NetworkUtil.getNetworkType());
        data.userId = UserSession.getInstance().getUserId();
        data.attribute = attribute;
        AppLogger.e("225650", "AndroidPlayData ..." + data.toString());
        EventReporter.reportEvent(EventBean.EventType.AndroidPlayData.type,
                System.currentTimeMillis(), System.currentTimeMillis(), data.toString(), "V3");
    }

    /**
     * The only extra field is rt, copied as given. No conversion or range check is applied, so any
     * string the caller passes is reported.
     */
    public static void reportPlaySpeed(DHChannel mChn, String scId, String evId, String logId, String did, String rt, Context context) {
        AndroidPlaySpeedData data = new AndroidPlaySpeedData();
        data.scId = scId;
        data.evId = evId;
        data.logId = logId;
        data.timestamp = String.valueOf(System.currentTimeMillis());
        data.country = UserSession.getInstance().getCountry();
        data.did = mChn.getDeviceId();
        data.cid = String.valueOf(mChn.getChannelId());
        data.net = describeNetwork(NetworkUtil.getNetworkType());
        data.userId = UserSession.getInstance().getUserId();
        data.rt = rt;
        AppLogger.e("225650", "AndroidPlaySpeedData........." + data.toString());
        EventReporter.reportEvent(EventBean.EventType.AndroidPlaySpeedData.type,
                System.currentTimeMillis(), System.currentTimeMillis(), data.toString(), "V3");
    }

    /**
     * Takes res first and a String cost. Unlike most reports here, it sets no network label.
     */
    public static void reportPtzControl(String res, DHChannel mChn, String scId, String evId, String logId, String did, String cost, Context context) {
        AndroidPtzControlData data = new AndroidPtzControlData();
        data.scId = scId;
        data.evId = evId;
        data.logId = logId;
        data.timestamp = String.valueOf(System.currentTimeMillis());
        data.country = UserSession.getInstance().getCountry();
        data.did = mChn.getDeviceId();
        data.cid = String.valueOf(mChn.getChannelId());
        // pid is always the empty string in this payload; no caller value reaches it.
        data.pid = "";
        data.userId = UserSession.getInstance().getUserId();
        data.res = res;
        data.cost = cost;
        AppLogger.e("225650", "AndroidPtzControlData ..." + data.toString());
        // The event code is read from the AndroidPtzData constant, which is the same constant
        // reportPtz uses.
        EventReporter.reportEvent(EventBean.EventType.AndroidPtzData.type,
                System.currentTimeMillis(), System.currentTimeMillis(), data.toString(), "V3");
    }

    /**
     * Beyond the common identifiers, this payload carries only cost as a String. No res and no
     * network label are set.
     */
    public static void reportPtz( DHChannel mChn, String scId, String evId, String logId, String did, String cost, Context context) {
        AndroidPtzData data = new AndroidPtzData();
        data.scId = scId;
        data.evId = evId;
        data.logId = logId;
        data.timestamp = String.valueOf(System.currentTimeMillis());
        data.country = UserSession.getInstance().getCountry();
        data.did = mChn.getDeviceId();
        data.cid = String.valueOf(mChn.getChannelId());
        data.userId = UserSession.getInstance().getUserId();
        data.cost = cost;
        AppLogger.e("225650", "AndroidPtzData ..." + data.toString());
        EventReporter.reportEvent(EventBean.EventType.AndroidPtzData.type,
                System.currentTimeMillis(), System.currentTimeMillis(), data.toString(), "V3");
    }

    /**
     * Carries attribute. The event code comes from the AndroidRecordingResult constant rather than
     * one named after the payload class.
     */
    public static void reportRecording( DHChannel mChn, String scId, String evId, String logId, String did, String attribute, Context context) {
        AndroidRecordingData data = new AndroidRecordingData();
        data.scId = scId;
        data.evId = evId;
        data.logId = logId;
        data.timestamp = String.valueOf(System.currentTimeMillis());
        data.country = UserSession.getInstance().getCountry();
        data.did = mChn.getDeviceId();
        data.cid = String.valueOf(mChn.getChannelId());
        data.net = describeNetwork(NetworkUtil.getNetworkType());
        data.userId = UserSession.getInstance().getUserId();
        data.attribute = attribute;
        AppLogger.e("225650", "AndroidRecordingData...." + data.toString());
        // The code must match what the receiving side expects for this payload's fields. Changing
        // the constant changes how the event is classified.
        EventReporter.reportEvent(EventBean.EventType.AndroidRecordingResult.type,
                System.currentTimeMillis(), System.currentTimeMillis(), data.toString(), "V3");
    }

    /**
     * Same field set as reportPlay, under the AndroidReplayData code.
     */
    public static void reportReplay(DHChannel mChn, String scId, String evId, String logId, String did, String attribute, Context context) {
        AndroidReplayData data = new AndroidReplayData();
        data.scId = scId;
        data.evId = evId;
        data.logId = logId;
        data.timestamp = String.valueOf(System.currentTimeMillis());
        data.country = UserSession.getInstance().getCountry();
        data.did = mChn.getDeviceId();
        data.cid = String.valueOf(mChn.getChannelId());
        data.net = describeNetwork(NetworkUtil.getNetworkType());
        data.userId = UserSession.getInstance().getUserId();
        data.attribute = attribute;
        AppLogger.e("225650", "AndroidReplayData...." + data.toString());
        EventReporter.reportEvent(EventBean.EventType.AndroidReplayData.type,
                System.currentTimeMillis(), System.currentTimeMillis(), data.toString(), "V3");
    }

    /**
     * Same field set as reportPlay, under the AndroidScreenshotData code.
     */
    public static void reportScreenshot(DHChannel mChn, String scId, String evId, String logId, String did, String attribute, Context context) {
        AndroidScreenshotData data = new AndroidScreenshotData();
        data.scId = scId;
        data.evId = evId;
        data.logId = logId;
        data.timestamp = String.valueOf(System.currentTimeMillis());
        data.country = UserSession.getInstance().getCountry();
        data.did = mChn.getDeviceId();
        data.cid = String.valueOf(mChn.getChannelId());
        data.net = describeNetwork(NetworkUtil.getNetworkType());
        data.userId = UserSession.getInstance().getUserId();
        data.attribute = attribute;
        AppLogger.e("225650", "AndroidScreenshotData...." + data.toString());
        EventReporter.reportEvent(EventBean.EventType.AndroidScreenshotData.type,
                System.currentTimeMillis(), System.currentTimeMillis(), data.toString(), "V3");
    }

    /**
     * Combines the common fields with an int cost, res and attribute. Like reportLight, it takes
     * res as its first parameter.
     */
    public static void reportSiren(String res, DHChannel mChn, String scId, String evId, String logId, String did, String attribute, int cost, Context context) {
        AndroidSirenData data = new AndroidSirenData();
        data.scId = scId;
        data.evId = evId;
        data.logId = logId;
        data.timestamp = String.valueOf(System.currentTimeMillis());
        data.country = UserSession.getInstance().getCountry();
        data.did = mChn.getDeviceId();
        data.cid = String.valueOf(mChn.getChannelId());
        data.net = describeNetwork(NetworkUtil.getNetworkType());
        data.userId = UserSession.getInstance().getUserId();
        // cost is stored as the int passed in. A caller measuring elapsed milliseconds must fit
        // the value in an int.
        data.cost = cost;
        data.res = res;
        data.attribute = attribute;
        AppLogger.e("225650", "AndroidSirenData...." + data.toString());
        EventReporter.reportEvent(EventBean.EventType.AndroidSirenData.type,
                System.currentTimeMillis(), System.currentTimeMillis(), data.toString(), "V3");
    }

    /**
     * The type argument fills the payload's type field, which is separate from the event code
     * passed to reportEvent.
     */
    public static void reportStream(String res, DHChannel mChn, String scId, String evId, String logId, String did, String type, Context context) {
        AndroidStreamData data = new AndroidStreamData();
        data.scId = scId;
        data.evId = evId;
        data.logId = logId;
        data.timestamp = String.valueOf(System.currentTimeMillis());
        data.country = UserSession.getInstance().getCountry();
        data.did = mChn.getDeviceId();
        data.cid = String.valueOf(mChn.getChannelId());
        data.net = describeNetwork(NetworkUtil.getNetworkType());
        data.userId = UserSession.getInstance().getUserId();
        data.type = type;
        data.res = res;
        AppLogger.e("225650", "AndroidStreamData...." + data.toString());
        EventReporter.reportEvent(EventBean.EventType.AndroidStreamData.type,
                System.currentTimeMillis(), System.currentTimeMillis(), data.toString(), "V3");
    }

    /**
     * Same field set as reportPlay, under the AndroidTalkData code.
     */
    public static void reportTalk(DHChannel mChn, String scId, String evId, String logId, String did, String attribute, Context context) {
        AndroidTalkData data = new AndroidTalkData();
        data.scId = scId;
        data.evId = evId;
        data.logId = logId;
        data.timestamp = String.valueOf(System.currentTimeMillis());
        data.country = UserSession.getInstance().getCountry();
        data.did = mChn.getDeviceId();
        data.cid = String.valueOf(mChn.getChannelId());
        data.net = describeNetwork(NetworkUtil.getNetworkType());
        data.userId = UserSession.getInstance().getUserId();
        data.attribute = attribute;
        AppLogger.e("225650", "AndroidTalkData...." + data.toString());
        EventReporter.reportEvent(EventBean.EventType.AndroidTalkData.type,
                System.currentTimeMillis(), System.currentTimeMillis(), data.toString(), "V3");
    }

    /**
     * Needs no DHChannel: the device id and model come straight from the arguments, so no cid or
     * network label is set. Null arguments are stored as null rather than rejected.
     */
    public static void reportFloatWindow(String scId, String devId, String devModel, String evId, String logId) {
        AndroidVideoFloatWindowData data = new AndroidVideoFloatWindowData();
        data.scId = scId;
        data.evId = evId;
        data.logId = logId;
        data.dModel = devModel;
        data.did = devId;
        data.timestamp = String.valueOf(System.currentTimeMillis());
        // Country here is read with getAccountCountry, while every channel-based report uses
        // getCountry.
        data.country = UserSession.getInstance().getAccountCountry();
        data.userId = UserSession.getInstance().getUserId();
        AppLogger.e("225650", "AndroidVideoFloatWindowData ..." + data.toString());
        EventReporter.reportEvent(EventBean.EventType.AndroidVideoFloatWindowData.type,
                System.currentTimeMillis(), System.currentTimeMillis(), data.toString(), "V3");
    }

    // live lock fragment
    /** The lock live page's own events: a tool tapped, the page paused or resumed. */
    public static String clickEvent() {
        // These three methods return fixed labels. Callers can pass them to report or reportPage,
        // which only log them.
        return "click";
    }

    /**
     * Returns the same "pause" string on every call.
     */
    public static String pauseEvent() {
        return "pause";
    }

    /**
     * Returns the same "resume" string on every call.
     */
    public static String resumeEvent() {
        return "resume";
    }

    /**
     * Only writes a log line with the event name and the current time in milliseconds; nothing is
     * sent to EventReporter. Java picks this overload or the five-argument one by argument count.
     */
    public void report(String event) {
        AppLogger.e("225650", "lock live event " + event + " at " + System.currentTimeMillis());
    }

    /**
     * Differs from report(String) only in its log prefix, so page-state changes and tool taps can
     * be told apart in the log.
     */
    public void reportPage(String event) {
        AppLogger.e("225650", "lock live page " + event + " at " + System.currentTimeMillis());
    }

    // live preview page
    public static final PlayEventReporter INSTANCE = new PlayEventReporter();

    /** A snapshot taken (its action, type and result) on a channel. */
    public void report(String action, int type, int result, String deviceId, String channelId) {
        // type and result are ints concatenated as decimal text, and the ids are joined as
        // device/channel. Any null string argument is printed as "null" by string concatenation.
        AppLogger.e("225650", "snapshot " + action + " type " + type + " result " + result + " " + deviceId + "/" + channelId);
    }

    /** The AR (augmented picture) switch tapped on a channel. */
    public static void reportArEvent(DHChannel mChn, String scId, String evId, String logId, String did, String attribute, Context context) {
        // Only logs; nothing reaches EventReporter. mChn must still be non-null, because its ids
        // are read for the message. Null string arguments appear as "null".
        AppLogger.e("225650", "AR " + scId + " " + evId + " " + logId + " " + mChn.getDeviceId() + "/" + mChn.getChannelId() + " " + attribute);
    }
}
