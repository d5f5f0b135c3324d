/*
 * Read-only holder of two second counts. With no setters and no constructor arguments, both values
 * stay 0 unless something fills the fields by reflection.
 */
package com.mm.lc.media.professional.entity;

/**
 * IoT 事件消息 skipUrl 中 eventOutput 的参数：录像在事件前后各取的秒数
 */
public class MessageExtParams {
    private int forwardSeconds;
    private int backwardSeconds;

    public int getForwardSeconds() {
        return forwardSeconds;
    }

    public int getBackwardSeconds() {
        return backwardSeconds;
    }
}
