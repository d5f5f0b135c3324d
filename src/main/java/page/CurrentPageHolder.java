package page;

import java.lang.ref.WeakReference;

/**
 * Remembers the page the user is looking at, without keeping it alive.
 */
public class CurrentPageHolder {
    private static final CurrentPageHolder INSTANCE = new CurrentPageHolder();
    private WeakReference<?> currentPage;

    public static CurrentPageHolder getInstance() {
        return INSTANCE;
    }

    public void setCurrentPage(WeakReference<?> page) {
        this.currentPage = page;
    }

    public Object getCurrentPage() {
        return currentPage == null ? null : currentPage.get();
    }
}
