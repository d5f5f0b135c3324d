/*
 * Lists a whole device's extra settings: time zone, TLS and login mode, each a row that opens its
 * page with the device id. initPresenter builds a DeviceSettingPresenter from the arguments
 * newInstance writes and closes the host when they cannot be read. BaseItemFragment then calls
 * initToolbar, initViews and loadData in that order, so the rows exist before requestData asks
 * them to load. A temporary or shared device hides every row. TLS also needs the device's TLS
 * ability and app-wide TLS support, and login mode needs DeviceUtils' check to pass.
 */
package com.mm.android.devicemodule.devicemanager.p_moresetting;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.helper.DeviceUtils;
import com.mm.android.devicemodule.devicemanager.p_loginmode.DeviceLoginModeActivity;
import com.mm.android.devicemodule.devicemanager.p_setting.BaseItemFragment;
import com.mm.android.devicemodule.devicemanager.p_setting.itemcontrollers.PlayNetworkCallback;
import com.mm.android.devicemodule.devicemanager.p_timezone.TimeZoneConfigActivity;
import com.mm.android.devicemodule.devicemanager.p_tls.DeviceTlsActivity;
import com.mm.android.unifiedapimodule.entity.device.DHDevice;

import app.device.view.ChannelDeviceView;
import app.device.view.SecondaryPageView;
import melrinix.FunctionConfigManager;
import settingitem.SettingItemBuilder;
import settingpresenter.DeviceSettingPresenter;

/**
 * More settings of a device as a whole (opened from its settings page's more settings row): its
 * time zone, TLS and login mode rows, for the device's owner, each opening its page for the device.
 */
public class DeviceNoChannelMoreSettingFragment<T extends ChannelDeviceView> extends BaseItemFragment<T> implements SecondaryPageView {

    /** The device goes under "DHDEVICE_INFO", the key DeviceMoreSettingActivity checks. */
    public static Fragment newInstance(DHDevice device) {
        // Created with the raw type, since the caller has no view type to supply.
        Fragment fragment = new DeviceNoChannelMoreSettingFragment();
        Bundle args = new Bundle();
        args.putSerializable("DHDEVICE_INFO", device);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initPresenter() {
        // The cast to T is unchecked and erased, so nothing is checked here: the presenter must
        // really fit T where the page uses it.
        presenter = (T) new DeviceSettingPresenter(this);
        // A false result means the arguments gave no usable device, so the host is finished. The
        // null check covers a fragment that is no longer attached.
        if (!presenter.initArguments(getArguments()) && getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_device_more_setting;
    }

    @Override
    protected View initToolbar(View root) {
        Toolbar toolbar = root.findViewById(R.id.title);
        // The back arrow finishes the whole host activity; it does not pop this fragment.
        toolbar.setNavigationOnClickListener(v -> {
            if (getActivity() != null) {
                getActivity().finish();
            }
        });
        // The base class discards this return value, so it is only informative.
        return toolbar;
    }

    @Override
    protected void initViews(View root) {
        // With no device no rows are laid out, so requestData later walks an empty list and loads
        // nothing.
        DHDevice device = presenter.getDevice();
        if (device == null) {
            return;
        }
        // Owner means the device is neither temporarily authorised nor shared, and all three rows
        // require it.
        boolean owner = !device.isTempAuthOrShared();
        // All three rows share this one bundle, which holds only device_id.
        Bundle bundle = new Bundle();
        bundle.putString("device_id", presenter.getDeviceId());
        // inflateViewStub keeps this controller only if its row is shown, so a hidden row is never
        // asked to load.
        inflateViewStub(R.id.viewstub_time_zone, new PlayNetworkCallback<T>(this, new SettingItemBuilder()
                .setTitle(getString(R.string.device_settings_time_zone_setting)).setVisible(owner)
                .setTargetClass(TimeZoneConfigActivity.class).setExtras(bundle).setIcon(R.drawable.dsetting_icon_erji_timezone)));
        // The TLS row shows only when all three hold: owner, the device's "TLS" ability and
        // app-wide TLS support from FunctionConfigManager.
        inflateViewStub(R.id.viewstub_tls_status, new PlayNetworkCallback<T>(this, new SettingItemBuilder()
                .setTitle(getString(R.string.device_manager_tls_enable))
                .setVisible(owner && device.hasAbility("TLS") && FunctionConfigManager.getInstance().isTlsSupported())
                .setTargetClass(DeviceTlsActivity.class).setExtras(bundle).setIcon(R.drawable.dsetting_icon_erji_tls)));
        // The login mode row needs the owner check and DeviceUtils.supportLoginMode for this
        // device id.
        inflateViewStub(R.id.viewstub_device_login_mode, new PlayNetworkCallback<T>(this, new SettingItemBuilder()
                .setTitle(getString(R.string.device_access_mode)).setVisible(owner && DeviceUtils.supportLoginMode(presenter.getDeviceId()))
                .setTargetClass(DeviceLoginModeActivity.class).setExtras(bundle).setIcon(R.drawable.dsetting_icon_erji_devicelogin)));
    }

    @Override
    protected void loadData() {
        // Calls prepare on each row initViews kept, in the order they were laid out.
        requestData();
    }
}
