/*
 * Keeps a process-wide lookup from instance key to page, holding pages through weak references so
 * the registry does not keep them alive, plus one put listener per key. putPage records a page and
 * then notifies the listener registered under the same key. getPage returns null once the page has
 * been collected or if it was never put. Listeners are added and removed by the key each listener
 * reports.
 */
package app.torletor;

import hooks.PagePutListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class PageRegistry {
    /**
     * Double-checked lazy initialisation: volatile makes the fully built instance visible to
     * threads that skip the lock.
     */
    private static volatile PageRegistry instance;
    public static PageRegistry getInstance() {
        if (instance == null) {
            synchronized (PageRegistry.class) {
                if (instance == null) {
                    instance = new PageRegistry();
                }
            }
        }
        return instance;
    }

    private PageRegistry() {
    }

    private final Map<String, WeakReference<ReactPage>> pageRefs = new HashMap<>();

    private final Map<String, PagePutListener> pagePutListeners = new HashMap<>();


    public ReactPage getPage(String instanceKey) {
        WeakReference<ReactPage> pageRef = pageRefs.get(instanceKey);
        return pageRef != null ? pageRef.get() : null;
    }

    public void putPage(String instanceKey, ReactPage page) {
        // A key whose page has been collected keeps its cleared reference here, so a new page is
        // not stored until removePage drops the key.
        WeakReference<ReactPage> pageRef = pageRefs.get(instanceKey);
        //instanceKey 已有引用时不覆盖
        if (pageRef == null) {
            WeakReference<ReactPage> newPageRef = new WeakReference<>(page);
            pageRefs.put(instanceKey, newPageRef);
        }
        // The listener fires even when an earlier reference was kept, so it can receive a page
        // other than the one getPage returns for this key.
        PagePutListener pagePutListener = pagePutListeners.get(instanceKey);
        if (pagePutListener != null) {
            pagePutListener.onPagePut(page);
        }
    }

    /**
     * 移除 instanceKey 对应的页面
     */
    public void removePage(String instanceKey) {
        try {
            pageRefs.remove(instanceKey);
        } catch (Exception ignored) {
        }
    }

    public void remove(PagePutListener pagePutListener) {
        if (pagePutListener != null) {
            pagePutListeners.remove(pagePutListener.getKey());
        }
    }

    public void setPagePutListener(PagePutListener pagePutListener) {
        if (pagePutListener == null) {
            return;
        }
        // A later listener with the same key replaces the earlier one.
        pagePutListeners.put(pagePutListener.getKey(), pagePutListener);
    }
}
