package com.mm.lc.media.call.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A door station's locks as its IoT properties give them: vi_doorLockInfo (the locks) and
 * cm_doorInfo (their icons, in the same order).
 */
public class DoorLockChannel implements Serializable {
    private List<ChannelItem> vi_doorLockInfo;
    private List<ChannelItem> cm_doorInfo;

    public List<ChannelItem> getVi_doorLockInfo() {
        return vi_doorLockInfo;
    }

    public void setVi_doorLockInfo(List<ChannelItem> vi_doorLockInfo) {
        this.vi_doorLockInfo = vi_doorLockInfo;
    }

    public List<ChannelItem> getCm_doorInfo() {
        return cm_doorInfo;
    }

    public void setCm_doorInfo(List<ChannelItem> cm_doorInfo) {
        this.cm_doorInfo = cm_doorInfo;
    }

    /** One lock: its index as the device names it, the number the open service takes, its name and icon. */
    public static class ChannelItem implements Serializable {
        private int id;
        private String index;
        private String name;
        private String icon;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getIndex() {
            return index;
        }

        public void setIndex(String index) {
            this.index = index;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }
    }
}
