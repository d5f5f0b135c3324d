package app.home2;

import logging.Logger2;

/**
 * Both fields are implicitly public static final, shared by every implementer.
 */
public interface HomeModuleKeys {

    Logger2 homeModuleKey = Logger2.named("HomeModule");

    Logger2 homeSubscribeKey = Logger2.named("home-subscribe");
}
