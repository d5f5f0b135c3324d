/*
 * Declares lock-level plugin operations such as connecting, unlocking, time sync, password
 * changes, user management and account binding. Every method is void and takes an Android Handler
 * as its last argument.
 */
package ble.lock;

import android.os.Handler;

import com.mm.android.blelockmodule.entity.bleEntity.LockBean;

import app.lifecycle.Plugin;

public interface BleLockOperations extends Plugin {

    void setLockPassword(String p0, String p1, Handler p2);

    void connectDevice(String p0, Handler p1);

    void queryLockList(Handler p0);

    void getLockInfo(String p0, Handler p1);

    void syncLockTime(String p0, Handler p1);

    void unlockDevice(String p0, Handler p1);

    void updateLockInfo(LockBean p0, Handler p1);

    /**
     * Takes seven Strings before the Handler, the widest signature here.
     */
    void addLockUser(String p0, String p1, String p2, String p3, String p4, String p5, String p6, Handler p7);

    void deleteLockUser(String p0, String p1, Handler p2);

    void modifyLockPassword(String p0, String p1, Handler p2);

    void bindLockAccount(String p0, String p1, String p2, Handler p3);

}
