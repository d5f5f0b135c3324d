package com.lc.lib.views;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lc.lib.R;
import com.lc.lib.dispatch.callback.Callback;
import com.lc.lib.entity.UpdateDeviceInfo;
import com.lc.lib.p_home.HomeDeviceListTest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cloudserver.CloudServer;
import app.family.FamilyManager;
import homemodel.DeviceHomeModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home tab's firmware alert: once the device list has loaded, the devices the cloud has a new
 * firmware for are listed in the alert, whose button upgrades them all.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFirmwareAlertTest {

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
    public void theAlertListsTheDevicesToUpgradeAndUpgradesThem() throws Exception {
        HomeDeviceListTest.logIn();
        // The check runs once a day; an earlier test in this JVM may have stored today already.
        storage.PreferenceStore.getInstance().putString("ALL_UPDATE_CACHE_TIME_KEY", "");
        // The home tab checks for upgrades when it opens with the account's family known: the
        // first window loads the family, the next one (as at the next start) checks.
        FragmentActivity first = Robolectric.buildActivity(com.mm.android.ims.MainActivity.class).setup().get();
        long end = System.currentTimeMillis() + 20000;
        while (FamilyManager.getInstance().getCurrentFamily() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        first.finish();
        FragmentActivity main = Robolectric.buildActivity(com.mm.android.ims.MainActivity.class).setup().get();
        DeviceUpdateAlertDialog alert = null;
        end = System.currentTimeMillis() + 20000;
        while (alert == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            alert = find(main.getSupportFragmentManager());
        }
        assertNotNull(alert);
        RecyclerView list = alert.requireView().findViewById(R.id.rv_device_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        assertEquals("Living room", ((TextView) list.getChildAt(0).findViewById(R.id.tvName)).getText().toString());

        alert.requireView().findViewById(R.id.update_btn).performClick();
        for (int i = 0; i < 100 && alert.isAdded(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertFalse(alert.isAdded());
        assertEquals(0, stillToUpgrade().size());
    }

    private static DeviceUpdateAlertDialog find(FragmentManager manager) {
        for (Fragment f : manager.getFragments()) {
            if (f instanceof DeviceUpdateAlertDialog) {
                return (DeviceUpdateAlertDialog) f;
            }
            DeviceUpdateAlertDialog inner = find(f.getChildFragmentManager());
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** The devices the cloud still has a new firmware for, asked through the home model. */
    private static List<UpdateDeviceInfo> stillToUpgrade() throws Exception {
        List<UpdateDeviceInfo> answer = new ArrayList<>();
        boolean[] done = {false};
        new DeviceHomeModel().getUpdateDevices(new Callback<ArrayList<UpdateDeviceInfo>>() {
            @Override
            public void onSuccess(ArrayList<UpdateDeviceInfo> devices) {
                answer.addAll(devices);
                done[0] = true;
            }

            @Override
            public void onFail(String code, String msg) {
                done[0] = true;
            }
        });
        for (int i = 0; i < 200 && !done[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return answer;
    }
}
