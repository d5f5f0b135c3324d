/*
 * Named loggers for route handlers, held as interface constants and created when the interface is
 * first initialized. baseHandler is typed as the wider Logger.
 */
package app.routing;

import logging.Logger;
import logging.NamedLogger;

public interface RouteHandlerKeys {
    NamedLogger globalBase = NamedLogger.get("global-base");
    NamedLogger defaultKey = NamedLogger.get("default");
    NamedLogger server = NamedLogger.get("server");
    NamedLogger push = NamedLogger.get("push");
    NamedLogger h5 = NamedLogger.get("h5");
    Logger baseHandler = NamedLogger.get("BaseHandler");
}
