package app.vas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cloudserver.CloudServer;
import com.mm.android.vas.common.R;
import com.mm.android.vas.entity.VasBottomPopParams;
import com.mm.lc.vasapi.enums.VasType;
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
