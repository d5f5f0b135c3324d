// Stand-in for the maker's network-config SDK (not served): the APN settings a cellular device is given over Bluetooth.
package com.lc.net.config.bluetooth.bean;

import java.io.Serializable;

public class APNConfigData implements Serializable {
}
