/*
 * Screen that shows and edits a camera's smart cruise setting: an on/off switch, a choice between
 * panorama mode (0) and collection mode (1), a stay time per collection point, and a cruise time
 * schedule. The activity acts as a passive view. Clicks are forwarded to SmartCruisePresenter, and
 * the presenter passes a CruiseConfig to updateCruiseView, which recomputes the selected, enabled
 * and visible state of every control from that config and the user's authority. initData hands the
 * launch intent to the presenter, and the config load is posted 100 ms after initView. Cruise time
 * opens CruisePeriodListActivity for a result, and that result is routed back to the presenter
 * through onActivityResult.
 */
package com.mm.android.devicemodule.devicemanager.p_smartcruise;

import app.device.view.CruiseView;
import app.device.view.CruiseListView;

import presenter.SmartCruisePresenter;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lc.base.BaseDialogFragment;
import com.lc.lib.ui.widget.CommonTitle;
import com.mm.android.business.dialog.LCAlertDialog;
import com.mm.android.business.ui.dialog.SingleWheelPickerDialog;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragmentActivity;
import com.mm.android.devicemodule.devicemanager.helper.DeviceUtils;
import com.mm.android.unifiedapimodule.entity.device.things.CruiseConfig;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

import screen.ScreenUtils;
import authority.ChannelRecordAuthority;

public class SmartCruiseActivity<T extends CruiseView> extends BaseManagerFragmentActivity<T> implements CruiseListView, CommonTitle.OnTitleClickListener, View.OnClickListener {
    protected TextView collectionCruiseBtn;
    protected ImageButton cruiseSwitch;
    private SingleWheelPickerDialog wheelPickerDialog;

    /**
     * The stay-time choices are held as strings so they can feed the wheel picker directly and be
     * matched against the presenter's current value by text.
     */
    private ArrayList<String> remainTimeList = new ArrayList<>();
    private TextView cruiseTime;
    private RelativeLayout cruiseTimeLayout;
    private TextView panoramaCruiseBtn;
    protected RelativeLayout stayTimeLayout;
    private TextView stayTime;

    @Override
    protected View initTitleView() {
        CommonTitle title = findViewById(R.id.smart_cruise_title);
        title.initTitle(R.drawable.mobile_common_title_back, 0, R.string.device_manager_smart_cruise);
        title.setOnTitleClickListener(this);
        return title;
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_smart_cruise;
    }

    @Override
    public void initPresenter() {
        // This is an unchecked cast of the new presenter to the activity's type parameter.
        this.mPresenter = (T) new SmartCruisePresenter<>(this);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_smart_cruise);
    }

    @Override
    protected void initData() {
        // Stay times offered by the picker, in seconds
        this.remainTimeList.add("10");
        this.remainTimeList.add("15");
        this.remainTimeList.add("30");
        this.remainTimeList.add("45");
        this.remainTimeList.add("60");
        this.remainTimeList.add("90");
        this.remainTimeList.add("120");
        this.remainTimeList.add("150");
        this.remainTimeList.add("180");
        this.remainTimeList.add("210");
        this.remainTimeList.add("240");
        this.remainTimeList.add("270");
        this.remainTimeList.add("300");
        ((CruiseView) this.mPresenter).handleIntent(getIntent());
    }

    @Override
    protected void initView() {
        super.initView();
        this.cruiseSwitch = findViewById(R.id.smart_cruise_switch);
        this.collectionCruiseBtn = findViewById(R.id.collection_cruise_btn);
        this.stayTimeLayout = findViewById(R.id.stay_time_layout);
        this.panoramaCruiseBtn = findViewById(R.id.panorama_cruise_btn);
        this.cruiseTimeLayout = findViewById(R.id.cruise_time_layout);
        this.stayTime = findViewById(R.id.stay_time);
        this.cruiseTime = findViewById(R.id.cruise_time);
        this.cruiseSwitch.setOnClickListener(this);
        this.panoramaCruiseBtn.setOnClickListener(this);
        this.collectionCruiseBtn.setOnClickListener(this);
        this.cruiseTimeLayout.setOnClickListener(this);
        this.stayTimeLayout.setOnClickListener(this);
        // Load the configuration shortly after the views are set up
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The delayed load is skipped if the screen stopped being active during the 100 ms
                // wait.
                if (SmartCruiseActivity.this.isViewActive()) {
                    ((CruiseView) SmartCruiseActivity.this.mPresenter).loadCruiseConfig();
                }
            }
        }, 100L);
    }

    @Override
    public void updateCruiseView(CruiseConfig cruiseConfig) {
        boolean isAuth;
        // Authority comes from one of two sources. With channel authority on, it is checked
        // against the device info. Otherwise the user is authorised only when the device is not
        // shared with them.
        if (DeviceUtils.useChannelAuthority()) {
            isAuth = ChannelRecordAuthority.checkAuthority(((CruiseView) this.mPresenter).getDeviceInfo());
        } else {
            // XOR with true is plain negation here: isAuth is the opposite of isShared().
            isAuth = true ^ ((CruiseView) this.mPresenter).getDeviceInfo().isShared();
        }
        this.cruiseSwitch.setSelected(cruiseConfig.isCruiseEnable());
        this.cruiseSwitch.setEnabled(isAuth);
        // Each mode button is selected when the config's mode matches it. A button is enabled only
        // for an authorised user with cruise on, and the collection button also needs collection
        // support. For example, cruise on, mode 1 and no collection support gives a collection
        // button that is selected but disabled.
        this.panoramaCruiseBtn.setSelected(cruiseConfig.getMode() == 0);
        this.panoramaCruiseBtn.setEnabled(isAuth && cruiseConfig.isCruiseEnable());
        this.collectionCruiseBtn.setSelected(cruiseConfig.getMode() == 1);
        this.collectionCruiseBtn.setEnabled(isAuth && cruiseConfig.isCruiseEnable() && ((CruiseView) this.mPresenter).isCollectionSupported());
        // Without authority the stay-time row gets the no-authority text, loses its drawable and
        // is hidden.
        if (!isAuth) {
            ScreenUtils.setEnabled(false, this.stayTime);
            this.stayTime.setText(R.string.common_no_authority);
            this.stayTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            ScreenUtils.setVisible(false, this.stayTimeLayout);
        } else {
            // The stay-time row is shown only when cruise is on, collection is supported and the
            // mode is 1.
            ScreenUtils.setVisible(cruiseConfig.isCruiseEnable() && ((CruiseView) this.mPresenter).isCollectionSupported() && cruiseConfig.getMode() == 1, this.stayTimeLayout);
            // In this branch isAuth is always true, so the row is always made clickable.
            this.stayTimeLayout.setClickable(isAuth);
            int stayTime = cruiseConfig.getStayTime();
            TextView textView = this.stayTime;
            StringBuilder sb = new StringBuilder();
            // Stay times below 10 are shown as the "no" string. For example, 30 shows "30s" and 0
            // shows the "no" text.
            sb.append(stayTime < 10 ? getString(R.string.common_no) : stayTime + "s");
            sb.append("");
            textView.setText(sb.toString());
        }
        // The cruise-time row gets the same no-authority treatment as the stay-time row. The early
        // return skips the normal display below.
        if (!isAuth) {
            ScreenUtils.setEnabled(false, this.cruiseTime);
            this.cruiseTime.setText(R.string.common_no_authority);
            ScreenUtils.setVisible(false, this.cruiseTimeLayout);
            this.cruiseTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            return;
        }
        // The cruise-time row is visible when cruise is on and the mode is anything other than -1.
        ScreenUtils.setVisible(cruiseConfig.isCruiseEnable() && cruiseConfig.getMode() != -1, this.cruiseTimeLayout);
        this.cruiseTimeLayout.setClickable(isAuth);
        TextView textView2 = this.cruiseTime;
        // The "none done" text appears only when cruise is enabled and the cruise list is empty.
        // Otherwise the row's text is blank.
        String string = cruiseConfig.getCruises().isEmpty() && cruiseConfig.isCruiseEnable() ? getString(R.string.device_manager_none_done) : "";
        textView2.setText(string);
    }

    /**
     * This gate runs before entering collection mode or opening its settings. When the presenter
     * reports an invalid collection count, it shows the tip dialog and returns false, so the
     * caller skips the action.
     */
    public boolean checkCollectionCount() {
        if (((CruiseView) this.mPresenter).isCollectionCountValid()) {
            return true;
        }
        showCollectionCountTip();
        return false;
    }

    @Override
    public void showCollectionCountTip() {
        // The dialog only informs: its OK button has no listener attached.
        new LCAlertDialog.Builder(this).setTitle(R.string.device_manager_cruise_remind_dialog_title).setMessage(R.string.device_manager_cruise_remind_collection_count_tip).setPositiveButton(R.string.device_manager_ok, null).create().show(getSupportFragmentManager(), null);
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public void onTitleMenuClick(int pos) {
        // Position 0 is the back icon set in initTitleView, so it behaves like the system back
        // key.
        if (pos == 0) {
            onBackPressed();
        }
    }

    /**
     * The picker starts at the presenter's current stay time, found by comparing strings. A value
     * not in the list, such as 20, leaves the index at 0, so the picker opens on "10".
     */
    private void showCollectionRemainDialog() {
        int index = 0;
        for (int i = 0; i < this.remainTimeList.size(); i++) {
            if (this.remainTimeList.get(i).equalsIgnoreCase(String.valueOf(((CruiseView) this.mPresenter).getCollectionRemainTime()))) {
                index = i;
                break;
            }
        }
        this.wheelPickerDialog = SingleWheelPickerDialog.newInstance(getResources().getString(R.string.device_manager_collection_remain_time), "Sec.", this.remainTimeList, index);
        this.wheelPickerDialog.setConfirmButtonClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The chosen string is converted back to an Integer for the presenter. This
                // listener does not close the picker; dismissWheelPicker does that.
                int pos = SmartCruiseActivity.this.wheelPickerDialog.getSelectedIndex();
                ((CruiseView) SmartCruiseActivity.this.mPresenter).setCollectionRemainTime(Integer.valueOf((String) SmartCruiseActivity.this.remainTimeList.get(pos)));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        this.wheelPickerDialog.show(getSupportFragmentManager(), "CollectionRemainSelectDialog");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded to the presenter, including the one from the cruise period list
        // started with request code 204.
        super.onActivityResult(requestCode, resultCode, data);
        ((CruiseView) this.mPresenter).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int viewId = v.getId();
        // The switch sends the inverse of its current selected state to the presenter. The view
        // itself is not flipped here; updateCruiseView sets it from the config.
        if (viewId == R.id.smart_cruise_switch) {
            ((CruiseView) this.mPresenter).setCruiseEnabled(!v.isSelected());
        } else if (viewId == R.id.panorama_cruise_btn) {
            // Tapping the mode that is already selected does nothing.
            if (!v.isSelected()) {
                ((CruiseView) this.mPresenter).setCruiseMode(0);
            }
        } else if (viewId == R.id.collection_cruise_btn) {
            // Switching to collection mode also requires a valid collection count.
            if (!v.isSelected() && checkCollectionCount()) {
                ((CruiseView) this.mPresenter).setCruiseMode(1);
            }
        } else if (viewId == R.id.cruise_time_layout) {
            // In panorama mode the period list opens at once. When collection mode is selected,
            // the collection count must pass first.
            if (!this.collectionCruiseBtn.isSelected() || checkCollectionCount()) {
                CruisePeriodListActivity.start(this, ((CruiseView) this.mPresenter).getDeviceInfo().getDeviceId(), ((CruiseView) this.mPresenter).getDeviceInfo().getChannelId(), ((CruiseView) this.mPresenter).getCruiseConfigs());
            }
        } else if (viewId == R.id.stay_time_layout && checkCollectionCount()) {
            showCollectionRemainDialog();
        }
        // The tracking call runs for every click, whether or not an action was taken.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The picker is dismissed on destroy so it does not outlive the activity.
        BaseDialogFragment baseDialogFragment = this.wheelPickerDialog;
        if (baseDialogFragment != null) {
            baseDialogFragment.dismiss();
        }
    }

    @Override
    public void dismissWheelPicker() {
        BaseDialogFragment baseDialogFragment = this.wheelPickerDialog;
        if (baseDialogFragment != null) {
            baseDialogFragment.dismiss();
        }
    }

    @Override
    public void setControlsEnabled(boolean enable) {
        // This enables or disables all three buttons together and shows or hides both setting
        // rows, regardless of the current mode.
        this.cruiseSwitch.setEnabled(enable);
        this.panoramaCruiseBtn.setEnabled(enable);
        this.collectionCruiseBtn.setEnabled(enable);
        ScreenUtils.setVisible(enable, this.stayTimeLayout, this.cruiseTimeLayout);
    }

    @Override
    public void showSetPeriodTip() {
        new LCAlertDialog.Builder(this).setTitle(R.string.device_manager_cruise_remind_dialog_title).setMessage(R.string.device_manager_cruise_remind_set_period_tip).setPositiveButton(R.string.device_manager_ok, null).create().show(getSupportFragmentManager(), null);
    }

    @Override
    public void showSetRemainTimeTip() {
        new LCAlertDialog.Builder(this).setTitle(R.string.device_manager_cruise_remind_dialog_title).setMessage(R.string.device_manager_cruise_remind_set_remain_time_tip).setPositiveButton(R.string.device_manager_ok, null).create().show(getSupportFragmentManager(), null);
    }

    /** The cruise page shows one config and no list: the list answers of its contract draw nothing. */
    @Override
    public void addCruise(CruiseConfig config) {
    }

    @Override
    public void showEmptyView() {
    }

    @Override
    public void hideEmptyView() {
    }

    @Override
    public void setRefreshing(boolean refreshing) {
    }

    @Override
    public void notifyDataChanged() {
    }
}
