/*
 * Declares named loggers for the home module and its subscription code.
 */
package app.home2;

import logging.NamedLogger;

public interface HomeModuleKeys {

    NamedLogger homeModuleKey = NamedLogger.named("HomeModule");

    NamedLogger homeSubscribeKey = NamedLogger.named("home-subscribe");
}
