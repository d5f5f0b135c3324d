// Stand-in for the maker's HTTP client SDK (com.hsview.client): the client's logger.
package com.hsview.client;

import android.util.Log;

public class BaseLogger {
    public void e(String message) {
        Log.e("hsview", message);
    }
}
