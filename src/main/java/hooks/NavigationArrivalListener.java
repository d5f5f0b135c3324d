package hooks;

/**
 * A download listener that is also told when the page of the downloaded bundle has opened.
 */
public interface NavigationArrivalListener extends DownloadStateListener {
    void onArrived();
}
