package mvp;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import Fk.LocalConfig;

/**
 * 广告数据：广告推送是否开启（本应用的配置开了推送即开启），结果以消息交给调用方，what 为 1 表示开启、0 表示未开启。
 */
public class AdvertiseRepository {
    private static AdvertiseRepository instance;

    private final Context context;

    private AdvertiseRepository(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AdvertiseRepository getInstance(Context context) {
        if (instance == null) {
            instance = new AdvertiseRepository(context);
        }
        return instance;
    }

    public void checkAdPushEnable(Handler handler) {
        Message message = Message.obtain(handler, LocalConfig.provider.get().isPushEnabled() ? 1 : 0);
        handler.sendMessage(message);
    }
}
