package com.mm.android.deviceaddmodule;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.mm.android.ims.MainActivity;
import com.mm.android.iotdeviceadd.module.StartActivity;
import com.mm.android.iotdeviceadd.module.apn.APNShowQRCodeActivity;
import com.mm.android.iotdeviceadd.module.apn.SelectSIMTypeActivity;
import com.mm.android.iotdeviceadd.module.common.IotBindFailedActivity;
import com.mm.android.iotdeviceadd.module.common.IotBluetoothConnectActivity;
import com.mm.android.iotdeviceadd.module.common.IotConnectCloudActivity;
import com.mm.android.iotdeviceadd.module.success.IotBindSuccessActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cloudserver.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The IoT add flow, entered by typing a serial on the add page: the flow's first page reads the
 * device from the cloud and goes on by the way the device joins the network.
 */
@RunWith(RobolectricTestRunner.class)
public class IotDeviceAddTest {

    @org.junit.After
    public void cancelTheListLoad() {
        task.TaskRunner.cancel("getHomeDeviceListSyncByPage");
    }

    /** The account's devices before this class binds more. */
    private static java.util.List<String> accountDevices;

    @BeforeClass
    public static void startCloud() throws Exception {
        CloudServer.start(0);
        accountDevices = CloudServer.deviceIds();
    }

    /** The devices bound here leave with their cloud: the app's device cache, which outlives the class, drops them too. */
    @AfterClass
    public static void stopCloud() {
        for (com.lc.device.model.BasicDeviceInfo device : com.lc.device.manager.BasicInfoCacheManager.getDeviceList()) {
            if (!accountDevices.contains(device.getDeviceId())) {
                com.lc.device.manager.BasicInfoCacheManager.removeBasicDevice(device.getProductId(), device.getDeviceId());
            }
        }
        CloudServer.stop();
    }

    /**
     * A device that is online but not yet added goes to the connect-to-cloud page, which binds it
     * to the account through the cloud; the success page names it and its done returns to the
     * main window.
     */
    @Test
    public void onlineDeviceIsBoundThroughTheCloud() throws Exception {
        DeviceAddActivity page = typeOnAddPage("1v0yza0004445");
        Intent start = DeviceAddEntryTest.clickIntoAddFlow(page, page.findViewById(R.id.next_btn));

        StartActivity first = Robolectric.buildActivity(StartActivity.class, start).setup().get();
        Intent connect = next(first, IotConnectCloudActivity.class);
        assertTrue(first.isFinishing());

        IotConnectCloudActivity cloud = Robolectric.buildActivity(IotConnectCloudActivity.class, connect).setup().get();
        Intent success = next(cloud, IotBindSuccessActivity.class);

        IotBindSuccessActivity done = Robolectric.buildActivity(IotBindSuccessActivity.class, success).setup().get();
        assertEquals(done.getString(com.mm.android.iotdeviceadd.R.string.add_device_bind_success, "Kitchen"),
                ((TextView) done.findViewById(com.mm.android.iotdeviceadd.R.id.iot_bind_success_title)).getText().toString());
        done.findViewById(com.mm.android.iotdeviceadd.R.id.iot_bind_success_done).performClick();
        // Done goes back to the main window, which lists the bound device.
        Activity main = Robolectric.buildActivity(MainActivity.class, next(page, MainActivity.class)).setup().get();
        assertTrue(texts(main.findViewById(com.lc.lib.R.id.device_list)).toString(), listsWithin(main, "Kitchen"));
    }

    /** Waits up to 20 s for the main window's device list to show a row with the text. */
    private static boolean listsWithin(Activity main, String text) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            android.view.View list = main.findViewById(com.lc.lib.R.id.device_list);
            if (list != null) {
                // a screen tall enough for every row (the bound device is the last row)
                list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                        android.view.View.MeasureSpec.makeMeasureSpec(8000, android.view.View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 1080, 8000);
                if (texts(list).contains(text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static java.util.List<String> texts(android.view.View view) {
        java.util.List<String> out = new java.util.ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /**
     * A device that joins the network over Bluetooth: the flow's first page goes to the Bluetooth
     * page, whose scan lists the device switched on nearby; picked and connected, the device joins
     * the network and the cloud, and the connect-to-cloud page binds it to the account.
     */
    @Test
    public void bluetoothDeviceIsFoundConnectedAndBound() throws Exception {
        bledevice.NearbyBleDevices.switchOn("P500", "1X0EFG0006667", "Desk camera");
        try {
            IotBluetoothConnectActivity ble = openBluetoothPage(true);
            pickFoundDevice(ble, "Desk camera");

            Intent connect = next(ble, IotConnectCloudActivity.class);
            assertTrue(ble.isFinishing());
            IotConnectCloudActivity cloud = Robolectric.buildActivity(IotConnectCloudActivity.class, connect).setup().get();
            IotBindSuccessActivity done = Robolectric.buildActivity(IotBindSuccessActivity.class,
                    next(cloud, IotBindSuccessActivity.class)).setup().get();
            assertEquals(done.getString(com.mm.android.iotdeviceadd.R.string.add_device_bind_success, "Desk camera"),
                    ((TextView) done.findViewById(com.mm.android.iotdeviceadd.R.id.iot_bind_success_title)).getText().toString());
        } finally {
            bledevice.NearbyBleDevices.switchAllOff();
        }
    }

    /**
     * With Bluetooth off the page says so instead of scanning; once Bluetooth comes on, it scans
     * and lists the device nearby.
     */
    @Test
    public void bluetoothPageScansOnceBluetoothComesOn() throws Exception {
        bledevice.NearbyBleDevices.switchOn("P500", "1X0EFG0006667", "Desk camera");
        try {
            IotBluetoothConnectActivity ble = openBluetoothPage(false);
            TextView empty = ble.findViewById(com.mm.android.iotdeviceadd.R.id.tv_empty_status);
            assertEquals(ble.getString(com.mm.android.iotdeviceadd.R.string.add_device_bluetooth_turn_off_tips), empty.getText().toString());

            shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
            ble.sendBroadcast(new Intent(android.bluetooth.BluetoothAdapter.ACTION_STATE_CHANGED)
                    .putExtra(android.bluetooth.BluetoothAdapter.EXTRA_STATE, android.bluetooth.BluetoothAdapter.STATE_ON));
            foundDevice(ble, "Desk camera");
            assertEquals(android.view.View.GONE, empty.getVisibility());
        } finally {
            bledevice.NearbyBleDevices.switchAllOff();
        }
    }

    /**
     * A device nearby of the same product that the cloud does not know does not come online when
     * handed the network: the connect fails and the page gives up on the failure page.
     */
    @Test
    public void bluetoothDeviceThatCannotJoinEndsOnTheFailurePage() throws Exception {
        bledevice.NearbyBleDevices.switchOn("P500", "1Z0HIJ0009990", "Stranger camera");
        try {
            IotBluetoothConnectActivity ble = openBluetoothPage(true);
            pickFoundDevice(ble, "Stranger camera");
            Intent failed = next(ble, IotBindFailedActivity.class);
            assertEquals(com.mm.android.iotdeviceadd.BindFailed.TIMEOUT, failed.getSerializableExtra("javaClass"));
        } finally {
            bledevice.NearbyBleDevices.switchAllOff();
        }
    }

    /** Types the Bluetooth device's serial on the add page and follows the flow to the Bluetooth page. */
    private static IotBluetoothConnectActivity openBluetoothPage(boolean bluetoothOn) throws Exception {
        shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(bluetoothOn);
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.BLUETOOTH_SCAN, android.Manifest.permission.BLUETOOTH_CONNECT);
        DeviceAddActivity page = typeOnAddPage("1x0efg0006667");
        Intent start = DeviceAddEntryTest.clickIntoAddFlow(page, page.findViewById(R.id.next_btn));
        StartActivity first = Robolectric.buildActivity(StartActivity.class, start).setup().get();
        return Robolectric.buildActivity(IotBluetoothConnectActivity.class,
                next(first, IotBluetoothConnectActivity.class)).setup().get();
    }

    /** Waits for the scan to list the one device, checks its name, picks it and taps next. */
    private static void pickFoundDevice(IotBluetoothConnectActivity ble, String name) throws Exception {
        android.widget.ListView list = foundDevice(ble, name);
        TextView nextButton = ble.findViewById(com.mm.android.iotdeviceadd.R.id.next);
        assertTrue(!nextButton.isEnabled());
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(nextButton.isEnabled());
        nextButton.performClick();
    }

    /** Waits for the scan to list the one device and checks its name; returns the list. */
    private static android.widget.ListView foundDevice(IotBluetoothConnectActivity ble, String name) throws Exception {
        android.widget.ListView list = ble.findViewById(com.mm.android.iotdeviceadd.R.id.list_device);
        long end = System.currentTimeMillis() + 10000;
        while (list.getCount() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, list.getCount());
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals(name, ((TextView) list.getChildAt(0).findViewById(com.mm.android.iotdeviceadd.R.id.tv_name)).getText().toString());
        return list;
    }

    /**
     * A 4G device that takes several networks' SIM cards first asks for its card: a triple-network
     * card, read from the product's units per card type, goes on to the APN code the device scans:
     * the page draws the APN settings it is handed as a QR code, on a screen at full brightness.
     */
    @Test
    public void fourGDeviceWithTripleCardIsShownTheApnCode() throws Exception {
        DeviceAddActivity page = typeOnAddPage("1w0bcd0005556");
        Intent start = DeviceAddEntryTest.clickIntoAddFlow(page, page.findViewById(R.id.next_btn));

        StartActivity first = Robolectric.buildActivity(StartActivity.class, start).setup().get();
        Intent sim = next(first, SelectSIMTypeActivity.class);

        SelectSIMTypeActivity simPage = Robolectric.buildActivity(SelectSIMTypeActivity.class, sim).setup().get();
        simPage.findViewById(com.mm.android.iotdeviceadd.R.id.ll_triple).performClick();
        assertTrue(simPage.findViewById(com.mm.android.iotdeviceadd.R.id.triple_card_icon).isSelected());
        simPage.findViewById(com.mm.android.iotdeviceadd.R.id.next).performClick();
        Intent apn = next(simPage, APNShowQRCodeActivity.class);

        APNShowQRCodeActivity code = Robolectric.buildActivity(APNShowQRCodeActivity.class, apn).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1f, code.getWindow().getAttributes().screenBrightness, 0f);
        android.graphics.Bitmap qr = ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView)
                code.findViewById(com.mm.android.iotdeviceadd.R.id.iv_qr_code)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        com.google.zxing.BinaryBitmap scanned = new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(
                new com.google.zxing.RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)));
        assertEquals(apn.getStringExtra("APN_JSON"), new com.google.zxing.qrcode.QRCodeReader().decode(scanned).getText());
    }

    /**
     * A device that does not come online while the connect-to-cloud page waits for it: when the
     * page's progress reaches the connect step's end, the page gives up on the failure page.
     */
    @Test
    public void deviceThatStaysOfflineTimesOutOnTheConnectPage() throws Exception {
        DeviceAddActivity page = typeOnAddPage("1w0bcd0005556");
        Intent start = DeviceAddEntryTest.clickIntoAddFlow(page, page.findViewById(R.id.next_btn));
        StartActivity first = Robolectric.buildActivity(StartActivity.class, start).setup().get();
        SelectSIMTypeActivity simPage = Robolectric.buildActivity(SelectSIMTypeActivity.class, next(first, SelectSIMTypeActivity.class)).setup().get();
        simPage.findViewById(com.mm.android.iotdeviceadd.R.id.next).performClick();

        org.robolectric.android.controller.ActivityController<IotConnectCloudActivity> cloud =
                Robolectric.buildActivity(IotConnectCloudActivity.class, next(simPage, IotConnectCloudActivity.class)).setup();
        try {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(119));
            assertNull(shadowOf(cloud.get()).getNextStartedActivity());
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
            Intent failed = next(cloud.get(), IotBindFailedActivity.class);
            assertTrue(cloud.get().isFinishing());
            IotBindFailedActivity failure = Robolectric.buildActivity(IotBindFailedActivity.class, failed).setup().get();
            assertEquals(failure.getString(com.mm.android.iotdeviceadd.R.string.add_device_bind_failed_timeout),
                    ((TextView) failure.findViewById(com.mm.android.iotdeviceadd.R.id.iot_bind_failed_reason)).getText().toString());
        } finally {
            cloud.pause().stop().destroy();
        }
    }

    private static DeviceAddActivity typeOnAddPage(String serial) throws Exception {
        DeviceAddActivity page = DeviceAddEntryTest.openAddPage();
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) page.findViewById(R.id.et_user_input)).setText(serial);
        return page;
    }

    /** Waits for the activity to start a page of the given class; returns its start. */
    private static Intent next(Activity from, Class<?> type) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(from).getNextStartedActivity();
            if (started != null && type.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
            if (started == null) {
                Thread.sleep(20);
            }
        }
        assertNotNull(type.getSimpleName() + " was not started", null);
        return null;
    }

}
