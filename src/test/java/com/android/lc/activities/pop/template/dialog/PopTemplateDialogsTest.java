/*
 * Checks the home page's activity pop in its twoButtons and picture templates, along with the
 * close report of a picture pop rebuilt with its window. homeAfterTheStay starts a changed cloud
 * whose stock oneButton pop is rewritten into the template and content a test asks for, logs the
 * demo account in, and advances time until the pop has shown. Each test then finds the dialog by
 * its fragment tag, reads its views after idling the main looper, clicks a button and checks that
 * the tag no longer resolves. The last test needs no cloud: it shows an ImageDialog on a bare
 * activity, recreates that activity, and reads the report from the log.
 */
package com.android.lc.activities.pop.template.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.android.lc.activities.pop.entity.ActivityDialogBean;
import com.android.lc.activities.pop.report.ActivityPopClickReportParams;
import com.mm.android.ims.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import cloudserver.CloudServer;
import driver.ChangedCloud;
import driver.PhoneSession;

/**
 * The home page's activity pop in its two other templates, as the cloud sends it: "twoButtons" shows
 * the first button's text on the left and the second's on the right, and the right one closes it; when a
 * text is too long for one row the two stack, the second button (the confirming one) on top;
 * "picture" shows the picture with a close button that closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class PopTemplateDialogsTest {

    /**
     * The template entry of the cloud's stock home pop, written exactly as it appears in the data
     * so the replacement can find it.
     */
    private static final String ONE_BUTTON = "\"templateName\": \"oneButton\"";
    /**
     * The stock pop's content, with its quotes escaped as they appear inside a string value in the
     * cloud's data; tests' content strings use the same escaping.
     */
    private static final String CONTENT = "{\\\"background\\\":{\\\"copywriting\\\":\\\"Try cloud storage free for 7 days\\\"},\\\"buttonList\\\":[{\\\"copywriting\\\":\\\"Got it\\\"}]}";

    @After
    public void stop() {
        task.TaskRunner.cancel("getHomeDeviceListSyncByPage");
        CloudServer.stop();
    }

    /** Logs the demo account in on a cloud whose home pop is the given template, and waits out the pop's stay. */
    private static FragmentActivity homeAfterTheStay(String template, String content) throws Exception {
        // String.replace changes nothing when its target is absent, so if either constant stops
        // matching the data the pop keeps its stock template or content and the dialog lookups
        // fail.
        ChangedCloud.start(data -> data.replace(ONE_BUTTON, "\"templateName\": \"" + template + "\"").replace(CONTENT, content));
        PhoneSession phone = PhoneSession.logInDemo();
        // Waits for the main window in up to 100 rounds of 200 ms, about 20 s, before the
        // assertion below.
        for (int i = 0; i < 100 && !(phone.top() instanceof MainActivity); i++) {
            phone.act("wait 200");
            phone.settle();
        }
        assertEquals(MainActivity.class, phone.top().getClass());
        // The pop list arrives from the cloud; the stay is counted from then.
        phone.act("wait 2000");
        // The extra 16 s on the main looper's clock carries time past the pop's stay, so the
        // dialog has been added by the time the window is returned.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        phone.settle();
        return (FragmentActivity) phone.top();
    }

    @Test
    public void twoButtonsPopPutsTheSecondButtonOnTheRightAndItCloses() throws Exception {
        FragmentActivity window = homeAfterTheStay("twoButtons",
                "{\\\"background\\\":{\\\"copywriting\\\":\\\"Upgrade your plan\\\"},\\\"buttonList\\\":[{\\\"copywriting\\\":\\\"Later\\\"},{\\\"copywriting\\\":\\\"Try now\\\"}]}");
        // A null here means the pop never showed, which the message below reports.
        DoubleBtnDialog pop = (DoubleBtnDialog) window.getSupportFragmentManager().findFragmentByTag("DoubleBtnDialog");
        assertNotNull("the two-button pop shows after the stay", pop);
        // Idles so the dialog's view has been created and its texts filled before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView title = pop.requireView().findViewById(com.lc.activities.pop.R.id.tv_title);
        TextView left = pop.requireView().findViewById(com.lc.activities.pop.R.id.tv_left_btn);
        TextView right = pop.requireView().findViewById(com.lc.activities.pop.R.id.tv_right_btn);
        assertEquals("Upgrade your plan", title.getText().toString());
        assertEquals("Later", left.getText().toString());
        assertEquals("Try now", right.getText().toString());
        right.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the click has run, the tag resolves to nothing, so the dialog was dismissed.
        assertNull(window.getSupportFragmentManager().findFragmentByTag("DoubleBtnDialog"));
    }

    @Test
    public void twoButtonsTooLongForOneRowStackWithTheSecondButtonOnTop() throws Exception {
        // This button text is long enough that the two buttons cannot share one row.
        String longer = "Start the free seven day trial of cloud storage now, and keep every clip of every camera in the home safe in the cloud for thirty days";
        FragmentActivity window = homeAfterTheStay("twoButtons",
                "{\\\"background\\\":{\\\"copywriting\\\":\\\"Upgrade your plan\\\"},\\\"buttonList\\\":[{\\\"copywriting\\\":\\\"Later\\\"},{\\\"copywriting\\\":\\\"" + longer + "\\\"}]}");
        DoubleBtnDialog pop = (DoubleBtnDialog) window.getSupportFragmentManager().findFragmentByTag("DoubleBtnDialog");
        assertNotNull("the two-button pop shows after the stay", pop);
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout buttons = pop.requireView().findViewById(com.lc.activities.pop.R.id.two_button_layout);
        // In the stacked layout tv_left_btn is the top button and holds the second button's text,
        // so the long text is read here and "Later" from tv_right_btn.
        TextView top = pop.requireView().findViewById(com.lc.activities.pop.R.id.tv_left_btn);
        TextView bottom = pop.requireView().findViewById(com.lc.activities.pop.R.id.tv_right_btn);
        assertEquals(LinearLayout.VERTICAL, buttons.getOrientation());
        assertEquals(longer, top.getText().toString());
        assertEquals("Later", bottom.getText().toString());
    }

    @Test
    public void picturePopShowsItsPictureAndItsCloseButtonClosesIt() throws Exception {
        // The picture comes as a data URI inside the content, so loading it needs no network.
        FragmentActivity window = homeAfterTheStay("picture",
                "{\\\"background\\\":{\\\"picUrl\\\":\\\"data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAkAAAAQCAIAAABLKsIUAAAAE0lEQVR42mPQr/mGCzGMyg16OQDbxOqRz3jg5AAAAABJRU5ErkJggg==\\\"}}");
        ImageDialog pop = (ImageDialog) window.getSupportFragmentManager().findFragmentByTag("ImageDialog");
        assertNotNull("the picture pop shows after the stay", pop);
        ImageView picture = pop.requireView().findViewById(com.lc.activities.pop.R.id.iv_image);
        // Combines idling the looper with real 20 ms sleeps, up to 100 rounds, so loading work
        // outside the main looper can progress until the drawable is set.
        for (int i = 0; i < 100 && picture.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull("the picture is loaded", picture.getDrawable());
        pop.requireView().findViewById(com.lc.activities.pop.R.id.iv_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(window.getSupportFragmentManager().findFragmentByTag("ImageDialog"));
    }

    @Test
    public void picturePopMadeAgainAsThePhoneTurnsReportsItsCloseWithThePopsParams() {
        // A bare activity with no cloud or login, so this test depends only on the dialog.
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        ImageDialog.Companion.create(new ActivityDialogBean(), new ActivityPopClickReportParams("pop-27", "picture", "home", null), null)
                .show(controller.get().getSupportFragmentManager(), "ImageDialog");
        shadowOf(Looper.getMainLooper()).idle();
        // Recreate destroys and rebuilds the activity, so the dialog found afterwards is the one
        // its fragment manager restored.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        ImageDialog pop = (ImageDialog) controller.get().getSupportFragmentManager().findFragmentByTag("ImageDialog");
        pop.requireView().findViewById(com.lc.activities.pop.R.id.iv_close).performClick();
        // The close report must still name "pop-27", the id given when the dialog was first
        // created.
        assertTrue(ShadowLog.getLogsForTag("EventReporter").stream().anyMatch(item -> item.msg.contains("pop-27")));
    }
}
