package startrules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import app.anim.AnimationUtil;
import app.util.FlagUtil;
import com.mm.android.oemconfigmodule.R;
import dateutil.DateUtils;
import melrinix.FunctionConfig;
import melrinix.FunctionConfigParser;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Rules of the shared framework: verification flags, list times, window-scaled tips and the
 * feature switches read from the app's configuration.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRulesTest {

    @Test
    public void verificationFlagsKeepStepAndChannelApart() {
        int flags = FlagUtil.buildType(FlagUtil.EMAIL, 7);
        assertEquals(7, FlagUtil.getVerificationMode(flags));
        assertEquals(7, FlagUtil.convertType(flags));
        assertEquals(FlagUtil.EMAIL, FlagUtil.getAccountKind(flags));
        int byPhone = FlagUtil.toggleType(flags);
        assertEquals(0, FlagUtil.getAccountKind(byPhone));
        assertEquals(7, FlagUtil.getVerificationMode(byPhone));
    }

    @Test
    public void listTimeShowsTodayByTimeAndOtherDaysWithDate() {
        Context context = RuntimeEnvironment.getApplication();
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 5);
        today.set(Calendar.SECOND, 6);
        assertEquals("00:05:06", DateUtils.formatTime(context, today.getTimeInMillis(), "HH:mm:ss", null, "yy/MM/dd"));

        Calendar yesterday = (Calendar) today.clone();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        long millis = yesterday.getTimeInMillis();
        String date = DateUtils.format(millis, "yy/MM/dd");
        assertEquals(date + " 00:05:06", DateUtils.formatTime(context, millis, "HH:mm:ss", null, "yy/MM/dd"));
        assertEquals(DateUtils.format(millis, "MM-dd") + " 00:05:06",
                DateUtils.formatTime(context, millis, "HH:mm:ss", "MM-dd", "yy/MM/dd"));
    }

    @Test
    public void parseDateOfBadTextGivesTheEpoch() {
        assertEquals(0L, DateUtils.parseDate("not a time", "yyyyMMdd'T'HHmmss'Z'").getTime());
        assertEquals(1, DateUtils.parseDate("20260102T000000Z", "yyyyMMdd'T'HHmmss'Z'").compareTo(DateUtils.parseDate("20260101T000000Z", "yyyyMMdd'T'HHmmss'Z'")));
    }

    @Test
    public void tipTextScalesFromItsFirstSizeNotTheLastOne() {
        TextView text = new TextView(RuntimeEnvironment.getApplication());
        text.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, 40f);
        AnimationUtil.scaleText(text, 0.5f);
        AnimationUtil.scaleText(text, 0.5f);
        assertEquals(20f, text.getTextSize(), 0.01f);
        AnimationUtil.scaleText(text, 1f);
        assertEquals(40f, text.getTextSize(), 0.01f);
    }

    @Test
    public void featureSwitchesAreReadFromTheFunctionConfig() {
        FunctionConfig config = (FunctionConfig) new FunctionConfigParser()
                .parse(RuntimeEnvironment.getApplication(), R.raw.oem_config_function);
        assertTrue(config.isCloudStorageEnable());
        assertFalse(config.isFacebookLoginEnable());
        assertFalse(config.isAlexaEnable());
        assertEquals("0", config.getAppMode());
    }
}
