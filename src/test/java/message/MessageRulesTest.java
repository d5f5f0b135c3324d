package message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.os.Bundle;

import com.lc.message.bean.UniMessageInfo;
import com.lc.message.bean.UniSystemMessageInfo;
import com.mm.android.messagemodule.saas.entity.UniAlarmMessageType;
import com.mm.android.messagemodule.ui.mvp.view.SystemMessageContentFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.message.view.AddressView;
import message.presenter.SystemMessageDetailPresenter;

/**
 * The rules the message center rests on: how an incoming message type key picks its type and
 * category, and how a system message's title is made when it has none.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageRulesTest {

    @Test
    public void typeKeysMatchIgnoringCaseAndUnknownKeysFallBack() {
        UniAlarmMessageType quit = UniAlarmMessageType.getMessageTypeByString("QUITFAMILY");
        assertEquals(UniAlarmMessageType.quitFamily, quit);
        assertEquals(UniMessageInfo.MsgType.UserPushMessage, quit.getMessageType());

        assertEquals(UniAlarmMessageType.UnKnown, UniAlarmMessageType.getMessageTypeByString("noSuchType"));
        assertEquals(UniAlarmMessageType.UnKnown, UniAlarmMessageType.getMessageTypeByString(null));
        assertNull(UniAlarmMessageType.UnKnown.getMessageType());
    }

    @Test
    public void systemMessageWithoutTitleShowsTheStartOfItsContent() {
        assertEquals("Firmware update...", shownTitle(null, "Firmware update 2.1 is ready for your camera"));
        assertEquals("Short note", shownTitle("", "Short note"));
        assertEquals("Notice", shownTitle("Notice", "Firmware update 2.1 is ready for your camera"));
    }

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
}
