package com.mm.android.devicehomemodule.p_home;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lc.lib.constract.DeviceMode;
import com.lc.lib.p_home.HomeDeviceListTest;
import com.mm.android.devicehomemodule.R;
import com.mm.android.devicehomemodule.views.DisplayModeDialog;
import com.mm.android.mine.settings.SettingsActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.host.Analytics;
import app.host.AnalyticsReporter;
import cloudserver.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Me -> settings -> customize home opens the home display settings; the display mode picked in its
 * dialog is kept for the home list and shown on the page.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeDisplaySettingsTest {

    @BeforeClass
    public static void startCloud() throws Exception {
        CloudServer.start(0);
    }

    @AfterClass
    public static void stopCloud() {
        CloudServer.stop();
    }

    @Test
    public void theDisplayModePickedIsKeptAndShown() throws Exception {
        HomeDeviceListTest.logIn();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment me = Analytics.ConfigManager.get().createMineFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, me).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        me.requireView().findViewById(com.mm.android.mine.R.id.me_setting).performClick();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        settings.findViewById(com.mm.android.mine.R.id.me_settings_customize_home).performClick();
        Intent opened = shadowOf(settings).getNextStartedActivity();
        assertEquals(HomeDisplaySettingsActivity.class.getName(), opened.getComponent().getClassName());

        AnalyticsReporter.instance().setModeDisplay(DeviceMode.LARGE_DEVICE.getDeviceModeType());
        HomeDisplaySettingsActivity page = Robolectric.buildActivity(HomeDisplaySettingsActivity.class, opened).setup().get();
        page.findViewById(R.id.large_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DisplayModeDialog dialog = null;
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof DisplayModeDialog) {
                dialog = (DisplayModeDialog) f;
            }
        }
        // The second choice: small cards in the standard mode, the gathered list in the professional one.
        boolean professional = AnalyticsReporter.instance().isProfessionalMode();
        ((ViewGroup) dialog.requireView()).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        DeviceMode picked = professional ? DeviceMode.GATHER_DEVICE : DeviceMode.SMALL_DEVICE;
        assertEquals(picked.getDeviceModeType(), AnalyticsReporter.instance().getModeDisplay());
        assertEquals(page.getString(professional ? R.string.me_settings_customize_homepage_group_mode : R.string.device_display_small_view),
                ((TextView) page.findViewById(R.id.display_mode)).getText().toString());
    }
}
