/*
 * Drives an alarm-message list for one device or channel over a single day. parseArguments reads
 * the target IDs, the label filter and a start/end time range from a Bundle. The presenter then
 * passes itself to model calls, so the model can read those values through its getters.
 * initHandlerAndLoad loads stored alarms via MainThreadRunner and hands them to the view through a
 * ViewHandler message, and a network query follows only when a specific label filter is set.
 * Refresh, load-more, single-detail, delete and mark-read requests go through the
 * AlarmMessageModel singleton, and their callbacks check the view before touching it.
 */
package message.presenter;

import app.alarm3.AlarmMessageModel;
import app.http.FailureInterceptor;
import app.http.MessageFailureInterceptor;
import app.message.view.AlarmMessageView;
import handler.ViewHandler;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;

import com.lc.btl.lf.thread.CancellableCallback;
import com.lc.message.api.IMessageModel;
import com.lc.message.bean.UniAlarmMessageInfo;
import com.lc.message.bean.UniChannelLatestMessageInfo;
import com.lc.message.bean.UniMessageInfo;
import com.lc.message.model.param.MessageTrackReport;
import com.lc.stl.http.HttpResponse;
import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.ui.mvp.view.AlarmMessageFragment;
import events.EditModeExitEvent;
import message.contract.FinishActivityProtocol;
import alarmquery.MessageItemView;
import alarmquery.MessageReportInfo;
import messagedb.ChildTypeResolver;
import messagedb.MessageDatabase;
import tracking.MessageTracker;
import mvp.IntentPresenter;
import reporting.EventReporter;
import common.MainThreadRunner;
import dateutil.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;

@SuppressLint("HandlerLeak")
public class AlarmMessagePresenter extends MessageListPresenter<AlarmMessageView, IMessageModel> implements IntentPresenter, FinishActivityProtocol, MessageItemView {
    /**
     * Built lazily by queryAlarms and reused for every later alarm query, so its overrides are
     * created once per presenter.
     */
    private FailureInterceptor<List<UniAlarmMessageInfo>> alarmListCallback;
    /**
     * Holds the callback of the latest queryMessageDetail call so unInit can cancel it; each call
     * replaces it.
     */
    private FailureInterceptor<UniAlarmMessageInfo> singleMessageCallback;
    /**
     * Created once in initHandlerAndLoad; loadLocalAlarms drops its result while this is still
     * null.
     */
    protected ViewHandler handler = null;
    /**
     * Selected label-type names; null, empty or containing the allAlarm name means no filtering.
     * Written by setFilterTypes and parseArguments.
     */
    private List<String> filterTypes;

    /**
     * Cached result of resolving deviceType; set in parseArguments and otherwise filled lazily by
     * getChildType.
     */
    protected UniChannelLatestMessageInfo.ChildType childType;

    protected String productId;
    protected String childId;
    protected String deviceId;
    protected String deviceType;
    protected String name;
    /**
     * Day range sent with queries, formatted as yyyy-MM-dd HH:mm:ss by parseArguments.
     */
    protected String startTime;
    protected String endTime;

    public AlarmMessagePresenter(AlarmMessageView alarmMessageView) {
        super(alarmMessageView);
        // Empty-string defaults keep the getters non-null before parseArguments runs; that method
        // may still store null for device ID, device type and name when the bundle lacks them.
        this.productId = "";
        this.childId = "";
        this.deviceId = "";
        this.deviceType = "";
        this.name = "";
        this.startTime = "";
        this.endTime = "";
    }

    /**
     * Starts a fresh timing report for each alarm query, tagged with the current product and
     * device IDs and type 1; the previous report object is replaced.
     */
    private void initTrackReport() {
        this.trackReport = new MessageTrackReport();
        this.trackReport.setProductId(this.productId);
        this.trackReport.setDeviceId(this.deviceId);
        this.trackReport.setTimestamp(System.currentTimeMillis());
        this.trackReport.setType(1);
        this.trackReport.totalRequestStart();
    }

    /**
     * Network query for the alarm list, with the presenter passed in as the source of IDs, time
     * range and child type.
     */
    private void queryAlarms() {
        initTrackReport();
        if (this.alarmListCallback == null) {
            this.alarmListCallback = new MessageFailureInterceptor<List<UniAlarmMessageInfo>>() {
                @Override
                public void onAfterCall() {
                    super.onAfterCall();
                    // Callbacks can arrive after the view is detached or inactive, so UI work is
                    // skipped in that case.
                    if (AlarmMessagePresenter.this.getView() == null || !((AlarmMessageView) AlarmMessagePresenter.this.getView()).isViewActive()) {
                        return;
                    }
                    ((AlarmMessageView) AlarmMessagePresenter.this.getView()).dismissLoading();
                    ((AlarmMessageView) AlarmMessagePresenter.this.getView()).hideEmpty();
                }

                @Override
                public void onBeforeCall() {
                    super.onBeforeCall();
                    if (AlarmMessagePresenter.this.getView() == null || !((AlarmMessageView) AlarmMessagePresenter.this.getView()).isViewActive()) {
                        return;
                    }
                    ((AlarmMessageView) AlarmMessagePresenter.this.getView()).showLoading();
                }

                @Override
                public void onSuccess(HttpResponse<List<UniAlarmMessageInfo>> httpResponse) {
                    super.onSuccess(httpResponse);
                    if (AlarmMessagePresenter.this.getView() == null || !((AlarmMessageView) AlarmMessagePresenter.this.getView()).isViewActive()) {
                        return;
                    }
                    // A null payload becomes an empty list so the view is still updated when the
                    // server returns no data.
                    List<UniAlarmMessageInfo> arrayList = httpResponse.data() == null ? new ArrayList<>() : httpResponse.data();
                    ((AlarmMessageView) AlarmMessagePresenter.this.getView()).updateResult(arrayList, true);
                    MessageTrackReport messageTrackReport = AlarmMessagePresenter.this.trackReport;
                    // Reporting happens only while a report exists; it closes the total-request
                    // timer, sets query type 1 and sends the collected data.
                    if (messageTrackReport == null) {
                        return;
                    }
                    messageTrackReport.totalRequestEnd();
                    AlarmMessagePresenter.this.trackReport.setQuery_type(1);
                    EventReporter.report("", System.currentTimeMillis(), System.currentTimeMillis(), AlarmMessagePresenter.this.trackReport.getReportData(), "V3");
                }
            };
        }
        ((IMessageModel) this.model).queryAlarmMessages(this, this, this.alarmListCallback);
    }

    /**
     * Reads stored alarms for this target and day, stamps them with the presenter's IDs and name,
     * then posts them as message what=1 to the handler, which updates the view.
     */
    private void loadLocalAlarms() {
        List<UniAlarmMessageInfo> alarmInfos = MessageDatabase.getInstance().queryLocalAlarms(ChildTypeResolver.toChildType(this.deviceType), this.productId, this.deviceId, this.childId, this.startTime, this.endTime);
        fillAlarmInfo(this.deviceId, this.childId, this.name, alarmInfos);
        ViewHandler viewHandler = this.handler;
        if (viewHandler == null) {
            return;
        }
        viewHandler.obtainMessage(1, alarmInfos).sendToTarget();
    }


    /**
     * Overwrites identity fields on each stored alarm; the child type comes from the deviceType
     * field, not from a parameter. Null or empty lists are left as they are.
     */
    protected void fillAlarmInfo(String deviceId, String childId, String name, List<UniAlarmMessageInfo> alarmInfos) {
        if (alarmInfos == null || alarmInfos.isEmpty()) {
            return;
        }
        for (UniAlarmMessageInfo alarmInfo : alarmInfos) {
            alarmInfo.setDeviceId(deviceId);
            alarmInfo.setChildId(childId);
            alarmInfo.setName(name);
            alarmInfo.setChildType(deviceType);
        }
    }

    @Override
    public String getChildId() {
        return this.childId;
    }

    @Override
    public UniChannelLatestMessageInfo.ChildType getChildType() {
        // Resolved on first use when parseArguments has not set it, then cached for later calls.
        if (this.childType == null) {
            this.childType = ChildTypeResolver.toChildType(this.deviceType);
        }
        return this.childType;
    }

    @Override
    public MessageReportInfo getReportInfo() {
        // The report started by the latest initTrackReport call, if one has been started.
        return this.trackReport;
    }

    @Override
    public String getEndTime() {
        return this.endTime;
    }

    @Override
    public String getStartTime() {
        return this.startTime;
    }

    @Override
    public void refreshMessages(IMessageModel.MessageCategory messageCategory) {
        super.refreshMessages(messageCategory);
        // Only the Alarm category triggers work here: a new timing report and a list query through
        // the inherited refreshCall.
        if (messageCategory == IMessageModel.MessageCategory.Alarm) {
            initTrackReport();
            ((IMessageModel) this.model).queryMessageList(this, this, this.refreshCall);
        }
    }

    @Override
    public void loadMoreMessages(IMessageModel.MessageCategory messageCategory) {
        super.loadMoreMessages(messageCategory);
        // Paging for alarms passes the alarm currently selected in the view to the model, using
        // the inherited loadMoreCall.
        if (messageCategory == IMessageModel.MessageCategory.Alarm) {
            ((IMessageModel) this.model).queryMessageDetail(this, this, ((AlarmMessageView) getView()).getSelectedAlarm(), this.loadMoreCall);
        }
    }


    @Override
    public int getChannelId() {
        // Only channel targets have a numeric channel. A childId of "3" gives 3, while the default
        // "-1" gives -1 and a non-numeric ID also falls back to -1. Other child types always
        // return -1.
        if (ChildTypeResolver.toChildType(this.deviceType) == UniChannelLatestMessageInfo.ChildType.Channel) {
            try {
                return Integer.parseInt(this.childId);
            } catch (Exception ignored) {
                return -1;
            }
        }
        return -1;
    }


    @Override
    public String getDeviceId() {
        return this.deviceId;
    }


    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public String getProductId() {
        return this.productId;
    }

    @Override
    public void initModel() {
        // Shared singleton model; every model call in this presenter goes through it.
        this.model = AlarmMessageModel.getInstance();
    }

    public void deleteMessages(final boolean isAllDelete, final List<UniAlarmMessageInfo> list) {
        // Tracking is sent before the request, whatever its outcome.
        MessageTracker.track("deletedevicemessage", this.deviceId, this.childId, "deletedevicemessage", "deviceMessage");
        // Per-call callback that shows loading and toasts failure or success. On success it passes
        // isAllDelete and the list to showAlarms.
        MessageFailureInterceptor<Boolean> deleteCallback = new MessageFailureInterceptor<Boolean>() {
            @Override
            public void onAfterCall() {
                if (AlarmMessagePresenter.this.getView() == null || !((AlarmMessageView) AlarmMessagePresenter.this.getView()).isViewActive()) {
                    return;
                }
                ((AlarmMessageView) AlarmMessagePresenter.this.getView()).dismissLoading();
            }

            @Override
            public void onBeforeCall() {
                if (AlarmMessagePresenter.this.getView() == null || !((AlarmMessageView) AlarmMessagePresenter.this.getView()).isViewActive()) {
                    return;
                }
                ((AlarmMessageView) AlarmMessagePresenter.this.getView()).showLoading();
            }

            @Override
            public boolean onFailure(HttpResponse httpResponse) {
                if (AlarmMessagePresenter.this.getView() != null && ((AlarmMessageView) AlarmMessagePresenter.this.getView()).isViewActive()) {
                    ((AlarmMessageView) AlarmMessagePresenter.this.getView()).showToast(R.string.message_message_deletefailed);
                }
                // The base interceptor still decides the return value after the toast.
                return super.onFailure(httpResponse);
            }

            @Override
            public void onSuccess(HttpResponse<Boolean> httpResponse) {
                super.onSuccess(httpResponse);
                if (AlarmMessagePresenter.this.getView() == null || !((AlarmMessageView) AlarmMessagePresenter.this.getView()).isViewActive()) {
                    return;
                }
                ((AlarmMessageView) AlarmMessagePresenter.this.getView()).showToast(R.string.common_delete_success);
                ((AlarmMessageView) AlarmMessagePresenter.this.getView()).showAlarms(isAllDelete, list);
            }
        };
        // When isAllDelete is set, the model receives the presenter itself rather than the list.
        if (isAllDelete) {
            ((IMessageModel) this.model).deleteAlarmMessages(this, this, deleteCallback);
        } else {
            ((IMessageModel) this.model).markAlarmMessagesRead(this, list, deleteCallback);
        }
    }

    /**
     * Replaces the filter contents in place and re-queries the server right away; list must not be
     * null, since addAll rejects null.
     */
    public void setFilterTypes(List<String> list) {
        if (this.filterTypes == null) {
            this.filterTypes = new CopyOnWriteArrayList<>();
        }
        this.filterTypes.clear();
        this.filterTypes.addAll(list);
        queryAlarms();
    }

    @Override
    public void unInit() {
        // Only the single-message request is cancelled here; the field is cleared so a later call
        // starts fresh.
        CancellableCallback cancellableCallback = this.singleMessageCallback;
        if (cancellableCallback != null) {
            cancellableCallback.cancel();
            this.singleMessageCallback = null;
        }
    }

    /**
     * Keeps only the messages carrying at least one of the selected label types,
     * unless no filter or the "all alarms" filter is selected.
     */
    public List<UniAlarmMessageInfo> filterByLabel(List<UniAlarmMessageInfo> alarmInfos) {
        // Works on a copy, so the caller's list is not modified; null input yields an empty list.
        CopyOnWriteArrayList<UniAlarmMessageInfo> copyOnWriteArrayList = new CopyOnWriteArrayList<>(alarmInfos == null ? new ArrayList<>() : alarmInfos);

        if (filterTypes == null || filterTypes.isEmpty() ||
        filterTypes.contains(UniAlarmMessageInfo.LabelType.allAlarm.name())) {
            return copyOnWriteArrayList;
        }
        List<UniAlarmMessageInfo> arrayList = new ArrayList<>();
        for (UniAlarmMessageInfo e: copyOnWriteArrayList) {
            String type = e.getLabelType();
            // Comma-joined label types match when any part is selected, and the break adds the
            // message only once. For example, label "A,B" with filter [B] is kept a single time,
            // while with filter [C] it is dropped.
            if (type.contains(",")) {
               String[] types = type.split(",");
               for(String t:types){
                   if(filterTypes.contains(t)){
                       arrayList.add(e);
                       break;
                   }
               }
            } else {
                // A single label must equal a selected name exactly.
                if (filterTypes.contains(type)) {
                    arrayList.add(e);
                }
            }
        }
        return arrayList;
    }

    /**
     * Fetches one alarm by child ID and time in seconds and appends it to the view on success;
     * unInit can cancel the request through the stored callback.
     */
    public void queryMessageDetail(String childId, long seconds) {
        this.singleMessageCallback = new MessageFailureInterceptor<UniAlarmMessageInfo>() {
            @Override
            public void onAfterCall() {
                if (AlarmMessagePresenter.this.getView() == null || !((AlarmMessageView) AlarmMessagePresenter.this.getView()).isViewActive()) {
                    return;
                }
                ((AlarmMessageView) AlarmMessagePresenter.this.getView()).dismissLoading();
            }

            @Override
            public void onBeforeCall() {
                if (AlarmMessagePresenter.this.getView() == null || !((AlarmMessageView) AlarmMessagePresenter.this.getView()).isViewActive()) {
                    return;
                }
                ((AlarmMessageView) AlarmMessagePresenter.this.getView()).showLoading();
            }

            @Override
            public boolean onFailure(HttpResponse httpResponse) {
                if (AlarmMessagePresenter.this.getView() != null) {
                    ((AlarmMessageView) AlarmMessagePresenter.this.getView()).showToast(R.string.device_manager_load_failed);
                }
                return super.onFailure(httpResponse);
            }

            @Override
            public void onSuccess(HttpResponse<UniAlarmMessageInfo> httpResponse) {
                super.onSuccess(httpResponse);
                if (AlarmMessagePresenter.this.getView() == null || !((AlarmMessageView) AlarmMessagePresenter.this.getView()).isViewActive()) {
                    return;
                }
                ((AlarmMessageView) AlarmMessagePresenter.this.getView()).addAlarm(httpResponse.data());
            }
        };
        ((IMessageModel) this.model).queryAlarmMessage(childId, seconds, this.singleMessageCallback);
    }

    /**
     * Creates the handler once, then loads stored alarms through MainThreadRunner. It should run
     * after parseArguments so the query uses the parsed IDs and range.
     */
    public void initHandlerAndLoad() {
        if (this.handler == null) {
            this.handler = new ViewHandler((AlarmMessageView) getView()) {
                // Any message code other than 1 shows the init-failed toast.
                @Override
                public void handleViewMessage(Message message) {
                    // what == 1: locally stored alarms have been loaded
                    if (message.what == 1) {
                        ((AlarmMessageView) AlarmMessagePresenter.this.getView()).updateResult((List) message.obj, true);
                        ((AlarmMessageView) AlarmMessagePresenter.this.getView()).clearAlarms();
                        // With a specific label filter active, the local list is followed by a
                        // network query; with no filter or with allAlarm, the local result is
                        // final.
                        if (AlarmMessagePresenter.this.filterTypes != null && !AlarmMessagePresenter.this.filterTypes.isEmpty()&&
                                !AlarmMessagePresenter.this.filterTypes.contains(UniAlarmMessageInfo.LabelType.allAlarm.name())) {
                            queryAlarms();
                            return;
                        }
                        return;
                    }
                    ((AlarmMessageView) AlarmMessagePresenter.this.getView()).showToast(R.string.message_message_initfailed);
                }



                @Override
                public void refresh() {
                }

                // Clears the loading indicator when the view becomes active.
                @Override
                protected void onViewActive() {
                    ((AlarmMessageView) AlarmMessagePresenter.this.getView()).dismissLoading();
                }
            };
        }
        MainThreadRunner.execute(()->loadLocalAlarms());
    }


    /**
     * Reads the target and day range from the fragment arguments; a null bundle leaves every
     * default in place.
     */
    public void parseArguments(Bundle bundle) {
        this.arguments = bundle;
        if (bundle == null) {
            return;
        }
        this.childId = bundle.getString(AlarmMessageFragment.KEY_CHILD_ID);
        this.deviceId = this.arguments.getString(AlarmMessageFragment.KEY_DEVICE_ID);
        this.deviceType = this.arguments.getString("deviceType");
        this.name = this.arguments.getString(AlarmMessageFragment.KEY_NAME);
        this.productId = this.arguments.getString(AlarmMessageFragment.KEY_PRODUCT_ID);
        // A missing product ID becomes empty and a missing child ID becomes "-1"; device ID,
        // device type and name stay null if absent.
        this.productId = this.productId == null ? "" : this.productId;
        // A supplied list is used directly; if it is absent, the result is an empty, unfiltered
        // list.
        this.filterTypes = this.arguments.getStringArrayList("filter_type");
        if (this.filterTypes == null) {
            this.filterTypes = new CopyOnWriteArrayList<>();
        }
        if (this.childId == null) {
            this.childId = "-1";
        }
        this.childType = ChildTypeResolver.toChildType(this.deviceType);
        // Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH. Without a date, the start
        // is today at 00:00:00; a supplied date keeps its own time of day as the start.
        Date date = (Date)this.arguments.getSerializable(AlarmMessageFragment.KEY_DATE);
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        } else {
            calendar.set(calendar.get(1), calendar.get(2), calendar.get(5), 0, 0, 0);
            date = calendar.getTime();
        }
        // The end is always 23:59:59 of the start's day. For example, a date at 14:30 gives a
        // start of 14:30:00 and an end of 23:59:59 on that same day.
        calendar.set(calendar.get(1), calendar.get(2), calendar.get(5), 23, 59, 59);
        Date time = calendar.getTime();
        this.startTime = DateUtils.format(date, "yyyy-MM-dd HH:mm:ss");
        this.endTime = DateUtils.format(time, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Marks each item read locally, forwards the whole list to the dispatcher with the resolved
     * child type, then posts an EditModeExitEvent. A null list is passed through unchanged.
     */
    public void markAsReadAndExit(List<UniAlarmMessageInfo> list) {
        if (list != null) {
            for (UniAlarmMessageInfo alarmInfo : list) {
                alarmInfo.setReadType(UniMessageInfo.ReadType.Readed);
            }
        }
        this.model.getMessageDispatcher().markRead(getChildType(), list);
        EventBus.getDefault().post(new EditModeExitEvent("event_message_exit_editmode"));
    }
}
