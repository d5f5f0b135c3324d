/*
 * Runs DevicePasswordFetcher inside a BackgroundTask named getDevPassword and posts the response
 * to a Handler as message what 1. Errors go to DeviceUtils.handleException together with the same
 * handler.
 */
package app.devicecall;

import app.http.RequestScheduler;
import task.TaskRunner;

import android.os.Handler;

import com.lc.btl.lf.thread.BackgroundTask;
import com.mm.android.devicemodule.devicemainpage.p_detail.entity.DevicePasswordGet;
import com.mm.android.devicemodule.devicemanager.helper.DeviceUtils;

public class DevicePasswordRequester {
    private RequestScheduler taskRunner = new RequestScheduler();
    private DevicePasswordFetcher passwordFetcher = new DevicePasswordFetcher();

    public void requestDevPassword(String deviceId, String productId, String channel, Handler handler) {
        // The request goes through the static TaskRunner, not through the taskRunner field that
        // close() disposes.
        TaskRunner.execute("getDevPassword", new BackgroundTask() {
            @Override
            public Object onBackground() throws Exception {
                DevicePasswordGet.Response devicePassword = passwordFetcher.getDevicePassword(deviceId, productId, channel, 15000);
                if (handler != null) {
                    handler.obtainMessage(1, devicePassword).sendToTarget();
                }
                return null;
            }

            @Override
            public void onException(Throwable th) {
                super.onException(th);
                // Runs the base handling first, then passes the throwable and the caller's
                // handler, which may be null, to DeviceUtils.handleException.
                DeviceUtils.handleException(th, handler);
            }
        });
    }

    public void close() {
        taskRunner.dispose();
    }
}
