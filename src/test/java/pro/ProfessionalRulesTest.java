/*
 * Builds a live preview plugin on a bare fragment and feeds it cruise and track query callbacks
 * that all share one boolean holder. It checks when the plugin's intercom controller reports
 * active, and that onExit clears it. A second test inflates the bottom nav holder inside a
 * Robolectric activity, gives it four pages but only three items, and records the values its
 * select listener receives.
 */
package pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lc.btl.lf.http.HttpErrors;
import com.mm.lc.baseplaymodule.helper.FragmentOrientationHelper;
import com.mm.lc.baseplaymodule.helper.PlayModeManager;
import com.mm.lc.media.professional.R;
import com.mm.lc.media.professional.plugin.AiCruiseCallback;
import com.mm.lc.media.professional.plugin.HumanDetectTrackCallback;
import com.mm.lc.media.professional.plugin.LivePreviewPlugin;
import com.mm.lc.media.professional.plugin.SmartTrackCallback;
import com.mm.lc.media.professional.plugin.view_holder.BottomBusNavHolder;
import com.mm.lc.media.professional.utils.PlayViewLayoutController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.jvm.internal.Ref;
import nav.NavSelectListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The professional player's rules: the PTZ auto-motion state the live plugin keeps from its
 * cruise and track queries, and the bottom tabs that report the chosen item's index.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfessionalRulesTest {

    /** One query that reports on keeps the state active; later off or failed answers do not clear it. */
    @Test
    public void anyCruiseOrTrackQueryOnKeepsAutoMotionActive() {
        Fragment fragment = new Fragment();
        LivePreviewPlugin plugin = new LivePreviewPlugin(fragment,
                new FragmentOrientationHelper(fragment, new Handler(Looper.getMainLooper())),
                new PlayModeManager(), new PlayViewLayoutController());
        // The same BooleanRef is passed to every callback, so each new callback sees the answers
        // of the earlier ones.
        Ref.BooleanRef shared = new Ref.BooleanRef();

        // A successful reply carrying false leaves the controller inactive.
        new SmartTrackCallback(shared, plugin).onSuccess(HttpErrors.create(0, "", "", false));
        assertFalse(LivePreviewPlugin.Companion.getIntercomController(plugin).isActive());

        // Next come a success carrying true, a success carrying 0 and a failure with code 1. Once
        // true has been seen, neither the later answer nor the failure turns the state back off.
        new AiCruiseCallback(shared, plugin).onSuccess(HttpErrors.create(0, "", "", true));
        new HumanDetectTrackCallback(shared, plugin).onSuccess(HttpErrors.create(0, "", "", 0));
        new SmartTrackCallback(shared, plugin).onFailure(HttpErrors.create(1, "", "", null));
        assertTrue(LivePreviewPlugin.Companion.getIntercomController(plugin).isActive());

        // onExit turns the controller off even though the shared flag is still set.
        plugin.onExit();
        assertFalse(LivePreviewPlugin.Companion.getIntercomController(plugin).isActive());
    }

    /** Extra pages beyond the nav items are dropped, and a page change reports the item's index. */
    @Test
    public void bottomTabsReportTheItemIndex() {
        // setup() takes the activity through its start-up lifecycle so it can serve as the context
        // for inflating views.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        BottomBusNavHolder holder = new BottomBusNavHolder(LayoutInflater.from(activity), container);
        container.addView(holder.getRootView());
        List<Integer> selected = new ArrayList<>();
        holder.setPageSelectListener(new NavSelectListener() {
            @Override
            public void onNavSelected(int index) {
                selected.add(index);
            }
        });
        ArrayList<View> pages = new ArrayList<>();
        // Four pages against the three items below, so the fourth page has no item.
        for (int i = 0; i < 4; i++) {
            pages.add(new View(activity));
        }
        holder.setupNavigation(pages, Arrays.asList(
                new BottomBusNavHolder.NavItem(10, R.drawable.acct_placeholder_icon, R.string.message_door_open_suc, View.generateViewId()),
                new BottomBusNavHolder.NavItem(11, R.drawable.acct_placeholder_icon, R.string.message_door_open_fail, View.generateViewId()),
                new BottomBusNavHolder.NavItem(12, R.drawable.acct_placeholder_icon, R.string.professional_nav_sub_icon, View.generateViewId())), 0.0);

        // Index 2 picks the third item, whose first field is 12. Index 3 has no item, so the
        // current page stays at 2.
        holder.setCurrentPage(2);
        holder.setCurrentPage(3);

        assertEquals(2, holder.getCurrentPage());
        // The listener receives the item's first field, 12, not the page index 2. The call with
        // index 3 adds nothing.
        assertEquals(Arrays.asList(12), selected);
    }
}
