/*
 * Declares a plugin store for lock records: lookups by MAC or by id, a count, bulk save and delete
 * of lists, and per-lock name, status, volume, key data, update info and electric info. Most
 * methods take a String as the key of the lock they act on.
 */
package ble.lock;

import com.mm.android.unifiedapimodule.entity.device.ble.BleEletricInfo;
import com.mm.android.blelockmodule.entity.bleEntity.LockBean;
import com.mm.android.blelockmodule.entity.bleEntity.LockUpdateInfo;

import java.util.List;

import app.lifecycle.Plugin;

public interface BleLockStore extends Plugin {

    void saveLockName(String p0, String p1);

    int getLockCount();

    boolean isLockExists(String p0);

    void saveKeyList(String p0, List<String> p1);

    void setLockStatus(String p0, int p1);

    LockBean findLockByMac(String p0);

    void saveUpdateInfo(String p0, LockUpdateInfo p1);

    /**
     * Unlike the other setters it takes no String, so it carries no per-lock key.
     */
    void setAutoUnlockMode(int p0);

    List<LockBean> getAllLocks();

    void deleteLocks(List<String> p0);

    void saveLocks(List<LockBean> p0);

    LockBean findLockById(String p0);

    void removeLock(String p0);

    void setLockEnabled(String p0, boolean p1);

    void saveElectricInfo(String p0, BleEletricInfo p1);

    void renameLock(String p0, String p1);

    void setLockVolume(String p0, int p1);

    void saveLockKey(String p0, byte[] p1);

    void clearLockData(String p0);

}
