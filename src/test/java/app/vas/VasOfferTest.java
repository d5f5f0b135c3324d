package app.vas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.vas.state.VasStateHolder;
import cloudserver.CloudServer;
import com.lc.device.manager.BasicInfoCacheManager;
import com.mm.android.vas.common.R;
import com.mm.android.vas.entity.VasBottomPopParams;
import com.mm.lc.vasapi.enums.VasType;
import com.mm.android.react.ImsUnpackReactActivity;
import driver.ChangedCloud;
import driver.PhoneSession;
import navigation.ChannelNavigator;

/**
 * The paid cloud storage offer of the back door's channel, asked for as the app's pages ask (its dispatch
 * protocol) after the demo account logs in: the cloud's offer shows at the bottom of the page while nothing
 * is bought, and the paid service stays locked.
 */
@RunWith(RobolectricTestRunner.class)
public class VasOfferTest {
    private static final String BELL = "8L0GHI2468024";
    private static final String CAMERA = "6J0ABC1234567";

    @Before
    public void startCloud() throws Exception {
        CloudServer.start(0);
    }

    @After
    public void stopCloud() {
        CloudServer.stop();
    }

    /** The offer shows while nothing is bought; closing it tells the cloud, which then offers it no more. */
    @Test
    public void offerShowsWhileNothingIsBoughtUntilClosed() throws Exception {
        PhoneSession phone = offer();
        phone.waitUntil(() -> phone.top().findViewById(R.id.pop_content) != null);
        TextView content = phone.top().findViewById(R.id.pop_content);
        assertTrue(content.getText().toString().startsWith("Keep every visit in the cloud, free for 7 days"));
        assertEquals("Try free", ((TextView) phone.top().findViewById(R.id.pop_button)).getText().toString());
        assertFalse(ChannelNavigator.get().hasVas("", BELL, 0, VasType.meltaLix));
        assertFalse(ChannelNavigator.get().getVasService().isVasTypeAvailable("", BELL, 0, VasType.meltaLix));

        phone.top().findViewById(R.id.pop_close).performClick();
        phone.act("wait 1000");
        phone.settle();
        assertNull(phone.top().findViewById(R.id.pop_content));

        new VasBottomPopAction().doExecute(phone.top(), result -> { }, params());
        phone.act("wait 2000");
        phone.settle();
        assertNull(phone.top().findViewById(R.id.pop_content));
    }

    /**
     * The professional page of a channel whose VIP plan can be bought, with its free protection trial not yet
     * offered, opens the plan's page over it for the channel (the service plugin's free trial offer); nothing is bought.
     */
    @Test
    public void professionalPageOpensThePlanPageOfAnUnofferedTrial() throws Exception {
        ChangedCloud.start(data -> data
                .replace("\"functions\": \"PRIVACY,SIREN\",", "\"functions\": \"PRIVACY,SIREN\", \"devExtInfoList\": [{\"strategyType\": \"meltaLix\", \"canPay\": true}],")
                .replace("\"freeTrial\": [", "\"freeTrial\": [{\"serviceName\": \"Protection trial\", \"chargeType\": \"imouProtect\", \"serviceDesc\": \"Alerts and clips, free for 7 days\", \"freeUrl\": \"vas://imouProtect/trial\"},"));
        app.host.AnalyticsReporter.instance().setModeDisplay(com.lc.lib.constract.DeviceMode.LARGE_DEVICE.getDeviceModeType());
        PhoneSession.forgetTheLastTap();
        PhoneSession phone = PhoneSession.logInDemo();
        phone.waitFor("Living room");
        appconfig.ConfigManager.getInstance().setMediaModel(com.lc.lib.config.MediaModel.ADVANCED_MEDIA_MODEL);
        phone.tapHomeCard("Living room");
        phone.waitUntil(() -> phone.top() instanceof ImsUnpackReactActivity);
        Intent page = phone.top().getIntent();
        assertEquals("protect-rn", page.getStringExtra("moduleKey"));
        assertEquals("meltaLixServiceDetail", page.getStringExtra("moduleName"));
        assertTrue(page.getStringExtra("extendParam").contains("\"deviceId\":\"" + CAMERA + "\""));
        assertTrue(page.getStringExtra("extendParam").contains("FreePackage"));
        assertFalse(ChannelNavigator.get().hasVas("", CAMERA, 0, VasType.meltaLix));
    }

    /** The camera's plan, trial and page of the professional test go with it. */
    @After
    public void forgetTheCamerasPlan() throws Exception {
        task.TaskRunner.cancel("getHomeDeviceListSyncByPage");
        PhoneSession.forgetTheLastTap();
        app.home.HomeDeviceRepository.INSTANCE.clearCaches();
        if (BasicInfoCacheManager.INSTANCE.getBasicChannel("", CAMERA, "0") != null) {
            BasicInfoCacheManager.INSTANCE.getBasicChannel("", CAMERA, "0").setDevExtInfoList(null);
        }
        VasStateHolder.Companion.getInstance().clear();
    }

    private static PhoneSession offer() throws Exception {
        PhoneSession phone = PhoneSession.logInDemo();
        phone.waitForHomeCard("Back door");
        new VasBottomPopAction().doExecute(phone.top(), result -> { }, params());
        return phone;
    }

    private static VasBottomPopParams params() {
        VasBottomPopParams params = new VasBottomPopParams();
        params.setPid("");
        params.setDid(BELL);
        params.setCid("0");
        params.setEnterFrom("liveView");
        params.setChargeType("meltaLix");
        return params;
    }

}
