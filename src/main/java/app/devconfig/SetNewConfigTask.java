/*
 * Background task that writes the caller's value object as a named config for one channel through
 * DevConfigManager.setNewDevConfig. It reports a result code and the config name to a callback.
 * The code is 0 on success; otherwise it is whatever setNewDevConfig stored in the holder, which
 * differs for packing and sending failures.
 */
package app.devconfig;

import app.task.DeviceTask;

import data.model.IdListHolder;
import data.model.TaggedValue;

import com.mm.android.olddevicemodule.db.Device;

public class SetNewConfigTask extends DeviceTask {

    private String name;
    private int channel;
    private Object value;
    private SetNewConfigCallback listener;

    public SetNewConfigTask(Device device, int channel, String name, Object value, SetNewConfigCallback listener) {
        this.device = device;
        this.channel = channel;
        this.name = name;
        this.value = value;
        this.listener = listener;
    }

    @Override
    protected Integer runWithLogin(long loginId, String... args) {
        TaggedValue taggedValue = new TaggedValue();
        taggedValue.count = channel;
        taggedValue.name = name;
        taggedValue.value = value;
        IdListHolder holder = new IdListHolder();
        boolean result = DevConfigManager.getInstance().setNewDevConfig(loginId, taggedValue, holder);
        if (result) {
            return 0;
        }
        return holder.code;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        // Only the code and name are reported; the written value is not passed back. Nothing
        // happens when the listener is null.
        if (listener != null)
            listener.onSetNewConfigResult(integer, name);
    }

    public interface SetNewConfigCallback {
        void onSetNewConfigResult(int errorCode, String name);
    }
}
