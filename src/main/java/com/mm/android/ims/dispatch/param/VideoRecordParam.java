/*
 * Holds the parameters of a video record message and exposes device identity through IDeviceId,
 * with getTime turning dtime into a long timestamp the same way SubMsgListParam.getTimeLong does.
 */
package com.mm.android.ims.dispatch.param;

import android.text.TextUtils;

import com.lc.device.model.IDeviceId;

import java.io.Serializable;

import dateutil.DateUtils;

public class VideoRecordParam implements Serializable, IDeviceId {

    public String title;
    public String time;
    public String cid;
    public String did;
    public String pid;
    public String name;
    public String token;
    public String dtime;
    public String content;
    /**
     * Starts as true until a caller clears it.
     */
    public boolean isShared = true;
    public String msgType;
    public String subType;
    public String lRecordStopTime;
    public String alarmId;
    public String apType;


    @Override
    public String getDeviceId() {
        return did;
    }

    @Override
    public String getApId() {
        return "";
    }

    @Override
    public int getChannelId() {
        // A null or empty cid gives -1; a non-numeric cid throws NumberFormatException.
        return (TextUtils.isEmpty(cid))?-1:Integer.parseInt(cid);
    }

    public long getTime() {
        long l = 0;
        if (dtime != null && dtime.length() > 0) {
            if (dtime.contains("T")) {
                l = DateUtils.parseDate(this.dtime);
            } else {
                try {
                    l = Long.parseLong(dtime);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        // Example: dtime "1700000000" parses to 1700000000, which is not above the threshold and
        // becomes 1700000000000; a failed parse stays 0.
        if (l <= 2640443618L) {
            l *= 1000;
        }
        return l;
    }

    @Override
    public String getProductId() {
        if(TextUtils.isEmpty(this.pid)) {
            return "";
        }
        return this.pid;
    }
}
