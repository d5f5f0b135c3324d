/*
 * onDisconnect starts an SDK device search and onConnect stops it. Each search reply whose serial
 * number matches the one being added is posted to the main thread. There the stopped flag drops
 * late replies, and the first match stops the search before the page is told which way to go.
 */
package presenter;

import android.os.Handler;
import android.os.Looper;

import com.company.NetSDK.CB_fSearchDevicesCB;
import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.company.NetSDK.INetSDK;
import com.mm.android.deviceaddmodule.model.DeviceAddModel;

import app.view.ConnectCallback;
import app.view.ConnectStateView;

/**
 * 安全检查页面的逻辑：在局域网中搜索正在添加的设备（按序列号），找到未初始化的设备时交给初始化页面，
 * 已初始化的设备继续登录；搜不到时页面倒计时结束后提示失败。
 */
public class DefaultPresenter implements ConnectCallback {

    /** 设备初始化状态位：未初始化 */
    private static final int INIT_STATUS_UNINITIALIZED = 1;

    protected final ConnectStateView view;
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Zero when no search is running or when the start failed.
     */
    private long searchHandle;
    /** 已停止：之后到达的搜索结果不再处理 */
    protected boolean stopped;

    public DefaultPresenter(ConnectStateView view) {
        this.view = view;
    }

    /** 开始搜索（页面打开时） */
    @Override
    public void onDisconnect() {
        stopped = false;
        String sn = DeviceAddModel.getInstance().getDeviceAddInfo().getDeviceSn();
        searchHandle = INetSDK.StartSearchDevices(new CB_fSearchDevicesCB() {
            @Override
            public void invoke(DEVICE_NET_INFO_EX info) {
                // String.trim strips every char up to space, NUL included, so padding in the
                // serial number's byte array does not block the case-insensitive match.
                if (sn != null && sn.equalsIgnoreCase(new String(info.szSerialNo).trim())) {
                    mainHandler.post(() -> onDeviceFound(info));
                }
            }
        });
        // A zero handle means the search never started, so the page is told of failure at once.
        if (searchHandle == 0) {
            view.setConnected(false);
        }
    }

    /** 停止搜索（离开页面或超时） */
    @Override
    public void onConnect() {
        stopped = true;
        if (searchHandle != 0) {
            INetSDK.StopSearchDevices(searchHandle);
            searchHandle = 0;
        }
    }

    private void onDeviceFound(DEVICE_NET_INFO_EX info) {
        if (stopped) {
            return;
        }
        // Stopping first means a second matching reply that was already posted meets the stopped
        // check and is ignored.
        onConnect();
        // Example: byInitStatus 1 or 3 has bit 0 set and is shown as uninitialised, while 0 or 2
        // goes on as connected.
        if ((info.byInitStatus & INIT_STATUS_UNINITIALIZED) != 0) {
            view.showNetInfo(info);
        } else {
            view.setConnected(true);
        }
    }
}
