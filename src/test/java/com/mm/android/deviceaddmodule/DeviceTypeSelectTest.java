/*
 * Drives the add page's "add by type" path under Robolectric against a local cloud server started
 * once for the class. Each test opens the home add menu through DeviceAddEntryTest's helpers,
 * builds DeviceAddActivity from the intent the scan item starts, and taps "add by type". It then
 * polls the two RecyclerViews with waitFor until the cloud's replies fill them. The tests share
 * the cloud, the DeviceAddModel singleton and the static ScreenUtils.lastClickTime, so a test that
 * changes that time puts it back.
 */
package com.mm.android.deviceaddmodule;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.deviceaddmodule.model.DeviceAddModel;
import com.mm.android.deviceaddmodule.p_inputsn.ManualInputFragment;
import com.mm.android.deviceaddmodule.p_typeSelect.DeviceTypeSelectFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cloudserver.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Adding by device type, from the scan page's "add by type": the type page lists the cloud's big
 * categories and the first one's sections; another category shows its own, and a section chosen
 * there goes on to the serial number input for that type; the type page's back arrow leaves it.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceTypeSelectTest {

    @BeforeClass
    public static void startCloud() throws Exception {
        CloudServer.start(0);
    }

    @AfterClass
    public static void stopCloud() {
        CloudServer.stop();
    }

    /**
     * Polls for up to 10 s. Each round idles the main looper so posted replies run, then sleeps 20
     * ms so background work can post more. It also measures and lays out the list at an exact
     * 800x2000, because a RecyclerView that is never laid out binds no view holders and
     * findViewHolderForAdapterPosition would return null. The loop stops once the adapter exists
     * and holds count rows, or at the deadline, where the assert reports the count actually
     * reached.
     */
    private static void waitFor(DeviceAddActivity page, RecyclerView list, int count) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 800, 2000);
        } while ((list.getAdapter() == null || list.getAdapter().getItemCount() != count) && System.currentTimeMillis() < end);
        assertEquals(count, list.getAdapter().getItemCount());
    }

    /**
     * Only works after waitFor has laid the list out; a position with no bound holder throws a
     * NullPointerException here.
     */
    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void addByTypeListsCategoriesAndAChosenTypeGoesToItsSerialInput() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity main = DeviceAddEntryTest.openMenu();
        DeviceAddEntryTest.menuItem(com.mm.android.devicehomemodule.R.id.scan_add_item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The menu click only records the intent in the shadow. The test builds the activity from
        // it, and setup().visible() runs it to resumed and attaches its views so clicks reach
        // them.
        DeviceAddActivity page = Robolectric.buildActivity(DeviceAddActivity.class, shadowOf(main).getNextStartedActivity()).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        page.findViewById(R.id.add_by_type_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.device_add_container) instanceof DeviceTypeSelectFragment);

        RecyclerView big = page.findViewById(R.id.bigTypeLeftTabRv);
        RecyclerView lit = page.findViewById(R.id.litTypeExpandRv);
        // The cloud serves two big categories; the first, Cameras, is selected on entry and its
        // two sections fill the right list.
        waitFor(page, big, 2);
        assertEquals("Cameras", text(big, 0, R.id.bigTypeTitleTv));
        waitFor(page, lit, 2);
        assertEquals("Indoor cameras", text(lit, 0, R.id.nameTv));

        // Tapping the second category replaces the sections with its own single one, so the
        // expected count drops from 2 to 1.
        big.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(page, lit, 1);
        assertEquals("Video doorbells", text(lit, 0, R.id.nameTv));
        // The page drops a tap that comes too soon after the last one; the test clock restarts with
        // each test while that time stays from an earlier test's clock (kept for the tests after this one).
        java.lang.reflect.Field lastTap = screen.ScreenUtils.class.getDeclaredField("lastClickTime");
        lastTap.setAccessible(true);
        Object earlierTap = lastTap.get(null);
        // Zero puts the last tap far enough back that the next click is not dropped; the saved
        // value is restored after the page change.
        lastTap.set(null, 0L);
        lit.findViewHolderForAdapterPosition(0).itemView.performClick();
        DeviceAddEntryTest.waitForPage(page, ManualInputFragment.class);
        // Choosing a section copies its identifier and its name into the shared add model, which
        // the serial input page then uses.
        assertEquals("video_doorbell", DeviceAddModel.getInstance().getDeviceAddInfo().getIdentifier());
        assertEquals("Video doorbells", DeviceAddModel.getInstance().getDeviceAddInfo().getDeviceDefaultName());
        lastTap.set(null, earlierTap);

        // Back returns to the type page, which lists the categories once, the first chosen, whose title bar's back
        // returns to the scan page.
        page.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.device_add_container) instanceof DeviceTypeSelectFragment);
        // The lists are looked up again because returning through the back stack may give the
        // fragment new views.
        RecyclerView bigAgain = page.findViewById(R.id.bigTypeLeftTabRv);
        RecyclerView litAgain = page.findViewById(R.id.litTypeExpandRv);
        waitFor(page, bigAgain, 2);
        waitFor(page, litAgain, 2);
        bigAgain.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(page, litAgain, 1);
        assertEquals("Video doorbells", text(litAgain, 0, R.id.nameTv));
        page.findViewById(R.id.iv_toolbar_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.device_add_container)
                instanceof com.mm.android.deviceaddmodule.p_inputsn.ScanFragment);
    }

    /** Cameras chosen again while the doorbells' types are still on their way keep showing the cameras' types. */
    @Test
    public void aLateReplyForACategoryLeftIsNotShownForTheOneChosen() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity main = DeviceAddEntryTest.openMenu();
        DeviceAddEntryTest.menuItem(com.mm.android.devicehomemodule.R.id.scan_add_item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DeviceAddActivity page = Robolectric.buildActivity(DeviceAddActivity.class, shadowOf(main).getNextStartedActivity()).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        page.findViewById(R.id.add_by_type_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView big = page.findViewById(R.id.bigTypeLeftTabRv);
        RecyclerView lit = page.findViewById(R.id.litTypeExpandRv);
        waitFor(page, big, 2);
        waitFor(page, lit, 2);

        // The cameras row's view is held before the doorbells tap. Cameras is then tapped at once,
        // while the doorbells' reply is still pending.
        View cameras = big.findViewHolderForAdapterPosition(0).itemView;
        big.findViewHolderForAdapterPosition(1).itemView.performClick();
        cameras.performClick();
        long end = System.currentTimeMillis() + 10000;
        // Waits up to 10 s for the latest shown dialog to close, so the late doorbells reply has
        // had its chance to arrive before the list is checked.
        while (org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Two rows named for cameras show that the late doorbells reply did not replace the list
        // of the category chosen last.
        waitFor(page, lit, 2);
        assertEquals("Indoor cameras", text(lit, 0, R.id.nameTv));
    }

    /** Bluetooth turned on while the type page is away (paused) starts no scan there; the page scans once it is back. */
    @Test
    public void bluetoothTurnedOnWhileAwayScansOnlyWhenThePageIsBack() throws Exception {
        // BLUETOOTH_SCAN is granted as well, so a scan is not held back by permissions once
        // Bluetooth is on.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.BLUETOOTH_SCAN);
        Activity main = DeviceAddEntryTest.openMenu();
        DeviceAddEntryTest.menuItem(com.mm.android.devicehomemodule.R.id.scan_add_item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<DeviceAddActivity> controller = Robolectric.buildActivity(DeviceAddActivity.class, shadowOf(main).getNextStartedActivity()).setup().visible();
        DeviceAddActivity page = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        page.findViewById(R.id.add_by_type_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The default adapter starts off, so the page shows its Bluetooth-off icon.
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_bluetooth_off).getVisibility());

        // The page is paused before Bluetooth turns on. The state change is then broadcast by hand
        // so the page's receiver hears it while away.
        controller.pause();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        page.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        shadowOf(Looper.getMainLooper()).idle();
        // The discover animation stays hidden, which shows no scan started while the page was
        // paused.
        assertEquals(View.GONE, page.findViewById(R.id.lv_discover_lottie).getVisibility());

        // Resuming lets the page act on the Bluetooth state it missed, and the discover animation
        // shows.
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, page.findViewById(R.id.lv_discover_lottie).getVisibility());
    }
}
