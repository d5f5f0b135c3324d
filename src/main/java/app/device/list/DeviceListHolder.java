/*
 * Shares one logger with a fixed tag as an interface constant.
 */
package app.device.list;

import logging.Logger;
import logging.LoggerFactory;

public interface DeviceListHolder {
    Logger DEVICE_LIST = LoggerFactory.getLogger("device-List");
}
