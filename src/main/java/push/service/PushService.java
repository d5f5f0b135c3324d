/*
 * Contract for a push provider: initialised with the Application, it exposes a push token string
 * and registers listeners for arriving messages.
 */
package push.service;

import android.app.Application;

import push.listener.OnMessageArriveListener;

public interface PushService {
    void addOnMessageArriveListener(OnMessageArriveListener mOnMessageArriveListener);

    String getPushToken();

    void init(Application application);
}
