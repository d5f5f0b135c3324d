/*
 * Tests MessageRecordPresenter's checks that run before any record query, and its platform
 * authorization call. A recording view turns each result callback into a short string in told, so
 * a test can assert exactly which callbacks fired and in what order. Flows are drained with
 * runBlocking and firstOrNull, so a flow that ends without a value reads the same as one whose
 * first value is null. The authorization test alone starts the local cloud, waits for either
 * callback while idling the main looper, then reads the alarm back through ApiService.
 */
package com.mm.lc.media.recordplay.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.alarm3.ApiService;
import app.http.FailureInterceptor;
import appcontext.AppContextHolder;
import cloudserver.CloudServer;
import com.hsview.client.HsviewClientEnvironment;
import com.lc.stl.http.HttpResponse;

import com.lc.message.bean.UniAlarmMessageInfo;
import com.lc.message.bean.VideoMessageInfo;

import java.util.ArrayList;
import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import view.MessageRecordView;

/**
 * The message record query's rules before any request: a message that opens a sub page, or one
 * whose channel is unknown, gets no record query and its flow gives a single null.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageRecordRulesTest {

    /**
     * JUnit builds a new instance for each test method, so this list starts empty in every test.
     */
    private final List<String> told = new ArrayList<>();
    /**
     * Only the four result callbacks are recorded; layout, progress dialog and toast calls are
     * ignored, so the assertions don't depend on them.
     */
    private final MessageRecordView view = new MessageRecordView() {
        @Override public void showSubpage() { told.add("subpage"); }
        @Override public void onMessageRecordError(Exception e, UniAlarmMessageInfo info) { told.add("error " + info.getDeviceId()); }
        @Override public void onRecordMessageLoaded(VideoMessageInfo info) { told.add("loaded"); }
        @Override public void onRecordMessageFailed(int code) { told.add("failed " + code); }
        @Override public void setLayout(int layoutId) { }
        @Override public void showProgressDialog() { }
        @Override public void dismissProgressDialog() { }
        @Override public void setProgressDialogCancelable(boolean flag) { }
        @Override public void showToast(int resId) { }
        @Override public void showToast(String content) { }
    };

    /**
     * Every test message is on device 7K0DEF7654321, channel 0, with an empty product id; only the
     * skip link differs.
     */
    private static UniAlarmMessageInfo message(String skipUrl) {
        UniAlarmMessageInfo info = new UniAlarmMessageInfo();
        info.setDeviceId("7K0DEF7654321");
        info.setProductId("");
        info.setChannelId(0);
        info.setTime(1765742400000L);
        info.setSkipUrl(skipUrl);
        return info;
    }

    /**
     * Blocks the calling thread until the flow gives its first value or completes; the
     * two-argument lambda is the Java form of a suspend block, taking the scope and the
     * continuation.
     */
    private static Object first(Flow<?> flow) throws InterruptedException {
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> FlowKt.firstOrNull(flow, cont));
    }

    /** A channel's sub message list link shows the sub page; nothing is queried. */
    @Test
    public void subMessageListLinkShowsTheSubPage() throws Exception {
        MessageRecordPresenter presenter = new MessageRecordPresenter();
        presenter.attach(view);
        // A null result with only "subpage" recorded shows that neither the loaded, failed nor
        // error callback was called.
        Object result = first(presenter.getMessageRecord(null, message("lc://alarm/subMsgList?ref=1"), false, false));
        assertNull(result);
        assertEquals(List.of("subpage"), told);
    }

    /** A message whose channel is not known is an error for the page, and the query ends with no record. */
    @Test
    public void messageOfUnknownChannelIsAnError() throws Exception {
        MessageRecordPresenter presenter = new MessageRecordPresenter();
        presenter.attach(view);
        UniAlarmMessageInfo info = message("");
        // With an empty skip link the sub page route is not taken, so the error callback decides
        // the outcome and carries the message's device id.
        Object result = first(presenter.getMessageRecord(null, info, false, false));
        assertNull(result);
        assertEquals(List.of("error 7K0DEF7654321"), told);
    }

    /** Authorizing the platform for an alarm's record leaves the alarm with the cloud. */
    @Test
    public void authorizingThePlatformForARecordKeepsItsAlarm() throws Exception {
        // The context holder, the local cloud and the client host are set here, not in a @Before,
        // because only this test sends a request.
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        CloudServer.start(0);
        HsviewClientEnvironment.setHost(CloudServer.hostPort(), 0);
        try {
            // A one-element array lets the anonymous callback set the flag, since a captured local
            // must be effectively final.
            boolean[] answered = {false};
            new MessageRecordPresenter().authorizePlatformByRecordId("", "6J0ABC1234567", "0", 5004L, new FailureInterceptor<Boolean>() {
                @Override
                public void onSuccess(HttpResponse<Boolean> response) {
                    answered[0] = true;
                }

                @Override
                public boolean onFailure(HttpResponse response) {
                    answered[0] = true;
                    // Either outcome ends the wait; the assertion after the loop only checks that
                    // some answer came.
                    return true;
                }
            });
            // Up to 500 rounds of 10 ms, about five seconds; each round idles the main looper so
            // callbacks posted there can run.
            for (int i = 0; i < 500 && !answered[0]; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(answered[0]);
            // Alarm 5004 must still be returned by the cloud after the authorization.
            assertEquals(5004L, ApiService.getInstance().getAlarmMessageById("", "6J0ABC1234567", "0", 5004L, null, 15000).getId());
        } finally {
            // Stopping in finally keeps a failed assertion from leaving the server running into
            // the next test.
            CloudServer.stop();
        }
    }
}
