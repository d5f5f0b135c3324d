/*
 * Lets the user edit a set of on/off area switches and a percentage range drawn on a PIRAreaView,
 * then hand both to the presenter. initView binds the views, seeds the switch map with 3 or 5
 * entries that are all off, and 100 ms later calls the presenter's clearSelection. setSwitchStates
 * fills the screen with loaded values. Area taps come back through onStatesLoaded and seek bar
 * moves come back through onProgressChanged; both enable save and set the flag that hasChanged
 * reports. Saving reads the map back from the area view and passes it, with the seek bar progress,
 * to setSelectionStates.
 */
package com.mm.android.devicemodule.devicemanager.p_defencesettings;

import app.device.view.SelectionSwitchView;
import app.device.view.SelectionView;

import presenter.SelectionPresenter;

import android.os.Handler;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lc.lib.ui.widget.VerticalSeekBar;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragmentActivity;
import com.mm.android.devicemodule.devicemanager.views.PIRAreaView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import screen.ScreenUtils;

public class PIRAreaActivity<T extends SelectionView> extends BaseManagerFragmentActivity<T> implements SelectionSwitchView, SeekBar.OnSeekBarChangeListener, PIRAreaView.AreaListener, View.OnClickListener {

    TextView progressText;
    VerticalSeekBar rangeSeekBar;
    PIRAreaView areaView;
    View saveButton;
    /**
     * Gates both bottom-bar buttons in onClick and is set through setSwitchAll; analytics tracking
     * still runs when it is false.
     */
    protected boolean touchEnabled = true;
    /**
     * Lets the first onProgressChanged call pass without enabling save or marking a change; every
     * later call does both.
     */
    private boolean firstProgress = true;
    /**
     * Set by the first edit callback that runs after the bottom bar exists and never cleared here;
     * hasChanged returns it.
     */
    private boolean changed = false;
    TextView coverText;
    /**
     * Switch map keyed from 0 upward, shared with areaView through setStates and replaced by
     * areaView.getStates() on save.
     */
    private SparseBooleanArray states;

    /**
     * Posts to a Handler on the thread running initView, so the presenter call runs 100 ms after
     * the views are set up rather than inside initView.
     */
    private void scheduleInitialLoad() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ((SelectionView) mPresenter).clearSelection();
            }
        }, 100L);
    }

    private void initStates() {
        // Gives five entries unless the selection is empty or the device has the SearchLight
        // ability, in which case it gives three; for example, a non-empty selection with a null
        // device gives 5.
        int n = !((SelectionView) mPresenter).isSelectionEmpty() && !(((SelectionView) mPresenter).getDevice() != null
                && ((SelectionView) mPresenter).getDevice().hasAbility("SearchLight")) ? 5 : 3;
        states = new SparseBooleanArray();
        for (int i = 0; i < n; i++) {
            states.put(i, false);
        }
        // The area view gets a map to draw before any loaded states arrive.
        areaView.setStates(states);
    }

    @Override
    public void onStatesLoaded(SparseBooleanArray states, boolean becameAllOn) {
        // saveButton is null until initBottomBar runs, so an edit before that point neither
        // enables saving nor marks a change.
        if (saveButton != null) {
            ScreenUtils.setViewEnabled(true, saveButton);
            changed = true;
        }
        // When the listener reports becameAllOn, the range is forced to 100 and the label shows
        // "100%".
        if (becameAllOn) {
            rangeSeekBar.setProgress(100);
            progressText.setText("100%");
            progressText.setVisibility(View.VISIBLE);
        }
        // The cover text shows only while no entry is on, because indexOfValue(true) is -1 exactly
        // when every value is false.
        coverText.setVisibility(states.indexOfValue(true) != -1 ? View.GONE : View.VISIBLE);
    }

    @Override
    protected boolean hasChanged() {
        return changed;
    }

    @Override
    public void setSwitchStates(SparseBooleanArray states, int range) {
        // An empty map is ignored, which keeps the seeded all-off entries and the current range.
        if (states.size() == 0) {
            return;
        }
        // Reads keys 0 to size-1 into the existing map object, so a key missing from the input
        // becomes false.
        this.states.clear();
        for (int i = 0; i < states.size(); i++) {
            this.states.put(i, states.get(i));
        }
        // Warns when every loaded entry is off.
        if (states.indexOfValue(true) == -1) {
            showToast(R.string.device_manager_pir_all_close_tip);
        }
        areaView.setStates(this.states);
        // One range value feeds the area radius, the seek bar and the label; for example, range 60
        // gives progress 60 and "60%".
        areaView.setRadius(range);
        rangeSeekBar.setProgress(range);
        areaView.setMotionAreaRadius(range);
        progressText.setText(range + "%");
        progressText.setVisibility(View.VISIBLE);
        coverText.setVisibility(states.indexOfValue(true) != -1 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showSwitches() {
        // This view answers showSwitches by closing the screen.
        finish();
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_pir_area;
    }

    @Override
    protected void initData() {
        ((SelectionView) mPresenter).handleIntent(getIntent());
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_pir_area);
    }

    @Override
    public void initPresenter() {
        super.initPresenter();
        // Replaces whatever super.initPresenter set. Every cast of mPresenter to SelectionView
        // below relies on this SelectionPresenter.
        mPresenter = (T) new SelectionPresenter<>(this);
    }

    @Override
    protected void initView() {
        super.initView();
        areaView = findViewById(R.id.pir_area_view);
        rangeSeekBar = findViewById(R.id.pir_area_range);
        progressText = findViewById(R.id.pir_current_progress);
        coverText = findViewById(R.id.cover_tv);
        coverText.setOnClickListener(this);
        rangeSeekBar.setOnSeekBarChangeListener(this);
        areaView.setListener(this);
        // setSwitchStates calls this.states.clear(), so it needs the map created here before the
        // delayed presenter call.
        initStates();
        scheduleInitialLoad();
    }

    @Override
    public void setSwitchAll(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (touchEnabled) {
            if (v.getId() == R.id.pir_area_setting_save_btn) {
                // Takes the area view's current map so the saved values match what is drawn, not
                // the last loaded copy.
                states = areaView.getStates();
                ((SelectionView) mPresenter).setSelectionStates(rangeSeekBar.getProgress(), states);
            } else if (v.getId() == R.id.pir_area_setting_back_btn) {
                onBackPressed();
            }
        }
        // Tracking runs for every click, including clicks ignored because touch is disabled.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!firstProgress && saveButton != null) {
            ScreenUtils.setViewEnabled(true, saveButton);
            changed = true;
        }
        firstProgress = false;
        // The radius redraws live while dragging; the value is sent to the presenter only on save.
        areaView.setMotionAreaRadius(progress);
        progressText.setText(progress + "%");
        progressText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    @SensorsDataInstrumented
    public void onStopTrackingTouch(SeekBar seekBar) {
        SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
    }

    @Override
    protected View initBottomBar() {
        findViewById(R.id.pir_area_setting_back_btn).setOnClickListener(this);
        saveButton = findViewById(R.id.pir_area_setting_save_btn);
        saveButton.setOnClickListener(this);
        // Save starts disabled, and only an edit callback turns it back on.
        ScreenUtils.setViewEnabled(false, saveButton);
        ((TextView) findViewById(R.id.pir_area_title)).setText(((SelectionView) mPresenter).getDevice() == null ? "" :
                ((SelectionView) mPresenter).getDevice().getName());
        // Returns null because the bottom bar views are found directly in the activity layout.
        return null;
    }
}
