package tracking;

import android.os.SystemClock;

import com.lc.lib.rn.react.bean.RnLoadRecord;

import java.util.HashMap;
import java.util.Map;

import rnbundle.BundleInfo;

/**
 * The load records of the bundles whose pages are being opened, one per bundle (by its unique id),
 * from the start of tracking until the page is launched.
 */
public final class LoadTracker {
    private static final Map<String, RnLoadRecord> records = new HashMap<>();

    private LoadTracker() {
    }

    /** The bundle's record, started now when there is none. */
    public static synchronized RnLoadRecord getTracker(BundleInfo bundleInfo) {
        RnLoadRecord record = records.get(bundleInfo.getUniId());
        if (record == null) {
            record = new RnLoadRecord();
            records.put(bundleInfo.getUniId(), record);
        }
        return record;
    }

    /** The bundle's record with the time taken so far, or null when it is not tracked. */
    public static synchronized RnLoadRecord getRecord(BundleInfo bundleInfo) {
        RnLoadRecord record = records.get(bundleInfo.getUniId());
        if (record != null) {
            record.startCost = SystemClock.elapsedRealtime() - record.startTime;
        }
        return record;
    }

    public static synchronized void clearRecord(BundleInfo bundleInfo) {
        records.remove(bundleInfo.getUniId());
    }
}
