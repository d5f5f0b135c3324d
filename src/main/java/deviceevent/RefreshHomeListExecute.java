/*
 * Handles device/refreshHomeList: it posts a REFRESH_DEVICE_LIST business event on the default
 * EventBus, ignores the parameter, and reports success once the event is posted, before any list
 * reloads.
 */
package deviceevent;

import android.app.Activity;

import com.lc.lib.dispatch.protocol.BaseProtocol;
import com.mm.android.business.event.BusinessEvent;

import org.greenrobot.eventbus.EventBus;

import callback.ProtocolCallback;

/**
 * device/refreshHomeList：首页重新加载设备列表。
 */
public class RefreshHomeListExecute extends BaseProtocol<Object> {

    @Override
    public void doExecute(Activity activity, ProtocolCallback callback, Object param) {
        EventBus.getDefault().post(new BusinessEvent(BusinessEvent.REFRESH_DEVICE_LIST));
        success(callback);
    }
}
