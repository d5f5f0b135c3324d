package com.mm.android.ims.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lc.btl.lf.http.HttpErrors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import failhandler.GlobalFailCallback;
import router.Router;

/**
 * The app-wide handler of a failed cloud answer, found as the record and playback pages find it:
 * the end of the trial (12317) still reaches the page's own failure branch, and takes the app back
 * to the splash's probation notice.
 */
@RunWith(RobolectricTestRunner.class)
public class GlobalFailHandlerTest {

    @Test
    public void theEndOfTheTrialReachesThePageAndOpensTheSplashNotice() {
        GlobalFailCallback handler = (GlobalFailCallback) Router.getInstance().build("/lchttp/IGlobalFailHandler").navigation();
        assertFalse(handler.doGlobalFailHandler(HttpErrors.error(12317, "trial over", "")));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.mm.android.ims.SplashActivity", next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("app_out_of_probation", false));
    }
}
