package hooks;

/**
 * A download listener that is also told when the page of the downloaded bundle is about to open
 * (onArrival, as the launch starts) and when it has opened (onArrived).
 */
public interface NavigationArrivalListener extends DownloadStateListener {
    void onArrival();

    void onArrived();
}
