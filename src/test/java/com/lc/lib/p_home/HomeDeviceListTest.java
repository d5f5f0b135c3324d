package com.lc.lib.p_home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lc.lib.R;
import com.mm.android.usermodule.login.UserLoginActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.host.HostManager;
import app.host.UserSession;
import cloudserver.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home tab's page of all devices (the group page the home tab shows first), after the demo
 * account logs in: it lists, by name, the devices the cloud stand-in keeps for the account.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeDeviceListTest {

    /** The main window's list load may still be on its way: it would land in the next test's start. */
    @org.junit.After
    public void cancelTheListLoad() {
        task.TaskRunner.cancel("getHomeDeviceListSyncByPage");
    }

    @BeforeClass
    public static void startCloud() throws Exception {
        CloudServer.start(0);
    }

    @AfterClass
    public static void stopCloud() {
        CloudServer.stop();
    }

    @Test
    public void mainWindowHomeTabListsTheAccountsDevices() throws Exception {
        logIn();
        Activity main = Robolectric.buildActivity(com.mm.android.ims.MainActivity.class).setup().get();
        List<String> names = new ArrayList<>();
        long end = System.currentTimeMillis() + 20000;
        while (names.size() < 3 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            RecyclerView list = main.findViewById(R.id.device_list);
            if (list != null) {
                names = shownNames(list);
            }
        }
        assertEquals("My home", ((TextView) main.findViewById(com.mm.android.devicehomemodule.R.id.ims_life)).getText().toString());
        assertEquals(Arrays.asList("Living room", "Front door", "Back door"), names);
    }

    /** Another phone renames the camera in the cloud; a pull-down on the home tab shows the new name. */
    @Test
    public void pullingDownTheHomeTabShowsANameChangedInTheCloud() throws Exception {
        logIn();
        Activity main = Robolectric.buildActivity(com.mm.android.ims.MainActivity.class).setup().get();
        List<String> names = new ArrayList<>();
        long end = System.currentTimeMillis() + 20000;
        while (!names.contains("Living room") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            RecyclerView list = main.findViewById(R.id.device_list);
            names = list == null ? names : shownNames(list);
        }
        assertTrue(names.contains("Living room"));
        new device.api.DeviceApi().modifyDeviceName("6J0ABC1234567", "", "Kitchen", 10000);
        ((com.scwang.smart.refresh.layout.api.RefreshLayout) main.findViewById(com.mm.android.devicehomemodule.R.id.refresh_layout)).autoRefresh();
        end = System.currentTimeMillis() + 20000;
        while (!names.contains("Kitchen") && System.currentTimeMillis() < end) {
            // the pull-down's animation, which runs on the clock
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
            names = shownNames(main.findViewById(R.id.device_list));
        }
        assertEquals(Arrays.asList("Kitchen", "Front door", "Back door"), names);
        new device.api.DeviceApi().modifyDeviceName("6J0ABC1234567", "", "Living room", 10000);
    }

    private static List<String> shownNames(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.iot_device_name);
            if (name == null) {
                // a recorder's title row, over its channel cards
                name = list.getChildAt(i).findViewById(R.id.device_name);
            }
            if (name != null && name.getText().length() > 0) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    /** The demo account logs in through the login page, as UserLoginTest does (the message page tests too). */
    /** Logs the demo account in through the login page; returns that page, which opens the main window. */
    public static UserLoginActivity logIn() throws Exception {
        Activity start = Robolectric.buildActivity(Activity.class).setup().get();
        HostManager.Companion.getInstance().changeEnvironment(start, "Custom", CloudServer.hostPort(), 0);
        UserSession.getInstance().startLogin(start, new Bundle());
        Intent opened = shadowOf(start).getNextStartedActivity();
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class, opened).setup().get();
        ((EditText) login.findViewById(com.mm.android.usermodule.R.id.login_username)).setText("demo@example.com");
        ((EditText) login.findViewById(com.mm.android.usermodule.R.id.login_password)).setText("Demo1234");
        ((CheckBox) login.findViewById(com.mm.android.usermodule.R.id.protocol_cb)).setChecked(true);
        login.findViewById(com.mm.android.usermodule.R.id.login_login).performClick();
        long end = System.currentTimeMillis() + 15000;
        // The login stores the account's credentials just after it reports logged in; a main
        // window opened before that goes back to the login page.
        while ((!UserSession.getInstance().isLogin() || !HostManager.Companion.getInstance().hasCredentials())
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(UserSession.getInstance().isLogin());
        return login;
    }
}
