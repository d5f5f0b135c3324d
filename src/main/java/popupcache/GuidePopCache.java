package popupcache;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页引导弹窗的内存缓存：最近一次取到的弹窗列表，首页按它逐个弹出。
 */
public class GuidePopCache {
    public static final Holder holder = new Holder();

    public static class Holder {
        private final GuidePopCache cache = new GuidePopCache();

        public GuidePopCache get() {
            return cache;
        }
    }

    private final List<Object> popList = new ArrayList<>();

    public synchronized void setPopList(List<?> list) {
        popList.clear();
        if (list != null) {
            popList.addAll(list);
        }
    }

    /** The next pop to show, taken out of the cache; null when none is left. */
    public synchronized Object takeFirst() {
        return popList.isEmpty() ? null : popList.remove(0);
    }
}
