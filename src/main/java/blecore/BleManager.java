package blecore;

import com.mm.android.blelockmodule.entity.bleEntity.LockBean;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import bleclient.PlayReportHelper;

/**
 * The Bluetooth locks the app knows, by MAC (getLockManager), and the locks it keeps connecting to
 * (getConnectManager).
 */
public final class BleManager {
    private static final LockManager LOCKS = new LockManager();
    private static final ConnectManager CONNECTS = new ConnectManager();

    private BleManager() {
    }

    public static LockManager getLockManager() {
        return LOCKS;
    }

    public static ConnectManager getConnectManager() {
        return CONNECTS;
    }

    /** The locks by MAC, their connect status (0 none, 1 connecting, 2 connected) and the lock pages' state. */
    public static final class LockManager {
        private final Map<String, LockBean> locks = new HashMap<>();
        private final Set<String> autoConnect = new HashSet<>();
        private int pageState;

        public synchronized void saveLockBean(LockBean lockBean) {
            locks.put(lockBean.getDeviceMac(), lockBean);
        }

        public synchronized LockBean getLockBean(String mac) {
            return mac == null ? null : locks.get(mac);
        }

        public synchronized void updateConnectStatus(String mac, int status) {
            LockBean lockBean = getLockBean(mac);
            if (lockBean != null) {
                lockBean.setConnectStatus(status);
                lockBean.setOnline(status == 2);
            }
        }

        public void disconnect(String mac) {
            PlayReportHelper.getClient().disconnect(mac);
            updateConnectStatus(mac, 0);
        }

        public synchronized void setAutoConnect(String mac, boolean auto) {
            if (auto) {
                autoConnect.add(mac);
            } else {
                autoConnect.remove(mac);
            }
        }

        /** 0 on the lock's detail page, 1 once its manager password has been proved for a protected page. */
        public void setPageState(int pageState) {
            this.pageState = pageState;
        }
    }

    /** The locks being connected to, and whether the user asked for each connect. */
    public static final class ConnectManager {
        private final Map<String, Boolean> devices = new HashMap<>();

        public synchronized void setUserConnect(boolean userConnect, String mac) {
            devices.put(mac, userConnect);
        }

        public synchronized void removeDevice(String mac) {
            devices.remove(mac);
        }
    }
}
