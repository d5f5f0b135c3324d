/*
 * Background task that reads one config block for a device channel through
 * DevConfigManager.getDevConfig and reports a result code to a callback. runWithLogin passes the
 * caller's value object to the SDK inside a one-element args array. onPostExecute then hands the
 * code, the parameter and that same object to the listener.
 */
package app.devconfig;

import app.task.DeviceTask;

import data.model.ArgsHolder;
import data.model.IntPair;

import com.company.NetSDK.INetSDK;
import com.mm.android.olddevicemodule.db.Device;

public class GetConfigTask extends DeviceTask {

    private int param;
    private int channel;
    private Object value;
    private GetConfigCallback listener;

    public GetConfigTask(Device device, int channel, int param, Object value, GetConfigCallback listener) {
        this.device = device;
        this.channel = channel;
        this.param = param;
        this.value = value;
        this.listener = listener;
    }

    @Override
    protected Integer runWithLogin(long loginId, String... args) {
        IntPair pair = new IntPair();
        pair.first = param;
        pair.second = channel;
        ArgsHolder argsHolder = new ArgsHolder();
        argsHolder.items = new Object[1];
        argsHolder.items[0] = value;
        boolean result = DevConfigManager.getInstance().getDevConfig(loginId, pair, argsHolder);
        if (result) {
            return 0;
        }
        // Returns 0 on success. Otherwise it returns the SDK's last error, which also overwrites
        // the count that getDevConfig set.
        return argsHolder.count = INetSDK.GetLastError();
    }

    @Override
    protected void onPostExecute(Integer integer) {
        // With a null listener the result is dropped.
        if (listener != null)
            listener.onConfigResult(integer, param, value);
    }

    public interface GetConfigCallback {
        void onConfigResult(int errorCode, int param, Object value);
    }
}
