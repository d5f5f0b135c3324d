/*
 * Each test starts a cloud whose data is edited as text to add one Bluetooth lock to the account's
 * devices and an LCDeviceShare entry to its React Native modules, and stops it afterwards. The
 * shared helper logs in through a phone session, waits for the lock's card in the home list, taps
 * it and waits for the detail page. From there the tests read the page's labels, delete the lock,
 * or open its share page.
 */
package com.mm.android.blelockmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.mm.android.business.ui.CommonItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cloudserver.CloudServer;
import driver.ChangedCloud;
import driver.PhoneSession;

/**
 * A Bluetooth lock of the account, tapped in the home list: its detail page opens by the lock's
 * Bluetooth address from the cloud's lock list, with its name, firmware version and share count.
 */
@RunWith(RobolectricTestRunner.class)
public class BleLockDetailTest {
    /**
     * The lock's device id, used in the cloud data and in the checks against the cloud's device
     * ids.
     */
    private static final String LOCK = "9B0LCK0000001";

    @Before
    public void startCloud() throws Exception {
        // String.replace puts the lock before the existing entries of the devices array and the
        // module first in rnModules; the trailing commas join them to the entries after, and if
        // the exact text is not found the data stays as it was.
        ChangedCloud.start(data -> data.replace("\"devices\": [", "\"devices\": [\n    {\"deviceId\": \"" + LOCK + "\", "
                + "\"productId\": \"\", \"name\": \"Front lock\", \"deviceModel\": \"BL-1\", \"catalog\": \"BluetoothLock\", "
                + "\"status\": \"online\", \"version\": \"1.2.0\", \"uuid\": \"C0:11:22:33:44:55\", "
                + "\"shareInfos\": [{\"account\": \"guest@example.com\", \"nickname\": \"Guest\", \"shareTime\": \"\"}], \"channels\": []},")
                .replace("\"rnModules\": [", "\"rnModules\": [{\"appId\": \"LCDeviceShare\", \"baseVersion\": \"0.72\", \"forceUpdate\": false, \"script\": \"__d(function(){});\"},"));
    }

    @After
    public void stopCloud() {
        CloudServer.stop();
    }

    @Test
    public void theLockTappedInTheHomeListOpensItsDetailPage() throws Exception {
        PhoneSession phone = lockPage();
        assertEquals("Front lock", ((TextView) phone.top().findViewById(R.id.tv_lock_name)).getText().toString());
        CommonItem version = phone.top().findViewById(R.id.lock_version_view);
        // The version label fills in after the page opens, hence the wait; the assertion after it
        // checks the value however the wait ended.
        phone.waitUntil(() -> "1.2.0".equals(version.getName()));
        assertEquals("1.2.0", version.getName());
        CommonItem shared = phone.top().findViewById(R.id.lock_shared_view);
        // One entry in the lock's shareInfos gives the count "1".
        phone.waitUntil(() -> "1".equals(shared.getName()));
        assertEquals("1", shared.getName());
    }

    /** Delete, confirmed in the bottom menu, unbinds the lock in the cloud and leaves the page; the home list drops its card. */
    @Test
    public void deletingTheLockUnbindsItAndLeavesThePage() throws Exception {
        PhoneSession phone = lockPage();
        phone.act("tap lock_delete_tv");
        // Lets the bottom menu come up before its delete entry is tapped.
        phone.settle();
        phone.act("tap Delete device");
        // Waits for both effects: the lock gone from the cloud and the detail page no longer on
        // top.
        phone.waitUntil(() -> !CloudServer.deviceIds().contains(LOCK) && !(phone.top() instanceof BleLockDetailActivity));
        assertFalse(CloudServer.deviceIds().contains(LOCK));
        assertFalse(phone.top() instanceof BleLockDetailActivity);
        phone.settle();
        assertEquals(com.mm.android.ims.MainActivity.class, phone.top().getClass());
        // After settling, the main window is on top and no view shows the lock's name.
        assertNull(phone.find("Front lock"));
    }

    /** The share row opens the share module's page of the lock (LCDeviceShare, its bundle as the cloud lists it). */
    @Test
    public void theShareRowOpensTheLocksSharePage() throws Exception {
        PhoneSession phone = lockPage();
        phone.act("tap lock_shared_view");
        // The share page is the React Native host activity; its extras carry the module, page and
        // device.
        phone.waitUntil(() -> phone.top() instanceof com.mm.android.react.ImsUnpackReactActivity);
        android.os.Bundle extras = phone.top().getIntent().getExtras();
        assertEquals("LCDeviceShare", extras.getString("moduleKey"));
        assertEquals("BindDeviceDetail", extras.getString("moduleName"));
        // extendParam is a JSON string; its deviceId must be the lock's id.
        assertEquals(LOCK, com.alibaba.fastjson.JSON.parseObject(extras.getString("extendParam")).getString("deviceId"));
    }

    private static PhoneSession lockPage() throws Exception {
        PhoneSession phone = PhoneSession.logInDemo();
        phone.waitUntil(() -> phone.find("Front lock") != null);
        phone.act("tap Front lock");
        phone.waitUntil(() -> phone.top() instanceof BleLockDetailActivity);
        assertTrue(phone.top() instanceof BleLockDetailActivity);
        return phone;
    }

}
