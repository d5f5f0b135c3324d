/*
 * The tests drive the group pages as separate Robolectric activities. The intent each page starts
 * is read from the shadow of the page that started it, and that intent builds the next activity. A
 * picked device list goes back to the create page through receiveResult, either from the pick page
 * itself or as a list made in the test. One cloud server serves the whole class. Waits poll the
 * main looper against a wall-clock deadline, because answers from the cloud arrive off the main
 * thread. Taps are spaced by advancing the looper one second, so that the pages' fast-click check
 * does not drop them.
 */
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
import com.mm.android.selronia.entity.GroupDeviceInfo;
import com.mm.android.selronia.group.dialog.GroupNameEditDialog;
import com.mm.android.selronia.react.params.OpenGroupControlInfo;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import app.host.HostManager;
import app.selronia.dispatch.OpenGroupControlAction;
import cloudserver.CloudServer;
import screen.ScreenUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Creating a smart group, as the device page's bridge opens the group list: the create page picks
 * the devices from the cloud's list of the product's devices, takes a name and saves the group,
 * which the list then shows; a group of more than 24 devices is not saved; a group tapped in the
 * list opens its edit page, whose new name the list then shows.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartGroupDevicesTest {

    /**
     * Started once, before any test, and stopped after the last one.
     */
    @BeforeClass
    public static void startCloud() throws Exception {
        CloudServer.start(0);
    }

    @AfterClass
    public static void stopCloud() {
        CloudServer.stop();
    }

    /** Each test's clock starts again, but the fast-click check keeps the last tap of the process. */
    @Before
    public void forgetTheLastTap() throws Exception {
        // The field is private and static, hence the reflection and the null target; at zero, the
        // first tap of a test passes the fast-click check.
        Field lastClick = ScreenUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0L);
    }

    @Test
    public void aNewGroupWithThePickedDevicesJoinsTheList() throws Exception {
        SmartGroupActivity groups = openGroupList();
        SmartGroupSettingActivity setting = openCreatePage(groups);
        // The create page's add-device tap started the pick page for a result; this is that
        // request.
        ShadowActivity.IntentForResult pick = shadowOf(setting).getNextStartedActivityForResult();
        assertNotNull(pick);

        SmartGroupDeviceActivity devices = Robolectric.buildActivity(SmartGroupDeviceActivity.class, pick.intent).setup().get();
        RecyclerView list = devices.findViewById(R.id.rv_group_device);
        // The list is done when the cloud's answer has filled the adapter with its three devices.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        devices.findViewById(R.id.tv_select_all).performClick();
        devices.findViewById(R.id.tv_complete).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(devices).getResultCode());

        // The pick page's result intent is handed back under the same request intent, as if the
        // pick page had returned.
        shadowOf(setting).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(devices).getResultIntent());
        RecyclerView picked = setting.findViewById(R.id.rv_device_list);
        assertEquals(3, picked.getAdapter().getItemCount());

        nameAndSave(setting, "Hall");
        // The create page finishes only once the save has gone through.
        waitFor(setting::isFinishing);

        LinearLayout shown = groups.findViewById(R.id.smart_group_list);
        // Each group is one TextView row of the LinearLayout, so one child means the new group.
        waitFor(() -> shown.getChildCount() == 1);
        assertEquals("Hall", ((TextView) shown.getChildAt(0)).getText().toString());
    }

    @Test
    public void aGroupOfMoreThan24DevicesIsNotSaved() throws Exception {
        // The pick page is skipped: 25 devices, one more than the limit, go straight back under
        // the extra key the create page reads.
        SmartGroupSettingActivity setting = openCreatePage(openGroupList());
        ShadowActivity.IntentForResult pick = shadowOf(setting).getNextStartedActivityForResult();
        ArrayList<GroupDeviceInfo> many = new ArrayList<>();
        for (int i = 0; i < 25; i++) {
            GroupDeviceInfo device = new GroupDeviceInfo();
            device.setDeviceId("DEV" + i);
            many.add(device);
        }
        shadowOf(setting).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("group_device_list", many));

        nameAndSave(setting, "Too many");
        shadowOf(Looper.getMainLooper()).idle();
        // The save is refused with the limit toast, and the page stays open.
        assertEquals(setting.getString(R.string.smart_rules_group_control_device_limit), ShadowToast.getTextOfLatestToast());
        assertFalse(setting.isFinishing());
    }

    @Test
    public void aRenamedGroupShowsItsNewNameInTheList() throws Exception {
        SmartGroupActivity groups = openGroupList();
        SmartGroupSettingActivity setting = openCreatePage(groups);
        ShadowActivity.IntentForResult pick = shadowOf(setting).getNextStartedActivityForResult();
        ArrayList<GroupDeviceInfo> one = new ArrayList<>();
        GroupDeviceInfo device = new GroupDeviceInfo();
        device.setDeviceId("6J0ABC1234567");
        one.add(device);
        shadowOf(setting).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("group_device_list", one));
        nameAndSave(setting, "Porch lights");
        waitFor(setting::isFinishing);

        LinearLayout shown = groups.findViewById(R.id.smart_group_list);
        waitFor(() -> named(shown, "Porch lights") != null);
        // One second passes so that the tap on the row is not dropped by the fast-click check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        named(shown, "Porch lights").performClick();
        // A group's edit page is the same setting activity, opened with the intent the list
        // started on the tap.
        SmartGroupSettingActivity edit = Robolectric.buildActivity(SmartGroupSettingActivity.class, next(groups)).setup().get();
        nameAndSave(edit, "Garden lights");
        waitFor(edit::isFinishing);
        // The new name takes the old row's place rather than adding a row.
        waitFor(() -> named(shown, "Garden lights") != null && named(shown, "Porch lights") == null);
    }

    /**
     * Returns the first row whose text equals the name, or null; contentEquals is used because
     * getText gives a CharSequence.
     */
    private static TextView named(LinearLayout list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView item = (TextView) list.getChildAt(i);
            if (name.contentEquals(item.getText())) {
                return item;
            }
        }
        return null;
    }

    private static SmartGroupActivity openGroupList() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Points the app's host at the local cloud server before the bridge runs.
        HostManager.Companion.getInstance().changeEnvironment(host, "Custom", CloudServer.hostPort(), 0);
        OpenGroupControlInfo info = new Gson().fromJson("{\"index\":1,\"productId\":\"\",\"deviceId\":\"6J0ABC1234567\"}", OpenGroupControlInfo.class);
        // With a null callback, the action starts the group list from the bare host activity, and
        // next reads the intent it started.
        new OpenGroupControlAction().doExecute(host, null, info);
        return Robolectric.buildActivity(SmartGroupActivity.class, next(host)).setup().get();
    }

    /** The list's create entry, then the create page's device step. */
    private static SmartGroupSettingActivity openCreatePage(SmartGroupActivity groups) {
        groups.findViewById(R.id.smart_group_add).performClick();
        SmartGroupSettingActivity setting = Robolectric.buildActivity(SmartGroupSettingActivity.class, next(groups)).setup().get();
        // The page drops a tap that follows another within the fast-click window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        setting.findViewById(R.id.add_device_tv).performClick();
        return setting;
    }

    private static void nameAndSave(SmartGroupSettingActivity setting, String name) {
        // A second passes before each tap, as the page drops taps that come too close together.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        setting.findViewById(R.id.layout_group_control_name).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The name dialog is a fragment found by its tag.
        GroupNameEditDialog nameDialog = (GroupNameEditDialog) setting.getSupportFragmentManager().findFragmentByTag("GroupNameEditDialog");
        ((EditText) nameDialog.requireView().findViewById(R.id.et_group_name)).setText(name);
        nameDialog.requireView().findViewById(R.id.tv_group_name_confirm).performClick();
        // The complete button must be enabled by now, once the devices and the name are in.
        assertTrue(setting.findViewById(R.id.tv_complete).isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        setting.findViewById(R.id.tv_complete).performClick();
    }

    private static Intent next(Activity from) {
        // This is the last intent the activity started, and the assertion fails if it started
        // none.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Gives up after 15 seconds; the final assertion then fails if the condition never held.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Each pass runs the main looper's posted work and then sleeps 20 ms, so that
            // background cloud calls can finish.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }
}
