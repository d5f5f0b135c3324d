/*
 * Shows one day of a channel's device-local recordings on top of BaseRecordQueryFragment, with a
 * switch title bar whose left slot (id 0) goes back or toggles select-all, whose id 1 hands over
 * to the cloud query and whose id 3 toggles selection mode. The shown day is kept in step with the
 * cloud list through EventBus DateSlot events: this side posts calendar_sync_from_device_record
 * and reacts to calendar_sync_from_cloud_record. The channel is looked up in readArguments and
 * again on each CloudStorageEvent, and it decides whether the edit icon appears and whether
 * download runs or shows an upgrade guide. Back presses go first to a visible calendar fragment,
 * then to a pushed human query fragment, and only then finish.
 */
package com.mm.android.playmodule.alarmrecord.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.lc.base.BaseFragment;
import com.lc.lib.ui.pull.Mode;
import com.mm.android.business.event.CloudStorageEvent;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.alarmrecord.adapter.RecordQueryAdapter;
import com.mm.android.playmodule.liveplaybackmix.RecordCalendarFragment;
import com.mm.android.playmodule.ui.CommonSwitchTitle;
import com.mm.android.unifiedapimodule.entity.device.DHChannel;
import com.mm.android.unifiedapimodule.entity.device.VasRight;
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import logging.AppLogger;
import app.media2.CacheKeyGlideUrl;
import app.media2.IdUtil;
import app.provider.ProviderLocator;
import jalredex.DateItem;
import jalredex.DateSlot;
import utils.LocalStorageUtils;
import screen.ScreenUtils;

import java.util.ArrayList;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeviceRecordQueryFragment extends BaseRecordQueryFragment implements CommonSwitchTitle.OnTitleClickListener {

    /**
     * Created in bindTitleView from R.id.common_switch_title; the title helpers below assume it is
     * set.
     */
    private CommonSwitchTitle switchTitle;
    /**
     * Looked up from the device cache by deviceSnCode and channelIndex; stays null when there are
     * no arguments or the cache has no match, and every use checks for null.
     */
    private DHChannel channel;

    /**
     * Marks title view 2 as selected and title view 1 as not. This also runs again when an
     * enable_title_tap event arrives.
     */
    private void setTitleSwitchStates() {
        ScreenUtils.setSelected(true, switchTitle.getTitleView(2));
        ScreenUtils.setSelected(false, switchTitle.getTitleView(1));
    }

    /**
     * Posts a DateItem carrying this fragment's calendar instance itself, not a copy.
     */
    private void postGoToCalreRio() {
        EventBus.getDefault().post(new DateItem(R.id.go_cloud_record_query, getCalendar()));
    }

    /**
     * Pushes a HumanDeviceRecordQueryFragment over this one for the same day; the fast
     * double-click guard stops two copies being stacked by quick taps.
     */
    private void openHumanRecordQuery() {
        if (ScreenUtils.isFastDoubleClick() || getActivity() == null || getArguments() == null) {
            return;
        }
        BaseRecordQueryFragment queryFragment = new HumanDeviceRecordQueryFragment();
        // This is the same Bundle this fragment holds, so putting "calendar" also updates this
        // fragment's own arguments, and the new fragment shares that Bundle.
        Bundle arguments = getArguments();
        arguments.putSerializable("calendar", getCalendar());
        queryFragment.setArguments(arguments);
        // The tag "BaseRecordQueryFragment" is the one onBackPressed looks up to hand the back
        // press to this pushed fragment; commitAllowingStateLoss lets the push go through even
        // after the activity's state has been saved.
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.content_fragment, queryFragment, "BaseRecordQueryFragment").addToBackStack(null)
                .commitAllowingStateLoss();
    }

    private void initTitleBar() {
        // Without local storage support, the cloud/device switch is hidden and a plain centred
        // title is shown instead.
        if (!LocalStorageUtils.isSupported()) {
            switchTitle.setSwitchVisible(false);
            // 设置标题
            switchTitle.setTitleCenter(R.string.play_module_device_record);
        }
    }

    private void bindTitleView(View view) {
        switchTitle = ((CommonSwitchTitle) view.findViewById(R.id.common_switch_title));
        switchTitle.setOnTitleClickListener(this);
        setTitleSwitchStates();
        switchTitle.setVisibleBottomDivider(View.GONE);
    }

    /**
     * Type 3 targets the right slot and type 0 the left; any other type is ignored.
     */
    private void setTitleIcon(@DrawableRes int resId, int type) {
        if (type == 3) {
            switchTitle.setIconRight(resId);
            return;
        }
        if (type == 0) {
            switchTitle.setIconLeft(resId);
        }
    }

    /**
     * Same slot mapping as setTitleIcon: 3 is right, 0 is left, anything else does nothing.
     */
    private void setTitleText(int id, int type) {
        if (type == 3) {
            switchTitle.setTitleRight(id);
            return;
        }
        if (type == 0) {
            switchTitle.setTitleLeft(id);
        }
    }

    @Override
    public RecordQueryAdapter createAdapter() {
        return new RecordQueryAdapter(getActivity(), deviceSnCode);
    }

    /**
     * Sends a clone, so later prev/next-day add() calls on this calendar do not change the date
     * the listener received.
     */
    protected void postCalendarSync() {
        EventBus.getDefault().post(new DateSlot(R.id.calendar_sync_from_device_record, (Calendar) getCalendar().clone()));
    }

    @Override
    protected void setQueryFinished(boolean finished) {
        // The right (edit) slot stays disabled until the current query has finished.
        switchTitle.setTitleEnabled(finished, 3);
    }

    @Override
    public void onSwitchTitleClick(int id) {
        if (id == 0) {
            // in selection mode the left button toggles "select all"
            if ((recordAdapter != null) && isSelectionMode()) {
                recordAdapter.setAllSelected(canDeleteRecords(recordAdapter));
            } else {
                finishWithResult();
            }
        } else if (id == 1) {
            // Switching to the cloud list posts three events in this order: the switch request,
            // the date sync, then the title tap.
            postGoToCalreRio();
            postCalendarSync();
            postTitleTap();
        } else if (id == 3) {
            // Entering selection mode is refused when the adapter is empty; leaving it is always
            // allowed, and with no adapter the mode toggles anyway.
            boolean originalCheckState = isSelectionMode();
            if ((recordAdapter != null) && !originalCheckState &&
                    recordAdapter.isEmpty()) {
                return;
            }
            setAdapterCheckable(!originalCheckState);
        }
    }

    @Override
    public void onAllSelectedChanged(boolean allSelected) {
        setTitleText(allSelected ? R.drawable.common_nav_icon_selectall : R.drawable.common_nav_icon_select, 0);
    }

    @Override
    public void afterViewBind(View contentView, Bundle savedInstanceState) {
        super.afterViewBind(contentView, savedInstanceState);
        queryButton.setVisibility(View.GONE);
        filterParent.setVisibility(View.GONE);

        // The cast needs the date container's parent to be a LinearLayout; weight 2 widens it to
        // take the room left by the hidden query button and filter.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) dateContainer.getLayoutParams();
        layoutParams.weight = 2;
        dateContainer.setLayoutParams(layoutParams);
    }

    @Override
    public void beforeViewBind(View contentView) {
        // The title is bound before super.beforeViewBind, and initTitle below picks its edit icon
        // from channel.
        bindTitleView(contentView);
        initTitleBar();
        super.beforeViewBind(contentView);
        // The edit icon is offered only for an unshared channel that has the local record download
        // right on a device with local storage support; otherwise the edit slot is given 0.
        if (channel != null && !channel.isShared() && channel.hasVasRight(VasRight.VasSupportRight.RightType.localRecordDownload) && LocalStorageUtils.isSupported()) {
            switchTitle.initTitle(R.drawable.play_module_common_title_back, R.drawable.play_module_common_title_edit_selector, R.drawable.play_module_record_list_cloud_selector, R.drawable.play_module_record_list_device_selector);
        } else {
            switchTitle.initTitle(R.drawable.play_module_common_title_back, 0, R.drawable.play_module_record_list_cloud_selector, R.drawable.play_module_record_list_device_selector);
        }
    }

    @Override
    protected void readArguments() {
        super.readArguments();
        // Event and record types are set before the null-arguments check, so they apply even when
        // no arguments were passed.
        eventType = RecordInfo.RecordEventType.DeviceAll;
        eventTypes.add(RecordInfo.RecordEventType.DeviceAll);
        recordType = RecordInfo.RecordType.DeviceLocal;

        if (getArguments() == null) {
            return;
        }

        Calendar cal = (Calendar) getArguments().getSerializable("calendar");
        if (cal != null) {
            // Cloned so that stepping days in place does not change the Calendar held in the
            // arguments.
            calendar = (Calendar) cal.clone();
        }
        channel = ProviderLocator.getDeviceCacheManager().getChannel(deviceSnCode, channelIndex);
    }

    @Override
    protected void initEventTypeItems() {
        eventTypeItems = new ArrayList<>();
    }

    @Override
    public void onEditModeChanged(boolean editMode) {
        // Share, download and delete start disabled on each mode change.
        ScreenUtils.setEnabled(false, shareButtonLayout, downloadButtonLayout, deleteButtonLayout);
        if (editMode) {
            // In edit mode pull-to-refresh is off and only the download button stays visible in
            // the bottom bar.
            pullRefreshGridView.setMode(Mode.DISABLED);
            bottomBarLayout.setVisibility(View.VISIBLE);
            shareButtonLayout.setVisibility(View.GONE);
            deleteButtonLayout.setVisibility(View.GONE);
            dateSelectTitle.setVisibility(View.GONE);
            setTitleText(R.drawable.play_module_nav_icon_save_selector, 3);
            setTitleText(R.drawable.common_nav_icon_select, 0);
            rightTypeIcon.setVisibility(View.GONE);
            if (getActivity() != null) {
                if (channel != null) {
                    // The right's badge image is shown only when the channel has the local record
                    // download right and it carries a non-empty picture URL.
                    VasRight.VasSupportRight vasRight = channel.getVasRight(VasRight.VasSupportRight.RightName.localRecordDownload);
                    if ((vasRight != null) && !TextUtils.isEmpty(vasRight.getRightPic())) {
                        rightTypeIcon.setVisibility(View.VISIBLE);
                        String rightPic = vasRight.getRightPic();
                        Glide.with(getActivity()).load(new CacheKeyGlideUrl(rightPic)).into(rightTypeIcon);
                    }
                }
            }
        } else {
            // Leaving edit mode turns pull-to-refresh back on and puts the edit and back icons
            // back.
            pullRefreshGridView.setMode(Mode.BOTH);
            bottomBarLayout.setVisibility(View.GONE);
            dateSelectTitle.setVisibility(View.VISIBLE);
            setTitleIcon(R.drawable.play_module_common_title_edit_selector, 3);
            setTitleIcon(R.drawable.play_module_common_title_back, 0);
        }
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.play_module_fragment_cloud_record_query;
    }

    @Override
    public void handleEventOnUI(DateSlot event) {
        if (event.getPosition() == R.id.calendar_sync_from_cloud_record) {
            Calendar cal = event.getCalendar();
            AppLogger.debug("DeviceRecordQueryFragment", "handleEventOnUI Day = " + cal.get(Calendar.DAY_OF_MONTH));
            AppLogger.debug("DeviceRecordQueryFragment", "handleEventOnUI Day = " + calendar.get(Calendar.DAY_OF_MONTH));
            // The list is reloaded only when the cloud list sent a different day; the same day
            // leaves the current results in place.
            if (!isSameDay(cal)) {
                onDateSelected(cal);
            }
        } else if (event.getPosition() == R.id.enable_title_tap) {
            // An enable_title_tap event reapplies the selected states of title views 2 and 1.
            setTitleSwitchStates();
        }
    }

    @Override
    public boolean onBackPressed() {
        // With no activity the press is swallowed and nothing else happens.
        if (getActivity() == null) {
            return true;
        }

        Fragment f1 = getActivity()
                .getSupportFragmentManager()
                .findFragmentByTag(RecordCalendarFragment.class.getSimpleName());

        // A visible calendar fragment takes the back press first, so back closes the calendar
        // before the list.
        if (f1 != null && f1.isAdded() && f1.isVisible()) {
            AppLogger.debug("RecordManagerActivity", "onKeyDown = " + f1.getClass().getSimpleName());
            ((BaseFragment) f1).onBackPressed();
            return true;
        }

        Fragment f = getActivity()
                .getSupportFragmentManager()
                .findFragmentByTag("BaseRecordQueryFragment");

        // Next, a visible pushed human query fragment (added by openHumanRecordQuery) takes the
        // press.
        if (f != null && f.isAdded() && f.isVisible()) {
            AppLogger.debug("RecordManagerActivity", "onKeyDown = " + f.getClass().getSimpleName());
            ((BaseFragment) f).onBackPressed();
            return true;
        }

        // Only when neither overlay is showing does this fragment finish with a result before the
        // base handling.
        finishWithResult();

        return super.onBackPressed();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.tv_choose_date) {
            showCalendar();
        } else if (v.getId() == R.id.tv_last_day) {
            // The calendar is changed in place and then reloaded; for example 1 March minus one
            // day gives 28 or 29 February.
            getCalendar().add(Calendar.DATE, -1);
            onDateSelected(getCalendar());
        } else if (v.getId() == R.id.tv_next_day) {
            getCalendar().add(Calendar.DATE, 1);
            onDateSelected(getCalendar());
        } else if (v.getId() == R.id.human_record_query_btn) {
            openHumanRecordQuery();
        } else if (v.getId() == R.id.ll_video_record_down_load) {
            // Every early return still reports the click to analytics, as the last line does.
            if (getActivity() == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (channel == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            VasRight.VasSupportRight lRecordDownLoad = channel.getVasRight(VasRight.VasSupportRight.RightName.localRecordDownload);
            // With no local record download right nothing happens; with the right present but not
            // currently supported the upgrade guide is shown in place of the download.
            if (lRecordDownLoad != null) {
                if (lRecordDownLoad.isCurrentSupport()) {
                    onDownloadClick();
                } else {
                    IdUtil.showRightUpgradeGuide(getActivity(), lRecordDownLoad.getStrategyGrade(), deviceSnCode, channelIndex);
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloudStorageChangeEvent(CloudStorageEvent event) {
        // Reloads the channel so later right checks see the changed cloud storage state; the title
        // icons set in beforeViewBind are not rebuilt here.
        channel = ProviderLocator.getDeviceCacheManager().getChannel(deviceSnCode, channelIndex);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (recordAdapter != null) {
            // Rebinds the list on return so the items are redrawn with current data.
            recordAdapter.notifyDataSetChanged();
        }
    }
}
