/*
 * Plugin lifecycle contract; unInit defaults to doing nothing.
 */
package app.lifecycle;

import app.base.BaseApi;

public interface Plugin extends BaseApi {
    default void unInit() {
    }
}
