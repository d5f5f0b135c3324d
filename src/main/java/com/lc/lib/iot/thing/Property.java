/*
 * A plain holder whose ref stays null until setRef is called.
 */
package com.lc.lib.iot.thing;

/**
 * 物模型中的一个属性，ref 为其编号，订阅或读取时按它指明属性。
 */
public class Property {
    private Integer ref;

    public Integer getRef() {
        return ref;
    }

    public void setRef(Integer ref) {
        this.ref = ref;
    }
}
