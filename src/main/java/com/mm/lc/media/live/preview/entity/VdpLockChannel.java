/*
 * Serializable holder for the lock channels of a video intercom device: a list of ChannelItem,
 * each with an int index plus names and ids, read and written through plain getters and setters.
 */
package com.mm.lc.media.live.preview.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 可视对讲设备连接的门锁通道
 */
public class VdpLockChannel implements Serializable {

    /**
     * Null until setVi_doorLocksList runs; the getter hands back the same list.
     */
    private List<ChannelItem> vi_doorLocksList;

    public List<ChannelItem> getVi_doorLocksList() {
        return vi_doorLocksList;
    }

    public void setVi_doorLocksList(List<ChannelItem> vi_doorLocksList) {
        this.vi_doorLocksList = vi_doorLocksList;
    }

    /**
     * 一路门锁：序号（开锁服务的参数）、名称、所属设备，以及界面上的开锁中状态
     */
    public static class ChannelItem implements Serializable {
        /**
         * An int, so an item whose index was never set reads as 0.
         */
        private int index;
        private String name;
        private String productId;
        private String deviceId;
        private String childId;
        /**
         * transient, so it is left out of Java serialization and a deserialized item always starts
         * not unlocking.
         */
        private transient boolean unlocking;

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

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

        public String getChildId() {
            return childId;
        }

        public void setChildId(String childId) {
            this.childId = childId;
        }

        public boolean isUnlocking() {
            return unlocking;
        }

        public void setUnlocking(boolean unlocking) {
            this.unlocking = unlocking;
        }
    }
}
