package com.mm.android.devicemodule.devicemanager.p_notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.mm.android.business.ui.CommonItem;
import com.mm.android.devicemodule.devicemanager.p_setting.SettingsPageBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import driver.PhoneSession;

/**
 * The recorder's notification page, opened from its settings page: turning the alarm push off
 * asks first, turning the alarm's large image push on shows its terms; once confirmed each is kept
 * by the cloud, so the page shows it when opened again.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsPageTest extends SettingsPageBase {

    @Test
    public void theAlarmPushTurnedOffAfterConfirmingStaysOff() throws Exception {
        PhoneSession phone = openRecorderSettings();
        CommonItem alarm = open(phone);
        assertTrue(alarm.isSwitchSelected());

        switchOf(alarm).performClick();
        phone.settle();
        phone.waitFor("Confirm");
        phone.act("tap Confirm");
        phone.waitUntil(() -> !alarm.isSwitchSelected());
        assertFalse(alarm.isSwitchSelected());

        phone.act("back");
        phone.settle();
        assertFalse(open(phone).isSwitchSelected());
    }

    @Test
    public void theLargeImagePushIsKeptOnceItsTermsAreAccepted() throws Exception {
        PhoneSession phone = openRecorderSettings();
        open(phone);
        CommonItem large = (CommonItem) phone.find("alarm_large_diagram_notification_switch");
        assertFalse(large.isSwitchSelected());

        switchOf(large).performClick();
        phone.settle();
        assertNotNull(phone.find("btn_alarm_img_auth_confirm"));
        phone.act("tap btn_alarm_img_auth_confirm");
        phone.waitUntil(large::isSwitchSelected);
        assertTrue(large.isSwitchSelected());

        phone.act("back");
        phone.settle();
        open(phone);
        assertTrue(((CommonItem) phone.find("alarm_large_diagram_notification_switch")).isSwitchSelected());
    }

    /** Taps the settings page's notifications row; the page's alarm row once its switches loaded. */
    private static CommonItem open(PhoneSession phone) throws Exception {
        phone.act("tap device_setting_notifications");
        phone.settle();
        assertEquals(NotificationsSettingActivity.class, phone.top().getClass());
        phone.act("wait 1500");
        phone.settle();
        CommonItem alarm = (CommonItem) phone.find("alarm_notification_switch");
        CommonItem large = (CommonItem) phone.find("alarm_large_diagram_notification_switch");
        // each row's loading indicator shows from the start until its query has answered
        phone.waitUntil(() -> loadingOf(alarm).getVisibility() != View.VISIBLE && loadingOf(large).getVisibility() != View.VISIBLE);
        return alarm;
    }

    /** The row's switch: the fifth view of its row (title, name, red tip, loading, switch). */
    private static View switchOf(CommonItem item) {
        return ((ViewGroup) item.getChildAt(0)).getChildAt(4);
    }
}
