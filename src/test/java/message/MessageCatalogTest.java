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
 * The system notices, from the message tab's "System messages" row: their list page shows the
 * cloud's notices newest first, and a tap on an unread one marks it read.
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
        PhoneSession phone = logInDemo();
        waitUntil(phone, () -> phone.top() instanceof MainActivity);
        ((TabLayout) phone.top().findViewById(com.mm.android.ims.R.id.tab_layout)).getTabAt(2).select();
        phone.settle();
        phone.act("tap message_center_system");
        phone.settle();
        assertTrue(phone.top() instanceof CommonMessageListActivity);
        RecyclerView list = phone.top().findViewById(R.id.message_list);
        waitUntil(phone, () -> titles(list).size() == 2);
        assertEquals(Arrays.asList("New features", "Service update"), titles(list));

        View first = list.getChildAt(0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.message_item_unread).getVisibility());
        first.performClick();
        waitUntil(phone, () -> list.getChildAt(0).findViewById(R.id.message_item_unread).getVisibility() != View.VISIBLE);
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.message_item_unread).getVisibility());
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
