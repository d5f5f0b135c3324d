package com.mm.android.ims;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.host.UserSession;
import cloudserver.CloudServer;
import driver.PhoneSession;

/**
 * An account registered from the login page, in the country picked at its first step, is logged in with
 * the code sent to it and lands in the main window, which asks it to join the user experience plan;
 * its right button joins it on the cloud.
 */
@RunWith(RobolectricTestRunner.class)
public class NewAccountStartTest {

    /** The main window's list load may still be on its way: it would land in the next test's start. */
    @org.junit.After
    public void cancelTheListLoad() {
        task.TaskRunner.cancel("getHomeDeviceListSyncByPage");
    }

    @Before
    public void startCloud() throws Exception {
        CloudServer.start(0);
    }

    @After
    public void stopCloud() {
        CloudServer.stop();
    }

    @Test
    public void aRegisteredAccountLogsInWithItsCodeAndIsAskedToJoinTheExperiencePlan() throws Exception {
        PhoneSession phone = PhoneSession.startOnTheCloud();
        phone.act("tap login_register");
        phone.settle();
        phone.act("tap country_button_layout");
        phone.settle();
        phone.waitFor("Germany");
        phone.act("tap Germany");
        phone.act("wait 1000");
        phone.settle();
        phone.act("tap regiser_button");
        phone.settle();
        phone.act("type et_account joiner@example.com");
        phone.act("type et_new_password Joinpass123");
        phone.act("type et_confirm_password Joinpass123");
        phone.act("tap submit_button");
        for (int i = 0; i < 50 && phone.find("verification_code_input") == null; i++) {
            phone.act("wait 200");
            phone.settle();
        }
        String code = CloudServer.sentCode("joiner@example.com");
        assertNotNull(code);
        // a wrong code is told under the field; the one sent registers the account
        phone.act("type verification_code_input " + (code.equals("000000") ? "000001" : "000000"));
        phone.act("tap submit_button");
        phone.waitFor(phone.top().getString(R.string.invalid_code_tip));
        phone.act("type verification_code_input " + code);
        phone.act("tap submit_button");
        for (int i = 0; i < 150 && !(phone.top() instanceof MainActivity); i++) {
            phone.act("wait 200");
            phone.settle();
        }
        assertEquals(MainActivity.class, phone.top().getClass());
        assertEquals("joiner@example.com", UserSession.getInstance().getUserInfo().getEmail());

        assertEquals("DE", UserSession.getInstance().getUserInfo().getCountry());
        assertNull(phone.find(phone.top().getString(R.string.country_tip_content)));
        assertNotNull(phone.find("tv_right_btn"));

        // Its right button joins the plan on the cloud and closes it.
        phone.act("tap tv_right_btn");
        for (int i = 0; i < 50 && !"on".equals(new app.mine.api.MineApiClient().getUserExperienceSwitch(15000).enable); i++) {
            phone.act("wait 200");
            phone.settle();
        }
        assertEquals("on", new app.mine.api.MineApiClient().getUserExperienceSwitch(15000).enable);
        assertNull(phone.find("tv_right_btn"));
    }
}
