package com.lc.lib.rn.react.unpack;

import java.util.ArrayList;

/**
 * A list whose changes are made under its own lock, so it can be walked while holding that lock.
 */
public class SafeList<T> extends ArrayList<T> {

    @Override
    public synchronized boolean add(T t) {
        return super.add(t);
    }

    @Override
    public synchronized boolean remove(Object o) {
        return super.remove(o);
    }
}
