package sweeper.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.mm.android.sweeper.base.constant.SweeperType;
import com.mm.android.sweeper.base.constant.SweeperWorkMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules a sweeper's reported state is read by: which states keep it busy, when an abnormal or
 * mop state still counts as cleaning (clean status below 5), when a pause may resume, and the
 * station wording some models use for docking.
 */
@RunWith(RobolectricTestRunner.class)
public class SweeperStatusHelperTest {
    private static final int PAUSING = 1;
    private static final int DOCKING = 2;
    private static final int CHARGING = 3;
    private static final int ABNORMAL = 6;

    @Test
    public void busyAndCleaningStates() {
        assertTrue(SweeperStatusHelper.Companion.isBusy(DOCKING));
        assertFalse(SweeperStatusHelper.Companion.isBusy(CHARGING));
        assertTrue(SweeperStatusHelper.Companion.isCleaningActive(ABNORMAL, 4));
        assertFalse(SweeperStatusHelper.Companion.isCleaningActive(ABNORMAL, 5));
        assertFalse(SweeperStatusHelper.Companion.isCleaningActive(DOCKING, 0));
        assertTrue(SweeperStatusHelper.Companion.isPauseResumable(PAUSING, 0, SweeperWorkMode.MODE_ZONE));
        assertFalse(SweeperStatusHelper.Companion.isPauseResumable(PAUSING, 0, SweeperWorkMode.MODE_POINT));
    }

    @Test
    public void dockingWordingDependsOnModel() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(context.getString(com.mm.android.sweeper.base.R.string.sweeper_station_returning),
                SweeperStatusHelper.Companion.getStatusText(context, DOCKING, SweeperType.SWEEPER_NORMANDY));
        assertEquals(context.getString(com.mm.android.sweeper.base.R.string.sweeper_docking),
                SweeperStatusHelper.Companion.getStatusText(context, DOCKING, SweeperType.SWEEPER_APOLLO));
        assertEquals("", SweeperStatusHelper.Companion.getStatusText(context, 99, SweeperType.SWEEPER_APOLLO));
    }
}
