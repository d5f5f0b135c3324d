package app.device2;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mm.android.unifiedapimodule.entity.device.DHDevice;

import app.device.DeviceManagerModel;
import app.provider.ProviderLocator;
import app.device.view.TlsPresenter;
import app.device.view.TlsView;

/**
 * 设备 TLS 开关: the device's TLS state as the device cache keeps it; a tap asks the device to
 * switch it over and the page shows the new state once the device took it, or the timeout toast.
 */
public class DeviceTlsPresenter implements TlsPresenter {
    private final TlsView view;
    private final DeviceManagerModel model = new DeviceManagerModel();
    private String deviceId;
    private boolean tlsEnable;
    private Handler saveHandler;

    public DeviceTlsPresenter(TlsView view) {
        this.view = view;
    }

    @Override
    public void k1(Intent intent) {
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        deviceId = intent.getStringExtra("device_id");
        DHDevice device = model.findDevice(deviceId);
        tlsEnable = device != null && device.isTlsEnable();
    }

    @Override
    public boolean Vt() {
        return tlsEnable;
    }

    @Override
    public void ea() {
        final boolean wanted = !tlsEnable;
        view.th();
        saveHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                view.ft();
                if (msg.what == 1 && Boolean.TRUE.equals(msg.obj)) {
                    tlsEnable = wanted;
                    // the device the app keeps takes it, as the page reads it when opened again
                    ProviderLocator.getDeviceCacheManager().setDeviceFlag(deviceId, tlsEnable);
                    view.qe(tlsEnable);
                } else {
                    view.ds();
                }
            }
        };
        model.setTlsEnable(deviceId, wanted, saveHandler);
    }

    @Override
    public void unInit() {
        if (saveHandler != null) {
            saveHandler.removeCallbacksAndMessages(null);
        }
    }
}
