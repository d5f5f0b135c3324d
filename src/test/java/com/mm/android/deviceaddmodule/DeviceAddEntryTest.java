package com.mm.android.deviceaddmodule;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.calvarex.IotDeviceAddState;

import com.mm.android.iotdeviceadd.module.StartActivity;

import com.lc.lib.p_home.HomeDeviceListTest;
import com.mm.android.ims.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cloudserver.CloudServer;
import keys.IntentKeys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home tab's add button: its menu's manual add opens the add flow's host page, found through
 * the add module's provider by router path, which shows the serial number input.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceAddEntryTest {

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
    public void homeAddButtonOpensTheAddPage() throws Exception {
        DeviceAddActivity page = openAddPage();
        assertNotNull(page.findViewById(R.id.device_add_container));
    }

    /**
     * On the add page a person types a device's serial: the next button asks the cloud for it, and
     * an unbound device goes on into the IoT add flow with the product the cloud names.
     */
    @Test
    public void typedSerialIsLookedUpInTheCloud() throws Exception {
        DeviceAddActivity page = openAddPage();
        shadowOf(Looper.getMainLooper()).idle();
        EditText serial = page.findViewById(R.id.et_user_input);
        TextView next = page.findViewById(R.id.next_btn);
        assertFalse(next.isEnabled());
        serial.setText("8l0ghi1112223");
        assertTrue(next.isEnabled());
        clickIntoAddFlow(page, next);
        assertEquals("P200", IotDeviceAddState.INSTANCE.getDeviceAddInfo().getPid());
        assertEquals("8L0GHI1112223", IotDeviceAddState.INSTANCE.getDeviceAddInfo().getSn());
    }

    /** A character no serial holds (a dash), typed into the empty serial field, does not stay there. */
    @Test
    public void aDashTypedIntoTheEmptySerialIsTakenOut() throws Exception {
        DeviceAddActivity page = openAddPage();
        shadowOf(Looper.getMainLooper()).idle();
        EditText serial = page.findViewById(R.id.et_user_input);
        serial.append("-");
        assertEquals("", serial.getText().toString());
    }

    /**
     * A serial the cloud knows as bound by another account opens the error tip, which names that
     * account (masked) and offers to ask its owner for a share; asking reaches the cloud and the
     * page moves on to the request's confirmation.
     */
    @Test
    public void serialBoundByAnotherAccountOpensTheErrorTip() throws Exception {
        DeviceAddActivity page = typeSerial("9m0jkl4445556");

        TextView shareTip = null;
        long end = System.currentTimeMillis() + 10000;
        while (shareTip == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            shareTip = page.findViewById(R.id.tip_txt2);
            if (shareTip == null) {
                Thread.sleep(20);
            }
        }
        assertNotNull(shareTip);
        String tip = shareTip.getText().toString();
        assertTrue(tip, tip.startsWith(page.getString(R.string.add_device_bound_by_other, "ne****om")));
        assertTrue(tip, tip.endsWith(page.getString(R.string.tap_to_get_share_device)));

        android.text.Spanned spanned = (android.text.Spanned) shareTip.getText();
        android.text.style.ClickableSpan[] links = spanned.getSpans(0, spanned.length(), android.text.style.ClickableSpan.class);
        assertEquals(1, links.length);
        links[0].onClick(shareTip);
        end = System.currentTimeMillis() + 10000;
        while (page.findViewById(R.id.tip_txt2) != null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.device_add_container)
                instanceof com.mm.android.deviceaddmodule.p_errortip.ApplySuccessFragment);
        com.google.gson.JsonArray applications = CloudServer.shareApplications();
        assertEquals(1, applications.size());
        assertEquals("9m0jkl4445556", applications.get(0).getAsJsonObject().get("deviceId").getAsString().toLowerCase());

        // Back on the request's confirmation leaves the add flow.
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    /** A serial of a device the account already holds: the add page tells it is bound and stays. */
    @Test
    public void serialOfAnOwnDeviceTellsItIsBound() throws Exception {
        DeviceAddActivity page = typeSerial("6j0abc1234567");

        String bound = page.getString(R.string.add_device_device_bound);
        long end = System.currentTimeMillis() + 10000;
        while (!dialogTexts(page).contains(bound) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(dialogTexts(page).toString(), dialogTexts(page).contains(bound));
        assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.device_add_container)
                instanceof com.mm.android.deviceaddmodule.p_inputsn.ManualInputFragment);
    }

    private static java.util.List<String> dialogTexts(DeviceAddActivity page) {
        java.util.List<String> texts = new java.util.ArrayList<>();
        for (androidx.fragment.app.Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof androidx.fragment.app.DialogFragment && ((androidx.fragment.app.DialogFragment) f).getDialog() != null) {
                collectTexts(((androidx.fragment.app.DialogFragment) f).getDialog().getWindow().getDecorView(), texts);
            }
        }
        return texts;
    }

    private static void collectTexts(android.view.View view, java.util.List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collectTexts(((android.view.ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The menu's scan add, with the camera allowed, opens the add page on its scan page for the home page. */
    @Test
    public void scanAddOpensTheScanPage() throws Exception {
        DeviceAddActivity page = openScanPage();
        TextView tip = page.findViewById(R.id.sacn_tip_text);
        assertEquals(page.getString(R.string.homepage_scan_qrcode_add_device), tip.getText().toString());
    }

    /**
     * On the scan page a person picks a photo of the device's code from the album: the serial read
     * from it is looked up in the cloud and the unbound device goes on into the IoT add flow.
     */
    @Test
    public void scannedSerialGoesIntoTheAddFlow() throws Exception {
        DeviceAddActivity page = openScanPage();
        pickPhotoOfCode(page, "8l0ghi1112223");
        Intent opened = null;
        long end = System.currentTimeMillis() + 10000;
        while (opened == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(page).getNextStartedActivity();
            if (started == null) {
                Thread.sleep(20);
            } else if (StartActivity.class.getName().equals(started.getComponent().getClassName())) {
                opened = started;
            }
        }
        assertNotNull(opened);
        assertEquals("P200", IotDeviceAddState.INSTANCE.getDeviceAddInfo().getPid());
        assertEquals("8l0ghi1112223", IotDeviceAddState.INSTANCE.getDeviceAddInfo().getSn());
    }

    /** A code whose serial is not 10 to 32 letters and digits is refused with a notice, before any cloud lookup. */
    @Test
    public void scannedMalformedSerialIsRefused() throws Exception {
        DeviceAddActivity page = openScanPage();
        pickPhotoOfCode(page, "8L0-GHI");
        String invalid = page.getString(R.string.add_device_invalid_sn_tip1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialogTexts(page).toString(), dialogTexts(page).contains(invalid));
        assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.device_add_container)
                instanceof com.mm.android.deviceaddmodule.p_inputsn.ScanFragment);
    }

    /** A share code with a list value is not a login or page code: it goes on to the share request. */
    @Test
    public void scannedShareCodeWithAListGoesToTheShareRequest() throws Exception {
        DeviceAddActivity page = openScanPage();
        org.robolectric.shadows.ShadowLog.clear();
        pickPhotoOfCode(page, "{\"sharedId\":\"s1\",\"deviceId\":\"d1\",\"functions\":[\"talk\",\"ptz\"]}");
        shadowOf(Looper.getMainLooper()).idle();
        String asked = org.robolectric.shadows.ShadowLog.getLogsForTag("AccountChecker").toString();
        assertTrue(asked, asked.contains("d1 (share s1)"));
    }

    static DeviceAddActivity openScanPage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity main = openMenu();
        menuItem(com.mm.android.devicehomemodule.R.id.scan_add_item).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent opened = startedAddPage(main);
        assertEquals(DeviceAddActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("device_add_is_sacn", false));
        DeviceAddActivity page = Robolectric.buildActivity(DeviceAddActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /** Taps the album button and hands back a photo of a QR code holding the text, as the gallery would. */
    static void pickPhotoOfCode(DeviceAddActivity page, String code) throws Exception {
        while (shadowOf(page).getNextStartedActivity() != null) {
            // drops starts left pending by earlier tests in this JVM
        }
        page.findViewById(R.id.album_btn).performClick();
        Intent pick = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        com.google.zxing.common.BitMatrix matrix = new com.google.zxing.qrcode.QRCodeWriter()
                .encode(code, com.google.zxing.BarcodeFormat.QR_CODE, 300, 300);
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(300, 300, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        java.io.File photo = new java.io.File(page.getCacheDir(), "code.png");
        javax.imageio.ImageIO.write(image, "png", photo);
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(photo)));
    }

    static Activity openMenu() throws Exception {
        HomeDeviceListTest.logIn();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int addButton = com.mm.android.devicehomemodule.R.id.add_device_image;
        long end = System.currentTimeMillis() + 20000;
        while (main.findViewById(addButton) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        main.findViewById(addButton).performClick();
        return main;
    }

    static android.view.View menuItem(int id) {
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(menu);
        return menu.getContentView().findViewById(id);
    }

    /** The add page the menu opened; the main window that the login opens may start after it. */
    static Intent startedAddPage(Activity main) {
        Intent opened = shadowOf(main).getNextStartedActivity();
        while (opened != null && !DeviceAddActivity.class.getName().equals(opened.getComponent().getClassName())) {
            opened = shadowOf(main).getNextStartedActivity();
        }
        assertNotNull(opened);
        return opened;
    }

    static DeviceAddActivity openAddPage() throws Exception {
        Activity main = openMenu();
        menuItem(com.mm.android.devicehomemodule.R.id.manual_add_item).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent opened = startedAddPage(main);
        assertEquals(DeviceAddActivity.class.getName(), opened.getComponent().getClassName());
        assertFalse(opened.getBooleanExtra("device_add_is_sacn", true));
        assertEquals(null, opened.getStringExtra(IntentKeys.FROM_PAGE));
        return Robolectric.buildActivity(DeviceAddActivity.class, opened).setup().get();
    }

    /** Opens the add page and goes on with the serial typed as a person types it. */
    static DeviceAddActivity typeSerial(String serial) throws Exception {
        DeviceAddActivity page = openAddPage();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) page.findViewById(R.id.et_user_input)).setText(serial);
        page.findViewById(R.id.next_btn).performClick();
        return page;
    }

    static void waitForPage(DeviceAddActivity page, Class<?> type) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!type.isInstance(page.getSupportFragmentManager().findFragmentById(R.id.device_add_container))
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(type.isInstance(page.getSupportFragmentManager().findFragmentById(R.id.device_add_container)));
    }

    /** Taps the button, which must open the IoT add flow's first page; returns the page's start. */
    static Intent clickIntoAddFlow(DeviceAddActivity page, android.view.View button) throws Exception {
        while (shadowOf(page).getNextStartedActivity() != null) {
            // drops starts left pending by earlier tests in this JVM
        }
        button.performClick();

        // Pages other tests left started stay in the app's queue; only the add flow's page counts.
        Intent opened = null;
        long end = System.currentTimeMillis() + 10000;
        while (opened == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(page).getNextStartedActivity();
            if (started == null) {
                Thread.sleep(20);
            } else if (StartActivity.class.getName().equals(started.getComponent().getClassName())) {
                opened = started;
            }
        }
        assertNotNull(opened);
        return opened;
    }
}
