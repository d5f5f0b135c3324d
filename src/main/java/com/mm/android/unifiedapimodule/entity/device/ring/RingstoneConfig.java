/*
 * Pairs the device's current ring number with the list of available rings as RingBean entries.
 * Nothing here links ringIndex to a bean, so finding the current ring means searching list for the
 * bean whose index equals it.
 */
package com.mm.android.unifiedapimodule.entity.device.ring;

import java.io.Serializable;
import java.util.List;

/**
 * 设备铃声配置：当前铃声序号与可选铃声列表。
 */
public class RingstoneConfig implements Serializable {

    private int ringIndex;
    /**
     * Has no initializer, so getList returns null until setList is called.
     */
    private List<RingBean> list;

    public int getRingIndex() { return ringIndex; }
    public void setRingIndex(int ringIndex) { this.ringIndex = ringIndex; }
    public List<RingBean> getList() { return list; }
    public void setList(List<RingBean> list) { this.list = list; }

    /** 一个铃声 */
    public static class RingBean implements Serializable {
        /**
         * Every ring attribute except index is a free string; none is parsed or checked here.
         */
        private String name;
        private int index;
        private String relateType;
        private String ringMode;
        private String state;
        private String type;

        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public int getIndex() { return index; }
        public void setIndex(int index) { this.index = index; }
        public String getRelateType() { return relateType; }
        public void setRelateType(String relateType) { this.relateType = relateType; }
        public String getRingMode() { return ringMode; }
        public void setRingMode(String ringMode) { this.ringMode = ringMode; }
        public String getState() { return state; }
        public void setState(String state) { this.state = state; }
        public String getType() { return type; }
        public void setType(String type) { this.type = type; }
    }
}
