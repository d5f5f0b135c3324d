/*
 * Runs RecordPlayProtocol.doExecute on a bare Activity and reads the intent it starts from
 * Robolectric's shadow. That intent is then used to launch RecordPlayActivity, to check the page
 * builds from it. The second test passes null parameters and captures the callback's result
 * instead.
 */
package app.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import app.playback.protocol.RecordPlayProtocol;
import com.lc.lib.dispatch.bean.ActionResult;
import com.lc.message.bean.UniAlarmMessageInfo;
import com.mm.lc.media.recordplay.R;
import com.mm.lc.media.recordplay.RecordPlayActivity;
import com.mm.lc.media.recordplay.entity.MessagePlayParams;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The message record play protocol: which ids the played message carries, and the record play page it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordPlayProtocolTest {

    /** A sub-device message plays with the sub* ids, its channel UUID keeps the top-level ids, and the page opens. */
    @Test
    public void subDeviceMessageOpensRecordPlayPage() {
        // A bare Activity lets the started intent be read from the shadow without running the
        // target page.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MessagePlayParams params = new MessagePlayParams();
        params.setProductId("P1");
        params.setDeviceId("D1");
        params.setChannelId("0");
        params.setSubProductId("P2");
        params.setSubDeviceId("D2");
        params.setSubChannelId("abc");
        params.setTime("2026-12-15 10:20:30");
        // The extra is read back with a default of true, so a null flag must arrive as false.
        params.setPlayMultiViewTogether(null);

        // The result callback is ignored; this test only checks the started intent.
        new RecordPlayProtocol().doExecute(activity, result -> { }, params);

        // getNextStartedActivity returns the intent passed to startActivity.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecordPlayActivity.class.getName(), intent.getComponent().getClassName());
        UniAlarmMessageInfo message = (UniAlarmMessageInfo) intent.getSerializableExtra("MESSAGE_INFO");
        assertEquals("P2", message.getProductId());
        assertEquals("D2", message.getDeviceId());
        assertEquals(0, message.getChannelId());
        assertEquals("2026-12-15 10:20:30", message.getTimeStr());
        // The UUID joins the top-level product, device and channel ids with underscores: P1, D1
        // and 0 give P1_D1_0.
        assertEquals("P1_D1_0",
                intent.getStringExtra("CHANNEL_UUID"));
        assertEquals("messageRecordPlay", intent.getStringExtra("SINGLE_RECORD_PLAY_TYPE"));
        assertFalse(intent.getBooleanExtra("IS_PLAY_MULTIVIEW_TOGETHER", true));
        // No AI detection report was set, so the extra is absent.
        assertNull(intent.getSerializableExtra("AI_DETECT_REPORT_INFO"));

        // setup() takes the page through create, start and resume. The title view then shows the
        // record_play_title string.
        RecordPlayActivity page = Robolectric.buildActivity(RecordPlayActivity.class, intent).setup().get();
        assertEquals(page.getString(R.string.record_play_title),
                ((TextView) page.findViewById(R.id.record_play_title)).getText().toString());
    }

    /** Without parameters the protocol answers an argument error and opens nothing. */
    @Test
    public void missingParamsFailWithArgumentError() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<Object> result = new AtomicReference<>();
        // result::set stores whatever the callback receives.
        new RecordPlayProtocol().doExecute(activity, result::set, null);
        // The callback gets an ActionResult whose code is -997.
        assertEquals(-997, ((ActionResult<?>) result.get()).getCode());
        // A null here means startActivity was never called.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
