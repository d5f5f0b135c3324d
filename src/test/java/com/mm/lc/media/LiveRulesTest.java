/*
 * Drives two behaviours directly, with no activity: a GuideManager queue of guide callbacks, and a
 * BaseTalker subclass whose posted events become TalkObserver hook calls. The guide tests enqueue
 * Kotlin lambdas that return Unit and record their name, then release the shown guide with
 * setPerforming(false). The talk test records each hook call in a list and compares the whole
 * sequence. Each test builds its own objects, so no state is shared between them.
 */
package com.mm.lc.media;

import static org.junit.Assert.assertEquals;


import com.mm.lc.baseplaymodule.helper.GuideManager;
import com.mm.lc.baseplaymodule.helper.LCGuideManagerLevel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.talk2.TalkObserver;
import app.talker.BaseTalker;
import kotlin.Unit;
import talkevent.LoadingEvent;
import talkevent.StoppedEvent;
import talkevent.TalkErrorEvent;
import talkevent.TalkingEvent;

/**
 * Rules the live view rests on: the order guide popups come in, and how talk events reach the talk
 * observer.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRulesTest {

    @Test
    public void guidesWaitForTheShownOneThenGoHighNormalLowInArrivalOrder() {
        GuideManager guides = new GuideManager();
        List<String> shown = new ArrayList<>();
        // Nothing is showing yet, so this first guide runs during enqueue; the four after it wait,
        // whatever their level.
        guides.enqueue(() -> { shown.add("first"); return Unit.INSTANCE; }, LCGuideManagerLevel.LCGuideManagerLevelLow);
        guides.enqueue(() -> { shown.add("low"); return Unit.INSTANCE; }, LCGuideManagerLevel.LCGuideManagerLevelLow);
        guides.enqueue(() -> { shown.add("normal"); return Unit.INSTANCE; }, LCGuideManagerLevel.LCGuideManagerLevelNorml);
        guides.enqueue(() -> { shown.add("high1"); return Unit.INSTANCE; }, LCGuideManagerLevel.LCGuideManagerLevelHigh);
        guides.enqueue(() -> { shown.add("high2"); return Unit.INSTANCE; }, LCGuideManagerLevel.LCGuideManagerLevelHigh);
        assertEquals(List.of("first"), shown);
        // One release per waiting guide: four releases show high1, high2, normal and low, one
        // each.
        for (int i = 0; i < 4; i++) {
            guides.setPerforming(false);
        }
        assertEquals(List.of("first", "high1", "high2", "normal", "low"), shown);
    }

    @Test
    public void aGuideThatEndsAtOnceLetsTheNextOneRun() {
        GuideManager guides = new GuideManager();
        List<String> shown = new ArrayList<>();
        // The guide clears the performing flag inside its own callback, so the second guide runs
        // during its enqueue without any outside setPerforming call.
        guides.enqueue(() -> { shown.add("nothing to show"); guides.setPerforming(false); return Unit.INSTANCE; }, LCGuideManagerLevel.LCGuideManagerLevelLow);
        guides.enqueue(() -> { shown.add("next"); return Unit.INSTANCE; }, LCGuideManagerLevel.LCGuideManagerLevelLow);
        assertEquals(List.of("nothing to show", "next"), shown);
    }

    /**
     * Lets each post choose whether prepareEvent runs before postEvent, so the test can send both
     * prepared and unprepared events.
     */
    static class Talker extends BaseTalker {
        void post(Object event, boolean marked) {
            if (marked) {
                prepareEvent();
            }
            postEvent(event);
        }
    }

    @Test
    public void talkEventsReachTheirOwnHookAndOnlyOncePrepared() {
        List<String> calls = new ArrayList<>();
        Talker talker = new Talker();
        talker.addObserver(new TalkObserver() {
            @Override public void onTalkStart() { calls.add("start"); }
            @Override public void onTalkSuccess() { calls.add("success"); }
            @Override public void onTalkStop() { calls.add("stop"); }
            @Override public void onTalkFailure(int code) { calls.add("failure " + code); }
        });
        talker.post(new LoadingEvent(), true);
        talker.post(new TalkingEvent(), true);
        talker.post(new TalkErrorEvent(4011), true);
        // Posted without prepareEvent, so no stop hook is expected.
        talker.post(new StoppedEvent(), false);
        // Prepared but not a talk event, so no hook is expected either.
        talker.post("not a talk event", true);
        assertEquals(List.of("start", "success", "failure 4011"), calls);
    }
}
