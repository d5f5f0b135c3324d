/*
 * Checks the rules behind the message centre: the type-key lookup in UniAlarmMessageType, the
 * title SystemMessageDetailPresenter hands its view, paging of the cloud's alarm and system-notice
 * lists, and the per-user latest-message cache. Tests that reach the cloud start CloudServer,
 * point HsviewClientEnvironment at its hostPort, and collect ids through messageIds. messageIds
 * hands the query a FailureInterceptor and idles the main looper until success or failure answers.
 */
package message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import alarmquery.AlarmQuery;
import alarmquery.MessageItemView;
import app.alarm3.AlarmMessageModel;
import app.alarm3.PushMessageModel;
import app.http.FailureInterceptor;
import cloudserver.CloudServer;
import com.hsview.client.HsviewClientEnvironment;
import com.lc.message.api.IMessageModel;
import com.lc.stl.http.HttpResponse;
import java.util.Arrays;
import java.util.Collections;

import android.content.Context;
import android.os.Bundle;

import com.lc.message.bean.UniMessageInfo;
import com.lc.message.bean.UniSystemMessageInfo;
import com.mm.android.messagemodule.saas.entity.UniAlarmMessageType;
import com.mm.android.messagemodule.ui.mvp.view.SystemMessageContentFragment;

import com.lc.message.bean.UniAlarmMessageInfo;
import com.lc.message.bean.UniChannelLatestMessageInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.host.UserSession;
import app.message.provider.LocalMessageCache;
import app.message.view.AddressView;
import appcontext.AppContextHolder;
import messagedb.MessageDatabase;
import message.presenter.SystemMessageDetailPresenter;

/**
 * The rules the message center rests on: how an incoming message type key picks its type and
 * category, and how a system message's title is made when it has none.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageRulesTest {

    @Test
    public void typeKeysMatchIgnoringCaseAndUnknownKeysFallBack() {
        // The upper-case key still finds quitFamily, so the lookup ignores case; its category is
        // UserPushMessage.
        UniAlarmMessageType quit = UniAlarmMessageType.getMessageTypeByString("QUITFAMILY");
        assertEquals(UniAlarmMessageType.quitFamily, quit);
        assertEquals(UniMessageInfo.MsgType.UserPushMessage, quit.getMessageType());

        // Unknown and null keys both fall back to UnKnown, whose category is null, so code reading
        // a category must allow for null.
        assertEquals(UniAlarmMessageType.UnKnown, UniAlarmMessageType.getMessageTypeByString("noSuchType"));
        assertEquals(UniAlarmMessageType.UnKnown, UniAlarmMessageType.getMessageTypeByString(null));
        assertNull(UniAlarmMessageType.UnKnown.getMessageType());
    }

    @Test
    public void systemMessageWithoutTitleShowsTheStartOfItsContent() {
        // With no title, the expected title is the content's first 15 characters followed by
        // "...".
        assertEquals("Firmware update...", shownTitle(null, "Firmware update 2.1 is ready for your camera"));
        // An empty title counts as none, and content this short is shown whole without "...".
        assertEquals("Short note", shownTitle("", "Short note"));
        // A non-empty title is kept as it is, whatever the content.
        assertEquals("Notice", shownTitle("Notice", "Firmware update 2.1 is ready for your camera"));
    }

    /**
     * The info goes into a Bundle under the fragment's key and is handed to initArguments before
     * initView. The view then records the title passed to showSnapshot; the fixed time plays no
     * part in the check.
     */
    private static String shownTitle(String title, String content) {
        UniSystemMessageInfo info = new UniSystemMessageInfo();
        info.setTitle(title);
        info.setContent(content);
        info.setTime(1700000000000L);
        Bundle bundle = new Bundle();
        bundle.putSerializable(SystemMessageContentFragment.systemMessageInfoKey, info);
        SnapshotView view = new SnapshotView();
        SystemMessageDetailPresenter presenter = new SystemMessageDetailPresenter(view);
        presenter.initArguments(bundle);
        presenter.initView();
        return view.title;
    }

    /**
     * AddressView that records only the title from showSnapshot and ignores every other call. It
     * reports itself active and gives the Robolectric application as its context.
     */
    private static class SnapshotView implements AddressView {
        String title;

        @Override
        public void setDeviceId(String deviceId) {
        }

        @Override
        public void showSnapshot(String title, long time, String content) {
            this.title = title;
        }

        @Override
        public void showLoading() {
        }

        @Override
        public void showLoading(String msg) {
        }

        @Override
        public void dismissLoading() {
        }

        @Override
        public void showToast(int resId) {
        }

        @Override
        public void showToast(String msg) {
        }

        @Override
        public void finish() {
        }

        @Override
        public Context getContext() {
            return RuntimeEnvironment.getApplication();
        }

        @Override
        public boolean isViewActive() {
            return true;
        }
    }

    /**
     * A device channel's alarm list comes from the cloud a page at a time within the day's window,
     * newest first, and the next page holds only the alarms older than the last one shown.
     */
    @Test
    public void alarmListPagesComeNewestFirstAndOlderAfterTheLastShown() throws Exception {
        // The application context is set before the cloud starts, and the client is pointed at the
        // server's host and port.
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        CloudServer.start(0);
        HsviewClientEnvironment.setHost(CloudServer.hostPort(), 0);
        // Only the device id is overridden; the query reads nothing else from this channel that
        // the test depends on.
        AlarmQuery channel = new AlarmQuery() {
            @Override
            public String getDeviceId() {
                return "6J0ABC1234567";
            }
        };
        // The window covers one whole day, first to last second.
        MessageItemView day = new MessageItemView() {
            @Override
            public String getStartTime() {
                return "2026-12-14 00:00:00";
            }

            @Override
            public String getEndTime() {
                return "2026-12-14 23:59:59";
            }
        };
        List<Long> firstPage = messageIds(callback -> PushMessageModel.getInstance().queryMessageList(channel, day, callback));
        // The first page comes newest first: 5004, then 5003, then 5001.
        assertEquals(Arrays.asList(5004L, 5003L, 5001L), firstPage);

        // Only the id is set on the last shown alarm, yet the next page drops 5004 and 5003 and
        // keeps 5001. The older-than cut therefore works from that id.
        UniAlarmMessageInfo lastShown = new UniAlarmMessageInfo();
        lastShown.setId(5003);
        List<Long> nextPage = messageIds(callback -> PushMessageModel.getInstance().queryMessageDetail(channel, day, lastShown, callback));
        assertEquals(Collections.singletonList(5001L), nextPage);
    }

    /**
     * The device page's day list syncs the cloud's alarms of the day into the phone's store, so a
     * second load answers the same alarms once each, newest first.
     */
    @Test
    public void dayAlarmsAreSyncedIntoTheStoreOnce() throws Exception {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        CloudServer.start(0);
        HsviewClientEnvironment.setHost(CloudServer.hostPort(), 0);
        // The store is emptied first so both loads below start from this test's rows only.
        MessageDatabase.getInstance().clear();
        AlarmQuery channel = new AlarmQuery() {
            @Override
            public String getProductId() {
                return "";
            }

            @Override
            public String getDeviceId() {
                return "6J0ABC1234567";
            }
        };
        MessageItemView day = new MessageItemView() {
            @Override
            public String getStartTime() {
                return "2026-12-14 00:00:00";
            }

            @Override
            public String getEndTime() {
                return "2026-12-14 23:59:59";
            }
        };
        // The same query runs twice and must give the same three ids. If the second sync stored
        // the cloud's alarms again, duplicates would show up. The explicit type argument names L
        // so the interceptor's type matches what queryAlarmMessages takes.
        List<Long> expected = Arrays.asList(5004L, 5003L, 5001L);
        assertEquals(expected, MessageRulesTest.<List<UniAlarmMessageInfo>>messageIds(callback -> AlarmMessageModel.getInstance().queryAlarmMessages(channel, day, callback)));
        assertEquals(expected, MessageRulesTest.<List<UniAlarmMessageInfo>>messageIds(callback -> AlarmMessageModel.getInstance().queryAlarmMessages(channel, day, callback)));
    }

    /**
     * The message center's system notices come from the cloud newest first, a page at a time: the
     * page after the last one shown holds only older notices (none here).
     */
    @Test
    public void systemNoticesComeNewestFirstAPageAtATime() throws Exception {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        CloudServer.start(0);
        HsviewClientEnvironment.setHost(CloudServer.hostPort(), 0);
        // queryMessages gives the first page, 802 then 801. queryMessagesByCategory, the page
        // after it, is expected to be empty.
        assertEquals(Arrays.asList(802L, 801L), messageIds(callback ->
                PushMessageModel.getInstance().queryMessages(IMessageModel.MessageCategory.System, callback)));
        assertEquals(Collections.emptyList(), messageIds(callback ->
                PushMessageModel.getInstance().queryMessagesByCategory(IMessageModel.MessageCategory.System, callback)));
    }

    /** The latest alarm of each channel is kept per user: the next user to log in is not shown the last one's. */
    @Test
    public void latestChannelMessagesOfTheLastUserAreNotShownToTheNext() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        // The cache is filled while user 9001 is set. After the switch to 9002, the same read
        // returns nothing.
        UserSession.getInstance().setUserId(9001L);
        UniChannelLatestMessageInfo message = new UniChannelLatestMessageInfo();
        message.setDeviceId("D1");
        LocalMessageCache.INSTANCE.replaceLatestMessages(Collections.singletonList(message));
        assertEquals(1, LocalMessageCache.INSTANCE.getLatestMessages(false).size());
        UserSession.getInstance().setUserId(9002L);
        assertTrue(LocalMessageCache.INSTANCE.getLatestMessages(false).isEmpty());
    }

    /**
     * Runs the query with an interceptor and returns the ids of the answered list in order. A
     * one-element array carries the answered flag, because the anonymous class can only use
     * effectively final locals. A failure also ends the wait, returns true and leaves the list
     * empty, so it shows up as a mismatch in the caller's comparison.
     */
    private static <L extends List<? extends UniMessageInfo>> List<Long> messageIds(java.util.function.Consumer<FailureInterceptor<L>> query) throws InterruptedException {
        List<Long> ids = new ArrayList<>();
        boolean[] answered = {false};
        query.accept(new FailureInterceptor<L>() {
            @Override
            public void onSuccess(HttpResponse<L> response) {
                for (UniMessageInfo message : response.data()) {
                    ids.add(message.getId());
                }
                answered[0] = true;
            }

            @Override
            public boolean onFailure(HttpResponse response) {
                answered[0] = true;
                return true;
            }
        });
        // Waits at most 500 rounds of 10 ms, about 5 seconds. Each round idles the main looper so
        // callbacks posted there run.
        for (int i = 0; i < 500 && !answered[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails with this message only if neither onSuccess nor onFailure ran within the wait.
        assertTrue("the alarm list was answered", answered[0]);
        return ids;
    }
}
