/*
 * Hosts the notification-settings fragment in a base frame layout and hands it the launching
 * intent's extras as arguments. The fragment is added only on a fresh start, and only when a
 * non-empty "device_id" extra is present. Activity results go to the fragment first, and request
 * code 0 then closes the activity.
 */
package com.mm.android.devicemodule.devicemanager.p_notifications;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lc.base.BaseActivity;
import com.mm.android.devicemodule.R;

public class NotificationsSettingActivity extends BaseActivity
{
    NotificationsSettingFragment fragment;

    private void addSettingFragment()
    {
        fragment = new NotificationsSettingFragment();
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.comment, fragment).commit();
    }

    @Override
    public int getRootLayoutId()
    {
        return R.layout.activity_base_frame_layout;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (fragment != null)
        {
            fragment.onActivityResult(requestCode, resultCode, data);
        }

        // Request code 0 finishes the screen whatever the result code is.
        if (requestCode == 0)
        {
            this.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);


        if (savedInstanceState == null)
        {
            // Without a device id nothing is added and the frame stays empty.
            if (getIntent() != null && getIntent().getExtras() != null && !TextUtils.isEmpty(getIntent().getStringExtra("device_id")))
            {
                addSettingFragment();
            }
        }
    }
}
