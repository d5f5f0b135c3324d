package ptz;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.media.lcmediauicomponent.entity.Direction;
import com.mm.lc.baseplaymodule.utils.MediaPlayFuncSupportUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.mm.lc.baseplaymodule.cache.LCMediaAbilityConfig;

/**
 * The live page's PTZ panel: the direction mode comes from the channel's PTZ abilities (four ways
 * only when it has the four-way moves and none of the eight-way ones), a touch turns the camera the
 * nearest way the mode allows (mirrored for a camera mounted upside down), and letting go stops it.
 */
@RunWith(RobolectricTestRunner.class)
public class PtzPanelRulesTest {

    private MbHelper panel(FrameLayout container) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        return new MbHelper(LayoutInflater.from(activity), container);
    }

    @Test
    public void directionModeFollowsTheAbilities() {
        assertEquals("MODE_FOUR", MediaPlayFuncSupportUtils.isOnlyFourSupport(new LCMediaAbilityConfig(Arrays.asList("PtzMoveFour"))));
        assertEquals("MODE_EIGHT", MediaPlayFuncSupportUtils.isOnlyFourSupport(new LCMediaAbilityConfig(Arrays.asList("PtzMoveFour", "PtzMoveEight"))));
        assertEquals("MODE_EIGHT", MediaPlayFuncSupportUtils.isOnlyFourSupport(new LCMediaAbilityConfig(Arrays.asList("PtzMove"))));
    }

    @Test
    public void touchTurnsTheNearestAllowedWay() {
        MbHelper helper = panel(null);
        helper.setDirectionMode("MODE_FOUR");
        assertEquals(Direction.Up, helper.directionOf(60));
        assertEquals(Direction.Right, helper.directionOf(-30));
        helper.setDirectionMode("MODE_EIGHT");
        assertEquals(Direction.Right_up, helper.directionOf(60));
        assertEquals(Direction.Left_down, helper.directionOf(220));
        helper.setPtzReverse(true);
        assertEquals(Direction.Right_up, helper.directionOf(220));
    }

    @Test
    public void holdingMovesAndLettingGoStops() {
        FrameLayout container = new FrameLayout(Robolectric.buildActivity(FragmentActivity.class).setup().get());
        MbHelper helper = panel(container);
        List<String> calls = new ArrayList<>();
        helper.setOnDirectionListener((direction, duration, stop) -> {
            calls.add(direction + (stop ? " stop" : " move"));
            return kotlin.Unit.INSTANCE;
        });
        View rudder = container.getChildAt(0);
        rudder.layout(0, 0, 200, 200);
        helper.init(false, "6J0ABC1234567", 0, true, false);
        long now = SystemClock.uptimeMillis();
        rudder.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 190, 100, 0));
        assertEquals(0, calls.size());

        helper.init(false, "6J0ABC1234567", 0, true, true);
        rudder.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 190, 100, 0));
        rudder.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 10, 0));
        rudder.dispatchTouchEvent(MotionEvent.obtain(now, now + 90, MotionEvent.ACTION_UP, 100, 10, 0));
        assertEquals(Arrays.asList("Right move", "Up move", "Up stop"), calls);
    }
}
