package com.mm.android.devicemodule.devicemanager.p_defencesettings;

import android.app.Activity;
import android.content.Intent;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.TitleOnlyActivity;

/**
 * The page of the channel's defence periods, opened from the device module's routes with the device's extras; it shows
 * its title only, as no more of the page is in the first commit.
 */
public class DefencePeriodListActivity extends TitleOnlyActivity {
    public DefencePeriodListActivity() {
        super(R.string.device_page_defence_periods);
    }

    /** Opens the page on the channel; the flag and the mode ride along as "isHideRule" and "defenceMode". */
    public static void start(Activity activity, String deviceId, String channelId, boolean isHideRule, String defenceMode) {
        Intent intent = new Intent(activity, DefencePeriodListActivity.class);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("channel_id", channelId);
        intent.putExtra("isHideRule", isHideRule);
        intent.putExtra("defenceMode", defenceMode);
        activity.startActivity(intent);
    }
}
