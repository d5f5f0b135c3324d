/*
 * Holds an SDK network-info record for one device together with an initialized flag, which the
 * constructor sets to true and setInitialized can change later.
 */
package app.device.netinfo;

import com.company.NetSDK.DEVICE_NET_INFO_EX;

/**
 * 设备网络信息
 */
public class DeviceNetInfo {
    private DEVICE_NET_INFO_EX netInf;
    private boolean isInit;

    public DeviceNetInfo(DEVICE_NET_INFO_EX netInf) {
        this.netInf = netInf;
        this.isInit = true;
    }

    public DEVICE_NET_INFO_EX getNetInfo() {
        return netInf;
    }

    public boolean isInitialized() {
        return isInit;
    }

    public void setInitialized(boolean isInit) {
        this.isInit = isInit;
    }

    @Override
    public String toString() {
        // The two fields are concatenated with no separator, so the result reads like
        // byInitStatus:1bySpecialAbility:0.
        String info = "";
        info += "byInitStatus:" + netInf.byInitStatus;
        info += "bySpecialAbility:" + netInf.bySpecialAbility;
        return info;
    }
}
