package message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lc.push.bean.UniPushConfigInfo;
import com.mm.android.messagemodule.push.bean.PushMessageImpl;
import com.mm.android.unifiedapimodule.devicehome.FamilityInfo;
import com.mm.android.unifiedapimodule.entity.user.UniUserInfo;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.mm.android.messagemodule.push.services.GooglePushReceiveService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.family.FamilyManager;
import callback.Callbacks;
import app.host.UserSession;
import appcontext.AppContextHolder;
import familyevent.FamilyDeleteEvent;
import push.FamilyDeleteHandler;
import push.PushProvider;
import push.parse.PushMessageParser;
import router.Router;
import storage.PreferenceStore;

/**
 * The push rules of the message part: a "family deleted" push drops the family, and only when it
 * is the user's current family is the selection cleared and the deletion told; the push switch
 * kept by the push notification provider.
 */
@RunWith(RobolectricTestRunner.class)
public class PushRulesTest {

    public static class DeleteEvents {
        final List<String> ids = new ArrayList<>();

        @Subscribe
        public void onDelete(FamilyDeleteEvent event) {
            ids.add(event.getFamilyId());
        }
    }

    private static FamilityInfo family(String id) {
        FamilityInfo info = new FamilityInfo();
        info.setFamilyId(id);
        info.setName("home " + id);
        return info;
    }

    private static void deleteFamilyPush(String familyId) {
        PushMessageImpl push = new PushMessageImpl();
        push.setMsg("{\"msgFamilyId\":\"" + familyId + "\"}");
        new FamilyDeleteHandler(push).execute();
    }

    @Test
    public void familyDeletedPushClearsOnlyTheCurrentFamily() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        UniUserInfo user = new UniUserInfo();
        user.setUserId(7);
        UserSession.getInstance().saveUserInfo(user);
        FamilyManager families = FamilyManager.getInstance();
        families.addFamily(family("fA"));
        families.addFamily(family("fB"));
        PreferenceStore.from(AppContextHolder.getContext()).putObject("7family_info", family("fA"));
        DeleteEvents events = new DeleteEvents();
        EventBus.getDefault().register(events);
        try {
            // Another family: it leaves the list, the current one stays and nothing is told.
            deleteFamilyPush("fB");
            assertNull(families.findFamily("fB"));
            assertEquals("fA", families.getCurrentFamily().getFamilyId());
            assertTrue(events.ids.isEmpty());

            // The current family: the selection is cleared and the deletion is told.
            deleteFamilyPush("fA");
            assertNull(families.findFamily("fA"));
            assertNull(families.getCurrentFamily());
            assertEquals(1, events.ids.size());
            assertEquals("fA", events.ids.get(0));
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }

    @Test
    public void pushSwitchIsOnOnlyWithAKeptConfigOfStatusOne() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        PushProvider provider = (PushProvider) Router.getInstance()
                .build("/lcPush/provider/PushNotificationProvider").navigation();
        assertNotNull(provider);
        assertFalse(provider.isPushEnabled());

        UniPushConfigInfo config = new UniPushConfigInfo();
        config.setStatus(1);
        provider.savePushConfig(config);
        assertTrue(provider.isPushEnabled());

        provider.setPushConfig(false);
        assertFalse(provider.isPushEnabled());
        provider.setPushConfig(true);
        assertTrue(provider.isPushEnabled());
    }

    /**
     * A push payload as the push service hands it on: its fields, the top-level launch image over
     * the alert's, a force-pop body given as JSON text; text that isn't JSON gives an empty message.
     */
    @Test
    public void pushPayloadsAreReadIntoMessages() {
        PushMessageParser parser = new PushMessageParser();
        String payload = "{\"msgId\":\"m1\",\"msgType\":\"online\",\"time\":1700000000,\"familyId\":\"1\","
                + "\"alert\":{\"launchImage\":\"a.png\"},\"msgLaunchImage\":\"b.png\","
                + "\"forcePop\":\"{\\\"did\\\":\\\"6J0ABC1234567\\\",\\\"event\\\":\\\"human\\\"}\"}";
        PushMessageImpl message = (PushMessageImpl) parser.parse(payload, null);
        assertEquals("m1", message.getMsgId());
        assertEquals("online", message.msgType());
        assertEquals(1700000000L, message.getTime());
        assertEquals("b.png", message.getAlert().launchImage);
        assertEquals("6J0ABC1234567", message.getNotificationForceBody().deviceId);
        assertEquals("human", message.getNotificationForceBody().event);
        assertEquals(payload, message.msg());

        PushMessageImpl broken = (PushMessageImpl) parser.parse("not json", null);
        assertNull(broken.getMsgId());
        assertNull(broken.msg());
    }

    /** A push that arrives while no account is signed in (no saved password) is dropped, not handed on. */
    @Test
    public void aPushIsDroppedWhileNoAccountIsSignedIn() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        PreferenceStore.getInstance().putString("USER_PSW_HELP", "");
        List<String> handed = new ArrayList<>();
        Callbacks.MessageCallback before = Callbacks.getCallback();
        Callbacks.setCallback((channel, messageJSON) -> handed.add(messageJSON));
        try {
            Intent push = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT)
                    .putExtra("msgType", "onlineNotify").putExtra("did", "6J0ABC1234567");
            Robolectric.buildService(GooglePushReceiveService.class, push).create().startCommand(0, 1);
            assertTrue(handed.isEmpty());
        } finally {
            Callbacks.setCallback(before);
        }
    }
}
