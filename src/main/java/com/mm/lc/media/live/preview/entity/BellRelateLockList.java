/*
 * Serializable holder for the locks tied to a doorbell. The outer object only wraps the list, and
 * each BellRelateLockItem carries a lock's identity, display data and unlock permission through
 * plain getters and setters. The UI's unlocking flag lives alongside that data but is transient,
 * so it never travels with Java serialization and a deserialized item starts with it false.
 */
package com.mm.lc.media.live.preview.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 门铃关联的门锁列表
 */
public class BellRelateLockList implements Serializable {

    /**
     * Stays null until setLocks runs; getLocks returns whatever list was set.
     */
    private List<BellRelateLockItem> locks;

    public List<BellRelateLockItem> getLocks() {
        return locks;
    }

    public void setLocks(List<BellRelateLockItem> locks) {
        this.locks = locks;
    }

    /**
     * 一把关联门锁：开锁能力的 ref、在线状态、是否允许远程开锁，以及界面上的开锁中状态
     */
    public static class BellRelateLockItem implements Serializable {
        private String productId;
        private String deviceId;
        private String deviceName;
        private String icon;
        /**
         * status is free text here; this class does not restrict its values.
         */
        private String status;
        private String openLockRefId;
        /**
         * Defaults to false, so remote unlock is off for an item whose value was never set.
         */
        private boolean ifRemoteUnLock;
        private transient boolean unlocking;

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getOpenLockRefId() {
            return openLockRefId;
        }

        public void setOpenLockRefId(String openLockRefId) {
            this.openLockRefId = openLockRefId;
        }

        public boolean isIfRemoteUnLock() {
            return ifRemoteUnLock;
        }

        public void setIfRemoteUnLock(boolean ifRemoteUnLock) {
            this.ifRemoteUnLock = ifRemoteUnLock;
        }

        public boolean isUnlocking() {
            return unlocking;
        }

        public void setUnlocking(boolean unlocking) {
            this.unlocking = unlocking;
        }
    }
}
