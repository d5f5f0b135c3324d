package deviceloader;

import android.os.Handler;

import com.lc.btl.lf.bean.DataInfo;
import com.lc.lib.dispatch.callback.Callback;
import com.lc.stl.exception.BusinessException;
import com.mm.android.unifiedapimodule.entity.device.DHDevice;

import java.util.List;

/** Loads devices from the cloud into the device cache manager. */
public interface DeviceLoader {

    /** The group's devices, loaded and kept; the local and the server time of the load are both given. */
    List<DataInfo> loadDataInfos(long groupId, long serverTime, boolean isNetTs) throws BusinessException;

    /** Loads the device and keeps it; the result on the handler (1 with the device, else the error code). */
    void queryDeviceAsync(String deviceId, Handler handler);

    DHDevice loadDevice(String deviceId) throws BusinessException;

    /** Loads the device and keeps it; the result on the callback, on the main thread. */
    void requestDevice(String deviceId, Callback callback);

    void unInit();
}
