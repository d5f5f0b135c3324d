/*
 * Shows one message's content as an icon and a line of text, filled through AlarmDetailView
 * callbacks from an AlarmMessageDetailPresenter. onLazyLoad builds the presenter and restores its
 * state from the fragment arguments. afterViewBind binds the two views and calls initView on the
 * presenter. Each callback makes the icon visible, picks a drawable and sets the text, and several
 * callbacks put a percentage into a string resource.
 */
package com.mm.android.messagemodule.ui.mvp.view;

import app.message.view.BundleView;
import app.message.view.AlarmDetailView;

import message.presenter.AlarmMessageDetailPresenter;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lc.base.BaseFragment;
import com.lc.message.bean.UniAlarmMessageInfo;
import com.mm.android.messagemodule.R;

import dateutil.DateUtils;

public class GeneralMessageContentFragment extends BaseFragment<BundleView> implements AlarmDetailView  {

    protected ImageView iconView;

    protected TextView contentText;

    @Override
    public void showAlarmTitle(String msg) {
        // msg gets a "%" appended before formatting; for example, "15" becomes "15%" in the
        // alkaline low-power string.
        CharSequence alarm = getResources().getString(R.string.message_content_low_power_of_alkelec, msg + "%");
        iconView.setVisibility(View.VISIBLE);
        iconView.setBackgroundResource(R.drawable.message_module_massage_alarm_lowquantity);
        contentText.setText(alarm);
    }

    protected void loadContent() {
        // Uses the presenter assigned in onLazyLoad.
        presenter.initView();
    }

    @Override
    public void showAlarmTime(String msg) {
        // Same text and icon as showAlarmStatus.
        CharSequence alarm = getResources().getString(R.string.message_content_db10_low_power, msg + "%");
        iconView.setVisibility(View.VISIBLE);
        iconView.setBackgroundResource(R.drawable.message_module_massage_alarm_lowquantity);
        contentText.setText(alarm);


    }

    @Override
    public void afterViewBind(View view, Bundle savedInstanceState) {
        super.afterViewBind(view, savedInstanceState);
        initViews(view);
        loadContent();
    }

    @Override
    public void dismissAlarm() {
        // Fixed low-power text; takes no argument.
        CharSequence alarm = getResources().getString(R.string.message_msgtype_wirelessdevlowpower);
        iconView.setVisibility(View.VISIBLE);
        iconView.setBackgroundResource(R.drawable.message_module_massage_alarm_lowquantity);
        contentText.setText(alarm);
    }

    @Override
    public void onLazyLoad() {
        presenter =new AlarmMessageDetailPresenter<>(this) ;
        presenter.restoreState(getArguments());
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.message_module_activity_general_message_content;
    }

    @Override
    public void showAlarmDetail(UniAlarmMessageInfo info) {
        // The time is formatted as yyyy-MM-dd HH:mm:ss and the title goes on a second line, for
        // example "2020-01-01 08:00:00\nTitle". The icon is the remote-state drawable.
        String date = DateUtils.format(info.getTime(), "yyyy-MM-dd HH:mm:ss");
        String desciption = info.getTitle();
        iconView.setVisibility(View.VISIBLE);
        iconView.setBackgroundResource(R.drawable.message_state_remote);
        contentText.setText(date + "\n" + desciption);
    }

    @Override
    public void showAlarmSource(String src, String alarmDetail, long time) {
        // Only src appears in the text, with the lock icon.
        iconView.setVisibility(View.VISIBLE);
        iconView.setBackgroundResource(R.drawable.message_module_message_img_lock);
        contentText.setText(src);
    }

    protected void initContentViews(View view) {
        iconView = view.findViewById(R.id.iv_content);
        contentText = view.findViewById(R.id.tv_content);
    }

    protected void initViews(View view) {
        initContentViews(view);
    }

    @Override
    public void showAlarmAction(String msg) {
        // Like showAlarmTitle, but with the lithium low-power string.
        CharSequence alarm = getResources().getString(R.string.message_content_low_power_of_litelec, msg + "%");
        iconView.setVisibility(View.VISIBLE);
        iconView.setBackgroundResource(R.drawable.message_module_massage_alarm_lowquantity);
        contentText.setText(alarm);

    }

    @Override
    public void showAlarmType(String type) {
        // The text is the fixed charge-complete string with the full-power icon; type does not
        // appear in it.
        CharSequence alarm = getResources().getString(R.string.device_power_charge_completed);
        iconView.setVisibility(View.VISIBLE);
        iconView.setBackgroundResource(R.drawable.message_module_massage_alarm_fullpower);
        contentText.setText(alarm);
    }

    @Override
    public void showAlarmStatus(String msg) {
        // msg plus "%" fills the same low-power string that showAlarmTime uses.
        CharSequence alarm = getResources().getString(R.string.message_content_db10_low_power, msg + "%");
        iconView.setVisibility(View.VISIBLE);
        iconView.setBackgroundResource(R.drawable.message_module_massage_alarm_lowquantity);
        contentText.setText(alarm);

    }
}
