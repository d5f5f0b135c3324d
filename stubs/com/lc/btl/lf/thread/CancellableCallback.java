// Stand-in for the maker's task SDK (com.lc.btl.lf.thread): a task callback that can be cancelled.
package com.lc.btl.lf.thread;

public interface CancellableCallback {

    void cancel();
}
