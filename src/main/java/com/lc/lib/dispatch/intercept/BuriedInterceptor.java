/*
 * Decides whether a tracking report should be sent for a module/method pair. It records which
 * pairs were reported in a preference store named after the app version, and clears the previous
 * version's store when the version changes. A saved counter caps reports per day and resets when
 * the date changes. Callers ask needBuriedReporter first and call markBuriedReport after
 * reporting. One instance is created lazily and shared by the whole process.
 */
package com.lc.lib.dispatch.intercept;

import appcontext.AppContextHolder;

import common.MainThreadRunner;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.Keep;

import app.dispatch2.DispatchConfig;

import app.util3.DateUtil;

import com.lc.btl.lf.bean.DataInfo;

import storage.PreferenceStore;

/**
 * Des: 埋点配置以及拦截
 */
@Keep
public class BuriedInterceptor {
    /**
     * volatile so that the double-checked locking in getInstance hands out a fully built instance.
     */
    private static volatile BuriedInterceptor interceptor;

    private final PreferenceStore cache;
    private final String lastCacheName;

    private ReportRecord reportRecord;

    private static final String DISPATCH_CACHE_NAME = "dispatch_cache_name_";
    private static final String DISPATCH_CACHE_RECORD = "dispatch_cache_report_record";
    private static final int REPORT_LIMIT = 5;

    private BuriedInterceptor() {
        // The default store keeps the name of the version store used last time.
        lastCacheName = PreferenceStore.getDefault().getString(DISPATCH_CACHE_NAME);
        String cacheName = DISPATCH_CACHE_NAME + getAppVersion();
        cache = PreferenceStore.getByName(cacheName);
        // On a version change or first run, clearing the old store is posted through
        // MainThreadRunner and the new name is saved, so report flags do not carry over between
        // versions.
        if (!TextUtils.equals(lastCacheName, cacheName)) {
            if (!TextUtils.isEmpty(lastCacheName)) {
                MainThreadRunner.post(() -> PreferenceStore.getByName(lastCacheName).clear());
            }
            PreferenceStore.getDefault().putString(DISPATCH_CACHE_NAME, cacheName);
        }
        // The daily record survives restarts. When there is none, a fresh one dated today is
        // created and saved at once.
        reportRecord = PreferenceStore.getDefault().getObject(DISPATCH_CACHE_RECORD, null, ReportRecord.class);
        if (reportRecord == null) {
            reportRecord = ReportRecord.create();
            refreshReportRecord();
        }
    }

    public static String getAppVersion() {
        // Stays empty when there is no context or the package lookup fails; the store name is then
        // just "dispatch_cache_name_".
        String version = "";

        Context context = AppContextHolder.getContext();
        if (context != null) {
            PackageManager packageManager = context.getPackageManager();
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);

                version = packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        return version;
    }

    public static BuriedInterceptor getInstance() {
        if (interceptor == null) {
            synchronized (BuriedInterceptor.class) {
                if (interceptor == null) {
                    interceptor = new BuriedInterceptor();
                }
            }
        }
        return interceptor;
    }

    private String getUserId() {
        // Reads the user but returns "", so key("home", "open") gives "$home$open".
        DispatchConfig.getInstance().getUser();
        return "";
    }

    private String key(String module, String method) {
        return getUserId() + "$" + module + "$" + method;
    }

    private void refreshReportRecord() {
        PreferenceStore.getDefault().putObject(DISPATCH_CACHE_RECORD, reportRecord);
    }

    /**
     * When the record is missing or not dated today, the count restarts and false is returned.
     * Otherwise the limit applies only when count > 5, so a day allows reports while count runs
     * from 0 to 5: after the sixth mark it is 6 and limited.
     */
    public boolean hasReportLimit() {
        if (reportRecord == null) {
            reportRecord = ReportRecord.create();
            refreshReportRecord();
            return false;
        }
        if (!TextUtils.equals(reportRecord.date, DateUtil.today())) {
            reportRecord = ReportRecord.create();
            refreshReportRecord();
            return false;
        }
        return reportRecord.count > REPORT_LIMIT;
    }

    /**
     * Sets the pair's flag and raises the daily count, saving the record each time. It does not
     * check the limit itself.
     */
    public void markBuriedReport(String module, String method) {
        cache.putBoolean(key(module, method), true);
        reportRecord.count++;
        refreshReportRecord();
    }


    /**
     * True only while under the daily limit and when the pair is not yet flagged in this version's
     * store. hasReportLimit may reset the daily record as a side effect.
     */
    public boolean needBuriedReporter(String module, String method) {
        if (hasReportLimit()) {
            return false;
        }
        boolean isReported = cache.getBoolean(key(module, method));
        return !isReported;
    }


    /**
     * Saved as an object in the default store under DISPATCH_CACHE_RECORD; date holds the value
     * from DateUtil.today() when the record was created.
     */
    private static class ReportRecord extends DataInfo {
        public int count = 0;
        public String date;

        public static ReportRecord create() {
            ReportRecord record = new ReportRecord();
            record.date = DateUtil.today();
            return record;
        }
    }

}
