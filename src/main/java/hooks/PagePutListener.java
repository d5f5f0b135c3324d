package hooks;

import app.torletor.ReactPage;

/**
 * Told when a page is put in the page registry under the key it waits on.
 */
public interface PagePutListener {
    /** The instance key of the page it waits for. */
    String getKey();

    void onPagePut(ReactPage page);
}
