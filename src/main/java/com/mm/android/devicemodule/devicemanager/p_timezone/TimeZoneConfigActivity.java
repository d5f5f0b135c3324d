/*
 * Lets the user choose a device's time-zone area and its daylight-saving range, then save both
 * through the presenter. initView finds the device from the cache by the "device_id" extra, sets
 * the shared CountryHelper.sourceFromCloud flag, and after a 100 ms delay asks the presenter for
 * the saved summer-time info and, for AUTODSTV2 devices, the area list; the presenter answers
 * through onSummerTimeInfoLoaded and onZoneListLoaded. A city comes from the wheel picker
 * (AUTODSTV2) or from TimeZoneSelectActivity (request 217), and a hand-edited range comes from
 * SummerTimeActivity (request 218). saveSummerTime builds a fresh SummerTimeInfo from areaIndex,
 * the shown range text and summerTimeMode, while back and the title menu compare that state with
 * the loaded summerTimeInfo before closing.
 */
package com.mm.android.devicemodule.devicemanager.p_timezone;

import app.device.view.SummerTimeEditView;
import app.device.view.TimeZonePickerView;

import app.device2.SummerTimePresenterImpl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lc.base.BaseDialogFragment;
import com.mm.android.business.dialog.LCAlertDialog;
import com.mm.android.business.helper.CountryHelper;
import com.mm.android.business.ui.CommonItem;
import com.mm.android.business.ui.CommonSettingTitle;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragmentActivity;
import com.mm.android.devicemodule.devicemanager.helper.DeviceConstant;
import com.mm.android.devicemodule.devicemanager.helper.DevicePasswordHelper;
import com.mm.android.devicemodule.devicemanager.views.BiserialWheelPickerDialog;
import com.mm.android.unifiedapimodule.dhdevice.TimeZoneCountry;
import com.mm.android.unifiedapimodule.entity.device.DHDevice;
import com.mm.android.unifiedapimodule.entity.device.SummerTimeInfo;

import app.provider.ProviderLocator;

import util.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import dateutil.DateUtils;

/**
 * initPresenter assigns mPresenter through an unchecked cast of a SummerTimePresenterImpl to T.
 */
public class TimeZoneConfigActivity<T extends SummerTimeEditView> extends BaseManagerFragmentActivity<T> implements TimeZonePickerView, CommonSettingTitle.OnTitleClickListener, View.OnClickListener, CommonItem.OnSwitchClickListener {

    CommonSettingTitle settingTitle;
    CommonItem timeZoneItem;
    CommonItem summerTimeItem;
    LinearLayout summerTimeLayout;
    TextView summerTimeFrom;
    TextView summerTimeTo;
    TextView saveButton;

    /**
     * Baseline that confirmExit, isSummerTimeChanged and setSummerTimeEnabled read. initData seeds
     * it with area index "0" and empty begin/end times so those reads never see null before the
     * load returns; onSummerTimeInfoLoaded replaces it only with non-null info.
     */
    private SummerTimeInfo summerTimeInfo;
    /**
     * Stays null when there is no "device_id" extra or the cache has no such device, so every
     * AUTODSTV2 check tests for null first.
     */
    private DHDevice device;
    private TextView summerAutoTip;

    // 1: 按日期, 2: 按周
    private int summerTimeMode = 1;
    /**
     * City id of the current selection. showTimeZonePicker treats 0 as no selection and skips its
     * search.
     */
    private int areaIndex = 0;
    /**
     * Switch state derived from the loaded info; confirmExit compares it with the live switch to
     * detect a toggle.
     */
    private boolean summerTimeEnabled = false;
    /**
     * Picker data, empty until onZoneListLoaded fills it; while empty, showTimeZonePicker shows a
     * toast instead of the dialog.
     */
    ArrayList<String> zoneNames = new ArrayList<>();
    ArrayList<ArrayList<String>> cityNames = new ArrayList<>();
    List<TimeZoneCountry.GroupArea> groupAreas = new ArrayList<>();
    /**
     * True when the current city has both dstStart and dstEnd. Together with sourceFromCloud it
     * hides the editable range row, because the city already supplies the range.
     */
    private boolean hasDstRange = false;

    /**
     * The saved area is shown only if it is present and either there is no device, the device
     * lacks AUTODSTV2, or an area id came back; otherwise the item reverts to "please choose" with
     * save disabled. Null info is ignored, which keeps the seeded baseline.
     */
    @Override
    public void onSummerTimeInfoLoaded(SummerTimeInfo info) {
        if (info != null) {
            summerTimeInfo = info;
            if (!TextUtils.isEmpty(info.getAreaIndex())) {
                if (device == null || !device.hasAbility("AUTODSTV2") || !TextUtils.isEmpty(info.getAreaID())) {
                    setSaveEnabled(true);
                    applyTimeZone(Integer.valueOf(info.getAreaIndex()));
                } else {
                    resetTimeZone();
                }
            } else {
                resetTimeZone();
            }
            // Runs after applyTimeZone so areaIndex and hasDstRange already describe the loaded
            // city when setSummerTimeEnabled picks the row visibility and the fallback city.
            summerTimeEnabled = isSummerTimeValid(info);
            //当夏令时信息不完整，界面不显示夏令时
            setSummerTimeEnabled(summerTimeEnabled);
        }
    }

    /*
    * 重置时区
    * */
    public void resetTimeZone() {
        // Changes only the label and the save button; areaIndex keeps its previous value.
        timeZoneItem.setName(R.string.mobile_common_please_choose);
        setSaveEnabled(false);
    }

    /**
     * Writes a flag on the shared CountryHelper singleton that saveSummerTime, onCitySelected and
     * setSummerTimeEnabled read later. onDestroy clears it again.
     */
    private void applyCloudSource(@NonNull DHDevice device) {
        if (device.hasAbility("AUTODSTV2")) {
            CountryHelper.getHelper().sourceFromCloud = true;
        } else {
            CountryHelper.getHelper().sourceFromCloud = false;
            hasDstRange = false;
        }
    }

    @Override
    public void onZoneListLoaded(ArrayList<String> zoneNames, ArrayList<ArrayList<String>> cityNames, List<TimeZoneCountry.GroupArea> groupAreas) {
        if (zoneNames != null) {
            this.zoneNames = zoneNames;
        }
        if (cityNames != null) {
            this.cityNames = cityNames;
        }
        if (groupAreas != null) {
            this.groupAreas = groupAreas;
        }
    }

    @Override
    public void onCheckResult(int checkResult) {
        if (checkResult == 1) {
            confirmExit();
        }
    }

    /** The title's menu clicks go to onCheckResult, so back asks before dropping changes. */
    @Override
    public void onTitleMenuClick(int id) {
        onCheckResult(id);
    }

    private void confirmExit() {
        // Closes at once only if all three hold: the area index text equals the baseline, the
        // switch is unchanged, and, when the switch is on, the range text is unchanged. For
        // example, a baseline of "5" with city 7 now chosen gives "7" against "5", so the abandon
        // dialog appears.
        if (String.valueOf(areaIndex).equalsIgnoreCase(summerTimeInfo.getAreaIndex()) &&
                summerTimeEnabled == summerTimeItem.isSwitchSelected() &&
                (!summerTimeItem.isSwitchSelected() || !isSummerTimeChanged())) {
            close();
        } else {
            showAbandonDialog();
        }
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_time_zone_config;
    }

    @Override
    protected void initData() {
        // The presenter reads the intent before the baseline is built. areaIndex is still 0 at
        // this point, so the baseline area is "0".
        mPresenter.handleIntent(getIntent());
        summerTimeInfo = new SummerTimeInfo();
        summerTimeInfo.setAreaIndex(String.valueOf(areaIndex));
        summerTimeInfo.setBeginSumTime("");
        summerTimeInfo.setEndSumTime("");
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_time_zone_config);
    }

    @Override
    public void initPresenter() {
        // Calls super first, then replaces whatever presenter it set with this screen's own.
        super.initPresenter();
        mPresenter = (T) new SummerTimePresenterImpl<>(this);
    }


    @Override
    protected void initView() {
        super.initView();

        // Without a usable id the device stays null and the screen keeps its plain time-zone
        // layout.
        if (getIntent() != null && getIntent().getExtras() != null) {
            String deviceId = getIntent().getStringExtra("device_id");
            if (!TextUtils.isEmpty(deviceId)) {
                DHDevice tmpDevice = ProviderLocator.getDeviceCacheManager().getDeviceById(deviceId);
                if (tmpDevice != null) {
                    applyCloudSource(tmpDevice);
                    device = tmpDevice;
                }
            }
        }

        timeZoneItem = findViewById(R.id.time_zone_item);
        summerTimeItem = findViewById(R.id.summer_time_item);
        summerTimeLayout = findViewById(R.id.summer_time_layout);
        summerTimeFrom = findViewById(R.id.summer_time_from);
        summerTimeTo = findViewById(R.id.summer_time_to);
        summerAutoTip = findViewById(R.id.tv_summer_auto_tip);
        saveButton = findViewById(R.id.save);
        // AUTODSTV2 devices get the area title and the automatic-DST tip; others get the plain
        // time-zone title and default item style.
        if (device != null && device.hasAbility("AUTODSTV2")) {
            timeZoneItem.setTitle(R.string.summer_time_area_zone);
            summerAutoTip.setVisibility(View.VISIBLE);
        } else {
            timeZoneItem.setTitle(R.string.device_manager_time_zone);
            timeZoneItem.showDefaultStyle();
            summerAutoTip.setVisibility(View.GONE);
        }

        summerTimeItem.setTitle(R.string.summer_time);
        saveButton.setEnabled(false);

        timeZoneItem.setOnClickListener(this);
        // Tapping the name text takes the same route as tapping the whole item in onClick: the
        // wheel picker for AUTODSTV2 devices, otherwise TimeZoneSelectActivity with request 217
        // and the current areaIndex.
        timeZoneItem.getNameTv().setOnClickListener(v -> {
            String title = getString(R.string.mobile_common_device_timezone);
            if (device != null && device.hasAbility("AUTODSTV2")) {
                title = getString(R.string.summer_time_area_zone);
                showTimeZonePicker();
            }else {
                Bundle bundle = new Bundle();
                bundle.putInt("AREA_INDEX", areaIndex);
                bundle.putString("title", title);
                DevicePasswordHelper.goToActivityForResult(TimeZoneConfigActivity.this, TimeZoneSelectActivity.class, bundle, 217);
            }
         });
        saveButton.setOnClickListener(this);
        summerTimeItem.setOnSwitchClickListener(this);
        summerTimeLayout.setOnClickListener(this);

        //界面启动后，读取时区和夏令时
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isViewActive()) {
                    mPresenter.loadSummerTimeInfo();
                }
                if(device != null && device.hasAbility("AUTODSTV2")) {
                    mPresenter.loadAreaList();
                }
            }
        }, 100);
    }

    /**
     * Stores the city id, shows "(zone text)name", enables save and hides the range row. A city
     * with both DST ends fills the range, sets mode 1 and turns the switch on. Otherwise the
     * switch goes off, and only under the cloud source the fixed default range is written; without
     * it the old text stays. The switch is set directly rather than through setSummerTimeEnabled,
     * so the row stays hidden.
     */
    public void onCitySelected(TimeZoneCountry.City city) {
        areaIndex = city.getId();
        String text = StringUtils.concat("(", CountryHelper.getHelper().getTimeZoneText(city), ")", city.getName());
        timeZoneItem.setName(text);
        setSaveEnabled(true);
        summerTimeLayout.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(city.dstStart) && !TextUtils.isEmpty(city.dstEnd)) {
            summerTimeFrom.setText(city.dstStart);
            summerTimeTo.setText(city.dstEnd);
            summerTimeMode = 1;
            hasDstRange = true;
            summerTimeItem.setSwitchSelected(true);
        } else {
            hasDstRange = false;
            summerTimeItem.setSwitchSelected(false);
            if (CountryHelper.getHelper().sourceFromCloud) {
                summerTimeFrom.setText("03-01 00:00");
                summerTimeTo.setText("11-01 00:00");
                summerTimeMode = 1;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result or null data changes nothing.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case 217:
                    TimeZoneCountry.City dstCity = (TimeZoneCountry.City) data.getSerializableExtra("CITY");
                    areaIndex = dstCity.getId();
                    String text = StringUtils.concat("(", CountryHelper.getHelper().getTimeZoneText(dstCity), ")", dstCity.getName());
                    timeZoneItem.setName(text);
                    setSaveEnabled(true);
                    summerTimeLayout.setVisibility(View.GONE);

                    if (!TextUtils.isEmpty(dstCity.dstStart) && !TextUtils.isEmpty(dstCity.dstEnd)) {
                        summerTimeFrom.setText(dstCity.dstStart);
                        summerTimeTo.setText(dstCity.dstEnd);
                        summerTimeMode = 1;
                        hasDstRange = true;
                        summerTimeItem.setSwitchSelected(true);
                    } else {
                        hasDstRange = false;
                        summerTimeItem.setSwitchSelected(false);
                        if (CountryHelper.getHelper().sourceFromCloud) {
                            summerTimeFrom.setText("03-01 00:00");
                            summerTimeTo.setText("11-01 00:00");
                            summerTimeMode = 1;
                        }
                    }
                    break;
                case 218:
                    String fromText = data.getStringExtra("SUMMER_TIME_FROM");
                    String toText = data.getStringExtra("SUMMER_TIME_TO");
                    summerTimeMode = data.getIntExtra("SUMMER_TIME_TYPE", -1);
                    summerTimeFrom.setText(fromText != null ? fromText : "");
                    summerTimeTo.setText(toText != null ? toText : "");
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // timeZoneItem and summerTimeLayout are matched by identity, and the save button by its
        // view id.
        if (v == timeZoneItem) {
            String title = getString(R.string.mobile_common_device_timezone);
            if(device != null && device.hasAbility("AUTODSTV2")) {
                title = getString(R.string.summer_time_area_zone);
                showTimeZonePicker();
            }else {
                Bundle bundle = new Bundle();
                bundle.putInt("AREA_INDEX", areaIndex);
                bundle.putString("title", title);
                DevicePasswordHelper.goToActivityForResult(TimeZoneConfigActivity.this, TimeZoneSelectActivity.class, bundle, 217);
            }
        } else if (v == summerTimeLayout) {
            // Passes the range currently shown so the editor opens on it; the edited result comes
            // back as request 218.
            Bundle bundle = new Bundle();
            bundle.putString("device_id", mPresenter.getDeviceId());
            bundle.putString("SUMMER_TIME_FROM", getFromText());
            bundle.putString("SUMMER_TIME_TO", getToText());
            DevicePasswordHelper.goToActivityForResult(TimeZoneConfigActivity.this, SummerTimeActivity.class, bundle, 218);
        } else if (v.getId() == R.id.save) {
            saveSummerTime();
        }
    }

    @Override
    public void onCommonSwitchClick(View view) {
        // Turning the switch on through setSummerTimeEnabled rewrites the range text from the
        // loaded summerTimeInfo, replacing any range that a city selection put there.
        if (view == summerTimeItem) {
            setSummerTimeEnabled(!summerTimeItem.isSwitchSelected());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared singleton flag so that later screens do not start with cloud sourcing
        // on.
        CountryHelper.getHelper().sourceFromCloud = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and routed to confirmExit; other keys keep the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDataCleared() {
        // Resets the label, hides the range row and turns the switch off; areaIndex is left
        // unchanged.
        resetTimeZone();
        summerTimeLayout.setVisibility(View.GONE);
        summerTimeItem.setSwitchSelected(false);
    }

    @Override
    protected View initTitleBar() {
        settingTitle = findViewById(R.id.title);
        settingTitle.setTitleText(R.string.device_settings_time_zone_setting);
        settingTitle.setOnTitleClickListener(this);
        return settingTitle;
    }

    public void showTimeZonePicker(){
        // By default the first wheel starts in the middle of zoneNames (24 zones give position 12)
        // and the second at 0. If areaIndex is non-zero, every group is scanned for that city id,
        // and the last match sets both positions.
        if (zoneNames.size() > 0 && cityNames.size() > 0) {
            int position1 = zoneNames.size() / 2;
            int position2 = 0;
            if (areaIndex != 0) {
                for (int i = 0; i < groupAreas.size(); i++) {
                    for (int j = 0; j < groupAreas.get(i).cityList.size(); j++) {
                        if (groupAreas.get(i).cityList.get(j).id == areaIndex) {
                            position1 = i;
                            position2 = j;
                        }
                    }
                }
            }
            BiserialWheelPickerDialog picker = BiserialWheelPickerDialog.newInstance("", zoneNames, position1, cityNames, position2);
            picker.setGroupAreas(groupAreas);
            picker.setOnConfirmListener(new BiserialWheelPickerDialog.OnConfirmListener() {
                @Override
                public void onConfirm(TimeZoneCountry.City city) {
                    if(city != null) {
                        onCitySelected(city);
                    } else {
                        // When the dialog returns no city, the wheel positions index into
                        // groupAreas instead. An empty position array returns without dismissing,
                        // so the picker stays open.
                        int[] positions = picker.getSelectedPositions();
                        if (positions.length <= 0) {
                            return;
                        }
                        TimeZoneCountry.City city1 = groupAreas.get(positions[0]).getCityList().get(positions[1]);
                        onCitySelected(city1);
                    }
                    // Dismissed only after a city has been applied.
                    picker.dismiss();
                }
            });
            picker.show(getSupportFragmentManager(), "TimeZoneConfigActivity");
        } else {
            showToast("no data");
        }
    }

    private void setSaveEnabled(boolean enabled) {
        saveButton.setEnabled(enabled);
    }

    private void saveSummerTime() {
        // The result is a fresh SummerTimeInfo rather than an edit of the baseline, so only the
        // fields set below are sent. Under cloud sourcing the time-zone index comes from the city
        // itself.
        SummerTimeInfo saveInfo = new SummerTimeInfo();
        TimeZoneCountry.City currentCity = CountryHelper.getHelper().getCityByIndex(this, areaIndex);
        String timeZoneText = CountryHelper.getHelper().getTimeZoneText(currentCity);
        // Drops the first three characters of the zone text before it is matched against zone
        // names.
        timeZoneText = timeZoneText.substring(3);

        if (CountryHelper.getHelper().sourceFromCloud) {
            saveInfo.setTimeZoneIndex(currentCity.timeZoneIndex);
            saveInfo.setAreaIndex(areaIndex + "");
        } else {
            List<TimeZoneCountry.Zone> zones = CountryHelper.getHelper().getZoneList(this);
            for (TimeZoneCountry.Zone zone : zones) {
                // The first zone whose name contains the trimmed text wins. If none matches,
                // neither the time-zone index nor the area index is set.
                if (zone.getName().contains(timeZoneText)) {
                    saveInfo.setTimeZoneIndex(zone.getId());
                    saveInfo.setAreaIndex(areaIndex + "");
                    break;
                }
            }
        }
        // Parsing and reformatting normalise the shown text; for example, "3-1 0:00" parses and
        // comes back as "03-01 00:00". Locale.ENGLISH keeps the output digits fixed.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.ENGLISH);
        String beginSumTime;
        String endSumTime;
        try {
            beginSumTime = format.format(format.parse(getFromText()));
            endSumTime = format.format(format.parse(getToText()));
        } catch (ParseException e) {
            e.printStackTrace();
            endSumTime = "";
            beginSumTime = "";
        }
        saveInfo.setAutoSummerTime(currentCity.isAutoSummerTime());
        if (summerTimeMode == 1) {
            if (summerTimeItem.isSwitchSelected()) {
                // Seconds ":00" are appended for the device format. The range is set before the
                // check, but a rejected range returns before the presenter call, so nothing is
                // saved.
                setSummerTimeRange(saveInfo, beginSumTime + ":00", endSumTime + ":00");
                long beginTime = DateUtils.parseToMillis(beginSumTime);
                long endTime = DateUtils.parseToMillis(endSumTime);
                // The absolute difference is compared with 60*60*1000, so a reversed range is
                // measured the same way. "03-01 00:00" to "03-01 01:00" gives exactly that value
                // and is rejected.
                long interval = Math.abs(endTime - beginTime);
                if (interval <= 60 * 60 * 1000) {
                    showToast(R.string.device_manager_summer_time_rule);
                    return;
                }
            } else {
                //关闭时，置为空
                setSummerTimeRange(saveInfo, "", "");
            }
            // The offset is carried over from the baseline only in day mode.
            if (summerTimeInfo != null) {
                saveInfo.setOffset(summerTimeInfo.getOffset());
            }
            mPresenter.saveDaySummerTime(saveInfo);
        } else if (summerTimeMode == 2) {
            if (summerTimeItem.isSwitchSelected()) {
                setSummerTimeRange(saveInfo, DateUtils.displayToWeekTime(beginSumTime), DateUtils.displayToWeekTime(endSumTime));
                // The presenter's week-rule check applies only when the range is not sourced from
                // the cloud.
                if (mPresenter.isSummerTimeRuleInvalid(DateUtils.displayToWeekTime(beginSumTime), DateUtils.displayToWeekTime(endSumTime)) && !CountryHelper.getHelper().sourceFromCloud) {
                    showToast(R.string.device_manager_summer_time_rule);
                    return;
                }
            } else {
                //关闭时，置为空
                setSummerTimeRange(saveInfo, "", "");
            }
            mPresenter.saveWeekSummerTime(saveInfo);
        }
    }

    //***********************************summertime********************************************//

    private void setSummerTimeEnabled(boolean enabled) {
        if (enabled) {
            summerTimeItem.setSwitchSelected(true);
            summerTimeLayout.setVisibility(CountryHelper.getHelper().sourceFromCloud && hasDstRange ? View.GONE : View.VISIBLE);
            if (DeviceConstant.SummerTimeMode.day.name().equalsIgnoreCase(summerTimeInfo.getMode())) {
                summerTimeFrom.setText(trimSeconds(summerTimeInfo.getBeginSumTime()));
                summerTimeTo.setText(trimSeconds(summerTimeInfo.getEndSumTime()));
                summerTimeMode = 1;
            } else if (DeviceConstant.SummerTimeMode.week.name().equalsIgnoreCase(summerTimeInfo.getMode())) {
                summerTimeFrom.setText(DateUtils.weekTimeToDisplay(summerTimeInfo.getBeginWeekSumTime()));
                summerTimeTo.setText(DateUtils.weekTimeToDisplay(summerTimeInfo.getEndWeekSumTime()));
                summerTimeMode = 2;
            } else {
                if (!"".equals(summerTimeInfo.getBeginSumTime())&&!"".equals(summerTimeInfo.getEndSumTime())){
                    summerTimeFrom.setText(formatDateString(summerTimeInfo.getBeginSumTime()));
                    summerTimeTo.setText(formatDateString(summerTimeInfo.getEndSumTime()));
                    summerTimeMode = 1;
                }else {
                    // The fallback city is looked up by the current areaIndex, which applyTimeZone
                    // has already set during a load.
                    TimeZoneCountry.City city=CountryHelper.getHelper().getCityByIndex(this, areaIndex);
                    if (CountryHelper.getHelper().sourceFromCloud
                            && !TextUtils.isEmpty(city.dstStart)
                            && !TextUtils.isEmpty(city.dstEnd)) {
                        summerTimeFrom.setText(city.dstStart);
                        summerTimeTo.setText(city.dstEnd);
                    } else {
                        summerTimeFrom.setText("03-01 00:00");
                        summerTimeTo.setText("11-01 00:00");
                    }
                    summerTimeMode = 1;
                }
            }
        } else {
            summerTimeItem.setSwitchSelected(false);
            summerTimeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * An empty or "day" mode needs both day times; "week" needs both week times; "none" and any
     * unknown mode count as invalid.
     */
    private boolean isSummerTimeValid(SummerTimeInfo info) {
        if (info == null) {
            return false;
        }
        if (TextUtils.isEmpty(info.getMode())) {
            return !TextUtils.isEmpty(info.getBeginSumTime()) && !TextUtils.isEmpty(info.getEndSumTime());
        } else if (DeviceConstant.SummerTimeMode.day.name().equalsIgnoreCase(info.getMode())) {
            return !TextUtils.isEmpty(info.getBeginSumTime()) && !TextUtils.isEmpty(info.getEndSumTime());
        } else if (DeviceConstant.SummerTimeMode.week.name().equalsIgnoreCase(info.getMode())) {
            return !TextUtils.isEmpty(info.getBeginWeekSumTime()) && !TextUtils.isEmpty(info.getEndWeekSumTime());
        } else if (DeviceConstant.SummerTimeMode.none.name().equalsIgnoreCase(info.getMode())) {
            return false;
        }
        return false;
    }


    /**
     * Needs at least four dash-separated parts: "03-01-02-30" becomes "03-01 02:30", and any extra
     * parts are ignored. Empty input or fewer parts gives "".
     */
    private String formatDateString(String dateString){
        String[] array=null;
        String result="";
        if (!TextUtils.isEmpty(dateString)) {
            array= dateString.split("-");
        }
        if (array != null&&array.length>=4){
            result=array[0]+"-"+array[1]+" "+array[2]+":"+array[3];
        }
        return result;
    }

    private String getFromText() {
        // Null text is treated as "", so callers can compare and parse without a null check.
        if (summerTimeFrom.getText() == null) {
            return "";
        }
        return summerTimeFrom.getText().toString();
    }

    private String getToText() {
        // Null text is treated as "", as in getFromText.
        if (summerTimeTo.getText() == null) {
            return "";
        }
        return summerTimeTo.getText().toString();
    }


    private void setSummerTimeRange(SummerTimeInfo saveInfo, String beginSumTime, String endSumTime) {
        saveInfo.setBeginSumTime(beginSumTime);
        saveInfo.setEndSumTime(endSumTime);
    }

    /**
     * Cuts at the last colon, so "03-01 02:30:00" becomes "03-01 02:30". Text with no colon keeps
     * the index at 0 and returns "".
     */
    private String trimSeconds(String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }

        int index = 0;
        if (time.contains(":")) {
            index = time.lastIndexOf(":");
        }
        return time.substring(0, index);
    }

    /**
     * Compares the shown text, ignoring case, with the baseline converted the same way
     * setSummerTimeEnabled displayed it. In mode 1 a non-day baseline goes through
     * formatDateString. Any mode other than 1 or 2 counts as unchanged.
     */
    private boolean isSummerTimeChanged() {
        if (summerTimeMode == 1) {
            boolean dayMode = DeviceConstant.SummerTimeMode.day.name().equalsIgnoreCase(summerTimeInfo.getMode());
            return !getFromText().equalsIgnoreCase(dayMode ? trimSeconds(summerTimeInfo.getBeginSumTime()) : formatDateString(summerTimeInfo.getBeginSumTime())) ||
                    !getToText().equalsIgnoreCase(dayMode ? trimSeconds(summerTimeInfo.getEndSumTime()) : formatDateString(summerTimeInfo.getEndSumTime()));
        } else if (summerTimeMode == 2) {
            return !getFromText().equalsIgnoreCase(DateUtils.weekTimeToDisplay(summerTimeInfo.getBeginWeekSumTime())) ||
                    !getToText().equalsIgnoreCase(DateUtils.weekTimeToDisplay(summerTimeInfo.getEndWeekSumTime()));
        }
        return false;
    }

    /**
     * The parameter shadows the field and is copied into it. Only the label and hasDstRange are
     * updated; the save button and the switch are left to the caller.
     */
    private void applyTimeZone(int areaIndex) {
        this.areaIndex = areaIndex;
        TimeZoneCountry.City city = CountryHelper.getHelper().getCityByIndex(TimeZoneConfigActivity.this, areaIndex);
        String text = StringUtils.concat("(", CountryHelper.getHelper().getTimeZoneText(city), ")", city.getName());
        hasDstRange = !TextUtils.isEmpty(city.dstStart) && !TextUtils.isEmpty(city.dstEnd);
        timeZoneItem.setName(text);
    }

    /**
     * Cancel has no listener and only dismisses the dialog; confirm closes the screen and drops
     * the edits.
     */
    private void showAbandonDialog() {
        BaseDialogFragment dialog = new LCAlertDialog.Builder(this)
                .setTitle(R.string.common_notice)
                .setMessage(R.string.common_is_abandon_change)
                .setCancelButton(R.string.common_cancel, null)
                .setConfirmButton(R.string.common_confirm, new LCAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
                        close();
                    }
                }).create();
        dialog.show(getSupportFragmentManager(), dialog.getClass().getName());
    }
}
