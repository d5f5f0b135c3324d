package app.routing;

import logging.Logger;
import logging.Logger2;

/**
 * Interface fields are implicitly static and final, so each logger is fetched once when the
 * interface loads.
 */
public interface RouteHandlerKeys {
    Logger2 globalBase = Logger2.get("global-base");
    Logger2 defaultKey = Logger2.get("default");
    Logger2 server = Logger2.get("server");
    Logger2 push = Logger2.get("push");
    Logger2 h5 = Logger2.get("h5");
    Logger baseHandler = Logger2.get("BaseHandler");
}
