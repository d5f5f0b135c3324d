package message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.mm.android.devicemodule.devicemanager.p_setting.SettingsPageBase;
import com.mm.android.ims.MainActivity;
import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.ui.mvp.view.CommonMessageListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import driver.PhoneSession;

/**
 * The system and personal notices, from the message tab's two rows: their list page shows the
 * cloud's notices newest first, a tap on an unread one marks it read, "mark all as read" all of them.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageCatalogTest extends SettingsPageBase {

    /** The main window's list load may still be on its way: it would land in the next test's start. */
    @org.junit.After
    public void cancelTheListLoad() {
        task.TaskRunner.cancel("getHomeDeviceListSyncByPage");
    }

    @Test
    public void theSystemMessagesRowListsTheCloudsNoticesAndMarksOneRead() throws Exception {
        PhoneSession phone = catalog(PhoneSession.logInDemo(), "message_center_system");
        RecyclerView list = phone.top().findViewById(R.id.message_list);
        phone.waitUntil(() -> titles(list).size() == 2);
        assertEquals(Arrays.asList("New features", "Service update"), titles(list));

        View first = list.getChildAt(0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.message_item_unread).getVisibility());
        first.performClick();
        phone.waitUntil(() -> list.getChildAt(0).findViewById(R.id.message_item_unread).getVisibility() != View.VISIBLE);
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.message_item_unread).getVisibility());
    }

    /** "Mark all as read" on the personal notices' list: opened again, the list shows them read, as the cloud now keeps them. */
    @Test
    public void markingAllPersonalMessagesReadLastsInTheCloud() throws Exception {
        PhoneSession phone = catalog(PhoneSession.logInDemo(), "message_center_personal");
        RecyclerView list = phone.top().findViewById(R.id.message_list);
        phone.waitUntil(() -> titles(list).size() == 2);
        phone.act("tap message_read_all");
        // every row read: the cloud has answered (a first row read before the tap would end the wait at once)
        phone.waitUntil(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (list.getChildAt(i).findViewById(R.id.message_item_unread).getVisibility() == View.VISIBLE) {
                    return false;
                }
            }
            return true;
        });
        // back from the list goes to the main window again
        phone.act("back");
        phone.settle();
        catalog(phone, "message_center_personal");
        RecyclerView again = phone.top().findViewById(R.id.message_list);
        phone.waitUntil(() -> titles(again).size() == 2);
        for (int i = 0; i < again.getChildCount(); i++) {
            assertEquals(View.INVISIBLE, again.getChildAt(i).findViewById(R.id.message_item_unread).getVisibility());
        }
    }

    /** From the main window: shows the message tab and taps the given catalog's row: its list page is on top. */
    private static PhoneSession catalog(PhoneSession phone, String row) throws Exception {
        phone.waitUntil(() -> phone.top() instanceof MainActivity);
        ((TabLayout) phone.top().findViewById(com.mm.android.ims.R.id.tab_layout)).getTabAt(2).select();
        phone.settle();
        phone.act("tap " + row);
        phone.settle();
        assertTrue(phone.top() instanceof CommonMessageListActivity);
        return phone;
    }

    private static List<String> titles(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.message_item_title)).getText().toString());
        }
        return titles;
    }
}
