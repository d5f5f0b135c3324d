/*
 * Sends channel-list and device-info requests to the device SaaS provider and reports each result
 * to a Handler. Every method wraps one synchronous provider call in a HandlerCallback and
 * subscribes it to the one RequestScheduler held by the instance. Each result is posted as message
 * what 1, with the provider's return value as obj. unInit disposes the shared scheduler.
 */
package app.devicecall;

import app.http.HandlerCallback;
import app.http.RequestScheduler;
import app.provider.ProviderLocator;

import android.os.Handler;

import com.lc.stl.exception.BusinessException;

import java.util.List;

public class ChannelQueryImpl implements ChannelQueryApi {
    /**
     * Created with the instance and shared by all three request methods; unInit is the only place
     * it is disposed.
     */
    private RequestScheduler taskRunner = new RequestScheduler();

    @Override
    public void fetchDeviceInfo(String deviceId, String productId, Handler handler) {
        HandlerCallback task = new HandlerCallback(handler) {
            @Override
            public void executeTask() throws BusinessException {
                String deviceInfo = ProviderLocator.getDHDeviceSaaSProvider().getDeviceInfo(deviceId, productId, 15000);
                // The handler is re-read through getHandler() and null-checked, so if it returns
                // null the result is simply dropped.
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, deviceInfo).sendToTarget();
                }
            }
        };
        taskRunner.subscribe(task);
    }


    @Override
    public void updateChannelList(String deviceId, String productId, List<String> channels, Handler handler) {
        HandlerCallback task = new HandlerCallback(handler) {
            @Override
            public void executeTask() throws BusinessException {
                boolean ret = ProviderLocator.getDHDeviceSaaSProvider()
                        .updateChannels(deviceId, productId, channels, 15000);
                Handler handler = getHandler();
                if (handler != null) {
                    // The update outcome is boxed as a Boolean in obj, so receivers cast it back
                    // from Object.
                    handler.obtainMessage(1, ret).sendToTarget();
                }
            }
        };
        taskRunner.subscribe(task);
    }


    @Override
    public void fetchChannelList(String deviceId, String productId, Handler handler) {
        HandlerCallback task = new HandlerCallback(handler) {
            @Override
            public void executeTask() throws BusinessException {
                List<String> list = ProviderLocator.getDHDeviceSaaSProvider()
                        .getChannels(deviceId, productId, 15000);
                Handler handler = getHandler();
                if (handler != null) {
                    // The list reference returned by the provider is posted as is; this code makes
                    // no copy.
                    handler.obtainMessage(1, list).sendToTarget();
                }
            }
        };
        taskRunner.subscribe(task);
    }

    @Override
    public void unInit() {
        // The field is never reassigned, so this class has no path that creates a new scheduler
        // after disposal.
        taskRunner.dispose();
    }
}
