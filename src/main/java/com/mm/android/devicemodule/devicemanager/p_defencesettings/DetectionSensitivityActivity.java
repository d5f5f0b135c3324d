/*
 * Lets the user pick a motion detection sensitivity level from one to six with a row of image
 * buttons, and hands the chosen level back as the activity result. A MotionSensitivityPresenter is
 * held as mPresenter and reached through the CountView cast. It gets the launching intent in
 * initData, is asked to showCount shortly after the views are built, and receives the chosen level
 * through setCount when save is tapped. The RecordTimeView callbacks set the loaded level, show or
 * hide the sixth level, reveal the content or the failure view, and finish with the result.
 * Comparing initialLevel with currentLevel decides whether save is enabled and whether leaving
 * asks first.
 */
package com.mm.android.devicemodule.devicemanager.p_defencesettings;

import app.device.view.CountView;
import app.device.view.RecordTimeView;

import app.device2.MotionSensitivityPresenter;

import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lc.lib.ui.widget.CommonTitle;
import com.mm.android.business.dialog.LCAlertDialog;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragmentActivity;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * The type parameter lets mPresenter be typed as a CountView; initPresenter fills it with a
 * MotionSensitivityPresenter through an unchecked cast.
 */
public class DetectionSensitivityActivity<T extends CountView> extends BaseManagerFragmentActivity<T> implements RecordTimeView, CommonTitle.OnTitleClickListener, View.OnClickListener {
    protected FrameLayout sensitivity6Layout;
    protected FrameLayout sensitivityText6Layout;
    protected ImageButton sensitivityButton1;
    protected ImageButton sensitivityButton2;
    protected ImageButton sensitivityButton3;
    protected ImageButton sensitivityButton4;
    protected ImageButton sensitivityButton5;
    protected ImageButton sensitivityButton6;
    protected TextView sensitivityValueText;
    protected CommonTitle titleBar;
    /**
     * Level the user has tapped. It is 0 until setRecordTimeValue or a tap sets it, and the save
     * path ignores anything outside 1 to 6.
     */
    protected int currentLevel;
    /**
     * Level last given to setRecordTimeValue; comparing it with currentLevel is the only
     * unsaved-change test.
     */
    protected int initialLevel;

    private boolean isChanged() {
        return this.initialLevel != this.currentLevel;
    }

    /**
     * Confirming finishes the activity without setting a result; cancel leaves the user on the
     * page with the edit intact.
     */
    private void showDiscardDialog() {
        new LCAlertDialog.Builder(this).setTitle(R.string.common_is_abandon_change).setCancelButton(R.string.common_cancel, null).setConfirmButton(R.string.common_confirm, new LCAlertDialog.OnClickListener() {
            @Override
            public void onClick(LCAlertDialog dialog, int which, boolean isCheck) {
                DetectionSensitivityActivity.this.finish();
            }
        }).create().show(getSupportFragmentManager(), null);
    }

    /**
     * Shared by the hardware back key and the title's back button, so both leave directly when
     * nothing changed and ask first otherwise.
     */
    private void handleBack() {
        if (!isChanged()) {
            finish();
        } else {
            showDiscardDialog();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 4 is the back key
        if (keyCode == 4) {
            // Returning true consumes the key, so the default back handling never runs here.
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void initPresenter() {
        super.initPresenter();
        this.mPresenter = (T) new MotionSensitivityPresenter<>(this);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_detection_sensitivity;
    }

    @Override
    protected View initTitleView() {
        this.titleBar = (CommonTitle) findViewById(R.id.title);
        this.titleBar.setResources(R.drawable.common_image_nav_back, R.drawable.selector_common_title_save, R.string.device_detail_detection_motion_sensitivity);
        this.titleBar.setOnTitleClickListener(this);
        // Save starts disabled, and onClick enables it only while the tapped level differs from
        // initialLevel.
        this.titleBar.setTitleEnabled(false, 2);
        return this.titleBar;
    }

    @Override
    protected void initView() {
        super.initView();
        // 8 is View.GONE: the settings stay hidden until setRecordTimeChecked(true) shows them.
        findViewById(R.id.parent_layout).setVisibility(8);
        this.sensitivityButton1 = (ImageButton) findViewById(R.id.device_manager_sensitivity_1);
        this.sensitivityButton2 = (ImageButton) findViewById(R.id.device_manager_sensitivity_2);
        this.sensitivityButton3 = (ImageButton) findViewById(R.id.device_manager_sensitivity_3);
        this.sensitivityButton4 = (ImageButton) findViewById(R.id.device_manager_sensitivity_4);
        this.sensitivityButton5 = (ImageButton) findViewById(R.id.device_manager_sensitivity_5);
        this.sensitivityButton6 = (ImageButton) findViewById(R.id.device_manager_sensitivity_6);
        this.sensitivityValueText = (TextView) findViewById(R.id.device_manager_sensitivity_text_5);
        this.sensitivity6Layout = (FrameLayout) findViewById(R.id.device_manager_sensitivity_6_layout);
        this.sensitivityText6Layout = (FrameLayout) findViewById(R.id.device_manager_sensitivity_text_6_layout);
        this.sensitivityButton1.setOnClickListener(this);
        this.sensitivityButton2.setOnClickListener(this);
        this.sensitivityButton3.setOnClickListener(this);
        this.sensitivityButton4.setOnClickListener(this);
        this.sensitivityButton5.setOnClickListener(this);
        this.sensitivityButton6.setOnClickListener(this);
        // The 100 ms delay defers the first showCount; the isViewActive check skips it if the page
        // is already gone.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (DetectionSensitivityActivity.this.isViewActive()) {
                    ((CountView) DetectionSensitivityActivity.this.mPresenter).showCount();
                }
            }
        }, 100L);
    }

    @Override
    protected void initData() {
        ((CountView) this.mPresenter).dispatchIntentData(getIntent());
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.device_manager_sensitivity_1) {
            this.currentLevel = 1;
        } else if (id == R.id.device_manager_sensitivity_2) {
            this.currentLevel = 2;
        } else if (id == R.id.device_manager_sensitivity_3) {
            this.currentLevel = 3;
        } else if (id == R.id.device_manager_sensitivity_4) {
            this.currentLevel = 4;
        } else if (id == R.id.device_manager_sensitivity_5) {
            this.currentLevel = 5;
        } else if (id == R.id.device_manager_sensitivity_6) {
            this.currentLevel = 6;
        }
        // An id outside the six buttons leaves currentLevel as it was, so the redraw and the save
        // test reuse the old level. Example: with initial level 3, tapping 5 enables save, and
        // tapping 3 again disables it.
        setRecordTimeIndex(this.currentLevel);
        this.titleBar.setTitleEnabled(isChanged(), 2);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void setRecordTime(int recordTime) {
        Intent intent = new Intent();
        // The level goes under DETECTION_SENSITIVITY_LEVEL, and -1 is RESULT_OK, so the launching
        // screen can read it.
        intent.putExtra("DETECTION_SENSITIVITY_LEVEL", recordTime);
        setResult(-1, intent);
        finish();
    }

    @Override
    public void setRecordTimeValue(int recordTime) {
        // Both fields get the same value, so a freshly loaded level counts as unchanged and save
        // stays disabled.
        this.initialLevel = recordTime;
        this.currentLevel = recordTime;
    }

    @Override
    public void setRecordTimeEnabled(boolean isEnable) {
        // 0 is VISIBLE and 8 GONE. When false, the sixth button and its label are hidden and the
        // fifth label is marked as the maximum.
        this.sensitivity6Layout.setVisibility(isEnable ? 0 : 8);
        this.sensitivityText6Layout.setVisibility(isEnable ? 0 : 8);
        this.sensitivityValueText.setText(isEnable ? "5" : "5(MAX)");
    }

    @Override
    public void setRecordTimeIndex(int recordTimeIndex) {
        // Out-of-range values, such as the 0 a never-loaded currentLevel holds, leave the current
        // selection untouched.
        if (recordTimeIndex < 1 || recordTimeIndex > 6) {
            return;
        }
        // Clears every button first so exactly one ends up selected.
        this.sensitivityButton1.setSelected(false);
        this.sensitivityButton2.setSelected(false);
        this.sensitivityButton3.setSelected(false);
        this.sensitivityButton4.setSelected(false);
        this.sensitivityButton5.setSelected(false);
        this.sensitivityButton6.setSelected(false);
        if (recordTimeIndex == 1) {
            this.sensitivityButton1.setSelected(true);
        } else if (recordTimeIndex == 2) {
            this.sensitivityButton2.setSelected(true);
        } else if (recordTimeIndex == 3) {
            this.sensitivityButton3.setSelected(true);
        } else if (recordTimeIndex == 4) {
            this.sensitivityButton4.setSelected(true);
        } else if (recordTimeIndex == 5) {
            this.sensitivityButton5.setSelected(true);
        } else {
            this.sensitivityButton6.setSelected(true);
        }
    }

    @Override
    public void onCommonTitleClick(int id) {
        // Id 0 is the back button and id 2 is the save button that initTitleView disabled.
        if (id == 0) {
            handleBack();
        } else if (id == 2) {
            int i = this.currentLevel;
            if (i < 1 || i > 6) {
                return;
            }
            ((CountView) this.mPresenter).setCount(i);
        }
    }

    @Override
    public void setRecordTimeChecked(boolean isChecked) {
        // True reveals the settings and hides the failure view; false does the reverse.
        findViewById(R.id.get_failed_view).setVisibility(isChecked ? 8 : 0);
        findViewById(R.id.parent_layout).setVisibility(isChecked ? 0 : 8);
    }
}
