/*
 * Declares the logger for device-home code; logger is the same instance.
 */
package app.home2;

import logging.Logger;
import logging.NamedLogger;

public interface DeviceHomeKeys {

    Logger deviceHomeKey = NamedLogger.named("deviceHome");

    Logger logger = deviceHomeKey;
}
