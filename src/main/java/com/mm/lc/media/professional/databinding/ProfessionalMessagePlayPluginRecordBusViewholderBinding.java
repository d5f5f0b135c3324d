/*
 * Gives callers typed references to the views of one inflated layout, so they can use them without
 * looking up IDs. inflate builds the view tree from the layout resource and hands its root to
 * bind. bind looks up each required child by ID in a fixed order, wraps four included sub-layouts
 * in their own binding classes and passes everything to the private constructor. The first
 * required ID that is absent stops the lookup and ends in a NullPointerException naming that ID.
 * The constructor also resolves eight more views with findViewById on the root; these are not
 * among bind's checked lookups.
 */
package com.mm.lc.media.professional.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.lc.lib.ui.widget.CustomColorLottieView;
import com.mm.lc.media.professional.R;
import com.mm.lc.media.professional.ui.DragConstraintLayout;
import com.mm.lc.media.professional.ui.VerticalDateSeekBar;

public final class ProfessionalMessagePlayPluginRecordBusViewholderBinding implements ViewBinding {

    /**
     * The layout's root view, returned by getRoot. bind casts whatever view it receives to
     * ConstraintLayout, so the layout's top element must be of that class.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final CustomColorLottieView avLoading;

    @NonNull
    public final TextView backToTheLive;

    @NonNull
    public final CardView cdLoading;

    /**
     * Binding for an included sub-layout: bind finds the container with ID cloud_pic_record_null
     * and passes it to that binding's static bind.
     */
    @NonNull
    public final BizMediaProfessionalCloudPicRecordNullLayoutBinding cloudPicRecordNull;

    /**
     * Built the same way as the field above, from the view with ID cloud_record_null.
     */
    @NonNull
    public final BizMediaProfessionalCalreRioNullLayoutBinding calreRioNull;

    /**
     * Looked up by ID con_cloud_record; the field name differs from the ID, so search by the ID
     * when tracing it in the layout.
     */
    @NonNull
    public final ConstraintLayout conCalreRio;

    /**
     * Binding for the included grid, built from the view with ID daily_quick_entry_grid_layout.
     */
    @NonNull
    public final ItemDailyQuickEntryGridBinding dailyQuickEntryGridLayout;

    /**
     * Declared as the project's own DragConstraintLayout, so the element with ID dl_time_line in
     * the layout must be of that class, not a plain ConstraintLayout.
     */
    @NonNull
    public final DragConstraintLayout dlTimeLine;

    @NonNull
    public final TextView errorReasonTipTv;

    @NonNull
    public final TextView errorReasonTv;

    @NonNull
    public final FrameLayout flRecordEmpty;

    @NonNull
    public final FrameLayout flVasContainer;

    @NonNull
    public final ImageView iconAisearch;

    /**
     * Looked up by ID icon_aisearchAni, the only ID here that mixes underscores with a capital
     * letter. Renaming it in the layout means changing R.id here too.
     */
    @NonNull
    public final LottieAnimationView iconAisearchAni;

    @NonNull
    public final ImageView iconFilter;

    @NonNull
    public final ConstraintLayout iotCalendarLayout;

    @NonNull
    public final ImageView iotRecordDateNext;

    @NonNull
    public final ImageView iotRecordDatePre;

    @NonNull
    public final ConstraintLayout iotRecordShowTool;

    @NonNull
    public final TextView iotTvCalendarRecord;

    /**
     * Declared as a TextView, not an ImageView, even though the name starts with iv. The type
     * follows the layout element.
     */
    @NonNull
    public final TextView ivCloudServiceCheck;

    @NonNull
    public final ImageView ivErrorReason;

    /**
     * Declared as an ImageView, although the name ends in Tv.
     */
    @NonNull
    public final ImageView ivErrorReasonTv;

    @NonNull
    public final ImageView ivRecordMore;

    @NonNull
    public final LinearLayout llLoading;

    @NonNull
    public final LinearLayout llLongTimeLine;

    /**
     * Binding for the included sub-layout found under ID local_record_null.
     */
    @NonNull
    public final BizMediaProfessionalDeviceRecordNullLayoutBinding localRecordNull;

    @NonNull
    public final NestedScrollView nslRecordEmpty;

    @NonNull
    public final NestedScrollView nslRecordQueryError;

    @NonNull
    public final TextView openCloudButton;

    @NonNull
    public final RecyclerView playbackRecordRecyclerview;

    @NonNull
    public final TextView playbackTimeText;

    @NonNull
    public final ImageView playbackTimelineArrow;

    @NonNull
    public final ConstraintLayout recordContentLayout;

    @NonNull
    public final LinearLayout recordQueryErrorLayout;

    /**
     * The project's own VerticalDateSeekBar, looked up by ID record_seekbar.
     */
    @NonNull
    public final VerticalDateSeekBar recordSeekbar;

    @NonNull
    public final RelativeLayout rlHandleAddReduce;

    /**
     * Looked up by ID rv_cloud_record_grid.
     */
    @NonNull
    public final RecyclerView rvCalreRioGrid;

    /**
     * Held only as a plain View, so the element with ID time_line_view may be of any View class.
     */
    @NonNull
    public final View timeLineView;

    @NonNull
    public final TextView tvBigTimeText;

    @NonNull
    public final TextView tvDataSecurityTip;

    @NonNull
    public final TextView tvFloatTime;

    @NonNull
    public final TextView tvHandleAdd;

    @NonNull
    public final TextView tvHandleReduce;

    // The record bar's type, speed, tab, edit and more controls and the bus mode area, found under the root.
    @NonNull
    public final TextView tvRecordType;

    @NonNull
    public final TextView tvSpeedReset;

    @NonNull
    public final TextView tvCloudTab;

    @NonNull
    public final TextView tvDeviceTab;

    @NonNull
    public final ImageView ivEdit;

    @NonNull
    public final TextView tvMore;

    @NonNull
    public final LinearLayout llMore;

    @NonNull
    public final FrameLayout busModeLayout;

    /**
     * Private, so bind is the only way to get an instance. It takes the root plus 44 child
     * references in exactly the order bind passes them. It assigns them unchanged and then
     * resolves the eight extra fields from the root. Several parameters share a type, such as the
     * many TextViews. Swapping two of them in a call would still compile but would bind the wrong
     * views, so keep the argument and parameter lists aligned when adding a view.
     */
    private ProfessionalMessagePlayPluginRecordBusViewholderBinding(@NonNull ConstraintLayout rootView,
                                                                    @NonNull CustomColorLottieView avLoading, @NonNull TextView backToTheLive,
                                                                    @NonNull CardView cdLoading, @NonNull BizMediaProfessionalCloudPicRecordNullLayoutBinding cloudPicRecordNull, @NonNull BizMediaProfessionalCalreRioNullLayoutBinding calreRioNull,
                                                                    @NonNull ConstraintLayout conCalreRio, @NonNull ItemDailyQuickEntryGridBinding dailyQuickEntryGridLayout,
                                                                    @NonNull DragConstraintLayout dlTimeLine, @NonNull TextView errorReasonTipTv, @NonNull TextView errorReasonTv, @NonNull FrameLayout flRecordEmpty, @NonNull FrameLayout flVasContainer, @NonNull ImageView iconAisearch,
                                                                    @NonNull LottieAnimationView iconAisearchAni, @NonNull ImageView iconFilter,
                                                                    @NonNull ConstraintLayout iotCalendarLayout,
                                                                    @NonNull ImageView iotRecordDateNext,
                                                                    @NonNull ImageView iotRecordDatePre,
                                                                    @NonNull ConstraintLayout iotRecordShowTool,
                                                                    @NonNull TextView iotTvCalendarRecord,
                                                                    @NonNull TextView ivCloudServiceCheck,
                                                                    @NonNull ImageView ivErrorReason,
                                                                    @NonNull ImageView ivErrorReasonTv,
                                                                    @NonNull ImageView ivRecordMore,
                                                                    @NonNull LinearLayout llLoading,
                                                                    @NonNull LinearLayout llLongTimeLine,
                                                                    @NonNull BizMediaProfessionalDeviceRecordNullLayoutBinding localRecordNull,
                                                                    @NonNull NestedScrollView nslRecordEmpty,
                                                                    @NonNull NestedScrollView nslRecordQueryError,
                                                                    @NonNull TextView openCloudButton,
                                                                    @NonNull RecyclerView playbackRecordRecyclerview,
                                                                    @NonNull TextView playbackTimeText,
                                                                    @NonNull ImageView playbackTimelineArrow,
                                                                    @NonNull ConstraintLayout recordContentLayout,
                                                                    @NonNull LinearLayout recordQueryErrorLayout,
                                                                    @NonNull VerticalDateSeekBar recordSeekbar,
                                                                    @NonNull RelativeLayout rlHandleAddReduce,
                                                                    @NonNull RecyclerView rvCalreRioGrid,
                                                                    @NonNull View timeLineView,
                                                                    @NonNull TextView tvBigTimeText,
                                                                    @NonNull TextView tvDataSecurityTip,
                                                                    @NonNull TextView tvFloatTime,
                                                                    @NonNull TextView tvHandleAdd,
                                                                    @NonNull TextView tvHandleReduce) {
        // Every assignment from here through tvHandleReduce stores a reference bind has already
        // checked against null.
        this.rootView = rootView;
        this.avLoading = avLoading;
        this.backToTheLive = backToTheLive;
        this.cdLoading = cdLoading;
        this.cloudPicRecordNull = cloudPicRecordNull;
        this.calreRioNull = calreRioNull;
        this.conCalreRio = conCalreRio;
        this.dailyQuickEntryGridLayout = dailyQuickEntryGridLayout;
        this.dlTimeLine = dlTimeLine;
        this.errorReasonTipTv = errorReasonTipTv;
        this.errorReasonTv = errorReasonTv;
        this.flRecordEmpty = flRecordEmpty;
        this.flVasContainer = flVasContainer;
        this.iconAisearch = iconAisearch;
        this.iconAisearchAni = iconAisearchAni;
        this.iconFilter = iconFilter;
        this.iotCalendarLayout = iotCalendarLayout;
        this.iotRecordDateNext = iotRecordDateNext;
        this.iotRecordDatePre = iotRecordDatePre;
        this.iotRecordShowTool = iotRecordShowTool;
        this.iotTvCalendarRecord = iotTvCalendarRecord;
        this.ivCloudServiceCheck = ivCloudServiceCheck;
        this.ivErrorReason = ivErrorReason;
        this.ivErrorReasonTv = ivErrorReasonTv;
        this.ivRecordMore = ivRecordMore;
        this.llLoading = llLoading;
        this.llLongTimeLine = llLongTimeLine;
        this.localRecordNull = localRecordNull;
        this.nslRecordEmpty = nslRecordEmpty;
        this.nslRecordQueryError = nslRecordQueryError;
        this.openCloudButton = openCloudButton;
        this.playbackRecordRecyclerview = playbackRecordRecyclerview;
        this.playbackTimeText = playbackTimeText;
        this.playbackTimelineArrow = playbackTimelineArrow;
        this.recordContentLayout = recordContentLayout;
        this.recordQueryErrorLayout = recordQueryErrorLayout;
        this.recordSeekbar = recordSeekbar;
        this.rlHandleAddReduce = rlHandleAddReduce;
        this.rvCalreRioGrid = rvCalreRioGrid;
        this.timeLineView = timeLineView;
        this.tvBigTimeText = tvBigTimeText;
        this.tvDataSecurityTip = tvDataSecurityTip;
        this.tvFloatTime = tvFloatTime;
        this.tvHandleAdd = tvHandleAdd;
        this.tvHandleReduce = tvHandleReduce;
        // These eight are not constructor parameters. They are searched with findViewById across
        // the root's subtree, which also checks the root itself. The first view with a matching ID
        // is taken, so a duplicate ID deeper in the tree could be picked instead.
        this.tvRecordType = rootView.findViewById(R.id.tv_record_type);
        this.tvSpeedReset = rootView.findViewById(R.id.tv_speed_reset);
        this.tvCloudTab = rootView.findViewById(R.id.tv_cloud_tab);
        this.tvDeviceTab = rootView.findViewById(R.id.tv_device_tab);
        this.ivEdit = rootView.findViewById(R.id.iv_edit);
        this.tvMore = rootView.findViewById(R.id.tv_more);
        this.llMore = rootView.findViewById(R.id.ll_more);
        this.busModeLayout = rootView.findViewById(R.id.bus_mode_layout);
    }

    /**
     * Satisfies ViewBinding, whose callers use this view to place the whole layout on screen.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        // The same object bind received and cast. No copy or new view is made, so each binding has
        // a single root.
        return rootView;
    }

    /**
     * parent may be null only when attachToParent is false. With attachToParent true, addView is
     * called on it directly.
     */
    @NonNull
    public static ProfessionalMessagePlayPluginRecordBusViewholderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false still lets the inflater build layout params suited to
        // the parent's class, but does not add the view. Adding it is left to the next step.
        View root = inflater.inflate(R.layout.professional_message_play_plugin_record_bus_viewholder, parent, false);
        if (attachToParent) {
            // Attaching before bind does not change the lookups: bind searches only beneath root.
            // For example, an attached root whose parent holds another view with ID av_loading
            // still binds root's own av_loading.
            parent.addView(root);
        }
        // bind runs all the ID checks. If the layout lacks a required view, inflate throws after
        // the view may already have been added to parent.
        return bind(root);
    }

    /**
     * Works on any view whose subtree has the expected IDs, not only one made by inflate. For
     * example, it can bind a view that came from an include tag in another layout.
     */
    @NonNull
    public static ProfessionalMessagePlayPluginRecordBusViewholderBinding bind(@NonNull View rootView) {
        // Declared outside the labeled block so that it still holds the failing ID after a break
        // jumps past the block's end.
        int id;
        // Each lookup below writes id first, then queries. Any null result breaks out of this
        // block, skipping the return, so control reaches the error path with id set to the first
        // missing view's ID.
        missingId:
        {
            // Lookups run in a fixed order, so when several IDs are missing, only the earliest one
            // here is named in the exception.
            id = R.id.av_loading;
            // The result type comes from the variable it is assigned to. A view with this ID but
            // of a class that does not match fails with ClassCastException at this assignment, not
            // with a null.
            CustomColorLottieView avLoading = ViewBindings.findChildViewById(rootView, id);
            if (avLoading == null) {
                break missingId;
            }

            id = R.id.back_to_the_live;
            TextView backToTheLive = ViewBindings.findChildViewById(rootView, id);
            if (backToTheLive == null) {
                break missingId;
            }

            id = R.id.cd_loading;
            CardView cdLoading = ViewBindings.findChildViewById(rootView, id);
            if (cdLoading == null) {
                break missingId;
            }

            // For an included layout only the container is checked for null here. Its contents are
            // handled by the sub-binding's own bind call on the following line.
            id = R.id.cloud_pic_record_null;
            View cloudPicRecordNullView = ViewBindings.findChildViewById(rootView, id);
            if (cloudPicRecordNullView == null) {
                break missingId;
            }
            // Runs before the remaining lookups. If the sub-binding's bind throws, that exception
            // leaves this method and the later IDs are never checked.
            BizMediaProfessionalCloudPicRecordNullLayoutBinding cloudPicRecordNull = BizMediaProfessionalCloudPicRecordNullLayoutBinding.bind(cloudPicRecordNullView);

            // The ID is cloud_record_null while the variable and field use calreRio. A rename must
            // touch both the R.id reference and the field.
            id = R.id.cloud_record_null;
            View calreRioNullView = ViewBindings.findChildViewById(rootView, id);
            if (calreRioNullView == null) {
                break missingId;
            }
            BizMediaProfessionalCalreRioNullLayoutBinding calreRioNull = BizMediaProfessionalCalreRioNullLayoutBinding.bind(calreRioNullView);

            // Found by ID con_cloud_record and kept in conCalreRio.
            id = R.id.con_cloud_record;
            ConstraintLayout conCalreRio = ViewBindings.findChildViewById(rootView, id);
            if (conCalreRio == null) {
                break missingId;
            }

            id = R.id.daily_quick_entry_grid_layout;
            View dailyQuickEntryGridLayoutView = ViewBindings.findChildViewById(rootView, id);
            if (dailyQuickEntryGridLayoutView == null) {
                break missingId;
            }
            ItemDailyQuickEntryGridBinding dailyQuickEntryGridLayout = ItemDailyQuickEntryGridBinding.bind(dailyQuickEntryGridLayoutView);

            // Fails with ClassCastException if the element with this ID is not a
            // DragConstraintLayout.
            id = R.id.dl_time_line;
            DragConstraintLayout dlTimeLine = ViewBindings.findChildViewById(rootView, id);
            if (dlTimeLine == null) {
                break missingId;
            }

            id = R.id.error_reason_tip_tv;
            TextView errorReasonTipTv = ViewBindings.findChildViewById(rootView, id);
            if (errorReasonTipTv == null) {
                break missingId;
            }

            id = R.id.error_reason_tv;
            TextView errorReasonTv = ViewBindings.findChildViewById(rootView, id);
            if (errorReasonTv == null) {
                break missingId;
            }

            id = R.id.fl_record_empty;
            FrameLayout flRecordEmpty = ViewBindings.findChildViewById(rootView, id);
            if (flRecordEmpty == null) {
                break missingId;
            }

            id = R.id.fl_vas_container;
            FrameLayout flVasContainer = ViewBindings.findChildViewById(rootView, id);
            if (flVasContainer == null) {
                break missingId;
            }

            id = R.id.icon_aisearch;
            ImageView iconAisearch = ViewBindings.findChildViewById(rootView, id);
            if (iconAisearch == null) {
                break missingId;
            }

            // This ID keeps its capital A in the generated R class, so it must match the layout
            // exactly.
            id = R.id.icon_aisearchAni;
            LottieAnimationView iconAisearchAni = ViewBindings.findChildViewById(rootView, id);
            if (iconAisearchAni == null) {
                break missingId;
            }

            id = R.id.icon_filter;
            ImageView iconFilter = ViewBindings.findChildViewById(rootView, id);
            if (iconFilter == null) {
                break missingId;
            }

            id = R.id.iot_calendar_layout;
            ConstraintLayout iotCalendarLayout = ViewBindings.findChildViewById(rootView, id);
            if (iotCalendarLayout == null) {
                break missingId;
            }

            id = R.id.iot_record_date_next;
            ImageView iotRecordDateNext = ViewBindings.findChildViewById(rootView, id);
            if (iotRecordDateNext == null) {
                break missingId;
            }

            id = R.id.iot_record_date_pre;
            ImageView iotRecordDatePre = ViewBindings.findChildViewById(rootView, id);
            if (iotRecordDatePre == null) {
                break missingId;
            }

            id = R.id.iot_record_show_tool;
            ConstraintLayout iotRecordShowTool = ViewBindings.findChildViewById(rootView, id);
            if (iotRecordShowTool == null) {
                break missingId;
            }

            id = R.id.iot_tv_calendar_record;
            TextView iotTvCalendarRecord = ViewBindings.findChildViewById(rootView, id);
            if (iotTvCalendarRecord == null) {
                break missingId;
            }

            // Expects a TextView under this ID. An ImageView here would fail at the cast, not at
            // the null check.
            id = R.id.iv_cloud_service_check;
            TextView ivCloudServiceCheck = ViewBindings.findChildViewById(rootView, id);
            if (ivCloudServiceCheck == null) {
                break missingId;
            }

            id = R.id.iv_error_reason;
            ImageView ivErrorReason = ViewBindings.findChildViewById(rootView, id);
            if (ivErrorReason == null) {
                break missingId;
            }

            // Expects an ImageView under this ID.
            id = R.id.iv_error_reason_tv;
            ImageView ivErrorReasonTv = ViewBindings.findChildViewById(rootView, id);
            if (ivErrorReasonTv == null) {
                break missingId;
            }

            id = R.id.iv_record_more;
            ImageView ivRecordMore = ViewBindings.findChildViewById(rootView, id);
            if (ivRecordMore == null) {
                break missingId;
            }

            id = R.id.ll_loading;
            LinearLayout llLoading = ViewBindings.findChildViewById(rootView, id);
            if (llLoading == null) {
                break missingId;
            }

            id = R.id.ll_long_time_line;
            LinearLayout llLongTimeLine = ViewBindings.findChildViewById(rootView, id);
            if (llLongTimeLine == null) {
                break missingId;
            }

            // Same pattern as the other included layouts: check the container for null, then wrap
            // it.
            id = R.id.local_record_null;
            View localRecordNullView = ViewBindings.findChildViewById(rootView, id);
            if (localRecordNullView == null) {
                break missingId;
            }
            BizMediaProfessionalDeviceRecordNullLayoutBinding localRecordNull = BizMediaProfessionalDeviceRecordNullLayoutBinding.bind(localRecordNullView);

            id = R.id.nsl_record_empty;
            NestedScrollView nslRecordEmpty = ViewBindings.findChildViewById(rootView, id);
            if (nslRecordEmpty == null) {
                break missingId;
            }

            id = R.id.nsl_record_query_error;
            NestedScrollView nslRecordQueryError = ViewBindings.findChildViewById(rootView, id);
            if (nslRecordQueryError == null) {
                break missingId;
            }

            id = R.id.open_cloud_button;
            TextView openCloudButton = ViewBindings.findChildViewById(rootView, id);
            if (openCloudButton == null) {
                break missingId;
            }

            id = R.id.playback_record_recyclerview;
            RecyclerView playbackRecordRecyclerview = ViewBindings.findChildViewById(rootView, id);
            if (playbackRecordRecyclerview == null) {
                break missingId;
            }

            id = R.id.playback_time_text;
            TextView playbackTimeText = ViewBindings.findChildViewById(rootView, id);
            if (playbackTimeText == null) {
                break missingId;
            }

            id = R.id.playback_timeline_arrow;
            ImageView playbackTimelineArrow = ViewBindings.findChildViewById(rootView, id);
            if (playbackTimelineArrow == null) {
                break missingId;
            }

            id = R.id.record_content_layout;
            ConstraintLayout recordContentLayout = ViewBindings.findChildViewById(rootView, id);
            if (recordContentLayout == null) {
                break missingId;
            }

            id = R.id.record_query_error_layout;
            LinearLayout recordQueryErrorLayout = ViewBindings.findChildViewById(rootView, id);
            if (recordQueryErrorLayout == null) {
                break missingId;
            }

            // Fails with ClassCastException if the element with this ID is not a
            // VerticalDateSeekBar.
            id = R.id.record_seekbar;
            VerticalDateSeekBar recordSeekbar = ViewBindings.findChildViewById(rootView, id);
            if (recordSeekbar == null) {
                break missingId;
            }

            id = R.id.rl_handle_add_reduce;
            RelativeLayout rlHandleAddReduce = ViewBindings.findChildViewById(rootView, id);
            if (rlHandleAddReduce == null) {
                break missingId;
            }

            // The ID is rv_cloud_record_grid and the field is rvCalreRioGrid; search by the ID
            // when matching the layout file.
            id = R.id.rv_cloud_record_grid;
            RecyclerView rvCalreRioGrid = ViewBindings.findChildViewById(rootView, id);
            if (rvCalreRioGrid == null) {
                break missingId;
            }

            // Typed as View, so the cast at assignment always succeeds for any element with this
            // ID. Only its presence is checked.
            id = R.id.time_line_view;
            View timeLineView = ViewBindings.findChildViewById(rootView, id);
            if (timeLineView == null) {
                break missingId;
            }

            id = R.id.tv_big_time_text;
            TextView tvBigTimeText = ViewBindings.findChildViewById(rootView, id);
            if (tvBigTimeText == null) {
                break missingId;
            }

            id = R.id.tv_data_security_tip;
            TextView tvDataSecurityTip = ViewBindings.findChildViewById(rootView, id);
            if (tvDataSecurityTip == null) {
                break missingId;
            }

            id = R.id.tv_float_time;
            TextView tvFloatTime = ViewBindings.findChildViewById(rootView, id);
            if (tvFloatTime == null) {
                break missingId;
            }

            id = R.id.tv_handle_add;
            TextView tvHandleAdd = ViewBindings.findChildViewById(rootView, id);
            if (tvHandleAdd == null) {
                break missingId;
            }

            // Last checked lookup. Reaching the return below means all 44 required references were
            // found non-null.
            id = R.id.tv_handle_reduce;
            TextView tvHandleReduce = ViewBindings.findChildViewById(rootView, id);
            if (tvHandleReduce == null) {
                break missingId;
            }

            // The cast needs rootView to be a ConstraintLayout. Any other root class throws
            // ClassCastException here, after every child lookup has already passed.
            return new ProfessionalMessagePlayPluginRecordBusViewholderBinding((ConstraintLayout) rootView, avLoading,
                    backToTheLive, cdLoading, cloudPicRecordNull, calreRioNull, conCalreRio,
                    dailyQuickEntryGridLayout, dlTimeLine, errorReasonTipTv, errorReasonTv, flRecordEmpty,
                    flVasContainer, iconAisearch, iconAisearchAni, iconFilter, iotCalendarLayout, iotRecordDateNext,
                    iotRecordDatePre, iotRecordShowTool, iotTvCalendarRecord, ivCloudServiceCheck, ivErrorReason,
                    ivErrorReasonTv, ivRecordMore, llLoading, llLongTimeLine, localRecordNull, nslRecordEmpty,
                    nslRecordQueryError, openCloudButton, playbackRecordRecyclerview, playbackTimeText,
                    playbackTimelineArrow, recordContentLayout, recordQueryErrorLayout, recordSeekbar,
                    rlHandleAddReduce, rvCalreRioGrid, timeLineView, tvBigTimeText, tvDataSecurityTip, tvFloatTime,
                    tvHandleAdd, tvHandleReduce);
        }
        // Reached only through a break, so id holds an R.id value that was looked up and not
        // found. getResourceName turns it into the package:type/entry form, for example a name
        // ending in id/tv_float_time.
        String missingId = rootView.getResources().getResourceName(id);
        // Missing views surface as a NullPointerException carrying the resource name, never as a
        // null return. Callers that want to tolerate a missing view must catch this exception.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
