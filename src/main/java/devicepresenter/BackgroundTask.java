package devicepresenter;

import android.content.Context;

import com.lc.btl.lf.http.HttpErrors;
import com.lc.btl.lf.thread.BaseTask;
import com.lc.stl.http.HttpResponse;
import com.mm.android.blelockmodule.entity.bleEntity.LockBean;
import com.mm.android.blelockmodule.entity.bleEntity.LockUpdateInfo;

import java.nio.charset.StandardCharsets;

import app.home.HomeDeviceRepository;
import app.provider.ProviderLocator;
import ble.lock2.BluetoothLockApi;
import bleclient.BleSender;
import bleclient.PlayReportHelper;
import blecore.BleManager;
import task.TaskRunner;

/**
 * The Bluetooth lock detail page's presenter: the lock's share count, version and removal through the
 * cloud's lock calls, its connection and manager password through the phone's Bluetooth.
 */
public class BackgroundTask {
    private static final int TIMEOUT = 10000;
    private final devicecontract.PlayReportHelper view;
    private final LockBean lockBean;
    private final BluetoothLockApi api = new BluetoothLockApi();

    public BackgroundTask(devicecontract.PlayReportHelper view, LockBean lockBean, int comeFrom) {
        this.view = view;
        this.lockBean = lockBean;
    }

    public String getDeviceId() {
        return lockBean == null ? null : lockBean.getDeviceSN();
    }

    public boolean isSharedDevice() {
        return lockBean != null && lockBean.isShared();
    }

    public boolean isConnected(LockBean lock) {
        return lock != null && PlayReportHelper.getClient().getConnectStatus(lock.getDeviceMac()) == 2;
    }

    public void queryShareCount() {
        TaskRunner.run("bleLockShareCount", new BaseTask<String>() {
            @Override
            public HttpResponse<String> onBackground() throws Exception {
                return HttpErrors.success(api.getDeviceShare(getDeviceId(), TIMEOUT).getShareCount());
            }

            @Override
            public void onSuccess(HttpResponse<String> result) {
                view.setSharedStatus(result.data());
            }
        });
    }

    /** The lock's version info from the cloud; the page's row is drawn again once it names a version. */
    public void queryVersionInfo() {
        TaskRunner.run("bleLockVersionInfo", new BaseTask<LockUpdateInfo>() {
            @Override
            public HttpResponse<LockUpdateInfo> onBackground() throws Exception {
                return HttpErrors.success(api.getDeviceInfo(getDeviceId(), TIMEOUT));
            }

            @Override
            public void onSuccess(HttpResponse<LockUpdateInfo> result) {
                LockUpdateInfo info = result.data();
                if (info != null && info.getSWVersion() != null && !info.getSWVersion().isEmpty()) {
                    lockBean.setLockUpdateInfo(info);
                    view.updateVersionItem();
                }
            }
        });
    }

    /** A newer version is offered by the cloud's upgrade check, which no call of the tree makes for locks: nothing changes. */
    public void checkNewVersion(String mac) {
    }

    /** The lock proves the manager password itself: it goes to the lock connected to, whose taking it passes the check. */
    public void verifyPassword(String password) {
        if (!isConnected(lockBean)) {
            view.onPasswordVerifyResult(3);
            return;
        }
        Context context = view instanceof Context ? (Context) view : null;
        BleSender.send(context, lockBean.getDeviceMac(), 1, password.getBytes(StandardCharsets.UTF_8),
                code -> view.onPasswordVerifyResult(code == 0 ? 0 : 1));
    }

    /** Leaves the lock: the account's binding to it is deleted in the cloud (and the home list's card), and the page lets its connection go. */
    public void deleteDevice() {
        view.showLoading();
        TaskRunner.run("bleLockDelete", new BaseTask<Boolean>() {
            @Override
            public HttpResponse<Boolean> onBackground() throws Exception {
                boolean unbound = api.unbindDevice(getDeviceId(), TIMEOUT);
                // the lock has left the account: the home list and the device cache forget it too
                HomeDeviceRepository.INSTANCE.removeDevice("", getDeviceId());
                ProviderLocator.getDeviceCacheManager().removeDevice(getDeviceId());
                return HttpErrors.success(unbound);
            }

            @Override
            public void onSuccess(HttpResponse<Boolean> result) {
                view.hideLoading();
                BleManager.getLockManager().updateConnectStatus(lockBean.getDeviceMac(), 0);
                view.onDisconnectDevice();
                view.onConfirmResult(0);
            }

            @Override
            public void onException(Throwable e) {
                view.hideLoading();
                view.onConfirmResult(1);
            }
        });
    }
}
