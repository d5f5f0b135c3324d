package protocol;

/**
 * Told which order the person picked in the sort popup.
 */
public interface FinishActivityProtocol {
    void onSortByTime();

    void onSortByAccuracy();
}
