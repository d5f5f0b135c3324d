/*
 * Looks up twenty views of the landscape message list by id and keeps them as typed fields.
 * inflate creates the layout and defers to bind. bind walks IDS in order and collects each child
 * into an array, then binds the included header table through its own binding class. The
 * constructor casts the array entries onto the fields by index, so IDS and the constructor share
 * one order.
 */
package com.mm.lc.media.professional.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lc.lib.ui.smartrefresh.refreshlayout.LCDefaultRefreshLayout;
import com.mm.lc.media.base.message.databinding.MessageHeaderTableLayoutBinding;
import com.mm.lc.media.professional.R;

/**
 * Binding for professional_message_land_bus_viewholder: the professional player's landscape
 * message list (its tabs, an included message_header_table_layout, the day and filter bar, the
 * disarmed tip, the refreshable list with its new-message tip) and the filter panel laid over it.
 * bind fails on the first view that is missing.
 */
public final class ProfessionalMessageLandBusViewholderBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final LinearLayout landMessageListRootview;
    @NonNull
    public final FrameLayout tabLayoutRoot;
    @NonNull
    public final TextView previousDay;
    @NonNull
    public final TextView tvDate;
    @NonNull
    public final TextView nextDay;
    @NonNull
    public final TextView messageListTypeFilter;
    @NonNull
    public final TextView tvSearch;
    @NonNull
    public final ConstraintLayout conArmTip;
    @NonNull
    public final TextView armSettingButton;
    @NonNull
    public final LCDefaultRefreshLayout refreshLayout;
    @NonNull
    public final RecyclerView recyclerViewMessage;
    @NonNull
    public final TextView tvNewMessage;
    @NonNull
    public final LinearLayout landMessageAlarmRootviewSon;
    @NonNull
    public final TextView alarmFilterCancel;
    @NonNull
    public final TextView alarmFilterReset;
    @NonNull
    public final TextView alarmFilterConfirm;
    @NonNull
    public final LinearLayout llChannelName;
    @NonNull
    public final RecyclerView recyclerViewChannel;
    @NonNull
    public final TextView tvEventTypeTitle;
    @NonNull
    public final RecyclerView recyclerViewAlarm;
    @NonNull
    public final MessageHeaderTableLayoutBinding tableLayoutInclude;

    /**
     * views[i] must be the view found for IDS[i], and each cast assumes the layout gives that id
     * the named class. For example, views[9] is refresh_layout, cast to LCDefaultRefreshLayout.
     * Reordering IDS without reordering these casts throws ClassCastException or binds the wrong
     * widget.
     */
    private ProfessionalMessageLandBusViewholderBinding(@NonNull ConstraintLayout rootView, @NonNull View[] views,
            @NonNull MessageHeaderTableLayoutBinding tableLayoutInclude) {
        this.rootView = rootView;
        this.landMessageListRootview = (LinearLayout) views[0];
        this.tabLayoutRoot = (FrameLayout) views[1];
        this.previousDay = (TextView) views[2];
        this.tvDate = (TextView) views[3];
        this.nextDay = (TextView) views[4];
        this.messageListTypeFilter = (TextView) views[5];
        this.tvSearch = (TextView) views[6];
        this.conArmTip = (ConstraintLayout) views[7];
        this.armSettingButton = (TextView) views[8];
        this.refreshLayout = (LCDefaultRefreshLayout) views[9];
        this.recyclerViewMessage = (RecyclerView) views[10];
        this.tvNewMessage = (TextView) views[11];
        this.landMessageAlarmRootviewSon = (LinearLayout) views[12];
        this.alarmFilterCancel = (TextView) views[13];
        this.alarmFilterReset = (TextView) views[14];
        this.alarmFilterConfirm = (TextView) views[15];
        this.llChannelName = (LinearLayout) views[16];
        this.recyclerViewChannel = (RecyclerView) views[17];
        this.tvEventTypeTitle = (TextView) views[18];
        this.recyclerViewAlarm = (RecyclerView) views[19];
        this.tableLayoutInclude = tableLayoutInclude;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ProfessionalMessageLandBusViewholderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.professional_message_land_bus_viewholder, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Twenty ids, indexes 0 to 19, in the same order as the constructor's slots.
     * table_layout_include is kept out because it becomes a nested binding, not a plain view.
     */
    private static final int[] IDS = {
            R.id.land_message_list_rootview, R.id.tab_layout_root, R.id.previous_day,
            R.id.tv_date, R.id.next_day, R.id.message_list_type_filter,
            R.id.tv_search, R.id.con_arm_tip, R.id.arm_setting_button,
            R.id.refresh_layout, R.id.recycler_view_message, R.id.tv_new_message,
            R.id.land_message_alarm_rootview_son, R.id.alarm_filter_cancel, R.id.alarm_filter_reset,
            R.id.alarm_filter_confirm, R.id.ll_channel_name, R.id.recycler_view_channel,
            R.id.tv_event_type_title, R.id.recycler_view_alarm,
    };

    @NonNull
    public static ProfessionalMessageLandBusViewholderBinding bind(@NonNull View rootView) {
        // findChildViewById searches the root's descendants. The loop stops at the first null and
        // reports that id, so later ids are not looked up.
        View[] views = new View[IDS.length];
        for (int i = 0; i < IDS.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, IDS[i]);
            if (views[i] == null) {
                throw missing(rootView, IDS[i]);
            }
        }
        // Checked only after all twenty plain views are found, so if both a plain view and the
        // include are missing, the plain view is the one reported.
        View tableLayoutInclude = ViewBindings.findChildViewById(rootView, R.id.table_layout_include);
        if (tableLayoutInclude == null) {
            throw missing(rootView, R.id.table_layout_include);
        }
        // The include's root goes to its own binding class, so its children are reached through
        // tableLayoutInclude rather than as fields here. The root must be a ConstraintLayout, or
        // the cast throws ClassCastException.
        return new ProfessionalMessageLandBusViewholderBinding((ConstraintLayout) rootView, views,
                MessageHeaderTableLayoutBinding.bind(tableLayoutInclude));
    }

    /**
     * Returns the exception instead of throwing it, so each caller writes throw missing(...) and
     * the branch visibly ends. The message appends the id's full resource name.
     */
    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(id)));
    }
}
