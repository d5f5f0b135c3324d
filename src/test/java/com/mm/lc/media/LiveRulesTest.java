package com.mm.lc.media;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.mm.lc.baseplaymodule.helper.GuideManager;
import com.mm.lc.baseplaymodule.helper.LCGuideManagerLevel;
import com.mm.lc.media.professional.ui.ProgressBarObserver;
import com.mm.lc.baseplaymodule.ui.RecordProgressBar;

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
 * Rules the live view rests on: the order guide popups come in, how talk events reach the talk
 * observer, and how the record time bar maps times to its progress.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRulesTest {

    @Test
    public void guidesWaitForTheShownOneThenGoHighNormalLowInArrivalOrder() {
        GuideManager guides = new GuideManager();
        List<String> shown = new ArrayList<>();
        guides.enqueue(() -> { shown.add("first"); return Unit.INSTANCE; }, LCGuideManagerLevel.LCGuideManagerLevelLow);
        guides.enqueue(() -> { shown.add("low"); return Unit.INSTANCE; }, LCGuideManagerLevel.LCGuideManagerLevelLow);
        guides.enqueue(() -> { shown.add("normal"); return Unit.INSTANCE; }, LCGuideManagerLevel.LCGuideManagerLevelNorml);
        guides.enqueue(() -> { shown.add("high1"); return Unit.INSTANCE; }, LCGuideManagerLevel.LCGuideManagerLevelHigh);
        guides.enqueue(() -> { shown.add("high2"); return Unit.INSTANCE; }, LCGuideManagerLevel.LCGuideManagerLevelHigh);
        assertEquals(List.of("first"), shown);
        for (int i = 0; i < 4; i++) {
            guides.setPerforming(false);
        }
        assertEquals(List.of("first", "high1", "high2", "normal", "low"), shown);
    }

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
        talker.post(new StoppedEvent(), false);
        talker.post("not a talk event", true);
        assertEquals(List.of("start", "success", "failure 4011"), calls);
    }

    @Test
    public void recordBarProgressIsSecondsFromTheRecordStartWithinItsSpan() {
        Application app = RuntimeEnvironment.getApplication();
        RecordProgressBar bar = new RecordProgressBar(app);
        List<String> texts = new ArrayList<>();
        bar.setRecordProgressBarListener(new RecordProgressBar.RecordProgressBarListener() {
            @Override public void onDragStart(ProgressBarObserver p) { }
            @Override public void onDragStop(ProgressBarObserver p) { }
            @Override public void onProgressChanged(ProgressBarObserver p, int progress) { }
            @Override public void onStartTimeTextChanged(ProgressBarObserver p, String text) { texts.add(text); }
            @Override public void onEndTimeTextChanged(ProgressBarObserver p, String text) { texts.add("end " + text); }
            @Override public void onStartTimeChanged(ProgressBarObserver p, int newStartTime) { }
        });
        bar.setAbsoluteStartTime(1_000_000);
        bar.setAbsoluteEndTime(1_600_000);
        assertEquals(600, bar.getMax());
        bar.setCurrentTime(1_300);
        assertEquals(300, bar.getProgress());
        assertEquals(1_300, bar.timeAt(bar.getProgress()));
        bar.setCurrentTime(5_000);
        assertEquals(600, bar.getProgress());
        bar.setCurrentTime(10);
        assertEquals(0, bar.getProgress());
        bar.setEndTimeText("00:10:00");
        assertEquals(List.of("end 00:10:00"), texts);
        bar.reset();
        assertEquals(0, bar.getMax());
    }
}
