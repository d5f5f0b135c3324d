/*
 * Background task that reads a named config for one channel through
 * DevConfigManager.getNewDevConfig, parsing it into the caller's value object, and passes the
 * outcome to a callback. The result code is 0 on success, the SDK's last error when the fetch
 * fails, or -1 when parsing fails.
 */
package app.devconfig;

import app.task.DeviceTask;

import data.model.NamedCount;
import data.model.ValueHolder;

import com.mm.android.olddevicemodule.db.Device;

public class GetNewConfigTask extends DeviceTask {

    private String name;
    private int channel;
    private Object value;
    private GetNewConfigCallback listener;

    public GetNewConfigTask(Device device, int channel, String name, Object value, GetNewConfigCallback listener) {
        this.device = device;
        this.channel = channel;
        this.name = name;
        this.value = value;
        this.listener = listener;
    }

    @Override
    protected Integer runWithLogin(long loginId, String... args) {
        NamedCount namedCount = new NamedCount();
        namedCount.count = channel;
        namedCount.name = name;
        ValueHolder holder = new ValueHolder();
        holder.value = value;
        boolean result = DevConfigManager.getInstance().getNewDevConfig(loginId, namedCount, holder);
        if (result) {
            return 0;
        }
        return holder.code;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        // Reports the channel and the same value object that was handed to the parse step, so the
        // listener reads the parsed fields from it. Nothing is reported when no listener is set.
        if (listener != null)
            listener.onGetNewConfigResult(integer, channel, value);
    }

    public interface GetNewConfigCallback {
        void onGetNewConfigResult(int errorCode, int channel, Object value);
    }
}
