package app.sweep;

import logging.Logger2;

public interface SweepMapKeys {
    /**
     * Shared logger tagged "SweepMap", created once when the interface is first loaded.
     */
    public static Logger2 sweepMap = Logger2.create("SweepMap");
}
