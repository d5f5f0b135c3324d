/*
 * Declares plugin operations on lock keys, from listing, adding and deleting to freezing, sharing,
 * transferring and scheduling. Every method but setKeyMode takes a String first. All but four
 * methods (isKeyValid, setKeyMode, setKeyAlias and clearKeyCache) return void and take an Android
 * Handler as their last argument, and those four take no Handler. No method states an order in
 * which it must be called.
 */
package ble.lock;

import android.os.Handler;

import com.mm.android.blelockmodule.entity.bleEntity.BleKeyInfo;

import app.lifecycle.Plugin;

public interface BleKeyOperations extends Plugin {

    /**
     * The only method here that returns a value; it takes no Handler, so its answer comes straight
     * from the call.
     */
    boolean isKeyValid(String p0);

    void getKeyList(String p0, Handler p1);

    void deleteKeyById(String p0, int p1, Handler p2);

    void setKeyExpireTime(String p0, long p1, Handler p2);

    void resetKeys(String p0, Handler p1);

    void setKeyEnabled(String p0, int p1, Handler p2);

    void queryKeyStatus(String p0, int p1, Handler p2);

    void renameKey(String p0, String p1, Handler p2);

    void getKeyDetail(String p0, Handler p1);

    void revokeKey(String p0, Handler p1);

    /**
     * Takes the most arguments in this interface: a String, three ints and two longs before the
     * Handler.
     */
    void addPeriodicKey(String p0, int p1, int p2, int p3, long p4, long p5, Handler p6);

    void syncKeys(String p0, Handler p1);

    void checkKeyState(String p0, Handler p1);

    void freezeKey(String p0, Handler p1);

    void unfreezeKey(String p0, Handler p1);

    void setKeyWeekPlan(String p0, int p1, int p2, Handler p3);

    void deleteAllKeys(String p0, Handler p1);

    void setKeyTimeRange(String p0, int p1, int p2, Handler p3);

    void getKeyOwner(String p0, Handler p1);

    void cancelKey(String p0, Handler p1);

    void setKeyPriority(String p0, int p1, Handler p2);

    void getKeyUsageLog(String p0, Handler p1);

    void activateKey(String p0, Handler p1);

    void setKeyCount(String p0, int p1, int p2, Handler p3);

    void getKeyValidity(String p0, Handler p1);

    /**
     * The only method whose first parameter is a boolean rather than a String.
     */
    void setKeyMode(boolean p0, String p1);

    void setKeyScheduleSlot(String p0, int p1, int p2, int p3, Handler p4);

    void confirmKey(String p0, Handler p1);

    void setKeyLevel(String p0, int p1, Handler p2);

    void getKeyType(String p0, Handler p1);

    void addKey(String p0, BleKeyInfo p1, Handler p2);

    void transferKey(String p0, String p1, Handler p2);

    void setKeyLimit(String p0, int p1, int p2, Handler p3);

    void setKeyAlias(String p0, String p1);

    void queryKeyInfo(String p0, Handler p1);

    void updateKey(String p0, BleKeyInfo p1, Handler p2);

    /**
     * With importKey, one of two methods that take raw bytes; this one also takes a long before
     * the Handler.
     */
    void sendKeyData(String p0, byte[] p1, long p2, Handler p3);

    void getKeyRecord(String p0, Handler p1);

    void shareKey(String p0, String p1, Handler p2);

    void setKeyValidPeriod(String p0, long p1, long p2, Handler p3);

    void refreshKey(String p0, Handler p1);

    void importKey(String p0, byte[] p1, Handler p2);

    void saveKey(String p0, BleKeyInfo p1, Handler p2);

    void setKeyFlag(String p0, int p1, Handler p2);

    void setKeyRange(String p0, int p1, int p2, Handler p3);

    void setKeyTimes(String p0, int p1, int p2, Handler p3);

    void setKeyStatus(String p0, int p1, Handler p2);

    void getKeyCount(String p0, Handler p1);

    void setKeyAccess(String p0, int p1, Handler p2);

    void clearKeyCache(String p0);

    void setKeyAuthority(String p0, int p1, Handler p2);

    void removeKey(String p0, Handler p1);

}
