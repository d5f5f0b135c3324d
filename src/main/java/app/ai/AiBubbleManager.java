/*
 * Rotates promotional bubbles on the home screen. fetchBubbleData loads candidates and filters
 * them by type, addBubbles queues them, and tryShowBubble picks one with pickBubbleToShow and
 * shows it at once or after a trigger delay. Showing slides the bubble in, reports view and click
 * events, records the show and arms a timer that hides it again. Show records are kept per user in
 * the preference store as a JSON map from type_id keys to the midnight of the day each bubble was
 * last shown, ordered by last showing. The shared singleton holds the pending list and both
 * timers, which cancelCountdowns clears.
 */
package app.ai;

import network.HttpRequests;

import app.http.FailHandlingTask;

import app.host.UserSession;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lc.lib.dispatch.callback.Callback;
import com.lc.lib.dispatch.util.ActionHelper;
import com.lc.lib.helper.RepeatingTimer;
import com.lc.lib.http.http.LCApi;
import com.lc.btl.lf.http.HttpErrors;
import com.lc.stl.exception.BusinessException;
import com.lc.stl.http.HttpResponse;
import com.mm.android.ims.R;
import com.mm.android.ims.entity.AiBubbleApi;
import com.mm.android.ims.entity.AiBubbleBean;
import com.mm.android.ims.entity.AiBubbleConditionBean;
import com.mm.android.ims.report.AndroidHomePageViewReport;
import com.mm.android.ims.widget.VerticalScrollTextView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import logging.AppLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;

import storage.PreferenceStore;
import task.TaskRunner;

import dateutil.DateUtils;

public class AiBubbleManager {
    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly built instance.
     */
    private static volatile AiBubbleManager instance;
    /**
     * Pending candidates in server order. This order defines the rotation in pickBubbleToShow, and
     * the list is cleared once a bubble is shown.
     */
    private List<AiBubbleBean> bubbleList = new ArrayList<>();
    /**
     * Delays a bubble that has a trigger condition. It is replaced on each tryShowBubble call and
     * dropped by cancelCountdowns.
     */
    private RepeatingTimer showTimer;
    /**
     * Counts down until a shown bubble slides out; showBubble keeps only one running.
     */
    private RepeatingTimer hideTimer;
    /**
     * Only bubbles whose type is in this list survive fetchBubbleData.
     */
    private List<String> allowedTypes = new ArrayList<>(
            Arrays.asList("homeBubbleActivity", "orderUnPay", "appVersionUpgrade")
    );

    /**
     * A bubble with no record is always due. Otherwise the time since its stored midnight must
     * exceed popIntervalDay whole days. Example: interval 1 and shown at 15:00, so the record is
     * that day's 00:00; at 00:00:01 the next day, 24 h 1 s have passed, which is more than 24 h,
     * so it is due.
     */
    private boolean isDueForShow(int index, LinkedHashMap<String, Long> showRecordMap) {
        AppLogger.info("342905ai", "check bubble interval");
        AiBubbleBean bean = bubbleList.get(index);
        String aiBubbleKey = bubbleKey(bean);
        if (!showRecordMap.containsKey(aiBubbleKey)) {
            AppLogger.info("342905ai", "bubble never shown, show now");
            return true;
        } else {
            long lastShownTime = showRecordMap.get(aiBubbleKey);
            int intervalDays = bean.getPopIntervalDay();
            // The 24L literal makes the product long, so large day counts don't overflow int.
            if (System.currentTimeMillis() - lastShownTime > intervalDays * 24L * 3600 * 1000) {
                AppLogger.info("342905ai", "bubble past interval, show " + aiBubbleKey);
                return true;
            } else {
                AppLogger.info("342905ai", "bubble " + aiBubbleKey + " still in interval, skip");
                return false;
            }
        }
    }

    /**
     * Start of the current day in the device's default time zone. Storing this instead of the show
     * time makes intervals count whole days from the day of showing.
     */
    private long getTodayMidnightMillis() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static AiBubbleManager getInstance() {
        if (instance == null) {
            synchronized (AiBubbleManager.class) {
                if (instance == null) {
                    instance = new AiBubbleManager();
                }
            }
        }
        return instance;
    }


    /**
     * Identity used in show records; type and id together keep bubbles of different types with the
     * same id apart.
     */
    private String bubbleKey(AiBubbleBean bean) {
        return bean.getType() + "_" + bean.getId();
    }

    /**
     * Writes a new map holding only this bubble, which replaces whatever record the user had.
     * recordShown uses it when no usable earlier map exists.
     */
    private void saveShowRecord(AiBubbleBean bean) {
        LinkedHashMap<String, Long> resultMap = new LinkedHashMap<>();
        resultMap.put(bubbleKey(bean), getTodayMidnightMillis());
        AppLogger.info("342905ai", "cache midnightTimestamp=" + getTodayMidnightMillis() + DateUtils.format(getTodayMidnightMillis()) + ", key=" + bubbleKey(bean));
        // Records are stored under the user id, so each account keeps its own rotation.
        PreferenceStore.getInstance().putString("last_show_bubble_info_key" + UserSession.getInstance().getUserId(), new Gson().toJson(resultMap));
    }


    /**
     * A bubble without copywriting is neither shown nor recorded, so it stays due for the next
     * try.
     */
    private void showBubble(Activity activity, AiBubbleBean bean, LinearLayout llAiBubble, VerticalScrollTextView tvAiBubble) {
        if (TextUtils.isEmpty(bean.getCopywriting())) {
            return;
        }

        Animation slideInAnim = AnimationUtils.loadAnimation(activity, R.anim.ai_bubble_slide_in);
        llAiBubble.setVisibility(View.VISIBLE);
        new AndroidHomePageViewReport()
                .setEventId(AndroidHomePageViewReport.HomePageViewEventId.a_home_page_view.name())
                .setEventType(AndroidHomePageViewReport.HomepageViewEventType.homeBubble.name())
                .setType(bean.getType())
                .setBusinessId(bean.getId())
                .setEventTrackData(bean.getEventTrackData())
                .setTimestamp(System.currentTimeMillis())
                .report();

        llAiBubble.startAnimation(slideInAnim);
        tvAiBubble.setTextWithAutoScroll(bean.getCopywriting());
        // Recording happens on display, not on click, so an ignored bubble still counts as shown.
        recordShown(bean);

        llAiBubble.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                new AndroidHomePageViewReport()
                        .setEventId(AndroidHomePageViewReport.HomePageViewEventId.a_home_page_click.name())
                        .setEventType(AndroidHomePageViewReport.HomepageViewEventType.homeBubble.name())
                        .setType(bean.getType())
                        .setBusinessId(bean.getId())
                        .setEventTrackData(bean.getEventTrackData())
                        .setTimestamp(System.currentTimeMillis())
                        .report();

                ActionHelper.execute(activity, bean.getSkipUrl());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Cancelling the previous hide timer stops an earlier bubble's countdown from hiding this
        // one early.
        if (hideTimer != null) {
            hideTimer.cancel();
        }
        // The 5 * 1000 period is in milliseconds, matching the 5 s in the start log; the tick
        // callback slides the bubble out.
        hideTimer = new RepeatingTimer(5 * 1000, new RepeatingTimer.Callback() {
            @Override
            public void onStart() {
                AppLogger.info("342905ai", "AI bubble hide countdown startCallback 5s then hide");
            }

            @Override
            public void onTick() {
                AppLogger.info("342905ai", "AI bubble hide");
                AiBubbleManager.this.hideBubble(llAiBubble, tvAiBubble);
            }
        }, 0L);
        hideTimer.start();
    }

    /**
     * Appends without removing duplicates, so repeated calls before a show put the same bubble
     * into the rotation more than once.
     */
    public void addBubbles(List<AiBubbleBean> list) {
        bubbleList.addAll(list);
    }

    /**
     * Shows at most one bubble per call. With no trigger condition it shows at once; otherwise it
     * waits intervalTime seconds (for example, 3 becomes a 3000 ms timer). Either way the pending
     * list is cleared after showing, so later calls do nothing until addBubbles supplies new data.
     */
    public void tryShowBubble(Activity activity, LinearLayout llAiBubble, VerticalScrollTextView tvAiBubble) {
        if (bubbleList.isEmpty()) {
            AppLogger.info("342905ai", "empty data, skip bubble");
            return;
        }

        AiBubbleBean bubble = pickBubbleToShow();
        if (bubble == null) {
            return;
        }

        AiBubbleConditionBean triggerCondition = bubble.getTriggerCondition();
        if (triggerCondition == null) {
            showBubble(activity, bubble, llAiBubble, tvAiBubble);
            bubbleList.clear();
        } else {
            // Cancelling a previous pending show means only the latest call's bubble appears.
            if (showTimer != null) {
                showTimer.cancel();
            }
            this.showTimer = new RepeatingTimer(triggerCondition.getIntervalTime() * 1000, new RepeatingTimer.Callback() {
                @Override
                public void onStart() {
                    AppLogger.info("342905ai", "AI bubble show countdown startCallback " + triggerCondition.getIntervalTime() + "s then show " + bubbleKey(bubble));
                }

                @Override
                public void onTick() {
                    AppLogger.info("342905ai", "AI bubble show");
                    AiBubbleManager.this.showBubble(activity, bubble, llAiBubble, tvAiBubble);
                    AiBubbleManager.this.bubbleList.clear();
                }
            }, 0L);
            this.showTimer.start();
        }
    }

    /**
     * Runs the request as a background task and reports through listener; a null listener drops
     * the result.
     */
    public void fetchBubbleData(Callback<List<AiBubbleBean>> listener) {
        FailHandlingTask<List<AiBubbleBean>> task = new FailHandlingTask<List<AiBubbleBean>>() {
            @Override
            public boolean onFailure(HttpResponse response) {
                if (listener != null) {
                    listener.onFail(String.valueOf(response.code()), response.msg());
                }
                return true;
            }

            @Override
            public void onSuccess(HttpResponse<List<AiBubbleBean>> response) {
                super.onSuccess(response);
                List<AiBubbleBean> list = response.data();
                // A missing or empty list ends here without calling the listener, so the caller
                // gets neither success nor failure.
                if (list == null || list.isEmpty()) {
                    return;
                }
                // 保留指定类型数据，其他丢弃
                for (int i = list.size() - 1; i >= 0; i--) {
                    // Walking from the end lets list.remove(i) drop an item without skipping the
                    // one that slides into its place.
                    String type = list.get(i).getType();
                    if (!allowedTypes.contains(type)) {
                        list.remove(i);
                    }
                }
                if (listener != null) {
                    // The filtered list may be empty if no type matched, and it is passed on
                    // anyway.
                    listener.onSuccess(list);
                }
            }

            @Override
            public HttpResponse<List<AiBubbleBean>> onBackground() throws Exception {
                AiBubbleApi.Request request = new AiBubbleApi.Request();
                HttpResponse response = HttpRequests.execute(LCApi.POST("client.promotion.activity.QueryUnLimitActivity", AiBubbleApi.Response.class), request, 15000);
                // A missing response or body is thrown as a BusinessException rather than returned
                // as an empty success.
                if (response == null || response.data() == null) {
                    throw new BusinessException(9);
                } else {
                    return HttpErrors.wrap(((AiBubbleApi.Response) response.data()).getActivityList());
                }
            }
        };
        TaskRunner.submit("getAiBubbleData", task.setShowFailureMessageAlias(false));
    }

    /**
     * Returns the next due bubble after the last one shown, wrapping round once, or null when none
     * is due. With no stored record, or when the stored JSON cannot be parsed, index 0 is returned
     * without any interval check. Expects a non-empty bubbleList, which tryShowBubble ensures.
     */
    public AiBubbleBean pickBubbleToShow() {
        int targetIndex = 0;
        String aiBubbleJson = PreferenceStore.getInstance().getString("last_show_bubble_info_key" + UserSession.getInstance().getUserId());
        if (!TextUtils.isEmpty(aiBubbleJson)) {
            try {
                LinkedHashMap<String, Long> showRecordMap = new Gson().fromJson(aiBubbleJson, new TypeToken<LinkedHashMap<String, Long>>() {
                }.getType());
                if (!showRecordMap.isEmpty()) {
                    List<String> keyList = new ArrayList<>(showRecordMap.keySet());

                    if (!keyList.isEmpty()) {
                        // 找到保存的上次最后一条数据下标
                        String cachedKey = keyList.get(keyList.size() - 1);
                        AppLogger.info("342905ai", "cached key from store: " + cachedKey);
                        // The last key is the latest show because recordShown moves a key to the
                        // end. If that bubble is not in the current list, the start stays 0 and
                        // checking begins at index 1.
                        int listScanStart = 0;

                        if (!TextUtils.isEmpty(cachedKey)) {
                            for (int i = 0; i < bubbleList.size(); i++) {
                                if (TextUtils.equals(bubbleKey(bubbleList.get(i)), cachedKey)) {
                                    listScanStart = i;
                                    break;
                                }
                            }
                        }

                        // Example: list [A, B, C] with B last shown. Checking starts at C; if C is
                        // still within its interval, the index passes the end, wraps once to 0 and
                        // tries A, B, C. If none of them is due, the result is -1.
                        targetIndex = listScanStart + 1;
                        boolean alreadyRestarted = false;

                        while (true) {
                            if (targetIndex < bubbleList.size()) {
                                if (isDueForShow(targetIndex, showRecordMap)) {
                                    break;
                                }

                                targetIndex++;
                                AppLogger.info("342905ai", "index++ try bubble at " + targetIndex);
                            } else {
                                AppLogger.info("342905ai", "index beyond list size");
                                // The single restart covers the items before the start point;
                                // reaching the end a second time means every bubble was checked.
                                if (!alreadyRestarted) {
                                    alreadyRestarted = true;
                                    targetIndex = 0;
                                    AppLogger.info("342905ai", "list not fully scanned, restart from head");
                                } else {
                                    targetIndex = -1;
                                    AppLogger.info("342905ai", "scan done, no eligible bubble");
                                    break;
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // A failure during parsing leaves the index at 0, so the first bubble is returned.
                e.printStackTrace();
            }
        }

        if (targetIndex == -1) {
            AppLogger.info("342905ai", "no eligible AI bubble this time");
            return null;
        } else {
            return bubbleList.get(targetIndex);
        }
    }

    /**
     * Does nothing unless the bubble is visible. Scrolling stops at once, but the view is set GONE
     * only when the slide-out ends.
     */
    public void hideBubble(LinearLayout llAiBubble, VerticalScrollTextView tvAiBubble) {
        if (llAiBubble.getVisibility() == View.VISIBLE && llAiBubble.getContext() != null) {
            Animation slideOutAnim = AnimationUtils.loadAnimation(llAiBubble.getContext(), R.anim.ai_bubble_slide_out);
            slideOutAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    llAiBubble.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            llAiBubble.startAnimation(slideOutAnim);
            tvAiBubble.stopAutoScroll();
        }
    }

    /**
     * Stamps this bubble's key with today's midnight at the end of the stored map and keeps the
     * other bubbles' records, so their intervals still apply.
     */
    public void recordShown(AiBubbleBean bean) {
        if (bean == null) {
            return;
        }
        String aiBubbleJson = PreferenceStore.getInstance().getString("last_show_bubble_info_key" + UserSession.getInstance().getUserId());
        if (!TextUtils.isEmpty(aiBubbleJson)) {
            try {
                LinkedHashMap<String, Long> showRecordMap = new Gson().fromJson(aiBubbleJson, new TypeToken<LinkedHashMap<String, Long>>() {
                }.getType());
                if (!showRecordMap.isEmpty()) {
                    if (showRecordMap.containsKey(bubbleKey(bean))) {
                        // Removing first matters: put on an existing LinkedHashMap key keeps its
                        // old position, and pickBubbleToShow reads the last key as the latest
                        // show.
                        showRecordMap.remove(bubbleKey(bean));
                    }
                    showRecordMap.put(bubbleKey(bean), getTodayMidnightMillis());
                    AppLogger.info("342905ai", "cache midnightTimestamp=" + getTodayMidnightMillis() + DateUtils.format(getTodayMidnightMillis()) + ", key=" + bubbleKey(bean));
                    PreferenceStore.getInstance().putString("last_show_bubble_info_key" + UserSession.getInstance().getUserId(), new Gson().toJson(showRecordMap));
                } else {
                    saveShowRecord(bean);
                }
            } catch (Exception e) {
                // On a parse failure nothing is written, so the stored record stays as it was.
                e.printStackTrace();
            }
        } else {
            saveShowRecord(bean);
        }
    }

    /**
     * Nulling the timers after cancelling lets later calls start fresh ones and drops the
     * callbacks that hold the activity and bubble views.
     */
    public void cancelCountdowns() {
        if (hideTimer != null) {
            AppLogger.info("342905ai", "MainActivity gone, cancel hide countdown");
            hideTimer.cancel();
            hideTimer = null;
        }
        if (showTimer != null) {
            AppLogger.info("342905ai", "MainActivity gone, cancel show countdown");
            showTimer.cancel();
            showTimer = null;
        }
    }
}
