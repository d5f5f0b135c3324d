/*
 * Exposes one shared logger, named SweepMap, as an interface constant.
 */
package app.sweep;

import logging.NamedLogger;

public interface SweepMapKeys {
    public static NamedLogger sweepMap = NamedLogger.create("SweepMap");
}
