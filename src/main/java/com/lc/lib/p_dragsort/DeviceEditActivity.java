package com.lc.lib.p_dragsort;

import androidx.fragment.app.FragmentActivity;

/**
 * The home page's device editing (drag to sort) page. The device service closes it by its name
 * when the home caches are cleared.
 */
public class DeviceEditActivity extends FragmentActivity {
}
