package live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.PopupWindow;

import androidx.fragment.app.FragmentActivity;

import com.mm.lc.media.preview.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import app.media.MediaChannel;
import livecore.VoiceChangeStore;
import storage.JsonUtils;
import com.mm.lc.baseplaymodule.cache.entity.MediaConfig;

/**
 * The talk voice picked on the live page's voice-change picker: the option sets the voice type that talk
 * starts with (uncle 1, electronic 3) and is kept per device, by device and channel when the device has no
 * product id and by device and product otherwise, so a later page restores it.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceChangeRulesTest {

    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    private MediaChannel channel(String deviceId, String productId) {
        return new MediaChannel(deviceId, 0, productId, JsonUtils.fromJson("{}", MediaConfig.class), "", "");
    }

    private void pick(VoiceChangeHelper helper, MediaChannel channel, int optionId, int[] changes) {
        helper.showPortrait(channel, () -> changes[0]++);
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(optionId).performClick();
    }

    @Test
    public void pickedVoiceIsKeptPerChannelWithoutProductId() {
        MediaChannel channel = channel("VC1", "");
        VoiceChangeHelper helper = new VoiceChangeHelper(activity);
        int[] changes = {0};
        assertFalse(VoiceChangeStore.hasMode("VC1", "0"));

        pick(helper, channel, R.id.ll_vc_talk_electronic, changes);
        assertEquals(3, helper.getVoiceType());
        assertTrue(helper.isVoiceChanged(channel));
        assertEquals(1, changes[0]);
        assertEquals(2, VoiceChangeStore.getMode("VC1", "0"));

        pick(helper, channel, R.id.ll_vc_talk_original, changes);
        assertEquals(0, helper.getVoiceType());
        assertEquals(0, VoiceChangeStore.getMode("VC1", "0"));
    }

    @Test
    public void pickedVoiceIsRestoredForADeviceWithProductId() {
        MediaChannel channel = channel("VC2", "P1");
        pick(new VoiceChangeHelper(activity), channel, R.id.ll_vc_talk_uncle, new int[] {0});

        VoiceChangeHelper later = new VoiceChangeHelper(activity);
        assertEquals(0, later.getVoiceType());
        later.restoreVoiceType(channel);
        assertEquals(1, later.getVoiceType());
        assertFalse(VoiceChangeStore.hasMode("VC2", "0"));
    }
}
