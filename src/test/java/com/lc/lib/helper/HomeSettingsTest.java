/*
 * Checks that HomeSettings.SettingsAccessor keeps its display choices per user id taken from
 * UserSession. User 101 turns off group and shortcut display and picks thumbnail mode. Switching
 * to user 202 reads the defaults: both displays on and characters mode. Switching back to 101
 * reads that user's saved choices again.
 */
package com.lc.lib.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lc.lib.entity.HomeMsgMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.host.UserSession;

/**
 * The home list's display settings are kept per signed-in user: one user's choices do not show
 * for another, and unset choices take their defaults.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeSettingsTest {

    @Test
    public void displayChoicesBelongToTheUserWhoMadeThem() {
        // The accessor follows the current user id, so switching users changes what it returns
        // without any reload.
        UserSession.getInstance().setUserId(101L);
        HomeSettings.SettingsAccessor.setGroupDisplay(false);
        HomeSettings.SettingsAccessor.setShortcutDisplay(false);
        HomeSettings.SettingsAccessor.setMsgMode(HomeMsgMode.THUMBNAIL_MODE.getHomeMsgModeType());

        UserSession.getInstance().setUserId(202L);
        assertTrue(HomeSettings.SettingsAccessor.isGroupDisplayEnabled());
        assertTrue(HomeSettings.SettingsAccessor.isShortcutDisplayed());
        assertEquals(HomeMsgMode.CHARACTERS_MODE.getHomeMsgModeType(), HomeSettings.SettingsAccessor.getMsgMode());

        UserSession.getInstance().setUserId(101L);
        assertFalse(HomeSettings.SettingsAccessor.isGroupDisplayEnabled());
        assertFalse(HomeSettings.SettingsAccessor.isShortcutDisplayed());
        assertEquals(HomeMsgMode.THUMBNAIL_MODE.getHomeMsgModeType(), HomeSettings.SettingsAccessor.getMsgMode());
    }
}
