package app.home2;

import logging.Logger;
import logging.Logger2;

/**
 * Interface fields are implicitly public static final, one shared logger.
 */
public interface DeviceHomeKeys {

    Logger deviceHomeKey = Logger2.named("deviceHome");

    Logger logger = deviceHomeKey;
}
