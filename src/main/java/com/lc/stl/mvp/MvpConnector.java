package com.lc.stl.mvp;

/**
 * Joins a page to its presenters; a page creates one the first time it asks.
 */
public class MvpConnector {
    public static MvpConnector create() {
        return new MvpConnector();
    }
}
