package app.config4;

import logging.Logger;
import logging.Logger2;

public interface BizConfigKeys {
    Logger bizConfig = Logger2.getLogger("biz-config");
}
