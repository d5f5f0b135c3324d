package accountstate;

/**
 * Process-wide account state: whether the account was signed out by the server.
 */
public final class AccountState {
    private static final AccountState INSTANCE = new AccountState();

    private volatile boolean loggedOut;

    private AccountState() {
    }

    public static AccountState getInstance() {
        return INSTANCE;
    }

    public void setLoggedOut(boolean loggedOut) {
        this.loggedOut = loggedOut;
    }
}
