/*
 * Keeps one instance per process, holding the application context, to answer advert questions:
 * push enablement is sent to the caller's handler as a message, and the home and empty-list
 * adverts are read from the preference store as typed lists.
 */
package mvp;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.reflect.TypeToken;
import com.mm.android.adv.entity.AdvertiseInfo;

import java.util.List;

import Fk.LocalConfig;
import storage.PreferenceStore;

/**
 * 广告数据：广告推送是否开启（本应用的配置开了推送即开启），结果以消息交给调用方，what 为 1 表示开启、0 表示未开启；
 * 首页列表和空列表的广告，读自保存的广告列表。
 */
public class AdvertiseRepository {
    private static AdvertiseRepository instance;

    private final Context context;

    private AdvertiseRepository(Context context) {
        // The application context is kept so that this long-lived instance holds on to no
        // activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized AdvertiseRepository getInstance(Context context) {
        if (instance == null) {
            // Only the first caller's context is used; contexts passed on later calls are ignored.
            instance = new AdvertiseRepository(context);
        }
        return instance;
    }

    public void checkAdPushEnable(Handler handler) {
        Message message = Message.obtain(handler, LocalConfig.provider.get().isPushEnabled() ? 1 : 0);
        handler.sendMessage(message);
    }

    /** 首页列表的广告（未保存时为 null）。 */
    public List<AdvertiseInfo> getAdvertiseList() {
        // The anonymous TypeToken subclass carries the generic list type, so the stored value is
        // read back as a list of AdvertiseInfo.
        return PreferenceStore.getInstance(context).getObject("HOME_LIST_ADVERTISE_LIST", new TypeToken<List<AdvertiseInfo>>() {}.getType());
    }

    /** 设备列表为空时的广告（未保存时为 null）。 */
    public List<AdvertiseInfo> getEmptyAdvertiseList() {
        return PreferenceStore.getInstance(context).getObject("HOME_EMPTY_LIST_ADVERTISE_LIST", new TypeToken<List<AdvertiseInfo>>() {}.getType());
    }
}
