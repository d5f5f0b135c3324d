/*
 * Holds the parameters for opening a sub-message list for one device, channel or ap, and maps them
 * onto IDeviceId. Getters turn null or empty fields into defaults, getTimeLong turns dtime into a
 * long timestamp, and getDeviceType derives a ChildType name from whether apid is set.
 */
package com.mm.android.ims.dispatch.param;

import android.text.TextUtils;

import com.lc.device.model.IDeviceId;
import com.lc.message.bean.UniChannelLatestMessageInfo;

import java.io.Serializable;

import dateutil.DateUtils;

public class SubMsgListParam implements Serializable , IDeviceId {

    public String did;
    public String cid = "";
    public String apid;
    public String alarmId;
    public String pid;
    public String name;
    public String time;
    public String dtime;
    public String content;
    public String title;
    public boolean fromPush = false;
    public boolean fromClick = false;
    public String apType;
    public String msgTime;

    public String getAlarmId() {
        return alarmId == null?"0":alarmId;
    }

    /**
     * A dtime containing "T" goes to DateUtils.parseDate, anything else is read as a number, and
     * unparsable input leaves 0. Results not above 2640443618 are multiplied by 1000, so
     * 1600000000 becomes 1600000000000 and 0 stays 0.
     */
    public long getTimeLong() {
        long l = 0;
        if (dtime != null && dtime.length() > 0) {
            if (dtime.contains("T")) {
                l = DateUtils.parseDate(dtime);
            } else {
                try {
                    l = Long.parseLong(dtime);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        if (l <= 2640443618L) {
            l *= 1000;
        }
        return l;
    }

    /**
     * Falls back to msgTime only when time is null; an empty time is still returned as is.
     */
    public String getTime() {
        return this.time == null ? this.msgTime : this.time;
    }

    @Override
    public String getProductId() {
        if (TextUtils.isEmpty(this.pid)) {
            return "";
        }
        return this.pid;
    }

    /**
     * A non-empty cid that is not a number makes Integer.parseInt throw NumberFormatException to
     * the caller.
     */
    @Override
    public int getChannelId() {
        if (TextUtils.isEmpty(this.cid)) {
            return -1;
        }
        return Integer.parseInt(this.cid);
    }

    @Override
    public String getApId() {
        return this.apid == null?"":this.apid;
    }

    @Override
    public String getDeviceId() {
        return this.did;
    }

    /**
     * i is 0 with no apid and 1 with one, and is compared against ChildType ordinals in the order
     * Ap, Bluetooth, BoxChild; with no match the name stays Channel. The empty-string return needs
     * i to equal the Channel ordinal plus an empty cid and an empty apid.
     */
    public String getDeviceType() {
        String deviceType = UniChannelLatestMessageInfo.ChildType.Channel.name();
        int i = TextUtils.isEmpty(this.apid) ? 0 : 1;
        if (i == UniChannelLatestMessageInfo.ChildType.Ap.ordinal()) {
            deviceType = UniChannelLatestMessageInfo.ChildType.Ap.name();
        } else if (i == UniChannelLatestMessageInfo.ChildType.Bluetooth.ordinal()) {
            deviceType = UniChannelLatestMessageInfo.ChildType.Bluetooth.name();
        } else if (i == UniChannelLatestMessageInfo.ChildType.BoxChild.ordinal()) {
            deviceType = UniChannelLatestMessageInfo.ChildType.BoxChild.name();
        }
        if (i == UniChannelLatestMessageInfo.ChildType.Channel.ordinal() && getChannelId() == -1 && TextUtils.isEmpty(getApId())) {
            return "";
        }
        return deviceType;
    }
}
