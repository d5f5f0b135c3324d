/*
 * Shows one day's alarm messages for one device source. The page is driven by
 * AlarmMessagePresenter through the AlarmMessageView callbacks. newInstance packs the query into
 * the fragment arguments. afterViewBind then creates the presenter, hands it those arguments and
 * starts loading. From that point the callbacks below change the alarms list, which is the only
 * data the adapter reads, so every change is followed by notifyDataSetChanged. The callbacks also
 * use listView and emptyView, which bindView sets.
 */
package com.mm.android.messagemodule.ui.mvp.view;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lc.base.BaseFragment;
import com.lc.message.api.IMessageModel;
import com.lc.message.bean.UniAlarmMessageInfo;
import com.mm.android.messagemodule.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.message.view.AlarmMessageView;
import message.presenter.AlarmMessagePresenter;

/**
 * 某设备通道一天的报警消息列表页：先显示手机里存的，再显示云端查到的（AlarmMessagePresenter 加载）。
 */
public class AlarmMessageFragment extends BaseFragment<AlarmMessagePresenter> implements AlarmMessageView {
    /** 通道（或配件）号 */
    public static final String KEY_SOURCE_ID = "CHANNEL_ID";
    /**
     * KEY_CHILD_ID and CHANNEL_ID are the same key as KEY_SOURCE_ID. Likewise DEVICE_ID equals
     * KEY_DEVICE_ID and CHANNEL_NAME equals KEY_NAME, so either name reads the same argument.
     */
    public static final String KEY_CHILD_ID = KEY_SOURCE_ID;
    public static final String CHANNEL_ID = KEY_SOURCE_ID;
    public static final String KEY_DEVICE_ID = "DEVICE_ID";
    public static final String DEVICE_ID = KEY_DEVICE_ID;
    public static final String KEY_PRODUCT_ID = "PRODUCT_ID";
    public static final String KEY_NAME = "CHANNEL_NAME";
    public static final String CHANNEL_NAME = KEY_NAME;
    public static final String KEY_DATE = "DATE";

    private final List<UniAlarmMessageInfo> alarms = new ArrayList<>();
    private final List<UniAlarmMessageInfo> selectedAlarms = new ArrayList<>();
    private RecyclerView listView;
    private TextView emptyView;

    /**
     * deviceType and types are stored under the literal keys deviceType and filter_type, which
     * have no constants here. Like the other arguments, they reach the presenter only through
     * parseArguments.
     */
    public static AlarmMessageFragment newInstance(Date startDate, String deviceId, String sourceId, String productId,
                                                   String deviceType, String channelName, ArrayList<String> types) {
        Bundle arguments = new Bundle();
        arguments.putSerializable(KEY_DATE, startDate);
        arguments.putString(KEY_DEVICE_ID, deviceId);
        arguments.putString(KEY_SOURCE_ID, sourceId);
        arguments.putString(KEY_PRODUCT_ID, productId);
        arguments.putString("deviceType", deviceType);
        arguments.putString(KEY_NAME, channelName);
        arguments.putStringArrayList("filter_type", types);
        AlarmMessageFragment fragment = new AlarmMessageFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.message_module_fragment_alarm_message;
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        this.listView = view.findViewById(R.id.alarm_message_list);
        this.emptyView = view.findViewById(R.id.alarm_message_empty);
        this.listView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        this.listView.setAdapter(new AlarmAdapter());
    }

    @Override
    public void afterViewBind(View view, Bundle savedInstanceState) {
        super.afterViewBind(view, savedInstanceState);
        // presenter stays null until this line runs, which is why updateSelectedTypes checks for
        // null. parseArguments gets the arguments before any load call is made.
        this.presenter = new AlarmMessagePresenter(this);
        this.presenter.parseArguments(getArguments());
        this.presenter.initHandlerAndLoad();
        this.presenter.refreshMessages(IMessageModel.MessageCategory.Alarm);
    }

    /** 有报警时才可进入编辑（删除）模式 */
    public boolean canEdit() {
        return !this.alarms.isEmpty();
    }

    /** 只看这些报警类型，重新向云端查询 */
    public void updateSelectedTypes(List<String> types) {
        if (this.presenter != null) {
            this.presenter.setFilterTypes(types);
        }
    }

    @Override
    public void updateResult(Object param, boolean isLoadMore) {
        // Each result replaces the whole list. A param that is not a List leaves the list empty
        // and then shows the empty view.
        this.alarms.clear();
        if (param instanceof List) {
            // only the alarms of the types picked in the page's filter
            for (Object item : this.presenter.filterByLabel((List<UniAlarmMessageInfo>) param)) {
                // Items of any other class in the filtered list are dropped.
                if (item instanceof UniAlarmMessageInfo) {
                    this.alarms.add((UniAlarmMessageInfo) item);
                }
            }
        }
        this.listView.getAdapter().notifyDataSetChanged();
        setEmptyVisible(true);
    }

    @Override
    public void setEmptyVisible(boolean visible) {
        // The empty view shows only when both conditions hold. For example, setEmptyVisible(true)
        // with 3 alarms in the list still hides it.
        this.emptyView.setVisibility(visible && this.alarms.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void hideEmpty() {
        this.emptyView.setVisibility(View.GONE);
    }

    @Override
    public void clearAlarms() {
        this.selectedAlarms.clear();
    }

    @Override
    public void addAlarm(UniAlarmMessageInfo alarmMessageInfo) {
        // A new alarm goes to the top. The empty view is hidden because the list now has at least
        // one row.
        this.alarms.add(0, alarmMessageInfo);
        this.listView.getAdapter().notifyDataSetChanged();
        hideEmpty();
    }

    /** 列表最后一条：加载更多从它往前查 */
    @Override
    public UniAlarmMessageInfo getSelectedAlarm() {
        // Returns null when the list is empty. With 5 alarms it returns the one at index 4.
        return this.alarms.isEmpty() ? null : this.alarms.get(this.alarms.size() - 1);
    }

    /** 删除后：全部删除清空列表，否则去掉删除的那些 */
    @Override
    public void showAlarms(boolean hasAlarms, List<UniAlarmMessageInfo> alarmMessages) {
        // When hasAlarms is true, everything is cleared whatever alarmMessages holds. Otherwise
        // removeAll drops each listed alarm that is equal to one in the list, and a null list
        // removes nothing.
        if (hasAlarms) {
            this.alarms.clear();
        } else if (alarmMessages != null) {
            this.alarms.removeAll(alarmMessages);
        }
        this.selectedAlarms.clear();
        this.listView.getAdapter().notifyDataSetChanged();
        setEmptyVisible(true);
    }

    @Override
    public void showErrorCode(int errorCode) {
        // The error code is not shown; every failure produces the same load-failed toast.
        showToast(R.string.device_manager_load_failed);
    }

    @Override
    public void setLoading(boolean isLoadMore) {
        // isLoadMore is ignored, so refreshing and loading more show the same indicator.
        showLoading();
    }

    @Override
    public void handleMessage(Message message) {
        // Any message passed in only dismisses the loading indicator; its content is not read.
        dismissLoading();
    }

    /**
     * Rows are bound from alarms by position. The anonymous ViewHolder keeps no references, so
     * both text views are looked up again on every bind.
     */
    private class AlarmAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_module_item_alarm_message, parent, false);
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            UniAlarmMessageInfo alarm = alarms.get(position);
            ((TextView) holder.itemView.findViewById(R.id.alarm_message_time)).setText(alarm.getTimeStr());
            ((TextView) holder.itemView.findViewById(R.id.alarm_message_type)).setText(alarm.getTitle());
        }

        @Override
        public int getItemCount() {
            return alarms.size();
        }
    }
}
