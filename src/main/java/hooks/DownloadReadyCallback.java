package hooks;

/**
 * Told by a bundle download's progress tracker when its progress is shown (ready) and when the
 * downloaded bundle's page is to be opened (launch).
 */
public interface DownloadReadyCallback {
    void onReady();

    void onLaunch();
}
