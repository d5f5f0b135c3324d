/*
 * Ring settings screen with two rows, each opening a single-wheel picker: one row picks a ringtone
 * by name, the other picks from the presenter's name list and passes the choice to playRingtone.
 * Which rows appear depends on presenter flags read in initView. The presenter drives the rows
 * back through the ActionView callbacks, which set a row's text, show or hide its loading mark, or
 * put the load-failed text on it. A row showing the load-failed text hands a tap back to the
 * presenter instead of opening its picker. Status 0 from onResultCode closes the screen.
 */
package com.mm.android.devicemodule.devicemanager.p_ringtone;

import app.device.view.RingtoneListView;
import app.device.view.ActionView;

import presenter.RingtonePresenter;

import android.view.View;

import com.lc.lib.ui.widget.CommonTitle;
import com.mm.android.business.ui.CommonItem;
import com.mm.android.business.ui.dialog.SingleWheelPickerDialog;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragmentActivity;
import com.mm.android.unifiedapimodule.entity.device.ring.RingstoneConfig;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

public class RingtoneActivity<T extends RingtoneListView> extends BaseManagerFragmentActivity<T> implements ActionView, CommonTitle.OnTitleClickListener {
    private CommonItem configItem;
    private CommonItem volumeItem;
    /**
     * The last shown dialogs are kept so the text callbacks can dismiss them; both stay null until
     * a picker is first opened.
     */
    private SingleWheelPickerDialog ringtonePicker;
    private SingleWheelPickerDialog volumePicker;

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_ringtone_layout;
    }

    @Override
    protected void initData(){
        ((RingtoneListView) this.mPresenter).handleIntent(this.getIntent());
    }

    @Override
    public void initPresenter(){
        super.initPresenter();
        // mPresenter is replaced after the base setup, so every later call in this class goes to
        // this RingtonePresenter; the cast to T is unchecked.
        mPresenter = (T) new RingtonePresenter<>(this);
    }

    @Override
    protected void initView(){
        super.initView();
        this.configItem = ((CommonItem) (this.findViewById(R.id.ringtone_config_item)));
        this.volumeItem = ((CommonItem) (this.findViewById(R.id.ringtone_volume_item)));
        // Each row is either fully set up or hidden; a hidden row gets no listener and triggers no
        // presenter request.
        if(this.mPresenter.isRingtoneSelected()){
            this.setupConfigItem();
        }else{
            this.configItem.setVisibility(View.GONE);
        }
        if(this.mPresenter.isRingtonePlaying()){
            this.setupVolumeItem();
        }else{
            this.volumeItem.setVisibility(View.GONE);
        }
    }

    @Override
    protected View initTitleBar(){
        CommonTitle title = ((CommonTitle) (this.findViewById(R.id.title)));
        title.initView(R.drawable.mobile_common_title_back, 0, R.string.device_manager_ring_setting);
        title.setOnTitleClickListener(this);
        return title;
    }

    @Override
    public void onResultCode(int statusCode) {
        // Any non-zero status leaves the screen open; only 0 finishes it.
        if (statusCode != 0) {
            return;
        }
        finish();
    }

    private void setupConfigItem() {
        this.configItem.setTitle(R.string.device_manager_ring_setting);
        this.configItem.setBottomLineVisible(true);
        this.configItem.setBottomLineLeftMargin(15);
        this.configItem.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The row's text doubles as its error state: when resetAction has put the
                // load-failed text on it, a tap asks the presenter to refresh instead of opening
                // the picker.
                if(RingtoneActivity.this.configItem.getName().equals(RingtoneActivity.this.getString(R.string.device_manager_load_failed))){
                    ((RingtoneListView)RingtoneActivity.this.mPresenter).refreshRingtones();
                }else{
                    RingtoneActivity.this.showRingtonePicker();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        this.configItem.setItemEnable(!this.mPresenter.isRingtoneEnabled());
        this.configItem.setTitleEnable(true);
        ((RingtoneListView)this.mPresenter).refreshRingtones();
    }

    private void setupVolumeItem(){
        this.volumeItem.setTitle(R.string.device_manager_ring_volume);
        this.volumeItem.setBottomLineVisible(false);
        this.volumeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Same pattern as the ringtone row; the load-failed text here comes from
                // confirmAction.
                if(RingtoneActivity.this.volumeItem.getName().equals(RingtoneActivity.this.getString(R.string.device_manager_load_failed))){
                    ((RingtoneListView)RingtoneActivity.this.mPresenter).clearRingtones();
                }else{
                    RingtoneActivity.this.showVolumePicker();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        this.volumeItem.setItemEnable(!this.mPresenter.isRingtoneEnabled());
        this.volumeItem.setTitleEnable(true);
        ((RingtoneListView)this.mPresenter).clearRingtones();
    }

    @Override
    public void setActionText(String text) {
        // Updates the volume row text and closes its picker if one was ever opened; the field
        // keeps the dismissed dialog.
        this.volumeItem.setName(text);
        if (volumePicker != null) {
            volumePicker.dismiss();
        }
    }

    @Override
    public void confirmAction() {
        // Marks the volume row as failed, which changes what its next tap does.
        this.volumeItem.setName(R.string.device_manager_load_failed);
    }

    @Override
    public void cancelAction() {
        // cancelAction and retryAction show and hide the volume row's loading mark.
        this.volumeItem.setLoadingVisible(true);
    }

    @Override
    public void resetAction() {
        // Marks the ringtone row as failed, so its next tap refreshes instead of opening the
        // picker.
        this.configItem.setName(R.string.device_manager_load_failed);
    }

    @Override
    public void undoAction() {
        // undoAction and performAction hide and show the ringtone row's loading mark.
        this.configItem.setLoadingVisible(false);
    }

    @Override
    public void performAction() {
        this.configItem.setLoadingVisible(true);
    }

    @Override
    public void retryAction() {
        this.volumeItem.setLoadingVisible(false);
    }

    @Override
    public void showActionText(String text) {
        // Updates the ringtone row text and closes its picker if it is open.
        this.configItem.setName(text);
        if (ringtonePicker != null) {
            ringtonePicker.dismiss();
        }
    }

    private void showRingtonePicker() {
        // With a null or empty list no dialog opens, so the tap does nothing visible.
        if(((RingtoneListView)this.mPresenter).getRingBeans() == null || ((RingtoneListView)this.mPresenter).getRingBeans().isEmpty()){
            return;
        }
        ArrayList<String> data = new ArrayList<>();
        for (RingstoneConfig.RingBean bean : ((RingtoneListView)this.mPresenter).getRingBeans()) {
            // Names are added in list order, so a wheel index points back to the same bean when it
            // is passed to selectRingtone.
            data.add(bean.getName());
        }
        // The wheel starts at the index the presenter reports as current.
        this.ringtonePicker = SingleWheelPickerDialog.newInstance(this.getResources().getString(R.string.device_manager_ring_setting), "", data, ((RingtoneListView)this.mPresenter).getRingtoneIndex());
        this.ringtonePicker.setConfirmButtonClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The index is read when confirm is pressed, not when the dialog opens.
                int index = ringtonePicker.getSelectedIndex();
               ((RingtoneListView)RingtoneActivity.this.mPresenter).selectRingtone(index);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        this.ringtonePicker.show(RingtoneActivity.this.getSupportFragmentManager(), "SelectRingDialog");
    }

    private void showVolumePicker(){
        // Unlike the ringtone picker, there is no empty check here; the options are taken straight
        // from getRingtoneNames.
        this.volumePicker = SingleWheelPickerDialog.newInstance(this.getResources().getString(R.string.device_manager_ring_volume), "", ((RingtoneListView)this.mPresenter).getRingtoneNames(), ((RingtoneListView)this.mPresenter).getRingtoneCount());
        this.volumePicker.setConfirmButtonClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The selected wheel index goes unchanged to playRingtone.
                int index = volumePicker.getSelectedIndex();
                ((RingtoneListView)RingtoneActivity.this.mPresenter).playRingtone(index);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        this.volumePicker.show(RingtoneActivity.this.getSupportFragmentManager(), "SelectRingVolumeDialog");

    }
}
