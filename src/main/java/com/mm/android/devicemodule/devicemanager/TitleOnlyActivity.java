package com.mm.android.devicemodule.devicemanager;

import android.os.Bundle;
import android.widget.TextView;

import com.lc.base.BaseActivity;
import com.mm.android.devicemodule.R;

/**
 * A device module page that the module's routes open with the device's extras, of which no more than its name is in the
 * first commit: it shows its title only.
 */
public abstract class TitleOnlyActivity extends BaseActivity {
    private final int title;

    protected TitleOnlyActivity(int title) {
        this.title = title;
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_device_sub_page;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.device_sub_page_title)).setText(titleText());
    }

    /** The title the page shows: its string. */
    protected CharSequence titleText() {
        return getText(title);
    }
}
