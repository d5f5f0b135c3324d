/*
 * Holds the device picked on the network. On onClear it copies the device's MAC, the user name and
 * the typed password into the SDK's fixed-size input and calls InitDevAccount on a worker thread.
 * The result comes back on the main thread, where initializing is cleared. Unless onStart has
 * marked the page closed, success sets the shared login flag and failure shows the dialog.
 */
package presenter;

import android.os.Handler;
import android.os.Looper;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_INIT_DEVICE_ACCOUNT;
import com.company.NetSDK.NET_OUT_INIT_DEVICE_ACCOUNT;
import com.mm.android.deviceaddmodule.helper.DeviceAddHelper;

import app.view.NetInfoCallback;
import app.view.NetInfoView;

/**
 * 设备初始化页面的逻辑：给局域网中找到的未初始化设备设置密码（admin 账号），成功后继续添加，
 * 设备拒绝时页面弹出提示；没有设备信息时转到错误页面。
 */
public class InitPresenterImpl implements NetInfoCallback {

    /** 初始化设备的等待时间（毫秒） */
    private static final int WAIT_TIME = 5000;

    private final NetInfoView view;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private DEVICE_NET_INFO_EX netInfo;
    /**
     * True from onClear until the result is posted, which keeps isReady false so a second init
     * cannot start in the meantime.
     */
    private boolean initializing;
    /** 页面已关闭，之后到达的结果不再处理 */
    private boolean closed;

    public InitPresenterImpl(NetInfoView view) {
        this.view = view;
    }

    /** 要初始化的设备 */
    @Override
    public void onNetInfo(DEVICE_NET_INFO_EX info) {
        netInfo = info;
    }

    /** 未初始化的设备还没有密码，之前的设备登录作废 */
    @Override
    public void onCancel() {
        DeviceAddHelper.devLoginPassed = false;
    }

    /** 检查是否有要初始化的设备，没有时转到错误页面 */
    @Override
    public void onRetry() {
        if (netInfo == null) {
            view.showEmpty();
        }
    }

    /** 页面关闭 */
    @Override
    public void onStart() {
        closed = true;
    }

    /** 有设备且不在初始化中时才可初始化 */
    @Override
    public boolean isReady() {
        return netInfo != null && !initializing;
    }

    /** 用输入的密码初始化设备 */
    @Override
    public void onClear() {
        initializing = true;
        String password = view.getInputText();
        NET_IN_INIT_DEVICE_ACCOUNT in = new NET_IN_INIT_DEVICE_ACCOUNT();
        // trim strips padding such as trailing NUL chars, since String.trim removes every char up
        // to U+0020. This line expects netInfo to be set, which isReady requires.
        copy(new String(netInfo.szMac).trim(), in.szMac);
        copy("admin", in.szUserName);
        copy(password, in.szPwd);
        new Thread(() -> {
            boolean done = INetSDK.InitDevAccount(in, new NET_OUT_INIT_DEVICE_ACCOUNT(), WAIT_TIME, null);
            mainHandler.post(() -> {
                initializing = false;
                if (closed) {
                    return;
                }
                if (done) {
                    DeviceAddHelper.devLoginPassed = true;
                    view.hideProgress();
                } else {
                    view.showDialog();
                }
            });
        }, "InitPresenter").start();
    }

    /**
     * Copies at most to.length chars from the start: a ten-char value copied into an eight-slot
     * array keeps its first eight chars, and slots past a shorter value keep what they held.
     */
    private static void copy(String value, char[] to) {
        value.getChars(0, Math.min(value.length(), to.length), to, 0);
    }
}
