/*
 * Hosts the add-device pages in one container and starts the flow in one of two ways, chosen by
 * intent extras on first creation. On the offline reconfiguration path it resets the shared
 * DeviceAddModel, fills its DeviceAddInfo from the extras and the cached device, hands that to
 * DeviceAddFlow and closes itself. Otherwise it puts the scan page or the manual-input page in the
 * container. While alive it listens on EventBus for BindEvent codes meaning a back press or the
 * end of the flow, and back presses go first to the page in the container.
 */
package com.mm.android.deviceaddmodule;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lc.base.BaseFragment;
import com.mm.android.deviceaddmodule.model.DeviceAddModel;
import com.mm.android.deviceaddmodule.p_inputsn.ManualInputFragment;
import com.mm.android.deviceaddmodule.p_inputsn.ScanFragment;
import com.mm.android.unifiedapimodule.entity.device.deviceadd.DeviceAddInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.provider.ProviderLocator;
import args.ScanArgs;
import device.add.flow.DeviceAddFlow;
import events.BindEvent;
import keys.IntentKeys;

/**
 * 添加设备流程的宿主页面：标题栏下一个容器，流程中的各添加页面（扫码、手动输入、配网提示等）依次显示在容器里
 */
public class DeviceAddActivity extends FragmentActivity {

    /** 本次添加失败的原因，由流程中失败的页面记下 */
    public static String failReason = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_add);
        // A static value outlives the activity, so it is cleared here to keep an earlier attempt's
        // reason out of this one.
        failReason = "";
        if (savedInstanceState == null && getIntent().getBooleanExtra("offline_config_param", false)) {
            // 离线设备重新配网（设备设置页带来它的序列号、安全码、型号与 IMEI）：按离线配网直接进入该设备的添加流程，如手动输入序列号与安全码之后；返回即回到设置页
            DeviceAddModel.getInstance().reset();
            DeviceAddInfo info = DeviceAddModel.getInstance().getDeviceAddInfo();
            info.setDeviceSn(getIntent().getStringExtra("device_param"));
            // Needs the serial set just above, because the product id is looked up in the device
            // cache by that serial.
            info.setProductId(ProviderLocator.getDeviceCacheManager().getDevice(info.getDeviceSn()).getProductId());
            info.setSc(getIntent().getStringExtra("sc_code_param"));
            info.setDeviceModel(getIntent().getStringExtra("device_model_name_param"));
            info.setImeiCode(getIntent().getStringExtra("device_imei_param"));
            info.setWifiOfflineMode(true);
            DeviceAddFlow.startDeviceAddFromActivity(info, this);
            finish();
        } else if (savedInstanceState == null) {
            // 扫码添加先显示扫码页面（带上打开它的页面），手动添加先显示输入序列号的页面
            Fragment first;
            if (getIntent().getBooleanExtra("device_add_is_sacn", false)) {
                first = ScanFragment.newInstance(false);
                first.getArguments().putString(ScanArgs.KEY_PAGE, getIntent().getStringExtra(IntentKeys.FROM_PAGE));
            } else {
                first = ManualInputFragment.newInstance();
            }
            // Runs only when savedInstanceState is null: after a recreation the fragment manager
            // restores the page that was showing, and replacing it would restart the flow.
            getSupportFragmentManager().beginTransaction().replace(R.id.device_add_container, first).commit();
        }
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering here stops BindEvents from reaching this activity once it is being
        // destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** 添加页面自己的标题栏返回（如选择设备类型页）与返回键相同；流程结束（如网关引导完成）时退出添加流程 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindEvent(BindEvent event) {
        if (BindEvent.BACK_PRESSED.equals(event.getCode())) {
            onBackPressed();
        } else if (BindEvent.FINISH_DEVICE_ADD.equals(event.getCode())) {
            exitAddFlow();
        }
    }

    /** 返回键先交给当前的添加页面处理（如错误提示页回到上一页、申请成功页退出流程），页面不处理时按默认返回 */
    @Override
    public void onBackPressed() {
        // The fragment in the container is the page the user currently sees.
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.device_add_container);
        if (current instanceof BaseFragment && ((BaseFragment) current).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    /** 退出添加流程 */
    public void exitAddFlow() {
        finish();
    }
}
