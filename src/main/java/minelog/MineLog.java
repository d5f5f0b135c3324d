package minelog;

import logging.LogChannel;

/**
 * The log of the mine (Me) module's pages.
 */
public final class MineLog {
    public static final LogChannel LOGS = new LogChannel("MineModule");

    private MineLog() {
    }
}
