package devicecontract;

/**
 * What the Bluetooth lock's detail presenter tells its page.
 */
public interface PlayReportHelper {

    void showLoading();

    void hideLoading();

    /** The share count of the lock (or the page's word for none). */
    void setSharedStatus(String shareCountInfo);

    /** The lock's version info changed: its row is drawn again. */
    void updateVersionItem();

    /** The manager password check: 0 passed, 2 or 4 locked, 3 not logged in to the lock, other codes failed. */
    void onPasswordVerifyResult(int result);

    /** The lock left the account: the page drops its connection. */
    void onDisconnectDevice();

    /** The outcome of deleting the lock: 0 done. */
    void onConfirmResult(int result);
}
