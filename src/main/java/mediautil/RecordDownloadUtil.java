package mediautil;

import android.text.TextUtils;

import com.mm.lc.baseplaymoduleapi.entity.RecordInfo;
import com.mm.lc.media.recordplay.enums.CollectType;

/**
 * The business type a record is downloaded under.
 */
public final class RecordDownloadUtil {

    private RecordDownloadUtil() {
    }

    /** 1 for a condensed cloud record with a file token (as it is played), else 0. */
    public static int getDownloadType(RecordInfo record) {
        return CollectType.COLLECT_TYPE_CONDENSE_CLOUD_RECORD.getValue().equals(record.getCollectType())
                && !TextUtils.isEmpty(record.getFileToken()) ? 1 : 0;
    }
}
