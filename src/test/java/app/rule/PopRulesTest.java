/*
 * Builds a PopRuleManager over an in-memory ActivityPopCache and a PopApi whose only live answer
 * is requestFinished, then enters the "home" page of a plain FragmentActivity. Each test puts pop
 * lists straight into the cache, asks the manager to load rules, and moves time with the paused
 * main looper's idleFor. A pop counts as shown when the activity holds a fragment tagged
 * "SingleBtnDialog". tearDown dismisses every dialog through DialogManager and disables
 * RuleRegistry, both shared singletons, so no test leaves a pop or a cool-down behind.
 */
package app.rule;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.android.lc.activities.pop.entity.ActivityPopInfo;
import com.android.lc.activities.pop.entity.ActivityPopListInfo;
import com.android.lc.activities.pop.entity.ModuleRuleConfigInfo;
import com.lc.device.model.BasicDeviceInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import app.api.PopApi;
import app.pop.EventIds;
import app.pop.PopRuleManager;
import app.popup2.ActivityPopCache;
import app.popup2.DialogManager;
import app.popup2.RuleRegistry;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * When a page's activity pop-up shows: after the stay time on the page (not while the page is hidden),
 * at once for an operation, at the behaviour count; rules wait for the pop list still being fetched;
 * none in landscape; the rule registry's cool-down holds a pop type back.
 */
@RunWith(RobolectricTestRunner.class)
public class PopRulesTest {
    /**
     * Behaviour and page codes matched against each pop's behaviour and page fields.
     */
    private static final String ENTER = "BEHAVIOR_ENTERING_THE_PAGE";
    private static final String HOME = "BEHAVIOR_PAGE_HOME";

    private FragmentActivity activity;
    private ActivityPopCache cache;
    private PopRuleManager manager;
    /**
     * True means the pop list counts as fetched; only the waiting test sets it false.
     */
    private boolean requestFinished = true;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        cache = new ActivityPopCache();
        // Both query methods do nothing, so pop lists reach the manager only through
        // cache.putPopList.
        manager = new PopRuleManager(cache, new PopApi() {
            @Override
            public boolean isRequestFinish() {
                return requestFinished;
            }

            @Override
            public void queryHomeActivityInfos(Function1<? super ActivityPopListInfo, Unit> callback) {
            }

            @Override
            public void queryMediaActivityInfos(String productId, String deviceId, String channelId,
                                                BasicDeviceInfo productInfoBean, Function1<? super ActivityPopListInfo, Unit> callback) {
            }
        });
        manager.enterPage(activity, "home", "home");
        manager.setSource(new EventIds("", "", "", "home"));
    }

    @After
    public void tearDown() {
        DialogManager.INSTANCE.dismissAll();
        // The registry is a singleton; disabling it keeps the cool-down rule registered in one
        // test from holding back pops in the others.
        RuleRegistry.instance.setEnabled(false);
    }

    /**
     * The id is built from the execute type alone, so two pops in one list with the same execute
     * type share an id.
     */
    private static ActivityPopInfo pop(String behavior, String page, String executeType, int value) {
        ActivityPopInfo info = new ActivityPopInfo();
        info.setId("act-" + executeType);
        info.setTemplateName("oneButton");
        info.setBehavior(behavior);
        info.setPage(page);
        info.setExecuteType(executeType);
        info.setExecuteValue(value);
        // One background text and one button; the no-button test replaces the list with an empty
        // one.
        info.setDisplayContent("{\"background\":{\"copywriting\":\"Offer\"},\"buttonList\":[{\"copywriting\":\"OK\"}]}");
        return info;
    }

    private void idle(long seconds) {
        // Runs every task due within the span, moving the looper's clock forward by it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private boolean shown() {
        return activity.getSupportFragmentManager().findFragmentByTag("SingleBtnDialog") != null;
    }

    @Test
    public void stayTimePopShowsAfterTheStayAndRestartsWhenThePageShowsAgain() {
        // Stay of 10 s: 9 s shows nothing, 30 s hidden shows nothing, and after onPageShow the
        // count restarts, so the pop needs 9 s plus one more before it shows, even though far more
        // than 10 s have passed in all.
        cache.putPopList("homePop", Collections.singletonList(pop(ENTER, HOME, "STAY_TIME", 10)));
        manager.loadRulesByExecuteType(ENTER, HOME, "STAY_TIME");
        idle(9);
        assertFalse(shown());
        manager.onPageHidden("home");
        idle(30);
        assertFalse("a hidden page shows no pop", shown());
        manager.onPageShow("home");
        idle(9);
        assertFalse(shown());
        idle(1);
        assertTrue(shown());
    }

    @Test
    public void popOfAnotherPageOrBehaviourDoesNotShow() {
        // One pop is for another page and the other for another behaviour; 5 s is well past their
        // 1 s stay, so timing cannot explain why neither shows.
        List<ActivityPopInfo> list = java.util.Arrays.asList(
                pop(ENTER, "BEHAVIOR_PAGE_CLOUD_VIDEO", "STAY_TIME", 1),
                pop("BEHAVIOR_VIEWING_RECORDED_VIDEOS", HOME, "STAY_TIME", 1));
        cache.putPopList("homePop", list);
        manager.loadRulesByExecuteType(ENTER, HOME, "STAY_TIME");
        idle(5);
        assertFalse(shown());
    }

    @Test
    public void ruleWaitsForThePopListBeingFetched() {
        // Rules loaded while the list is still being fetched are held; once the list is in,
        // rerunPendingRules for "homePop" replays them and the 2 s stay then shows the pop.
        requestFinished = false;
        manager.loadRulesByExecuteType(ENTER, HOME, "STAY_TIME");
        idle(5);
        assertFalse(shown());
        requestFinished = true;
        cache.putPopList("homePop", Collections.singletonList(pop(ENTER, HOME, "STAY_TIME", 2)));
        manager.rerunPendingRules("homePop");
        idle(2);
        assertTrue(shown());
    }

    @Test
    public void countPopShowsOnlyAtTheCount() {
        manager.enterPage(activity, "media", "media");
        // Count of 3: loading with 2 shows nothing, loading again with 3 shows the pop.
        cache.putPopList("mediaPop", Collections.singletonList(pop("BEHAVIOR_DOWNLOADING_VIDEO_RECORDINGS", "BEHAVIOR_PAGE_CARD_VIDEO", "OPERATE_COUNT", 3)));
        manager.loadMediaRules("BEHAVIOR_DOWNLOADING_VIDEO_RECORDINGS", "BEHAVIOR_PAGE_CARD_VIDEO", 2);
        idle(1);
        assertFalse(shown());
        manager.loadMediaRules("BEHAVIOR_DOWNLOADING_VIDEO_RECORDINGS", "BEHAVIOR_PAGE_CARD_VIDEO", 3);
        idle(1);
        assertTrue(shown());
    }

    @Test
    public void noPopInLandscape() {
        // Without landscape this same OPERATE_TIME pop with value 0 shows within a second, as the
        // next test shows, so the orientation alone holds it back.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        manager.enterPage(activity, "media", "media");
        cache.putPopList("mediaPop", Collections.singletonList(pop("BEHAVIOR_USER_OPERATE_APP_SCREENSHOT", "BEHAVIOR_PAGE_CLOUD_VIDEO", "OPERATE_TIME", 0)));
        manager.loadRulesByExecuteType("BEHAVIOR_USER_OPERATE_APP_SCREENSHOT", "BEHAVIOR_PAGE_CLOUD_VIDEO", "OPERATE_TIME");
        idle(1);
        assertFalse(shown());
    }

    /** A one-button pop whose content gives no button closes with back. */
    @Test
    public void popWithoutAButtonClosesWithBack() {
        manager.enterPage(activity, "media", "media");
        ActivityPopInfo info = pop("BEHAVIOR_VIEWING_RECORDED_VIDEOS", "BEHAVIOR_PAGE_CLOUD_VIDEO", "OPERATE_TIME", 0);
        info.setDisplayContent("{\"background\":{\"copywriting\":\"Offer\"},\"buttonList\":[]}");
        cache.putPopList("mediaPop", Collections.singletonList(info));
        manager.loadRulesByExecuteType("BEHAVIOR_VIEWING_RECORDED_VIDEOS", "BEHAVIOR_PAGE_CLOUD_VIDEO", "OPERATE_TIME");
        idle(1);
        assertTrue(shown());
        ((androidx.fragment.app.DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SingleBtnDialog"))
                .requireDialog().onBackPressed();
        idle(1);
        assertFalse(shown());
    }

    @Test
    public void coolDownHoldsThePopTypeBack() {
        ModuleRuleConfigInfo rule = new ModuleRuleConfigInfo();
        rule.setType("mediaPop");
        // Cool-down of 3600 for the "mediaPop" type; it only applies once the registry is enabled
        // on the next lines.
        rule.setCoolDownTime(3600);
        RuleRegistry.instance.registerRules(Collections.singletonList(rule));
        RuleRegistry.instance.setEnabled(true);
        manager.enterPage(activity, "media", "media");
        cache.putPopList("mediaPop", Collections.singletonList(pop("BEHAVIOR_VIEWING_RECORDED_VIDEOS", "BEHAVIOR_PAGE_CLOUD_VIDEO", "OPERATE_TIME", 0)));
        manager.loadRulesByExecuteType("BEHAVIOR_VIEWING_RECORDED_VIDEOS", "BEHAVIOR_PAGE_CLOUD_VIDEO", "OPERATE_TIME");
        idle(1);
        assertTrue(shown());
        DialogManager.INSTANCE.dismissAll();
        idle(1);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("SingleBtnDialog"));
        // Entering and loading the same rule again a second after the dismissal, well inside 3600,
        // so the type is still held back.
        manager.enterPage(activity, "media", "media");
        manager.loadRulesByExecuteType("BEHAVIOR_VIEWING_RECORDED_VIDEOS", "BEHAVIOR_PAGE_CLOUD_VIDEO", "OPERATE_TIME");
        idle(1);
        assertFalse("still cooling down", shown());
    }
}
