/*
 * Static helpers for alarm messages: bit operations on a message's query flag, classification of
 * alarm type names against UniAlarmMessageType, a request string built from a UriSpec and an
 * object's fields, one day's start and end as strings, and a registry of message type keys. Every
 * classifier compares names with equalsIgnoreCase, so case does not matter and a null name matches
 * none of the constants. The registry is one static synchronized map shared by every caller: the
 * register methods add keys, the unregister methods and clearTypes remove them, and the two
 * getters read its size or one key. Few methods call one another: isPushable uses isStorageAlarm,
 * isElectricAlarmType and isHiddenType use isArmState, and the unprefixed register and unregister
 * forward with a null prefix.
 */
package app.alarm2;

import android.content.Context;

import com.lc.lib.dispatch.protocol.UriSpec;
import com.lc.message.bean.UniAlarmMessageInfo;
import com.lc.message.bean.UniMessageInfo;
import com.mm.android.messagemodule.saas.entity.UniAlarmMessageType;

import app.util3.ParamMapper;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import storage.PreferenceStore;

import dateutil.DateUtils;

public class AlarmMessageHelper {
    /**
     * Keys are type names, bare or prefixed. The stored value is always 1, so the map works as a
     * set, not a counter. Unread loads on RxJava's I/O threads write it at the same time.
     */
    private static final Map<String, Integer> typeCounts = Collections.synchronizedMap(new HashMap());
    private static Map<Integer, Integer> flagCounts = new HashMap();

    /**
     * Sets bit value 1 in the query flag with OR and keeps the other bits: flag 2 becomes 3, and
     * flag 1 stays 1. A null message is ignored.
     */
    public static void addFlagOne(UniAlarmMessageInfo uniAlarmMessageInfo) {
        if (uniAlarmMessageInfo != null) {
            uniAlarmMessageInfo.setQueryFlag(uniAlarmMessageInfo.getQueryFlag() | 1);
        }
    }

    /**
     * Same as addFlagOne but for bit value 2: flag 1 becomes 3, and flag 2 stays 2.
     */
    public static void addFlagTwo(UniAlarmMessageInfo uniAlarmMessageInfo) {
        if (uniAlarmMessageInfo != null) {
            uniAlarmMessageInfo.setQueryFlag(uniAlarmMessageInfo.getQueryFlag() | 2);
        }
    }

    // Builds "module/method?key=value&..." from the object's fields
    public static String buildRequestUrl(UriSpec uriSpec, Object obj) {
        // Unless both the object and the UriSpec are present, the fixed path "device/noticeEvent"
        // is returned instead of a built one. Any exception thrown while building yields an empty
        // string.
        if (obj != null && uriSpec != null) {
            try {
                StringBuilder sb = new StringBuilder();
                sb.append(uriSpec.module());
                sb.append("/");
                sb.append(uriSpec.method());
                Map<String, Object> objectToMap = ParamMapper.toMap(obj);
                // With a null or empty map the result is just "module/method", with no "?".
                if (objectToMap != null && !objectToMap.isEmpty()) {
                    sb.append("?");
                    // Pairs follow the map's iteration order. Each value is written in its string
                    // form, so a null value appears as "null".
                    for (Map.Entry<String, Object> entry : objectToMap.entrySet()) {
                        sb.append(entry.getKey());
                        sb.append("=");
                        sb.append(entry.getValue());
                        sb.append("&");
                    }
                    // Drops the trailing "&". The map is non-empty here, so there is always one to
                    // drop: {a=1, b=2} gives "?a=1&b=2".
                    sb.deleteCharAt(sb.length() - 1);
                }
                return sb.toString();
            } catch (Exception e) {
                return "";
            }
        } else {
            return "device/noticeEvent";
        }
    }

    // Start and end of the given day (today if null), formatted as "yyyy-MM-dd HH:mm:ss"
    public static String[] dayRange(Date date) {
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        }
        // Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH, so this keeps the date and
        // moves the time to 00:00:00. Milliseconds keep their old value, but the format shows
        // seconds only.
        calendar.set(calendar.get(1), calendar.get(2), calendar.get(5), 0, 0, 0);
        String[] range = new String[2];
        // The start is read before the next set because the same Calendar is reused for the end of
        // the day.
        Date dayStart = calendar.getTime();
        // Same date at 23:59:59, so a date at 10:15 yields that day from 00:00:00 to 23:59:59.
        // Calendar.getInstance works in the default time zone and locale.
        calendar.set(calendar.get(1), calendar.get(2), calendar.get(5), 23, 59, 59);
        Date dayEnd = calendar.getTime();
        range[0] = DateUtils.format(dayStart, "yyyy-MM-dd HH:mm:ss");
        range[1] = DateUtils.format(dayEnd, "yyyy-MM-dd HH:mm:ss");
        return range;
    }

    /**
     * A name is pushable unless it is one of these: the two door-opened types, the fault, battery,
     * electric or check types, a storage alarm, or a power-saved type. For example, "SOSALARM"
     * gives true and "beOpenedDoor" gives false; a null or unknown name gives true.
     */
    public static boolean isPushable(String str) {
        // Evaluated up front, but it only decides the result when neither exclusion group below
        // has returned false.
        boolean notDoorOpened = !UniAlarmMessageType.beOpenedDoor.name().equalsIgnoreCase(str) && !UniAlarmMessageType.engineOpenedDoor.name().equalsIgnoreCase(str);
        if (UniAlarmMessageType.faultAlarm.name().equalsIgnoreCase(str) || UniAlarmMessageType.batteryAbnormal.name().equalsIgnoreCase(str) || UniAlarmMessageType.electricAbnormal.name().equalsIgnoreCase(str) || UniAlarmMessageType.checkAlarm.name().equalsIgnoreCase(str) || isStorageAlarm(str)) {
            return false;
        }
        if (UniAlarmMessageType.powerSavedOut.name().equalsIgnoreCase(str) || UniAlarmMessageType.powerSavedIn.name().equalsIgnoreCase(str)) {
            return false;
        }
        return notDoorOpened;
    }

    public static boolean isElectricAlarmType(String str) {
        // The arm-state names also count as electric types here, through isArmState.
        if (UniAlarmMessageType.alkElec.name().equalsIgnoreCase(str) || UniAlarmMessageType.litElec.name().equalsIgnoreCase(str) || UniAlarmMessageType.fullOfElec.name().equalsIgnoreCase(str) || UniAlarmMessageType.electricity.name().equalsIgnoreCase(str) || UniAlarmMessageType.lowPower.name().equalsIgnoreCase(str) || UniAlarmMessageType.aShutDown.name().equalsIgnoreCase(str) || isArmState(str)) {
            return true;
        }
        return false;
    }

    /**
     * Shared by isElectricAlarmType and isHiddenType, so changing it affects both.
     */
    public static boolean isArmState(String str) {
        return UniAlarmMessageType.Home.name().equalsIgnoreCase(str) || UniAlarmMessageType.Away.name().equalsIgnoreCase(str) || UniAlarmMessageType.Disarm.name().equalsIgnoreCase(str);
    }

    public static boolean isSharedBleUnlock(UniAlarmMessageInfo uniAlarmMessageInfo) {
        // The message must not be null, because its type is read without a check, unlike in the
        // flag helpers.
        return UniAlarmMessageType.bleLockOpenByShared.name().equalsIgnoreCase(uniAlarmMessageInfo.getAlarmMessageType());
    }

    public static boolean isSosAlarm(UniAlarmMessageInfo uniAlarmMessageInfo) {
        // Same non-null requirement as isSharedBleUnlock.
        return UniAlarmMessageType.sosAlarm.name().equalsIgnoreCase(uniAlarmMessageInfo.getAlarmMessageType());
    }

    /** Whether the name is one of the alarm message types (any case). */
    public static boolean isAlarmType(String str) {
        // Tests every constant, so any casing of a name matches. Null and unknown names give
        // false.
        for (UniAlarmMessageType type : UniAlarmMessageType.values()) {
            if (type.name().equalsIgnoreCase(str)) {
                return true;
            }
        }
        return false;
    }

    /** The arm-state changes (Home, Away, Disarm) are states, not alarms to list. */
    public static boolean isHiddenType(String str) {
        return isArmState(str);
    }

    public static boolean isStorageAlarm(String str) {
        // Also consulted by isPushable, which makes both storage types non-pushable.
        return UniAlarmMessageType.storageAbnormal.name().equalsIgnoreCase(str) || UniAlarmMessageType.storageEmpty.name().equalsIgnoreCase(str);
    }

    public static void keepFlagOne(UniAlarmMessageInfo uniAlarmMessageInfo) {
        if (uniAlarmMessageInfo != null) {
            // Clears every bit except value 1: flag 3 becomes 1, and flag 2 becomes 0.
            uniAlarmMessageInfo.setQueryFlag(uniAlarmMessageInfo.getQueryFlag() & 1);
        }
    }

    public static void keepFlagTwo(UniAlarmMessageInfo uniAlarmMessageInfo) {
        // Clears every bit except value 2: flag 3 becomes 2, and flag 1 becomes 0.
        if (uniAlarmMessageInfo != null) {
            uniAlarmMessageInfo.setQueryFlag(uniAlarmMessageInfo.getQueryFlag() & 2);
        }
    }

    public static void registerType(UniMessageInfo.MsgType msgType) {
        // Forwards with a null prefix. That prefix becomes empty, so only the bare name is stored.
        registerTypeWithPrefix((String) null, msgType);
    }

    // Registers the type both on its own and with the given prefix
    public static void registerTypeWithPrefix(String str, UniMessageInfo.MsgType msgType) {
        if (msgType != null && typeCounts != null) {
            if (str == null) {
                // With an empty prefix both puts below write the same key, leaving one entry
                // instead of two.
                str = "";
            }
            typeCounts.put(msgType.name(), 1);
            // For example, prefix "p" with type X adds "X" and "pX". Registering X again with
            // prefix "q" adds only "qX", because "X" is already present.
            typeCounts.put(str + msgType.name(), 1);
        }
    }

    public static void saveAlarmTime(String str, long time, Context context) {
        // Stores the time in the PreferenceStore obtained for this context, under the caller's key
        // exactly as given.
        PreferenceStore.getInstance(context).putLong(str, time);
    }

    public static void clearTypes() {
        Map<String, Integer> map = typeCounts;
        if (map != null) {
            // Removes bare and prefixed keys alike.
            map.clear();
        }
    }

    public static int getTypeCount() {
        Map<String, Integer> map = typeCounts;
        if (map == null) {
            return 0;
        }
        // Counts distinct keys, not registrations: X with prefix "p" counts 2, and X with a null
        // prefix counts 1.
        return map.size();
    }

    public static int getTypeCountOf(String str) {
        Map<String, Integer> map = typeCounts;
        if (map == null) {
            return 0;
        }
        // Callers must pass the full key, prefix included. A missing key gives 0.
        Integer count = map.get(str);
        return count != null ? count.intValue() : 0;
    }

    public static void unregisterType(UniMessageInfo.MsgType msgType) {
        // Forwards with a null prefix, so only the bare name is removed.
        unregisterTypeWithPrefix((String) null, msgType);
    }

    public static void unregisterTypeWithPrefix(String str, UniMessageInfo.MsgType msgType) {
        if (msgType != null && typeCounts != null) {
            if (str == null) {
                str = "";
            }
            // Removes only the prefix plus the name. After X is registered with "p", unregistering
            // with "p" leaves "X", so getTypeCount drops from 2 to 1.
            typeCounts.remove(str + msgType.name());
        }
    }
}
