/*
 * Wraps one ApSnapKeyInfo and turns its status and times into display values: resource ids for
 * drawables, strings and colors, formatted time text, and two status flags. Every getter first
 * checks for a null wrapped info and returns an empty string, 0 or false in that case. The four
 * resource getters map the statuses Expired, Used and Unused to their own ids, and any other
 * status, including null, falls through to the same empty value. getTimeStr uses the status to
 * pick one of the three time getters.
 */
package com.mm.android.devicemodule.devicemanager.entity;

import appcontext.AppContextHolder;

import com.mm.android.devicemodule.R;

import java.text.SimpleDateFormat;

import dateutil.DateUtils;

public class ApSnapKeyItem implements IApSnapKeyItem {
    private ApSnapKeyInfo mSnapKeyInfo;
    /**
     * Built once per item with one combined pattern: two-digit year, month and day, then 24-hour
     * time, in the default locale and time zone. The three time getters share it when standard
     * time is requested.
     */
    private SimpleDateFormat mSimpleDateFormat;

    public ApSnapKeyItem(ApSnapKeyInfo apSnapKeyInfo) {
        this.mSnapKeyInfo = apSnapKeyInfo;
        this.mSimpleDateFormat = new SimpleDateFormat("yy/MM/dd HH:mm:ss");
    }


    @Override
    public String getExpiredTimeStr(boolean isUseStandardTime) {
        if (mSnapKeyInfo == null) {
            return "";
        }
        if (isUseStandardTime)
            return mSimpleDateFormat.format(mSnapKeyInfo.getExpiredTime());
        // Otherwise the time pattern and the date pattern go to DateUtils.formatTime separately,
        // together with the application context, instead of the combined pattern of
        // mSimpleDateFormat.
        return DateUtils.formatTime(AppContextHolder.getContext(), mSnapKeyInfo.getExpiredTime(), "HH:mm:ss", null, "yy/MM/dd");
    }

    @Override
    public String getSnapKey() {
        if (mSnapKeyInfo == null) {
            return "";
        }
        return mSnapKeyInfo.getSnapKey();
    }

    @Override
    public int getStatusImgId() {
        if (mSnapKeyInfo == null) {
            return 0;
        }
        // getStatusStrId, getStringColorId and getTitleResId test the statuses in this same order
        // and share the 0 fallback.
        if (this.mSnapKeyInfo.getStatus() == ApSnapKeyInfo.SnapKeyStatus.Expired) {
            return R.drawable.pic_defaultpage_temporarykey_failure;
        } else if (this.mSnapKeyInfo.getStatus() == ApSnapKeyInfo.SnapKeyStatus.Used) {
            return R.drawable.pic_defaultpage_temporarykey_used;
        } else if (this.mSnapKeyInfo.getStatus() == ApSnapKeyInfo.SnapKeyStatus.Unused) {
            return R.drawable.pic_defaultpage_temporarykey_unused;
        }
        return 0;
    }

    @Override
    public int getStatusStrId() {
        if (mSnapKeyInfo == null) {
            return 0;
        }
        if (this.mSnapKeyInfo.getStatus() == ApSnapKeyInfo.SnapKeyStatus.Expired) {
            return R.string.device_manager_snap_key_status_expired;
        }
        if (this.mSnapKeyInfo.getStatus() == ApSnapKeyInfo.SnapKeyStatus.Used) {
            return R.string.device_setting_disk_used;
        }
        if (this.mSnapKeyInfo.getStatus() == ApSnapKeyInfo.SnapKeyStatus.Unused) {
            return R.string.device_manager_snap_key_status_unused;
        }
        return 0;
    }

    @Override
    public int getStringColorId() {
        if (mSnapKeyInfo == null) {
            return 0;
        }
        if (this.mSnapKeyInfo.getStatus() == ApSnapKeyInfo.SnapKeyStatus.Expired) {
            // These are color resource ids, so callers must resolve them through the resources
            // before using them as colors; 0 means no color was chosen.
            return R.color.c42;
        } else if (this.mSnapKeyInfo.getStatus() == ApSnapKeyInfo.SnapKeyStatus.Used) {
            return R.color.c41;
        } else if (this.mSnapKeyInfo.getStatus() == ApSnapKeyInfo.SnapKeyStatus.Unused) {
            return R.color.c10;
        }
        return 0;
    }

    @Override
    public String getTimeStr(boolean isUseStandardTime) {
        if (mSnapKeyInfo == null) {
            return "";
        }
        // Each status shows its own moment, so a caller can fill one time column for any key: Used
        // shows the used time, Expired the expiry time and Unused the unused time.
        if (this.mSnapKeyInfo.getStatus() == ApSnapKeyInfo.SnapKeyStatus.Used) {
            return getUsedTimeStr(isUseStandardTime);
        } else if (this.mSnapKeyInfo.getStatus() == ApSnapKeyInfo.SnapKeyStatus.Expired) {
            return getExpiredTimeStr(isUseStandardTime);
        } else if (this.mSnapKeyInfo.getStatus() == ApSnapKeyInfo.SnapKeyStatus.Unused) {
            return getUnUsedTimeStr(isUseStandardTime);
        }
        return "";
    }

    @Override
    public int getTitleResId() {
        if (mSnapKeyInfo == null) {
            return 0;
        }
        if (this.mSnapKeyInfo.getStatus() == ApSnapKeyInfo.SnapKeyStatus.Expired) {
            return R.drawable.defaultpage_temporarykey_failure;
        }
        if (this.mSnapKeyInfo.getStatus() == ApSnapKeyInfo.SnapKeyStatus.Used) {
            return R.drawable.defaultpage_temporarykey_used;
        }
        if (this.mSnapKeyInfo.getStatus() == ApSnapKeyInfo.SnapKeyStatus.Unused) {
            return R.drawable.defaultpage_temporarykey_unused;
        }

        return 0;
    }

    @Override
    public String getUnUsedTimeStr(boolean isUseStandardTime) {
        if (mSnapKeyInfo == null) {
            return "";
        }
        if (isUseStandardTime)
            return mSimpleDateFormat.format(mSnapKeyInfo.getUnUsedTime());

        return DateUtils.formatTime(AppContextHolder.getContext(), mSnapKeyInfo.getUnUsedTime(), "HH:mm:ss", null, "yy/MM/dd");
    }

    @Override
    public String getUsedTimeStr(boolean isUseStandardTime) {
        if (mSnapKeyInfo == null) {
            return "";
        }
        if (isUseStandardTime)
            return mSimpleDateFormat.format(mSnapKeyInfo.getUsedTime());
        return DateUtils.formatTime(AppContextHolder.getContext(), mSnapKeyInfo.getUsedTime(), "HH:mm:ss", null, "yy/MM/dd");
    }

    @Override
    public boolean isCanUse() {
        if (mSnapKeyInfo == null) {
            return false;
        }
        // Only an Unused key counts as usable; Used, Expired, any other status and a missing info
        // all give false.
        return this.mSnapKeyInfo.getStatus() == ApSnapKeyInfo.SnapKeyStatus.Unused;
    }

    @Override
    public boolean isExpird() {
        if (mSnapKeyInfo == null) {
            return false;
        }
        // Tests the same single status field as isCanUse, so the two flags are never both true.
        return this.mSnapKeyInfo.getStatus() == ApSnapKeyInfo.SnapKeyStatus.Expired;
    }
}
