package com.mm.android.selronia.group.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.mm.android.selronia.R;
import com.mm.android.selronia.group.dialog.GroupNameEditDialog;
import com.mm.android.selronia.react.params.OpenGroupControlInfo;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.host.HostManager;
import app.selronia.dispatch.OpenGroupControlAction;
import cloudserver.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Creating a smart group, as the device page's bridge opens the group list: the create page picks
 * the devices from the cloud's list of the product's devices, takes a name and saves the group,
 * which the list then shows.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartGroupDevicesTest {

    @BeforeClass
    public static void startCloud() throws Exception {
        CloudServer.start(0);
    }

    @AfterClass
    public static void stopCloud() {
        CloudServer.stop();
    }

    @Test
    public void aNewGroupWithThePickedDevicesJoinsTheList() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        HostManager.Companion.getInstance().changeEnvironment(host, "Custom", CloudServer.hostPort(), 0);
        OpenGroupControlInfo info = new Gson().fromJson("{\"index\":1,\"productId\":\"\",\"deviceId\":\"6J0ABC1234567\"}", OpenGroupControlInfo.class);
        new OpenGroupControlAction().doExecute(host, null, info);
        SmartGroupActivity groups = Robolectric.buildActivity(SmartGroupActivity.class, next(host)).setup().get();

        groups.findViewById(R.id.smart_group_add).performClick();
        SmartGroupSettingActivity setting = Robolectric.buildActivity(SmartGroupSettingActivity.class, next(groups)).setup().get();
        setting.findViewById(R.id.add_device_tv).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(setting).getNextStartedActivityForResult();
        assertNotNull(pick);

        SmartGroupDeviceActivity devices = Robolectric.buildActivity(SmartGroupDeviceActivity.class, pick.intent).setup().get();
        RecyclerView list = devices.findViewById(R.id.rv_group_device);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        devices.findViewById(R.id.tv_select_all).performClick();
        devices.findViewById(R.id.tv_complete).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(devices).getResultCode());

        shadowOf(setting).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(devices).getResultIntent());
        RecyclerView picked = setting.findViewById(R.id.rv_device_list);
        assertEquals(2, picked.getAdapter().getItemCount());

        // The page drops a tap that follows another within the fast-click window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        setting.findViewById(R.id.layout_group_control_name).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GroupNameEditDialog nameDialog = (GroupNameEditDialog) setting.getSupportFragmentManager().findFragmentByTag("GroupNameEditDialog");
        ((EditText) nameDialog.requireView().findViewById(R.id.et_group_name)).setText("Hall");
        nameDialog.requireView().findViewById(R.id.tv_group_name_confirm).performClick();
        assertTrue(setting.findViewById(R.id.tv_complete).isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        setting.findViewById(R.id.tv_complete).performClick();
        waitFor(setting::isFinishing);

        LinearLayout shown = groups.findViewById(R.id.smart_group_list);
        waitFor(() -> shown.getChildCount() == 1);
        assertEquals("Hall", ((TextView) shown.getChildAt(0)).getText().toString());
    }

    private static Intent next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }
}
