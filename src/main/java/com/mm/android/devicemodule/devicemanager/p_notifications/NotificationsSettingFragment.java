/*
 * Shows a device's notification switches for alarm, alarm large image, doorbell call and device
 * offline, and passes each toggle to a presenter that answers through the NotifyView callbacks.
 * bindPresenter creates the presenter, and once views are bound it is given the host activity's
 * intent. Its callbacks then set each item's selection, enabled state, visibility, loading spinner
 * or load-failed text. A toggle sends the negation of the switch's current selection to the
 * presenter. Turning the alarm switch off may first ask for confirmation, and turning the
 * large-image switch on first queries the user's alarm-image authorization.
 */
package com.mm.android.devicemodule.devicemanager.p_notifications;

import app.device.view.StorageView;
import app.device.view.NotifyView;

import app.host.UserSession;

import presenters.NotificationsPresenter;

import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lc.base.BaseDialogFragment;
import com.lc.lib.ui.widget.CommonTitle;
import com.mm.android.business.dialog.LCAlertDialog;
import com.mm.android.business.ui.CommonItem;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragment;
import com.mm.android.devicemodule.devicemanager.views.CommonCustomItem;

import screen.ScreenUtils;

import handler.ReportingHandler;

public class NotificationsSettingFragment<T extends StorageView> extends BaseManagerFragment<T> implements NotifyView, CommonTitle.OnTitleClickListener, CommonItem.OnSwitchClickListener, CommonItem.OnFailedClickListener
{
    protected CommonTitle title;
    protected CommonItem alarmNotificationItem;
    protected CommonCustomItem alarmLargeDiagramItem;
    /**
     * Container of the doorbell-call item; setNotifyPopup shows or hides this whole row.
     */
    protected LinearLayout doorbellCallLayout;
    protected CommonItem doorbellCallItem;
    /**
     * Container of the device-offline item; setNotifyLight shows or hides this whole row.
     */
    protected RelativeLayout deviceOfflineLayout;
    protected CommonItem deviceOfflineItem;

    @Override
    public void afterViewBind(View view, Bundle savedInstanceState) {
        super.afterViewBind(view, savedInstanceState);
        // The intent is handed over only after views are bound, since several callbacks use the
        // items without a null check. With no host activity the presenter is never given the
        // intent.
        if (getHostActivity() != null) {
            ((StorageView) this.presenter).handleIntent(getHostActivity().getIntent());
        }
    }

    @Override
    public void bindView(View view)
    {
        super.bindView(view);
        initViews(view);
    }

    /**
     * Every item starts with its loading spinner showing and this fragment as its switch listener;
     * setNotifyChannel later hides each spinner by channel index.
     */
    protected void initViews(View view)
    {
        alarmNotificationItem = (CommonItem) view.findViewById(R.id.alarm_notification_switch);
        alarmNotificationItem.setTitle(R.string.device_manager_notifications);
        alarmNotificationItem.setSubVisible(false);
        alarmNotificationItem.setLoadingVisible(true);
        alarmNotificationItem.setOnSwitchClickListener(this);

        alarmLargeDiagramItem = (CommonCustomItem) view.findViewById(R.id.alarm_large_diagram_notification_switch);
        alarmLargeDiagramItem.setTitle(R.string.alarm_large_diagram_notification_switch);
        alarmLargeDiagramItem.setTitleMaxLines(2);
        alarmLargeDiagramItem.setSubVisible(false);
        alarmLargeDiagramItem.setLoadingVisible(true);
        alarmLargeDiagramItem.initSwitch();
        alarmLargeDiagramItem.setOnSwitchClickListener(this);

        doorbellCallLayout = (LinearLayout) view.findViewById(R.id.doorbell_call_notification_layout);
        doorbellCallItem = (CommonItem) view.findViewById(R.id.doorbell_call_notification_switch);
        doorbellCallItem.setTitle(R.string.device_setting_notifications_device_call_push);
        doorbellCallItem.setSubVisible(false);
        doorbellCallItem.setLoadingVisible(true);
        doorbellCallItem.setOnSwitchClickListener(this);

        deviceOfflineLayout = (RelativeLayout) view.findViewById(R.id.device_offline_notification_layout);
        deviceOfflineItem = (CommonItem) view.findViewById(R.id.device_offline_notification_switch);
        deviceOfflineItem.setBottomLineVisible(false);
        deviceOfflineItem.setTitle(R.string.mobile_common_bec_device_offline);
        deviceOfflineItem.setSubVisible(false);
        deviceOfflineItem.setLoadingVisible(true);
        deviceOfflineItem.setOnSwitchClickListener(this);
    }

    /**
     * Asks the session whether the user may receive alarm large images before turning that switch
     * on; the loading indicator stays up until the reply arrives.
     */
    private void checkAlarmLargeImgAuth()
    {
        showLoading();
        UserSession.getInstance().queryAlarmImageAuth(new ReportingHandler()
        {
            @Override
            public void onMessage(Message msg)
            {
                // A missing or finishing host gets no dialog. dismissLoading is skipped too, so the
                // loading indicator stays up.
                if (getHostActivity() == null || getHostActivity().isFinishing())
                { return; }

                dismissLoading();
                // A what of 1 carries a boolean answer in obj. Any other what requests the switch
                // on straight away, and so does an answer of true.
                if (msg.what == 1)
                {
                    // A false answer shows the authorization dialog, and the request is made only
                    // from its confirm callback.
                    if ((boolean) msg.obj == false)
                    {
                        AlarmLargeImgAuthDialog dialog = new AlarmLargeImgAuthDialog();
                        dialog.setOnResultListener(new AlarmLargeImgAuthDialog.ConfirmListener()
                        {
                            @Override
                            public void onConfirm()
                            {
                                // The switch is read again at confirm time, so the negation
                                // reflects its state then and not when the dialog opened.
                                boolean checked = !alarmLargeDiagramItem.isSwitchSelected();
                                ((StorageView)presenter).setStorageOverwrite(checked);
                            }
                        });
                        dialog.showNow(getChildFragmentManager(), "alarmImgAuth");
                    }
                    else
                    {
                        boolean checked = !alarmLargeDiagramItem.isSwitchSelected();
                        (presenter).setStorageOverwrite(checked);
                    }
                }
                else
                {
                    boolean checked = !alarmLargeDiagramItem.isSwitchSelected();
                    (presenter).setStorageOverwrite(checked);
                }
            }
        });
    }

    @Override
    public void bindPresenter() {
        this.presenter = (T) new NotificationsPresenter<>(this);
    }



    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_notifications_setting;
    }

    /**
     * Each branch asks the presenter for the negation of the tapped switch's current selection.
     */
    @Override
    public void onCommonSwitchClick(View view)
    {
        int id = view.getId();
        if (id == R.id.alarm_notification_switch)
        {
            // Turning alarms off while isStorageFull() is false needs confirmation first. For
            // example, a selected switch with isStorageFull() false opens the dialog, while a
            // selected switch with it true sends setStorageFormat(false) at once.
            if (alarmNotificationItem.isSwitchSelected() && !(presenter).isStorageFull())
            {
                showAlarmRemindDialog();
            }
            else
            {
                (presenter).setStorageFormat(!alarmNotificationItem.isSwitchSelected());
            }
        }
        else if (id == R.id.alarm_large_diagram_notification_switch)
        {
            // Rapid repeat taps are dropped, so a second tap cannot start a second authorization
            // query.
            if (!ScreenUtils.isFastDoubleClick())
            {
                boolean selected = alarmLargeDiagramItem.isSwitchSelected();
                boolean checked = !selected;
                // Only turning the switch on goes through the authorization check; turning it off
                // sends setStorageOverwrite(false) directly.
                if (!selected)
                {
                    checkAlarmLargeImgAuth();
                    return;
                }
                (presenter).setStorageOverwrite(checked);
            }
        }
        else if (id == R.id.doorbell_call_notification_switch)
        {
            (presenter).setStorageWarning(!doorbellCallItem.isSwitchSelected());

        }
        else if (id == R.id.device_offline_notification_switch)
        {
            boolean checked = !deviceOfflineItem.isSwitchSelected();
            (presenter).setStorageEnabled(checked);

        }
    }

    @Override
    protected View initTitle(View view)
    {
        title = (CommonTitle)view.findViewById(R.id.title);
        title.setTitleGravity(Gravity.CENTER);
        title.setIconsAndTitle(R.drawable.common_image_nav_back, 0, R.string.device_manager_notifications);
        title.setOnTitleClickListener(this);
        return title;
    }

    /**
     * Only the large-image item reacts, and it has this listener only after setNotifyLevel(3) with
     * storage available.
     */
    @Override
    public void onFailedClick(View view)
    {
        int id = view.getId();
        if (id == R.id.alarm_large_diagram_notification_switch)
        {
            (presenter).hideStorageInfo();
        }
    }

    /**
     * Sets the device-offline switch's selection.
     */
    @Override
    public void setNotifyAudio(boolean audio)
    {
        deviceOfflineItem.setSwitchSelected(audio);
    }

    /**
     * Any channel outside 0 to 3 is ignored.
     */
    @Override
    public void setNotifyChannel(int channel, boolean loading)
    {
        // 0: alarm, 1: doorbell call, 2: device offline, 3: alarm large image
        if (channel == 0)
        {
            alarmNotificationItem.setLoadingVisible(loading);
        }
        else if (1 == channel)
        {
            doorbellCallItem.setLoadingVisible(loading);
        }
        else if (2 == channel)
        {
            deviceOfflineItem.setLoadingVisible(loading);
        }
        else if (3 == channel)
        {
            alarmLargeDiagramItem.setLoadingVisible(loading);
        }
    }

    /**
     * Enables or disables the alarm switch, and is guarded so a call before initViews does
     * nothing.
     */
    @Override
    public void setNotifyCapture(boolean storage)
    {
        if (alarmNotificationItem != null)
            alarmNotificationItem.setSwitchEnable(storage);
    }

    /**
     * Enables or disables the large-image switch, if it has been bound.
     */
    @Override
    public void setNotifyAllDay(boolean allDay)
    {
        if (alarmLargeDiagramItem != null)
            alarmLargeDiagramItem.setSwitchEnable(allDay);
    }

    /**
     * Hides the whole doorbell-call row, not just its switch.
     */
    @Override
    public void setNotifyPopup(boolean popup)
    {
        doorbellCallLayout.setVisibility(popup ? View.VISIBLE : View.GONE);
    }

    /**
     * Sets the large-image switch's selection, then removes the alarm item's failed-click listener
     * when storage is available.
     */
    @Override
    public void setNotifyRepeat(boolean storage)
    {
        alarmLargeDiagramItem.setSwitchSelected(storage);
        if (!(presenter).isStorageAvailable())
        {
            return;
        }

        alarmNotificationItem.setOnFailedClickListener(null);
    }

    /**
     * Removes the alarm item's failed-click listener, but only when storage is available.
     */
    @Override
    public void resetNotify()
    {
        if (!(presenter).isStorageAvailable())
        {
            return;
        }

        alarmNotificationItem.setOnFailedClickListener(null);
    }

    @Override
    public void setNotifyLevel(int level)
    {
        // Marks the item at this index (0: alarm, 1: doorbell call, 2: device offline, 3: alarm large image) as failed to load
        switch (level)
        {
            case 0:
            {
                alarmNotificationItem.setNoArrowName(R.string.device_manager_load_failed);
                break;
            }
            case 1:
            {
                doorbellCallItem.setNoArrowName(R.string.device_manager_load_failed);
                break;
            }
            case 2:
            {
                deviceOfflineItem.setNoArrowName(R.string.device_manager_load_failed);
                break;
            }
            // The failed text is always shown, but the item becomes tappable only when storage is
            // available, so that a tap can reach onFailedClick.
            case 3:
            {
                alarmLargeDiagramItem.setNoArrowName(R.string.device_manager_load_failed);
                if (!(presenter).isStorageAvailable())
                {
                    return;
                }
                alarmLargeDiagramItem.setOnFailedClickListener(this);
                break;
            }
        }
    }

    /**
     * Sets the doorbell-call switch's selection.
     */
    @Override
    public void setNotifySms(boolean sms)
    {
        doorbellCallItem.setSwitchSelected(sms);
    }

    /**
     * Shows or hides the large-image item.
     */
    @Override
    public void setNotifySound(boolean selected)
    {
        alarmLargeDiagramItem.setVisibility(selected ?
                View.VISIBLE : View.GONE);
    }

    /**
     * Enables or disables the doorbell-call switch, if it has been bound.
     */
    @Override
    public void setNotifyPush(boolean push)
    {
        if (doorbellCallItem != null)
            doorbellCallItem.setSwitchEnable(push);
    }

    /**
     * Shows or hides the device-offline row.
     */
    @Override
    public void setNotifyLight(boolean selected)
    {
        deviceOfflineLayout.setVisibility(selected ?
                View.VISIBLE : View.GONE);
    }

    /**
     * Enables or disables the device-offline switch.
     */
    @Override
    public void setNotifyEnabled(boolean enable)
    {
        deviceOfflineItem.setSwitchEnable(enable);
    }

    /**
     * Shows or hides the alarm item.
     */
    @Override
    public void setNotifyVibrate(boolean selected)
    {
        alarmNotificationItem.setVisibility(selected ? View.VISIBLE :
                View.GONE);
    }

    /**
     * Sets the alarm switch's selection.
     */
    @Override
    public void setNotifyEmail(boolean email)
    {
        alarmNotificationItem.setSwitchSelected(email);
    }

    /**
     * Code 0 closes the host activity; any other code does nothing here.
     */
    @Override
    public void showLargeImg(int code)
    {
        if (0 == code && getHostActivity() != null)
        {
            getHostActivity().finish();
        }
    }

    /**
     * Confirmation shown before alarm notifications are turned off; the cancel button has no
     * listener.
     */
    private void showAlarmRemindDialog() {
        BaseDialogFragment dialog = (new LCAlertDialog.Builder(getHostActivity())).setCheckBoxVisible(true).setCheckBoxText(R.string.mobile_common_not_remind_tip).setTitle(R.string.common_notice).setMessage(R.string.device_manager_no_alarm_remind_push_tip).setCancelButton(R.string.common_cancel, null).setConfirmButton(R.string.common_confirm, new LCAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
                        // A ticked check box also calls showStorageInfo, and the format request is
                        // sent on every confirm.
                        if (isChecked) {
                            (presenter).showStorageInfo();
                        }
                        (presenter).setStorageFormat(!alarmNotificationItem.isSwitchSelected());
                    }
                }).create();

        dialog.show(this.getFragmentManager(), dialog.getClass().getName());
    }
}
