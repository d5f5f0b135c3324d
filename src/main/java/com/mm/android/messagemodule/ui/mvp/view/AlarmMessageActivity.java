/*
 * Shows alarm messages for one device channel, one pager page per day picked on a date strip, with
 * an edit mode for select-all, mark and delete, and an optional filter by message type. Intent
 * extras are read into fields and the pager adapter is built before initViews wires the title bar,
 * delete button, pager and filter. The activity never edits message lists itself: it posts
 * EditModeExitEvent codes over EventBus to the page fragment and reacts to codes posted back, such
 * as selection counts or enable and forbid edit. Filter types come from the server into
 * filterItems, which the grid dialog reads and replaces.
 */
package com.mm.android.messagemodule.ui.mvp.view;

import dialog.DialogHelper;

import messagedb.MessageDatabase;

import app.alarm3.AlarmMessageModel;

import android.content.Intent;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lc.base.BaseFragment;
import com.lc.base.ui.LCActivity;
import com.lc.base.view.dialog.entity.CommonDialogBtnInfo;
import com.lc.device.manager.BasicInfoCacheManager;
import com.lc.device.model.BasicChannelInfo;
import com.lc.message.bean.AlarmMessageType;
import com.lc.message.bean.UniAlarmMessageInfo;
import com.lc.stl.http.HttpResponse;
import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.ui.adapter.AlarmMessageFragmentPagerAdapter;
import com.mm.android.messagemodule.ui.widget.MessageDateView;
import com.mm.android.messagemodule.ui.widget.ViewPagerNoCache;
import com.mm.lc.media.recordbase.ui.dialog.CommonData;
import com.mm.lc.media.recordbase.ui.dialog.GridDialog;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import screen.ScreenUtils;

import app.host.UserSession;
import tracking.MessageTracker;
import utils.ActivityStack;
import events.EditModeExitEvent;
import event.BaseEvent;
import app.http.FailureInterceptor;

/**
 * 报警消息列表
 * 报警消息列表按照天显示，支持编辑状态下的多选全选操作
 */
public class AlarmMessageActivity extends LCActivity implements View.OnClickListener, MessageDateView.DayChangeListener {
    protected ViewPagerNoCache viewPager;
    protected ImageButton backButton;
    protected TextView titleCenter;
    protected ImageButton rightTextButton;
    protected ImageButton rightButton2;
    protected View deleteButton;
    /**
     * Guard flag checked by enterEditMode and exitEditMode, so a repeated call changes nothing.
     */
    protected boolean editMode = false;
    protected MessageDateView dateView;
    /**
     * Rebuilt by readIntentExtras on each call, so it must exist before initViewPager sets it on
     * the pager.
     */
    protected AlarmMessageFragmentPagerAdapter pagerAdapter;

    //http 请求参数
    protected String deviceId;
    protected String productId;
    protected String sourceId;

    protected String channelName;
    /**
     * Type keys chosen by the filter, or the single type from the intent; null until one of those
     * sets it.
     */
    private List<String> selectedTypes;

    protected ViewGroup filterParent;
    protected ImageView filterIcon;
    protected RelativeLayout filterIconParent;

    /**
     * Once populated, the first entry is the "all" item. The grid dialog receives this list and on
     * confirm it is replaced by the dialog's grid data, so selections persist between openings.
     */
    protected ArrayList<CommonData<?>> filterItems = new ArrayList<>();

    /**
     * 0 means no time was passed, and the pager then opens on the date strip's default day.
     */
    protected long messageTime;

    protected String messageType;

    @Override
    public int getRootLayoutId() {
        return R.layout.message_module_activity_alarm_message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initViews, because initViewPager needs the adapter and initFilter reads
        // productId, sourceId and messageType.
        readIntentExtras();
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Clears the shared message cache and tells listeners this screen has closed.
        MessageDatabase.getInstance().clear();
        EventBus.getDefault().post(new EditModeExitEvent("event_message_alarm_message_result"));
        super.onDestroy();
    }

    /**
     * post is true when this screen starts the change and the fragment must be told; it is false
     * when the change arrived as an event.
     */
    protected void enterEditMode(boolean post) {
        if (!editMode) {
            //按类型过滤时隐藏右侧按钮，否则全部都显示出来
            if (selectedTypes != null && !selectedTypes.isEmpty() && !selectedTypes.contains(UniAlarmMessageInfo.LabelType.allAlarm.name()) && filterParent.getVisibility() == View.VISIBLE) {
                rightTextButton.setVisibility(View.GONE);
                rightButton2.setVisibility(View.GONE);
            } else {
                rightTextButton.setVisibility(View.VISIBLE);
                rightButton2.setVisibility(View.VISIBLE);
            }
            setBackButtonMode(true);
            editMode = true;
            setRightButton2Visible(true);
            // The right button becomes an unchecked select-all box while editing.
            setRightButtonState(editMode, false);
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.startAnimation(AnimationUtils.loadAnimation(deleteButton.getContext(), R.anim.abc_slide_in_bottom));
            // Delete stays dimmed until a selection count event reports at least one selected
            // item.
            setViewEnabled(deleteButton, false);
            // The date strip is hidden so the day cannot change while items are selected.
            dateView.setVisibility(View.GONE);
            dateView.startAnimation(AnimationUtils.loadAnimation(dateView.getContext(), R.anim.message_module_date_view_slide_out));
            if (post) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("edit", editMode);
                EventBus.getDefault().post(new EditModeExitEvent("event_message_editmode", bundle));
            }
        }
    }

    /**
     * Reads the extras again on every call, so onNewIntent gets fresh values and a fresh adapter.
     */
    protected void readIntentExtras() {
        channelName = getIntent().getStringExtra("CHANNEL_NAME");
        sourceId = getIntent().getStringExtra(AlarmMessageFragment.KEY_SOURCE_ID);
        this.productId = getIntent().getStringExtra(AlarmMessageFragment.KEY_PRODUCT_ID);
        this.deviceId = getIntent().getStringExtra(AlarmMessageFragment.KEY_DEVICE_ID);

        String deviceType = getIntent().getStringExtra("deviceType");

        messageTime = getIntent().getLongExtra("MESSAGE_TIME", 0);
        messageType = getIntent().getStringExtra("MESSAGE_TYPE");
        // A missing device id becomes "" before it reaches the adapter and the type request.
        deviceId = deviceId == null ? "" : deviceId;
        pagerAdapter = new AlarmMessageFragmentPagerAdapter(getSupportFragmentManager(), deviceId, sourceId, productId, deviceType, channelName);
    }

    protected void exitEditMode(boolean post) {
        // Does nothing outside edit mode, so a repeated exit posts no second event.
        if (!editMode) return;
        // Restores the right button if enterEditMode hid it because a type filter was active.
        if (rightTextButton.getVisibility() == View.GONE) {
            rightTextButton.setVisibility(View.VISIBLE);
        }
        editMode = false;
        setBackButtonMode(false);
        rightTextButton.setEnabled(true);
        rightTextButton.setSelected(false);
        setRightButtonState(editMode, false);
        setRightButton2Visible(false);
        deleteButton.startAnimation(AnimationUtils.loadAnimation(deleteButton.getContext(), R.anim.abc_slide_out_bottom));
        deleteButton.setVisibility(View.GONE);
        dateView.setVisibility(View.VISIBLE);
        dateView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.message_module_date_view_slide_in));
        if (post) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("edit", editMode);
            EventBus.getDefault().post(new EditModeExitEvent("event_message_editmode", bundle));
        }
    }

    /**
     * Swiping is turned off, so pages change only through the date strip calling
     * scrollToDatePosition.
     */
    protected void initViewPager() {
        viewPager = (ViewPagerNoCache) findViewById(R.id.alarm_message_viewpager);
        dateView = (MessageDateView) findViewById(R.id.alarm_message_date_view);
        dateView.setDayChangeListener(this);
        viewPager.setSmoothScroll(false);
        viewPager.setNoScroll(true);
        viewPager.setAdapter(pagerAdapter);

        // A passed message time opens the day that contains it. Otherwise the day index returned
        // by refresh is used.
        if(messageTime != 0){
            int targetDate = dateView.getPositionByTime(messageTime);
            scrollToDatePosition(targetDate);
        }else{
            scrollToDatePosition(dateView.refresh());
        }
    }

    @Override
    public void onDayChanged(int position, Date date) {
        scrollToDatePosition(position);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first so readIntentExtras sees the new extras through getIntent.
        setIntent(intent);
        readIntentExtras();
        initViews();
        if (dateView != null) {
            dateView.refresh();
        }
        // Broadcasts the exit so the fragment also drops any selection held from before the new
        // intent.
        exitEditMode(true);
        titleCenter.setText(channelName);
    }

    protected void setRightButton2Visible(boolean visible) {
        if (rightButton2 == null) return;
        if (visible) {
            rightButton2.setVisibility(View.GONE);
        } else {
            rightButton2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posts the inverse of the button's current state. For example, from unchecked, selectAll=true
     * is posted, updateSelectAllButton marks the button selected, and delete is then enabled from
     * that selected state.
     */
    protected void toggleSelectAll(View view) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("selectAll", !view.isSelected());
        EventBus.getDefault().post(new EditModeExitEvent("event_message_select_all", bundle));
        updateSelectAllButton(!view.isSelected());
        view.setSelected(view.isSelected());
        setViewEnabled(deleteButton, view.isSelected());
    }

    /**
     * Outside edit mode only the background switches back to the edit icon, and the selected state
     * is reset by the caller.
     */
    protected void setRightButtonState(boolean editMode, boolean isSelectAll) {
        if (rightTextButton == null) return;
        if (editMode) {
            rightTextButton.setBackgroundResource(R.drawable.message_module_common_title_check_all);
            if (isSelectAll) {
                rightTextButton.setSelected(true);
            } else {
                rightTextButton.setSelected(false);
            }
        } else {
            rightTextButton.setBackgroundResource(R.drawable.message_module_common_title_edit);
        }
    }

    protected void initViews() {
        initTitleBar();
        initDeleteButton();
        initViewPager();
        initFilter();
    }

    /**
     * Toggles edit mode only when the last page built is an AlarmMessageFragment that reports
     * canEdit. Otherwise the call does nothing, even when it comes from the back key.
     */
    protected void handleEditBack() {
        BaseFragment baseFragment = (BaseFragment) pagerAdapter.getFragment();
        if (baseFragment == null || !(baseFragment instanceof AlarmMessageFragment) || !((AlarmMessageFragment) baseFragment).canEdit())
            return;
        if (editMode) {
            exitEditMode(true);
        } else {
            enterEditMode(true);
        }
    }

    /**
     * A null list or an index past the end is ignored. Date and types go to the adapter before the
     * page switch so the newly built page uses them.
     */
    protected void scrollToDatePosition(int index) {
        List<Date> dates = dateView.getDateList();
        if (dates == null || index >= dates.size()) return;
        pagerAdapter.setStartDate(dates.get(index));
        // An empty type list is not pushed, so the adapter keeps whatever list it held before.
        if (selectedTypes != null && selectedTypes.size() > 0) {
            pagerAdapter.setSelectedTypes(selectedTypes);
        }
        viewPager.setCurrentPage(index, true);
    }

    /**
     * The fragment does the actual deletion when it receives the delete event, and cancel just
     * closes the dialog.
     */
    protected void showDeleteDialog() {
        BaseFragment baseFragment = (BaseFragment) pagerAdapter.getFragment();
        if (baseFragment == null || !(baseFragment instanceof AlarmMessageFragment) || !((AlarmMessageFragment) baseFragment).canEdit()) {
            return;
        }
        ArrayList arrayList = new ArrayList();
        arrayList.add(CommonDialogBtnInfo.Companion.createCancelBtn(getString(R.string.common_cancel), null));
        arrayList.add(CommonDialogBtnInfo.Companion.createConfirmBtn(getString(R.string.common_delete), (dialog) -> {
            EventBus.getDefault().post(new EditModeExitEvent("event_message_delete"));
            return null;
        }));

        DialogHelper.show(this, (builder) -> {
            builder.setTitle(getString(R.string.common_notice)).setMessage(getString(R.string.message_delete_selected_message_popup)).setButtons(arrayList);
            return null;
        });
    }

    /**
     * Marking is done by the fragment. The same canEdit guard as delete applies.
     */
    protected void postMarkEvent() {
        BaseFragment baseFragment = (BaseFragment) pagerAdapter.getFragment();
        if (baseFragment == null || !(baseFragment instanceof AlarmMessageFragment) || !((AlarmMessageFragment) baseFragment).canEdit()) {
            return;
        }
        EventBus.getDefault().post(new EditModeExitEvent("event_message_mark"));
    }

    protected void initDeleteButton() {
        deleteButton = findViewById(R.id.menu_delete_btn);
        deleteButton.setOnClickListener(this);
    }

    protected void initTitleBar() {
        backButton = (ImageButton) findViewById(R.id.title_back);
        rightTextButton = (ImageButton) findViewById(R.id.title_right_txt);
        rightButton2 = (ImageButton) findViewById(R.id.title_right2_txt);

        backButton.setOnClickListener(this);
        rightTextButton.setOnClickListener(this);
        rightButton2.setOnClickListener(this);

        titleCenter = (TextView) findViewById(R.id.title_center);
        titleCenter.setText(channelName);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // In edit mode, back leaves edit mode and the right button toggles select-all. Outside it,
        // back closes the screen and the right button enters edit mode.
        int vId = v.getId();
        if (vId == R.id.menu_delete_btn) {
            showDeleteDialog();
        } else if (vId == R.id.title_back) {
            if (editMode) {
                handleEditBack();
            } else {
                v.setSelected(false);
                finish();
            }
        } else if (vId == R.id.title_right_txt) {
            if (editMode) {
                toggleSelectAll(v);
            } else {
                handleEditBack();
            }
        } else if (vId == R.id.title_right2_txt) {
            postMarkEvent();
        } else if(vId == R.id.rl_filter_parent){
            showFilterDialog();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back in edit mode is consumed even when handleEditBack cannot toggle, so the screen does
        // not close.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (editMode) {
                handleEditBack();
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        // Only EditModeExitEvent codes are handled, and unknown codes fall through the switch with
        // no effect.
        if (!(event instanceof EditModeExitEvent)) return;
        EditModeExitEvent editModeChangeEvent = (EditModeExitEvent) event;
        switch (event.getCode()) {
            case "event_message_sweep_enable": {
                BaseBundle bundle = (BaseBundle) editModeChangeEvent.getBundle();
                if (bundle == null) return;
                boolean enable = bundle.getBoolean("enable");
                // The fragment decides whether the edit button is offered for the current day.
                rightTextButton.setVisibility(enable == true ? View.VISIBLE : View.GONE);
                break;
            }
            case "event_message_exit_editmode": {
                exitEditMode(false);
                break;
            }
            case "event_message_selectcount_change": {
                // Delete is enabled when at least one item is selected. Select-all is unchecked
                // when fewer than all are selected, for example 3 of 5, but 5 of 5 leaves it as it
                // was.
                setViewEnabled(deleteButton, editModeChangeEvent.getSelectCount() > 0);
                if (editModeChangeEvent.getSelectCount() < editModeChangeEvent.getTotalCount()) {
                    updateSelectAllButton(false);
                }
                break;
            }
            case "event_message_forbid_editmode": {
                rightTextButton.setEnabled(false);
                rightButton2.setEnabled(false);
                return;
            }
            case "event_message_allow_editmode": {
                rightTextButton.setEnabled(true);
                rightButton2.setEnabled(true);
                break;
            }
            case "event_message_new_alarm_message_refresh":
                // Refreshes the date strip only, and the returned index is ignored, so the current
                // page stays put.
                if (dateView != null)
                    dateView.refresh();
                return;
        }
    }

    protected void updateSelectAllButton(boolean isSelectAll) {
        // Ignored outside edit mode, where the right button shows the edit icon.
        if (!editMode) return;
        setRightButtonState(true, isSelectAll);
    }

    private void setViewEnabled(View view, boolean enabled) {
        // Disabled views are drawn at half opacity as well as made unclickable.
        view.setAlpha(enabled ? 1f : 0.5f);
        view.setEnabled(enabled);
    }

    protected void setBackButtonMode(boolean closeMode) {
        if (backButton == null) return;
        if (closeMode) {
            backButton.setBackgroundResource(R.drawable.common_nav_cancel);
        } else {
            backButton.setBackgroundResource(R.drawable.common_image_nav_back);
        }
    }

    protected void initFilter(){
        filterParent = (ViewGroup) findViewById(R.id.rl_filter_parent);
        // Without a product or source id, or with no cached channel, the filter keeps its layout
        // visibility and no types are requested.
        if((TextUtils.isEmpty(productId) || TextUtils.isEmpty(sourceId)))
            return;
        BasicChannelInfo basicChannelInfo = BasicInfoCacheManager.INSTANCE.getBasicChannel(productId, deviceId, sourceId);
        if(basicChannelInfo == null) return;
        // A supported channel gets a placeholder "all" icon, five date columns to make room for
        // the filter, and a type request. Otherwise the filter is hidden and seven columns are
        // used.
        if(MessageTracker.supportsTypeFilter(basicChannelInfo)){
            filterIconParent = (RelativeLayout) findViewById(R.id.filter_icon_parent);
            filterIcon = (ImageView) findViewById(R.id.tv_filter);
            ImageView imageView = new ImageView(this);
            imageView.setImageResource(R.drawable.message_icon_alltype);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, 0);
            filterIconParent.addView(imageView, params);
            filterParent.setOnClickListener(this);
            filterParent.setVisibility(View.VISIBLE);
            dateView.setNumberPager(5);
            requestAlarmMessageTypes(basicChannelInfo);
        } else {
            filterParent.setVisibility(View.GONE);
            dateView.setNumberPager(7);
        }

        // A message type from the intent becomes the initial selection even when the channel has
        // no filter.
        if(TextUtils.isEmpty(messageType) || pagerAdapter == null)
            return;

        List<String> selectedTypes = new ArrayList<>();
        selectedTypes.add(messageType);
        this.selectedTypes = selectedTypes;
        pagerAdapter.setSelectedTypes(selectedTypes);
    }

    /**
     * 请求该通道下的报警消息类型
     */
    private void requestAlarmMessageTypes(BasicChannelInfo baseChannel){
        // Both values stay empty when the channel is null, and a null refs value is sent as "".
        final String[] refs = {""};
        String vasRightsList = "";
        if(baseChannel != null){
            if(baseChannel.getRefs() != null){
                refs[0] = baseChannel.getRefs();
            }
            // The rights list is sent to the server serialized as JSON.
            vasRightsList = new Gson().toJson(baseChannel.getVasRightsList());
        }

        AlarmMessageModel.getInstance().getAlarmMessageTypes(deviceId, productId, sourceId, refs[0], vasRightsList, new FailureInterceptor<List<AlarmMessageType>>() {
            @Override
            public void onSuccess(HttpResponse<List<AlarmMessageType>> httpResponse) {
                super.onSuccess(httpResponse);
                // The initial selection runs only after the list is built, since it searches
                // filterItems.
                populateFilterItems(httpResponse.data());
                selectInitialFilter();
            }

            @Override
            public boolean onFailure(HttpResponse httpResponse) {
                // On failure an empty list hides the filter and restores seven date columns.
                populateFilterItems(new ArrayList<>());
                return super.onFailure(httpResponse);
            }
        });
    }

    /**
     * 填充filter数据
     */
    private void populateFilterItems(List<AlarmMessageType> list){
        // An empty or missing list hides the filter and leaves filterItems as it was.
        if(list == null || list.isEmpty()){
            filterParent.setVisibility(View.GONE);
            dateView.setNumberPager(7);
            return;
        }

        filterItems.clear();
        // The "all" entry is always first and starts selected, which later code relies on when it
        // reads index 0.
        CommonData<String> allItem = new CommonData<>(
                getString(R.string.play_module_event_type_all),
                R.drawable.message_icon_alltype,
                R.drawable.checkbox_small_seleted_n,
                UniAlarmMessageInfo.LabelType.allAlarm.name());
        allItem.setSelect(true);
        filterItems.add(allItem);

        for (AlarmMessageType messageType : list){
            // A type with no label type uses the "other" key. Its local icon is looked up by
            // "msg_icon_" plus the label icon name.
            CommonData<String> commonData = new CommonData<>(
                    messageType.getMsgTypeName(),
                    MessageTracker.getDrawableId("msg_icon_" + messageType.getMsgLabelIcon(), ActivityStack.getAppContext().getPackageName(), getContext()),
                    R.drawable.checkbox_small_seleted_n, messageType.getMsgLabelType() != null ? messageType.getMsgLabelType() : UniAlarmMessageInfo.LabelType.other.name());

            // Builds the remote icon from the session's base. For example, a label icon "x"
            // appends "msg_icon_x.png" to that base.
            StringBuffer iconBaseUrl = new StringBuffer();
            iconBaseUrl.append(UserSession.getInstance().getString("alarmIcon"));
            iconBaseUrl.append("msg_icon");
            iconBaseUrl.append("_").append(messageType.getMsgLabelIcon()).append(".png");

            commonData.setIconUrl(iconBaseUrl.toString());
            filterItems.add(commonData);
        }

        // Unselected means the icon shows the "all" state.
        filterIcon.setSelected(false);
    }

    private void showFilterDialog(){
        GridDialog gridDialog = new GridDialog();
        Bundle bundle = new Bundle();
        bundle.putString("key_title", getString(R.string.play_module_event_type));
        bundle.putSerializable("key_list", filterItems);

        gridDialog.setArguments(bundle);
        // On confirm, the types go to the current page and are kept only if that page is an
        // AlarmMessageFragment. Otherwise selectedTypes keeps its old value, though filterItems
        // and the icons are still updated.
        gridDialog.setOnSureListener(new GridDialog.OnSureListener<String>() {
            @Override
            public void onSure(ArrayList<CommonData<String>> gridData, ArrayList<CommonData<String>> selectData) {
                filterItems.clear();
                filterItems.addAll(gridData);
                updateFilterIcons(selectData);
                AlarmMessageFragmentPagerAdapter pagerAdapter = AlarmMessageActivity.this.pagerAdapter;
                if(pagerAdapter != null && pagerAdapter.getFragment() instanceof AlarmMessageFragment){
                    List<String> types = new ArrayList<>();
                    if(!selectData.isEmpty()){
                        for (CommonData<String> item : selectData){
                            types.add(item.getKey());
                        }
                    }
                    ((AlarmMessageFragment)pagerAdapter.getFragment()).updateSelectedTypes(types);
                    selectedTypes = types;
                }
            }
        });
        gridDialog.setMultiSelect(true);
        gridDialog.setCancelable(true);
        gridDialog.show(getSupportFragmentManager(), "GridDialog");
    }

    /**
     * Old icons are removed first so repeated confirms do not stack.
     */
    private void updateFilterIcons(ArrayList<CommonData<String>> selectData) {
        filterIconParent.removeAllViews();
        //单选所有，只显示一个图标
        if(!selectData.isEmpty() && selectData.get(0).isAllItem(UniAlarmMessageInfo.LabelType.allAlarm.name())){
            ImageView imageView = new ImageView(this);
            imageView.setImageResource(R.drawable.message_icon_alltype);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, 0);
            SensorsDataAPI.sharedInstance().setViewID(imageView, "event_type_View");
            filterIconParent.addView(imageView, params);
            filterIcon.setSelected(false);
            return;
        }

        for (int index = 0; index < selectData.size(); index++) {
            ImageView imageView = new ImageView(this);
            imageView.setImageResource(selectData.get(index).getDrawableResId());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Icons overlap, each shifted 20 dp right of the last. For example, the third icon
            // sits at 40 dp.
            params.setMargins(ScreenUtils.dp2px(20f) * index, 0, 0, 0);
            SensorsDataAPI.sharedInstance().setViewID(imageView, "event_type_View"+index);
            filterIconParent.addView(imageView, params);
        }

        // An empty selection shows no icons but still marks the filter selected.
        filterIcon.setSelected(true);
    }

    /**
     * Applies the intent's message type to the fetched list. If no key matches, every item ends
     * unselected and the icon row shows the "all" icon, because initial stays at index 0.
     */
    private void selectInitialFilter(){
        if(TextUtils.isEmpty(messageType)) return;
        if(filterItems == null || filterItems.size() <= 0) return;
        CommonData initial = filterItems.get(0);
        for (CommonData item : filterItems){
            // If several keys match, the last one becomes the shown selection.
            if(item.getKey().equals(messageType)){
                item.setSelect(true);
                initial = item;
            } else {
                item.setSelect(false);
            }
        }

        ArrayList selectData = new ArrayList();
        selectData.add(initial);
        updateFilterIcons(selectData);
    }
}
