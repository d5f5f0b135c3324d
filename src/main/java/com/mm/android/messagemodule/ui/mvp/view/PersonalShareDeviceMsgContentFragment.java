/*
 * Shows one device-share message and lets the user accept or decline it. Arguments are read into
 * pushMessageInfo, bindView finds the views and wires both buttons to onClick, and afterViewBind
 * fills the views, so the views must be found before the data is bound. Button clicks and
 * PtzLogger events both pass the message's ids to the presenter created in onLazyLoad. The view
 * callbacks setSwipeEnabled and showDeviceDetail either change the button state or open an upgrade
 * notice dialog. That dialog's confirm button opens the upgrade page for a chosen channel, falling
 * back to channel id "0".
 */
package com.mm.android.messagemodule.ui.mvp.view;

import Fk.LocalConfig;

import dialog.CommonDialogBuilder;
import dialog.DialogHelper;

import app.message.view.ParamsView;
import app.message.view.SettingView;

import message.presenter.DeviceSharePresenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lc.base.BaseDialogFragment;
import com.lc.base.BaseFragment;
import com.lc.base.view.dialog.entity.CommonDialogBtnInfo;
import com.lc.btl.image.impl.util.ImageLoader2;
import com.lc.btl.image.impl.util.ImageConfig;
import com.lc.device.ext.BasicDeviceInfoExtKt;
import com.lc.device.manager.BasicInfoCacheManager;
import com.lc.device.model.BasicChannelInfo;
import com.lc.device.model.BasicDeviceInfo;
import com.lc.message.bean.DeviceShareCodeInfo;
import com.lc.message.bean.UniUserPushMessageInfo;
import com.mm.android.messagemodule.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.Unit;

import navigation.ChannelNavigator;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import dateutil.DateUtils;

import shareevent.PtzLogger;

/**
 * 个人/全局消息->分享设备消息页面
 */
public class PersonalShareDeviceMsgContentFragment extends BaseFragment<ParamsView> implements View.OnClickListener, SettingView {
    /**
     * Bundle key under which PushDetailActivity stores the message; readArguments reads the same
     * key, so both sides must keep it identical.
     */
    public static String userSharePushMessageInfoKey = "userSharePushMessageInfo";
    /**
     * Image options for the device picture, cached in memory and on disk. The placeholder drawable
     * is picked once, when the fragment is constructed, from the LocalConfig provider's
     * isLogEnabled flag.
     */
    private final ImageConfig imageOptions = ImageLoader2.buildOptions((imageConfigBuilder) -> {
        imageConfigBuilder.memoryCache(true).diskCache(true).placeholder(LocalConfig.provider.get().isLogEnabled() ? R.drawable.common_icon_device_default : R.drawable.common_icon_device_default_oem);
        return null;
    });
    private TextView titleView;
    private TextView timeView;
    private TextView contentView;
    private View deviceInfoLayout;
    private ImageView deviceTypeImage;
    private TextView deviceNameView;
    private TextView deviceModelView;
    private TextView agreeButton;
    private TextView cancelButton;
    /**
     * Message being shown. It stays null until readArguments finds it, and bindMessageData does
     * nothing while it is null.
     */
    private UniUserPushMessageInfo pushMessageInfo;

    /**
     * Looks up the device in the cache by sharedId, with an empty first key. When the device is
     * not cached, no dialog appears and false is returned. Otherwise a notice with cancel and
     * learn-more buttons is shown and true is returned. productId is not used here.
     */
    private boolean showDeviceShareDialog(String deviceName, String sharedId, String productId, int isBluetooth) {
        BasicDeviceInfo basicDevice = BasicInfoCacheManager.INSTANCE.getBasicDevice("", sharedId);
        if (basicDevice == null) {
            return false;
        } else {
            ArrayList<CommonDialogBtnInfo> btns = new ArrayList();
            btns.add(CommonDialogBtnInfo.Companion.negativeButton(this.getString(R.string.common_cancel), null));
            btns.add(CommonDialogBtnInfo.Companion.positiveButton(this.getString(R.string.common_learn_more_button), (v) -> {
                // The confirm button carries the looked-up device, so the upgrade target is worked
                // out from that device's channel list.
                return this.goToDeviceUpgrade(isBluetooth, basicDevice, sharedId, v);
            }));
            DialogHelper.show(this.requireActivity(), (dialogBuilder) -> {
                return this.showDeviceShareNotice(deviceName, btns, dialogBuilder);
            });
            return true;
        }
    }

    /**
     * Unlike the device variant, this dialog is shown even when the cached channel lookup returns
     * null; goToChannelUpgrade then falls back to channel "0". It always returns true.
     */
    private boolean showChannelShareDialog(String deviceName, String sharedId, String productId, String deviceId, int isBluetooth) {
        BasicChannelInfo basicChannel = BasicInfoCacheManager.INSTANCE.getBasicChannel(deviceId, sharedId, productId);
        ArrayList<CommonDialogBtnInfo> btns = new ArrayList();
        btns.add(CommonDialogBtnInfo.Companion.negativeButton(this.getString(R.string.common_cancel), null));
        btns.add(CommonDialogBtnInfo.Companion.positiveButton(this.getString(R.string.common_learn_more_button), (v) -> {
            return this.goToChannelUpgrade(deviceId, sharedId, basicChannel, v);
        }));
        DialogHelper.show(this.requireActivity(), (dialogBuilder) -> {
            return this.showChannelShareNotice(deviceName, btns, dialogBuilder);
        });
        return true;
    }

    /**
     * Picks the channel id sent to the upgrade page. When isBluetooth equals 3077, the first
     * channel is used. Otherwise a multi-channel device uses the last channel whose current
     * strategy grade is "Basic", and a single-channel device uses its first channel. With no match
     * or no channels, the id is "0". Example: channels c1 (Basic), c2 (other), c3 (Basic) on a
     * multi-channel device give c3.
     */
    private Unit goToDeviceUpgrade(int isBluetooth, BasicDeviceInfo basicDeviceInfo, String sharedId, BaseDialogFragment v) {
        String channelId = "0";
        BasicChannelInfo basicChannelInfo;
        if (isBluetooth == 3077) {
            basicChannelInfo = basicDeviceInfo.getChannelList() != null && basicDeviceInfo.getChannelList().size() >= 1 ? (BasicChannelInfo) basicDeviceInfo.getChannelList().get(0) : null;
            ChannelNavigator.get().goToUpgrade(this.requireActivity(), "", sharedId, basicChannelInfo != null ? basicChannelInfo.getChannelId() : channelId, "deviceshare_upgrade", "");
        } else {
            if (BasicDeviceInfoExtKt.isMultiDevice(basicDeviceInfo)) {
                basicChannelInfo = null;
                Iterator iterator = basicDeviceInfo.getChannelList().iterator();

                // the last channel on the "Basic" grade is used
                while (iterator.hasNext()) {
                    BasicChannelInfo basicChannel = (BasicChannelInfo) iterator.next();
                    // Channels whose VAS rights are null are skipped rather than dereferenced.
                    if (basicChannel.getVasRights() != null && "Basic".equals(basicChannel.getVasRights().getCurrentStrategyGrade())) {
                        basicChannelInfo = basicChannel;
                    }
                }
            } else {
                basicChannelInfo = basicDeviceInfo.getChannelList() != null && basicDeviceInfo.getChannelList().size() >= 1 ? (BasicChannelInfo) basicDeviceInfo.getChannelList().get(0) : null;
            }

            ChannelNavigator.get().goToUpgrade(this.requireActivity(), "", sharedId, basicChannelInfo != null ? basicChannelInfo.getChannelId() : channelId, "deviceshare_upgrade", "");
        }

        return null;
    }

    /**
     * Fills the dialog builder with the notice title, the device name as the message, and the two
     * buttons. It returns null as the Unit result that the builder lambda expects.
     */
    private Unit showDeviceShareNotice(String deviceName, ArrayList<CommonDialogBtnInfo> buttonsList, CommonDialogBuilder v) {
        v.setTitle(this.getString(R.string.common_notice)).setMessage(deviceName).setButtons(buttonsList);
        return null;
    }

    /**
     * Unlike goToDeviceUpgrade, this passes the real deviceId and the channel found when the
     * dialog was built, or "0" when none was cached.
     */
    private Unit goToChannelUpgrade(String deviceId, String sharedId, BasicChannelInfo basicChannelInfo, BaseDialogFragment v) {
        ChannelNavigator.get().goToUpgrade(this.requireActivity(), deviceId, sharedId, basicChannelInfo == null ? "0" : basicChannelInfo.getChannelId(), "deviceshare_upgrade", "");
        return null;
    }

    /**
     * Same dialog layout as the device notice, used by the channel path.
     */
    private Unit showChannelShareNotice(String deviceName, ArrayList<CommonDialogBtnInfo> buttonsList, CommonDialogBuilder v) {
        v.setTitle(this.getString(R.string.common_notice)).setMessage(deviceName).setButtons(buttonsList);
        return null;
    }

    /**
     * Fills the views from pushMessageInfo. With share info, an empty title falls back to the
     * personal-message string, a null content becomes empty text, the device block is shown, and
     * the buttons follow the share status. Without share info, the device block is hidden and the
     * state is forced to 3, the invalid state.
     */
    private void bindMessageData() {
        if (this.pushMessageInfo == null) {
            return;
        }
        String imgUrl;
        if (this.pushMessageInfo.getDeviceShareInfo() != null) {
            // imgUrl holds the message body text shown in contentView, not an image address.
            imgUrl = this.pushMessageInfo.getContent() != null ? this.pushMessageInfo.getContent() : "";
            this.titleView.setText(!TextUtils.isEmpty(this.pushMessageInfo.getTitle()) ? this.pushMessageInfo.getTitle() : this.getString(R.string.message_module_personal));
            this.contentView.setText(imgUrl);
            this.timeView.setText(DateUtils.formatTime(this.pushMessageInfo.getTime(), "yyyy-MM-dd HH:mm:ss"));
            this.deviceInfoLayout.setVisibility(View.VISIBLE);
            this.deviceNameView.setText(this.pushMessageInfo.getDeviceShareInfo().getDeviceName());
            this.deviceModelView.setText(this.getResources().getString(R.string.me_tools_device_model) + ":" + this.pushMessageInfo.getDeviceShareInfo().getDeviceModelName());
            // With a null or empty image list nothing is loaded, so the image view keeps whatever
            // the layout gives it.
            if (this.pushMessageInfo.getDeviceShareInfo().images != null && this.pushMessageInfo.getDeviceShareInfo().images.size() >= 1) {
                loadImage:
                {
                    if (this.pushMessageInfo.isDeviceBluetooth()) {
                        // bluetooth devices prefer the bluetooth prompt image, else the first one
                        Iterator<DeviceShareCodeInfo.ImagesBean> items = this.pushMessageInfo.getDeviceShareInfo().images.iterator();
                        DeviceShareCodeInfo.ImagesBean next;

                        // Stops at the first image named BluetoothModeResultPromptImage; if the
                        // list runs out, the first image is loaded instead. Example: images [A,
                        // BluetoothModeResultPromptImage] load the second image, while [A, B] load
                        // A.
                        do {
                            if (!items.hasNext()) {
                                ImageLoader2.loadImage((this.pushMessageInfo.getDeviceShareInfo().images.get(0)).imageURI, this.imageOptions, this.deviceTypeImage);
                                break loadImage;
                            }
                            next = items.next();
                        } while (!TextUtils.equals(next.imageName, "BluetoothModeResultPromptImage"));

                        ImageLoader2.loadImage(next.imageURI, this.imageOptions, this.deviceTypeImage);
                        break loadImage;
                    }

                    // Non-Bluetooth devices always use the first image.
                    ImageLoader2.loadImage((this.pushMessageInfo.getDeviceShareInfo().images.get(0)).imageURI, this.imageOptions, this.deviceTypeImage);
                }
            }

            this.setTabIndex(this.pushMessageInfo.getDeviceShareInfo().getStatus());
        } else {
            this.titleView.setText(this.getString(R.string.message_module_personal));
            this.contentView.setText(this.pushMessageInfo.getContent());
            this.timeView.setText(DateUtils.formatTime(this.pushMessageInfo.getTime(), "yyyy-MM-dd HH:mm:ss"));
            this.deviceInfoLayout.setVisibility(View.GONE);
            this.setTabIndex(3);
        }

    }

    /**
     * Maps a share status to the action buttons. Status 0 leaves the request open, with agree
     * enabled and decline visible. Statuses 1, 2 and 3 show the agreed, rejected or invalid text,
     * with agree disabled and decline hidden. Any other value leaves the buttons as they were.
     */
    @Override
    public void setTabIndex(int index) {
        if (index == 0) {
            this.agreeButton.setText(this.getResources().getString(R.string.device_share_agree));
            this.cancelButton.setVisibility(View.VISIBLE);
            this.agreeButton.setEnabled(true);
        } else if (index == 1) {
            this.agreeButton.setText(this.getResources().getString(R.string.device_share_state_agreed));
            this.cancelButton.setVisibility(View.GONE);
            this.agreeButton.setEnabled(false);
        } else if (index == 2) {
            this.agreeButton.setText(this.getResources().getString(R.string.device_share_state_rejected));
            this.cancelButton.setVisibility(View.GONE);
            this.agreeButton.setEnabled(false);
        } else if (index == 3) {
            this.agreeButton.setText(this.getResources().getString(R.string.device_share_state_invalid));
            this.cancelButton.setVisibility(View.GONE);
            this.agreeButton.setEnabled(false);
        }

    }

    @Override
    public void afterViewBind(View view, Bundle savedInstanceState) {
        super.afterViewBind(view, savedInstanceState);
        // bindMessageData writes into the views found in bindView, so it must not run before them.
        this.bindMessageData();
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        this.titleView = (TextView) view.findViewById(R.id.message_title);
        this.timeView = (TextView) view.findViewById(R.id.message_time);
        this.contentView = (TextView) view.findViewById(R.id.message_content);
        this.deviceInfoLayout = view.findViewById(R.id.msg_share_device_info_ly);
        this.deviceTypeImage = (ImageView) view.findViewById(R.id.msg_share_device_info_type_img);
        this.deviceNameView = (TextView) view.findViewById(R.id.msg_share_device_info_name);
        this.deviceModelView = (TextView) view.findViewById(R.id.msg_share_device_info_model_type);
        this.agreeButton = (TextView) view.findViewById(R.id.msg_share_ok_btn);
        this.cancelButton = (TextView) view.findViewById(R.id.msg_share_cancel_btn);
        // Both buttons share the fragment's onClick, which tells them apart by view id.
        this.agreeButton.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);
    }

    @Override
    protected void readArguments(Bundle readData) {
        super.readArguments(readData);
        if (readData != null) {
            // A missing key leaves pushMessageInfo null, which makes the bind step a no-op.
            this.pushMessageInfo = (UniUserPushMessageInfo) readData.getSerializable(userSharePushMessageInfoKey);
        }

    }

    @Override
    public void onLazyLoad() {
        // onClick and onMessageEvent both call into this presenter, so they rely on onLazyLoad
        // having run first.
        this.presenter = new DeviceSharePresenter(this);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.message_module_activity_general_share_device_message_content;
    }

    /**
     * Turns a boolean outcome into a button state: true shows the agreed state (1), and false
     * shows the rejected state (2).
     */
    @Override
    public void setSwipeEnabled(boolean enabled) {
        if (enabled) {
            this.setTabIndex(1);
        } else {
            this.setTabIndex(2);
        }

    }

    /**
     * An empty or null deviceId selects the whole-device dialog, looked up by sharedId. Any other
     * value selects the channel dialog for that device.
     */
    @Override
    public void showDeviceDetail(String deviceName, String sharedId, String productId, String deviceId, int isBluetooth) {
        if (TextUtils.isEmpty(deviceId)) {
            this.showDeviceShareDialog(deviceName, sharedId, productId, isBluetooth);
        } else {
            this.showChannelShareDialog(deviceName, sharedId, productId, deviceId, isBluetooth);
        }

    }

    /**
     * Agree sends the share's functions string with the accept flag true, and only when that
     * string is non-empty. Decline sends the flag false with no functions, using empty ids when no
     * message is loaded. Both pass whether the device is Bluetooth. The click is then reported to
     * the analytics helper.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        boolean isBluetooth = this.pushMessageInfo != null && this.pushMessageInfo.isDeviceBluetooth();
        if (this.pushMessageInfo != null) {
            this.pushMessageInfo.getProductId();
        }
        if (v.getId() == R.id.msg_share_ok_btn) {
            if (!TextUtils.isEmpty(this.pushMessageInfo != null && this.pushMessageInfo.getDeviceShareInfo() != null ? this.pushMessageInfo.getDeviceShareInfo().getFunctions() : null)) {
                this.presenter.showDeviceInfo(this.pushMessageInfo.getDeviceId(), this.pushMessageInfo.getShareId(), this.pushMessageInfo.getChannelId(), this.pushMessageInfo.getProductId(), true, this.pushMessageInfo.getDeviceShareInfo().getFunctions(), null, null, isBluetooth);
            }
        } else if (v.getId() == R.id.msg_share_cancel_btn) {
            ParamsView presenter = this.presenter;
            String deviceId = this.pushMessageInfo == null ? "" : this.pushMessageInfo.getDeviceId();
            String sharedId = this.pushMessageInfo == null ? "" : this.pushMessageInfo.getShareId();
            String channelId = this.pushMessageInfo == null ? "" : this.pushMessageInfo.getChannelId();
            String productId = this.pushMessageInfo != null ? this.pushMessageInfo.getProductId() : "";
            presenter.showDeviceInfo(deviceId, sharedId, channelId, productId, false, null, null, null, isBluetooth);
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Runs on the main thread and repeats the accept request with the event's functions, code and
     * time, so this follow-up request carries data that the click path leaves null.
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onMessageEvent(PtzLogger event) {
        ParamsView presenter = this.presenter;
        String deviceid = this.pushMessageInfo.getDeviceId();
        String sharedId = this.pushMessageInfo.getShareId();
        String channelId = this.pushMessageInfo.getChannelId();
        String productId = this.pushMessageInfo.getProductId();
        String functions = event.functions;
        Integer code = event.code;
        Long time = event.time;
        boolean isBluetooth = this.pushMessageInfo != null && this.pushMessageInfo.isDeviceBluetooth();
        presenter.showDeviceInfo(deviceid, sharedId, channelId, productId, true, functions, code, time, isBluetooth);
    }
}
