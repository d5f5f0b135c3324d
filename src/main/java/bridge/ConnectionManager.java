package bridge;

/**
 * The app's login to the device connection network. It keeps the account it logged in with, so
 * that a reconnect (after the server host changes) logs in again with the same account.
 */
public class ConnectionManager {
    private static final ConnectionManager INSTANCE = new ConnectionManager();

    private String account;
    private String password;
    private boolean loggedIn;

    public static ConnectionManager getInstance() {
        return INSTANCE;
    }

    public synchronized void login(String account, String password) {
        this.account = account;
        this.password = password;
        loggedIn = account != null && !account.isEmpty();
    }

    public synchronized void reconnect() {
        if (account != null) {
            login(account, password);
        }
    }
}
