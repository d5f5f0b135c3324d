package bubble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.mm.lc.media.record.LCMediaRecordActivity;
import com.mm.lc.media.record.LCMediaRecordEditActivity;
import com.mm.lc.media.record.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cloud.dralafen.CloudCacheManager;
import cloudserver.CloudServer;
import driver.ChangedCloud;
import driver.PhoneSession;

/**
 * The cloud's standard bubble on a channel's page: the record edit page's cloud tab asks the cloud
 * for the channel's bubbles; after the bubble's stay on the tab it shows its guide text and button
 * over the page, and its cancel button takes it away; a resource bubble shows the app's texts that it
 * names and, given a display time, counts down and goes.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordEditBubbleTest {
    private static final String DEVICE = "6J0ABC1234567";

    private PhoneSession phone;

    @After
    public void closeThePage() throws Exception {
        task.TaskRunner.cancel("getHomeDeviceListSyncByPage");
        while (phone != null && (phone.top() instanceof LCMediaRecordEditActivity || phone.top() instanceof LCMediaRecordActivity)) {
            phone.top().finish();
            phone.settle();
        }
        // the page caches the day's records for the process: the next record page would cache them twice
        new CloudCacheManager().clearRecords(DEVICE, 0, "", null);
        CloudServer.stop();
    }

    /** Opens the living room camera's record edit page on a cloud that keeps the given bubble for its cloud tab. */
    private void openEditPageWithBubble(String template, String content) throws Exception {
        ChangedCloud.start(data -> data.replace("\"activityPops\": [",
                "\"activityPops\": [\n    {\"list\": \"mediaBubble\", \"id\": \"bub-1\", \"templateName\": \"" + template + "\","
                        + " \"behavior\": \"BEHAVIOR_ENTERING_THE_PAGE\", \"page\": \"BEHAVIOR_PAGE_CLOUD_VIDEO\","
                        + " \"executeType\": \"STAY_TIME\", \"executeValue\": 3, \"displayContent\": \"" + content + "\"},"));
        phone = PhoneSession.logInDemo();
        // the record cache opens once the main window has set the account up
        phone.waitFor("Living room");
        // an earlier class's record page left the day's records cached: the page would cache them twice
        new CloudCacheManager().clearRecords(DEVICE, 0, "", null);
        phone.openRecords("Living room", DEVICE, "2026-12-14 12:00:00");
        assertEquals(LCMediaRecordActivity.class, phone.top().getClass());
        phone.waitUntil(() -> ((androidx.recyclerview.widget.RecyclerView) phone.top().findViewById(R.id.rv_record)).getAdapter() != null);
        phone.act("tap iv_record_edit");
        phone.settle();
        assertEquals(LCMediaRecordEditActivity.class, phone.top().getClass());
    }

    @Test
    public void cloudBubbleShowsAfterItsStayAndItsCancelTakesItAway() throws Exception {
        openEditPageWithBubble("standardBubble",
                "{\\\"guideContent\\\":\\\"Keep every record for 30 days\\\",\\\"buttonContent\\\":\\\"See plans\\\"}");
        phone.waitUntil(() -> phone.find("Keep every record for 30 days") != null);
        assertNotNull("the bubble shows after its stay", phone.top().findViewById(com.lc.activities.pop.R.id.tv_bubble_content));
        assertEquals("Keep every record for 30 days", textOf(com.lc.activities.pop.R.id.tv_bubble_content));
        assertEquals("See plans", textOf(com.lc.activities.pop.R.id.tv_submit));
        phone.top().findViewById(com.lc.activities.pop.R.id.iv_bubble_cancel).performClick();
        phone.settle();
        assertNull(phone.top().findViewById(com.lc.activities.pop.R.id.tv_bubble_content));
    }

    /** A resource bubble names the app's own texts by their keys; with a display time it counts down and goes by itself. */
    @Test
    public void resourceBubbleShowsTheAppsTextsAndGoesWhenItsTimeIsUp() throws Exception {
        openEditPageWithBubble("resourceBubble",
                "{\\\"contentKey\\\":\\\"live_no_recording_title_inspect2\\\",\\\"submitKey\\\":\\\"common_open\\\",\\\"displayDurationTime\\\":5}");
        String content = phone.top().getString(com.lc.activities.pop.R.string.live_no_recording_title_inspect2);
        phone.waitUntil(() -> phone.top().findViewById(com.lc.activities.pop.R.id.tv_bubble_content) != null);
        assertNotNull("the bubble shows after its stay", phone.top().findViewById(com.lc.activities.pop.R.id.tv_bubble_content));
        // the seconds left follow the text (5s, or 4s once the first tick has come)
        String shown = textOf(com.lc.activities.pop.R.id.tv_bubble_content);
        assertTrue(shown, shown.equals(content + "    5s") || shown.equals(content + "    4s"));
        assertEquals(phone.top().getString(com.lc.activities.pop.R.string.common_open), textOf(com.lc.activities.pop.R.id.tv_submit));
        phone.act("wait 6000");
        phone.settle();
        assertNull(phone.top().findViewById(com.lc.activities.pop.R.id.tv_bubble_content));
    }

    private String textOf(int id) {
        return ((android.widget.TextView) phone.top().findViewById(id)).getText().toString();
    }
}
