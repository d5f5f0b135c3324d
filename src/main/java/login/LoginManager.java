package login;

import com.lc.stl.exception.BusinessException;

import app.host.HostManager;
import app.user.UserManager;
import logging.AppLogger;
import task.BackgroundTaskRunner;

/**
 * Logs the account in again with the pair the app keeps (after the play SDK lost its session):
 * on the host given, off the main thread.
 */
public final class LoginManager {
    private LoginManager() {
    }

    public static void relogin(String host, String username, String password) {
        BackgroundTaskRunner.execute(() -> {
            try {
                HostManager.Companion.getInstance().setHost(host);
                UserManager.getInstance().autoLogin(username, password, 0, 0, "", false, true);
            } catch (BusinessException e) {
                AppLogger.error("LoginManager", "relogin failed: " + e.errorCode);
            }
        });
    }
}
