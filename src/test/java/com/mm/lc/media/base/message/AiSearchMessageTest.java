/*
 * Runs the AI message search end to end against a local CloudServer that lives for the whole
 * class. The test logs in, opens MainActivity, waits until the channel is cached and the search
 * icon exists, then clicks through to the search page and its AI tip. It types words and fires the
 * keyboard's search action, and the titles helper reads the listed rows. Posted work runs only
 * when the main looper is idled, so every wait idles it by hand in a polling loop with a deadline.
 */
package com.mm.lc.media.base.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lc.lib.p_home.HomeDeviceListTest;
import com.mm.android.devicehomemodule.p_home.DeviceSearchActivity;
import com.mm.android.ims.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.channel.cache.ChannelCache;
import cloudserver.CloudServer;
import task.TaskRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The device search page's AI search: its tip opens the AI message search, which lists the
 * account's channels' messages that hold the words typed, newest first, from the cloud.
 */
@RunWith(RobolectricTestRunner.class)
public class AiSearchMessageTest {

    @BeforeClass
    public static void startCloud() throws Exception {
        CloudServer.start(0);
    }

    @AfterClass
    public static void stopCloud() {
        // The main window's paged device list load may still be queued; it is cancelled so it does
        // not run on after the server stops.
        TaskRunner.cancel("getHomeDeviceListSyncByPage");
        CloudServer.stop();
    }

    @Test
    public void theSearchPagesAiTipFindsTheMessagesOfTheWords() throws Exception {
        HomeDeviceListTest.logIn();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 20-second deadline; if it passes, the loop ends anyway and the click below fails on a
        // missing view.
        long end = System.currentTimeMillis() + 20000;
        while ((ChannelCache.INSTANCE.getChannel("_6J0ABC1234567_0") == null
                || main.findViewById(com.mm.android.devicehomemodule.R.id.search_image) == null) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Pops the activities MainActivity started while loading, so the next started activity
        // after the click is the search page.
        while (shadowOf(main).getNextStartedActivity() != null) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        main.findViewById(com.mm.android.devicehomemodule.R.id.search_image).performClick();
        // Robolectric only records the started intent, so the search page is built from it here.
        Activity search = Robolectric.buildActivity(DeviceSearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        search.findViewById(com.mm.android.devicehomemodule.R.id.tvAiTip).performClick();
        Intent opened = shadowOf(search).getNextStartedActivity();
        assertEquals(LCMediaAiSearchMessageActivity.class.getName(), opened.getComponent().getClassName());

        Activity page = Robolectric.buildActivity(LCMediaAiSearchMessageActivity.class, opened).setup().get();
        EditText input = page.findViewById(R.id.et_ai_search);
        input.setText("person");
        // Fires the search as the keyboard's search key would.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // the living room's and the front door's gate's person alarms, not the motion or battery ones
        assertEquals(Arrays.asList("Person detected", "Person at the gate"), titles(page, 2));
        input.setText("kitchen");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A count of 0 makes the helper wait for the empty view instead of rows.
        titles(page, 0);
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_ai_search_empty).getVisibility());
    }

    /** The titles of the listed messages, once the search has ended with that many. */
    private static List<String> titles(Activity page, int count) throws Exception {
        RecyclerView list = page.findViewById(R.id.rv_ai_search);
        View empty = page.findViewById(R.id.tv_ai_search_empty);
        List<String> titles = new ArrayList<>();
        // 15-second deadline; on timeout the rows present are returned, so a mismatch shows in the
        // caller's assertion.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // Without a window, no layout pass runs on its own, so the list is measured at 1080 by
            // 1920 and laid out to create its row views.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            // An empty wait cannot check for 0 children, since the list also has none before the
            // search ends.
            if (count == 0 ? empty.getVisibility() == View.VISIBLE : list.getChildCount() == count) {
                break;
            }
            Thread.sleep(20);
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows are read in display order, so the caller's comparison also checks the order.
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_message_title)).getText().toString());
        }
        return titles;
    }
}
