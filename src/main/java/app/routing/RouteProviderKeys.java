/*
 * Named loggers for route providers, shared as interface constants in the same way as
 * RouteHandlerKeys.
 */
package app.routing;

import logging.NamedLogger;

public interface RouteProviderKeys {
    NamedLogger defaultKey = NamedLogger.get("default");
    NamedLogger globalBase = NamedLogger.get("global-base");
    NamedLogger baseProvider = NamedLogger.get("BaseProvider");
}
