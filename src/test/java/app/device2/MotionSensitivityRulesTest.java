package app.device2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.mm.android.unifiedapimodule.entity.device.DHChannel;
import com.mm.lc.mediasettingsmoduleapi.entity.TalraNorInfo;
import com.mm.android.devicemodule.devicemanager.p_setting.SettingsFakeView;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.device.DeviceApi;
import app.device.view.RecordTimeView;

/**
 * The detection sensitivity page's rules: a level handed in by the launching page (1 to 6) is shown
 * as it is, without asking the device; otherwise the device's motion sensitivity and threshold are
 * mapped to a level of 1 to 5, strictest tier first.
 */
@RunWith(RobolectricTestRunner.class)
public class MotionSensitivityRulesTest {

    /** The page: records what the presenter shows. */
    static class Page extends SettingsFakeView implements RecordTimeView {
        final List<Integer> values = new ArrayList<>();
        boolean checked;

        @Override public void setRecordTime(int time) { }
        @Override public void setRecordTimeEnabled(boolean enabled) { }
        @Override public void setRecordTimeIndex(int index) { }
        @Override public void setRecordTimeValue(int value) { values.add(value); }
        @Override public void setRecordTimeChecked(boolean checked) { this.checked = checked; }
    }

    /** A device whose motion detection reports the given sensitivity and threshold; counts its reads. */
    private static DeviceApi device(int sensitive, int threshold, int[] reads) {
        DHChannel channel = new DHChannel();
        return (DeviceApi) Proxy.newProxyInstance(DeviceApi.class.getClassLoader(), new Class<?>[]{DeviceApi.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getChannelById":
                            return channel;
                        case "getChannelMedia":
                            reads[0]++;
                            TalraNorInfo info = new TalraNorInfo();
                            info.setSensitive(sensitive);
                            info.setThreshold(threshold);
                            ((Handler) args[2]).obtainMessage(1, info).sendToTarget();
                            return null;
                        default:
                            return method.getReturnType() == boolean.class ? false : null;
                    }
                });
    }

    private static Page open(int levelExtra, int sensitive, int threshold, int[] reads) {
        Page page = new Page();
        MotionSensitivityPresenter<RecordTimeView, DeviceApi> presenter = new MotionSensitivityPresenter<>(page);
        presenter.model = device(sensitive, threshold, reads);
        Intent intent = new Intent().putExtra("device_id", "dev1").putExtra("channel_id", "0");
        if (levelExtra != 0) {
            intent.putExtra("DETECTION_SENSITIVITY_LEVEL", levelExtra);
        }
        presenter.dispatchIntentData(intent);
        presenter.showCount();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void aLevelHandedInIsShownWithoutAskingTheDevice() {
        int[] reads = {0};
        Page page = open(3, 90, 0, reads);
        assertEquals(0, reads[0]);
        assertTrue(page.checked);
        assertEquals(List.of(3), page.values);
    }

    @Test
    public void theDevicesSensitivityMapsToTheStrictestTierItMeets() {
        int[] reads = {0};
        assertEquals(List.of(5), open(0, 80, 1, reads).values);
        assertEquals(List.of(4), open(0, 75, 2, reads).values);
        // 75 fails tier 4's threshold of 3, so tier 3 applies.
        assertEquals(List.of(3), open(0, 75, 5, reads).values);
        assertEquals(List.of(2), open(0, 50, 8, reads).values);
        // Every tier above 1 needs a threshold of 8 or less.
        assertEquals(List.of(1), open(0, 90, 10, reads).values);
        assertEquals(5, reads[0]);
    }
}
