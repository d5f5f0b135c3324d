package app.routing;

import logging.Logger2;

/**
 * Logger constants for providers; the "default" and "global-base" names match those in
 * RouteHandlerKeys.
 */
public interface RouteProviderKeys {
    Logger2 defaultKey = Logger2.get("default");
    Logger2 globalBase = Logger2.get("global-base");
    Logger2 baseProvider = Logger2.get("BaseProvider");
}
