package recordinfo;

import android.app.Activity;
import android.os.Bundle;

import com.mm.lc.baseplaymoduleapi.entity.RecordInfo;

import java.util.List;

import router.Router;

/**
 * Opens a record picked in a record list: the channel's record page, at the first record's start.
 */
public class RecordOpener {
    public void dispatch(Activity activity, String channelUuid, List<RecordInfo> records) {
        if (activity == null || records == null || records.isEmpty()) {
            return;
        }
        Bundle extras = new Bundle();
        extras.putString("CHANNEL_UUID", channelUuid);
        extras.putLong("time", records.get(0).getStartTime());
        extras.putString("LC_MEDIA_TAB_TYPE", "LC_MEDIA_TAB_TYPE_RECORD");
        Router.instance().route("/playback/record/main").withExtras(extras).navigateFrom(activity);
    }
}
