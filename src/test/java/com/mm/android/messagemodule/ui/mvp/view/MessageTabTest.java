package com.mm.android.messagemodule.ui.mvp.view;

import android.view.View;
import android.widget.TextView;

import com.mm.android.messagemodule.R;
import com.mm.lc.media.message.MessagePageTest;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cloudserver.CloudServer;
import driver.PhoneSession;

import static org.junit.Assert.assertEquals;

/**
 * The main window's message tab, after the demo account logs in: a tap on the tab shows each
 * channel's newest alarm with its unread count from the cloud, and a row opens that channel's
 * message page on the day of its newest alarm.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageTabTest {

    /** The main window's list load may still be on its way: it would land in the next test's start. */
    @org.junit.After
    public void cancelTheListLoad() {
        task.TaskRunner.cancel("getHomeDeviceListSyncByPage");
    }

    /** Each test starts from the data file's alarms (two of them mark alarms read). */
    @org.junit.Before
    public void startCloud() throws Exception {
        CloudServer.stop();
        CloudServer.start(0);
    }

    @AfterClass
    public static void stopCloud() {
        CloudServer.stop();
    }

    /** From the launcher: each channel by its name with its newest alarm's type and time; a row opens the channel's page. */
    @Test
    public void theMessageTabListsTheChannelsAlarmsAndOpensOne() throws Exception {
        PhoneSession phone = MessagePageTest.messageTab();
        View row = (View) phone.find("Living room").getParent();
        assertEquals("human", ((TextView) row.findViewById(R.id.channel_message_type)).getText().toString());
        assertEquals("2026-12-14 18:22:40", ((TextView) row.findViewById(R.id.channel_message_time)).getText().toString());
        MessagePageTest.openLivingRoom(phone);
    }

    /** From the launcher: the alarms marked read on the channel's edit page are read in the cloud too, whose count the tab shows (opening the page read its newest). */
    @Test
    public void anAlarmMarkedReadLowersTheTabsUnreadCount() throws Exception {
        PhoneSession phone = MessagePageTest.messageTab();
        java.util.function.Supplier<String> unread = () -> {
            View name = phone.find("Living room");
            TextView count = name == null ? null : ((View) name.getParent().getParent()).findViewById(R.id.channel_message_unread);
            return count == null ? null : count.getText().toString();
        };
        assertEquals("2", unread.get());
        MessagePageTest.openLivingRoom(phone);
        for (String line : new String[] {"tap iv_edit", "wait 2000", "tap select_all", "tap tv_mark_as_read", "wait 4000",
                "back", "wait 2000", "tap home_tab", "wait 2000", "tap message_tab"}) {
            phone.act(line);
            phone.settle();
        }
        phone.waitUntil(() -> "0".equals(unread.get()));
        assertEquals("0", unread.get());
    }

    /**
     * From the launcher: the unread alarms viewed on the channel's page (the one it opens on, a row tapped) are read in the
     * cloud too, and the tab shows the new count on coming back, with no tab switch.
     */
    @Test
    public void anAlarmViewedLowersTheTabsUnreadCount() throws Exception {
        PhoneSession phone = MessagePageTest.messageTab();
        assertEquals("2", unread(phone));
        MessagePageTest.openLivingRoom(phone);
        // the row of the untitled alarm 5001, shown by its type
        for (String line : new String[] {"tap human", "wait 2000", "back"}) {
            phone.act(line);
            phone.settle();
        }
        phone.waitUntil(() -> "0".equals(unread(phone)));
        assertEquals("0", unread(phone));
    }

    private static String unread(PhoneSession phone) {
        View name = phone.find("Living room");
        TextView count = name == null ? null : ((View) name.getParent().getParent()).findViewById(R.id.channel_message_unread);
        return count == null ? null : count.getText().toString();
    }
}
