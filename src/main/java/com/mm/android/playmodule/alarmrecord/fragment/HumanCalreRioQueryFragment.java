/*
 * Lists one day of human-detect cloud recordings (CloudHeaderDetect events of PublicCloud records)
 * for a channel on top of BaseRecordQueryFragment. A common title gives back or select-all on the
 * left (id 0) and an edit toggle on the right (id 2), and edit mode opens a bottom bar with share,
 * download and delete. When cloud storage is not open and the list is empty, a prompt leading to
 * the cloud storage service replaces the empty view. A CloudStorageEvent re-reads the channel's
 * storage status and reloads the records once storage changes from not open to open. Back closes a
 * visible calendar, then selection mode, then pops the back stack.
 */
package com.mm.android.playmodule.alarmrecord.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.fragment.app.Fragment;

import com.lc.base.BaseFragment;
import com.lc.lib.ui.pull.Mode;
import com.lc.lib.ui.widget.CommonTitle;
import com.mm.android.business.event.CloudStorageEvent;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.alarmrecord.adapter.RecordQueryAdapter;
import com.mm.android.playmodule.liveplaybackmix.RecordCalendarFragment;
import com.mm.android.playmodule.utils.MediaPlayFuncSupportUtils;
import com.mm.android.unifiedapimodule.entity.device.DHChannel;
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import logging.AppLogger;
import app.provider.ProviderLocator;
import navigation.ChannelNavigator;

import java.util.Calendar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import screen.ScreenUtils;

public class HumanCalreRioQueryFragment extends BaseRecordQueryFragment implements CommonTitle.OnTitleClickListener {

    private CommonTitle commonTitle;
    /**
     * The prompt shown in place of the empty view when cloud storage is not open.
     */
    private LinearLayout cloudNullLayout;

    private void bindCloudNullView(View contentView) {
        cloudNullLayout = contentView.findViewById(R.id.ll_cloud_null);
        // Tapping the prompt opens the cloud storage service page for this device and channel;
        // with no activity it only reports the click.
        cloudNullLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (getActivity() == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                ChannelNavigator.Companion.getInstance().goCloudStorageService(getActivity(), "",
                        deviceSnCode, channelIndex, "cloud_record_play", "");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void bindTitleView(View contentView) {
        commonTitle = contentView.findViewById(R.id.common_title);
        commonTitle.initTitle(R.drawable.play_module_common_title_back, R.drawable.play_module_common_title_edit_selector, R.string.play_module_record_query_human_detect);
        commonTitle.setTextColorLeft(R.color.c10);
        commonTitle.setTextColorRight(R.color.c10);
        commonTitle.setOnTitleClickListener(this);
        commonTitle.setVisibleBottom(View.GONE);
    }

    /**
     * Type 2 targets the right slot and type 0 the left; other types are ignored.
     */
    private void setTitleIcon(@DrawableRes int resId, int type) {
        if (type == 2) {
            commonTitle.setIconRight(resId);
            return;
        }
        if (type == 0) {
            commonTitle.setIconLeft(resId);
        }
    }

    /**
     * Same slot mapping as setTitleIcon: 2 is right, 0 is left.
     */
    private void setTitleText(int id, int type) {
        if (type == 2) {
            commonTitle.setTitleRight(id);
            return;
        }
        if (type == 0) {
            commonTitle.setTitleLeft(id);
        }
    }

    @Override
    public void setEmptyVisible(boolean visible) {
        // The cloud prompt is shown only when all four hold: storage not open, access not limited,
        // the empty view is requested, and MediaPlayFuncSupportUtils.i() returns true; any other
        // case hides the prompt and uses the base empty view.
        if (cloudStorageNotOpen && !limitedAccess && visible && MediaPlayFuncSupportUtils.i()) {
            cloudNullLayout.setVisibility(View.VISIBLE);
            loadingBar.setVisibility(View.GONE);
        } else {
            cloudNullLayout.setVisibility(View.GONE);
            super.setEmptyVisible(visible);
        }
    }

    @Override
    public RecordQueryAdapter createAdapter() {
        return new RecordQueryAdapter(getActivity(), deviceSnCode);
    }

    @Override
    protected void setQueryFinished(boolean finished) {
        // With limited access and no edit right the edit slot stays disabled whatever the query
        // state.
        if (limitedAccess && !hasEditRight) {
            commonTitle.setTitleEnabled(false, 2);
        } else {
            commonTitle.setTitleEnabled(finished, 2);
        }
    }

    @Override
    public void setRecording(boolean recording) {
        // When recording starts during selection mode, selection is left and editing is disabled;
        // in other cases this does nothing.
        if (recording && isSelectionMode()) {
            setAdapterCheckable(false);
            setQueryFinished(false);
        }
    }

    @Override
    public void onCommonTitleClick(int id) {
        if (id == 0) {
            // in selection mode the left button toggles "select all"
            if ((recordAdapter != null) && isSelectionMode()) {
                recordAdapter.setAllSelected(canDeleteRecords(recordAdapter));
            } else if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
                getFragmentManager().popBackStack();
            }
        } else if (id == 2) {
            boolean originalCheckState = isSelectionMode();
            // As in the device list, selection mode cannot be entered while the adapter is empty,
            // but can always be left.
            if ((recordAdapter == null) || originalCheckState || !recordAdapter.isEmpty()) {
                setAdapterCheckable(!originalCheckState);
            }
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
    }

    @Override
    public void beforeViewBind(View contentView) {
        bindTitleView(contentView);
        bindCloudNullView(contentView);
        super.beforeViewBind(contentView);
    }

    @Override
    protected void readArguments() {
        super.readArguments();

        if (getArguments() == null) {
            return;
        }
        Calendar cal = (Calendar) getArguments().getSerializable("calendar");
        // With no saved date, today is used; the clone keeps day stepping from changing the
        // argument's Calendar.
        calendar = cal != null ? (Calendar) cal.clone() : Calendar.getInstance();
        // These types are set only when arguments exist; without arguments the base values remain.
        eventType = RecordInfo.RecordEventType.CloudHeaderDetect;
        eventTypes.add(RecordInfo.RecordEventType.CloudHeaderDetect);
        recordType = RecordInfo.RecordType.PublicCloud;
    }

    @Override
    protected void initEventTypeItems() {

    }

    @Override
    public void onEditModeChanged(boolean editMode) {
        // Share, download and delete start disabled on each mode change.
        ScreenUtils.setEnabled(false, shareButtonLayout, downloadButtonLayout, deleteButtonLayout);
        if (editMode) {
            // Pull-to-refresh is off while editing so a refresh does not replace the list under
            // the selection.
            pullRefreshGridView.setMode(Mode.DISABLED);
            bottomBarLayout.setVisibility(View.VISIBLE);
            dateSelectTitle.setVisibility(View.GONE);
            setTitleText(R.drawable.play_module_nav_icon_save_selector, 2);
            setTitleText(R.drawable.common_nav_icon_select, 0);
        } else {
            pullRefreshGridView.setMode(Mode.BOTH);
            bottomBarLayout.setVisibility(View.GONE);
            dateSelectTitle.setVisibility(View.VISIBLE);
            setTitleIcon(R.drawable.play_module_common_title_edit_selector, 2);
            setTitleIcon(R.drawable.play_module_common_title_back, 0);
        }
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.play_module_fragment_human_record_query;
    }

    @Override
    public boolean onBackPressed() {
        if (getActivity() == null || getActivity().getSupportFragmentManager() == null) {
            return true;
        }

        Fragment f = getActivity()
                .getSupportFragmentManager()
                .findFragmentByTag(RecordCalendarFragment.class.getSimpleName());
        // A visible calendar fragment takes the back press first.
        if (f != null && f.isAdded() && f.isVisible()) {
            AppLogger.debug("RecordManagerActivity", "onKeyDown = " + f.getClass().getSimpleName());
            ((BaseFragment) f).onBackPressed();
            return true;
        }

        // Next, selection mode is left and the press is consumed.
        if (isSelectionMode()) {
            setAdapterCheckable(false);
            return true;
        }
        // Otherwise one back-stack entry is popped, if there is one, before the base handling.
        if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        }

        return super.onBackPressed();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.ll_video_record_social_share) {
            shareRecord();
        } else if (v.getId() == R.id.ll_video_record_down_load) {
            onDownloadClick();
        } else if (v.getId() == R.id.ll_video_record_delete) {
            onDeleteClick();
        } else if (v.getId() == R.id.tv_choose_date) {
            showCalendar();
            // Changing or choosing the date leaves selection mode, since the selected records
            // belong to the day being replaced.
            if (isSelectionMode()) {
                setAdapterCheckable(false);
            }
        } else if (v.getId() == R.id.tv_last_day) {
            getCalendar().add(Calendar.DATE, -1);
            onDateSelected(getCalendar());

            if (isSelectionMode()) {
                setAdapterCheckable(false);
            }
        } else if (v.getId() == R.id.tv_next_day) {
            getCalendar().add(Calendar.DATE, 1);
            onDateSelected(getCalendar());
            if (isSelectionMode()) {
                setAdapterCheckable(false);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloudOpenedEvent(CloudStorageEvent event) {
        // Keeps the old value so a reload happens only on a change from not open to open.
        boolean lTmp = cloudStorageNotOpen;

        try {
            DHChannel channel = ProviderLocator.getDeviceCacheManager().getChannel(deviceSnCode, channelIndex);
            // Not open means the storage strategy status is notExist or expired; any exception
            // here, such as no channel in the cache, counts as open.
            cloudStorageNotOpen = DHChannel.StorageStatus.notExist.name().equals(channel.getStorageStrategyStatus()) ||
                    DHChannel.StorageStatus.expired.name().equals(channel.getStorageStrategyStatus());
        } catch (Exception e) {
            cloudStorageNotOpen = false;
        }

        // cloud storage has just been opened: reload the records
        if (!cloudStorageNotOpen && lTmp) {
            // The argument is updated so later reads of "cloud_storage_not_open" see storage as
            // open.
            if (getArguments() != null) {
                getArguments().putSerializable("cloud_storage_not_open", false);
            }
            refreshRecords(true, false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (recordAdapter != null) {
            // Refreshes the adapter's data before redrawing so the list is current when the
            // fragment returns.
            recordAdapter.refreshData();
            recordAdapter.notifyDataSetChanged();
        }
    }
}
