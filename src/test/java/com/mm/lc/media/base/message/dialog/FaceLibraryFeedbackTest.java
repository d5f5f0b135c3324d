package com.mm.lc.media.base.message.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;
import com.mm.android.devicemodule.devicemanager.p_setting.SettingsPageBase;
import com.mm.android.ims.MainActivity;
import com.mm.lc.media.message.LCMediaMessageActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import app.mediaprovider.MediaProviders;
import cloudserver.CloudServer;
import driver.ChangedCloud;
import driver.PhoneSession;

/**
 * An alarm whose title names a person of the face library (its name replaced by the cloud), with
 * its picture: "wrong" on the message page asks why; "body recognition inaccurate" lists the
 * alarm's members, and the one picked gets the alarm's picture in the face library once confirmed;
 * the alarm is then titled with that member's name.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceLibraryFeedbackTest extends SettingsPageBase {

    private static final String PICTURE = "http://127.0.0.1:1/5004.jpg";

    @BeforeClass
    public static void startCloud() throws Exception {
        ChangedCloud.start(data -> data.replace("\"alarmId\": \"5004\",", "\"alarmId\": \"5004\", \"picture\": \"" + PICTURE
                + "\", \"aiTag\": \"human\", \"nicknameReplaceResult\": true, \"featureIdList\": \"9001,9002\","));
    }

    @AfterClass
    public static void stopCloud() {
        CloudServer.stop();
    }

    /** The main window's list load may still be on its way: it would land in the next test's start. */
    @After
    public void cancelTheListLoad() {
        task.TaskRunner.cancel("getHomeDeviceListSyncByPage");
    }

    @Test
    public void aWrongPersonReportedOnAnAlarmAddsItsPictureToThePickedMembersFaces() throws Exception {
        PhoneSession phone = openTheConfirmDialog();
        phone.act("tap btn_confirm");
        phone.waitUntil(() -> !faces(9001).isEmpty());
        assertEquals(Collections.singletonList(PICTURE), faces(9001));
        assertEquals(Collections.emptyList(), faces(9002));
        // the alarm's row takes the title the library gave it
        phone.waitFor("Grandpa");
        View title = phone.find("Grandpa");
        assertEquals("tv_message_title", title.getResources().getResourceEntryName(title.getId()));
    }

    /** The message page made again while the confirm dialog is up (its channel and alarm are not kept): the dialog closes, the page stays. */
    @Test
    public void theConfirmDialogMadeAgainByTheSystemCloses() throws Exception {
        PhoneSession phone = openTheConfirmDialog();
        phone.act("rotate");
        phone.settle();
        assertTrue(phone.top() instanceof LCMediaMessageActivity);
        assertNull(((FragmentActivity) phone.top()).getSupportFragmentManager().findFragmentByTag("ConfirmAddImageToBodyLibraryDialog"));
    }

    /** The message page made again while the reason dialog is up: the dialog closes, the page stays. */
    @Test
    public void theReasonDialogMadeAgainByTheSystemCloses() throws Exception {
        PhoneSession phone = openTheReasonDialog();
        phone.act("rotate");
        phone.settle();
        assertTrue(phone.top() instanceof LCMediaMessageActivity);
        assertNull(((FragmentActivity) phone.top()).getSupportFragmentManager().findFragmentByTag("SelectReasonDialog"));
    }

    /** The alarm's "wrong" report with "body recognition inaccurate" and Grandpa picked, up to the confirm dialog. */
    private static PhoneSession openTheConfirmDialog() throws Exception {
        PhoneSession phone = openTheReasonDialog();
        // the reason dialog stays under the loading dialogs its requests show and hide
        inReasons(phone, "tv_body_recognition_inaccurate").performClick();
        phone.waitUntil(() -> inReasons(phone, "Lily") != null);
        inReasons(phone, "Grandpa").performClick();
        inReasons(phone, "tv_submit").performClick();
        phone.waitFor("btn_confirm");
        return phone;
    }

    /** The alarm's message page, its "wrong" report tapped: the reason dialog. */
    private static PhoneSession openTheReasonDialog() throws Exception {
        PhoneSession phone = PhoneSession.logInDemo();
        phone.waitFor("Living room");
        ((TabLayout) phone.top().findViewById(com.mm.android.ims.R.id.tab_layout)).getTabAt(2).select();
        phone.settle();
        // the message page is opened by the media provider, which keeps the first test's application
        MediaProviders.getMediaAggProvider().init(RuntimeEnvironment.getApplication());
        phone.waitFor("channel_message_name");
        phone.act("tap channel_message_name");
        phone.settle();
        assertTrue(phone.top() instanceof LCMediaMessageActivity);

        phone.waitFor("tv_report_wrong");
        phone.act("tap tv_report_wrong");
        phone.settle();
        return phone;
    }

    private static View inReasons(PhoneSession phone, String key) {
        DialogFragment reasons = (DialogFragment) ((FragmentActivity) phone.top()).getSupportFragmentManager().findFragmentByTag("SelectReasonDialog");
        return reasons == null || reasons.getDialog() == null ? null : find(reasons.getDialog().getWindow().getDecorView(), key);
    }

    /** A shown view whose id name or text is the key. */
    private static View find(View view, String key) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        boolean named = view.getId() != View.NO_ID && key.equals(view.getResources().getResourceEntryName(view.getId()));
        if (named || (view instanceof TextView && key.contentEquals(((TextView) view).getText()))) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), key);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static java.util.List<String> faces(long member) {
        try {
            return CloudServer.faceImages(member);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
