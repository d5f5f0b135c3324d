/*
 * Registers one MediaDownloadInit in a list the constructor fills, so a new provider starts with
 * exactly one init task.
 */
package com.lc.lf.configs;

import com.lc.lf.api.init.Init;
import com.lc.lf.api.init.InitProvider;

import java.util.ArrayList;
import java.util.Collection;

import mediadownload.MediaDownloadInit;

public final class Lf$$Container$$Init$$bizmediadownload implements InitProvider {
    private Collection<Init> inits = new ArrayList<>();

    public Lf$$Container$$Init$$bizmediadownload() {
        inits.add(new MediaDownloadInit());
    }

    @Override
    public Collection<Init> provideInits() {
        // Returns that same list on every call.
        return inits;
    }
}
