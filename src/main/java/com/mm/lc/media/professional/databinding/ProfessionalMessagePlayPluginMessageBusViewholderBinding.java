/*
 * Gives typed access to the views of one inflated layout, so callers do not have to repeat ID
 * lookups. inflate builds the layout from its resource, attaches it to the parent if asked, and
 * passes the root to bind. bind looks up each required ID in a fixed order. It then either builds
 * the binding or throws an exception naming the first ID it could not find. Two included
 * sub-layouts are wrapped in their own binding objects during bind, so their children are reached
 * through those nested fields. Every field is final and is set once by the private constructor.
 */
package com.mm.lc.media.professional.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mm.lc.media.base.message.databinding.MessageHeaderTableLayoutBinding;
import com.mm.lc.media.base.message.ui.MessageChildListView;
import com.mm.lc.media.professional.R;
import com.mm.lc.media.professional.ui.AlarmDetectReportLayout;
import com.mm.lc.media.professional.ui.ShareReportLayout;
import com.mm.lc.media.professional.ui.TripleAlarmDetectReportLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Implementing ViewBinding lets this object be used wherever a generic binding is expected, with
 * getRoot giving access to the whole tree.
 */
public final class ProfessionalMessagePlayPluginMessageBusViewholderBinding implements ViewBinding {
    /**
     * This is the root of the inflated tree. It is exposed only through getRoot, and its type is
     * fixed by the cast in bind.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AlarmDetectReportLayout alarmDetectReport;

    @NonNull
    public final TextView backToTheLive;

    @NonNull
    public final ConstraintLayout clHeaderTable;

    @NonNull
    public final ConstraintLayout conArmTip;

    @NonNull
    public final TripleAlarmDetectReportLayout detectReport;

    @NonNull
    public final FrameLayout flVasContainer;

    @NonNull
    public final ImageView ivContent;

    /**
     * This field is typed as a plain View because bind looks it up without a narrower type, so
     * callers must cast it if they need a specific subclass.
     */
    @NonNull
    public final View listLayout;

    @NonNull
    public final RecyclerView listView;

    @NonNull
    public final MessageChildListView messageChildList;

    /**
     * This field holds a nested binding, not a view. Its root is the included view that bind found
     * under message_header_table, and its children are reached through that object.
     */
    @NonNull
    public final MessageHeaderTableLayoutBinding messageHeaderTable;

    /**
     * This is a nested binding for the included tool layout, built the same way as
     * messageHeaderTable from the view found under message_tool_layout.
     */
    @NonNull
    public final ProfessionalMessagePlayLayoutMessageBusToolBinding messageToolLayout;

    @NonNull
    public final ProgressBar recordLoadingBar;

    @NonNull
    public final SmartRefreshLayout refreshLayout;

    @NonNull
    public final ShareReportLayout shareReport;

    @NonNull
    public final TextView tvContent;

    @NonNull
    public final TextView tvGotoSetting;

    @NonNull
    public final TextView tvRefreshMessageTip;

    /**
     * Only bind calls this constructor, and only after every lookup has succeeded, so none of the
     * fields can be null.
     */
    private ProfessionalMessagePlayPluginMessageBusViewholderBinding(@NonNull ConstraintLayout rootView,
            @NonNull AlarmDetectReportLayout alarmDetectReport, @NonNull TextView backToTheLive,
            @NonNull ConstraintLayout clHeaderTable, @NonNull ConstraintLayout conArmTip,
            @NonNull TripleAlarmDetectReportLayout detectReport, @NonNull FrameLayout flVasContainer,
            @NonNull ImageView ivContent, @NonNull View listLayout, @NonNull RecyclerView listView,
            @NonNull MessageChildListView messageChildList,
            @NonNull MessageHeaderTableLayoutBinding messageHeaderTable,
            @NonNull ProfessionalMessagePlayLayoutMessageBusToolBinding messageToolLayout,
            @NonNull ProgressBar recordLoadingBar, @NonNull SmartRefreshLayout refreshLayout,
            @NonNull ShareReportLayout shareReport, @NonNull TextView tvContent,
            @NonNull TextView tvGotoSetting, @NonNull TextView tvRefreshMessageTip) {
        this.rootView = rootView;
        this.alarmDetectReport = alarmDetectReport;
        this.backToTheLive = backToTheLive;
        this.clHeaderTable = clHeaderTable;
        this.conArmTip = conArmTip;
        this.detectReport = detectReport;
        this.flVasContainer = flVasContainer;
        this.ivContent = ivContent;
        this.listLayout = listLayout;
        this.listView = listView;
        this.messageChildList = messageChildList;
        this.messageHeaderTable = messageHeaderTable;
        this.messageToolLayout = messageToolLayout;
        this.recordLoadingBar = recordLoadingBar;
        this.refreshLayout = refreshLayout;
        this.shareReport = shareReport;
        this.tvContent = tvContent;
        this.tvGotoSetting = tvGotoSetting;
        this.tvRefreshMessageTip = tvRefreshMessageTip;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ProfessionalMessagePlayPluginMessageBusViewholderBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is always deferred here, so inflate returns the layout's own root rather than
        // the parent. A non-null parent still supplies the layout parameters the root is measured
        // with.
        View root = inflater.inflate(R.layout.professional_message_play_plugin_message_bus_viewholder, parent, false);
        // When attachToParent is true, parent must not be null, or the addView call below throws a
        // NullPointerException even though the parameter is marked @Nullable.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ProfessionalMessagePlayPluginMessageBusViewholderBinding bind(@NonNull View rootView) {
        // id is declared outside the labelled block so that, after a break, it still holds the ID
        // whose lookup failed, which the error message below needs.
        int id;
        // Every lookup leaves this block with a break as soon as one view is missing. The block
        // otherwise ends in a return, so control reaches the code after it only when something was
        // not found.
        missingId: {
            id = R.id.alarm_detect_report;
            // Lookups run one at a time and stop at the first miss, so only one ID is ever
            // reported. For example, if both back_to_the_live and tv_content were absent, the
            // exception would name back_to_the_live.
            AlarmDetectReportLayout alarmDetectReport = ViewBindings.findChildViewById(rootView, id);
            if (alarmDetectReport == null) {
                break missingId;
            }

            id = R.id.back_to_the_live;
            TextView backToTheLive = ViewBindings.findChildViewById(rootView, id);
            if (backToTheLive == null) {
                break missingId;
            }

            id = R.id.cl_header_table;
            ConstraintLayout clHeaderTable = ViewBindings.findChildViewById(rootView, id);
            if (clHeaderTable == null) {
                break missingId;
            }

            id = R.id.con_arm_tip;
            ConstraintLayout conArmTip = ViewBindings.findChildViewById(rootView, id);
            if (conArmTip == null) {
                break missingId;
            }

            id = R.id.detect_report;
            TripleAlarmDetectReportLayout detectReport = ViewBindings.findChildViewById(rootView, id);
            if (detectReport == null) {
                break missingId;
            }

            id = R.id.fl_vas_container;
            FrameLayout flVasContainer = ViewBindings.findChildViewById(rootView, id);
            if (flVasContainer == null) {
                break missingId;
            }

            id = R.id.iv_content;
            ImageView ivContent = ViewBindings.findChildViewById(rootView, id);
            if (ivContent == null) {
                break missingId;
            }

            id = R.id.list_layout;
            // Looked up as a plain View to match the field's type, so no narrower type is checked
            // at bind time.
            View listLayout = ViewBindings.findChildViewById(rootView, id);
            if (listLayout == null) {
                break missingId;
            }

            id = R.id.listView;
            RecyclerView listView = ViewBindings.findChildViewById(rootView, id);
            if (listView == null) {
                break missingId;
            }

            id = R.id.message_child_list;
            MessageChildListView messageChildList = ViewBindings.findChildViewById(rootView, id);
            if (messageChildList == null) {
                break missingId;
            }

            id = R.id.message_header_table;
            View messageHeaderTable = ViewBindings.findChildViewById(rootView, id);
            if (messageHeaderTable == null) {
                break missingId;
            }
            // The included view is passed to the nested binding's own bind. That call checks the
            // sub-layout's IDs and may itself throw for a view missing inside it.
            MessageHeaderTableLayoutBinding binding_messageHeaderTable = MessageHeaderTableLayoutBinding.bind(messageHeaderTable);

            id = R.id.message_tool_layout;
            View messageToolLayout = ViewBindings.findChildViewById(rootView, id);
            if (messageToolLayout == null) {
                break missingId;
            }
            // This works the same way as the header table: a miss inside the included tool layout
            // is reported by the nested bind, not by this method.
            ProfessionalMessagePlayLayoutMessageBusToolBinding binding_messageToolLayout = ProfessionalMessagePlayLayoutMessageBusToolBinding.bind(messageToolLayout);

            id = R.id.record_loading_bar;
            ProgressBar recordLoadingBar = ViewBindings.findChildViewById(rootView, id);
            if (recordLoadingBar == null) {
                break missingId;
            }

            id = R.id.refresh_layout;
            SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
            if (refreshLayout == null) {
                break missingId;
            }

            id = R.id.share_report;
            ShareReportLayout shareReport = ViewBindings.findChildViewById(rootView, id);
            if (shareReport == null) {
                break missingId;
            }

            id = R.id.tv_content;
            TextView tvContent = ViewBindings.findChildViewById(rootView, id);
            if (tvContent == null) {
                break missingId;
            }

            id = R.id.tv_goto_setting;
            TextView tvGotoSetting = ViewBindings.findChildViewById(rootView, id);
            if (tvGotoSetting == null) {
                break missingId;
            }

            id = R.id.tv_refresh_message_tip;
            TextView tvRefreshMessageTip = ViewBindings.findChildViewById(rootView, id);
            if (tvRefreshMessageTip == null) {
                break missingId;
            }

            // The cast assumes the root passed in is a ConstraintLayout. Any other root type fails
            // here with a ClassCastException, even when every child was found.
            return new ProfessionalMessagePlayPluginMessageBusViewholderBinding((ConstraintLayout) rootView,
                    alarmDetectReport, backToTheLive, clHeaderTable, conArmTip, detectReport, flVasContainer,
                    ivContent, listLayout, listView, messageChildList, binding_messageHeaderTable,
                    binding_messageToolLayout, recordLoadingBar, refreshLayout, shareReport, tvContent,
                    tvGotoSetting, tvRefreshMessageTip);
        }
        // getResourceName turns the numeric ID into its readable package:type/entry name, so the
        // error names the missing view instead of showing a bare integer.
        String missingId = rootView.getResources().getResourceName(id);
        // The failure is reported as a NullPointerException because a required view reference
        // would otherwise be null. It stops the binding before any caller can use a partly bound
        // object.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
