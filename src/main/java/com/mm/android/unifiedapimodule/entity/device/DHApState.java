/*
 * Holds an accessory's reported signal strength, door lock value and battery level, each kept as
 * an unparsed string, and gives plain get and set access with no checks or defaults.
 */
package com.mm.android.unifiedapimodule.entity.device;

import java.io.Serializable;

/**
 * 配件的实时状态（信号、门锁、电量）。
 */
public class DHApState implements Serializable {

    private String sigIntensity;
    private String doorlock;
    private String electric;

    public String getSigIntensity() { return sigIntensity; }
    public void setSigIntensity(String sigIntensity) { this.sigIntensity = sigIntensity; }
    public String getDoorlock() { return doorlock; }
    public void setDoorlock(String doorlock) { this.doorlock = doorlock; }
    public String getElectric() { return electric; }
    public void setElectric(String electric) { this.electric = electric; }
}
